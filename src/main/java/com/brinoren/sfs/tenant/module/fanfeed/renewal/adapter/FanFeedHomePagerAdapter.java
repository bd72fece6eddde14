/*
 * Supplies the pages of a fragment ViewPager from a list of tab titles. Each title is matched
 * against string resources to build a timeline, special-tag, follow or tag-list fragment. setData
 * builds the position-to-title map that getItem reads, but getCount returns a separate number set
 * through setCount, so callers set both before the pager asks for pages. A firstLoad flag goes to
 * the first fragment built and is cleared afterwards, and destroyAllItem tears down every page up
 * to the count.
 */
package com.brinoren.sfs.tenant.module.fanfeed.renewal.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.ui.fragment.renewal.BaseV4Fragment;
import com.brinoren.sfs.tenant.module.fanfeed.renewal.fragment.FeedHomeTagListFragment;
import com.brinoren.sfs.tenant.module.fanfeed.renewal.fragment.FeedTimeLineFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

public class FanFeedHomePagerAdapter extends FragmentPagerAdapter {
    private int num = 0;
    private List<String> titles = new ArrayList<>();
    /**
     * Only the first fragment that getItem actually builds receives true; getFirstLoadFlag exposes
     * the current value.
     */
    private boolean firstLoad = true;
    private Context mContext = null;
    private HashMap<Integer, String> tagMap = null;

    public FanFeedHomePagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        mContext = context;
    }

    public void setData(List<String> titles){
        this.titles = titles;
        // The map is reused across calls, and clearing it drops positions left over from an
        // earlier, longer title list.
        if (tagMap  == null) {
            tagMap  = new HashMap<>(0);
        } else {
            tagMap.clear();
        }
        for (int i = 0; i< this.titles.size(); i++) {
            tagMap.put(i, titles.get(i));
        }
    }

    @Override
    public Fragment getItem(int position) {
        try {
            if(tagMap == null) return null;

            String title = tagMap.get(position);

            if(title == null) return null;

            BaseV4Fragment fragment;
            // Titles are compared with the localized resource texts, so the list passed to setData
            // must hold exactly those texts; any other title falls through to the null return.
            if(title.equals(mContext.getString(R.string.title_fragment_home_tab_timeline))) {
                fragment = FeedTimeLineFragment.createInstance(FeedTimeLineFragment.TYPE_TIMELINE, firstLoad);
            } else if (title.equals(mContext.getString(R.string.title_fragment_home_tab_fanfeed_special_tag))){
                fragment = FeedTimeLineFragment.createInstance(FeedTimeLineFragment.TYPE_SPECIAL, firstLoad);
            } else if(title.equals(mContext.getString(R.string.title_fragment_home_tab_follow))) {
                fragment = FeedTimeLineFragment.createInstance(FeedTimeLineFragment.TYPE_FOLLOW, firstLoad);
            }  else if(title.equals(mContext.getString(R.string.title_fragment_home_tab_taglist))) {
                fragment = FeedHomeTagListFragment.createInstance(FeedHomeTagListFragment.TYPE_HOME, firstLoad);
            } else {
                // ここはtitle の値が正しくない場合
                return null;
            }

            // Cleared only after a fragment is really built, so a null return for an unknown title
            // leaves the flag set for the next page.
            firstLoad = false;
            return fragment;

        } catch (Exception e) {
            Timber.e(e, "");
        }
        return null;
    }

    // アダプターが管理するアイテム数を返す
    @Override
    public int getCount() {
        return num;
    }

    public void setCount(int count) {
        num = count;
    }

    public boolean getFirstLoadFlag() {
        return firstLoad;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Indexes the list from setData directly, so a position past its end throws instead of
        // returning null.
        return titles.get(position);
    }
    /**
     * 各ItemをDestroyします
     */
    public void destroyAllItem(ViewPager pager) {
        // instantiateItem returns the fragment already held for the position or builds one through
        // getItem, and destroyItem then releases it; a failure at one position is logged and the
        // loop continues.
        for (int i = 0; i < getCount(); i++) {
            try {
                Object object = instantiateItem(pager, i);
                if (object != null) {
                    destroyItem(pager, i, object);
                }
            } catch (Exception e) {
                Timber.e(e, "");
            }
        }
    }
}
