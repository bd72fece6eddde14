/*
 * Builds the photo album list from a keyword-less content search limited to photos, shown in a
 * two-column grid. After the view is first created, a membership check decides the order of
 * loading: members load the list straight away, while non-members first fetch the registration
 * banner image and then load the list, so the banner path is ready when the adapter gets its data.
 * Search results are turned into album list items, and their content ids are kept in a parallel
 * array in the same order so a tapped row can be mapped back to the album to open. isRequesting
 * keeps at most one search in flight and is cleared in every callback.
 */
package com.brinoren.sfs.tenant.module.photo.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.brinoren.sfs.libapi.bean.request.SearchContentsRequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.PhotoAlbumListV2ResponseBean;
import com.brinoren.sfs.libapi.bean.response.SearchContentsResponseBean;
import com.brinoren.sfs.libapi.task.SearchContentsTask;
import com.brinoren.sfs.libapi.task.listener.SearchContentsTaskListener;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.tracker.TrackingManager;
import com.brinoren.sfs.tenant.module.base.renewal.fragment.PhotoBaseFragment;
import com.brinoren.sfs.tenant.module.base.util.RenewalUtil;
import com.brinoren.sfs.tenant.module.inappbilling.fragment.InappbillingInduceFragment;
import com.brinoren.sfs.tenant.module.photo.adapter.PhotoAlbumListRecyclerAdapter;
import com.brinoren.sfs.tenant.module.renewal.common.GetSubscriptionImageData;

import timber.log.Timber;

/**
 * 写真アルバムの一覧（写真トップの1ページ目）. アルバムをタップすると写真アルバム詳細を開く.
 * 非会員には会員登録バナーを先頭に出す.
 * アルバムの一覧は写真（コンテンツ種別3）のコンテンツ検索をキーワードなしで引いて作る.
 */
public class PhotoAlbumFragment extends PhotoBaseFragment {

    /** コンテンツ種別: 写真 */
    private static final int CONTENTS_KIND_PHOTO = 3;
    /**
     * Number of grid columns; the adapter decides how many columns each row spans.
     */
    private static final int SPAN_SIZE = 2;

    private View rootView;
    private PhotoAlbumListRecyclerAdapter mAdapter;
    /** 一覧の並びのアルバムID（作品ID） */
    private int[] mAlbumContentsIds = new int[0];
    private boolean isRequesting = false;
    private boolean mIsMember = false;
    private String subscriptionImagePath = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is kept across onCreateView calls, so coming back to this fragment reuses the
        // loaded list instead of inflating a new layout.
        if (rootView != null) return rootView;
        rootView = inflater.inflate(R.layout.fragment_module_webcontents, container, false);
        setHeaderScrollFlag(true);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Together with the cached view, this makes setup and the first load run only once per
        // fragment instance.
        if (mAdapter != null) return;
        initAdapter();

        // Members keep this empty, so their list is built without a banner.
        subscriptionImagePath = "";
        getSubscriptionData(new OnSubscriptionResponseListener() {
            @Override
            public void onResponse(boolean isMember) {
                mIsMember = isMember;
                // Non-members get the banner path first; getData then runs from the banner
                // callback.
                if (isMember) {
                    getData();
                } else {
                    getSubScriptionImageData();
                }
            }
        });
    }

    private void initAdapter() {
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.webcontents_recyclerview);
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), SPAN_SIZE);
        recyclerView.setLayoutManager(layoutManager);
        final PhotoAlbumListRecyclerAdapter adapter = new PhotoAlbumListRecyclerAdapter(getContext());
        recyclerView.setAdapter(adapter);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.getSpanSize(position);
            }
        });
        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (id == PhotoAlbumListRecyclerAdapter.ON_TAP_MRB_SECTION) {
                    globalNaviActivity.startMyFragment(InappbillingInduceFragment.createInstance("default"));
                } else if (id == PhotoAlbumListRecyclerAdapter.ON_TAP_DATA_SECTION) {
                    // バナーの行があれば、アルバムの番号はその分ずれる
                    int index = position - (adapter.getItemCount() - adapter.getDataCount());
                    // Out-of-range results, such as a tap arriving before ids are loaded, are
                    // ignored.
                    if (index >= 0 && index < mAlbumContentsIds.length) {
                        globalNaviActivity.startMyFragment(PhotoAlbumDetailFragment.createInstance(mAlbumContentsIds[index]));
                    }
                }
            }
        });
        // Converted to pixels for the current density so the grid gets 8dp on each side.
        int decoSize = RenewalUtil.convertDpToPx(getContext(), 8);
        recyclerView.setPadding(decoSize, 0, decoSize, 0);
        mAdapter = adapter;
    }

    public void getData() {
        // A second call while a search is running is dropped, not queued; for example a
        // reloadLayout during the first load does nothing.
        if (isRequesting) {
            Timber.d("Now requesting");
            return;
        }
        isRequesting = true;

        SearchContentsRequestBean requestBean = new SearchContentsRequestBean();
        requestBean.setContents_kind(CONTENTS_KIND_PHOTO);
        // The search has no keyword; only the content kind narrows it.
        requestBean.setKeyword("");

        SearchContentsTask task = new SearchContentsTask();
        task.setListener(new SearchContentsTaskListener() {
            @Override
            public void searchContentsOnResponse(SearchContentsResponseBean responseBean) {
                try {
                    // A null response, data or result array leaves the previous list as it is,
                    // while the finally block still clears the flag and hides the dialog.
                    if (responseBean != null && responseBean.getData() != null && responseBean.getData().getSearch_result_info() != null) {
                        SearchContentsResponseBean.Search_result_info[] results = responseBean.getData().getSearch_result_info();
                        PhotoAlbumListV2ResponseBean.Photo_album_list_info[] albums = new PhotoAlbumListV2ResponseBean.Photo_album_list_info[results.length];
                        int[] ids = new int[results.length];
                        for (int i = 0; i < results.length; i++) {
                            albums[i] = new PhotoAlbumListV2ResponseBean.Photo_album_list_info();
                            albums[i].setP_album_title(results[i].getTitle());
                            // The search's big image URL fills the album item's mid image slot;
                            // only the title and image are copied into each item.
                            albums[i].setImage_mid_url(results[i].getImage_big_url());
                            ids[i] = results[i].getContents_id();
                        }
                        // Ids are replaced together with the adapter data so a tap indexes both in
                        // the same order.
                        mAlbumContentsIds = ids;
                        mAdapter.setData(albums, subscriptionImagePath, mIsMember);
                        mAdapter.notifyDataSetChanged();
                        // An empty result swaps the grid for the no-contents view.
                        checkShowNoContentsView(results.length == 0);
                    }
                } catch (Exception e) {
                    // Any failure while mapping or binding is logged and the previous list stays.
                    Timber.e(e, "searchContentsOnResponse");
                } finally {
                    // Cleared in finally so a thrown exception cannot leave the fragment refusing
                    // later loads.
                    isRequesting = false;
                    hideProgressDialog();
                }
            }

            @Override
            public void searchContentsOnMentenance(BaseResponseBean responseBean) {
                // The maintenance and exception paths also clear the flag so a later reload can
                // run.
                isRequesting = false;
                hideProgressDialog();
                showMaintain(responseBean);
            }

            @Override
            public void searchContentsOnException(Exception exception) {
                isRequesting = false;
                hideProgressDialog();
                showError(exception);
            }
        });
        task.execute(requestBean);
        // Shown after execute; each callback hides it.
        showProgressDialog(getString(R.string.search_result_server_progress));
        TrackingManager.sharedInstance().track("写真アルバム一覧", "写真アルバム一覧");
    }

    private void getSubScriptionImageData() {
        new GetSubscriptionImageData().getData(3, new GetSubscriptionImageData.GetSubscriptionImageDataListener() {
            @Override
            public void onGetSubscriptionImageDataResult(String imagePath) {
                // The banner path is stored before getData so setData hands it to the adapter
                // along with the list.
                subscriptionImagePath = imagePath;
                getData();
            }
        });
    }

    private void checkShowNoContentsView(boolean isVisible) {
        // The grid and the no-contents view are never visible at the same time.
        rootView.findViewById(R.id.webcontents_recyclerview).setVisibility(isVisible ? View.GONE : View.VISIBLE);
        rootView.findViewById(R.id.webcontents_no_contents_view).setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void reloadLayout() {
        // A reload repeats the search but keeps the membership result and banner path from the
        // first load.
        super.reloadLayout();
        getData();
    }
}
