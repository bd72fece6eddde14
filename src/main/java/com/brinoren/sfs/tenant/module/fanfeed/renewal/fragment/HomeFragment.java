/*
 * Runs the fan-feed home screen. A tab strip is bound to a pager whose pages come from
 * FanFeedHomePagerAdapter, and a post button on the host GlobalNaviActivity shows only while page
 * 0 is current. onCreate reads the requested start tab from the arguments, and onCreateView builds
 * the tab list once and reuses the inflated view afterwards. The page-change listener passes the
 * navi control flag from the previous page fragment to the new one and tracks which page holds it
 * in currentTab. onResume, onPause and onDestroyView switch the header menu, action bar and post
 * button, and each tab selection sends a tracking event whose mapping depends on the
 * FANFEED_SPECIAL_TAG resource.
 */
package com.brinoren.sfs.tenant.module.fanfeed.renewal.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.activity.renewal.GlobalNaviActivity;
import com.brinoren.sfs.tenant.common.helper.CompatActionBarHelper;
import com.brinoren.sfs.tenant.common.tracker.TrackingManager;
import com.brinoren.sfs.tenant.common.ui.fragment.renewal.BaseV4Fragment;
import com.brinoren.sfs.tenant.module.fanfeed.customview.SmoothScrollViewPager;
import com.brinoren.sfs.tenant.module.fanfeed.renewal.adapter.FanFeedHomePagerAdapter;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class HomeFragment extends BaseV4Fragment {
    public static String FRAGMENT_TAG = "HomeFragment";

    /**
     * Set in onCreate by casting getActivity(). If the host is not a GlobalNaviActivity, the
     * ClassCastException is caught and logged, and this stays null.
     */
    private GlobalNaviActivity globalNaviActivity = null;

    private View rootView = null;
    private TabLayout tabLayout;
    private SmoothScrollViewPager viewPager;
    protected FanFeedHomePagerAdapter fanFeedHomePagerAdapter;

    /**
     * Index of the page whose fragment was last given the navi control flag. It is -1 until
     * onCreateView picks the start tab, and onResume and onPause skip their per-page work while it
     * is negative.
     */
    private int currentTab = -1;

    public static HomeFragment createInstance() {

        // -1 lies outside the 0..2 range that onCreateView accepts, so this instance opens on the
        // first tab.
        return createInstance(-1);
    }

    private AppBarLayout appBarLayout;

    /**
     * 引数付きインスタンス化
     */
    public static HomeFragment createInstance(int mainTabIndex) {

        // The index travels in the arguments bundle, so it is available again when the system
        // recreates the fragment.
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM_MAIN_TAB_INDEX, mainTabIndex);
        fragment.setArguments(args);
        return fragment;
    }

    //ボタンの変数
    public ViewGroup postButtonLayout = null;

    /**
     * Prefixed with the fully qualified class name, so the key does not share a name with
     * unprefixed keys in the same bundle.
     */
    private static final String ARG_PARAM_MAIN_TAB_INDEX = HomeFragment.class.getName() + ".main_tab_index";
    private int mainTabIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            globalNaviActivity = (GlobalNaviActivity) getActivity();

            Bundle arg = getArguments();
            // getInt returns 0 for a missing key. With no arguments at all, arg is null, and the
            // exception is caught and logged, leaving mainTabIndex at 0.
            mainTabIndex = arg.getInt(ARG_PARAM_MAIN_TAB_INDEX);
        } catch (Exception ex) {
            Timber.e(ex, "");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            super.onCreateView(inflater, container, savedInstanceState);

            CompatActionBarHelper.setDefaultNoIndicator(globalNaviActivity);
            CompatActionBarHelper.setLogoAppCompat(globalNaviActivity, R.drawable.icon_tenant_logo40);
            setHasOptionsMenu(true);

            // rootView outlives onDestroyView, so a later call returns the same view with its
            // pager, adapter and listeners already set up. Only the header menu is rebuilt.
            if (rootView != null) {
                globalNaviActivity.makeHeaderMenu(1);
                return rootView;
            }

            rootView = inflater.inflate(R.layout.fragment_module_home_constraintlayout, container, false);
            globalNaviActivity.makeHeaderMenu(1);
            appBarLayout = (AppBarLayout) rootView.findViewById(R.id.appbar_layout);
            appBarLayout.addOnOffsetChangedListener(appBarOffsetChangeListener);
            //ボタンレイアウトを参照
            postButtonLayout = (ViewGroup) globalNaviActivity.findViewById(R.id.post_button_layout);
            //ボタンを表示
            postButtonLayout.setVisibility(View.VISIBLE);

            tabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout);
            viewPager = (SmoothScrollViewPager) rootView.findViewById(R.id.feed_list_container);
            fanFeedHomePagerAdapter = new FanFeedHomePagerAdapter(this.getChildFragmentManager(), this.getContext());
            viewPager.setAdapter(fanFeedHomePagerAdapter);
            viewPager.setDuration(500);
            tabLayout.setupWithViewPager(viewPager);

            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
            // Tab titles in pager order. With FANFEED_SPECIAL_TAG set to 1, the special-tag tab
            // goes in at index 1 and pushes follow and tag list to 2 and 3, giving four tabs
            // instead of three.
            List<String> allTabsName = new ArrayList<>();
            allTabsName.add(getString(R.string.title_fragment_home_tab_timeline));

            if (getActivity().getResources().getInteger(R.integer.FANFEED_SPECIAL_TAG) == 1) {
                //feedtag限定検索ON
                allTabsName.add(getString(R.string.title_fragment_home_tab_fanfeed_special_tag));
            }

            allTabsName.add(getString(R.string.title_fragment_home_tab_follow));
            allTabsName.add(getString(R.string.title_fragment_home_tab_taglist));
            // Registered before setCurrentItem below, so choosing a non-zero start page fires
            // onPageSelected, which does the tracking and the flag handoff.
            viewPager.addOnPageChangeListener(onPageChangeListener);

            fanFeedHomePagerAdapter.setCount(allTabsName.size());
            fanFeedHomePagerAdapter.setData(allTabsName);
            fanFeedHomePagerAdapter.notifyDataSetChanged();

            int defaultTabIndex = 0;
            // Only 0 to 2 are honoured. For example, mainTabIndex 3 or -1 both open page 0.
            if (mainTabIndex >= 0 && mainTabIndex <= 2) {
                defaultTabIndex = mainTabIndex;
            }

            // Set before setCurrentItem so onPageSelected treats the start page as the previous
            // page too. For a start index of 2, both lookups return page 2, which gets the flag
            // set to false and then true.
            currentTab = defaultTabIndex;
            viewPager.setCurrentItem(defaultTabIndex);

            // For any other index the page change above has already sent the tracking event.
            if (defaultTabIndex == 0) {
                onTabSelectedForTracking(defaultTabIndex, true);
            }
        } catch (Exception ex) {
            Timber.e(ex, "");
        }
        return rootView;
    }

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            Timber.d("onPageSelected start currentTab :: " + currentTab + " position :: " + position + " isAdded() :: " + isAdded());

            try {
                // Tracking happens before the isAdded check, so the event is sent even when the
                // fragment is not attached.
                onTabSelectedForTracking(position, false);

                if (!isAdded()) {
                    //まだactivityに載っていない
                    return;
                } else {
                    appBarLayout.setExpanded(true, false);
                    // Matching uses getClass() equality, so a subclass of either fragment type
                    // falls through to the log branch and keeps its flag.
                    BaseV4Fragment fragment1 = (BaseV4Fragment) fanFeedHomePagerAdapter.instantiateItem(viewPager, currentTab);
                    if (fragment1.getClass() == FeedTimeLineFragment.class) {
                        ((FeedTimeLineFragment) fragment1).setGlovalNaviControlFlag(false);
                    } else if (fragment1.getClass() == FeedHomeTagListFragment.class) {
                        ((FeedHomeTagListFragment) fragment1).initDummyNaviLayout();
                        ((FeedHomeTagListFragment) fragment1).setGlovalNaviControlFlag(false);
                    } else {
                        Timber.d("onPageSelected currentTab :: " + currentTab + " fragment1.getClass() :: " + String.valueOf(fragment1.getClass()));
                    }

                    BaseV4Fragment fragment2 = (BaseV4Fragment) fanFeedHomePagerAdapter.instantiateItem(viewPager, position);
                    if (fragment2.getClass() == FeedTimeLineFragment.class) {
                        ((FeedTimeLineFragment) fragment2).setGlovalNaviControlFlag(true);
                    } else if (fragment2.getClass() == FeedHomeTagListFragment.class) {
                        ((FeedHomeTagListFragment) fragment2).setGlovalNaviControlFlag(true);
                    } else {
                        Timber.d("onPageSelectedcurrentTab :: " + currentTab + " fragment2.getClass() :: " + String.valueOf(fragment2.getClass()));
                    }

                    // The new page loads its data after receiving the flag. currentTab then moves,
                    // so the next selection knows which page to release.
                    fragment2.getDispData();
                    currentTab = position;
                }

                // The post button follows the page index only: index 0 shows it and every other
                // page hides it.
                if (position == 0) {
                    //最初のタイムライン
                    postButtonLayout.setVisibility(View.VISIBLE);
                } else {
                    postButtonLayout.setVisibility(View.GONE);
                }
            } catch (Exception ex) {
                Timber.e(ex, "");
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        try {
            globalNaviActivity.setSearchMenuItem(menu);
        } catch (Exception ex) {
            Timber.e(ex, "");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // While the adapter's first-load flag is set, or before any tab has been chosen, the
        // current page does not get the flag back here.
        if (!fanFeedHomePagerAdapter.getFirstLoadFlag() && currentTab >= 0) {
            BaseV4Fragment fragment = (BaseV4Fragment) fanFeedHomePagerAdapter.instantiateItem(viewPager, currentTab);

            if (fragment.getClass() == FeedTimeLineFragment.class) {
                ((FeedTimeLineFragment) fragment).setGlovalNaviControlFlag(true);

            } else if (fragment.getClass() == FeedHomeTagListFragment.class) {
                ((FeedHomeTagListFragment) fragment).setGlovalNaviControlFlag(true);

            } else {
                Timber.d("onResume start currentTab :: " + currentTab + " fragment.getClass() :: " + String.valueOf(fragment.getClass()));
            }
        }

        // This only shows the button; onPause hides it again, so it reappears on resume only for
        // page 0.
        if (viewPager.getCurrentItem() == 0) {
            postButtonLayout.setVisibility(View.VISIBLE);
        }

        if (null != globalNaviActivity) {
            setActionbarNoAnimation(globalNaviActivity);
            // The action bar stays hidden and the header menu visible while this fragment is
            // resumed. onDestroyView reverses both.
            globalNaviActivity.getSupportActionBar().hide();
            globalNaviActivity.visibleHeaderMenu(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Mirrors onResume: the current page is told it is being left and loses the control flag
        // before the screen goes into the background.
        if (!fanFeedHomePagerAdapter.getFirstLoadFlag()) {
            if (currentTab >= 0) {

                BaseV4Fragment fragment1 = (BaseV4Fragment) fanFeedHomePagerAdapter.instantiateItem(viewPager, currentTab);

                if (fragment1.getClass() == FeedTimeLineFragment.class) {
                    ((FeedTimeLineFragment) fragment1).otherPageMove();
                    ((FeedTimeLineFragment) fragment1).setGlovalNaviControlFlag(false);

                } else if (fragment1.getClass() == FeedHomeTagListFragment.class) {
                    ((FeedHomeTagListFragment) fragment1).otherPageMove();
                    ((FeedHomeTagListFragment) fragment1).setGlovalNaviControlFlag(false);
                } else {
                    Timber.d("onPause start currentTab :: " + currentTab + " fragment.getClass() :: " + String.valueOf(fragment1.getClass()));
                }
            }
        }

        //ボタンを非表示
        postButtonLayout.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (null != globalNaviActivity) {
            // Expands the app bar again without animation before the activity's header menu is
            // hidden and its action bar shown.
            appBarLayout.setExpanded(true, false);
            globalNaviActivity.visibleHeaderMenu(false);
            globalNaviActivity.getSupportActionBar().show();
        }
    }

    @Override
    public boolean getScrollAnimation() {
        // Always true for this screen.
        return true;
    }

    private void onTabSelectedForTracking(int position, boolean isAppStartInitialCall) {
        // With the special tag off, positions 0, 1 and 2 each send their own event. With it on,
        // position 1 (the special-tag tab) sends nothing, and 2 and 3 send the events that 1 and 2
        // send otherwise, matching the tab order built in onCreateView.
        if (getActivity().getResources().getInteger(R.integer.FANFEED_SPECIAL_TAG) == 0) {
            switch (position) {
                case 0: {
                    //全ての投稿
                    TrackingManager.sharedInstance().track("\u5168\u3066\u306e\u6295\u7a3f", "\u5168\u3066\u306e\u6295\u7a3f", null);
                }
                break;
                case 1: {
                    //お気に入りタブ
                    TrackingManager.sharedInstance().track("\u304a\u6c17\u306b\u5165\u308a\u30bf\u30d6", "\u304a\u6c17\u306b\u5165\u308a\u30bf\u30d6", null);
                }
                break;
                case 2: {
                    //人気のタグ
                    TrackingManager.sharedInstance().track("\u4eba\u6c17\u306e\u30bf\u30b0", "\u4eba\u6c17\u306e\u30bf\u30b0", null);
                }
                break;
                // Any position not listed sends no event.
                default:
                    break;
            }
        } else {

            switch (position) {
                case 0: {
                    //全ての投稿
                    TrackingManager.sharedInstance().track("\u5168\u3066\u306e\u6295\u7a3f", "\u5168\u3066\u306e\u6295\u7a3f", null);
                }
                break;
                case 2: {
                    //お気に入りタブ
                    TrackingManager.sharedInstance().track("\u304a\u6c17\u306b\u5165\u308a\u30bf\u30d6", "\u304a\u6c17\u306b\u5165\u308a\u30bf\u30d6", null);
                }
                break;
                case 3: {
                    //人気のタグ
                    TrackingManager.sharedInstance().track("\u4eba\u6c17\u306e\u30bf\u30b0", "\u4eba\u6c17\u306e\u30bf\u30b0", null);
                }
                break;
                default:
                    break;
            }
        }

    }

    public int getCurPosFromPager() {
        // Reads the pager itself rather than currentTab. The two can differ when onPageSelected
        // returned early because the fragment was not added.
        return viewPager.getCurrentItem();
    }

}
