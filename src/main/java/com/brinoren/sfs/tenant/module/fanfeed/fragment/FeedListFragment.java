/*
 * Shows one paged, two-column feed list, with the source chosen by a FeedCategoryType (official,
 * user, self, tag, favorite, or another member). The list can be loaded fresh, extended at the
 * bottom of the scroll, or reloaded by pull-to-refresh. Factory methods put arguments in a Bundle,
 * onCreate reads them, and onActivityCreated makes the first request. All loads go through one
 * getData dispatcher to a per-type RequestHelper call. Each response callback maps the beans to
 * models and passes them to setAllModelCycle, which advances nextStartNo and feeds the adapter.
 * One isRequesting flag allows only one request at a time, and that includes deletes.
 */
package com.brinoren.sfs.tenant.module.fanfeed.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.DeleteFCTFeedResponseBean;
import com.brinoren.sfs.libapi.bean.response.FCTFavoriteFeedListResponseBean;
import com.brinoren.sfs.libapi.bean.response.FCTMyFeedListResponseBean;
import com.brinoren.sfs.libapi.bean.response.FCTOfficialFeedListResponseBean;
import com.brinoren.sfs.libapi.bean.response.FCTTagFeedListResponseBean;
import com.brinoren.sfs.libapi.bean.response.FCTUserFeedListResponseBean;
import com.brinoren.sfs.libapi.task.listener.DeleteFCTFeedTaskListener;
import com.brinoren.sfs.libapi.task.listener.FCTFavoriteFeedListTaskListener;
import com.brinoren.sfs.libapi.task.listener.FCTMyFeedListTaskListener;
import com.brinoren.sfs.libapi.task.listener.FCTOfficialFeedListTaskListener;
import com.brinoren.sfs.libapi.task.listener.FCTTagFeedListTaskListener;
import com.brinoren.sfs.libapi.task.listener.FCTUserFeedListTaskListener;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.common.ui.fragment.BaseFragment;
import com.brinoren.sfs.tenant.module.base.activity.ModuleBaseActivity;
import com.brinoren.sfs.tenant.module.fanfeed.adapter.FeedListInfoAdapter;
import com.brinoren.sfs.tenant.module.fanfeed.customview.FeedSwipeRefreshLayout;
import com.brinoren.sfs.tenant.module.fanfeed.data.FeedCategoryType;
import com.brinoren.sfs.tenant.module.fanfeed.helper.RequestHelper;
import com.brinoren.sfs.tenant.module.fanfeed.mapper.FanfeedListInfoModelMapper;
import com.brinoren.sfs.tenant.module.fanfeed.model.FanfeedListInfoModel;
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import timber.log.Timber;

/**
 * Implements the adapter's click callbacks and the observable scroll callbacks itself, then passes
 * the results on to the host activity through the three listener interfaces declared below.
 */
public class FeedListFragment extends BaseFragment
        implements FeedListInfoAdapter.OnClickItemListener, FeedListInfoAdapter.OnProfileClickListener, ObservableScrollViewCallbacks {

    public static final String TAG = "FeedListFragment";
    // private definitions
    private static final String ARG_PARAM_FEED_LIST_TYPE = FeedListFragment.class.getName() + ".feed_list_type";
    /**
     * The item sequence is read back with a default of -1, so any other stored value switches the
     * fragment to tag mode whatever list type was stored.
     */
    private static final String ARG_PARAM_ITEM_SEQ = FeedListFragment.class.getName() + ".item_seq";
    private static final String ARG_PARAM_HEADER_VIEW_HEIGHT = FeedListFragment.class.getName() + ".header_view_height";
    private static final String ARG_PARAM_TAB_NM = FeedListFragment.class.getName() + ".tab_nm";
    private static final String ARG_PARAM_MEMBERSHIP_ID = FeedListFragment.class.getName() + ".membership_id";
    private static final String ARG_PARAM_CATGORY_ID = FeedListFragment.class.getName() + ".category_id";
    /**
     * Paging starts at offset 0 and asks for 10 entries per request; getDataDefault restores both
     * values before a fresh load.
     */
    private static final int DEFAULT_GET_DATA_START_NO = 0;
    private static final int DEFAULT_GET_DATA_COUNT = 10;
    private int feedHorizontalColumns = 2;
    private FeedListInfoAdapter feedListInfoAdapter;
    private ObservableRecyclerView feedRecyclerView;
    private FeedSwipeRefreshLayout swipeRefreshLayout;
    private FeedSwipeRefreshLayout swipeRefreshLayoutNoData;
    /**
     * One guard shared by every fetch and by deleteMyFeed: each of them returns at once while it
     * is true, and each response, exception or maintenance callback sets it back to false.
     */
    private boolean isRequesting = false;
    /**
     * startNo is the offset of the request being made; setAllModelCycle reads it to work out
     * nextStartNo, so it must not change while a request is in flight.
     */
    private Integer startNo = DEFAULT_GET_DATA_START_NO;
    /**
     * Offset for the next bottom-of-list load. It is set only by a non-empty response, so an empty
     * page leaves it unchanged.
     */
    private Integer nextStartNo = null;
    /**
     * Page size sent with each request; getDataNext puts the default back if this is null.
     */
    private Integer count = DEFAULT_GET_DATA_COUNT;
    /**
     * Stays null until onCreate reads the arguments, then holds the stored sequence or -1.
     */
    private Integer argItemSeq = null;
    /**
     * A non-zero value hides the vertical scrollbar and is also handed to the adapter.
     */
    private Integer headerViewHeight = 0;
    private String argTabNm = null;
    /**
     * If the arguments omit them, these become 0 and -1 in onCreate, the same values deleteMyFeed
     * passes when it reloads.
     */
    private Integer argMembershipId = 0;
    private Integer argCategoryId = -1;
    /**
     * Set in onDestroyView so that the next onResume, after the view is recreated, knows to reload
     * the list.
     */
    private boolean isDestroy = false;
    /**
     * Feed表示データタイプ
     */
    private FeedCategoryType argFeedCategoryType;

    /**
     * Builds a list with a header height and no membership, category or item sequence, so onCreate
     * reads those as 0, -1 and -1.
     */
    public static FeedListFragment createNewInstance(
            FeedCategoryType feedCategoryType, String tabNm, int headerViewHeight) {
        FeedListFragment fragment = new FeedListFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM_FEED_LIST_TYPE, feedCategoryType);
        args.putInt(ARG_PARAM_HEADER_VIEW_HEIGHT, headerViewHeight);
        args.putString(ARG_PARAM_TAB_NM, tabNm);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds a category-filtered list; the category id only matters for OFFICIAL, the one branch
     * of getData that forwards it. No header height is stored, so it reads as 0 and the scrollbar
     * stays on.
     */
    public static FeedListFragment createNewInstance(
            FeedCategoryType feedCategoryType, Integer categoryId, String tabNm) {
        FeedListFragment fragment = new FeedListFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM_FEED_LIST_TYPE, feedCategoryType);
        args.putInt(ARG_PARAM_CATGORY_ID, categoryId);
        args.putString(ARG_PARAM_TAB_NM, tabNm);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Like the first factory, but also stores the member id that the OTHER branch passes to the
     * member feed request.
     */
    public static FeedListFragment createNewInstance(
            FeedCategoryType feedCategoryType, String tabNm, int headerViewHeight, int membershipId) {
        FeedListFragment fragment = new FeedListFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM_FEED_LIST_TYPE, feedCategoryType);
        args.putInt(ARG_PARAM_HEADER_VIEW_HEIGHT, headerViewHeight);
        args.putString(ARG_PARAM_TAB_NM, tabNm);
        args.putInt(ARG_PARAM_MEMBERSHIP_ID, membershipId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds a TAG list for an item sequence. The type is stored explicitly, so a sequence of -1
     * still ends up as TAG after onCreate falls back to the stored type.
     */
    public static FeedListFragment createTagInstance(Integer itemSeq, String tabNm) {
        // Rejects null and any value below -1; -1 itself is accepted.
        if (null == itemSeq || itemSeq < -1) {
            throw new IllegalArgumentException("hash_tag_nm must not be empty.");
        }
        FeedListFragment fragment = new FeedListFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM_FEED_LIST_TYPE, FeedCategoryType.TAG);
        args.putInt(ARG_PARAM_ITEM_SEQ, itemSeq);
        args.putString(ARG_PARAM_TAB_NM, tabNm);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores only the SELF type. The tab name is null, so onCreateView hides the title and its
     * divider.
     */
    public static FeedListFragment createMyInstance() {
        FeedListFragment fragment = new FeedListFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM_FEED_LIST_TYPE, FeedCategoryType.SELF);
        fragment.setArguments(args);
        return fragment;
    }

    //外部オブジェクト宣言
    private OnFeedSelectedListener onFeedSelectedListener;
    /**
     * Set in onAttach; the profile and scroll listeners stay null when the activity does not
     * implement them, and every use checks for null first.
     */
    private OnProfileSelectedListener onProfileSelectedListenr;
    private OnScrollChangedListener onScrollChangedListener;
    private TextView pageTitle;

    /**
     * Passes the scroll offset and both flags from the observable RecyclerView on to the activity,
     * if it listens.
     */
    @Override
    public void onScrollChanged(int scrollY, boolean b, boolean b1) {
        if (null != onScrollChangedListener) {
            onScrollChangedListener.onScrollChanged(scrollY, b, b1);
        }
    }

    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {

    }

    /**
     * 新たなフィードが選択されたことをNotifyするためのインタフェース
     */
    public interface OnFeedSelectedListener {
        void onFeedSelected(FanfeedListInfoModel fanfeedListInfoModel);
    }

    /**
     * 新たなプロフィールが選択されたことをNotifyするためのインタフェース
     */
    public interface OnProfileSelectedListener {
        void onProfileSelected(FanfeedListInfoModel fanfeedListInfoModel);
    }

    /**
     * ListのスクロールをNotifyするためのコールバックインターフェース
     */
    public interface OnScrollChangedListener {
        /**
         * Receives the same three values the observable RecyclerView reports, unchanged.
         */
        void onScrollChanged(int y, boolean b, boolean b1);
    }

    /**
     * Activityへのアタッチ時にリスナーを取得する<br>
     * OnFeedSelectedListenerの実装は必須
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host activity that does not implement OnFeedSelectedListener fails at attach time with
        // IllegalStateException, so feed clicks always have a receiver.
        if (activity instanceof OnFeedSelectedListener) {
            onFeedSelectedListener = (OnFeedSelectedListener) activity;
        } else {
            throw new IllegalStateException(String.format("%s must be implemented OnFeedSelectedListener", activity.getClass().getSimpleName()));
        }
        // The profile and scroll listeners are optional; a missing one only means those events are
        // dropped.
        if (activity instanceof OnProfileSelectedListener) {
            onProfileSelectedListenr = (OnProfileSelectedListener) activity;
        }
        if (activity instanceof OnScrollChangedListener) {
            onScrollChangedListener = (OnScrollChangedListener) activity;
        }
    }

    /**
     * Option Menuの初期化
     *
     * @param menu     オプションメニュー
     * @param inflater メニュー生成
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * 引数のパラメータを読み込み、Option Menuを有効化する
     *
     * @param savedInstanceState Bundleデータがないとnullとなります。
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, argFeedCategoryType stays null. getData switches on it, so the first
        // load in onActivityCreated would then throw a NullPointerException.
        if (null != getArguments()) {
            // Example: createTagInstance(5, …) stores 5, which gives TAG here; the other factories
            // store no sequence, so -1 comes back and the serialized type is used.
            argItemSeq = getArguments().getInt(ARG_PARAM_ITEM_SEQ, -1);
            if (null != argItemSeq && -1 != argItemSeq) {
                argFeedCategoryType = FeedCategoryType.TAG;
            } else {
                argFeedCategoryType = (FeedCategoryType) getArguments().getSerializable(ARG_PARAM_FEED_LIST_TYPE);
            }
            // Keys missing from the Bundle read as 0 for the header height and member id, and as
            // -1 for the category id.
            headerViewHeight = getArguments().getInt(ARG_PARAM_HEADER_VIEW_HEIGHT);
            argTabNm = getArguments().getString(ARG_PARAM_TAB_NM);
            argMembershipId = getArguments().getInt(ARG_PARAM_MEMBERSHIP_ID);
            argCategoryId = getArguments().getInt(ARG_PARAM_CATGORY_ID, -1);
        }
        // The menu hook only calls super, so no menu items are added by this fragment.
        setHasOptionsMenu(true);
    }

    /**
     * FragmentのViewが生成されるメソッド
     *
     * @param inflater           レイアウト生成用インスタンス
     * @param container          親View
     * @param savedInstanceState Bundleデータがないとnullとなります。
     * @return View インスタンス
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Timber.d("onCreateView");
        View view = inflater.inflate(R.layout.fragment_module_fanfeed_feed_list, container, false);
        pageTitle = (TextView) view.findViewById(R.id.page_title);
        // An empty or null tab name hides both the title and its divider rather than showing a
        // blank header.
        if (null == argTabNm || argTabNm.length() == 0) {
            pageTitle.setVisibility(View.GONE);
            view.findViewById(R.id.page_title_divider).setVisibility(View.GONE);
        } else {
            // Tag lists show the localized tag prefix in front of the name; the other types show
            // the name as given.
            if (argFeedCategoryType == FeedCategoryType.TAG) {
                pageTitle.setText(getResources().getString(R.string.fanfeed_tag_prefix) + argTabNm);
            } else {
                pageTitle.setText(argTabNm);
            }
        }
        // RecyclerViewの設定
        feedRecyclerView = (ObservableRecyclerView) view.findViewById(R.id.feedrecyclerview);
        // Fixed size tells RecyclerView that adapter changes do not resize the view itself, so it
        // can skip a full relayout.
        feedRecyclerView.setHasFixedSize(true);
        // 2列の縦方向グリッド
        StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(
                2, StaggeredGridLayoutManager.VERTICAL);
        //隙間を最小限にする場合
        mLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
        mLayoutManager.setReverseLayout(false);
        //setLayoutManager
        feedRecyclerView.setLayoutManager(mLayoutManager);
        //Animationの設定
        feedRecyclerView.setItemAnimator(new DefaultItemAnimator());
        //Adapterの設定
        feedListInfoAdapter
                = new FeedListInfoAdapter(getActivity(),
                new ArrayList<FanfeedListInfoModel>(),
                this, this, argFeedCategoryType,
                headerViewHeight,
                ((TenantApplication) getActivity().getApplication()).getRequestQueue());
        // The adapter starts with an empty list, and responses fill it through addItemList, so it
        // exists before any data arrives.
        feedRecyclerView.setAdapter(feedListInfoAdapter);

        // ScrollViewCallBackの設定
        feedRecyclerView.setScrollViewCallbacks(this);
        // When a header height is given, the scrollbar is turned off.
        if (0 != headerViewHeight) {
            feedRecyclerView.setScrollbarFadingEnabled(true);
            feedRecyclerView.setVerticalScrollBarEnabled(false);
        }

        // SwipeRefreshLayoutの初期化（アクション設定はonViewCreatedにて行う）
        swipeRefreshLayout = (FeedSwipeRefreshLayout) view.findViewById(R.id.refresh_fanfeed_list);
        // The two refresh layouts cover the list state and the no-data state; showNoDataText makes
        // one visible at a time, and both get the same refresh handler.
        swipeRefreshLayoutNoData = (FeedSwipeRefreshLayout) view.findViewById(R.id.refresh_fanfeed_list_no_data);

        return view;
    }

    /**
     * Activityの生成後に呼ばれるメソッド<br>
     * データの初期取得を行う。
     *
     * @param savedInstanceState 保存インスタンス
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //データの初期化
        startNo = DEFAULT_GET_DATA_START_NO;
        // Goes through the six-argument overload, so the first load clears the adapter and has no
        // completion callback.
        getData(argFeedCategoryType, startNo, count, argItemSeq, argMembershipId, argCategoryId);
    }

    /**
     * onCreateViewが終わった後に呼ばれるメソッド<br>
     * Listener等の登録を行う。
     *
     * @param view               作成されたView
     * @param savedInstanceState 保存インスタンス
     */
    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Infinite scroll: after each scroll it checks whether the end of the adapter is on screen
        // and, if so, asks for the next page.
        feedRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int y = 0;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // y adds up the scroll deltas, but it is only used in the log line below.
                y += dy;
                Log.d("onScrolled", "y=" + y + ", dy=" + dy);
                super.onScrolled(recyclerView, dx, dy);
                // Zero vertical movement, for example a layout pass, never triggers paging.
                if (0 == dy) {
                    return;
                }

                int firstVisibleItem = 0;
                int visibleItemCount = 0;
                int totalItemCount = 0;
                if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                    GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                } else if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
                    StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                    // The array has one slot per span of the two-column staggered grid; the first
                    // span's first visible position is taken as the list's first visible item.
                    int[] counts = {0, 0};
                    firstVisibleItem = layoutManager.findFirstVisibleItemPositions(counts)[0];
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                }
                Timber.d("onScrolled: first=%d, visible=%d, total=%d, isRequesting=%s",
                        firstVisibleItem, visibleItemCount, totalItemCount, isRequesting);
                if (!isRequesting) {
                    // Example: first visible 6, 4 children on screen, 10 items in total gives 6 +
                    // 4 >= 10, so the next page is requested. The isRequesting check stops
                    // repeated scroll events from queuing more requests.
                    if ((firstVisibleItem + visibleItemCount) >= totalItemCount) {
                        getDataNext();
                    }
                }
            }
        });
        //プルリフレッシュの設定。
        swipeRefreshLayout
                .setOnRefreshListener(
                        new SwipeRefreshLayout.OnRefreshListener() {
                            @Override
                            public void onRefresh() {
                                // Pull-to-refresh on OTHER does not reload. It only stops the
                                // spinner.
                                if (argFeedCategoryType != FeedCategoryType.OTHER) {
                                    getDataDefault();
                                } else {
                                    finishSwipeRefreshing();
                                }
                            }
                        });
        swipeRefreshLayoutNoData
                .setOnRefreshListener(
                        new SwipeRefreshLayout.OnRefreshListener() {
                            @Override
                            public void onRefresh() {
                                // Same behavior as the main layout's handler, so pulling on the
                                // empty-state view also reloads the list, except for OTHER.
                                if (argFeedCategoryType != FeedCategoryType.OTHER) {
                                    getDataDefault();
                                } else {
                                    finishSwipeRefreshing();
                                }
                            }
                        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only a destroyed view sets this; nothing in the fragment resets it, so once the view has
        // been recreated, every later resume reloads.
        isDestroy = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from the first page after the view comes back, for example after returning from
        // another screen; OTHER lists keep what they have.
        if (isDestroy) {
            if (argFeedCategoryType != FeedCategoryType.OTHER) {
                getDataDefault();
            }
        }
    }

    /**
     * 投稿の選択を渡すメソッド、投稿の中身を渡す
     *
     * @param v 投稿されたクリックされてフィードのView
     */
    @Override
    public void onClicked(View v) {
        //取り出したときのポジション参照
        int position = feedRecyclerView.getChildAdapterPosition(v);
        FeedCategoryType type = argFeedCategoryType;
        FanfeedListInfoModel fanfeedListInfoModel
                = argFeedCategoryType == FeedCategoryType.OTHER ?
                feedListInfoAdapter.getItemAtPosition(position) : feedListInfoAdapter.getItemAtPosition(position);
        // The clicked view's adapter position chooses the model; onAttach guarantees the listener,
        // but the null check stays.
        if (null != onFeedSelectedListener) {
            onFeedSelectedListener.onFeedSelected(fanfeedListInfoModel);
        }
    }

    /**
     * プロフィールアイコンの選択を渡すメソッド、
     *
     * @param model クリックされたフィードModel
     */
    @Override
    public void onClicked(FanfeedListInfoModel model) {
        if (null != onProfileSelectedListenr) {
            onProfileSelectedListenr.onProfileSelected(model);
        }
    }

    /**
     * A canceled click is still reported to the activity as a feed selection with the same model.
     */
    @Override
    public void onClickCanceled(FanfeedListInfoModel model) {
        if (onFeedSelectedListener != null) {
            onFeedSelectedListener.onFeedSelected(model);
        }
    }

    @Override
    public void onDeleteIconClicked(final int articleNo) {
        Timber.d("onDeleteIconClicked: %d", articleNo);
        // Deletion only runs from the dialog's positive button; the negative button has no
        // listener and just closes the dialog.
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
     * 投稿を取得メソッド<br>
     *
     * @param type         取得データType
     * @param startNo      取得開始番号
     * @param count        取得件数
     * @param itemSeq      アイテムID
     * @param membershipId 取得対象の会員ID
     * @param categoryId   カテゴリID
     */
    private void getData(
            FeedCategoryType type,
            Integer startNo,
            Integer count,
            Integer itemSeq,
            Integer membershipId,
            Integer categoryId) {
        // The short form always clears existing items before adding, which is what the initial
        // load and the reload after a delete need.
        getData(type, startNo, count, itemSeq, membershipId, categoryId, true);
    }

    private void getData(
            FeedCategoryType type,
            Integer startNo,
            Integer count,
            Integer itemSeq,
            Integer membershipId,
            Integer categoryId,
            boolean addBeforeClear) {
        // No completion callback; only getDataDefault supplies one.
        getData(type, startNo, count, itemSeq, membershipId, categoryId, addBeforeClear, null);
    }

    private void getData(
            FeedCategoryType type, Integer startNo, Integer count, Integer itemSeq, Integer membershipId,
            Integer categoryId, boolean addBeforeClear,
            OnGetFeedCompletedCallback onGetFeedCompletedCallback) {

        Timber.d("getData: type=%s, startNo=%d, count=%d, itemSeq=%d, membershipId=%d, categoryId=%d, addBeforeClear=%s",
                type, startNo, count, itemSeq, membershipId, categoryId, addBeforeClear);
        // Chooses one request method per category. A type without a case does nothing, and each
        // case's method checks isRequesting on its own.
        switch (type) {
            case OFFICIAL:
                getOfficialFeedListData(startNo, count, categoryId, addBeforeClear, onGetFeedCompletedCallback);
                break;
            case USER:
                getUserFeedListData(startNo, count, addBeforeClear, onGetFeedCompletedCallback);
                break;
            case SELF:
                // SELF and FAVORITE are the only branches whose responses manage the no-data view.
                getMyFeedListData(startNo, count, addBeforeClear, onGetFeedCompletedCallback);
                break;
            case TAG:
                getTagFeedListData(startNo, count, itemSeq, addBeforeClear, onGetFeedCompletedCallback);
                break;
            case FAVORITE:
                getFavoriteFeedListData(startNo, count, addBeforeClear, onGetFeedCompletedCallback);
                break;
            case OTHER:
                // Only OTHER uses the member id; it is sent through the same "my feed" request
                // that SELF uses with 0.
                getOtherFeedListData(startNo, count, membershipId, addBeforeClear, onGetFeedCompletedCallback);
                break;
        }
    }

    private void getDataDefault() {
        // Paging is reset only when no request is in flight, so a response already in flight
        // still computes nextStartNo from its own startNo.
        if (isRequesting) {
            return;
        }
        // Back to the first page at the default size, and the load clears the list so stale
        // entries do not stay.
        startNo = DEFAULT_GET_DATA_START_NO;
        count = DEFAULT_GET_DATA_COUNT;
        getData(argFeedCategoryType, startNo, count, argItemSeq, argMembershipId, argCategoryId, true,
                new OnGetFeedCompletedCallback() {
                    @Override
                    public void onCompleted() {
                        Timber.d("onCompleted");
                        // Runs after isRequesting is cleared and before the spinner stops, so a
                        // refresh ends with the list at its top.
                        feedRecyclerView.smoothScrollToPosition(0);
                    }
                });
    }

    private void getDataNext() {
        // Only a null page size is replaced; any other value set earlier is kept.
        if (null == count) {
            count = DEFAULT_GET_DATA_COUNT;
        }
        // Continues from the offset that the last non-empty response worked out; the load appends
        // because addBeforeClear is false.
        startNo = nextStartNo;
        Timber.d("getDataNext: startNo=%d, count=%d", startNo, count);
        getData(argFeedCategoryType, startNo, count, argItemSeq, argMembershipId, argCategoryId, false);
    }

    /**
     * 公式の投稿データをFeedListInfoModelで取得するメソッド
     *
     * @param startNo    取得開始番号
     * @param count      取得件数
     * @param categoryId カテゴリID
     */
    private void getOfficialFeedListData(
            Integer startNo, Integer count, Integer categoryId,
            boolean addBeforeClear, final OnGetFeedCompletedCallback onGetFeedCompletedCallback) {
        Timber.d("getOfficialFeedListData: startNo=%d, count=%d, isRequesting=%s",
                startNo, count, isRequesting);
        // A second call while any request, delete included, is pending is dropped silently rather
        // than queued.
        if (isRequesting) {
            return;
        }
        // The default nickname is read while the fragment is attached, before the request, and the
        // mapper uses it later in the callback.
        final String defaultNickname = getString(R.string.fanfeed_owner_nickname);
        // The flag is set just before the request, so the early returns above cover the entire
        // time it is in flight.
        isRequesting = true;
        RequestHelper.requestFCTOfficialFeedList(
                startNo, count, categoryId,
                new FCTOfficialFeedListTaskListener() {
                    @Override
                    public void FCTOfficialFeedListOnResponse(FCTOfficialFeedListResponseBean bean) {
                        Timber.d("FCTOfficialFeedListOnResponse");
                        // A response with no data or no list leaves the adapter and nextStartNo as
                        // they were, but still ends the request normally.
                        if (bean.getData() != null && bean.getData().getFanfeed_list_info() != null) {
                            setAllModelCycle(FanfeedListInfoModelMapper.transformList(
                                    defaultNickname, bean.getData().getFanfeed_list_info()), addBeforeClear);
                        }
                        // The flag is cleared before the callback runs, so a completion callback
                        // is able to start another load.
                        isRequesting = false;
                        if (null != onGetFeedCompletedCallback) {
                            onGetFeedCompletedCallback.onCompleted();
                        }
                        finishSwipeRefreshing();
                        // After new items arrive, the RecyclerView is asked to update its scroll
                        // state.
                        feedRecyclerView.computeScroll();
                    }

                    @Override
                    public void FCTOfficialFeedListOnException(Exception e) {
                        // Any exception from the activity cast or the display call is caught and
                        // printed. The flag reset and spinner stop come after the display call, so
                        // they run only if it returns normally.
                        try {
                            Timber.e(e, "FCTOfficialFeedListOnException");
                            ((ModuleBaseActivity) getActivity()).showError(e);
                            isRequesting = false;
                            finishSwipeRefreshing();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void FCTOfficialFeedListOnMentenance(BaseResponseBean bean) {
                        try {
                            Timber.d("FCTOfficialFeedListOnMentenance");
                            ((ModuleBaseActivity) getActivity()).showMaintain(bean);
                            isRequesting = false;
                            finishSwipeRefreshing();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
        );
    }

    /**
     * ユーザーの投稿データをFeedListInfoModelで取得するメソッド
     *
     * @param startNo 取得開始番号
     * @param count   取得件数
     */
    private void getUserFeedListData(Integer startNo, Integer count, boolean addBeforeClear, final OnGetFeedCompletedCallback onGetFeedCompletedCallback) {
        Timber.d("getUserFeedListData: startNo=%d, count=%d, isRequesting=%s",
                startNo, count, isRequesting);
        if (isRequesting) {
            return;
        }
        final String defaultNickname = getString(R.string.fanfeed_owner_nickname);
        isRequesting = true;
        RequestHelper.requestFCTUserFeedList(startNo, count, new FCTUserFeedListTaskListener() {
            @Override
            public void FCTUserFeedListOnResponse(FCTUserFeedListResponseBean bean) {
                Timber.d("FCTUserFeedListOnResponse");
                if (bean.getData() != null && bean.getData().getFanfeed_list_info() != null) {
                    setAllModelCycle(FanfeedListInfoModelMapper.transformList(
                            defaultNickname, bean.getData().getFanfeed_list_info()), addBeforeClear);
                }
                isRequesting = false;
                if (null != onGetFeedCompletedCallback) {
                    onGetFeedCompletedCallback.onCompleted();
                }
                finishSwipeRefreshing();
            }

            @Override
            public void FCTUserFeedListOnException(Exception e) {
                try {
                    Timber.e(e, "FCTUserFeedListOnException");
                    ((ModuleBaseActivity) getActivity()).showError(e);
                    isRequesting = false;
                    finishSwipeRefreshing();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void FCTUserFeedListOnMentenance(BaseResponseBean bean) {
                try {
                    Timber.d("FCTUserFeedListOnMentenance");
                    ((ModuleBaseActivity) getActivity()).showMaintain(bean);
                    isRequesting = false;
                    finishSwipeRefreshing();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 自分の投稿データをFeedListInfoModelで取得するメソッド
     *
     * @param startNo 取得開始番号
     * @param count   取得件数
     */
    private void getMyFeedListData(Integer startNo, Integer count, boolean addBeforeClear, final OnGetFeedCompletedCallback onGetFeedCompletedCallback) {
        Timber.d("getMyFeedListData: startNo=%d, count=%d, isRequesting=%s",
                startNo, count, isRequesting);
        if (isRequesting) {
            return;
        }
        final String defaultNickname = getString(R.string.fanfeed_owner_nickname);
        // The blocking progress dialog appears only on clearing loads; appending pages while
        // scrolling does not block the screen.
        if (addBeforeClear) {
            ((ModuleBaseActivity) getActivity()).showProgressDialog(getString(R.string.search_result_server_progress));
        }
        isRequesting = true;
        // Member id 0 is sent for the user's own feed; the OTHER branch sends a real member id
        // through the same request.
        RequestHelper.requestFCTMyFeedList(startNo, count, 0, new FCTMyFeedListTaskListener() {
            @Override
            public void FCTMyFeedListOnResponse(FCTMyFeedListResponseBean bean) {
                Timber.d("FCTMyFeedListOnResponse");
                if (bean.getData() != null && bean.getData().getFanfeed_list_info() != null) {
                    // The third argument lets an empty first page switch to the no-data layout,
                    // and a non-empty one switch back.
                    setAllModelCycle(FanfeedListInfoModelMapper.transformList(
                            defaultNickname, bean.getData().getFanfeed_list_info()), addBeforeClear, true);
                }
                isRequesting = false;
                if (null != onGetFeedCompletedCallback) {
                    onGetFeedCompletedCallback.onCompleted();
                }
                // The dialog is hidden only while an activity exists. The list is still updated
                // earlier, and setAllModelCycle has its own activity check.
                if (null != getActivity()) {
                    ((ModuleBaseActivity) getActivity()).hideProgressDialog();
                }
                finishSwipeRefreshing();
                feedRecyclerView.invalidate();
            }

            @Override
            public void FCTMyFeedListOnException(Exception e) {
                try {
                    Timber.e(e, "FCTMyFeedListOnException");
                    ((ModuleBaseActivity) getActivity()).hideProgressDialog();
                    ((ModuleBaseActivity) getActivity()).showError(e);
                    isRequesting = false;
                    finishSwipeRefreshing();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void FCTMyFeedListOnMentenance(BaseResponseBean bean) {
                try {
                    Timber.d("FCTMyFeedListOnMentenance");
                    ((ModuleBaseActivity) getActivity()).hideProgressDialog();
                    ((ModuleBaseActivity) getActivity()).showMaintain(bean);
                    isRequesting = false;
                    finishSwipeRefreshing();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 指定会員の投稿データをFeedListInfoModelで取得するメソッド
     *
     * @param startNo      取得開始番号
     * @param count        取得件数
     * @param membershipId 取得対象の会員ID
     */
    private void getOtherFeedListData(
            Integer startNo, Integer count, final Integer membershipId, boolean addBeforeClear,
            final OnGetFeedCompletedCallback onGetFeedCompletedCallback) {
        Timber.d("getMyFeedListData: startNo=%d, count=%d, membershipId=%d, isRequesting=%s",
                startNo, count, membershipId, isRequesting);
        if (isRequesting) {
            return;
        }
        final String defaultNickname = getString(R.string.fanfeed_owner_nickname);
        isRequesting = true;
        // Shares the listener type and request with SELF, but shows no progress dialog and does
        // not manage the no-data view.
        RequestHelper.requestFCTMyFeedList(startNo, count, membershipId, new FCTMyFeedListTaskListener() {
            @Override
            public void FCTMyFeedListOnResponse(FCTMyFeedListResponseBean bean) {
                Timber.d("FCTMyFeedListOnResponse");
                if (bean.getData() != null && bean.getData().getFanfeed_list_info() != null) {
                    setAllModelCycle(FanfeedListInfoModelMapper.transformList(
                            defaultNickname, bean.getData().getFanfeed_list_info()), addBeforeClear);
                }
                isRequesting = false;
                if (null != onGetFeedCompletedCallback) {
                    onGetFeedCompletedCallback.onCompleted();
                }
                finishSwipeRefreshing();
                feedRecyclerView.invalidate();
            }

            @Override
            public void FCTMyFeedListOnException(Exception e) {
                try {
                    Timber.e(e, "FCTMyFeedListOnException");
                    ((ModuleBaseActivity) getActivity()).showError(e);
                    isRequesting = false;
                    finishSwipeRefreshing();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void FCTMyFeedListOnMentenance(BaseResponseBean bean) {
                try {
                    Timber.d("FCTMyFeedListOnMentenance");
                    ((ModuleBaseActivity) getActivity()).showMaintain(bean);
                    isRequesting = false;
                    finishSwipeRefreshing();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * タグの投稿データをFeedListInfoModelで取得するメソッド
     *
     * @param startNo 取得開始番号
     * @param count   取得件数
     * @param itemSeq アイテムID
     */
    private void getTagFeedListData(Integer startNo, Integer count,
                                    Integer itemSeq, boolean addBeforeClear,
                                    final OnGetFeedCompletedCallback onGetFeedCompletedCallback) {
        Timber.d("getTagFeedListData: startNo=%d, count=%d, itemSeq=%d, isRequesting=%s",
                startNo, count, itemSeq, isRequesting);
        if (isRequesting) {
            return;
        }
        final String defaultNickname = getString(R.string.fanfeed_owner_nickname);
        isRequesting = true;
        RequestHelper.requestFCTTagFeedList(
                startNo, count, itemSeq, new FCTTagFeedListTaskListener() {
                    @Override
                    public void FCTTagFeedListOnResponse(FCTTagFeedListResponseBean bean) {
                        Timber.d("FCTTagFeedListOnResponse");
                        if (bean.getData() != null && bean.getData().getFanfeed_list_info() != null) {
                            setAllModelCycle(FanfeedListInfoModelMapper.transformList(
                                    defaultNickname, bean.getData().getFanfeed_list_info()), addBeforeClear);
                        }
                        isRequesting = false;
                        if (null != onGetFeedCompletedCallback) {
                            onGetFeedCompletedCallback.onCompleted();
                        }
                        finishSwipeRefreshing();
                    }

                    @Override
                    public void FCTTagFeedListOnException(Exception e) {
                        try {
                            Timber.e(e, "FCTTagFeedListOnException");
                            ((ModuleBaseActivity) getActivity()).showError(e);
                            isRequesting = false;
                            finishSwipeRefreshing();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void FCTTagFeedListOnMentenance(BaseResponseBean bean) {
                        try {
                            Timber.d("FCTTagFeedListOnMentenance");
                            ((ModuleBaseActivity) getActivity()).showMaintain(bean);
                            isRequesting = false;
                            finishSwipeRefreshing();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * お気に入りの投稿データをFeedListInfoModelで取得するメソッド
     *
     * @param startNo 取得開始番号
     * @param count   取得件数
     */
    private void getFavoriteFeedListData(Integer startNo, Integer count,
                                         boolean addBeforeClear,
                                         final OnGetFeedCompletedCallback onGetFeedCompletedCallback) {
        Timber.d("getTagFeedListData: startNo=%d, count=%d, isRequesting=%s",
                startNo, count, isRequesting);
        if (isRequesting) {
            return;
        }
        final String defaultNickname = getString(R.string.fanfeed_owner_nickname);
        isRequesting = true;
        RequestHelper.requestFCTFavoriteFeedList(
                startNo, count, new FCTFavoriteFeedListTaskListener() {
                    @Override
                    public void FCTFavoriteFeedListOnResponse(FCTFavoriteFeedListResponseBean bean) {
                        Timber.d("FCTFavoriteFeedListOnResponse");
                        if (bean.getData() != null && bean.getData().getFanfeed_list_info() != null) {
                            setAllModelCycle(FanfeedListInfoModelMapper.transformList(
                                    defaultNickname, bean.getData().getFanfeed_list_info()), addBeforeClear, true);
                        }
                        isRequesting = false;
                        if (null != onGetFeedCompletedCallback) {
                            onGetFeedCompletedCallback.onCompleted();
                        }
                        finishSwipeRefreshing();
                    }

                    @Override
                    public void FCTFavoriteFeedListOnException(Exception e) {
                        Timber.e(e, "FCTFavoriteFeedListOnException");
                        // Unlike the other listeners, this one calls the fragment's own showError
                        // and showMaintain without a try block, so the flag reset runs only if
                        // those calls return normally.
                        showError(e);
                        isRequesting = false;
                        finishSwipeRefreshing();
                    }

                    @Override
                    public void FCTFavoriteFeedListOnMentenance(BaseResponseBean bean) {
                        Timber.d("FCTFavoriteFeedListOnMentenance");
                        showMaintain(bean);
                        isRequesting = false;
                        finishSwipeRefreshing();
                    }
                });
    }

    /**
     * 自分の投稿を削除するメソッド。<br>
     */
    private void deleteMyFeed(final int articleNo) {
        Timber.d("deleteMyFeed: articleNo=%d, isRequesting=%s", articleNo, isRequesting);
        if (isRequesting) {
            return;
        }
        // The delete takes the shared flag too, so no feed load can start until the delete's
        // callback clears it.
        isRequesting = true;
        RequestHelper.requestDeleteFCTFeedRequestBean(articleNo, new DeleteFCTFeedTaskListener() {
            @Override
            public void deleteFCTFeedOnResponse(DeleteFCTFeedResponseBean bean) {
                Timber.d("deleteFCTFeedOnResponse");
                showAlert(getString(R.string.fanfeed_delete_feed_succeeded_message));
                // 再取得が弾かれないよう、先にリクエスト中フラグを解除する
                isRequesting = false;
                // Deletion reloads with clearing, starting at the first page. membershipId 0
                // and categoryId -1 are passed literally, not the fragment's arguments.
                startNo = DEFAULT_GET_DATA_START_NO;
                getData(argFeedCategoryType, startNo, count, argItemSeq,
                        0, -1);
                // The reload may still be in flight here; stopping the spinner only affects the
                // refresh indicator.
                finishSwipeRefreshing();
            }

            @Override
            public void deleteFCTFeedOnException(Exception e) {
                try {
                    Timber.e(e, "deleteFCTFeedOnResponse");
                    ((ModuleBaseActivity) getActivity()).showError(e);
                    isRequesting = false;
                    finishSwipeRefreshing();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void deleteFCTFeedOnMentenance(BaseResponseBean bean) {
                try {
                    Timber.d("deleteFCTFeedOnMentenance");
                    ((ModuleBaseActivity) getActivity()).showMaintain(bean);
                    isRequesting = false;
                    finishSwipeRefreshing();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 日時を渡して全Modelのステータス変更を行う<br>
     * 一括に日時アップデートしておくことにより判断を統一できます。
     *
     * @param list           全部のリストデータ
     * @param addBeforeClear 追加前に既存データをクリアするか
     */
    private void setAllModelCycle(@NonNull List<FanfeedListInfoModel> list,
                                  boolean addBeforeClear) {
        // The no-data view is left alone; only the SELF and FAVORITE callbacks call the
        // three-argument form with true.
        setAllModelCycle(list, addBeforeClear, false);
    }

    private void setAllModelCycle(@NonNull List<FanfeedListInfoModel> list,
                                  boolean addBeforeClear, boolean handleNoData) {
        Timber.d("setAllModelCycle: %s, %d, %s %s",
                list, list.size(), addBeforeClear, handleNoData);
        // An empty page returns before nextStartNo changes, so scrolling to the end again repeats
        // the same offset. The no-data view is shown only for an empty clearing load on SELF or
        // FAVORITE, never for an empty appended page.
        if (list.size() == 0) {
            // 下部スクロール以外
            if (handleNoData && addBeforeClear) {
                showNoDataText(true);
            }
            return;
        }
        // Example: a request made at startNo 10 that returns 7 models sets nextStartNo to 17,
        // which getDataNext uses as its next offset.
        nextStartNo = startNo.intValue() + list.size();
        // Adapterに渡す現在日時、システム日時なのに注意
        Date now = new Date(System.currentTimeMillis());
        // A detached fragment still advances nextStartNo, but it touches no views or adapter.
        if (null == getActivity()) {
            return;
        }

        // listwithSet puts two blank models before the real ones; whether it is used depends on
        // the branch below.
        List<FanfeedListInfoModel> listwithSet = new ArrayList<>();
        listwithSet.add(new FanfeedListInfoModel());
        listwithSet.add(new FanfeedListInfoModel());
        listwithSet.addAll(list);
        // OTHERでAdapter未生成の場合は新規作成
        if (argFeedCategoryType == FeedCategoryType.OTHER
                && (null == feedListInfoAdapter)) {
            feedListInfoAdapter = new FeedListInfoAdapter(getActivity(),
                    listwithSet, this, this, argFeedCategoryType,
                    headerViewHeight,
                    ((TenantApplication) getActivity().getApplication()).getRequestQueue());
            feedListInfoAdapter.setNow(now);
            feedRecyclerView.setAdapter(feedListInfoAdapter);
        } else {
            feedListInfoAdapter.setNow(now);
            // For OTHER, the two blank models are added only when the adapter is empty or the load
            // clears it, so appended pages do not add more of them.
            if (argFeedCategoryType == FeedCategoryType.OTHER
                    && (feedListInfoAdapter.getItemCount() == 0 || addBeforeClear)) {
                feedListInfoAdapter.addItemList(listwithSet, addBeforeClear);
            } else {
                // Every other case adds only the real models, replacing the old ones when
                // addBeforeClear is true and appending otherwise.
                feedListInfoAdapter.addItemList(list, addBeforeClear);
            }
        }
        // A non-empty page brings the list layout back after the no-data view, but only for the
        // types that asked for no-data handling.
        if (handleNoData) {
            showNoDataText(false);
        }
    }

    /**
     * 確認ダイアログを表示。
     */
    private void showConfirmDialog(final String yesText, final String title, final String message, final DialogInterface.OnClickListener positiveListener) {
        // A plain two-button confirmation; the caller supplies the positive label and action, and
        // the negative label is fixed.
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(
                        yesText,
                        positiveListener)
                .setNegativeButton(R.string.fanfeed_confirm_no, null)
                .create();
        dialog.show();
    }

    /**
     * Both layouts are stopped because either one may have started the refresh, and the call does
     * no harm when neither is spinning.
     */
    private void finishSwipeRefreshing() {
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayoutNoData.setRefreshing(false);
    }

    /**
     * Exactly one of the two refresh layouts is visible, so pull-to-refresh still works on the
     * empty-state view.
     */
    private void showNoDataText(boolean show) {
        if (show) {
            swipeRefreshLayout.setVisibility(View.GONE);
            swipeRefreshLayoutNoData.setVisibility(View.VISIBLE);
        } else {
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            swipeRefreshLayoutNoData.setVisibility(View.GONE);
        }
    }

    /**
     * Sorts by display order ascending, with negative orders placed after non-negative ones; for
     * example, orders 3, -1, 1 sort as 1, 3, -1.
     */
    class FeedTagListComparator implements Comparator<FanfeedListInfoModel> {
        @Override
        public int compare(FanfeedListInfoModel lhs, FanfeedListInfoModel rhs) {
            // The left-hand side is checked first, so when it is negative the method returns 1
            // before the right-hand side is looked at.
            if (lhs.getDispOrder() < 0) {
                return 1;
            }
            if (rhs.getDispOrder() < 0) {
                return -1;
            }
            if (lhs.getDispOrder() == rhs.getDispOrder()) {
                return 0;
            } else if (lhs.getDispOrder() < rhs.getDispOrder()) {
                return -1;
            }
            return 1;
        }
    }

    /**
     * Passed only by getDataDefault; response callbacks invoke it after clearing isRequesting, and
     * the exception and maintenance paths never do.
     */
    public interface OnGetFeedCompletedCallback {
        public void onCompleted();
    }
}
