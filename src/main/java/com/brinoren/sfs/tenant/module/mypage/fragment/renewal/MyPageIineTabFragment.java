/*
 * Builds a sub-tabbed page: a horizontal strip of four tab buttons above a pager holding one page
 * per tab. The tab list is rebuilt on each view creation and handed to both the strip adapter and
 * the pager adapter, so a tab's position is also its page index. Swiping is turned off, so pages
 * change only through tab taps. A tap moves the pager, and the pager's page-change callback then
 * updates the strip's highlight. The currentTab field keeps the two in step.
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
import com.brinoren.sfs.tenant.module.mypage.adapter.renewal.MyPageIineTabPagerAdapter;
import com.brinoren.sfs.tenant.module.mypage.adapter.renewal.MyPageSubTabAdapter;
import com.brinoren.sfs.tenant.module.mypage.data.renewal.MyPageTabData;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class MyPageIineTabFragment extends BaseV4Fragment {
	public static String FRAGMENT_TAG = "MyPageIineTabFragment";

	/**
	 * The keys are prefixed with the class name so they cannot clash with other entries in the
	 * arguments Bundle.
	 */
	private static final String ARG_PARAM_SUB_TAB_KIND = MyPageIineTabFragment.class.getName() + ".sub_tab_kind";
	private static final String ARG_PARAM_MEMBERSHIPNUMBER = MyPageIineTabFragment.class.getName() + ".membershipnumber";

	private GlobalNaviActivity globalNaviActivity;
	private ImageLoader imageLoader;

	private View rootView;
	protected HorizontalScrollView tabsLayout;
	protected MyPageSubTabAdapter tabAdapter;

	private SmoothScrollViewPager viewPager;
	protected MyPageIineTabPagerAdapter pagerAdapter;


	public final int ACTIVE_GLOBAL_NAVI_BUTTON_ID = R.id.mypage_button_layout;

	private int currentTab;

	int subTabKind = 0;

	/**
	 * Passes -1 as the sub-tab kind; onCreateView falls back to the first tab whenever the lookup
	 * for the kind returns a negative index.
	 */
	public static MyPageIineTabFragment createInstance(Integer membershipNumber) {
		return MyPageIineTabFragment.createInstance(-1, membershipNumber);
	}

	public static MyPageIineTabFragment createInstance(int subTabKind, Integer membershipNumber) {
		MyPageIineTabFragment fragment = new MyPageIineTabFragment();

		Bundle args = new Bundle();
		args.putInt(ARG_PARAM_SUB_TAB_KIND, subTabKind);
		// The membership number must be non-null, because putInt unboxes the Integer.
		args.putInt(ARG_PARAM_MEMBERSHIPNUMBER, membershipNumber);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		try {
			super.onCreate(savedInstanceState);
			// The host activity must be a GlobalNaviActivity; it is also passed to the tab strip
			// adapter in onCreateView.
			globalNaviActivity = (GlobalNaviActivity) getActivity();

			if (getArguments() != null) {
				subTabKind = getArguments().getInt(ARG_PARAM_SUB_TAB_KIND);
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
			imageLoader = ((TenantApplication) getActivity().getApplication()).getImageLoader();

			// スクロールビューとタブボタンの初期化
			tabsLayout = (HorizontalScrollView) rootView.findViewById(R.id.mypage_lower_subtab_schrollview);
			tabAdapter = new MyPageSubTabAdapter(globalNaviActivity);
			tabAdapter.setListener(myPageTabListener);

			// タブデータ再セット
			tabDataList.clear();

			// Positions follow insertion order: kind 6 is at 0, 7 at 1, 8 at 2 and 4 at 3.
			tabDataList.add(new MyPageTabData(6, getString(R.string.title_fragment_mypage_tab_movie)));
			tabDataList.add(new MyPageTabData(7, getString(R.string.title_fragment_mypage_tab_album)));
			tabDataList.add(new MyPageTabData(8, getString(R.string.title_fragment_mypage_tab_book)));
			tabDataList.add(new MyPageTabData(4, getString(R.string.title_fragment_mypage_tab_post)));

			// スクロールバーにタブレイアウトをセット
			tabAdapter.setData(tabsLayout, tabDataList);


			// ViewPagerの初期化
			viewPager = (SmoothScrollViewPager) rootView.findViewById(R.id.mypage_lower_subtab_viewpager);
			pagerAdapter = new MyPageIineTabPagerAdapter(getChildFragmentManager());

			viewPager.setAdapter(pagerAdapter);
			viewPager.setOffscreenPageLimit(1);
			viewPager.addOnPageChangeListener(lowerPageChangeListner);
			viewPager.setDuration(500); // 0.5s
			// With touch paging off, only onTabSelected can change the page.
			viewPager.setEnableTouchEventFlg(false); // 横シュッと横移動禁止

			// Drops pages left from any earlier view before the same tab list is loaded into the
			// pager.
			pagerAdapter.destroyAllItem(viewPager);
			Integer membershipNumber = getArguments().getInt(ARG_PARAM_MEMBERSHIPNUMBER);
			pagerAdapter.setData(tabDataList, imageLoader, membershipNumber);
			pagerAdapter.notifyDataSetChanged();

			// 指定されたサブタブを初期選択（見つからなければ先頭）
			int index = MyPageTabData.getTabIndexByType(tabDataList, subTabKind);
			// For example, kind 8 resolves to index 2 and opens the book tab, while a kind not in
			// the list yields the first tab, movie.
			if (index < 0) index = 0;
			tabAdapter.tabSelect(index);
			// currentTab is set before setCurrentItem so that onPageSelected, already registered,
			// matches it and skips a second tabSelect.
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


	/**
	 * One list is shared by the strip and the pager, which keeps tab positions and page indices
	 * aligned.
	 */
	private List<MyPageTabData> tabDataList = new ArrayList<MyPageTabData>(); // タブ情報

	// タブタップメニューの選択時
	MyPageSubTabAdapter.OnTabListener myPageTabListener = new MyPageSubTabAdapter.OnTabListener() {
		@Override
		public void onTabSelected(int position) {
			// Smooth scrolling uses the 500 ms duration set in onCreateView, and
			// lowerPageChangeListner then receives the new page.
			viewPager.setCurrentItem(position, true);
		}
	};

	// 下段タブの delegate
	private ViewPager.OnPageChangeListener lowerPageChangeListner = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			try {
				// The guard skips re-highlighting when the page is already the current tab, as
				// happens on the initial selection.
				if (currentTab == position) return;
				tabAdapter.tabSelect(position);

				currentTab = position;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public int getActiveGlobalNaviButtonId() {
		// Returns the My Page button layout id stored in ACTIVE_GLOBAL_NAVI_BUTTON_ID.
		return ACTIVE_GLOBAL_NAVI_BUTTON_ID;
	}

}
