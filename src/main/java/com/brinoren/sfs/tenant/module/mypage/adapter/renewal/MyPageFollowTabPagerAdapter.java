/*
 * Pages follow tabs in a ViewPager, creating a FeedUserListFragment of the follow type for each
 * recognised tab type. setData supplies the tab list and page count and has to come before the
 * pager asks for pages. Destroyed pages are removed from the FragmentManager, and POSITION_NONE
 * makes any data change rebuild every page.
 */
package com.brinoren.sfs.tenant.module.mypage.adapter.renewal;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.brinoren.sfs.tenant.module.fanfeed.renewal.fragment.FeedUserListFragment;
import com.brinoren.sfs.tenant.module.mypage.data.renewal.MyPageTabData;

import java.util.List;

public class MyPageFollowTabPagerAdapter extends FragmentPagerAdapter {

    private List<MyPageTabData> tabDataList;

    /**
     * Page count returned to the pager; set by setData and changeable through setCount.
     */
    private int num = 0;
    private int membershipNumber = 0;
    private FragmentManager manager;

    public MyPageFollowTabPagerAdapter(FragmentManager fm) {
        super(fm);
        manager = fm;
    }

    public void setData(List<MyPageTabData> tabDataList, Integer membershipNumber){
        this.tabDataList = tabDataList;
        this.num = tabDataList.size();
        this.membershipNumber = membershipNumber;
    }

    @Override
    public Fragment getItem(int position) {
        try {
            // Types 13 and 14 both build the same follow-list fragment; any other type, or an
            // exception, leads to null.
            switch (tabDataList.get(position).getType()) {
                case 13:
                case 14:
                    return FeedUserListFragment.createInstance(FeedUserListFragment.TYPE_FOLLOW);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int getCount() {
        return num;
    }

    public void setCount(int num) {

        this.num = num;

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        try {
            super.destroyItem(container, position, object);
            // Commits the detach from super first, so the remove below runs in its own
            // transaction.
            finishUpdate(container);

            if (position <= getCount()) {
                // The fragment is removed outright, so it is recreated rather than reattached
                // later.
                FragmentTransaction trans = manager.beginTransaction();
                trans.remove((Fragment) object);
                trans.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * ViewPager内に存在するすべてのFragmentを破棄する.
     */
    public void destroyAllItem(ViewPager viewPager) {
        // Looks up each page's fragment with instantiateItem, then destroys it.
        for(int i = 0; i < getCount(); i++) {

            try {
                Object obj = instantiateItem(viewPager, i);
                if (null != obj) {
                    destroyItem(viewPager, i, obj);
                }
            } catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE forces every page to be recreated on notifyDataSetChanged.
        return PagerAdapter.POSITION_NONE;
    }

}
