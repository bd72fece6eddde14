/*
 * Shows a member's my-page feed as two sub-tabs, types 4 and 15, in a horizontal tab strip above a
 * pager that holds one child page per tab. Tab taps go through myPageTabListener and animate the
 * pager to that page; page changes go back through lowerPageChangeListner to move the tab
 * highlight. The shared currentTab index keeps the tab from being selected again for the page it
 * already shows. The starting page comes from the subTabKind argument and falls back to the first
 * tab when no tab matches.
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
import com.brinoren.sfs.tenant.module.mypage.adapter.renewal.MyPageFeedTabPagerAdapter;
import com.brinoren.sfs.tenant.module.mypage.adapter.renewal.MyPageSubTabAdapter;
import com.brinoren.sfs.tenant.module.mypage.data.renewal.MyPageTabData;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * マイページマイフィードタブFragment
 */
public class MyPageFeedTabFragment extends BaseV4Fragment {

    public static String FRAGMENT_TAG = "MyPageFeedTabFragment";

    /**
     * Argument keys carry the class name as a prefix, so they cannot clash with other keys in the
     * same Bundle.
     */
    private static final String ARG_PARAM_SUB_TAB_KIND = MyPageFeedTabFragment.class.getName() + ".sub_tab_kind";
    private static final String ARG_PARAM_MEMBERSHIP_NUMBER = MyPageFeedTabFragment.class.getName()+ ".membership_number";

    private GlobalNaviActivity globalNaviActivity;
    private ImageLoader imageLoader;

    private View rootView;

    public final int ACTIVE_GLOBAL_NAVI_BUTTON_ID = R.id.mypage_button_layout;

    protected HorizontalScrollView tabsLayout;
    protected MyPageFeedTabPagerAdapter pagerAdapter;
    protected MyPageSubTabAdapter tabAdapter;

    /**
     * The one-argument factory passes -1, which matches no tab type, so that screen opens on index
     * 0.
     */
    int subTabKind = 0;
    private int currentTab = 0;

    private SmoothScrollViewPager viewPager;

    private List<MyPageTabData> tabDataList = new ArrayList<>();

    /** マイページマイフィードタブ用Fragment生成 */
    public static MyPageFeedTabFragment createInstance(Integer membershipNumber) {

        return createInstance(-1, membershipNumber);
    }

    public static MyPageFeedTabFragment createInstance(int subTabKind, Integer membershipNumber) {

        MyPageFeedTabFragment f = new MyPageFeedTabFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM_SUB_TAB_KIND,subTabKind);
        // The Integer is unboxed into a primitive int when it is stored.
        args.putInt(ARG_PARAM_MEMBERSHIP_NUMBER,membershipNumber);

        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            this.globalNaviActivity = (GlobalNaviActivity) getActivity();

            if(getArguments() != null) {
                this.subTabKind = getArguments().getInt(ARG_PARAM_SUB_TAB_KIND);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        Timber.d("onCreateView");
        try {

            super.onCreateView(inflater, container, savedInstanceState);

            this.rootView = inflater.inflate(R.layout.fragment_module_mypage_lower_subtab, container, false);

            // The image loader comes from the application object, not from the caller, unlike in
            // the collection tab fragment.
            imageLoader = ((TenantApplication) getActivity().getApplication()).getImageLoader();

            tabsLayout = (HorizontalScrollView) rootView.findViewById(R.id.mypage_lower_subtab_schrollview);

            // タブアダプター準備
            tabAdapter = new MyPageSubTabAdapter(globalNaviActivity);
            tabAdapter.setListener(myPageTabListener);

            // tabDataList is a field that lives across view rebuilds, so it is cleared first;
            // without that, each onCreateView would append duplicate tabs.
            tabDataList.clear();
            tabDataList.add(new MyPageTabData(4, getString(R.string.title_fragment_mypage_tab_subtabfeed)));
            // The order of these entries gives both the tab index and the pager position, so index
            // 0 is type 4 and index 1 is type 15.
            tabDataList.add(new MyPageTabData(15, getString(R.string.title_fragment_mypage_tab_comment)));

            tabAdapter.setData(tabsLayout, tabDataList);

            // ViewPager
            viewPager = (SmoothScrollViewPager)rootView.findViewById(R.id.mypage_lower_subtab_viewpager);
            pagerAdapter = new MyPageFeedTabPagerAdapter(getChildFragmentManager());
            viewPager.setAdapter(pagerAdapter);
            // With only two pages, a limit of 1 keeps both pages alive.
            viewPager.setOffscreenPageLimit(1);
            viewPager.addOnPageChangeListener(lowerPageChangeListner);
            viewPager.setDuration(500);
            viewPager.setEnableTouchEventFlg(false);
            pagerAdapter.destroyAllItem(viewPager); // ←update時に全てのItemを強制更新。

            Integer membershipNumber = getArguments().getInt(ARG_PARAM_MEMBERSHIP_NUMBER);
            // The pager gets the same tab list as the tab strip, so the pager positions match the
            // tab indexes.
            pagerAdapter.setData(tabDataList, imageLoader, membershipNumber);
            pagerAdapter.notifyDataSetChanged();

            // 選択されたサブタブを選択状態にする
            int selectedIndex = MyPageTabData.getTabIndexByType(tabDataList,this.subTabKind);
            // A negative index, as with subTabKind -1, falls back to the first tab.
            if(selectedIndex < 0 ) {
                selectedIndex = 0;
            }
            // currentTab is set before setCurrentItem, so if that call fires onPageSelected for
            // the same index, the listener returns early and the tab is not selected twice.
            currentTab = selectedIndex;
            tabAdapter.tabSelect(selectedIndex);
            viewPager.setCurrentItem(selectedIndex);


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

    @Override
    public int getActiveGlobalNaviButtonId() {
        return ACTIVE_GLOBAL_NAVI_BUTTON_ID;
    }

    MyPageSubTabAdapter.OnTabListener myPageTabListener = new MyPageSubTabAdapter.OnTabListener() {
        @Override
        public void onTabSelected(int index) {
            // The true flag gives an animated scroll; onPageSelected then updates the tab
            // highlight and currentTab.
            viewPager.setCurrentItem(index, true);
        }
    };

    /**sub tab スクロールリスナー **/
    ViewPager.OnPageChangeListener lowerPageChangeListner = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {}

        @Override
        public void onPageSelected(int position) {
            try {

                // Returns early when the page is already recorded as current, which happens after
                // onCreateView sets currentTab itself.
                if(currentTab == position) return;

                tabAdapter.tabSelect(position);
                currentTab = position;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    };
}
