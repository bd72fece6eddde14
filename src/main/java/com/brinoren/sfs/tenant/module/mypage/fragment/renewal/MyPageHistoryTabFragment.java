/*
 * Shows the history part of My Page as five fixed sub-tabs above a paging view whose pages line up
 * with the tabs by index. createInstance stores the start tab kind and the membership number as
 * arguments. onCreate reads the tab kind, and onCreateView builds the tab list, gets the image
 * loader from the application, passes all three to the pager adapter, and selects the start page.
 * A tab tap moves the pager through myPageTabListener, and a page change highlights the tab
 * through lowerPageChangeListner. Both share currentTab to skip highlighting the same tab twice.
 */
package com.brinoren.sfs.tenant.module.mypage.fragment.renewal;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import com.android.volley.toolbox.ImageLoader;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.app.activity.renewal.GlobalNaviActivity;
import com.brinoren.sfs.tenant.common.ui.fragment.renewal.BaseV4Fragment;
import com.brinoren.sfs.tenant.module.fanfeed.customview.SmoothScrollViewPager;
import com.brinoren.sfs.tenant.module.mypage.adapter.renewal.MyPageHistoryTabPagerAdapter;
import com.brinoren.sfs.tenant.module.mypage.adapter.renewal.MyPageSubTabAdapter;
import com.brinoren.sfs.tenant.module.mypage.data.renewal.MyPageTabData;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class MyPageHistoryTabFragment extends BaseV4Fragment {

    public static String FRAGMENT_TAG = "MyPageHistoryTabFragment";
    public final int ACTIVE_GLOBAL_NAVI_BUTTON_ID = R.id.mypage_button_layout;
    private static final String ARG_PARAM_SUB_TAB_KIND = MyPageHistoryTabFragment.class.getName() + ".sub_tab_kind";
    /**
     * Keys are built from the class name, and the same constants are used to write arguments in
     * createInstance and to read them in onCreate and onCreateView.
     */
    private static final String ARG_PARAM_MEMBERSHIPNUMBER = MyPageHistoryTabFragment.class.getName() + ".membershipnumber";
    /**
     * Tab kind to open first; it stays 0 when the fragment has no arguments.
     */
    int subTabKind = 0;

    // Layout用
    protected HorizontalScrollView tabsLayout;
    protected MyPageSubTabAdapter tabAdapter;

    protected MyPageHistoryTabPagerAdapter pagerAdapter;
    private List<MyPageTabData> tabDataList = new ArrayList<>();

    // View
    private View rootView;
    private GlobalNaviActivity globalNaviActivity;
    private SmoothScrollViewPager viewPager;
    /**
     * Taken from the application on each view creation and handed to the pager adapter together
     * with the tab list.
     */
    private ImageLoader imageLoader;
    private int currentTab;


    /**
     * Passes -1 as the tab kind, which is none of the five codes added in onCreateView.
     */
    public static MyPageHistoryTabFragment createInstance(Integer membershipNumber) {
        return createInstance(-1, membershipNumber);
    }

    public static MyPageHistoryTabFragment createInstance(int tabKindCode, Integer membershipNumber) {
        MyPageHistoryTabFragment fragment = new MyPageHistoryTabFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM_SUB_TAB_KIND, tabKindCode);
        // putInt unboxes membershipNumber, so a null value throws NullPointerException here;
        // callers must pass a non-null number.
        args.putInt(ARG_PARAM_MEMBERSHIPNUMBER, membershipNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            // The host must be a GlobalNaviActivity; a failed cast is caught below and leaves
            // globalNaviActivity null, which MyPageSubTabAdapter then receives.
            globalNaviActivity = (GlobalNaviActivity) getActivity();

            Bundle bundle = getArguments();
            if (bundle != null) {
                subTabKind = bundle.getInt(ARG_PARAM_SUB_TAB_KIND);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Timber.d("onCreateView");
        try {
            super.onCreateView(inflater, container, savedInstanceState);

            rootView = inflater.inflate(R.layout.fragment_module_mypage_lower_subtab, container, false);

            // Needs the fragment to be attached, since getActivity supplies the application that
            // holds the loader.
            imageLoader = ((TenantApplication) getActivity().getApplication()).getImageLoader();

            tabsLayout = (HorizontalScrollView) rootView.findViewById(R.id.mypage_lower_subtab_schrollview);
            tabAdapter = new MyPageSubTabAdapter(globalNaviActivity);
            tabAdapter.setListener(myPageTabListener);
            // The fragment and this list outlive the view, so clearing first keeps a recreated
            // view from doubling the five tabs.
            tabDataList.clear();
            // The add order fixes each tab's index, which differs from its code: codes 4, 6, 17, 7
            // and 8 get indexes 0 to 4. For example, kind 17 opens page 2 and kind 7 opens page 3.
            tabDataList.add(new MyPageTabData(4, getString(R.string.title_fragment_mypage_tab_read_feed)));
            tabDataList.add(new MyPageTabData(6, getString(R.string.title_fragment_mypage_tab_movie)));
            tabDataList.add(new MyPageTabData(17, getString(R.string.title_fragment_mypage_tab_live)));
            tabDataList.add(new MyPageTabData(7, getString(R.string.title_fragment_mypage_tab_music)));
            tabDataList.add(new MyPageTabData(8, getString(R.string.title_fragment_mypage_tab_book)));
            tabAdapter.setData(tabsLayout, tabDataList);

            viewPager = (SmoothScrollViewPager) rootView.findViewById(R.id.mypage_lower_subtab_viewpager);
            pagerAdapter = new MyPageHistoryTabPagerAdapter(getChildFragmentManager());

            viewPager.setAdapter(pagerAdapter);
            // オフスクリーンでの読込Fragmentリクエスト数
            viewPager.setOffscreenPageLimit(1);
            viewPager.addOnPageChangeListener(lowerPageChangeListner);

            viewPager.setDuration(500);
            viewPager.setEnableTouchEventFlg(false);

            // Fragmentを削除しておく（再度リストを表示するとfragmentが削除されていないのでエラーになる。
            // 削除しないとfragmentが何重にもなる)
            pagerAdapter.destroyAllItem(viewPager);

            Bundle bundle = getArguments();
            // Read again here because onCreate keeps only the tab kind; the pager adapter gets the
            // same list as the tab strip, so page i belongs to tab i.
            Integer membershipNumber = bundle.getInt(ARG_PARAM_MEMBERSHIPNUMBER);
            pagerAdapter.setData(tabDataList, imageLoader, membershipNumber);
            pagerAdapter.notifyDataSetChanged();

            int index = MyPageTabData.getTabIndexByType(tabDataList, subTabKind);
            // Any negative lookup result falls back to page 0, the first tab in the list.
            if (index < 0) index = 0;

            // Tab highlight and page are set separately here. currentTab is set to the initial
            // index so it matches the highlighted tab.
            tabAdapter.tabSelect(index);
            currentTab = index;
            viewPager.setCurrentItem(index);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    // Global Navi
    @Override
    public int getActiveGlobalNaviButtonId() {
        return ACTIVE_GLOBAL_NAVI_BUTTON_ID;
    }

    MyPageSubTabAdapter.OnTabListener myPageTabListener = new MyPageSubTabAdapter.OnTabListener() {
        @Override
        public void onTabSelected(int index) {
            // Smoothly scrolls the pager to the tapped index; currentTab changes only when
            // onPageSelected reports the new page.
            viewPager.setCurrentItem(index, true);
        }
    };

    private ViewPager.OnPageChangeListener lowerPageChangeListner = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            try {
                // Skips re-highlighting the tab already recorded as current. currentTab is set to
                // the initial tab whenever the view is created.
                if(currentTab == position) return;

                // Highlights the tab for the page the pager moved to and records it, so a later
                // callback for the same page takes the early return.
                tabAdapter.tabSelect(position);
                currentTab = position;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
