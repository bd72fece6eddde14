/*
 * Shows a paged list of goods in one column and loads further pages of 10 as the user scrolls to
 * the end. When the view is first built, the subscription check runs; subscribed users get the
 * first page at once, while other users first get a subscription image path, which goes into the
 * first setData call. The scroll listener and getData share the paging fields offset,
 * totalDataCount, previousTotalDataCount and loadingFlag, and each fetch runs only while
 * isRequesting is clear. Tapping an item opens GoodsDetailFragment, and tapping the billing
 * section opens the billing prompt. An empty result replaces the list with a no-contents message.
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
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brinoren.sfs.libapi.bean.request.renewal.GetGoodsListRequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.renewal.GetGoodsListResponseBean;
import com.brinoren.sfs.libapi.task.listener.renewal.GetGoodsListTaskListener;
import com.brinoren.sfs.libapi.task.renewal.GetGoodsListTask;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.activity.renewal.GlobalNaviActivity;
import com.brinoren.sfs.tenant.common.helper.CompatActionBarHelper;
import com.brinoren.sfs.tenant.common.tracker.TrackingManager;
import com.brinoren.sfs.tenant.common.ui.fragment.renewal.BaseV4Fragment;
import com.brinoren.sfs.tenant.module.inappbilling.fragment.InappbillingInduceFragment;
import com.brinoren.sfs.tenant.module.renewal.common.GetSubscriptionImageData;
import com.brinoren.sfs.tenant.module.webcontents.adapter.GoodsListRecyclerAdapter;

import timber.log.Timber;

/**
 * グッズ一覧ページ
  */
public class GoodsListFragment extends BaseV4Fragment  {
    public static String FRAGMENT_TAG = GoodsListFragment.class.getSimpleName();
    public final int ACTIVE_GLOBAL_NAVI_BUTTON_ID = R.id.contents_button_layout;

    private View rootView= null;
    /**
     * One span makes the grid a single-column list.
     */
    private final int SPAN_SIZE = 1;

    private GoodsListRecyclerAdapter mAdapter;
    /**
     * Set while a page request is in flight, so scroll events during a fetch start no second
     * request.
     */
    private boolean isRequesting = false;
    private GridLayoutManager mGridLayoutManager = null;

    /**
     * Number of items asked for in each page request.
     */
    private final int pageSize = 10;
    /**
     * Starts true so the first page, growing the count from 0, is recorded in
     * previousTotalDataCount before any scroll fetch.
     */
    private boolean loadingFlag = true;
    /**
     * Start number of the next page; after each non-empty response it equals the number of items
     * in the adapter.
     */
    private int offset;
    /**
     * Total reported by the server; 0 before the first response, which also disables the
     * all-loaded check in getData.
     */
    private int totalDataCount;
    /**
     * Item count recorded when the listener last armed; used to spot that a page has arrived.
     */
    private int previousTotalDataCount = 0;

    private String subscriptionImagePath = "";

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment GoodsListFragment.
     */
    public static GoodsListFragment createInstance() {
        return new GoodsListFragment();
    }

    public GoodsListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        setHasOptionsMenu(true);

        GlobalNaviActivity activity = (GlobalNaviActivity) getActivity();

        CompatActionBarHelper.setDefaultNoIndicator(activity);
        CompatActionBarHelper.setTitle(activity
                , getString(R.string.webcontents_goods_list)
                , ContextCompat.getColor(activity.getApplicationContext(), R.color.COL_HTEXT_N));

        // A kept view is returned without resetting the paging state, so a list restored from the
        // back stack keeps its loaded pages.
        if (rootView != null) {
            return rootView;
        }

        rootView = inflater.inflate(R.layout.fragment_module_webcontents, container, false);
        initAdapter();
        // Paging state is reset only when the view is built for the first time.
        offset = 0;
        totalDataCount = 0;
        loadingFlag = true;
        previousTotalDataCount = 0;

        //開放キーチェックおよび開放されているとき時データを取得します。
        //キー未入力ユーザーの場合は開放キー申請ボタン画像を取得して表示します。
        subscriptionImagePath = "";

        // true fetches the first page straight away; false fetches the image path and then the
        // first page from that callback.
        getSubscriptionData(new BaseV4Fragment.OnSubscriptionResponseListener(){

            @Override
            public void onResponse(final boolean result) {
                if (result){
                    getData();
                }else{
                    getSubScriptionImageData();
                }



            }
        });

        TrackingManager.sharedInstance().track(
                "グッズ一覧"
                ,"グッズ一覧"
        );

        return rootView;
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
        super.onDestroy();
    }

    /**
     * アダプタの初期化を行う
     */
    private void initAdapter() {

        if (mAdapter != null) {
            return;
        }
        final RecyclerView recyclerView
                = (RecyclerView) rootView.findViewById(R.id.webcontents_recyclerview);
        //グリッド
        mGridLayoutManager = new GridLayoutManager(getContext(), SPAN_SIZE);
        recyclerView.setLayoutManager(mGridLayoutManager);

        // The scroll listener is attached before any data arrives, so paging also starts when the
        // first page fills the screen.
        recyclerView.addOnScrollListener(onScrollListener);

        final GoodsListRecyclerAdapter adapter = new GoodsListRecyclerAdapter(getContext());
        recyclerView.setAdapter(adapter);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext() , DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable( ContextCompat.getDrawable(getContext(), R.drawable.webcontents_divider));
        recyclerView.addItemDecoration(dividerItemDecoration);

        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //タップ部分の判別用IDです。
                //1はMRBボタン
                //2はグッズ詳細への遷移
                if (id == GoodsListRecyclerAdapter.ON_TAP_MRB_SECTION) {
                    //MRBボタン処理
                    InappbillingInduceFragment inappBillingFragment = InappbillingInduceFragment.createInstance("default");
                    GlobalNaviActivity activity = (GlobalNaviActivity) getActivity();
                    activity.startMyFragment(inappBillingFragment);

                }else if (id == GoodsListRecyclerAdapter.ON_TAP_DATA_SECTION) {

                    try {
                        // The adapter's position argument is used as the goods id of the detail
                        // screen.
                        GoodsDetailFragment goodsDetailFragment =
                                GoodsDetailFragment.createInstance( position );

                        GlobalNaviActivity activity = (GlobalNaviActivity) getActivity();
                        activity.startMyFragment(goodsDetailFragment);
                    }catch( Exception e ){
                        // A failure while building or pushing the detail screen is only logged;
                        // the list stays on screen.
                        Timber.e(e, "goodsMoreSeeClickListner");
                    }
                }
            }
        });
        mAdapter = adapter;
    }


    /**
     * Recyclerview用ページング対応のスクロールリスナークラスをインスタンス化
     */
    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            try {
                // 一度に最後のフッターまで見えてしまうと連続でonScrolledが呼ばれないため
                // カレントの描画数とゲットできている最大数を比較して
                // さらに追加データの引き落としを行うか判断する
                int visibleItemCount = recyclerView.getChildCount(); //表示中アイテム
                // Counts come from the layout manager, which reports the adapter's items, not only
                // the ones on screen.
                int totalItemCount = mGridLayoutManager.getItemCount(); //全アイテム
                int firstVisibleItem = mGridLayoutManager.findFirstVisibleItemPosition(); //先頭アイテム

                // loadingFlag true means waiting for the item count to grow past the last recorded
                // count. When it grows, or when a fetch fails or meets maintenance, the listener
                // arms again. If a fetch adds no items, the count never grows and scrolling
                // triggers no further fetches.
                if (loadingFlag && (totalItemCount > previousTotalDataCount)) {
                    loadingFlag = false;
                    previousTotalDataCount = totalItemCount;
                }

                if (!loadingFlag) {
                    // Example: 10 items, first visible index 6 and 4 child views give 10 == 6 + 4,
                    // so the end is in view and the next page is requested.
                    if ((totalItemCount) == firstVisibleItem + visibleItemCount) {//画面最後にfooter表示
                        getData();
                        // loadingFlag is set even when getData returned early, for example with
                        // all data loaded; the listener then waits for the count to grow again.
                        loadingFlag = true;
                    }
                }
            } catch (Exception e) {
                Timber.e(e, "onScrollListener");
            }
        }
    };

    /**
     * データを取得
     */
    private void getData() {

        if (isRequesting) {
            return;
        }
        isRequesting = true;

       // Example with a total of 25: pages start at 0, 10 and 20; after the third, offset is 25,
       // so 25 <= 25 stops further requests.
       if ( totalDataCount <= offset && 0 < totalDataCount ) {
            Timber.d("全てのデータを取得済");
            isRequesting = false;
            return;
        }

        GetGoodsListRequestBean requestBean = new GetGoodsListRequestBean();
        requestBean.setStart_no(offset);
        requestBean.setCount(pageSize);
        GetGoodsListTask task = new GetGoodsListTask();
        task.set_listener(new GetGoodsListTaskListener() {

            @Override
            public void GetGoodsListResponse(GetGoodsListResponseBean responseBean) {
                // A response without goods_info leaves the paging state as it was, so the same
                // offset is asked for on the next fetch.
                if (   null == mAdapter
                        || null == responseBean || null == responseBean.getData()
                        || null == responseBean.getData().getGoods_info()) {
                    isRequesting = false;
                    hideProgressDialog();

                    return;
                }

                // The total is taken from every response, so a change on the server updates the
                // stop condition in getData.
                totalDataCount = responseBean.getData().getTotal_count();

                if( 0 < responseBean.getData().getGoods_info().length ) {
                    // The first page goes in through setData together with the image path; later
                    // pages are appended with addData.
                    if (0 < mAdapter.getDataCount()) {
                        mAdapter.addData( responseBean.getData().getGoods_info() );
                    } else {
                        mAdapter.setData( responseBean.getData().getGoods_info() ,subscriptionImagePath);
                    }
                    // offset follows the adapter's count, not the page size, so a short page moves
                    // it only by the items actually received.
                    offset = mAdapter.getDataCount();
                    mAdapter.notifyDataSetChanged();
                }

                // Checked after every response, so an empty first page, or an empty page while the
                // list is still empty, shows the no-contents view.
                if( mAdapter.getDataCount() == 0 ){
                    showNoContentsView();
                }

                isRequesting = false;
                hideProgressDialog();

            }

            @Override
            public void GetGoodsListException(Exception e) {

                try {
                    Timber.e(e, "GetGoodsListException");
                    showError(e);
                } catch (Exception ee) {
                    Timber.e(ee, "GetGoodsListException");
                }

                isRequesting = false;
                // offset was not advanced, so the next scroll to the end asks for the same page
                // again.
                loadingFlag = false;
                hideProgressDialog();
            }

            @Override
            public void GetGoodsListMaintenance(BaseResponseBean responseBean) {
                showMaintain(responseBean);
                isRequesting = false;
                loadingFlag = false;
                hideProgressDialog();
            }
        });
         // The dialog is shown after the task starts; each listener path hides it.
         task.execute(requestBean);
        showProgressDialog();

    }

    private void getSubScriptionImageData(){
        GetSubscriptionImageData getSubscriptionImageData =  new GetSubscriptionImageData();
        getSubscriptionImageData.getData(8, new GetSubscriptionImageData.GetSubscriptionImageDataListener() {
            @Override
            public void onGetSubscriptionImageDataResult(String subscriptionImagePath) {
                // Stored before getData so the first page's setData receives the path.
                GoodsListFragment.this.subscriptionImagePath = subscriptionImagePath;
                getData();
            }
        });
    }

    /**
     * 一覧を隠してコンテンツなしの表示に切り替える
     */
    private void showNoContentsView(){

        // Hides the list and shows the no-contents frame with the empty-list text; nothing in this
        // class switches the list back.
        final RecyclerView recyclerView
                = (RecyclerView) rootView.findViewById(R.id.webcontents_recyclerview);

        recyclerView.setVisibility( View.GONE );

        FrameLayout layout =(FrameLayout)  rootView.findViewById(R.id.webcontents_no_contents_view);

        ((TextView)rootView.findViewById(R.id.webcontents_no_contents_text)).
                setText( getString(R.string.webcontents_goods_no_list));

        layout.setVisibility(View.VISIBLE);

    }
}
