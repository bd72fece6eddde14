/*
 * Shows a paged list of message cards for a membership number, requesting ten cards at a time and
 * asking for more when the user scrolls to the end. onCreateView inflates the layout;
 * onViewCreated builds the adapter once and requests the first page with a progress dialog;
 * onScroll requests later pages without one. startNo (cards received so far) and total_count (the
 * server total) are shared between the response handler and onScroll, and isRequesting allows only
 * one request at a time. A first page that arrives empty replaces the list with a text that
 * depends on isMine.
 */
package com.brinoren.sfs.tenant.module.mypage.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinoren.sfs.libapi.bean.request.MessageCardListV2RequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.MessageCardListResponseBean;
import com.brinoren.sfs.libapi.task.MessageCardListV2Task;
import com.brinoren.sfs.libapi.task.listener.MessageCardListTaskListener;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.app.activity.renewal.GlobalNaviActivity;
import com.brinoren.sfs.tenant.common.helper.CompatActionBarHelper;
import com.brinoren.sfs.tenant.common.ui.fragment.renewal.BaseV4Fragment;
import com.brinoren.sfs.tenant.module.base.util.RenewalUtil;
import com.brinoren.sfs.tenant.module.mypage.adapter.MessageCardV2Adapter;
import com.brinoren.sfs.tenant.module.mypage.data.MessageCardData;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class MyPageMessageCardV2Fragment extends BaseV4Fragment
        implements AbsListView.OnScrollListener {

    public static String FRAGMENT_TAG = "MyPageMessageCardV2Fragment";
    public final int ACTIVE_GLOBAL_NAVI_BUTTON_ID = R.id.mypage_button_layout;

    private static final String ARG_PARAM_MEMBERSHIPNUMBER = MyPageMessageCardV2Fragment.class
            .getName() + ".membershipnumber";

    private static final String ARG_PARAM_IS_MINE = MyPageMessageCardV2Fragment.class
            .getName() + ".ismine";

    /** 一度に取得するデータ数. */
    private static final int GET_DATA_NUM = 10;

    private static final String TAG = MyPageMessageCardV2Fragment.class.getSimpleName();

    /**
     * Counts the cards appended so far, starting at 0. It is the start position for the next page
     * and is compared with total_count to stop paging.
     */
    private int startNo;

    /**
     * Holds 0 until a response arrives, then the server total. After an empty page it is set equal
     * to startNo so that onScroll stops requesting.
     */
    private int total_count;

    /**
     * Chooses which empty-list text onCreateView prepares.
     */
    private boolean isMine;

    private String noDispItemText_mypage_message;

    /*
    * -------------------------------------------------------------------------
    * LOCAL VARIABLE DECLARATION
    * -------------------------------------------------------------------------
    */
    /** GlobalNavigation */
    private GlobalNaviActivity globalNaviActivity;

    /** 会員番号 */
    Integer mMembershipNumber;

    /** 通信中フラグ */
    boolean isRequesting = false;

    private int mTotalCount = -1;
    private int mNextStartPos = -1;

    /** listView */
    ListView mMessageCardListView;
    /**
     * A non-null adapter marks that onViewCreated has already set up the list and requested data.
     */
    MessageCardV2Adapter mAdapter;

    /** ルートView */
    private View rootView;

	/*
	* -------------------------------------------------------------------------
	* STATIC MEMBER METHOD
	* -------------------------------------------------------------------------
	*/
    /**
     * インスタンス生成.
     *
     * @param membershipNumber 会員番号
     * @param isMine 自分のメッセージカード一覧か
     */
    public static MyPageMessageCardV2Fragment createInstance(Integer membershipNumber, boolean isMine) {
        MyPageMessageCardV2Fragment f = new MyPageMessageCardV2Fragment();
        Bundle args = new Bundle();
        // membershipNumber must be non-null, because putInt unboxes it.
        args.putInt(ARG_PARAM_MEMBERSHIPNUMBER, membershipNumber);
        args.putBoolean(ARG_PARAM_IS_MINE, isMine);
        f.setArguments(args);
        return f;
    }

    /*
    * -------------------------------------------------------------------------
    * LIFECYCLE CALLBACK METHOD
    * -------------------------------------------------------------------------
    */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // With no default given, a missing key yields 0.
            mMembershipNumber = getArguments().getInt(ARG_PARAM_MEMBERSHIPNUMBER);
            // A missing flag is treated as the user's own list.
            isMine = getArguments().getBoolean(ARG_PARAM_IS_MINE, true);
        }

        // The host must be a GlobalNaviActivity; onViewCreated uses this reference for the title,
        // adapter and image loader.
        globalNaviActivity = (GlobalNaviActivity)this.getActivity();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        Timber.d("onCreateView");
        // Any exception while choosing the text, calling super or inflating is only printed. The
        // method then returns whatever rootView holds, which may be null.
        try {
            if(isMine) {
                // メッセージカード情報なし設定
                noDispItemText_mypage_message = getString(R.string.no_disp_item_mypage_message_card);
            } else {
                // その他マイページのメッセージカード情報なし設定
                noDispItemText_mypage_message = getString(R.string.no_disp_item_other_page_message_card);
            }

            super.onCreateView(inflater, container, savedInstanceState);

            // The layout is inflated only on the first call or while the inherited genreList is
            // non-null; otherwise the existing rootView is reused.
            if (rootView == null || genreList != null) {

                // ViewがXMLからに生成
                rootView = inflater.inflate(R.layout.activity_message_card, container, false);
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // 初期化済みの場合は何もしない
        if(this.mAdapter != null){
            // onViewCreated also runs when a kept view is shown again; returning here avoids a
            // second adapter and a second fetch of page one.
            return;
        }


        //設定
        //戻るボタン非表示
        CompatActionBarHelper.setDefaultNoIndicator(this.globalNaviActivity);
        //タイトル表示
        int color = ContextCompat.getColor(globalNaviActivity.getApplicationContext(), R.color.COL_HTEXT_N);
        CompatActionBarHelper.setTitle(this.globalNaviActivity, this.getString(R.string.messagecard_title), color);

        // リスト用Adapter生成
        this.mMessageCardListView = (ListView)this.rootView.findViewById(R.id.messageCardListView);
        // The adapter shares the application's ImageLoader for card thumbnails.
        this.mAdapter = new MessageCardV2Adapter(this.globalNaviActivity,(((TenantApplication)this.globalNaviActivity.getApplication()).getImageLoader()));
        this.mMessageCardListView.setAdapter(this.mAdapter);

        // データ取得
        getData(-1, GET_DATA_NUM, -1, true);

        // Attaching the listener triggers an immediate onScroll call. While the first request is
        // pending, isRequesting makes that call return without a second request.
        this.mMessageCardListView.setOnScrollListener(this);
        // analyticsトラッキング
        ((GlobalNaviActivity)this.getActivity()).sendAnalytics("メッセージカード");

    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Before any response, startNo and total_count are both 0, so the guard below returns and
        // nothing is requested until the first page arrives. After the last page, startNo equals
        // total_count.
        Timber.d("mNextStartPos = %d, total = %d", this.startNo, this.total_count);

        if (this.mAdapter != null)
        {
            Timber.d("card: count = %d", this.mAdapter.getCountInner());
        }

        // 通信中、合計件数と、現在のリストの合計が同じ時は無視
        if (this.isRequesting || totalItemCount == this.total_count || this.startNo == this.total_count) {
            // Past this guard, a request fires once the last visible row reaches the adapter's
            // end. With 10 rows, first visible 4 and 6 visible, 4 + 6 >= 10 asks for cards
            // starting at startNo 10.
            return;
        }

        // リストの末尾まで表示された場合、次のデータのリクエストを送る
        if ((firstVisibleItem + visibleItemCount) >= totalItemCount) {
            // データ取得
            getData(this.startNo, GET_DATA_NUM, this.total_count, false);
        }
    }

    /*
    * -------------------------------------------------------------------------
    * SERVER FUNCTION METHODS
    * -------------------------------------------------------------------------
    */
    /**
     * メッセージカード一覧データ取得.
     *
     * @param startPos 取得データ開始位置
     * @param pageSize 取得データ数
     * @param totalCount 総件数
     * @param isDispLoading 通信中ダイアログの表示有無
     */
    private void getData(int startPos, int pageSize, int totalCount, final boolean isDispLoading) {


        // 通信中の場合は何もせず終わる
        if(this.isRequesting) {
            // Scroll events arrive many times per second, so this guard keeps a single page
            // request pending.
            Timber.d("Now requesting");
            return;
        }
        // 通信中に設定
        this.isRequesting = true;

        // ページ情報取得
        RenewalUtil.ApiPageNoInfo page = RenewalUtil.getRequestPageNo(startPos, totalCount,pageSize);
        // The page number comes from RenewalUtil.getRequestPageNo. The first call passes -1 for
        // both start and total; later calls pass startNo and total_count.
        Timber.d("page no = %d", page.getPage_no());

        // リクエストセット
        MessageCardListV2RequestBean request = new MessageCardListV2RequestBean();
        request.setMembership_number(mMembershipNumber);
        request.setPage_no(page.getPage_no());
        // The page size is always GET_DATA_NUM, whatever pageSize the caller passed.
        request.setPage_size(GET_DATA_NUM);

        // タスク実行
        MessageCardListV2Task task = new MessageCardListV2Task();
        task.setListener(new MessageCardListTaskListener() {
            @Override
            public void messageCardListOnResponse(MessageCardListResponseBean result) {
                // The finally block clears isRequesting and hides the dialog on every path,
                // including the early return below and any exception.
                try {
                    // データなし文字列保持
                    String itemText = noDispItemText_mypage_message;

                    // タスク結果に存在しない場合は、エラーなので何もしない
                    if (MyPageMessageCardV2Fragment.this.mAdapter == null || result == null || result.getData() == null ||
                            result.getData().getTotal_count() == null || result.getData().getMessage_card_info() == null) {
                        // Returning here leaves startNo and total_count unchanged and adds nothing
                        // to the list.
                        return;
                    }

                    MessageCardListResponseBean.Message_card_info[] arrayRowData = result.getData().getMessage_card_info();

                    List<MessageCardData> itemList = new ArrayList<MessageCardData>();

                    // レスポンスをMessageCardDataに変換
                    int arrayLen = arrayRowData.length;
                    if (arrayRowData == null || arrayLen == 0) {
                        // An empty page shows the empty-list text when no cards are loaded yet,
                        // and the empty list is still passed to the adapter.
                        if (MyPageMessageCardV2Fragment.this.mAdapter.getCountInner() == 0) {
                            dispNoItemView(itemText);
                        }
                    } else {
                        // Each card's thumbnail URL becomes the row image, and its full card image
                        // URL becomes the detail URL.
                        for (int i = 0; i < arrayLen; i++) {
                            MessageCardData data = new MessageCardData();
                            data.setMessageCardId(arrayRowData[i].getMessage_card_id());
                            data.setTitle(arrayRowData[i].getCard_title());
                            data.setImageUrl(arrayRowData[i].getCard_thumbnail_url());
                            data.setDetailUrl(arrayRowData[i].getCard_image_url());

                            itemList.add(data);
                        }
                    }

                    // リスト表示
                    MyPageMessageCardV2Fragment.this.mAdapter.addData(itemList);
                    // notifyDataSetChanged makes the ListView redraw with the rows just handed to
                    // the adapter.
                    MyPageMessageCardV2Fragment.this.mAdapter.notifyDataSetChanged();

                    // 次の開始ナンバーを計算
                    startNo += itemList.size();
                    // 総件数を保持
                    total_count = result.getData().getTotal_count();
                    // 空ページの場合はこれ以上取得しない
                    if (itemList.isEmpty()) {
                        // For example, after a first page of 10 with a server total of 25, startNo
                        // is 10 and total_count is 25. If a later page comes back empty at startNo
                        // 20, total_count becomes 20, and onScroll's startNo == total_count check
                        // stops further requests.
                        total_count = startNo;
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    Timber.e(e, "musicAlbumDetailOnResponse");
                }finally{
                    isRequesting = false;
                    hideProgressDialog();
                }
            }

            @Override
            public void messageCardListOnException(Exception e) {

                // ダイアログを止める
                hideProgressDialog();

                // The flag is cleared before the error is shown, so scrolling can retry the same
                // page afterwards.
                isRequesting = false;


                // エラーダイアログを表示
                showError(e);

            }

            @Override
            public void messageCardListOnMentenance(BaseResponseBean maitenanceBean) {

                // ダイアログを止める
                hideProgressDialog();

                // 通信完了に設定
                isRequesting = false;

                // メンテナンス状態のダイアログを表示
                showMaintain(maitenanceBean);

            }
        });
        task.execute(request);
        // Only the first load shows a dialog; pages fetched on scroll load silently below the
        // list.
        if(isDispLoading) {
            // ダイアログを表示する
            showProgressDialog(getString(R.string.search_result_server_progress));
        }
    }

    /**
     * Called only when a page arrives empty while the adapter holds no cards. It hides the list
     * and shows the empty-state layout and text view with the given message.
     */
    private void dispNoItemView(String itemText) {
        // 通常のリストを非表示
        rootView.findViewById(R.id.messageCardListView).setVisibility(View.GONE);
        // データなしを表示
        rootView.findViewById(R.id.mypage_message_card_layout).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.no_disp_item_text).setVisibility(View.VISIBLE);
        // データなしのアイテムにメッセージを設定する
        TextView itemTextView = ((TextView)  rootView.findViewById(R.id.no_disp_item_text));
        itemTextView.setText(itemText);
    }
}
