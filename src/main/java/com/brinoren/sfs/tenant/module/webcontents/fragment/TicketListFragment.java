/*
 * Shows a paged, scrolling list of events from the server inside GlobalNaviActivity. On the first
 * view creation it calls the base fragment's getSubscriptionData. When the callback reports a
 * subscription it requests the first page at once. Otherwise it first fetches a subscription image
 * path, and the adapter receives that path with the first page. Each request asks for ten rows
 * starting at the adapter's current row count, and a scroll listener asks for the next page when
 * the last row comes into view. The request callbacks and the scroll listener share isRequesting,
 * offset, totalDataCount, loadingFlag and previousTotalDataCount, which keep requests from
 * overlapping or repeating. A tapped row opens either a purchase prompt or a detail screen for
 * that row's position.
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

import com.brinoren.sfs.libapi.bean.request.EventListRequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.EventListResponseBean;
import com.brinoren.sfs.libapi.task.EventListTask;
import com.brinoren.sfs.libapi.task.listener.EventListTaskListener;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.activity.renewal.GlobalNaviActivity;
import com.brinoren.sfs.tenant.common.helper.CompatActionBarHelper;
import com.brinoren.sfs.tenant.common.tracker.TrackingManager;
import com.brinoren.sfs.tenant.common.ui.fragment.renewal.BaseV4Fragment;
import com.brinoren.sfs.tenant.module.inappbilling.fragment.InappbillingInduceFragment;
import com.brinoren.sfs.tenant.module.renewal.common.GetSubscriptionImageData;
import com.brinoren.sfs.tenant.module.webcontents.adapter.TicketListRecyclerAdapter;

import timber.log.Timber;

public class TicketListFragment extends BaseV4Fragment {
    public static String FRAGMENT_TAG = TicketListFragment.class.getSimpleName();
    // GNVアクティブ状態のボタンID
    public final int ACTIVE_GLOBAL_NAVI_BUTTON_ID = R.id.contents_button_layout;

    private View rootView = null;

    private int totalDataCount;
    private int offset;

    private final int SPAN_SIZE = 1;
    private boolean isRequesting = false;
    private GridLayoutManager mGridLayoutManager = null;
    private TicketListRecyclerAdapter mAdapter;

    // ページサイズ規定値
    private final int pageSize = 10;

    // 追加ロードを行うか
    private boolean loadingFlag = true;
    // 前の表示データ数
    private int previousTotalDataCount = 0;

    //サブスクリプション画像パス
    private String subscriptionImagePath = "";

    public TicketListFragment(){

    }

    public static TicketListFragment createInstance(){
        TicketListFragment fragment = new TicketListFragment();
        return fragment;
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

        GlobalNaviActivity globalNaviActivity = (GlobalNaviActivity) getActivity();

        CompatActionBarHelper.setDefaultNoIndicator(globalNaviActivity);
        CompatActionBarHelper.setTitle(globalNaviActivity, getString(R.string.webcontents_ticket_list), ContextCompat.getColor(getContext(), R.color.COL_HTEXT_N));

        // When the view is created again, for example on returning from the back stack, the
        // inflated view is returned as it is. The adapter keeps its rows and no new request is
        // sent. The action bar title above is still set on every call.
        if (rootView != null) {
            return rootView;
        }

        rootView = inflater.inflate(R.layout.fragment_module_webcontents, container, false);

        initAdapter();

        // These resets only run on the first inflation. An offset of 0 with a totalDataCount of 0
        // lets the first getData pass its "all loaded" check, because that check needs
        // totalDataCount above zero.
        offset = 0;
        totalDataCount = 0;
        loadingFlag = true;
        previousTotalDataCount = 0;
        subscriptionImagePath = "";

        getSubscriptionData(new OnSubscriptionResponseListener() {
            @Override
            public void onResponse(boolean hasSubScription) {
                if (hasSubScription) {
                    getData();
                }
                else {
                    getSubScriptionImageData();
                }
            }
        });

        TrackingManager.sharedInstance().track("イベント＆チケット", "イベント＆チケット");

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
        Timber.d("onDestroy");
        super.onDestroy();
    }

    private void initAdapter(){
        Timber.d("initAdapter start this.mAdapter ::" + mAdapter);
        // The adapter, layout manager, scroll listener and divider are set up once per fragment
        // instance.
        if(this.mAdapter != null){
            return;
        }

        RecyclerView view = (RecyclerView) rootView.findViewById(R.id.webcontents_recyclerview);

        //レイアウトマネージャー
        mGridLayoutManager = new GridLayoutManager(this.getContext(), SPAN_SIZE);
        view.setLayoutManager(this.mGridLayoutManager);

        // 自動で追加ロードをする為に
        view.addOnScrollListener(onScrollListener);

        // This local variable hides the field, and the field is assigned only at the end of the
        // method. Until then getData's callback sees a null mAdapter and drops any response.
        TicketListRecyclerAdapter mAdapter = new TicketListRecyclerAdapter(this.getContext());
        view.setAdapter(mAdapter);

        RecyclerView.ItemDecoration divider = new DividerItemDecoration(this.getContext(), DividerItemDecoration.VERTICAL);
        ((DividerItemDecoration) divider).setDrawable(ContextCompat.getDrawable(this.getContext(), R.drawable.webcontents_divider));
        view.addItemDecoration(divider);

        // リスト項目タップイベント
        mAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // セクションコンテンツのタップ
                // リスト選択判定
                if(id == TicketListRecyclerAdapter.ON_TAP_MRB_SECTION){
                    Timber.d("click ON_TAP_MRB_SECTION start :: ");
                    InappbillingInduceFragment fragment = InappbillingInduceFragment.createInstance("default");
                    ((GlobalNaviActivity) getActivity()).startMyFragment(fragment);
                }
                else if(id == TicketListRecyclerAdapter.ON_TAP_DATA_SECTION){
                    Timber.d("click ON_TAP_DATA_SECTION start position :: "+ position);
                    try {
                        TicketDetailFragment fragment = TicketDetailFragment.createInstance(position);
                        ((GlobalNaviActivity) getActivity()).startMyFragment(fragment);
                    }catch (Exception e){
                        Timber.e(e, "presentMoreSeeClickListner");
                    }
                }
            }
        });

        this.mAdapter = mAdapter;
    }

    ////////////////////////////
    // サーバーからListデータ取得
    ////////////////////////////
    private void getData(){
        // This flag stops requests from overlapping. Every callback path clears it, including the
        // empty-response return.
        if(isRequesting){
            return;
        }
        isRequesting = true;
        Timber.d("getData offset :: " + offset + " totalDataCount :: "+ totalDataCount);

        // For example, with 25 rows in total and three pages loaded, offset is 25 and the call
        // stops here. While totalDataCount is still 0, the request is always sent.
        if(totalDataCount <= offset && totalDataCount > 0){
            Timber.d("全てのデータを取得済");
            isRequesting = false;
            return;
        }
        EventListRequestBean requestBean = new EventListRequestBean();
        // The request is for the next window of rows: after two pages it asks for start 20, count
        // 10.
        requestBean.setStart_no(offset);
        requestBean.setCount(pageSize);

        EventListTask task = new EventListTask();
        task.setListener(new EventListTaskListener() {
            @Override
            public void eventListOnResponse(EventListResponseBean responseBean) {
                // If the response or its list is missing, the request ends quietly and offset and
                // loadingFlag stay as they were, so the next scroll to the end tries again.
                if(mAdapter == null
                        || responseBean == null
                        || responseBean.getData() == null
                        || responseBean.getData().getEvent_list_info() == null){
                    isRequesting = false;
                    hideProgressDialog();
                    return;
                }
                Timber.d("responseBean.getData().getTotal_count() :: " + responseBean.getData().getTotal_count());
                Timber.d("responseBean.getData().getPresent_info().length :: " + responseBean.getData().getEvent_list_info().length);
                totalDataCount = responseBean.getData().getTotal_count();
                // 取得データがあるかを判定
                if(responseBean.getData().getEvent_list_info().length > 0){
                    // The first non-empty page goes through setData together with the subscription
                    // image path, and later pages are appended. Offset then follows the adapter's
                    // row count: 10 after one page, 20 after two.
                    if(mAdapter.getDataCount() > 0){
                        mAdapter.addData(responseBean.getData().getEvent_list_info());
                    }
                    else{
                        mAdapter.setData(responseBean.getData().getEvent_list_info(), subscriptionImagePath);
                    }
                    // offsetの切り替え
                    offset = mAdapter.getDataCount();
                    mAdapter.notifyDataSetChanged();
                }

                // The empty view replaces the list only when the adapter still has no rows after a
                // response, so a later empty page never hides rows already shown.
                if(mAdapter.getDataCount() == 0){
                    showNoContentsView();
                }
                isRequesting = false;
                hideProgressDialog();
            }
            @Override
            public void eventListOnException(Exception e) {
                try{
                    Timber.e(e, "eventListOnException");
                    showError(e);
                }catch (Exception exception){
                    Timber.e(exception, "eventListOnException");
                }
                // Clearing loadingFlag lets the scroll listener call getData again the next time
                // the list reaches its end.
                loadingFlag = false;
                isRequesting = false;
                hideProgressDialog();
            }
            @Override
            public void eventListOnMentenance(BaseResponseBean responseBean) {
                showMaintain(responseBean);
                loadingFlag = false;
                isRequesting = false;
                hideProgressDialog();
            }
        });
        task.execute(requestBean);
        // The progress dialog shown here is hidden by each of the three callbacks.
        showProgressDialog();
    }

    ///////////////////////////////
    // サブスクリプション画像データ取得
    ///////////////////////////////
    private void getSubScriptionImageData(){
        GetSubscriptionImageData getSubscriptionImageData = new GetSubscriptionImageData();
        // The first page is requested only once the image path has arrived, so setData receives
        // it.
        getSubscriptionImageData.getData(7, new GetSubscriptionImageData.GetSubscriptionImageDataListener() {
            @Override
            public void onGetSubscriptionImageDataResult(String imagePath) {
                subscriptionImagePath = imagePath;

                getData();
            }
        });
    }

//////////////////////////////
// リストデータが存在しない時に表示
//////////////////////////////
private void showNoContentsView(){
    ((RecyclerView) rootView.findViewById(R.id.webcontents_recyclerview)).setVisibility(View.GONE);
    ((TextView) rootView.findViewById(R.id.webcontents_no_contents_text)).setText(getString(R.string.webcontents_present_no_list));
    (rootView.findViewById(R.id.webcontents_no_contents_view)).setVisibility(View.VISIBLE);
}

///////////////////////////
// 自動追加ロード用リスナー
///////////////////////////
private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
    // loadingFlag true means a load was started and the row count has not grown yet. Example: 10
    // rows are loaded and previousTotalDataCount is 0. The first scroll clears the flag and
    // records 10. When first visible is 3 and 7 rows are visible, 3 + 7 equals 10, so the next
    // page is requested and the flag is set again. The flag stays set until the count rises past
    // 10.
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        try{
            // 画面に表示されている位置や、表示するリストの件数を取得
            int visibleItemCount = recyclerView.getChildCount();
            // 全体のりスト数
            int totalCount = mGridLayoutManager.getItemCount();
            // 先頭の表示アイテムの位置
            int firstVisibleItemPosition = mGridLayoutManager.findFirstVisibleItemPosition();

            // 現在のデータ数が、変わっていることを判定して追加処理をしてよいか判定する
            if(loadingFlag && totalCount > previousTotalDataCount){  // データ数が変化していれば
                loadingFlag = false;
                previousTotalDataCount = totalCount;
            }

            // loadingFlagがfalseの時、かつ現在のデータ数が前のデータ数を超えて最後尾まで来た時に
            if(!loadingFlag && totalCount == (visibleItemCount + firstVisibleItemPosition)){
                // 追加処理開始
                Timber.d("getData for scroll start totalCount :: "+ totalCount + " visibleCount :: "+ visibleItemCount + " firstVisiblePosition :: "+ firstVisibleItemPosition);
                getData();
                // The flag is set even when getData returned early because everything is loaded.
                // The count then never grows, so further scrolls at the end do not call getData
                // again.
                loadingFlag = true; // ロードが開始されたことを記録
            }
        }catch (Exception e){
            // An exception in this calculation is logged and dropped, so scrolling continues
            // without a load.
            Timber.e(e, "onScrollListener");
        }
    }
};
}
