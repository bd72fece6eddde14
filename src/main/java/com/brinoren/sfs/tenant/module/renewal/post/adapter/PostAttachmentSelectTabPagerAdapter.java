/*
 * Supplies a ViewPager with one PostAttachmentSelectTabPageFragment per tab entry, built from the
 * tab's type, the membership number and the ImageLoader passed to setData. The page count is num,
 * which setData sets to the list size and setCount can override. Because getItemPosition returns
 * POSITION_NONE, every page is treated as removed when the data set changes, so pages are rebuilt.
 * destroyItem also removes each fragment from the FragmentManager, and destroyAllItem uses it on
 * every position.
 */
package com.brinoren.sfs.tenant.module.renewal.post.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.android.volley.toolbox.ImageLoader;
import com.brinoren.sfs.tenant.module.mypage.data.renewal.MyPageTabData;
import com.brinoren.sfs.tenant.module.renewal.post.fragment.PostAttachmentSelectTabPageFragment;

import java.util.List;

public class PostAttachmentSelectTabPagerAdapter extends FragmentPagerAdapter {

	private int num = 0;
    private FragmentManager manager;
	private List<MyPageTabData> tabDataList;
    private ImageLoader imageLoader;
    private int currentMembershipNumber;


	public PostAttachmentSelectTabPagerAdapter(FragmentManager fm) {
		super(fm);
        manager = fm;
	}

    public void setData(final List<MyPageTabData> _tabDataList, final int _currentMembershipNumber, final ImageLoader _imageLoader) {
        tabDataList = _tabDataList;
        num = tabDataList.size();
        currentMembershipNumber = _currentMembershipNumber;
        imageLoader = _imageLoader;
    }

	@Override
	public Fragment getItem(final int position) {
		// positionに沿ったFragmentを返す
		try {
			// If setData has not run, or the position is past the end of the list, the exception
			// is printed and null is returned for that page.
			return PostAttachmentSelectTabPageFragment.createInstance(tabDataList.get(position).getType(), currentMembershipNumber, imageLoader);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public int getCount() {
		// ページ数
		return num;
	}

	public void setCount(final int _count) {
		num = _count;
	}



	@Override
	public void destroyItem(final ViewGroup container, final int position, final Object object) {
		try {
			super.destroyItem(container, position, object);
			// finishUpdate commits the detach begun by super.destroyItem before a separate
			// transaction removes the fragment outright.
			finishUpdate(container);
			if (position <= getCount()) {
				FragmentTransaction trans = manager.beginTransaction();
				trans.remove((Fragment) object);
				trans.commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 全てのViewを破棄する。<br/>
	 * 親とのViewの関連を解除し、フラグメントを破棄する。<br/>
	 * @param pager ViewPager
	 */
	public void destroyAllItem(final ViewPager pager) {
		for (int ii = 0; ii < getCount(); ii++) {
			try {
				// instantiateItem returns the existing fragment or creates one, so each position
				// up to getCount gets a fragment that is then destroyed.
				Object object = instantiateItem(pager, ii);

				if (object != null) {
					destroyItem(pager, ii, object);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public int getItemPosition(final Object object) {
		return POSITION_NONE;
	}

}
