/*
 * Pages vertically through book series, each page a HorizontalBookTopPagerFragment built for one
 * series and its position. A map from position to live fragment is filled by getItem and
 * instantiateItem and emptied by destroyItem, so selectPage can reach fragments that are currently
 * instantiated. Horizontal position changes reported by the fragments are forwarded to the
 * listener set through setListener; vertical changes are ignored. add appends one response's
 * series and records its total count.
 */
package com.brinoren.sfs.tenant.module.book.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.brinoren.sfs.libapi.bean.response.BookSeriesListResponseBean;
import com.brinoren.sfs.tenant.module.book.SwapPagerListener;
import com.brinoren.sfs.tenant.module.book.fragment.HorizontalBookTopPagerFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VerticalBookTopPagerAdapter extends FragmentStatePagerAdapter implements SwapPagerListener {

    private List<BookSeriesListResponseBean.DataAttr.BookInfo> mItems;
    private int mTotalCount;
    private SwapPagerListener swapPagerListener;
    /**
     * Holds only the fragments currently instantiated by the pager, keyed by vertical position.
     */
    private Map<Integer,Fragment> itemMap;

    public VerticalBookTopPagerAdapter(FragmentManager fm) {
        super(fm);
        mItems = new ArrayList<>();
        itemMap = new HashMap<>();
    }

    @Override
    public Fragment getItem(int position) {
        HorizontalBookTopPagerFragment fragment = HorizontalBookTopPagerFragment.newInstance(mItems.get(position), position);
        fragment.setListener(this);
        itemMap.put(position,fragment);
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // FragmentStatePagerAdapter can return a fragment it already holds without calling
        // getItem, so the listener and map entry are set again here.
        Object item = super.instantiateItem(container, position);
        if (item instanceof HorizontalBookTopPagerFragment) {
            HorizontalBookTopPagerFragment fragment = (HorizontalBookTopPagerFragment) item;
            fragment.setListener(this);
            itemMap.put(position, fragment);
        }
        return item;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the entry only when it is the very fragment being destroyed, so a newer fragment
        // mapped to the same position is kept.
        if (itemMap.get(position) == object) {
            itemMap.remove(position);
        }
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    public void add(BookSeriesListResponseBean bookSeriesListResponseBean) {
        // The total is overwritten by each response, while its series are appended to those
        // already held.
        this.mTotalCount = bookSeriesListResponseBean.getData().getTotal_count();
        this.mItems.addAll(Arrays.asList(bookSeriesListResponseBean.getData().getBook_info()));
        this.notifyDataSetChanged();
    }

    public int getTotalCount() {
        return mTotalCount;
    }

    @Override
    public void onChangeHorizontalPosition(int verticalPosition, int horizontalPosition) {
        // With no listener set, the event is dropped.
        if(swapPagerListener != null){
            swapPagerListener.onChangeHorizontalPosition(verticalPosition,horizontalPosition);
        }
    }

    @Override
    public void onChangeVerticalPosition(int verticalPosition, int horizontalPosition) {

    }

    public void setListener(SwapPagerListener listener) {
        this.swapPagerListener = listener;
    }

    /**
     * Does nothing for positions whose fragment has not been created yet. The cast holds because
     * every entry is a HorizontalBookTopPagerFragment.
     */
    public void selectPage(int position) {

        Fragment fragment = itemMap.get(position);
        if(fragment != null){
            ((HorizontalBookTopPagerFragment)fragment).selectPage();
        }

    }
}
