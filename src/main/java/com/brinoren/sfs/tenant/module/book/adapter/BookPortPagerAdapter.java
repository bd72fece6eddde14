/*
 * Supplies a ViewPager with one BookContentsFragment per page image. With binding set, the array
 * is reversed and each fragment is given its index in the original order; the fragment-based
 * constructor keeps the order and passes positions unchanged. As in the landscape adapter,
 * POSITION_NONE makes every notifyDataSetChanged rebuild all pages, and destroyItem removes each
 * fragment again through the stored manager.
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
import com.brinoren.sfs.tenant.module.book.fragment.BookContentsFragment;
import com.brinoren.sfs.tenant.module.book.fragment.renewal.BookPlayerFragment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import timber.log.Timber;

/**
 * 上下スクロールの本棚の画像をセットする
 */
public class BookPortPagerAdapter extends FragmentStatePagerAdapter {

    private boolean isBindingRight = true;
    BookPlayerActivity listener;

    BookPlayParamResponseBean.DataAttr.BookResInfo[] mBookInfo;
    FragmentManager mFm = null;

    // コンストラクタ
    public BookPortPagerAdapter(FragmentManager fm,BookPlayParamResponseBean.DataAttr.BookResInfo[] bookInfo, BookPlayerActivity listen,boolean isbinding) {

        super(fm);
        mFm = fm;
        if(isbinding){
            // Arrays.asList wraps bookInfo, so the reverse also reorders the caller's array.
            List<BookPlayParamResponseBean.DataAttr.BookResInfo> bookRevInfoList    = Arrays.asList(bookInfo);
            Collections.reverse(bookRevInfoList);
            mBookInfo = bookRevInfoList.toArray(new BookPlayParamResponseBean.DataAttr.BookResInfo[0]);
        } else {
            mBookInfo  = bookInfo;
        }
        listener = listen;

        // Kept so that getItem can map pager positions back to original page numbers.
        isBindingRight = isbinding;

    }


    public BookPortPagerAdapter(FragmentManager fm, BookPlayParamResponseBean.DataAttr.BookResInfo[] bookInfo, BookPlayerFragment fragment) {
        super(fm);

        mBookInfo = bookInfo;
        isBindingRight = false;

    }

    // カレントのアイテム取得
    // ファイル名とページ位置のセット
    @Override
    public Fragment getItem(int position) {
        // With binding, position p shows the reversed array's entry and reports length−1−p: for 10
        // pages, position 0 shows the original last page and passes 9, its original index. Without
        // binding the index is p itself.
        return BookContentsFragment.newInstance(mBookInfo[position].getBook_res_image_url(),isBindingRight ? mBookInfo.length-1-position : position, listener);
    }

    // アイテムの個数取得
    @Override
    public int getCount() {

        // One pager position per page image.
        return mBookInfo.length;
    }


    public void destroyAllItem(ViewPager pager)
    {
        for (int i = 0; i < getCount(); i++)
        {
            try {

                // instantiateItem returns the current fragment for the position or creates one; a
                // failure is logged and the loop continues.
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

            // Commits the transaction that super.destroyItem opened, before the fragment is
            // removed again in a separate transaction.
            finishUpdate(container);

            if(position <= getCount()) {
                FragmentTransaction trans = mFm.beginTransaction();
                trans.remove((Fragment) object);
                trans.commit();
            }

        } catch (Exception e) {

            Timber.e(e,"");
        }

    }

    @Override
    public int getItemPosition(Object object) {

        // Reports every fragment as gone, so ViewPager recreates all pages after
        // notifyDataSetChanged.
        return super.POSITION_NONE;
    }



}
