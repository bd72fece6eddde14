/*
 * Shows a paged, pull-to-refresh list of feed entries for one category type (official, user, own,
 * tag or news), fetched page by page through RequestHelper and drawn by NewsRssListInfoAdapter.
 * The two factories store arguments that onCreate reads back. The first page is requested in
 * onActivityCreated, and later pages are requested when the list scrolls to its end. A swipe or a
 * successful delete reloads from offset zero. Every fetch and the delete share the isRequesting
 * flag, so only one request runs at a time and calls made meanwhile are dropped, not queued. Each
 * successful response is mapped to models and handed to setAllModelCycle, which replaces or
 * extends the adapter's list; the host activity must implement OnNewsRssSelectedListener to
 * receive tapped rows.
 */
package com.brinoren.sfs.tenant.module.fanfeed.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.DeleteFCTFeedResponseBean;
import com.brinoren.sfs.libapi.bean.response.FCTMyFeedListResponseBean;
import com.brinoren.sfs.libapi.bean.response.FCTOfficialFeedListResponseBean;
import com.brinoren.sfs.libapi.bean.response.FCTTagFeedListResponseBean;
import com.brinoren.sfs.libapi.bean.response.FCTUserFeedListResponseBean;
import com.brinoren.sfs.libapi.task.listener.DeleteFCTFeedTaskListener;
import com.brinoren.sfs.libapi.task.listener.FCTMyFeedListTaskListener;
import com.brinoren.sfs.libapi.task.listener.FCTOfficialFeedListTaskListener;
import com.brinoren.sfs.libapi.task.listener.FCTTagFeedListTaskListener;
import com.brinoren.sfs.libapi.task.listener.FCTUserFeedListTaskListener;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.common.ui.fragment.BaseFragment;
import com.brinoren.sfs.tenant.module.base.activity.ModuleBaseActivity;
import com.brinoren.sfs.tenant.module.fanfeed.adapter.NewsRssListInfoAdapter;
import com.brinoren.sfs.tenant.module.fanfeed.customview.CustomGridView;
import com.brinoren.sfs.tenant.module.fanfeed.data.FeedCategoryType;
import com.brinoren.sfs.tenant.module.fanfeed.helper.RequestHelper;
import com.brinoren.sfs.tenant.module.fanfeed.helper.ViewHelper;
import com.brinoren.sfs.tenant.module.fanfeed.mapper.FanfeedListInfoModelMapper;
import com.brinoren.sfs.tenant.module.fanfeed.model.FanfeedListInfoModel;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import timber.log.Timber;

/**
 * Row taps arrive through onItemClick, and delete-icon taps from the adapter arrive through
 * onDeleteIconClicked.
 */
public class FeedNewsRssListFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        NewsRssListInfoAdapter.OnClickItemListener {
    public static final String TAG = "FeedNewsRssListFragment";

    /**
     * Bundle keys are prefixed with the fully qualified class name; the factories write them and
     * onCreate reads them back.
     */
    private static final String ARG_PARAM_FEED_LIST_TYPE = FeedNewsRssListFragment.class.getName()
            + ".feed_list_type";

    private static final String ARG_PARAM_ITEM_SEQ = FeedNewsRssListFragment.class.getName()
            + ".item_seq";

    private static final String ARG_PARAM_CATEGORY_ID = FeedNewsRssListFragment.class.getName() + ".category_id";

    private static final String ARG_PARAM_TAB_NM = FeedNewsRssListFragment.class.getName() + ".tab_nm";

    /**
     * フィード関連リクエストのデフォルトレスポンス数
     */
    private static final int DEFAULT_GET_DATA_COUNT = 10;
    /**
     * デフォルトのレスポンス開始位置
     */
    private static final int DEFAULT_GET_DATA_START_NO = 0;

    private int feedHorizontalColumns = 2;

    private OnNewsRssSelectedListener onNewsSelectedListener;

    private CustomGridView gridView;
    private NewsRssListInfoAdapter newsRssListInfoAdapter;
    private ListView newsRssView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Shared guard for all fetches and the delete. It is set just before a request starts and
     * cleared in each of that request's callbacks; while it is true, getDataNext and every request
     * method return at once.
     */
    private boolean isRequesting = false;
    /**
     * Offset of the most recently requested page. It is reset to 0 for the first load, a refresh,
     * the resume reload and after a delete, and getDataNext advances it by count.
     */
    private Integer startNo = DEFAULT_GET_DATA_START_NO;
    private Integer nextStartNo = null;
    /**
     * Page size sent with each request; getDataDefault resets it to 10, and getDataNext restores
     * 10 if it is null.
     */
    private Integer count = DEFAULT_GET_DATA_COUNT;
    private TextView pageTitle;

    /**
     * Stays -1, the default onCreate reads it with, unless createTagInstance built the fragment;
     * any other value forces the TAG type.
     */
    private Integer argItemSeq = null;
    private String argTabNm = null;

    /**
     * Read with a default of -1 when the bundle has no category id, as for tag instances; it only
     * reaches the official feed request used for OFFICIAL and NEWSRSS.
     */
    private Integer argCategoryId = -1;
    /**
     * お知らせの取得種別
     */
    private FeedCategoryType argFeedCategoryType;

    /**
     * Set in onDestroyView and not cleared anywhere in this class; onResume uses it to decide
     * whether to reload.
     */
    private boolean isDestroy = false;

    /**
     * Builds a list fragment for the given type, category id and tab title. No item seq is stored,
     * so onCreate falls back to -1 and takes the type from the bundle; passing TAG here therefore
     * sends tag requests with item seq -1.
     */
    public static FeedNewsRssListFragment createNewInstance(FeedCategoryType feedListType, int category_id, String tab_nm) {
        FeedNewsRssListFragment fragment = new FeedNewsRssListFragment();

        Bundle arguments = new Bundle();
        arguments.putSerializable(ARG_PARAM_FEED_LIST_TYPE, feedListType);
        arguments.putInt(ARG_PARAM_CATEGORY_ID, category_id);
        arguments.putString(ARG_PARAM_TAB_NM, tab_nm);
        fragment.setArguments(arguments);

        return fragment;
    }

    /**
     * Builds a tag-list fragment. A null or negative item seq throws IllegalArgumentException,
     * while 0 is accepted; no tab name is stored, so the page title is later set from a null
     * string.
     */
    public static FeedNewsRssListFragment createTagInstance(Integer itemSeq) {
        if (itemSeq == null || itemSeq < 0) {
            throw new IllegalArgumentException("hash_tag_nm must not be empty.");
        }
        FeedNewsRssListFragment fragment = new FeedNewsRssListFragment();

        Bundle arguments = new Bundle();
        arguments.putSerializable(ARG_PARAM_FEED_LIST_TYPE, FeedCategoryType.TAG);
        arguments.putInt(ARG_PARAM_ITEM_SEQ, itemSeq);
        fragment.setArguments(arguments);

        return fragment;
    }



    /**
     * Fails fast with IllegalStateException when the host activity does not implement
     * OnNewsRssSelectedListener; otherwise keeps the activity as the target for row taps.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (!(activity instanceof OnNewsRssSelectedListener)) {
            throw new IllegalStateException(String.format("%s must be implemented OnFeedSelectedListener",
                    activity.getClass().getSimpleName()));
        }
        this.onNewsSelectedListener = (OnNewsRssSelectedListener) activity;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Resolves the list type. Any item seq other than -1 in the arguments means TAG, whatever type
     * was stored; otherwise the stored type is used. For example, createNewInstance(OFFICIAL, 5,
     * "News") yields OFFICIAL with category 5 and item seq -1.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            argItemSeq = getArguments().getInt(ARG_PARAM_ITEM_SEQ,-1);
            if (argItemSeq != null && argItemSeq != -1) {
                argFeedCategoryType = FeedCategoryType.TAG;
            } else {
                argFeedCategoryType = (FeedCategoryType) getArguments().getSerializable(ARG_PARAM_FEED_LIST_TYPE);
            }
            argTabNm = getArguments().getString(ARG_PARAM_TAB_NM);
            argCategoryId = getArguments().getInt(ARG_PARAM_CATEGORY_ID, -1);

        }
        setHasOptionsMenu(true);
    }

    /**
     * Inflates the layout and sets the tab name as the title. The adapter starts from an empty
     * list, so the first response adds to it through addItemList instead of creating a new
     * adapter.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Timber.d("onCreateView");

        final View view = inflater.inflate(R.layout.fragment_module_fanfeed_news_rss_list, container, false);

        pageTitle = (TextView) view.findViewById(R.id.page_title);
        pageTitle.setText(argTabNm);
        this.newsRssView = (ListView) view.findViewById(R.id.news_rss_view);
        this.newsRssListInfoAdapter = new NewsRssListInfoAdapter(getActivity(), new ArrayList<>(),
                this, argFeedCategoryType, ((TenantApplication) getActivity().getApplication()).getRequestQueue());

        this.newsRssView.setAdapter(this.newsRssListInfoAdapter);
        this.newsRssView.setOnItemClickListener(this);
        this.newsRssView.setOnScrollListener(new AbsListView.OnScrollListener() {

            // Kept between scroll events: each call passes the stored value to ViewHelper and
            // stores what the helper returns.
            private int preLast = -1;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                preLast = ViewHelper.callbackScrollEndIfNeeded(preLast, view, firstVisibleItem, visibleItemCount,
                        totalItemCount, new ViewHelper.OnScrollEndListener() {

                            @Override
                            public void onScrollEnd() {

                                // Requests the next page; getDataNext ignores the call while a
                                // request runs, so repeated end events during loading add no
                                // offsets.
                                getDataNext();
                            }
                        });
            }
        });

        // Looked up here because onViewCreated, which runs after this method returns, attaches the
        // refresh listener to this field.
        this.swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_news_rss_list);



        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Marks the view as torn down, so the next onResume reloads the first page into the new
        // view.
        isDestroy = true;
    }

    /**
     * {@link ViewTreeObserver#removeGlobalOnLayoutListener(ViewTreeObserver.OnGlobalLayoutListener)}
     * {@link ViewTreeObserver#removeOnGlobalLayoutListener(ViewTreeObserver.OnGlobalLayoutListener)}
     * のAPIレベル別ラップ
     */
    @SuppressLint("NewApi")
    public static void removeGlobalOnLayoutListener(ViewTreeObserver observer,
                                                    ViewTreeObserver.OnGlobalLayoutListener listener) {

        // A null observer makes the call a no-op.
        if (observer == null) {
            return;
        }

        // Below API 16 (JELLY_BEAN) only the older-named method exists, so the SDK check picks the
        // call; the lint suppression covers the newer method's API level.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
            observer.removeGlobalOnLayoutListener(listener);
        else
            observer.removeOnGlobalLayoutListener(listener);
    }

    /**
     * Initial load: offset 0, page size 10, clearing the list first, using the type, item seq and
     * category resolved in onCreate.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // eagerly load first data
        getData(argFeedCategoryType, startNo, count, argItemSeq, argCategoryId);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A swipe reloads from offset zero through getDataDefault, which also scrolls back to the
        // top once the response arrives; the fetch callbacks stop the spinner.
        this.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                getDataDefault();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // After the view was destroyed, resuming reloads page one. isRequesting is forced to false
        // first, so a request still running from before the teardown cannot make the guard drop
        // this reload. Because isDestroy stays true, every later resume does the same.
        if (isDestroy) {
            startNo = DEFAULT_GET_DATA_START_NO;
            isRequesting = false;
            getData(argFeedCategoryType, startNo, count, argItemSeq, argCategoryId);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The position indexes the adapter's current list, and the model found there goes to the
        // host activity.
        FanfeedListInfoModel info = this.newsRssListInfoAdapter.getItemAtPosition(position);
        if (this.onNewsSelectedListener != null) {
            this.onNewsSelectedListener.onNewsRssSelected(info);
        }
    }

    /**
     * Asks for confirmation before deleting; only the positive button runs deleteMyFeed. articleNo
     * is final because the dialog listener captures it.
     */
    @Override
    public void onDeleteIconClicked(final int articleNo) {
        Timber.d("onDeleteIconClicked: %d", articleNo);

        showConfirmDialog(getString(R.string.fanfeed_confirm_delete_feed_yes),
                getString(R.string.fanfeed_confirm_delete_feed_title),
                getString(R.string.fanfeed_confirm_delete_feed_message),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        deleteMyFeed(articleNo);
                    }
                });
    }

    /**
     * フィードリスト取得
     *
     * @param startNo
     * @param count
     */
    private void getData(FeedCategoryType feedListType, Integer startNo, Integer count,
                         Integer itemSeq, Integer category_id) {
        // Shortest overload: clears the list before adding results and passes no completion
        // callback.
        getData(feedListType, startNo,  count ,itemSeq, category_id, true);
    }

    /**
     * 個別フィードリスト取得
     *
     * @param feedListType
     * @param startNo
     * @param count
     * @param addBeforeClear
     */
    private void getData(FeedCategoryType feedListType, Integer startNo, Integer count,
                         Integer itemSeq, Integer category_id, boolean addBeforeClear) {
        // Middle overload: keeps the caller's clear flag and passes no completion callback.
        getData(feedListType, startNo, count , itemSeq,category_id, addBeforeClear, null);
    }

    /**
     * 個別フィードリスト取得
     *
     * @param feedListType
     * @param startNo
     * @param count
     * @param addBeforeClear
     * @param onGetFeedCompletedCallback
     */
    private void getData(FeedCategoryType feedListType, Integer startNo, Integer count,
                         Integer itemSeq, Integer category_id, boolean addBeforeClear,
                         OnGetFeedCompletedCallback onGetFeedCompletedCallback) {
        Timber.d("getData: type=%s, startNo=%d, count=%d, itemSeq=%d, addBeforeClear=%s", feedListType, startNo, count, itemSeq, addBeforeClear);

        // Dispatches by type. OFFICIAL and NEWSRSS both use the official feed request with the
        // category id, only TAG uses itemSeq, and USER and SELF use neither. A null type throws
        // NullPointerException at this switch.
        switch (feedListType) {
            case OFFICIAL:
                getOfficialFeedListData(startNo, count, category_id,
                        addBeforeClear, onGetFeedCompletedCallback);
                break;
            case USER:
                getUserFeedListData(startNo, count,
                        addBeforeClear, onGetFeedCompletedCallback);
                break;
            case SELF:
                getMyFeedListData(startNo, count,
                        addBeforeClear, onGetFeedCompletedCallback);
                break;
            case TAG:
                getTagFeedListData(startNo, count,
                        itemSeq,
                        addBeforeClear, onGetFeedCompletedCallback);
                break;
            case NEWSRSS:
                getOfficialFeedListData(startNo, count, category_id,
                        addBeforeClear, onGetFeedCompletedCallback);
                break;
        }
    }

    /**
     * リフレッシュ時の再取得
     */
    private void getDataDefault() {
        // Both offset and page size are reset, so a refresh after any amount of scrolling asks for
        // entries 0 to 9 again and replaces the list.
        startNo = DEFAULT_GET_DATA_START_NO;
        count = DEFAULT_GET_DATA_COUNT;
        getData(argFeedCategoryType, startNo, count, argItemSeq, argCategoryId,
                true, new OnGetFeedCompletedCallback() {

                    @Override
                    public void onCompleted() {
                        Timber.d("onCompleted");

                        // Runs only after a successful response, since the exception and
                        // maintenance paths never call the completion callback.
                        newsRssView.smoothScrollToPosition(0);
                    }
                });
    }

    /**
     * スクロール時に次のレコード郡を取得していく
     * {@link AbsListView.OnScrollListener}
     */
    private void getDataNext() {
        // Restores the page size before the offset arithmetic below, which would fail on a null
        // count.
        if (count == null) {
            count = DEFAULT_GET_DATA_COUNT;
        }
        // Advances the offset by one page before requesting, e.g. startNo 0 and count 10 give 10,
        // then 20; a null startNo starts at count. Nothing advances while a request is running.
        if (isRequesting) {
            return;
        }
        startNo = startNo == null ? count : startNo + count;
        Timber.d("getDataNext: startNo=%d, count=%d", startNo, count);
        // Passes false so the new page is appended to what is shown rather than replacing it.
        getData(argFeedCategoryType, startNo, count, argItemSeq, argCategoryId, false);
    }

    /**
     * 運用からのお知らせリストの取得
     *
     * @param startNo
     * @param count
     */
    private void getOfficialFeedListData(Integer startNo, Integer count,
                                         Integer category_id, boolean addBeforeClear,
                                         final OnGetFeedCompletedCallback onGetFeedCompletedCallback) {
        Timber.d("getOfficialFeedListData: startNo=%d, count=%d, isRequesting=%s", startNo, count, isRequesting);

        // Drops the call while any fetch or the delete is still running.
        if (this.isRequesting) {
            return;
        }

        // Resolved before the request starts and captured, so the response callback can pass it to
        // the mapper without reading resources again.
        final String defaultNickname = getString(R.string.fanfeed_owner_nickname);

        this.isRequesting = true;
        RequestHelper.requestFCTOfficialFeedList(startNo, count, category_id, new FCTOfficialFeedListTaskListener() {

            @Override
            public void FCTOfficialFeedListOnResponse(FCTOfficialFeedListResponseBean responseBean) {
                Timber.d("FCTOfficialFeedListOnResponse");

                // A missing data block or list leaves the adapter untouched, but the flag reset,
                // callback and spinner stop below still run.
                if (responseBean.getData() != null && responseBean.getData().getFanfeed_list_info() != null) {
                    FeedNewsRssListFragment.this.setAllModelCycle(
                            FanfeedListInfoModelMapper.transformList(defaultNickname, responseBean.getData().getFanfeed_list_info()),
                            addBeforeClear);
                }

                // Cleared before the callback, so a callback that starts another load is not
                // dropped by the guard.
                FeedNewsRssListFragment.this.isRequesting = false;
                if (onGetFeedCompletedCallback != null) {
                    onGetFeedCompletedCallback.onCompleted();
                }

                // Stops the refresh spinner whether or not any entries arrived.
                FeedNewsRssListFragment.this.swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void FCTOfficialFeedListOnException(Exception e) {
                // Reports through the host activity cast to ModuleBaseActivity. Any exception
                // inside the block is printed and swallowed, so statements after a throwing one do
                // not run.
                try {
                    Timber.e(e, "FCTOfficialFeedListOnException");
                    ((ModuleBaseActivity) getActivity()).showError(e);
                    FeedNewsRssListFragment.this.isRequesting = false;
                    FeedNewsRssListFragment.this.swipeRefreshLayout.setRefreshing(false);
                } catch (Exception ex) {
                    // ignore exception
                    ex.printStackTrace();
                }
            }

            // A maintenance reply is shown by the host activity, followed by the same flag and
            // spinner resets as for errors.
            @Override
            public void FCTOfficialFeedListOnMentenance(BaseResponseBean responseBean) {
                try {
                    Timber.d("FCTOfficialFeedListOnMentenance");
                    ((ModuleBaseActivity) getActivity()).showMaintain(responseBean);
                    FeedNewsRssListFragment.this.isRequesting = false;
                    FeedNewsRssListFragment.this.swipeRefreshLayout.setRefreshing(false);
                } catch (Exception e) {
                    // ignore exception
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * ユーザーからのお知らせリストの取得
     * @param startNo
     * @param count
     * @param addBeforeClear
     * @param onGetFeedCompletedCallback
     */
    private void getUserFeedListData(Integer startNo, Integer count, boolean addBeforeClear,
                                     final OnGetFeedCompletedCallback onGetFeedCompletedCallback) {
        // Same guard, mapping and reset sequence as the official fetch, with neither a category
        // nor an item seq in the request.
        Timber.d("getUserFeedListData: startNo=%d, count=%d, isRequesting=%s", startNo, count, isRequesting);

        if (this.isRequesting) {
            return;
        }

        final String defaultNickname = getString(R.string.fanfeed_owner_nickname);

        this.isRequesting = true;
        RequestHelper.requestFCTUserFeedList(startNo, count, new FCTUserFeedListTaskListener() {

            @Override
            public void FCTUserFeedListOnResponse(FCTUserFeedListResponseBean responseBean) {
                Timber.d("FCTUserFeedListOnResponse");

                if (responseBean.getData() != null && responseBean.getData().getFanfeed_list_info() != null) {
                    FeedNewsRssListFragment.this.setAllModelCycle(
                            FanfeedListInfoModelMapper.transformList(defaultNickname, responseBean.getData().getFanfeed_list_info()),
                            addBeforeClear);
                }

                FeedNewsRssListFragment.this.isRequesting = false;
                if (onGetFeedCompletedCallback != null) {
                    onGetFeedCompletedCallback.onCompleted();
                }

                FeedNewsRssListFragment.this.swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void FCTUserFeedListOnException(Exception e) {
                try {
                    Timber.e(e, "FCTUserFeedListOnException");
                    // Unlike the other requests, errors and maintenance replies here go through
                    // this fragment's own showError and showMaintain instead of the host activity
                    // cast.
                    showError(e);
                    FeedNewsRssListFragment.this.isRequesting = false;
                    FeedNewsRssListFragment.this.swipeRefreshLayout.setRefreshing(false);
                } catch (Exception ex) {
                    // ignore exception
                    ex.printStackTrace();
                }
            }

            @Override
            public void FCTUserFeedListOnMentenance(BaseResponseBean responseBean) {
                try {
                    Timber.d("FCTUserFeedListOnMentenance");
                    showMaintain(responseBean);
                    FeedNewsRssListFragment.this.isRequesting = false;
                    FeedNewsRssListFragment.this.swipeRefreshLayout.setRefreshing(false);
                } catch (Exception e) {
                    // ignore exception
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 自分のフィードリストの取得
     *
     * @param startNo
     * @param count
     */
    private void getMyFeedListData(Integer startNo, Integer count, boolean addBeforeClear,
                                   final OnGetFeedCompletedCallback onGetFeedCompletedCallback) {
        Timber.d("getMyFeedListData: startNo=%d, count=%d, isRequesting=%s", startNo, count, isRequesting);

        if (this.isRequesting) {
            return;
        }

        final String defaultNickname = getString(R.string.fanfeed_owner_nickname);

        this.isRequesting = true;
        // The third argument is a fixed 0; paging values come from the caller as for the other
        // feeds.
        RequestHelper.requestFCTMyFeedList(startNo, count, 0, new FCTMyFeedListTaskListener() {

            @Override
            public void FCTMyFeedListOnResponse(FCTMyFeedListResponseBean responseBean) {
                Timber.d("FCTMyFeedListOnResponse");

                if (responseBean.getData() != null && responseBean.getData().getFanfeed_list_info() != null) {
                    FeedNewsRssListFragment.this.setAllModelCycle(
                            FanfeedListInfoModelMapper.transformList(defaultNickname, responseBean.getData().getFanfeed_list_info()),
                            addBeforeClear);
                }

                FeedNewsRssListFragment.this.isRequesting = false;
                if (onGetFeedCompletedCallback != null) {
                    onGetFeedCompletedCallback.onCompleted();
                }

                FeedNewsRssListFragment.this.swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void FCTMyFeedListOnException(Exception e) {
                try {
                    Timber.e(e, "FCTMyFeedListOnException");
                    ((ModuleBaseActivity) FeedNewsRssListFragment.this.getActivity()).showError(e);
                    FeedNewsRssListFragment.this.isRequesting = false;
                    FeedNewsRssListFragment.this.swipeRefreshLayout.setRefreshing(false);
                } catch (Exception ex) {
                    // ignore exception
                    ex.printStackTrace();
                }
            }

            @Override
            public void FCTMyFeedListOnMentenance(BaseResponseBean responseBean) {
                try {
                    Timber.d("FCTMyFeedListOnMentenance");
                    ((ModuleBaseActivity) FeedNewsRssListFragment.this.getActivity()).showMaintain(responseBean);
                    FeedNewsRssListFragment.this.isRequesting = false;
                    FeedNewsRssListFragment.this.swipeRefreshLayout.setRefreshing(false);
                } catch (Exception e) {
                    // ignore exception
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * タグ指定でのフィードリストの取得
     *
     * @param startNo
     * @param count
     * @param itemSeq
     */
    private void getTagFeedListData(Integer startNo, Integer count, Integer itemSeq,
                                    boolean addBeforeClear, final OnGetFeedCompletedCallback onGetFeedCompletedCallback) {
        Timber.d("getTagFeedListData: startNo=%d, count=%d, itemSeq=%d, isRequesting=%s", startNo, count, itemSeq, isRequesting);

        if (this.isRequesting) {
            return;
        }

        final String defaultNickname = getString(R.string.fanfeed_owner_nickname);

        this.isRequesting = true;
        // Filters by itemSeq, which is the value stored by createTagInstance.
        RequestHelper.requestFCTTagFeedList(startNo, count, itemSeq, new FCTTagFeedListTaskListener() {

            @Override
            public void FCTTagFeedListOnResponse(FCTTagFeedListResponseBean responseBean) {
                Timber.d("FCTTagFeedListOnResponse");

                if (responseBean.getData() != null && responseBean.getData().getFanfeed_list_info() != null) {
                    FeedNewsRssListFragment.this.setAllModelCycle(
                            FanfeedListInfoModelMapper.transformList(defaultNickname, responseBean.getData().getFanfeed_list_info()),
                            addBeforeClear);
                }

                FeedNewsRssListFragment.this.isRequesting = false;
                if (onGetFeedCompletedCallback != null) {
                    onGetFeedCompletedCallback.onCompleted();
                }

                FeedNewsRssListFragment.this.swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void FCTTagFeedListOnException(Exception e) {
                try {
                    Timber.e(e, "FCTTagFeedListOnException");
                    ((ModuleBaseActivity) FeedNewsRssListFragment.this.getActivity()).showError(e);
                    FeedNewsRssListFragment.this.isRequesting = false;
                    FeedNewsRssListFragment.this.swipeRefreshLayout.setRefreshing(false);
                } catch (Exception ex) {
                    // ignore exception
                    ex.printStackTrace();
                }
            }

            @Override
            public void FCTTagFeedListOnMentenance(BaseResponseBean responseBean) {
                try {
                    Timber.d("FCTTagFeedListOnMentenance");
                    ((ModuleBaseActivity) FeedNewsRssListFragment.this.getActivity()).showMaintain(responseBean);
                    FeedNewsRssListFragment.this.isRequesting = false;
                    FeedNewsRssListFragment.this.swipeRefreshLayout.setRefreshing(false);
                } catch (Exception e) {
                    // ignore exception
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 自分のフィードリストの削除
     *
     * @param articleNo
     */
    private void deleteMyFeed(final int articleNo) {
        Timber.d("deleteMyFeed: articleNo=%d, isRequesting=%s", articleNo, isRequesting);

        // Shares the fetch guard, so a delete confirmed while a page is loading is dropped, and no
        // page can load until a delete callback clears the flag.
        if (this.isRequesting) {
            return;
        }

        this.isRequesting = true;
        RequestHelper.requestDeleteFCTFeedRequestBean(articleNo, new DeleteFCTFeedTaskListener() {

            @Override
            public void deleteFCTFeedOnResponse(DeleteFCTFeedResponseBean baseResponseBean) {
                Timber.d("deleteFCTFeedOnResponse");

                // The success alert appears before the reload starts.
                showAlert(getString(R.string.fanfeed_delete_feed_succeeded_message));

                // release the request flag first so the reload is not skipped
                FeedNewsRssListFragment.this.isRequesting = false;
                // Reloads from the first page and clears the list first, so paging restarts from
                // the top.
                startNo = DEFAULT_GET_DATA_START_NO;
                getData(argFeedCategoryType, startNo, count, argItemSeq, argCategoryId);
                // Stops any running spinner now; the reload started above stops it again when its
                // own response arrives.
                FeedNewsRssListFragment.this.swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void deleteFCTFeedOnException(Exception e) {
                try {
                    // Errors and maintenance replies leave the list unchanged and only reset the
                    // flag and the spinner.
                    Timber.e(e, "deleteFCTFeedOnResponse");
                    ((ModuleBaseActivity) FeedNewsRssListFragment.this.getActivity()).showError(e);
                    FeedNewsRssListFragment.this.isRequesting = false;
                    FeedNewsRssListFragment.this.swipeRefreshLayout.setRefreshing(false);
                } catch (Exception ex) {
                    // ignore exception
                    ex.printStackTrace();
                }
            }

            @Override
            public void deleteFCTFeedOnMentenance(BaseResponseBean responseBean) {
                try {
                    Timber.d("deleteFCTFeedOnMentenance");
                    ((ModuleBaseActivity) FeedNewsRssListFragment.this.getActivity()).showMaintain(responseBean);
                    FeedNewsRssListFragment.this.isRequesting = false;
                    FeedNewsRssListFragment.this.swipeRefreshLayout.setRefreshing(false);
                } catch (Exception e) {
                    // ignore exception
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * フィードリストの上限値を算出してデータのセット
     *
     * @param newFeedList
     * @param addBeforeClear
     */
    private void setAllModelCycle(@NonNull List<FanfeedListInfoModel> newFeedList, boolean addBeforeClear) {
        Timber.d("setAllModelCycle: %s, %d, %s", newFeedList, newFeedList.size(), addBeforeClear);

        // An empty page changes nothing, even when addBeforeClear is true, so a refresh that
        // returns no entries leaves the old list showing.
        if (newFeedList.size() == 0) {
            return;
        }

        // カウント追加
        nextStartNo = startNo + newFeedList.size();

        // 日付
        Date now = new Date(System.currentTimeMillis());

        // Results arriving after the fragment is detached are dropped before the adapter is
        // touched.
        if (getActivity() == null) {
            return;
        }

        // When no adapter exists, the new list becomes the adapter's data directly and
        // addBeforeClear has no effect; otherwise the adapter clears-then-adds or appends
        // according to the flag. Both paths give the adapter one shared timestamp for this batch.
        if (this.newsRssListInfoAdapter == null) {
            this.newsRssListInfoAdapter = new NewsRssListInfoAdapter(getActivity(), newFeedList,
                    this, argFeedCategoryType, ((TenantApplication) getActivity().getApplication()).getRequestQueue());
            this.newsRssListInfoAdapter.setNow(now);
            this.newsRssView.setAdapter(this.newsRssListInfoAdapter);
        } else {
            this.newsRssListInfoAdapter.setNow(now);
            this.newsRssListInfoAdapter.addItemList(newFeedList, addBeforeClear);
        }
    }

    /**
     * 削除処理の確認ダイアログを表示
     *
     * @param positiveText
     * @param title
     * @param message
     * @param listener
     */
    private void showConfirmDialog(String positiveText, String title, String message,
                                   DialogInterface.OnClickListener listener) {
        // A new dialog is built with the activity as context on each call; the negative button has
        // a null listener, so it only dismisses the dialog.
        new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveText, listener)
                .setNegativeButton(R.string.fanfeed_confirm_no, null)
                .create().show();
    }

    /**
     * ソート
     */
    class FeedTagListComparator implements Comparator<FanfeedListInfoModel> {

        /**
         * Orders by display order ascending with negative orders last; for example 3, -1, 1 sorts
         * as 1, 3, -1. When the first value is negative, the result is 1 even if the second is
         * negative too.
         */
        @Override
        public int compare(FanfeedListInfoModel _this, FanfeedListInfoModel _t1) {
            if (_this.getDispOrder() < 0) return 1;
            if (_t1.getDispOrder() < 0) return -1;
            if (_this.getDispOrder() == _t1.getDispOrder()) return 0;

            return _this.getDispOrder() < _t1.getDispOrder() ? -1 : 1;
        }
    }

    /**
     * Implemented by the host activity, as enforced in onAttach; called with the tapped model on
     * each row tap.
     */
    public interface OnNewsRssSelectedListener {
        void onNewsRssSelected(FanfeedListInfoModel info);
    }

    /**
     * Called only after a successful list response, once the request flag is cleared; error and
     * maintenance replies skip it.
     */
    public interface OnGetFeedCompletedCallback {
        void onCompleted();
    }
}
