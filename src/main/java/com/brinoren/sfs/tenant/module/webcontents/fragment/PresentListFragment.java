/*
 * Shows a one-column list of presents that is fetched in pages of ten and appended as the user
 * scrolls to the bottom. onCreateView inflates the layout once, sets up the adapter, then asks the
 * base class for the subscription state. Subscribers load the first page at once, while others
 * first fetch a subscription image path, which is handed to the adapter with the first page.
 * getData and the scroll listener share offset, totalDataCount, isRequesting and loadingFlag so
 * that only one request is in flight and loading stops once the server's total count is reached.
 * Tapping an item opens either the purchase-inducement screen or the present detail screen.
 */
package com.brinoren.sfs.tenant.module.webcontents.fragment;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.brinoren.sfs.libapi.bean.request.renewal.GetPresentListRequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.renewal.GetPresentListResponseBean;
import com.brinoren.sfs.libapi.task.listener.renewal.GetPresentListTaskListener;
import com.brinoren.sfs.libapi.task.renewal.GetPresentListTask;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.activity.renewal.GlobalNaviActivity;
import com.brinoren.sfs.tenant.common.helper.CompatActionBarHelper;
import com.brinoren.sfs.tenant.common.tracker.TrackingManager;
import com.brinoren.sfs.tenant.common.ui.fragment.renewal.BaseV4Fragment;
import com.brinoren.sfs.tenant.module.inappbilling.fragment.InappbillingInduceFragment;
import com.brinoren.sfs.tenant.module.renewal.common.GetSubscriptionImageData;
import com.brinoren.sfs.tenant.module.webcontents.adapter.PresentListRecyclerAdapter;

import timber.log.Timber;

public class PresentListFragment extends BaseV4Fragment {
    // ログ用
    public static String FRAGMENT_TAG = "PresentListFragment";

    /**
     * Builds the fragment with no arguments, because all list state is set up in onCreateView.
     */
    public static PresentListFragment createInstance() {
        PresentListFragment fragment = new PresentListFragment();
        return fragment;
    }

    // ボトムナビゲーション移動用定義
    public final int ACTIVE_GLOBAL_NAVI_BUTTON_ID = R.id.contents_button_layout;

    // インスタンス
    private View rootView = null;

    // 一覧セクションの表示数
    private final int SPAN_SIZE = 1;

    // リクエスト処理中フラグ
    private boolean isRequesting = false;

    /**
     * Number of items the adapter already holds, sent as the start position of the next page
     * request. It is reset to 0 on first inflation and then set from the adapter count after each
     * non-empty page.
     */
    private int offset;
    /**
     * Total item count reported by the latest response. Zero means no response yet, and getData
     * treats that as more data to fetch.
     */
    private int totalDataCount;

    // プレゼント一覧アダプター
    private PresentListRecyclerAdapter mAdapter;
    /**
     * Kept as a field so the scroll listener can read the item count and the first visible
     * position.
     */
    private GridLayoutManager mGridLayoutManager = null;

    /**
     * 1回に取得するデータ数
     */
    private final int pageSize = 10;

    /**
     * onscrolledでの要望データ処理中フラグ
     */
    private boolean loadingFlag = true;
    /**
     * Item count recorded the last time the scroll listener cleared loadingFlag. A page only
     * counts as arrived when the count grows past this value.
     */
    private int previousTotalDataCount = 0;

    /**
     * スケーリング画像は都度取得しなくてもよい為、１度だけ取得し、保持する。
     */
    private String subscriptionImagePath = "";

    // ------------------------------------------------------------------------
    // Life Cycle
    // ------------------------------------------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Set ActionBar
        setHasOptionsMenu(true);

        GlobalNaviActivity activity = (GlobalNaviActivity) getActivity();
        CompatActionBarHelper.setDefaultNoIndicator(activity);
        CompatActionBarHelper.setTitle(activity, getString(R.string.webcontents_present_list), ContextCompat.getColor(getContext(), R.color.COL_HTEXT_N));

        // When onCreateView runs again for the same instance, the inflated view is returned as is.
        // The action bar above is still reset, but the list, paging state and data are kept, and
        // no fetch or tracking below runs again.
        if (this.rootView != null) {
            return this.rootView;
        }

        // インスタンスの生成
        this.rootView = inflater.inflate(R.layout.fragment_module_webcontents, container, false);

        // アダプターの初期化
        initAdapter();

        // Paging state is reset only on the first inflation, so the first request asks for items
        // from start 0.
        offset = 0;
        totalDataCount = 0;

        // onscrolledでの要望データ処理中フラグ
        loadingFlag = true;
        previousTotalDataCount = 0;

        subscriptionImagePath = "";
        // The callback chooses the load path. Subscribers fetch the list directly, and others
        // fetch the image path first so it is available when setData builds the first page.
        getSubscriptionData(new OnSubscriptionResponseListener() {
            @Override
            public void onResponse(boolean isSubscription) {
                if (isSubscription) {
                    // 有料会員の場合
                    getData();
                } else {
                    // 無料会員の場合
                    getSubScriptionImageData();
                }
            }
        });

        TrackingManager.sharedInstance().track("プレゼント一覧","プレゼント一覧");

        return this.rootView;

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        Timber.d("onDestroy");
        super.onDestroy();
    }

    // ------------------------------------------------------------------------
    // Local Method.
    // ------------------------------------------------------------------------
    /**
     * アダプタの初期化
     */
    private void initAdapter() {
        Timber.d("initAdapter start this.mAdapter ::" + this.mAdapter);

        // Returning early stops a second scroll listener, divider and adapter from being attached
        // to the same RecyclerView.
        if(this.mAdapter != null){
            return;
        }

        RecyclerView list = (RecyclerView) rootView.findViewById(R.id.webcontents_recyclerview);

        mGridLayoutManager = new GridLayoutManager(getContext(), 1);
        list.setLayoutManager(mGridLayoutManager);
        list.addOnScrollListener(onScrollListener);

        PresentListRecyclerAdapter adapter = new PresentListRecyclerAdapter(getContext());
        list.setAdapter(adapter);

        RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        ((DividerItemDecoration)itemDecoration).setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.webcontents_divider));
        list.addItemDecoration(itemDecoration);

        // Clicks are told apart by the id argument, which the adapter sets to one of its ON_TAP
        // constants rather than a row id.
        adapter.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // ON_TAP_MRB_SECTION
                if (id == PresentListRecyclerAdapter.ON_TAP_MRB_SECTION) {

                    Timber.d("click ON_TAP_MRB_SECTION start :: ");

                    InappbillingInduceFragment fragment = InappbillingInduceFragment.createInstance("default");
                    ((GlobalNaviActivity) (PresentListFragment.this.getActivity())).startMyFragment(fragment);

                // ON_TAP_DATA_SECTION
                } else if (id == PresentListRecyclerAdapter.ON_TAP_DATA_SECTION) {
                    Timber.d("click ON_TAP_DATA_SECTION start position :: " + position);

                    try {
                        // Passes the adapter position straight to the detail fragment. Any failure
                        // while building or starting it is only logged.
                        PresentDetailFragment fragment = PresentDetailFragment.createInstance(position);
                        ((GlobalNaviActivity) (PresentListFragment.this.getActivity())).startMyFragment(fragment);

                    } catch (Exception e) {
                        Timber.e(e, "presentMoreSeeClickListner");
                    }

                }

            }
        });

        // アダプターをインスタンス変数に.
        this.mAdapter = adapter;
    }

    /**
     * プレゼント一覧取得.
     */
    private void getData() {

        // Calls are dropped while a request is in flight. Every listener path below clears the
        // flag again.
        if(isRequesting) return;

        isRequesting = true;

        Timber.d("getData offset :: " + offset + " totalDataCount :: " + totalDataCount);

        // Stops once offset has reached the reported total, and the totalDataCount > 0 check lets
        // the first call through while the total is still 0. For example, with a total of 23,
        // pages requested from 0, 10 and 20 bring offset to 23, so the next call returns here.
        if(totalDataCount <= offset && totalDataCount > 0) {
            // 全データ取得済み.
            Timber.d("全てのデータを取得済");
            isRequesting = false;
            return;
        }

        GetPresentListRequestBean requestBean = new GetPresentListRequestBean();

        requestBean.setStart_no(offset);
        requestBean.setCount(pageSize);

        GetPresentListTask task = new GetPresentListTask();
        task.set_listener(new GetPresentListTaskListener() {
            @Override
            public void GetPresentListResponse(GetPresentListResponseBean responseBean) {
                // プレゼント一覧気取得成功時.

                if(mAdapter == null || responseBean == null || responseBean.getData() == null || responseBean.getData().getPresent_info() == null){
                    isRequesting = false;
                    hideProgressDialog();
                    return;
                }

                Timber.d("responseBean.getData().getTotal_count() :: " + responseBean.getData().getTotal_count());
                Timber.d("responseBean.getData().getPresent_info().length :: " + responseBean.getData().getPresent_info().length);

                // 最大取得数をインスタンスに保持（終了判定用.
                totalDataCount = responseBean.getData().getTotal_count();

                // 取得したデータをアダプターへセット
                if(responseBean.getData().getPresent_info().length > 0) {

                    // The first non-empty page goes through setData together with the subscription
                    // image path, and later pages are appended with addData, so the path is passed
                    // only once.
                    if(mAdapter.getDataCount() > 0) {
                        // 初回以外は追加.
                        mAdapter.addData(responseBean.getData().getPresent_info());
                    }else{
                        // 初回はデータそのままでセット.
                        mAdapter.setData(responseBean.getData().getPresent_info(), subscriptionImagePath);
                    }
                    // オフセット更新
                    offset = mAdapter.getDataCount();

                    mAdapter.notifyDataSetChanged();
                }

                // アダプター側のデータ件数判定
                // データが無い場合もしくは取得できなかった場合はデータが無い旨の表示を行う
                if (mAdapter.getDataCount() == 0) {
                    showNoContentsView();
                }

                isRequesting = false;
                hideProgressDialog();
            }

            @Override
            public void GetPresentListException(Exception e) {
                // プレゼント一覧取得例外発生時.

                try {
                    Timber.e(e, "GetPresentListException");
                    showError(e);
                } catch (Exception ex) {
                    Timber.e(ex, "GetPresentListException");
                }

                isRequesting = false;
                // Clearing loadingFlag lets the next scroll to the end try the request again.
                loadingFlag = false;
                hideProgressDialog();
            }

            @Override
            public void GetPresentListMaintenance(BaseResponseBean res) {
                showMaintain(res);

                isRequesting = false;
                loadingFlag = false;
                hideProgressDialog();
            }
        });
        // The progress dialog is shown after the task starts, and each of the three listener
        // callbacks hides it.
        task.execute(requestBean);

        showProgressDialog();

    }

    /**
     * スクロールリスナー.
     */
    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            try {
                int visibleCount = recyclerView.getChildCount();
                int totalCount = mGridLayoutManager.getItemCount();
                int firstVisibleItemPostion = mGridLayoutManager.findFirstVisibleItemPosition();

                // loadingFlag starts true and is cleared when the item count has grown past
                // the last recorded count, meaning a page has arrived, or when a request fails or
                // meets maintenance, so the next scroll to the end retries. For example, 10 items
                // against a recorded 0 clears the flag and records 10. This keeps one scroll from
                // firing a request for every onScrolled call.
                if (loadingFlag && (totalCount) > previousTotalDataCount) {
                    loadingFlag = false;
                    previousTotalDataCount = (totalCount);
                }

                // This is the end-of-list test: the first visible position plus the visible child
                // count equals the item count. For example, 10 items with 4 children visible from
                // position 6 gives 6 + 4 = 10 and triggers a load. Setting loadingFlag afterwards
                // blocks further loads until the count grows. When getData returns early because
                // everything is loaded, the count never grows, so the flag stays set and scrolling
                // sends no more requests.
                if(!loadingFlag && (totalCount == (visibleCount + firstVisibleItemPostion))) {

                    Timber.d("getData for scroll start totalCount :: " + totalCount + " visibleCount :: " + visibleCount + " firstVisiblePosition :: " + firstVisibleItemPostion);

                    getData();
                    loadingFlag = true;
                }
            } catch (Exception ex) {
                Timber.e(ex, "onScrollListener");
            }
        }
    };

    /**
     * スケーリング画像を取得する
     */
    private void getSubScriptionImageData() {

        // 種別を渡してスケーリング画像のURLを取得する
        GetSubscriptionImageData getSubscriptionImageData = new GetSubscriptionImageData();

        // The listener stores the returned path before calling getData, so setData for the first
        // page receives it.
        getSubscriptionImageData.getData(9,
            new GetSubscriptionImageData.GetSubscriptionImageDataListener() {
                @Override
                public void onGetSubscriptionImageDataResult(String subscriptionImagePath) {
                    PresentListFragment.this.subscriptionImagePath = subscriptionImagePath;

                    // リスト取得
                    getData();

                }
        });
    }

    /**
     * Hides the list and shows the no-contents view with the present-specific message. Nothing in
     * this class shows the list again.
     */
    private void showNoContentsView() {
        ((RecyclerView)rootView.findViewById(R.id.webcontents_recyclerview)).setVisibility(View.GONE);
        ((TextView)rootView.findViewById(R.id.webcontents_no_contents_text)).setText(getString(R.string.webcontents_present_no_list));
        rootView.findViewById(R.id.webcontents_no_contents_view).setVisibility(View.VISIBLE);
    }
}
