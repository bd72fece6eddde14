/*
 * Shows one shelf row. The title argument is displayed and also used as the keyword of a book
 * contents search. The first result whose title equals it exactly supplies a contents ID, whose
 * series detail is then fetched. That detail and its episode list go to the pager adapter together
 * with the series info. Page changes and selectPage calls report the row's vertical position and
 * current horizontal page to the SwapPagerListener.
 */
package com.brinoren.sfs.tenant.module.book.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinoren.sfs.libapi.bean.request.BookSeriesDetailRequestBean;
import com.brinoren.sfs.libapi.bean.request.SearchContentsRequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.BookSeriesDetailResponseBean;
import com.brinoren.sfs.libapi.bean.response.BookSeriesListResponseBean;
import com.brinoren.sfs.libapi.bean.response.SearchContentsResponseBean;
import com.brinoren.sfs.libapi.task.BookSeriesDetailTask;
import com.brinoren.sfs.libapi.task.SearchContentsTask;
import com.brinoren.sfs.libapi.task.listener.BookSeriesDetailTaskListener;
import com.brinoren.sfs.libapi.task.listener.SearchContentsTaskListener;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.module.book.SwapPagerListener;
import com.brinoren.sfs.tenant.module.book.adapter.HorizontalBookTopPagerAdapter;

import timber.log.Timber;

/**
 * 本棚の1段（1シリーズ）. シリーズのエピソードを横のページャーで並べる.
 * シリーズの一覧の情報には作品IDがないので、シリーズ名でブックを検索して作品IDを得てからシリーズ詳細を読み込む.
 * 横の位置が変わるとSwapPagerListenerに（縦の位置とともに）知らせる.
 */
public class HorizontalBookTopPagerFragment extends Fragment {

    /**
     * Only the series title goes into the arguments. The full BookInfo is kept in a field, which
     * is not restored with them.
     */
    private static final String ARG_BOOK_INFO_TITLE = HorizontalBookTopPagerFragment.class.getName() + ".bseries_title";
    private static final String ARG_VERTICAL_POSITION = HorizontalBookTopPagerFragment.class.getName() + ".vertical_position";

    /** コンテンツ種別: ブック */
    private static final int CONTENTS_KIND_BOOK = 5;

    private BookSeriesListResponseBean.DataAttr.BookInfo mBookInfo;
    private int mVerticalPosition;
    /**
     * Set through setListener, not newInstance; while it is null, page changes are not reported.
     */
    private SwapPagerListener mListener;
    private ViewPager mViewPager;
    private HorizontalBookTopPagerAdapter mAdapter;
    /**
     * Cleared on each onCreateView and set by the first usable detail response, so a view gets its
     * episode list added once.
     */
    private boolean isLoaded = false;

    public static HorizontalBookTopPagerFragment newInstance(BookSeriesListResponseBean.DataAttr.BookInfo bookInfo, int position) {
        HorizontalBookTopPagerFragment fragment = new HorizontalBookTopPagerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_BOOK_INFO_TITLE, bookInfo.getBseries_title());
        args.putInt(ARG_VERTICAL_POSITION, position);
        fragment.setArguments(args);
        fragment.mBookInfo = bookInfo;
        return fragment;
    }

    public void setListener(SwapPagerListener listener) {
        mListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read from the arguments in onCreate, so it survives recreation, unlike the plain fields.
        mVerticalPosition = getArguments().getInt(ARG_VERTICAL_POSITION);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_module_book_top_horizontal_pager, container, false);
        ((TextView) rootView.findViewById(R.id.book_top_horizontal_title)).setText(getArguments().getString(ARG_BOOK_INFO_TITLE));
        mViewPager = (ViewPager) rootView.findViewById(R.id.book_top_horizontal_pager);
        // The child fragment manager ties the nested episode pages to this fragment's lifecycle.
        mAdapter = new HorizontalBookTopPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (mListener != null) {
                    mListener.onChangeHorizontalPosition(mVerticalPosition, position);
                }
            }
        });
        // Each new view has a fresh, empty adapter, so the flag is cleared and the
        // search-then-detail chain runs again below.
        isLoaded = false;
        findSeries(getArguments().getString(ARG_BOOK_INFO_TITLE));
        return rootView;
    }

    /**
     * この段が表示されたときに、現在の横の位置を知らせる.
     */
    public void selectPage() {
        // mViewPager is null before the first onCreateView, so a call made earlier reports
        // nothing.
        if (mListener != null && mViewPager != null) {
            mListener.onChangeHorizontalPosition(mVerticalPosition, mViewPager.getCurrentItem());
        }
    }

    /** シリーズ名が一致するブックの作品IDを探す */
    private void findSeries(final String title) {
        SearchContentsRequestBean requestBean = new SearchContentsRequestBean();
        requestBean.setContents_kind(CONTENTS_KIND_BOOK);
        requestBean.setKeyword(title);
        SearchContentsTask task = new SearchContentsTask();
        task.setListener(new SearchContentsTaskListener() {
            @Override
            public void searchContentsOnResponse(SearchContentsResponseBean responseBean) {
                // A missing response or result list ends the chain silently, and the row stays
                // empty.
                if (responseBean == null || responseBean.getData() == null || responseBean.getData().getSearch_result_info() == null) {
                    return;
                }
                for (SearchContentsResponseBean.Search_result_info info : responseBean.getData().getSearch_result_info()) {
                    // Only an exact title match counts. The first match wins and any later ones
                    // are ignored; with no match the row stays empty.
                    if (title != null && title.equals(info.getTitle())) {
                        getSeriesDetail(info.getContents_id());
                        return;
                    }
                }
            }

            // Maintenance responses are ignored here, which leaves the row empty.
            @Override
            public void searchContentsOnMentenance(BaseResponseBean responseBean) {
            }

            @Override
            public void searchContentsOnException(Exception exception) {
                Timber.e(exception, "searchContentsOnException");
            }
        });
        task.execute(requestBean);
    }

    private void getSeriesDetail(int contentsId) {
        BookSeriesDetailRequestBean requestBean = new BookSeriesDetailRequestBean();
        requestBean.setContents_id(contentsId);
        BookSeriesDetailTask task = new BookSeriesDetailTask();
        task.setListener(new BookSeriesDetailTaskListener() {
            @Override
            public void bookSeriesDetailOnResponse(BookSeriesDetailResponseBean body) {
                // The response is dropped if episodes were already added, if the fragment is
                // detached, or if the body lacks an episode list. The series detail info is not
                // checked and is passed on as is.
                if (isLoaded || !isAdded() || body == null || body.getData() == null || body.getData().getBook_episode_list_info() == null) {
                    return;
                }
                // The flag is set before adding, so any later response for the same view is
                // dropped by the check above.
                isLoaded = true;
                mAdapter.add(mBookInfo, body.getData().getBook_series_detail_info(), body.getData().getBook_episode_list_info());
            }

            @Override
            public void bookSeriesDetailOnException(Exception e) {
                Timber.e(e, "bookSeriesDetailOnException");
            }

            @Override
            public void bookSeriesDetailOnMentenance(BaseResponseBean head) {
            }
        });
        task.execute(requestBean);
    }
}
