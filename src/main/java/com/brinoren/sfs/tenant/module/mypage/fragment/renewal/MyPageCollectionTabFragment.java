/*
 * Turns the like-tab screen into the collection screen. It keeps the parent's inflated view,
 * sub-tab strip and pager, then swaps in four collection tabs and a collection pager adapter. The
 * membership number travels in the parent's argument bundle, so both classes read it under one
 * key.
 */
package com.brinoren.sfs.tenant.module.mypage.fragment.renewal;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.module.mypage.adapter.renewal.MyPageCollectionTabPagerAdapter;
import com.brinoren.sfs.tenant.module.mypage.data.renewal.MyPageTabData;

import java.util.ArrayList;
import java.util.List;

/**
 * マイページ下段のコレクションタブ（動画・楽曲・プレイリスト・ブックのサブタブとページャ）
 * いいねタブと同じサブタブとページャに、コレクションのタブとページを載せます。
 */
public class MyPageCollectionTabFragment extends MyPageIineTabFragment {

	/** MyPageIineTabFragment.createInstance が会員番号を入れるキー */
	private static final String ARG_PARAM_MEMBERSHIPNUMBER = MyPageIineTabFragment.class.getName() + ".membershipnumber";

	public static MyPageCollectionTabFragment createInstance(Integer membershipNumber) {
		MyPageCollectionTabFragment fragment = new MyPageCollectionTabFragment();
		// A parent instance is built only to borrow its argument bundle, which keeps the key equal
		// to ARG_PARAM_MEMBERSHIPNUMBER above.
		fragment.setArguments(MyPageIineTabFragment.createInstance(membershipNumber).getArguments());
		return fragment;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The parent inflates the layout and sets up its own tabs first; everything below replaces
		// that setup on the returned view.
		View rootView = super.onCreateView(inflater, container, savedInstanceState);

		try {
			// タブとページをコレクションのものに替える（先頭を選択）
			List<MyPageTabData> tabDataList = new ArrayList<MyPageTabData>();
			// Types 9 to 12 go to both the tab adapter and the pager adapter, so this one list
			// defines the tabs and their pages in the same order.
			tabDataList.add(new MyPageTabData(9, getString(R.string.title_fragment_mypage_tab_movie)));
			tabDataList.add(new MyPageTabData(10, getString(R.string.title_fragment_mypage_tab_music)));
			tabDataList.add(new MyPageTabData(11, getString(R.string.music_contents_type_playlist)));
			tabDataList.add(new MyPageTabData(12, getString(R.string.title_fragment_mypage_tab_book)));
			tabAdapter.setData(tabsLayout, tabDataList);

			MyPageCollectionTabPagerAdapter collectionPagerAdapter = new MyPageCollectionTabPagerAdapter(getChildFragmentManager());
			collectionPagerAdapter.setData(tabDataList, ((TenantApplication) getActivity().getApplication()).getImageLoader(),
					getArguments().getInt(ARG_PARAM_MEMBERSHIPNUMBER));
			((ViewPager) rootView.findViewById(R.id.mypage_lower_subtab_viewpager)).setAdapter(collectionPagerAdapter);
		} catch (Exception e) {
			// A failure is only printed, and the parent's view is still returned with the setup
			// reached so far.
			e.printStackTrace();
		}

		return rootView;
	}
}
