/*
 * Supplies a ViewPager with one fragment per tab data entry, choosing the fragment class from the
 * entry's numeric type and passing along the owner flag and membership number. setData must run
 * before the pager asks for pages, because getCount and getItem read the count and list it stores.
 * getItemPosition reports every page as gone, so notifyDataSetChanged rebuilds all pages.
 * destroyItem also removes each destroyed fragment from the manager in its own transaction.
 */
package com.brinoren.sfs.tenant.module.mypage.adapter.renewal;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.brinoren.sfs.tenant.module.mypage.data.renewal.MyPageTabData;
import com.brinoren.sfs.tenant.module.mypage.fragment.MyPageMessageCardV2Fragment;
import com.brinoren.sfs.tenant.module.mypage.fragment.renewal.MyPageCollectionTabFragment;
import com.brinoren.sfs.tenant.module.mypage.fragment.renewal.MyPageFeedTabFragment;
import com.brinoren.sfs.tenant.module.mypage.fragment.renewal.MyPageFollowTabFragment;
import com.brinoren.sfs.tenant.module.mypage.fragment.renewal.MyPageHistoryTabFragment;
import com.brinoren.sfs.tenant.module.mypage.fragment.renewal.MyPageIineTabFragment;

import java.util.List;

/**
 * マイページ下部のタブごとのフラグメントを表示するアダプタ
 */
public class MyPageLowerPagerAdapter extends FragmentPagerAdapter {
    /** フラグメントマネージャ */
    private FragmentManager manager;
    /**
     * Tabs in page order; null until setData, and getItem indexes it directly by pager position.
     */
    private List<MyPageTabData> tabDataList;
    /**
     * Page count given to the pager; setData sets it from the list size, and setCount can change
     * it without touching the list.
     */
    private int num = 0;
    private MyPageLowerPagerAdapter myPageSubPagerAdapter;
    private boolean isMine;
    private Integer membershipNumber;

    public MyPageLowerPagerAdapter(FragmentManager manager) {
        super(manager);

        this.manager = manager;
    }

    public void setData(boolean isMine, List<MyPageTabData> list, Integer membershipNumber) {
        // Passes null, so a previously stored sub adapter is cleared.
        setData(isMine, list,null, membershipNumber);
    }

    public void setData(boolean isMine, List<MyPageTabData> list, MyPageLowerPagerAdapter myPageSubPagerAdapter, Integer membershipNumber) {
        this.tabDataList = list;
        // A null list throws here, after only tabDataList has been assigned.
        this.num = tabDataList.size();
        this.myPageSubPagerAdapter = myPageSubPagerAdapter;
        this.isMine = isMine;
        this.membershipNumber = membershipNumber;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment f = null;
        try {

            // A position outside the list, or a null list, throws here; the catch logs it and the
            // method returns null.
            int type = tabDataList.get(position).getType();
            // Type 16 is checked before the switch; any type matched by neither leaves f null, and
            // null is returned.
            if (type == 16) {
                return MyPageHistoryTabFragment.createInstance(membershipNumber);
            }
            switch(type) {
                case 1:
                    return MyPageIineTabFragment.createInstance(membershipNumber);
                case 2:
                    return MyPageCollectionTabFragment.createInstance(membershipNumber);
                case 3:
                    return MyPageFollowTabFragment.createInstance(isMine, membershipNumber);
                case 4:
                    return MyPageFeedTabFragment.createInstance(membershipNumber);
                case 5:
                    return MyPageMessageCardV2Fragment.createInstance(membershipNumber, isMine);
                default:
                    break;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return f;
    }

    @Override
    public int getCount() {
        return num;
    }

    public void setCount(int count) {
        this.num = count;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        try {
            super.destroyItem(container, position, object);
            // Commits the superclass's pending detach right away, before the separate removal
            // transaction below.
            finishUpdate(container);

            if (position <= getCount()) {
                // Removes the fragment from the manager instead of only detaching it, so it is not
                // kept for reattachment.
                FragmentTransaction trans = manager.beginTransaction();
                trans.remove((Fragment) object);
                trans.commit();
            }
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public void destroyAllItem(ViewPager container) {
        // Each position is fetched or created with instantiateItem and then destroyed; a failure
        // at one position is logged and the loop moves on.
        for (int i=0; i<getCount(); i++) {
            try {
                Object obj = instantiateItem(container, i);
                if (obj != null) {
                    destroyItem(container, i, obj);
                }
            } catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }

    @Override
    public int getItemPosition(Object object){
        // POSITION_NONE for every object makes notifyDataSetChanged drop and recreate every page
        // instead of keeping the existing ones.
        return POSITION_NONE;
    }
}
