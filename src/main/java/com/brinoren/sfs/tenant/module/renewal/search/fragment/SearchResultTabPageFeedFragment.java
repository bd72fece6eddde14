/*
 * Shows one tab of search results as a paged list of feed items, fetched from either the general
 * or the official feed search depending on the tab type. createInstance packs the arguments,
 * onCreate reads them and onCreateView builds the list once and starts the first fetch through
 * getData. Each response updates totalDataCount, offset and bkSearchKeyWord, and the scroll
 * listener then asks for further pages. A fetch counts as a new search whenever searchKeyWord
 * differs from bkSearchKeyWord. isRequesting keeps requests from overlapping, and a keyword set
 * while the view is destroyed is fetched in onResume.
 */
package com.brinoren.sfs.tenant.module.renewal.search.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.toolbox.ImageLoader;
import com.brinoren.sfs.libapi.bean.renewal.data.feed_info;
import com.brinoren.sfs.libapi.bean.request.renewal.SearchFeedV2RequestBean;
import com.brinoren.sfs.libapi.bean.request.renewal.SearchOfficialFeedV2RequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.renewal.SearchFeedV2ResponseBean;
import com.brinoren.sfs.libapi.bean.response.renewal.SearchOfficialFeedV2ResponseBean;
import com.brinoren.sfs.libapi.task.listener.renewal.SearchFeedV2TaskListener;
import com.brinoren.sfs.libapi.task.listener.renewal.SearchOfficialFeedV2TaskListener;
import com.brinoren.sfs.libapi.task.renewal.SearchFeedV2Task;
import com.brinoren.sfs.libapi.task.renewal.SearchOfficialFeedV2Task;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.app.activity.renewal.GlobalNaviActivity;
import com.brinoren.sfs.tenant.common.ui.fragment.renewal.BaseV4Fragment;
import com.brinoren.sfs.tenant.module.base.util.RenewalUtil;
import com.brinoren.sfs.tenant.module.fanfeed.fragment.FanfeedDetailFragment;
import com.brinoren.sfs.tenant.module.renewal.search.adapter.SearchResultFeedListAdapter;
import com.brinoren.sfs.tenant.module.renewal.search.adapter.SearchResultPagerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import timber.log.Timber;

public class SearchResultTabPageFeedFragment extends BaseV4Fragment {

    /**
     * Compared in getData with SearchResultPagerAdapter.TAB_KIND_FEED and TAB_KIND_OFFICIAL; any
     * other value makes every fetch a no-op.
     */
    private int tabType;
    /**
     * When true, onCreateView fetches with a progress dialog; when false, it fetches without one
     * and only if the adapter is empty.
     */
    private boolean isGetData;

    // アダプタ
    private SearchResultFeedListAdapter listAdapter;
    /**
     * Taken from TenantApplication in onCreateView and handed to the list adapter.
     */
    private ImageLoader imageLoader;

    public static String FRAGMENT_TAG = "SearchResultTabPageFeedFragment";

    // 一回に取得するデータ数
    private static final Integer SEARCH_FEED_PAGE_SIZE = 15;

    /**
     * Keyword currently wanted; while it is null neither fetch method sends a request.
     */
    private String searchKeyWord = null;
    /**
     * Keyword of the last response that was applied; when it differs from searchKeyWord, the next
     * fetch asks for page 0 and replaces the list instead of appending.
     */
    private String bkSearchKeyWord = null;

    /**
     * True from onDestroyView until the next onCreateView; while set, updateSearchKeyWord defers
     * its fetch to onResume.
     */
    private boolean destroyViewFlag = false;
    private boolean reservedGetDataFlag = false;

    /**
     * -1 until the first response arrives, so the "all fetched" checks cannot match an empty list;
     * afterwards it holds the server total, 0 for an empty new search, or offset once a later page
     * comes back empty.
     */
    private int totalDataCount = -1;
    /**
     * Number of items received for the current keyword: set to the first page's size on a new
     * search and increased by each appended page.
     */
    private int offset = 0;
    /**
     * Set just before a task starts and cleared in every callback and in the setup catch; while
     * set, getData calls from scrolling, resume or keyword updates return at once.
     */
    private boolean isRequesting = false;

    /**
     * Kept after onDestroyView, so a recreated view reuses the same layout, adapter and list
     * contents.
     */
    private View rootView;


    /**
     * Bundle keys are prefixed with the class name so they stay distinct from other keys in the
     * same arguments bundle.
     */
    private static final String ARG_PARAM_TAB_TYPE = SearchResultTabPageFeedFragment.class.getName() + ".tab_type";
    private static final String ARG_PARAM_IS_GET_DATA = SearchResultTabPageFeedFragment.class.getName() + ".is_get_data";
    private static final String ARG_PARAM_KEYWORD = SearchResultTabPageFeedFragment.class.getName() + ".keyword";

    /**
     * A null keyword is allowed; nothing is fetched until updateSearchKeyWord supplies one.
     */
    public static SearchResultTabPageFeedFragment createInstance(int tabType, boolean isGetData, String keyword) {
        SearchResultTabPageFeedFragment fragment = new SearchResultTabPageFeedFragment();

        Bundle args = new Bundle();
        args.putInt(ARG_PARAM_TAB_TYPE, tabType);
        args.putBoolean(ARG_PARAM_IS_GET_DATA, isGetData);
        args.putString(ARG_PARAM_KEYWORD, keyword);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Any failure is only logged, leaving the fields at their defaults (tab type 0, no data
        // fetch, null keyword).
        try {
            super.onCreate(savedInstanceState);

            if (getArguments() != null) {
                this.tabType = getArguments().getInt(ARG_PARAM_TAB_TYPE);
                this.isGetData = getArguments().getBoolean(ARG_PARAM_IS_GET_DATA);
                this.searchKeyWord = getArguments().getString(ARG_PARAM_KEYWORD, null);
            }
        } catch (Exception e) {
            Timber.e(e, "onCreate");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Timber.d( "onCreateView" );

        // Cleared on each view creation so that keyword updates fetch at once again.
        destroyViewFlag = false;

        try {

            super.onCreateView(inflater, container, savedInstanceState);

            // A retained view is returned as it is: no re-inflation, no new adapter and no initial
            // fetch, so the existing list and scroll position stay.
            if (rootView != null) return rootView;

            rootView = inflater.inflate(R.layout.fragment_module_mypage_iine_tab_page, container, false);

            // Needs an attached activity; a failure here or below is caught and logged, and
            // whatever rootView holds by then is returned.
            TenantApplication tenantApp = ((TenantApplication) getActivity().getApplication());
            imageLoader = tenantApp.getImageLoader();

            // リスト
            ListView listView = (ListView) rootView.findViewById(R.id.mypage_iine_tab_list);

            // リストアダプター
            listAdapter = new SearchResultFeedListAdapter(getActivity(), imageLoader);
            // リストにアダプタ設定
            listView.setAdapter(listAdapter);


            // listのアイテムをクリックした時のリスナー設定
            listView.setOnItemClickListener(listItemClickListener);
            // The scroll listener loads the next page when the list reaches its end.
            listView.setOnScrollListener(scrollListener);

            // Initial load: with isGetData the fetch shows a dialog; otherwise it runs silently
            // and only when the adapter holds nothing yet.
            if (isGetData) {
                // データ取得
                getData(true);
            } else {

                // リストが空なら
                if (listAdapter.getCount() == 0) {
                    // データ取得
                    getData(false);
                }
            }

        } catch (Exception e) {
            Timber.e(e, "onCreateView");
        }

        return rootView;
    }

    /**
     * データを取得
     *
     * @param showProgress
     */
    private void getData(boolean showProgress) {

        // タブ種別ごとに取得先を切り替え
        if( tabType == SearchResultPagerAdapter.TAB_KIND_FEED) {
            // Both branches read and write the same paging fields, so one fragment serves a single
            // tab type.
            getFeedData(showProgress);
        }
        else if( tabType == SearchResultPagerAdapter.TAB_KIND_OFFICIAL) {
            getOfficialData(showProgress);
        }
    }


    /**
     * フィードデータを取得
     *
     * @param showProgress
     */
    private void getFeedData(boolean showProgress) {
        Timber.d("getFeedData() start  ");

        // リクエスト中は何もしない
        if (isRequesting) return;

        // A null keyword returns before isRequesting is set, so no state changes.
        if( searchKeyWord == null ){
            return;
        }

        // 前回の検索キーワードと異なる場合は再取得
        boolean isKeywordChanged = !searchKeyWord.equals(bkSearchKeyWord);

        // 現在の表示データ数
        Integer viewDataCount = listAdapter.getCountInner();

        // 既に全て取得済みの場合
        // キーワードが異なる場合は再取得
        if( !isKeywordChanged ) {
            // Skips the request when the keyword is unchanged and the adapter already holds every
            // item, e.g. total 30 with 30 shown; at the initial -1 this never matches.
            if (totalDataCount == viewDataCount) {
                Timber.d("Already got all data.");
                return;
            }
        }

        // RenewalUtil works out the page from the shown count, the total and the page size of 15;
        // only its page number is used, and only for an unchanged keyword.
        RenewalUtil.ApiPageNoInfo apiPageNoInfo = RenewalUtil.getRequestPageNo( viewDataCount, totalDataCount, SEARCH_FEED_PAGE_SIZE );

        // If the setup below throws, the catch clears isRequesting and hides the dialog so later
        // fetches are not blocked.
        try {

            // リクエスト開始
            isRequesting = true;

            //-------------------------------
            // リクエスト設定
            //-------------------------------
            // The keyword of this request; a newer keyword searches again when it answers.
            final String requestKeyWord = searchKeyWord;
            SearchFeedV2RequestBean requestBean = new SearchFeedV2RequestBean();

            requestBean.setKeyword(searchKeyWord);


            if( !isKeywordChanged ){

                // ページNo
                requestBean.setPage_no(apiPageNoInfo.getPage_no());
            }
            else{

                // A new keyword always starts from page 0, whatever the list currently holds.
                requestBean.setPage_no(0);
            }

            // ページサイズ
            requestBean.setPage_size(SEARCH_FEED_PAGE_SIZE);

            //-------------------------------
            // リクエスト実行
            //-------------------------------
            if (showProgress) showProgressDialog();

            SearchFeedV2Task task = new SearchFeedV2Task();
            task.set_listener(new SearchFeedV2TaskListener() {

                @Override
                public void SearchFeedV2OnResponse(SearchFeedV2ResponseBean responseBean) {
                    Timber.d("SearchFeedV2OnResponse");
                    try {
                        // A response for an outdated keyword is dropped; the finally block then
                        // clears isRequesting and calls getData again for the new keyword, which
                        // still counts as a new search because bkSearchKeyWord was not updated.
                        if (!requestKeyWord.equals(searchKeyWord)) return;
                        // エラーが無ければレスポンスを取得
                        feed_info[] feedListInfo = responseBean.getData().getFeed_list();

                        // A null or empty feed array leaves this list empty rather than failing.
                        List<feed_info> feedInfoList = new ArrayList<>();

                        if (feedListInfo != null && feedListInfo.length > 0) {

                            // arrrayからlistに変換
                            feedInfoList.addAll(Arrays.asList(feedListInfo));
                        }

                        // 前回の検索キーワードと異なる場合は再取得
                        boolean isKeywordChanged = !searchKeyWord.equals(bkSearchKeyWord);

                        // New search: the response replaces the list entirely.
                        if( isKeywordChanged ) {

                            boolean isGotAllData;

                            // Example: 15 items with a total of 40 gives totalDataCount 40, offset
                            // 15 and a flag of true, which is true whenever items are still left
                            // on the server.
                            if (feedInfoList.size() > 0) {
                                totalDataCount = responseBean.getData().getTotal_count();
                                offset = feedInfoList.size();
                                // 全データを取得済みか判定
                                isGotAllData = totalDataCount > offset;
                            } else {
                                // A total of 0 makes the next unchanged-keyword fetch see 0 == 0
                                // and stop.
                                totalDataCount = 0;
                                isGotAllData = false;
                            }
                            // 取得データをセット
                            listAdapter.setData(feedInfoList, isGotAllData);
                        } else {

                            boolean isGotAllData;

                            if (feedInfoList.size() > 0) {
                                // ToTal データを取得
                                totalDataCount = responseBean.getData().getTotal_count();
                                // Example: offset 15 plus a page of 15 with total 40 gives 30
                                // (flag true); a final page of 10 gives 40 (flag false), and
                                // onScroll then stops since offset equals the total.
                                offset = offset + feedInfoList.size();
                                // 全データを取得済みか判定
                                isGotAllData = totalDataCount > offset;

                                // データが無い場合は全部取得済み
                            } else {
                                // An empty follow-up page fixes the total at what was received, so
                                // onScroll stops requesting more.
                                totalDataCount = offset;
                                isGotAllData = false;
                            }

                            // データが無かった場合のみ
                            if (listAdapter.getCountInner() <= 0) {
                                // 取得データをセット
                                listAdapter.setData(feedInfoList, isGotAllData);
                            }
                            // それ以外の場合
                            else {
                                // 取得データを追加
                                listAdapter.addData(feedInfoList, isGotAllData);
                            }
                        }

                        // リスト更新
                        listAdapter.notifyDataSetChanged();

                        // Marks the keyword as served, so the next fetch for it asks for a further
                        // page instead of restarting.
                        if( searchKeyWord != null){
                            bkSearchKeyWord = searchKeyWord;
                        }

                        // データが無い場合
                        if (listAdapter.getCountInner() < 1) {
                            //
                            // 表示データが無い場合
                            //
                            dispNoItemView(true);
                        }
                        // データがある場合
                        else {
                            // キーワードが変更されている場合は最上部にスクロール
                            if( isKeywordChanged) {
                                // キーワードが変更されている場合
                                if (listAdapter.getCountInner() > 0) {
                                    ((ListView) rootView.findViewById(R.id.mypage_iine_tab_list)).setSelectionAfterHeaderView();
                                }
                            }

                            // Shows the list layout and hides the empty-state layout.
                            dispNoItemView(false);
                        }

                    } catch (Exception e) {
                        Timber.e(e, "SearchFeedV2OnResponse");
                    } finally {
                        // isRequesting is cleared before the possible re-fetch below; otherwise
                        // getData would return at once.
                        isRequesting = false;
                        hideProgressDialog();
                        // Runs only for an outdated response, and fetches with a dialog for the
                        // keyword set meanwhile.
                        if (!requestKeyWord.equals(searchKeyWord)) getData(true);
                    }
                }

                @Override
                public void SearchFeedV2OnException(Exception exception) {
                    Timber.e(exception, "SearchFeedV2OnException");
                    // No retry here; bkSearchKeyWord stays as it was, so an interrupted new search
                    // is repeated from page 0 on the next fetch.
                    isRequesting = false;
                    hideProgressDialog();
                    // エラーダイアログ
                    showError(exception);
                }

                @Override
                public void SearchFeedV2OnMaintenance(BaseResponseBean baseBean) {
                    // Same cleanup as the exception path, then the usage-restriction display from
                    // the base fragment.
                    Timber.d("SearchFeedV2OnMaintenance");
                    isRequesting = false;
                    hideProgressDialog();
                    // 利用制限系を表示
                    showMaintain(baseBean);
                }
            });
            // Execution is asynchronous; the listener above receives exactly one of the three
            // outcomes.
            task.execute(requestBean);

        } catch (Exception e) {
            // Reached only if building or starting the task throws; the callbacks then never run,
            // so the flag and dialog are reset here.
            Timber.e(e, "getData");

            isRequesting = false;
            hideProgressDialog();
        }
    }


    /**
     * 公式フィードデータを検索
     *
     */
    private void getOfficialData(boolean showProgress) {
        // Same steps as getFeedData, using the official search request and response types and
        // sharing all of the same paging state.
        Timber.d("getOfficialData() start  ");

        // リクエスト中は何もしない
        if (isRequesting) return;

        if (searchKeyWord == null) {
            return;
        }

        // 前回の検索キーワードと異なる場合は再取得
        boolean isKeywordChanged = !searchKeyWord.equals(bkSearchKeyWord);

        // 現在の表示データ数
        Integer viewDataCount = listAdapter.getCountInner();

        // 既に全て取得済みの場合
        // キーワードが異なる場合は再取得
        if (!isKeywordChanged) {
            if (totalDataCount == viewDataCount) {
                Timber.d("Already got all data.");
                return;
            }
        }
        // Same page calculation as the feed search, again used only when the keyword is unchanged.
        RenewalUtil.ApiPageNoInfo apiPageNoInfo = RenewalUtil.getRequestPageNo(viewDataCount, totalDataCount, SEARCH_FEED_PAGE_SIZE);

        try {

            // リクエスト開始
            isRequesting = true;

            //-------------------------------
            // リクエスト設定
            //-------------------------------
            // The keyword of this request; a newer keyword searches again when it answers.
            final String requestKeyWord = searchKeyWord;
            SearchOfficialFeedV2RequestBean requestBean = new SearchOfficialFeedV2RequestBean();

            requestBean.setKeyword(searchKeyWord);


            if (!isKeywordChanged) {

                // ページNo
                requestBean.setPage_no(apiPageNoInfo.getPage_no());
            } else {

                requestBean.setPage_no(0);
            }

            // ページサイズ
            requestBean.setPage_size(SEARCH_FEED_PAGE_SIZE);

            //-------------------------------
            // リクエスト実行
            //-------------------------------
            if (showProgress) showProgressDialog();

            SearchOfficialFeedV2Task task = new SearchOfficialFeedV2Task();
            task.set_listener(new SearchOfficialFeedV2TaskListener() {

                @Override
                public void SearchOfficialFeedV2OnResponse(SearchOfficialFeedV2ResponseBean responseBean) {
                    Timber.d("SearchOfficialFeedV2OnResponse");
                    try {
                        // Drops a response for an outdated keyword; the finally block re-fetches
                        // for the current one.
                        if (!requestKeyWord.equals(searchKeyWord)) return;
                        // エラーが無ければレスポンスを取得
                        feed_info[] feedListInfo = responseBean.getData().getFeed_list();

                        List<feed_info> feedInfoList = new ArrayList<>();

                        if (feedListInfo != null && feedListInfo.length > 0) {

                            // arrrayからlistに変換
                            feedInfoList.addAll(Arrays.asList(feedListInfo));
                        }

                        // 前回の検索キーワードと異なる場合は再取得
                        boolean isKeywordChanged = !searchKeyWord.equals(bkSearchKeyWord);

                        if (isKeywordChanged) {

                            boolean isGotAllData;

                            if (feedInfoList.size() > 0) {
                                totalDataCount = responseBean.getData().getTotal_count();
                                // On a new search the offset restarts at the size of the first
                                // page.
                                offset = feedInfoList.size();
                                // 全データを取得済みか判定
                                isGotAllData = totalDataCount > offset;
                            } else {
                                totalDataCount = 0;
                                isGotAllData = false;
                            }
                            // 取得データをセット
                            listAdapter.setData(feedInfoList, isGotAllData);
                        } else {

                            boolean isGotAllData;

                            if (feedInfoList.size() > 0) {
                                // ToTal データを取得
                                totalDataCount = responseBean.getData().getTotal_count();
                                // Adds each appended page to the offset; once it reaches
                                // totalDataCount, scrolling stops asking for more.
                                offset = offset + feedInfoList.size();
                                // 全データを取得済みか判定
                                isGotAllData = totalDataCount > offset;

                                // データが無い場合は全部取得済み
                            } else {
                                // An empty follow-up page fixes the total at the received count.
                                totalDataCount = offset;
                                isGotAllData = false;
                            }

                            // データが無かった場合のみ
                            if (listAdapter.getCountInner() <= 0) {
                                // 取得データをセット
                                listAdapter.setData(feedInfoList, isGotAllData);
                            }
                            // それ以外の場合
                            else {
                                // 取得データを追加
                                listAdapter.addData(feedInfoList, isGotAllData);
                            }
                        }

                        // リスト更新
                        listAdapter.notifyDataSetChanged();

                        if (searchKeyWord != null) {
                            // Records the served keyword so later fetches continue its pages.
                            bkSearchKeyWord = searchKeyWord;
                        }

                        // データが無い場合
                        if (listAdapter.getCountInner() < 1) {
                            //
                            // 表示データが無い場合
                            //
                            dispNoItemView(true);
                        }
                        // データがある場合
                        else {
                            // キーワードが変更されている場合は最上部にスクロール
                            if (isKeywordChanged) {
                                // キーワードが変更されている場合
                                if (listAdapter.getCountInner() > 0) {
                                    ((ListView) rootView.findViewById(R.id.mypage_iine_tab_list)).setSelectionAfterHeaderView();
                                }
                            }

                            dispNoItemView(false);
                        }

                    } catch (Exception e) {
                        Timber.e(e, "SearchFeedV2OnResponse");
                    } finally {
                        isRequesting = false;
                        hideProgressDialog();
                        // isRequesting is already cleared above, so this re-fetch is not blocked.
                        if (!requestKeyWord.equals(searchKeyWord)) getData(true);
                    }
                }

                @Override
                public void SearchOfficialFeedV2OnException(Exception exception) {
                    Timber.e(exception, "SearchOfficialFeedV2OnException");
                    isRequesting = false;
                    hideProgressDialog();
                    // エラーダイアログ
                    showError(exception);
                }

                @Override
                public void SearchOfficialFeedV2OnMaintenance(BaseResponseBean baseBean) {
                    Timber.d("SearchOfficialFeedV2OnMaintenance");
                    isRequesting = false;
                    hideProgressDialog();
                    // 利用制限系を表示
                    showMaintain(baseBean);
                }
            });
            task.execute(requestBean);

        } catch (Exception e) {
            Timber.e(e, "getData");

            isRequesting = false;
            hideProgressDialog();
        }
    }



    /**
     * Called through BaseV4Fragment; it passes the same guards as any fetch, so it does nothing
     * while a request is running or once everything is loaded.
     */
    @Override
    public void getDispData() {
        // データ取得
        getData(true);
    }


    /**
     * データが無い場合の表示切替
     *
     * @param isNoItem 無い場合はtrue
     */
    private void dispNoItemView(boolean isNoItem) {

        // Needs rootView to exist; it toggles the list layout and the no-results layout so that
        // exactly one of them is visible.
        if (isNoItem) {
            //
            // 表示データが無い場合
            //
            rootView.findViewById(R.id.mypage_iine_tab_list_layout).setVisibility(View.GONE);
            rootView.findViewById(R.id.mypage_iine_tab_nolist_layout).setVisibility(View.VISIBLE);

        } else {
            //
            // 表示データがある場合
            //
            rootView.findViewById(R.id.mypage_iine_tab_list_layout).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.mypage_iine_tab_nolist_layout).setVisibility(View.GONE);
        }
    }



    // listのアイテムをクリックした時
    private AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            try {
                // The item comes from the view's own adapter; a failed cast or a null item is
                // caught and logged below.
                feed_info feedInfo = (feed_info) parent.getAdapter().getItem(position);
                // Opens the detail screen only for a positive article number and a non-negative
                // feed type; other items ignore the tap.
                if( feedInfo.getArticle_no() > 0 && feedInfo.getFeed_type() > -1 ) {

                    // 詳細フラグメント取得
                    FanfeedDetailFragment detailFragment = FanfeedDetailFragment.createInstance( feedInfo.getArticle_no(),
                                                                                                 feedInfo.getFeed_type(),
                                                                                                 0, false, false, -1, true);
                    // The host activity is cast to GlobalNaviActivity, which shows the detail
                    // fragment.
                    if (detailFragment != null) {
                        // 詳細画面へ
                        ((GlobalNaviActivity) getActivity()).startMyFragment(detailFragment);
                    }

                }
            } catch( Exception e ){
                Timber.e(e, "listItemClickListener");
            }
        }
    };


    /**
     * リストスクロールイベント
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int i) {
        }

        // Called for every scroll change, so the guards below keep it from sending requests while
        // one is running or all items are in.
        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            try {

                // リクエスト中は何もしない
                if (isRequesting) return;
                // 既に全て取得済みの場合
                if (offset == totalDataCount) return;

                if( totalItemCount < 1 ) return;

                // 最下部までスクロールした場合
                if ((firstVisibleItem + visibleItemCount) >= totalItemCount) {

                    getData(false);
                }
            } catch( Exception e ){
                // The dialog is hidden in case a fetch started by the scroll left it open.
                hideProgressDialog();
                Timber.e( e, "onScroll" );
            }
        }
    };


    /**
     * 検索キーワードを更新
     *
     * @param keyword
     */
    public void updateSearchKeyWord(String keyword) {

        // Clearing bkSearchKeyWord makes the next response count as a new search even for an
        // unchanged keyword. If a request for the same keyword is still running, its response then
        // replaces the list and scrolls to the top, whereas a different keyword is picked up by
        // the re-fetch in the finally block.
        searchKeyWord = keyword;
        bkSearchKeyWord = null;

        // 表示中の場合のみデータ取得
        if( !destroyViewFlag ) {
            // getData returns at once if a request is running.
            getData(true);
        }
        else{
            // 表示中でない場合は再開時取得
            reservedGetDataFlag = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // 保留データを取得
        if( reservedGetDataFlag ){
            // Runs the fetch deferred by updateSearchKeyWord while the view was destroyed; the
            // flag is cleared in either case, so it runs once.
            getData(true);
        }
        reservedGetDataFlag = false;
    }

    @Override
    public void onDestroyView() {
        // rootView is kept for reuse; this flag only routes later keyword updates to onResume.
        super.onDestroyView();

        // View を破棄されたことを保持
        destroyViewFlag = true;
    }
}
