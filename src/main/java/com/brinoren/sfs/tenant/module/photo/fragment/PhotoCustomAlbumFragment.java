/*
 * Shows a one-column, endlessly scrolling list of custom photo albums that a server task loads
 * page by page. On the first view creation it builds the adapter and checks the subscription
 * state. A subscriber's list loads at once; otherwise an image path is fetched first and handed to
 * the adapter with the first page. getData, the scroll listener and reloadLayout share offset,
 * totalDataCount, isRequesting and requestGeneration: scrolling to the last row asks for the next
 * page, and reloadLayout starts over from offset zero and drops replies to older requests. Tapping
 * a row opens either an album detail screen or a billing screen.
 */
package com.brinoren.sfs.tenant.module.photo.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.brinoren.sfs.libapi.bean.request.PhotoCustomAlbumListRequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.PhotoCustomAlbumListResponseBean;
import com.brinoren.sfs.libapi.task.PhotoCustomAlbumListTask;
import com.brinoren.sfs.libapi.task.listener.PhotoCustomAlbumListTaskListener;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.activity.renewal.GlobalNaviActivity;
import com.brinoren.sfs.tenant.common.helper.CompatActionBarHelper;
import com.brinoren.sfs.tenant.common.tracker.TrackingManager;
import com.brinoren.sfs.tenant.common.ui.fragment.renewal.BaseV4Fragment;
import com.brinoren.sfs.tenant.module.base.renewal.fragment.PhotoBaseFragment;
import com.brinoren.sfs.tenant.module.base.util.RenewalUtil;
import com.brinoren.sfs.tenant.module.inappbilling.fragment.InappbillingInduceFragment;
import com.brinoren.sfs.tenant.module.photo.adapter.PhotoCustomAlbumListRecyclerAdapter;
import com.brinoren.sfs.tenant.module.renewal.common.GetSubscriptionImageData;
import com.brinoren.sfs.tenant.module.vod.customview.GridItemDecoration;

import timber.log.Timber;

public class PhotoCustomAlbumFragment extends PhotoBaseFragment {

    public static final int RECEIVE_DATA_NUM = 20;
    /**
     * Argument keys built from the class name, so they cannot clash with keys another class puts
     * in the same bundle.
     */
    public static final String BUNDLE_OFFICIAL_FLAG = PhotoCustomAlbumFragment.class.getName() + ".mOfficial_flag";
    public static final String BUNDLE_CUSTOMALBUM_RETURN_EDIT_FLAG = PhotoCustomAlbumFragment.class.getName() + ".return_edit_flag";
    /**
     * Kept across view recreation so the same inflated layout, and the list already inside it, is
     * handed back.
     */
    private View rootView;

    /**
     * Only the official flag is written here; return_edit_flag is read from the same arguments in
     * onCreate, so for fragments built by this factory it stays false.
     */
    public static PhotoCustomAlbumFragment createInstance(int mOfficial_flag) {
        PhotoCustomAlbumFragment fragment = new PhotoCustomAlbumFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_OFFICIAL_FLAG, mOfficial_flag);
        fragment.setArguments(bundle);
        return fragment;
    }

    private PhotoCustomAlbumListRecyclerAdapter mAdapter;
    /**
     * Page size sent with each request; set in onViewCreated.
     */
    private int dispNum;
    /**
     * Number of rows already in the adapter, which is the position the next page continues from.
     */
    private int offset;
    /**
     * Server-reported album total; -1 until the first reply arrives.
     */
    private int totalDataCount;
    private boolean isRequesting;
    /**
     * Counter captured by each request; reloadLayout bumps it so callbacks from requests started
     * before the reload are ignored.
     */
    private int requestGeneration;

    private int mOfficial_flag = 0;
    private boolean return_edit_flag = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //オプションのパラメータを受け取る
        Bundle args = getArguments();
        if (args != null) {
            mOfficial_flag = args.getInt(BUNDLE_OFFICIAL_FLAG);
            return_edit_flag = args.getBoolean(BUNDLE_CUSTOMALBUM_RETURN_EDIT_FLAG, false);

        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returning the cached view means onViewCreated then finds mAdapter set and skips
        // reloading, so the list and scroll state survive.
        if (rootView != null) return rootView;
        rootView = inflater.inflate(R.layout.fragment_module_webcontents, container, false);
        setHeaderScrollFlag(true);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // フラグに応じたアクションバーの設定
        if (mOfficial_flag == 1) {
            setHasOptionsMenu(true);
            CompatActionBarHelper.setDefaultNoIndicator(globalNaviActivity);
            CompatActionBarHelper.setTitle(globalNaviActivity, "カスタムアルバム", Color.WHITE);
        } else if(return_edit_flag == true){
            setHasOptionsMenu(true);
            CompatActionBarHelper.setDefaultNoIndicator(globalNaviActivity);
            CompatActionBarHelper.setTitle(globalNaviActivity, getString(R.string.photo_custom_album_header_title), Color.WHITE);
        }

        // Everything below runs only once per fragment instance, because initAdapter sets
        // mAdapter.
        if (mAdapter != null) return;
        initAdapter();

        dispNum = 10;
        offset = 0;
        // With -1 the "all loaded" test in getData cannot pass, so the first request always goes
        // out.
        totalDataCount = -1;
        subscriptionImagePath = "";

        // The result decides whether the image path must be fetched before the first page; either
        // branch ends in getData.
        getSubscriptionData(new BaseV4Fragment.OnSubscriptionResponseListener() {
            @Override
            public void onResponse(boolean isSubscription) {
                if (isSubscription) {
                    getData();
                } else {
                    getSubScriptionImageData();
                }
            }
        });
    }

    private void initAdapter() {
        Timber.d("initAdapter start this.mAdapter ::" + this.mAdapter);
        if(mAdapter != null) return;

        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.webcontents_recyclerview);
        // SPAN_SIZE is 1, so the grid has a single column.
        mGridLayoutManager = new GridLayoutManager(getContext(), SPAN_SIZE);
        recyclerView.setLayoutManager(mGridLayoutManager);
        // The scroll listener reads mGridLayoutManager, so the manager must be assigned before
        // scrolling can start.
        recyclerView.addOnScrollListener(onScrollListener);

        PhotoCustomAlbumListRecyclerAdapter photoCustomAlbumListRecyclerAdapter = new PhotoCustomAlbumListRecyclerAdapter(getContext());
        recyclerView.setAdapter(photoCustomAlbumListRecyclerAdapter);
        photoCustomAlbumListRecyclerAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The id argument carries the tapped section type rather than a row id.
                if (id == PhotoCustomAlbumListRecyclerAdapter.ON_TAP_MRB_SECTION) {
                    Timber.d("click ON_TAP_MRB_SECTION start :: ");
                    InappbillingInduceFragment inappbillingInduceFragment = InappbillingInduceFragment.createInstance("default");
                    ((GlobalNaviActivity) getActivity()).startMyFragment(inappbillingInduceFragment);
                } else if (id == PhotoCustomAlbumListRecyclerAdapter.ON_TAP_DATA_SECTION) {
                    Timber.d("click ON_TAP_DATA_SECTION start position :: " + position);
                    // The tapped position goes straight to the adapter lookup, which supplies the
                    // album id for the detail screen.
                    PhotoCustomAlbumDetailFragment photoCustomAlbumDetailFragment = PhotoCustomAlbumDetailFragment.createInstance(mAdapter.getPhotoCustomAlbumInfo(position).getCustom_album_id());
                    ((GlobalNaviActivity) getActivity()).startMyFragment(photoCustomAlbumDetailFragment);
                }
            }
        });

        // アイテム間に隙間を作る
        int deco_size = RenewalUtil.convertDpToPx(getContext(), 8);
        // The same 8dp size spaces the items and pads the list on the left and right.
        recyclerView.addItemDecoration(new GridItemDecoration(deco_size));
        recyclerView.setPadding(deco_size, 0, deco_size, 0);
        mAdapter = photoCustomAlbumListRecyclerAdapter;
    }

    public void getData() {
        //既にリクエスト中の場合は無視
        if (isRequesting) {
            Timber.d("Now requesting");
            return;
        }

        isRequesting = true;

        //全て取得済の場合は戻る
        if (totalDataCount <= offset && totalDataCount > 0) {
            Timber.d("全てのデータを取得済");
            isRequesting = false;
            return;
        }

        // The page number comes from offset, total and page size; only its page_no is used.
        RenewalUtil.ApiPageNoInfo pageNoInfo = RenewalUtil.getRequestPageNo(offset, totalDataCount, dispNum);

        PhotoCustomAlbumListRequestBean requestBean = new PhotoCustomAlbumListRequestBean();
        requestBean.setPage_no(pageNoInfo.getPage_no());
        requestBean.setPage_size(dispNum);
        requestBean.setOfficial_flag(mOfficial_flag);

        PhotoCustomAlbumListTask task = new PhotoCustomAlbumListTask();
        // Snapshot of the generation at send time, compared in every callback below.
        final int generation = requestGeneration;
        task.setListener(new PhotoCustomAlbumListTaskListener() {
            @Override
            public void PhotoCustomAlbumListOnResponse(PhotoCustomAlbumListResponseBean bean) {
                if (generation != requestGeneration) return;

                try {
                    // Any missing piece of the reply skips the update; the finally block still
                    // clears the request state.
                    if (bean != null && bean.getData() != null && bean.getData().getTotal_count() != null && bean.getData().getCustom_album_info() != null) {
                        totalDataCount = bean.getData().getTotal_count();

                        if (bean.getData().getCustom_album_info().length > 0) {
                            // Offset 0 means a first load or a reload, so the adapter's rows are
                            // replaced and the subscription image path goes with them; later pages
                            // are appended.
                            if (offset == 0) {
                                mAdapter.setData(bean.getData().getCustom_album_info(), subscriptionImagePath);
                            } else {
                                mAdapter.addData(bean.getData().getCustom_album_info());
                            }
                            mAdapter.notifyDataSetChanged();
                        }

                        // Taken from the adapter rather than added up, so the next page continues
                        // from what is actually shown.
                        offset = mAdapter.getDataCount();
                        // The list is swapped for the empty view only when the server reports zero
                        // albums.
                        checkShowNoContentsView(totalDataCount == 0);
                    } else {
                        isRequesting = false;
                        hideProgressDialog();
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                    Timber.e(e, "PhotoCustomAlbumListOnResponse");
                } finally {
                    // Runs after success and after a caught exception alike, so a failed parse
                    // never leaves getData locked.
                    isRequesting = false;
                    hideProgressDialog();
                }
            }

            @Override
            public void PhotoCustomAlbumListOnException(Exception ex) {
                if (generation != requestGeneration) return;
                globalNaviActivity.hideProgressDialog();
                isRequesting = false;
                showError(ex);
            }

            @Override
            public void PhotoCustomAlbumListOnMentenance(BaseResponseBean baseResponseBean) {
                if (generation != requestGeneration) return;
                globalNaviActivity.hideProgressDialog();
                isRequesting = false;
                showMaintain(baseResponseBean);
            }
        });

        task.execute(requestBean);
        showProgressDialog(getString(R.string.search_result_server_progress));

        // Tracking is sent only for the first page, not for each page that scrolling adds.
        if (offset == 0) {
            TrackingManager.sharedInstance().track("写真カスタムアルバム一覧", "写真カスタムアルバム一覧");
        }
    }

    private void getSubScriptionImageData() {
        new GetSubscriptionImageData().getData(
                3,
                new GetSubscriptionImageData.GetSubscriptionImageDataListener() {
                    @Override
                    public void onGetSubscriptionImageDataResult(String imagePath) {
                        // Stored before getData so the first-page setData can pass it to the
                        // adapter.
                        subscriptionImagePath = imagePath;
                        getData();
                    }
                });
    }

    private void checkShowNoContentsView(boolean isVisible) {
        if (isVisible) {
            rootView.findViewById(R.id.webcontents_recyclerview).setVisibility(View.GONE);
            rootView.findViewById(R.id.webcontents_no_contents_view).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.webcontents_recyclerview).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.webcontents_no_contents_view).setVisibility(View.GONE);
        }
    }

    private static final int SPAN_SIZE = 1;
    private GridLayoutManager mGridLayoutManager = null;

    /**
     * True while waiting for the item count to grow after a page request; the first growth to a
     * count above zero arms the listener.
     */
    private boolean loadingFlag = true;
    private int previousTotalDataCount = 0;
    private String subscriptionImagePath = "";

    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            try {
                int childCount      = recyclerView.getChildCount();
                int totalCount      = mGridLayoutManager.getItemCount();
                int visitPotision   = mGridLayoutManager.findFirstVisibleItemPosition();

                // Arms the listener once the adapter holds more items than at the last trigger,
                // and records that count.
                if (loadingFlag && totalCount > previousTotalDataCount) {
                    loadingFlag = false;
                    previousTotalDataCount = totalCount;
                }

                // Fires when the last item is on screen. Example: 10 items, first visible 6, 4
                // children: 6 + 4 = 10 triggers a request.
                if (!loadingFlag && (totalCount == childCount + visitPotision)) {
                    Timber.d("getData for scroll start totalCount :: " + totalCount + " visibleCount :: " + childCount + " firstVisiblePosition :: " + visitPotision);
                    getData();
                    // Disarms until the count grows again, so further scrolling at the bottom does
                    // not repeat the call.
                    loadingFlag = true;
                }
            } catch (Exception e) {
                Timber.e(e, "onScrollListener");
            }
        }
    };

    @Override
    public void reloadLayout() {
        super.reloadLayout();
        Timber.d("MyDebug: Adapter Reset！！！");
        // Offset 0 makes the next reply replace the rows instead of appending them.
        offset = 0;
        // Lets the scroll listener re-arm as soon as the reloaded list has any items.
        previousTotalDataCount = 0;
        requestGeneration++;
        // Cleared because a request still in flight will be ignored after the generation bump and
        // would never reset the flag.
        isRequesting = false;
        getData();
    }
}
