/*
 * Shows a paged two-column grid of movie items from the delivery movie list request, optionally
 * narrowed to the genre ids held in genreList. On first view creation the subscription status is
 * looked up: members load data at once, while non-members first fetch the subscription image path.
 * getData guards against overlap with isRequesting and builds a request from offset,
 * totalDataCount and dispNum. Its response callback replaces or appends the adapter data and moves
 * offset to the adapter's data count. A cast consumer is registered in initObjects and removed in
 * onDestroy.
 */
package com.brinoren.sfs.tenant.module.vod.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.brinoren.chromecast_sender_sdk_android.ChromeCastManager;
import com.brinoren.chromecast_sender_sdk_android.cast.callbacks.VideoCastConsumerImpl;
import com.brinoren.sfs.libapi.bean.renewal.data.movie;
import com.brinoren.sfs.libapi.bean.request.renewal.GetDeliveryMovieListV2RequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.GenreListResponseBean;
import com.brinoren.sfs.libapi.bean.response.renewal.GetDeliveryMovieListV2ResponseBean;
import com.brinoren.sfs.libapi.task.listener.renewal.GetDeliveryMovieListV2TaskListener;
import com.brinoren.sfs.libapi.task.renewal.GetDeliveryMovieListV2Task;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.activity.renewal.GlobalNaviActivity;
import com.brinoren.sfs.tenant.common.helper.CompatActionBarHelper;
import com.brinoren.sfs.tenant.common.tracker.TrackingManager;
import com.brinoren.sfs.tenant.common.ui.fragment.renewal.BaseV4Fragment;
import com.brinoren.sfs.tenant.module.base.util.RenewalUtil;
import com.brinoren.sfs.tenant.module.genrelist.fragment.GenreListFragment;
import com.brinoren.sfs.tenant.module.inappbilling.fragment.InappbillingInduceFragment;
import com.brinoren.sfs.tenant.module.renewal.common.GetSubscriptionImageData;
import com.brinoren.sfs.tenant.module.vod.adapter.VodTopListRecyclerAdapter;
import com.brinoren.sfs.tenant.module.vod.customview.GridItemDecoration;
import com.google.android.gms.cast.ApplicationMetadata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class VodTopFragment extends BaseV4Fragment {

    private GlobalNaviActivity globalNaviActivity;

    private View rootView;

    private VodTopListRecyclerAdapter mAdapter;

    /**
     * Compared with the returned total count; a total of zero shows the empty view.
     */
    private static final int NO_CONTENTS = 0;

    /**
     * Set by getData, and cleared by each response, error and maintenance callback and by the
     * all-loaded return, so only one request runs at a time.
     */
    private boolean isRequesting;

    /**
     * Page size, set to 10 in initObjects.
     */
    private int dispNum;
    /**
     * Number of items already loaded; it is reset to 0 on a new filter and taken from the adapter
     * after each response.
     */
    private int offset;
    /**
     * Total reported by the last response; it stays 0 until a response arrives.
     */
    private int totalDataCount;
    private GridLayoutManager mGridLayoutManager = null;
    /**
     * Column count, so items whose adapter span size is 2 fill a whole row.
     */
    private final int SPAN_SIZE = 2;

    /**
     * Scroll gate used with previousTotalDataCount: it is true after a scroll-triggered load and
     * stays true until the item count grows past the last recorded count.
     */
    private boolean loadingFlag = true;
    private int previousTotalDataCount = 0;
    /**
     * The genre selection used by the last getData call, which checkRefineCheck compares against
     * to detect a changed filter.
     */
    private Map<Integer, String> bkGenreList = null;
    /**
     * The subscription image path and membership flag go to the adapter only when the first page
     * is set.
     */
    private String subscriptionImagePath = "";
    private Boolean mIsMember = false; //サブスク会員

    private GenreListResponseBean.key_info mKeyInfo;

    /**
     * static instance.
     */
    public static VodTopFragment createInstance(GenreListResponseBean.key_info keyInfo) {
        // A non-null keyInfo starts the fragment filtered to that single genre id and name; with
        // null, genreList is not set here.
        final VodTopFragment fragment = new VodTopFragment();
        if(keyInfo!=null){
            fragment.genreList = new HashMap<Integer, String>() {{
                put(keyInfo.getKey_id(), keyInfo.getKey_nm());
            }};
        }
        return fragment;
    }

    /**
     * リスナー
     */
    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            try {
                int visibleCount = recyclerView.getChildCount();
                int totalCount = mGridLayoutManager.getItemCount();
                int firstVisiblePosition = mGridLayoutManager.findFirstVisibleItemPosition();

                /** 多重リクエスト防止制御 **/
                if (loadingFlag && totalCount > previousTotalDataCount) {
                    // A grown item count means the last load has arrived, so the gate opens and
                    // the new count is remembered. For example, once 10 items are present, the
                    // next scroll sees 10 > 0, turns loadingFlag false and stores 10.
                    loadingFlag = false;
                    previousTotalDataCount = totalCount;
                }
                // The last item is on screen when the first visible position plus the child count
                // equals the total, for example 6 + 4 = 10. The gate then closes until more items
                // arrive.
                if (!loadingFlag && totalCount == visibleCount + firstVisiblePosition) {
                    Timber.d("getData for scroll start" +
                            " totalCount :: " + totalCount +
                            " visibleCount :: " + visibleCount +
                            " firstVisiblePosition :: " + firstVisiblePosition);
                    getData();
                    loadingFlag = true;
                }
            } catch (Exception e) {
                // A failure is only logged, and scrolling goes on.
                Timber.e(e, "onScrollListener");
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hosting activity must be a GlobalNaviActivity, or this cast throws.
        this.globalNaviActivity = (GlobalNaviActivity) getActivity();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in initObjects.
        ChromeCastManager.getInstance().removeVideoCastConsumer(this.mCastConsumer);
        super.onDestroy();
    }

    // ライフサイクルイベント ////////////////////////////////////////////////////////////////// Start

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        // Action bar setup runs on every view creation, so the title is set again whenever the
        // fragment returns.
        CompatActionBarHelper.setDefaultNoIndicator(globalNaviActivity);
        CompatActionBarHelper.setTitle(globalNaviActivity, getResources().getString(R.string.contents_category_name_vod), -1);
        // View生成
        if (rootView == null) {
            // rootView is kept after the first inflation, so the layout, adapter, subscription
            // lookup and tracking happen only once, and later calls reuse the view.
            rootView = inflater.inflate(R.layout.fragment_module_genre_list, container, false);
            initObjects(); // 表示項目の初期化
            initAdapter(); // アダプタの作成

            subscriptionImagePath = "";
            mIsMember = false;
            // Data loading waits for the subscription result. Members call getData directly;
            // non-members fetch the image path first so that the first setData receives it.
            getSubscriptionData(new OnSubscriptionResponseListener() {
                @Override
                public void onResponse(boolean isMember) {
                    mIsMember = isMember;
                    if (isMember) {
                        /** getSubscriptionDataが終わったのでgetData **/
                        getData();
                    } else {
                        /** サブスク画像のimage_urlを取得にいく **/
                        getSubScriptionImageData();
                    }
                }
            });
            TrackingManager.sharedInstance().track("動画一覧", "動画一覧");
        } else {
            if(!isRefineCancelFlag){
                // A returning view reloads only when isRefineCancelFlag is false. The flag is set
                // back to true so a further re-creation does not reload again.
                getData();
                isRefineCancelFlag = true;
            }
        }
        return rootView;
    }

    /**
     * 表示項目の初期化
     */
    private void initObjects() {
        /** ジャンル絞り込みイベントリスナー **/
        rootView.findViewById(R.id.genre_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before opening the genre list, so coming back does not reload unless the
                // flag is cleared in the meantime.
                isRefineCancelFlag = true;
                GenreListFragment fragment = GenreListFragment.createInstance(VodTopFragment.this);
                fragment.setFilterCategory(1);
                ((GlobalNaviActivity) getActivity()).startMyFragment(fragment);
            }
        });
        // Paging starts empty: pages of 10, no items loaded and no total known yet.
        dispNum = 10;
        this.offset = 0;
        this.totalDataCount = 0;
        ChromeCastManager.getInstance().addVideoCastConsumer(this.mCastConsumer);
        isRefineCancelFlag = true;
    }

    /**
     * アダプタの作成
     */
    private void initAdapter() {
        Timber.d("initAdapter start this.mAdapter ::" + mAdapter);
        // Setup runs once, because an existing adapter means the RecyclerView is already
        // configured.
        if (mAdapter != null)
            return;

        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.genre_list_recyclerview);
        // レイアウトマネージャの作成
        mGridLayoutManager = new GridLayoutManager(getContext(), SPAN_SIZE);
        mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // mAdapter is assigned only at the end of initAdapter, so any lookup before that
                // gets 0.
                if (mAdapter != null) {
                    return mAdapter.getSpanSize(position);
                }
                return 0;
            }
        });

        recyclerView.setLayoutManager(mGridLayoutManager);
        recyclerView.addOnScrollListener(onScrollListener);

        VodTopListRecyclerAdapter adapter = new VodTopListRecyclerAdapter(getContext());
        recyclerView.setAdapter(adapter);

        // リスナの登録
        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // id tells the item types apart: 1 opens the subscription induce screen, and
                // 2 opens the detail of the movie at that position.
                if (id == VodTopListRecyclerAdapter.ON_TAP_MRB_SECTION) {
                    Timber.d("click ON_TAP_MRB_SECTION start :: ");
                    InappbillingInduceFragment fragment = InappbillingInduceFragment.createInstance("default");
                    ((GlobalNaviActivity) getActivity()).startMyFragment(fragment);
                } else if (id == VodTopListRecyclerAdapter.ON_TAP_DATA_SECTION) {
                    Timber.d("click ON_TAP_DATA_SECTION start position :: " + position);
                    // position indexes into mAdapter, the same adapter that is assigned at the end
                    // of initAdapter.
                    VodDetailFragment fragment = VodDetailFragment.createInstance(mAdapter.getMovieInfo(position).getContents_id());
                    ((GlobalNaviActivity) getActivity()).startMyFragment(fragment);
                }
            }
        });

        // With 8dp, neighbouring cells sit one margin apart, half from each cell, and the padding
        // adds a full margin at both list edges.
        int margin = RenewalUtil.convertDpToPx(getContext(),8);
        recyclerView.addItemDecoration(new GridItemDecoration(margin));
        recyclerView.setPadding(margin,0,margin,0);
        this.mAdapter = adapter;
    }


    /**
     * データの取得
     */
    private void getData() {
        // 二重リクエスト防止のチェック
        if (this.isRequesting) {
            Timber.d("Now requesting");
            return;
        }
        this.isRequesting = true;

        // RenewalUtil derives the page number from offset, the total and the page size.
        final RenewalUtil.ApiPageNoInfo pageNoInfo = RenewalUtil.getRequestPageNo(this.offset, this.totalDataCount, this.dispNum);
        GetDeliveryMovieListV2RequestBean requestBean = new GetDeliveryMovieListV2RequestBean();
        requestBean.setPage_no(pageNoInfo.getPage_no());
        requestBean.setPage_size(this.dispNum);

        Timber.d("getData offset :: " + this.offset);

        // 絞り込み
        if (this.genreList != null) {
            Integer[] key = new Integer[this.genreList.size()];
            // Key order follows the map's iteration order.
            key = this.genreList.keySet().toArray(key);

            int length = key.length;
            if (length > 0) {
                // An empty selection sends no key ids.
                requestBean.setKey_ids(key);
            }

            /** リフレッシュチェック **/
            if (this.checkRefineCheck()) {
                /** リフレッシュする **/
                 requestBean.setPage_no(0);
                 // A changed filter restarts from the top. Offset 0 makes the response replace the
                 // list through setData, and clearing previousTotalDataCount lets the scroll gate
                 // open again on the new data.
                 this.offset = 0;
                 this.previousTotalDataCount = 0;
            }

            // タイトルにジャンル名を表示
            TextView genreView = (TextView) this.rootView.findViewById(R.id.genre_type_title);
            List<Map.Entry<Integer, String>> list = new ArrayList<>(this.genreList.entrySet());
            if (list.size() == 1) {
                // One genre shows its name, several genres show a combined label, and an empty map
                // shows the search results label.
                genreView.setText(list.get(0).getValue());
            }else if(list.size() > 1){
                genreView.setText(getString(R.string.contents_genre_multi_selected));
            }else{
                genreView.setText(getString(R.string.narrow_items_search_results));
            }

            if (length > 0) {
                StringBuilder sb = new StringBuilder();
                ArrayList<String> paramList = new ArrayList<>();
                // key and list both come from the same unchanged map, so index i pairs each id
                // with its own name. For example, {3: Drama} yields "/3/Drama" and the parameters
                // 3 and Drama.
                for (int i = 0; i < length; i++) {
                    Map.Entry<Integer, String> obj = list.get(i);
                    sb.append(String.format("/%d/%s", key[i], obj.getValue()));
                    paramList.add(String.valueOf(key[i]));
                    paramList.add(obj.getValue());
                }

                TrackingManager.sharedInstance().track(String.format("動画絞り込み%s", sb.toString()), "動画絞り込み", paramList);
            }
        } else {
            TextView genreView = (TextView) this.rootView.findViewById(R.id.genre_type_title);
            genreView.setText(getString(R.string.narrow_items_search_results));
        }

        // Remembers this call's selection for the next checkRefineCheck.
        bkGenreList = this.genreList;

        // 全てのデータを取得しているかチェック
        if ((this.totalDataCount <= this.offset) && (this.totalDataCount > 0)) {
            // Stops once a known total is reached, for example total 25 with offset 25. A total of
            // 0 never counts as complete, and a reset offset of 0 stays below any positive total,
            // so those requests still go out.
            Timber.d("全てのデータを取得済");
            this.isRequesting = false;
            return;
        }

        GetDeliveryMovieListV2Task task = new GetDeliveryMovieListV2Task();
        task.set_listener(new GetDeliveryMovieListV2TaskListener() {
            @Override
            public void GetDeliveryMovieListV2OnResponse(GetDeliveryMovieListV2ResponseBean response) {
                try {
                    // Incomplete data changes nothing on screen; only the request state and the
                    // progress dialog are reset.
                    if (mAdapter == null || response == null || response.getData() == null || response.getData().getTotal_count() == null || response.getData().getMovie_info() == null) {
                        isRequesting = false;
                        hideProgressDialog();
                        return;
                    }

                    totalDataCount = response.getData().getTotal_count();
                    movie[] itemList = response.getData().getMovie_info();

                    Timber.d("totalDataCount :: " + totalDataCount);
                    // Offset 0 means a first page or a restarted filter, so the list is replaced
                    // together with the subscription settings; otherwise the page is appended.
                    if (offset == 0) {
                        mAdapter.setData(itemList, subscriptionImagePath, mIsMember);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        mAdapter.addData(itemList);
                        mAdapter.notifyDataSetChanged();
                    }

                    checkShowNoContentsView((totalDataCount == NO_CONTENTS));
                    // The next page is based on how many items the adapter actually holds.
                    offset = mAdapter.getDataCount();
                    isRequesting = false;
                    hideProgressDialog();
                } catch (Exception e) {
                    Timber.e(e, "GetDeliveryMovieListV2OnResponse");
                    isRequesting = false;
                    hideProgressDialog();
                }
            }

            @Override
            public void GetDeliveryMovieListV2OnException(Exception exception) {
                // Error and maintenance paths also clear isRequesting, so later scrolls can fetch
                // again.
                exception.printStackTrace();
                hideProgressDialog();
                isRequesting = false;
                showError(exception);
            }

            @Override
            public void GetDeliveryMovieListV2OnMaintenance(BaseResponseBean response) {
                hideProgressDialog();
                isRequesting = false;
                showMaintain(response);
            }
        });
        task.execute(requestBean);
        // Each callback path hides this dialog.
        showProgressDialog(getString(R.string.search_result_server_progress));
    }

    /**
     * CheckRefineCheck
     * @return 更新 true or false
     */
    private boolean checkRefineCheck() {
        // Returns true when there is no earlier selection, when the number of ids differs, or when
        // a previous id is now missing. For example, {3} followed by {3, 5} is a change by size.
        // The same ids with different names count as unchanged. It is called only while genreList
        // is non-null.
        if (bkGenreList == null) {
            return true;
        }

        if (bkGenreList.size() != genreList.size()) {
            return true;
        }

        for (Integer key : bkGenreList.keySet()) {
            if (!genreList.containsKey(key)) {
                return true;
            }
        }
        return false;

    }

    /**
     * GetSubScriptionImageData
     */
    private void getSubScriptionImageData() {
        GetSubscriptionImageData data = new GetSubscriptionImageData();
        int contentsCategory = 2;
        data.getData(contentsCategory, new GetSubscriptionImageData.GetSubscriptionImageDataListener() {
            @Override
            public void onGetSubscriptionImageDataResult(String imagePath) {
                // Whatever path is returned is stored first, and then getData starts the first
                // request.
                subscriptionImagePath = imagePath;
                getData();
            }
        });
    }

    /**
     * 検索結果なしのビューの表示・非表示
     *
     * @param status 表示・非表示
     */
    private void checkShowNoContentsView(boolean status) {
        // After each call, exactly one of the list and the empty view is visible.
        if (status) {
            this.rootView.findViewById(R.id.genre_list_recyclerview).setVisibility(View.GONE);
            this.rootView.findViewById(R.id.genre_list_no_contents_view).setVisibility(View.VISIBLE);
        } else {
            this.rootView.findViewById(R.id.genre_list_recyclerview).setVisibility(View.VISIBLE);
            this.rootView.findViewById(R.id.genre_list_no_contents_view).setVisibility(View.GONE);
        }
    }

    /**
     * メニュー生成
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Failures in menu setup are logged, so the menu callback itself does not throw.
        try {
            globalNaviActivity.setCastButtonMenuItem(menu, ChromeCastManager.getInstance());
            ((GlobalNaviActivity)getActivity()).setSearchMenuItem(menu);
        }catch (Exception e){
            Timber.e(e,"onCreateOptionsMenu");
        }
    }

    private VideoCastConsumerImpl mCastConsumer = new VideoCastConsumerImpl() {

        @Override
        public void onFailed(int resourceId, int statusCode) {
            Timber.d("onFailed");
        }

        @Override
        public void onApplicationConnected(ApplicationMetadata appMetadata,
                                           String sessionId, boolean wasLaunched) {
            VodTopFragment.this.setHasOptionsMenu(true);
        }

        @Override
        public void onDisconnected() {
            VodTopFragment.this.setHasOptionsMenu(true);
            // A disconnect also calls logHistory on the hosting activity.
            globalNaviActivity.logHistory(ChromeCastManager.getInstance());
        }

        @Override
        public void onConnectionSuspended(int cause) {
            VodTopFragment.this.setHasOptionsMenu(true);
        }

        @Override
        public void onConnectivityRecovered() {
            VodTopFragment.this.setHasOptionsMenu(true);
        }

        @Override
        public void onCastAvailabilityChanged(boolean castPresent) {
            VodTopFragment.this.setHasOptionsMenu(true);
            // The overlay is shown only on API 11 or later, and only when a cast device is
            // present.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                if (castPresent) {
                    globalNaviActivity.showOverlay(globalNaviActivity);
                }
            }
        }
    };
}
