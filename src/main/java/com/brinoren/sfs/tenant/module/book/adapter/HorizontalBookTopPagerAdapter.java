/*
 * Pages horizontally through the episodes of one book series, each page a BookListContentFragment
 * built from the series info, its detail info and one episode. add stores the series and detail
 * and appends the episodes, so the page count grows with each call. Any page created afterwards
 * gets the latest series and detail. FragmentStatePagerAdapter calls getItem only when it needs a
 * fragment for a position.
 */
package com.brinoren.sfs.tenant.module.book.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.brinoren.sfs.libapi.bean.response.BookSeriesDetailResponseBean;
import com.brinoren.sfs.libapi.bean.response.BookSeriesListResponseBean;
import com.brinoren.sfs.tenant.module.book.fragment.BookListContentFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HorizontalBookTopPagerAdapter extends FragmentStatePagerAdapter {

    private BookSeriesListResponseBean.DataAttr.BookInfo mBookInfo;
    private BookSeriesDetailResponseBean.BookSeriesDetailInfo mDetailInfo;
    private List<BookSeriesDetailResponseBean.BookEpisodeListInfo> mEpisodeListInfo;

    public HorizontalBookTopPagerAdapter(FragmentManager fm) {
        super(fm);
        mEpisodeListInfo = new ArrayList<>();
    }

    @Override
    public Fragment getItem(int position) {
        // The position indexes the episode list directly, so page i shows the i-th episode
        // appended so far.
        return BookListContentFragment.newInstance(mBookInfo,mDetailInfo, mEpisodeListInfo.get(position));
    }

    @Override
    public int getCount() {
        return mEpisodeListInfo.size();
    }

    public void add(BookSeriesListResponseBean.DataAttr.BookInfo bookInfo, BookSeriesDetailResponseBean.BookSeriesDetailInfo detailInfo, BookSeriesDetailResponseBean.BookEpisodeListInfo[] episodeInfo) {
        this.mBookInfo = bookInfo;
        this.mDetailInfo = detailInfo;
        mEpisodeListInfo.addAll(Arrays.asList(episodeInfo));
        this.notifyDataSetChanged();
    }

}
