/*
 * Shows one search-result tab: it maps the tab kind to a contents kind, runs SearchContentsTask
 * for the current keyword and fills the list with contents_info rows built from the response. A
 * fetch starts from onCreateView, getDispData, updateSearchKeyWord, or a deferred request that
 * onResume replays. isRequesting lets only one search run at a time, and the response handler
 * searches again if the keyword changed in the meantime. The view is inflated once and kept in
 * rootView, so later onCreateView calls return it without fetching. Tapping a row opens the
 * matching detail fragment through GlobalNaviActivity.
 */
package com.brinoren.sfs.tenant.module.renewal.search.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinoren.sfs.libapi.bean.renewal.data.contents_info;
import com.brinoren.sfs.libapi.bean.request.SearchContentsRequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.SearchContentsResponseBean;
import com.brinoren.sfs.libapi.task.SearchContentsTask;
import com.brinoren.sfs.libapi.task.listener.SearchContentsTaskListener;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.app.activity.renewal.GlobalNaviActivity;
import com.brinoren.sfs.tenant.common.ui.fragment.renewal.BaseV4Fragment;
import com.brinoren.sfs.tenant.module.book.fragment.BookDetailV2Fragment;
import com.brinoren.sfs.tenant.module.live.fragment.renewal.LiveDetailCompatFragment;
import com.brinoren.sfs.tenant.module.music.fragment.MusicAlbumDetailFragment;
import com.brinoren.sfs.tenant.module.photo.fragment.PhotoAlbumDetailFragment;
import com.brinoren.sfs.tenant.module.renewal.search.adapter.SearchResultContentsListAdapter;
import com.brinoren.sfs.tenant.module.renewal.search.adapter.SearchResultPagerAdapter;
import com.brinoren.sfs.tenant.module.vod.fragment.VodDetailFragment;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * 検索結果のコンテンツのタブ1ページ(動画・楽曲・写真・ライブ・ブック)。行をタップするとそのコンテンツの詳細を開く。
 */
public class SearchResultTabPageFragment extends BaseV4Fragment {

    /**
     * Argument keys are prefixed with the class name so they cannot collide with other entries in
     * the same Bundle.
     */
    private static final String ARG_PARAM_TAB_KIND = SearchResultTabPageFragment.class.getName() + ".tab_kind";
    private static final String ARG_PARAM_IS_GET_DATA = SearchResultTabPageFragment.class.getName() + ".is_get_data";
    private static final String ARG_PARAM_KEYWORD = SearchResultTabPageFragment.class.getName() + ".keyword";

    private int tabKind;
    /**
     * Whether the first fetch shows the progress dialog; when true it also forces a fetch on the
     * first inflate.
     */
    private boolean isGetData;
    private String keyword;
    private View rootView;
    private SearchResultContentsListAdapter listAdapter;
    /**
     * True from just before execute until one of the three listener callbacks runs; getData
     * returns at once while it is set.
     */
    private boolean isRequesting = false;
    /**
     * Set in onDestroyView and cleared on the next onCreateView, so a keyword change made while
     * the view is gone is deferred.
     */
    private boolean destroyViewFlag = false;
    /**
     * Marks a search requested while the view was unavailable; onResume runs it and clears the
     * mark.
     */
    private boolean reservedGetDataFlag = false;

    public static SearchResultTabPageFragment createInstance(int tabKind, boolean isGetData, String keyword) {
        SearchResultTabPageFragment fragment = new SearchResultTabPageFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM_TAB_KIND, tabKind);
        args.putBoolean(ARG_PARAM_IS_GET_DATA, isGetData);
        args.putString(ARG_PARAM_KEYWORD, keyword);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            tabKind = getArguments().getInt(ARG_PARAM_TAB_KIND);
            isGetData = getArguments().getBoolean(ARG_PARAM_IS_GET_DATA);
            keyword = getArguments().getString(ARG_PARAM_KEYWORD);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        destroyViewFlag = false;
        if (rootView != null) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_module_mypage_iine_tab_page, container, false);
        ListView listView = (ListView) rootView.findViewById(R.id.mypage_iine_tab_list);
        listAdapter = new SearchResultContentsListAdapter(getActivity(),
                ((TenantApplication) getActivity().getApplication()).getImageLoader(), tabKind);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(itemClickListener);
        // rootView is null here only on the first inflate, so this runs once per fragment
        // instance; with isGetData false the fetch still runs when the new adapter has no rows,
        // just without a progress dialog.
        if (isGetData || listAdapter.getCount() == 0) {
            getData(isGetData);
        }
        return rootView;
    }

    @Override
    public void getDispData() {
        getData(true);
    }

    /**
     * The new keyword is stored in both branches, so a deferred or in-flight search ends up using
     * it.
     */
    public void updateSearchKeyWord(String keyword) {
        this.keyword = keyword;
        if (!destroyViewFlag && rootView != null) {
            getData(true);
        } else {
            reservedGetDataFlag = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared after the attempt whether or not getData actually started a request.
        if (reservedGetDataFlag) {
            getData(true);
        }
        reservedGetDataFlag = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        destroyViewFlag = true;
    }

    /** タブ種別から検索APIのコンテンツ種別を返す(検索できない種別は 0) */
    private int getContentsKind() {
        switch (tabKind) {
            case SearchResultPagerAdapter.TAB_KIND_MOVIE:
                return 1;
            case SearchResultPagerAdapter.TAB_KIND_MUSIC:
                return 2;
            case SearchResultPagerAdapter.TAB_KIND_PHOTO:
                return 3;
            case SearchResultPagerAdapter.TAB_KIND_LIVE:
                return 4;
            case SearchResultPagerAdapter.TAB_KIND_BOOK:
                return 5;
            default:
                return 0;
        }
    }

    private void getData(boolean showProgress) {
        // A null keyword means there is nothing to search yet. A call made while a request is
        // running is dropped here, but a keyword change is not lost, because the response handler
        // compares keywords and searches again.
        if (isRequesting || keyword == null) {
            return;
        }
        // A tab with no mapping (kind 0) shows the empty-state layout straight away and never sets
        // isRequesting.
        final int contentsKind = getContentsKind();
        if (contentsKind == 0) {
            // プレイリスト・カスタムアルバムを検索するAPIはこのアプリのAPIクライアントに無い
            Timber.w("getData: no search API for tab kind %d", tabKind);
            showResult(new ArrayList<contents_info>());
            return;
        }
        // Set before the task is created, so a second call that arrives meanwhile is skipped.
        isRequesting = true;
        if (showProgress) {
            showProgressDialog(getString(R.string.search_result_server_progress));
        }
        // Snapshot of the keyword this request was built from; the response handler compares it
        // with the current keyword.
        final String requestKeyword = keyword;
        SearchContentsRequestBean requestBean = new SearchContentsRequestBean();
        requestBean.setContents_kind(contentsKind);
        requestBean.setKeyword(keyword);
        requestBean.setUnlimited_viewing_flg(0);
        SearchContentsTask task = new SearchContentsTask();
        task.setListener(new SearchContentsTaskListener() {
            @Override
            public void searchContentsOnResponse(SearchContentsResponseBean bean) {
                // Cleared before the isAdded check, so a detached fragment does not keep later
                // requests blocked.
                isRequesting = false;
                hideProgressDialog();
                if (!isAdded()) {
                    return;
                }
                // The keyword changed while this search ran: search again for the new one.
                if (!requestKeyword.equals(keyword)) {
                    // Example: a search for "a" is running and updateSearchKeyWord("ab") calls
                    // getData, which returns because isRequesting is set; when the "a" response
                    // arrives the keywords differ, its rows are discarded and "ab" is searched
                    // with a progress dialog.
                    getData(true);
                    return;
                }
                // Rows are rebuilt as contents_info so the list adapter and the click handler can
                // read the id, kind, titles and images.
                List<contents_info> list = new ArrayList<>();
                if (bean.getData() != null && bean.getData().getSearch_result_info() != null) {
                    for (SearchContentsResponseBean.Search_result_info info : bean.getData().getSearch_result_info()) {
                        contents_info contents = new contents_info();
                        // A missing contents id becomes 0, and the composed id copies the same
                        // value.
                        contents.setContents_id(info.getContents_id() == null ? 0 : info.getContents_id());
                        contents.setComposed_contents_id(contents.getContents_id());
                        contents.setContents_kind(contentsKind);
                        contents.setTitle(info.getTitle());
                        contents.setComposed_title(info.getTitle());
                        contents.setComposed_info(info.getComposed_info());
                        contents.setImage_big_url(info.getImage_big_url());
                        contents.setImage_small_url(info.getImage_small_url());
                        list.add(contents);
                    }
                }
                showResult(list);
            }

            @Override
            public void searchContentsOnMentenance(BaseResponseBean bean) {
                isRequesting = false;
                hideProgressDialog();
                // The maintenance and exception paths leave the previously shown list in place.
                showMaintain(bean);
            }

            @Override
            public void searchContentsOnException(Exception e) {
                isRequesting = false;
                hideProgressDialog();
                showError(e);
            }
        });
        task.execute(requestBean);
    }

    private void showResult(List<contents_info> list) {
        // Replaces the adapter's rows with the new list; the second argument is false on every
        // call here.
        listAdapter.setData(list, false);
        listAdapter.notifyDataSetChanged();
        boolean noData = list.isEmpty();
        // Exactly one of the list layout and the no-data layout is visible; an empty list shows
        // only the no-data layout.
        rootView.findViewById(R.id.mypage_iine_tab_list_layout).setVisibility(noData ? View.GONE : View.VISIBLE);
        rootView.findViewById(R.id.mypage_iine_tab_nolist_layout).setVisibility(noData ? View.VISIBLE : View.GONE);
    }

    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Object item = parent.getAdapter().getItem(position);
            // Items that are not rows, and hosts other than GlobalNaviActivity, are ignored, since
            // the detail screen is pushed through that activity.
            if (!(item instanceof contents_info) || !(getActivity() instanceof GlobalNaviActivity)) {
                return;
            }
            contents_info contents = (contents_info) item;
            Fragment fragment = null;
            // The tab kind, not the row, picks the detail screen; only the live detail also takes
            // the large image URL.
            switch (tabKind) {
                case SearchResultPagerAdapter.TAB_KIND_MOVIE:
                    fragment = VodDetailFragment.createInstance(contents.getContents_id());
                    break;
                case SearchResultPagerAdapter.TAB_KIND_MUSIC:
                    fragment = MusicAlbumDetailFragment.createInstance(contents.getContents_id());
                    break;
                case SearchResultPagerAdapter.TAB_KIND_PHOTO:
                    fragment = PhotoAlbumDetailFragment.createInstance(contents.getContents_id());
                    break;
                case SearchResultPagerAdapter.TAB_KIND_LIVE:
                    fragment = LiveDetailCompatFragment.createInstance(contents.getContents_id(), contents.getImage_big_url());
                    break;
                case SearchResultPagerAdapter.TAB_KIND_BOOK:
                    fragment = BookDetailV2Fragment.createInstance(contents.getContents_id());
                    break;
                default:
                    break;
            }
            // An unknown tab kind leaves fragment null, so the tap does nothing.
            if (fragment != null) {
                ((GlobalNaviActivity) getActivity()).startMyFragment(fragment);
            }
        }
    };
}
