/*
 * Loads the user's collections of one kind, page by page, with GetCollectionListV2Task and shows
 * them in a grid. Scrolling to the end asks for the next page until totalCount is reached. A tap
 * toggles an item's check through the grid adapter and reports the change to the host activity,
 * which owns the selection list and the limit. isRequesting keeps at most one request in flight.
 * The activity must implement Host, because the click listener casts getActivity() to it.
 */
package com.brinoren.sfs.tenant.module.renewal.post.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.brinoren.sfs.libapi.bean.renewal.data.collection_info;
import com.brinoren.sfs.libapi.bean.request.renewal.GetCollectionListV2RequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.renewal.GetCollectionListV2ResponseBean;
import com.brinoren.sfs.libapi.task.listener.renewal.GetCollectionListV2TaskListener;
import com.brinoren.sfs.libapi.task.renewal.GetCollectionListV2Task;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.common.ui.fragment.renewal.BaseV4Fragment;
import com.brinoren.sfs.tenant.module.renewal.post.adapter.PostFeedCollectionGridAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 添付選択のタブ1ページ。タブ種別(9: スクリーンショット、10: 楽曲、11: プレイリスト、12: 書籍)の自分のコレクションを
 * グリッドで出し、選択・解除はホスト（Host を実装した PostAttachmentSelectActivity / PostFeedTopChoiceActivity）へ伝える。
 */
public class PostAttachmentSelectTabPageFragment extends BaseV4Fragment {

    /** 選択を受け取るホストのアクティビティ */
    public interface Host {
        int getSelectNum();

        int getSelectMaxNum();

        void setCollection(collection_info info, boolean add);

        void errorToastMsg(String message);
    }

    /**
     * Used both as the request page size and to work out the page index from the number of items
     * loaded.
     */
    private static final int COLLECTION_PAGE_SIZE = 50;
    private static final String ARG_PARAM_COLLECTION_KIND = PostAttachmentSelectTabPageFragment.class.getName() + ".collection_kind";
    private static final String ARG_PARAM_MEMBERSHIP_NUMBER = PostAttachmentSelectTabPageFragment.class.getName() + ".membership_number";

    private ImageLoader imageLoader;
    /** null なら種別を指定しない（全種別） */
    private Integer collectionKind;
    private int membershipNumber;
    private View rootView;
    private PostFeedCollectionGridAdapter gridAdapter;
    /**
     * -1 means the total is not known yet, which lets the first request through.
     */
    private int totalCount = -1;
    private boolean isRequesting = false;

    public static PostAttachmentSelectTabPageFragment createInstance(int tabType, int membershipNumber, ImageLoader imageLoader) {
        // タブ種別 9〜12 がコレクション種別 0〜3
        return setUp(new PostAttachmentSelectTabPageFragment(), tabType - 9, membershipNumber, imageLoader);
    }

    /**
     * The generic type returns the caller's own subclass. The kind is stored as Serializable so
     * that null survives. imageLoader is set only on the instance and not in the arguments, so a
     * recreated fragment lacks it; onCreate covers that case.
     */
    protected static <T extends PostAttachmentSelectTabPageFragment> T setUp(T fragment, Integer collectionKind, int membershipNumber, ImageLoader imageLoader) {
        PostAttachmentSelectTabPageFragment page = fragment;
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM_COLLECTION_KIND, collectionKind);
        args.putInt(ARG_PARAM_MEMBERSHIP_NUMBER, membershipNumber);
        page.setArguments(args);
        page.imageLoader = imageLoader;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Stays null when the kind was stored as null.
            collectionKind = (Integer) getArguments().getSerializable(ARG_PARAM_COLLECTION_KIND);
            membershipNumber = getArguments().getInt(ARG_PARAM_MEMBERSHIP_NUMBER);
        }
        // 復元されたページには渡されていないので、アプリの共通のものを使う
        if (imageLoader == null) {
            imageLoader = ((TenantApplication) getActivity().getApplication()).getImageLoader();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached here; the pager adds the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_module_postfeed_choice_collection, container, false);
        GridView gridView = (GridView) rootView.findViewById(R.id.postfeed_choice_collection_grid);
        gridView.setNumColumns(getResources().getInteger(R.integer.postfeed_collection_truck_grid_columns_num));
        gridAdapter = new PostFeedCollectionGridAdapter(getActivity(), imageLoader);
        // Starts empty, so getCountInner is 0 and the first request asks for page 0.
        gridAdapter.setData(new ArrayList<collection_info>(), false);
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(itemClickListener);
        gridView.setOnScrollListener(scrollListener);
        getData();
        return rootView;
    }

    private void getData() {
        // Skips while a request is pending, or once the loaded count has reached a known total.
        if (isRequesting || (totalCount >= 0 && gridAdapter.getCountInner() >= totalCount)) {
            return;
        }
        isRequesting = true;
        GetCollectionListV2RequestBean requestBean = new GetCollectionListV2RequestBean();
        // 会員番号を指定しなければ自分のコレクション
        if (membershipNumber > 0) {
            requestBean.setMembership_number(membershipNumber);
        }
        requestBean.setCollection_kind(collectionKind);
        // Derives the page from the loaded count: 0 loaded gives page 0, and 100 loaded gives page
        // 2.
        requestBean.setPage_no(gridAdapter.getCountInner() / COLLECTION_PAGE_SIZE);
        requestBean.setPage_size(COLLECTION_PAGE_SIZE);
        GetCollectionListV2Task task = new GetCollectionListV2Task();
        task.set_listener(new GetCollectionListV2TaskListener() {
            @Override
            public void GetCollectionListV2OnResponse(GetCollectionListV2ResponseBean bean) {
                // Cleared before the isAdded check, so a reply that arrives after detach does not
                // block later requests.
                isRequesting = false;
                if (!isAdded()) {
                    return;
                }
                List<collection_info> list = new ArrayList<>();
                if (bean.getData() != null && bean.getData().getCollection_list() != null) {
                    list.addAll(Arrays.asList(bean.getData().getCollection_list()));
                }
                // Uses the server total when present. Otherwise it takes this reply as the last
                // page: with 50 loaded and 20 received the total becomes 70, and no further page
                // is asked for.
                totalCount = bean.getData() != null && bean.getData().getTotal_count() != null
                        ? bean.getData().getTotal_count() : gridAdapter.getCountInner() + list.size();
                // Worked out before addData, so the items just received are added in by hand.
                boolean hasNext = gridAdapter.getCountInner() + list.size() < totalCount;
                gridAdapter.addData(list, hasNext);
                gridAdapter.notifyDataSetChanged();
                // Shows the empty-state layout instead of the grid when nothing has loaded.
                boolean noData = gridAdapter.getCountInner() == 0;
                rootView.findViewById(R.id.postfeed_choice_collection_grid_layout).setVisibility(noData ? View.GONE : View.VISIBLE);
                rootView.findViewById(R.id.postfeed_choice_collection_no_grid_layout).setVisibility(noData ? View.VISIBLE : View.GONE);
            }

            @Override
            public void GetCollectionListV2OnMaintenance(BaseResponseBean bean) {
                // Clears the flag so a later scroll can request again after maintenance or a
                // failure.
                isRequesting = false;
                showMaintain(bean);
            }

            @Override
            public void GetCollectionListV2OnException(Exception e) {
                isRequesting = false;
                showError(e);
            }
        });
        task.execute(requestBean);
    }

    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Host activity = (Host) getActivity();
            // The code treats 1 as a tap that adds and 0 as a tap that removes; any other value
            // does nothing.
            int selectFlag = gridAdapter.getIconSelected(position);
            collection_info info = (collection_info) gridAdapter.getItem(position);
            if (selectFlag == 1) {
                // Checks the limit before toggling, e.g. with max 4 and 4 chosen, 5 > 4, so a
                // message shows and nothing changes.
                if (activity.getSelectNum() + 1 > activity.getSelectMaxNum()) {
                    activity.errorToastMsg(getString(R.string.post_feed_photo_collection_choice_over_number_error1)
                            + activity.getSelectMaxNum() + getString(R.string.post_feed_photo_collection_choice_over_number_error2));
                    return;
                }
                // The host list changes only when the adapter reports that the icon changed, which
                // keeps the host list in step with the checks shown.
                if (gridAdapter.changeCheckIcon(position, view)) {
                    activity.setCollection(info, true);
                } else {
                    activity.errorToastMsg(getString(R.string.post_feed_selected_photo_collection_can_not_be_added));
                }
            } else if (selectFlag == 0) {
                if (gridAdapter.changeCheckIcon(position, view)) {
                    activity.setCollection(info, false);
                } else {
                    activity.errorToastMsg(getString(R.string.post_feed_selected_photo_collection_can_not_be_deleted));
                }
            }
        }
    };

    private final AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Fires often while scrolling; getData's guards drop repeats and requests once the
            // last item is visible.
            if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                getData();
            }
        }
    };
}
