/*
 * Shows one tab of a member's collection as a paged grid and loads more items as the user scrolls.
 * The tab type picks the collection kind and the grid layout, and each page of up to 50 items is
 * requested through an asynchronous task whose listener adds the rows to the adapter. The fields
 * isRequesting, offset and totalDataCount are shared by the scroll listener and the task
 * callbacks: they stop overlapping requests and end loading once the server's total is reached.
 * Tapping a cell opens a dialog activity with the item serialized into the intent, and an empty
 * result swaps the grid for a message chosen by the collection kind.
 */
package com.brinoren.sfs.tenant.module.mypage.fragment.renewal;

import android.content.Intent;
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
import com.brinoren.sfs.tenant.app.activity.renewal.GlobalNaviActivity;
import com.brinoren.sfs.tenant.common.ui.fragment.renewal.BaseV4Fragment;
import com.brinoren.sfs.tenant.module.base.util.RenewalUtil;
import com.brinoren.sfs.tenant.module.mypage.activity.renewal.MyPageCollectionDialogActivity;
import com.brinoren.sfs.tenant.module.mypage.adapter.renewal.MyPageCollectionGridAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import timber.log.Timber;

/**
 * マイコレクションタブ用Fragment
 */
public class MyPageCollectionTabPageFragment extends BaseV4Fragment {
    public static String FRAGMENT_TAG = "MyPageCollectionTabPageFragment";

    /**
     * Argument keys carry the class name as a prefix, so they cannot clash with other keys in the
     * same Bundle.
     */
    private static final String ARG_PARAM_TAB_TYPE = MyPageCollectionTabPageFragment.class.getName() + ".tab_type";
    private static final String ARG_PARAM_MEMBERSHIP_NUMBER = MyPageCollectionTabPageFragment.class.getName() + ".membershipnumber";

    private GlobalNaviActivity globalNaviActivity;
    /**
     * Only createInstance sets this, and it is not put in the arguments Bundle, so only the
     * instance returned by that factory holds it.
     */
    private ImageLoader imageLoader;
    private View rootView;
    private MyPageCollectionGridAdapter gridAdapter;

    private int tabType;
    /**
     * Stays -1 when the tab type is not one of 9 to 12, because getCollectionKindByTabType falls
     * through to its default.
     */
    private int collectionKind;

    public final int ACTIVE_GLOBAL_NAVI_BUTTON_ID = R.id.mypage_button_layout;

    /* 1画面分の表示数 */
    private int dispNum;
    /* 総件数 */
    private int totalDataCount = -1;
    /* レスポンスで帰ってきた件数 */
    private int offset = 0;
    /**
     * Set to true just before the task starts, and set back to false at the top of each of the
     * three listener callbacks; while true, scroll events cannot start a second request.
     */
    private boolean isRequesting = false;


    /**
     * Empty-state messages, one per collection kind, read from resources in onCreateView and
     * picked by dispNoItemView.
     */
    private String noDispItemText_vod;
    private String noDispItemText_track;
    private String noDispItemText_playlist;
    private String noDispItemText_book;

    // 1ページあたりのコレクション数
    private static final int COLLECTION_PAGE_SIZE = 50;

    /**
     *  マイページコレクションタブ用Fragmentの生成
     */
    public static MyPageCollectionTabPageFragment createInstance(int tabType, ImageLoader imageLoader) {

        // This overload stores no membership number, so getInt returns 0 for that key and
        // getCollectionData never sends a request; the tab then keeps an empty grid.
        MyPageCollectionTabPageFragment f = new MyPageCollectionTabPageFragment();

        Bundle args = new Bundle();
        args.putInt(ARG_PARAM_TAB_TYPE, tabType);

        f.setArguments(args);

        f.imageLoader = imageLoader;

        return f;
    }

    /**
     * マイページコレクションタブ用Fragmentの生成
     */
    public static MyPageCollectionTabPageFragment createInstance(int tabType, ImageLoader imageLoader,
                                                                 Integer membershipNumber) {

        MyPageCollectionTabPageFragment f = new MyPageCollectionTabPageFragment();

        Bundle args = new Bundle();
        args.putInt(ARG_PARAM_TAB_TYPE, tabType);
        args.putInt(ARG_PARAM_MEMBERSHIP_NUMBER, membershipNumber);

        f.setArguments(args);

        f.imageLoader = imageLoader;

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // The host must be a GlobalNaviActivity; any other activity makes the cast throw, the
            // catch below swallows it, and the field stays null.
            this.globalNaviActivity = (GlobalNaviActivity) getActivity();

            tabType = getArguments().getInt(ARG_PARAM_TAB_TYPE);

            collectionKind = getCollectionKindByTabType(tabType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        Timber.d("onCreateView");
        try {

            super.onCreateView(inflater, container, savedInstanceState);

            this.rootView = inflater.inflate(R.layout.fragment_module_mypage_collection_tab_page, container, false);

            noDispItemText_vod = getString(R.string.no_disp_item_mypage_collection_vod);
            noDispItemText_track = getString(R.string.no_disp_item_mypage_collection_track);
            noDispItemText_playlist = getString(R.string.no_disp_item_mypage_collection_playlist);
            noDispItemText_book = getString(R.string.no_disp_item_mypage_collection_book);

            // Screenshot values are read first and kept only when tabType is 9, the tab that
            // getCollectionKindByTabType maps to screenshots.
            dispNum = globalNaviActivity.getResources().getInteger(R.integer.mypage_collection_screenshot_grid_num);
            int columnSize = globalNaviActivity.getResources().getInteger(R.integer.mypage_collection_screenshot_grid_columns_num);

            if(tabType != 9) {
                // スクリーンショット以外
                dispNum = globalNaviActivity.getResources().getInteger(R.integer.mypage_collection_truck_grid_num);
                columnSize = globalNaviActivity.getResources().getInteger(R.integer.mypage_collection_truck_grid_columns_num);
            }

            // イベント設定
            GridView gridView = (GridView)rootView.findViewById(R.id.mypage_collection_tab_grid);

            // Paging state is reset every time the view is rebuilt, because a fresh adapter starts
            // empty; a stale offset would otherwise no longer match the rows shown.
            offset = 0;
            totalDataCount = -1;
            gridAdapter = new MyPageCollectionGridAdapter(globalNaviActivity, imageLoader);
            gridView.setAdapter(gridAdapter);
            gridView.setNumColumns(columnSize);

            gridView.setOnItemClickListener(gridItemClickListener);
            gridView.setOnScrollListener(gridScrollListener);

            // 初回データ取得
            this.getData(true);


        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Gridアイテム押下時の処理
     */
    private AdapterView.OnItemClickListener gridItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            try {
                // The adapter's items are expected to be collection_info; a different type throws
                // ClassCastException, which the catch below swallows.
                collection_info collectionInfo = (collection_info) adapterView.getAdapter().getItem(i);

                Intent intent = new Intent(globalNaviActivity, MyPageCollectionDialogActivity.class);

                // 選択されたデータを渡す
                byte[] serializeByte = RenewalUtil.serialize(collectionInfo);
                // The item is passed as a byte array made by RenewalUtil.serialize, not as the
                // object itself.
                intent.putExtra(MyPageCollectionDialogActivity.INTENT_COLLECTION_INFO, serializeByte);
                startActivity(intent);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * スクロールイベントリスナ
     */
    private AbsListView.OnScrollListener gridScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int i) {

        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            try {

                // totalDataCount starts at -1, so this check only blocks once a response has set
                // it; an empty page sets it equal to offset, which stops all later
                // scroll-triggered loads.
                if (isRequesting || offset == totalDataCount) return;

                // Loads once the last visible cell reaches the end, e.g. first 40 + visible 10 >=
                // total 50; an empty grid also passes (0 + 0 >= 0), and getCollectionData's own
                // guards catch that case.
                if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                    getData(false);
                }
            } catch (Exception e) {
                globalNaviActivity.hideProgressDialog();
                e.printStackTrace();
            }
        }
    };

    /**
     * コレクションデータ取得処理（API実行）
     *
     * @param isFirstCall 初回実行か否か
     */
    private void getData(boolean isFirstCall) {
        // The isFirstCall flag is not read; both the first load and scroll loads take the same
        // path, and any exception is logged and dropped.
        try {
            getCollectionData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * コレクションデータ取得処理（API実行）
     */
    private void getCollectionData() {

        if (isRequesting) {
            Timber.d("now requesting");
            return;
        }

        // Bundle.getInt returns 0 for a missing key, so a fragment built without a membership
        // number ends here.
        Integer membershipNumber = getArguments().getInt(ARG_PARAM_MEMBERSHIP_NUMBER);

        // 会員番号未指定時は取得しない
        if (membershipNumber == 0) {
            return;
        }

        // The number of rows already in the adapter is compared with the server total; the initial
        // -1 can never equal a count, so the first request always goes through.
        Integer alreadyGetPosition = gridAdapter.getCountInner();
        if(totalDataCount == alreadyGetPosition){
            Timber.d("Already get all data.");
            return;
        }

        // 次回リクエスト用コレクションデータ
        RenewalUtil.ApiPageNoInfo apiPageNo = RenewalUtil.getRequestPageNo(alreadyGetPosition, totalDataCount, COLLECTION_PAGE_SIZE);


        // APIリクエスト
        GetCollectionListV2RequestBean requestBean = new GetCollectionListV2RequestBean();
        requestBean.setMembership_number(membershipNumber);
        requestBean.setCollection_kind(collectionKind);
        requestBean.setPage_no(apiPageNo.getPage_no());
        requestBean.setPage_size(COLLECTION_PAGE_SIZE);

        GetCollectionListV2Task task = new GetCollectionListV2Task();
        task.set_listener(new GetCollectionListV2TaskListener() {
            @Override
            public void GetCollectionListV2OnResponse(GetCollectionListV2ResponseBean responseBean) {

                // The flag is cleared before parsing, so a failure while handling this response
                // still allows the next request.
                isRequesting = false;

                try {
                    // Only a result code starting with "S" counts as success; any other code skips
                    // straight to the empty check below.
                    if (responseBean != null && responseBean.getHead() != null && responseBean.getHead().getResultCode().startsWith("S")) {
                        // 正常時の処理の実装
                        collection_info[] dataArr = responseBean.getData().getCollection_list();
                        List<collection_info> collection_list = new ArrayList<collection_info>();
                        boolean hasMore = false;

                        if (dataArr != null && dataArr.length > 0) {
                            collection_list.addAll(Arrays.asList(dataArr));
                        }

                        // A non-empty page adopts the server total and moves offset forward, e.g.
                        // total 120: offset 50 after page one means hasMore is true, and offset
                        // 120 after page three means it is false. An empty page sets the total to
                        // offset, which ends paging.
                        if(collection_list.size() > 0) {
                            totalDataCount = responseBean.getData().getTotal_count();
                            offset = offset  + collection_list.size();
                            hasMore = totalDataCount > offset;
                        } else {
                            totalDataCount = offset;
                        }

                        // The first page replaces the adapter's contents; later pages are
                        // appended.
                        if(gridAdapter.getCountInner()  <= 0) {
                            gridAdapter.setData(collection_list, hasMore);
                        } else {
                            gridAdapter.addData(collection_list, hasMore);
                        }
                        gridAdapter.notifyDataSetChanged();
                    }

                    // Runs for failed result codes as well, so an empty grid always ends in the
                    // no-item message.
                    if(gridAdapter.getCountInner() < 1) {
                        dispNoItemView();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void GetCollectionListV2OnException(Exception ex) {
                isRequesting = false;
                try {
                    Timber.e(ex, "GetCollectionListV2OnException");
                    showError(ex);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void GetCollectionListV2OnMaintenance(BaseResponseBean responseBean) {
                isRequesting = false;
                try {
                    Timber.d("GetCollectionListV2OnMaintenance");
                    showMaintain(responseBean);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // 非同期処理起動
        isRequesting = true;

        // The flag is set before execute, so scroll events that come while the task runs return
        // early.
        task.execute(requestBean);
    }

    /**
     * 表示するデータなし画面
     */
    private void dispNoItemView() {

        String displayText = "";
        // For a kind of -1 or any unmatched kind, the message stays the empty string.
        switch (collectionKind) {
            case collection_info.COLLECTION_KIND_SCREENSHOT:
                displayText = noDispItemText_vod;
                break;
            case collection_info.COLLECTION_KIND_TRUCK:
                displayText = noDispItemText_track;
                break;
            case collection_info.COLLECTION_KIND_PLAYLIST:
                displayText = noDispItemText_playlist;
                break;
            case collection_info.COLLECTION_KIND_CLIPPING:
                displayText = noDispItemText_book;
                break;

            default:
                break;
        }

        // The grid layout and the no-item layout are toggled as a pair; only one of them is
        // visible.
        rootView.findViewById(R.id.mypage_collection_tab_grid_layout).setVisibility(View.GONE);
        rootView.findViewById(R.id.mypage_collection_tab_no_grid_layout).setVisibility(View.VISIBLE);
        TextView noItemText = (TextView)rootView.findViewById(R.id.no_disp_item_text);
        noItemText.setText(displayText);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    /**
     * Maps tab types 9 to 12 to collection kinds: screenshot, track, playlist and clipping. Any
     * other value returns -1.
     */
    private int getCollectionKindByTabType(int tabType) {

        int collectionKind = -1;

        switch (tabType) {
            case 9: // スクリーンショット
                collectionKind = collection_info.COLLECTION_KIND_SCREENSHOT;
                break;
            case 10: // 楽曲
                collectionKind = collection_info.COLLECTION_KIND_TRUCK;
                break;
            case 11: // プレイリスト
                collectionKind = collection_info.COLLECTION_KIND_PLAYLIST;
                break;
            case 12: // 書籍
                collectionKind = collection_info.COLLECTION_KIND_CLIPPING;
                break;
            default:
                break;
        }

        return collectionKind;
    }

    @Override
    public int getActiveGlobalNaviButtonId() {
        return ACTIVE_GLOBAL_NAVI_BUTTON_ID;
    }
}
