/*
 * Supplies up to four tabs of a user's page to a ViewPager: profile, collection, user feed
 * timeline and activity. setData stores the values every page is built from, and setCount decides
 * how many pages the pager asks for. getItem builds a fresh fragment per position and passes a
 * firstLoad flag that is true only for the first fragment this adapter creates. destroyAllItem
 * walks every counted page and removes its fragment.
 */
package com.brinoren.sfs.tenant.module.mypage.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.brinoren.sfs.libapi.bean.response.renewal.GetSFSUserInfoV2ResponseBean;
import com.brinoren.sfs.tenant.common.ui.fragment.renewal.BaseV4Fragment;
import com.brinoren.sfs.tenant.module.fanfeed.renewal.fragment.FeedTimeLineFragment;
import com.brinoren.sfs.tenant.module.mypage.fragment.MyPagePagerActivityFragment;
import com.brinoren.sfs.tenant.module.mypage.fragment.MyPagePagerCollectionFragment;
import com.brinoren.sfs.tenant.module.mypage.fragment.MyPagePagerProfileFragment;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class MyPagePagerAdapter extends FragmentPagerAdapter {
	/**
	 * Starts at 0, so the pager shows nothing until setCount is called; getPageTitle needs titles
	 * to have at least this many entries.
	 */
	private int num = 0;

	GetSFSUserInfoV2ResponseBean.DataAttr userData;

	private FragmentManager manager;
	private int targetMembershipNumber = -1;
	private boolean isMine = false;
	private boolean privateFlg = false;

	private List<String> titles = new ArrayList<>();

	/**
	 * Cleared after the first successful getItem, whatever the position, so only one fragment ever
	 * receives true.
	 */
	private boolean firstLoad = true;

	public MyPagePagerAdapter(FragmentManager manager) {
		super(manager);
		this.manager = manager;
	}

	/**
	 * These values are read only when getItem runs, so they must be set before pages are created;
	 * fragments that already exist keep the old values.
	 */
	public void setData(List<String> titles, int targetMembershipNumber, GetSFSUserInfoV2ResponseBean.DataAttr userData, boolean isMine, boolean privateFlg) {
		this.targetMembershipNumber = targetMembershipNumber;
		this.userData = userData;
		this.titles = titles;
		this.isMine = isMine;
		this.privateFlg = privateFlg;
	}

	@Override
	public Fragment getItem(int position) {
		BaseV4Fragment fragment = null;
		try {
			// Positions 0–3 map to profile, collection, TYPE_USER feed and activity; any other
			// position returns null.
			switch(position){
				case 0:
					fragment = MyPagePagerProfileFragment.createInstance(targetMembershipNumber, userData, isMine, firstLoad);
					break;
				case 1:
					fragment = MyPagePagerCollectionFragment.createInstance(targetMembershipNumber, privateFlg, isMine, firstLoad);
					break;
				case 2:
					fragment = FeedTimeLineFragment.createInstance(FeedTimeLineFragment.TYPE_USER, targetMembershipNumber, isMine, firstLoad);
					break;
				case 3:
					fragment = MyPagePagerActivityFragment.createInstance(targetMembershipNumber, isMine);
					break;
				default:
					break;
			}
			firstLoad = false;


		}catch (Exception e){
			Timber.e(e,"");
		}
		return fragment;
	}
	@Override
	public int getCount() {
		return num;
	}
	public void setCount(int num) {
		this.num = num;
	}
	public void destroyAllItem(ViewPager viewPager){
		for(int i = 0 ; i < getCount() ; i++){
			try{
				// instantiateItem returns the fragment already held or builds one through getItem,
				// which can consume firstLoad; destroyItem then removes it from the pager.
				Object object = instantiateItem(viewPager, i);
				if (object != null) {
					destroyItem(viewPager, i, object);
				}
			}catch (Exception e){
				Timber.e(e,"");
			}
		}
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles.get(position);
	}
}
