/*
 * Supplies a ViewPager with landscape spreads, each a BookContentsLandFragment holding a left and
 * a right page image. The page array is fixed at construction, and reversed when binding is
 * requested. getItem pairs two neighbouring entries per position and leaves the first spread half
 * empty when the page count is odd. Because getItemPosition returns POSITION_NONE, every
 * notifyDataSetChanged rebuilds all spreads. destroyAllItem walks every position through
 * destroyItem, which also removes each fragment through the stored manager.
 */
package com.brinoren.sfs.tenant.module.book.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.brinoren.sfs.libapi.bean.response.BookPlayParamResponseBean;
import com.brinoren.sfs.tenant.module.book.activity.BookPlayerActivity;
import com.brinoren.sfs.tenant.module.book.fragment.BookContentsLandFragment;
import com.brinoren.sfs.tenant.module.book.fragment.renewal.BookPlayerFragment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import timber.log.Timber;

/**
 * 左右スクロールの本棚の画像をセットする
 */
public class BookLandPagerAdapter extends FragmentStatePagerAdapter {

	private boolean isBindingRight = true;
	BookPlayerActivity listener;
	BookPlayParamResponseBean.DataAttr.BookResInfo[] mBookRevInfo;
	FragmentManager mFm = null;

	// コンストラクタ
	public BookLandPagerAdapter(FragmentManager fm, BookPlayParamResponseBean.DataAttr.BookResInfo[] bookInfo, BookPlayerActivity listen,boolean binding) {
		super(fm);
		mFm = fm;
		if(binding){
			// Arrays.asList is a view over bookInfo, so reversing it also reverses the caller's
			// array in place before the copy is taken.
			List<BookPlayParamResponseBean.DataAttr.BookResInfo> bookRevInfoList    = Arrays.asList(bookInfo);
			Collections.reverse(bookRevInfoList);
			mBookRevInfo = bookRevInfoList.toArray(new BookPlayParamResponseBean.DataAttr.BookResInfo[0]);
		} else {
			mBookRevInfo  = bookInfo;
		}


		listener = listen;
	}

	public BookLandPagerAdapter(FragmentManager fm, BookPlayParamResponseBean.DataAttr.BookResInfo[] bookInfo, BookPlayerFragment fragment) {
		super(fm);

		List<BookPlayParamResponseBean.DataAttr.BookResInfo> bookRevInfoList    = Arrays.asList(bookInfo);
		Collections.reverse(bookRevInfoList);
		mBookRevInfo = bookRevInfoList.toArray(new BookPlayParamResponseBean.DataAttr.BookResInfo[0]);

	}


	// カレントのアイテム取得
	// ファイル名とページ位置のセット
	@Override
	public Fragment getItem(int position) {

		String leftFile = null;
		String rightFile = null;
		int left;
		int right ;

		// Odd length, 5 pages: position 0 gives right 0 and left -1 (right page only), 1 gives
		// right 2 and left 1, 2 gives right 4 and left 3. Even length, 4 pages: position 0 gives
		// right 1 and left 0, 1 gives right 3 and left 2.
		int current = (position + 1);

		if(isOdd()){
			right = (current * 2) - 2;
			left = right -1;

		} else {

			right = (current * 2) - 1;
			left = right -1;

		}


		int tempLeft = left;
		// When isBindingRight is false the two indices trade sides; the field is initialised true.
		if(!isBindingRight){

			left = right;
			right = tempLeft;

		} else {

			left = tempLeft;

		}
		rightFile = mBookRevInfo[right].getBook_res_image_url();
		// left is -1 on the first spread of an odd-length book, so the range check leaves leftFile
		// null there.
		if(left >= 0 && left < mBookRevInfo.length){

			leftFile = mBookRevInfo[left].getBook_res_image_url();

		}



		return BookContentsLandFragment.newInstance(leftFile,rightFile,position, listener);
	}

	// アイテムの個数取得
	@Override
	public int getCount() {

		// Float division makes an odd count round up: 5 pages give 2.5, so 3 spreads.
		double pages = Math.ceil(mBookRevInfo.length / 2f);

		return (int) pages;
	}

	private boolean isOdd(){
		if(mBookRevInfo.length % 2 == 1){
			return true;
		} else {
			return false;
		}
	}


	public void destroyAllItem(ViewPager pager)
	{
		for (int i = 0; i < getCount(); i++)
		{
			try {

				// instantiateItem returns the existing fragment for the position or builds one;
				// each failure is caught and logged so the loop goes on.
				Object item = this.instantiateItem(pager, i);
				if (item != null)
				{
					this.destroyItem(pager, i, item);
				}
			} catch (Exception e) {
				Timber.e(e,"");
			}
		}
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		try {


			super.destroyItem(container, position, object);

			// Commits the pending transaction that super.destroyItem opened, before the fragment
			// is removed again in its own transaction.
			finishUpdate(container);
			if(position <= getCount()) {
				FragmentTransaction trans = mFm.beginTransaction();
				trans.remove( (Fragment) object);
				trans.commit();
			}

		} catch (Exception e) {
			Timber.e(e,"");
		}

	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE tells ViewPager that no fragment keeps its place, so all are recreated
		// after notifyDataSetChanged.
		return super.POSITION_NONE;
	}



}
