/*
 * Pages feed tabs in a ViewPager, turning each tab's type into a MyPageIineTabPageFeedFragment
 * with a feed mode of its own, the shared ImageLoader and the membership number. setData sets both
 * the tab list and the page count before pages are requested. Destroyed pages are removed from the
 * FragmentManager, and every page reports POSITION_NONE, so any data change rebuilds all pages.
 */
package com.brinoren.sfs.tenant.module.mypage.adapter.renewal;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.android.volley.toolbox.ImageLoader;
import com.brinoren.sfs.tenant.module.mypage.data.renewal.MyPageTabData;
import com.brinoren.sfs.tenant.module.mypage.fragment.renewal.MyPageIineTabPageFeedFragment;

import java.util.List;

public class MyPageFeedTabPagerAdapter extends FragmentPagerAdapter {

    private List<MyPageTabData> tabDataList;

    private ImageLoader imageLoader;

    /**
     * Page count given to the pager; set from the tab list by setData and replaceable through
     * setCount.
     */
    private int num = 0;
    private int membershipNumber = 0;
    private FragmentManager manager;

    public MyPageFeedTabPagerAdapter(FragmentManager fm) {
        super(fm);
        manager = fm;
    }

    public void setData(List<MyPageTabData> tabDataList, ImageLoader imageLoader, Integer membershipNumber){
        this.tabDataList = tabDataList;
        this.num = tabDataList.size();
        this.imageLoader = imageLoader;
        this.membershipNumber = membershipNumber;
    }

    @Override
    public Fragment getItem(int position) {
        try {
            MyPageTabData tabData = tabDataList.get(position);
            // Tab types map to feed modes: 4 gives mode 2 and 15 gives mode 3. Any other type, or
            // an exception, leads to null.
            if(tabData.getType() == 4) {
                return MyPageIineTabPageFeedFragment.createInstance(2, imageLoader, membershipNumber);
            } else if(tabData.getType() == 15) {
                return MyPageIineTabPageFeedFragment.createInstance(3, imageLoader, membershipNumber);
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
            // Commits super's detach before the remove transaction below is opened.
            finishUpdate(container);

            if (position <= getCount()) {
                // The fragment is removed rather than kept detached, so the pager builds a new one
                // the next time.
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
        // For each page, fetches its fragment through instantiateItem and then destroys it.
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
        // Every page is treated as gone, so notifyDataSetChanged recreates all of them.
        return PagerAdapter.POSITION_NONE;
    }

}
