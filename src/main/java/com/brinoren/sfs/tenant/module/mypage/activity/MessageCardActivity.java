/*
 * Lists message cards page by page. initialize attaches the activity as scroll listener, opens a
 * progress dialog and requests up to GET_DATA_NUM cards starting at mNextStartPos. Each response
 * converts the card array into MessageCardData rows and appends them to an adapter created on the
 * first response. It also stores the server's total count and advances mNextStartPos by the number
 * received. onScroll requests the next page once the last row is visible; isRequesting keeps it to
 * one request in flight, and the start-position/total check stops loading once every card is
 * fetched. Every task callback clears isRequesting and closes the dialog.
 */
package com.brinoren.sfs.tenant.module.mypage.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.AbsListView;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.brinoren.sfs.libapi.bean.request.MessageCardListRequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.MessageCardListResponseBean;
import com.brinoren.sfs.libapi.task.MessageCardListTask;
import com.brinoren.sfs.libapi.task.listener.MessageCardListTaskListener;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.common.helper.ActionBarHelper;
import com.brinoren.sfs.tenant.module.base.activity.ModuleBaseActivity;
import com.brinoren.sfs.tenant.module.mypage.adapter.MessageCardAdapter;
import com.brinoren.sfs.tenant.module.mypage.data.MessageCardData;

import java.util.ArrayList;
import java.util.List;

/**
 * メッセージカード一覧画面Activity
 */
public class MessageCardActivity extends ModuleBaseActivity implements MessageCardListTaskListener, AbsListView.OnScrollListener {
    private static final String TAG = "MessageCardActivity";

    /**
     * Factory for an explicit intent that opens this screen; it carries no extras.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, MessageCardActivity.class);
    }

    MessageCardAdapter messageCardAdapter;
    ListView mMessageCardListView;
    /**
     * Set in getMessageCardList and cleared in each of the three task callbacks; if a callback
     * left it set, scrolling would never load another page.
     */
    boolean isRequesting = false;		//リクエスト通信中フラグ（falseの時通信可能）
    /**
     * Replaced with the server's total on every response that carries data.
     */
    private int mTotalCount = 0;		//全件取得できるリクエストの全数管理
    private int mNextStartPos = 0;		//リクエストの開始位置ナンバー管理
    private static final int GET_DATA_NUM = 10;	//リクエストで取得するデータの数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_card);

        initialize();
    }

    //画面を初期化
    public void initialize(){
        //ヘッダーの設定
        ActionBarHelper.setDefaultNoIndicator(this);
        ActionBarHelper.setTitle(this, getResources().getString(R.string.mypage_name_message), -1);

        mMessageCardListView = (ListView)findViewById(R.id.messageCardListView);
        // The listener is attached before the first request; until a response arrives,
        // mNextStartPos and mTotalCount are both 0, so onScroll's guard returns early.
        mMessageCardListView.setOnScrollListener(this);

        showProgressDialog(getString(R.string.search_result_server_progress));

        getMessageCardList();
        sendAnalytics("メッセージカード");
    }


    @Override
    public void messageCardListOnResponse(MessageCardListResponseBean messageCardListResponseBean) {
        Log.d(TAG, "messageCardListOnResponse");
        // A null response or null data leaves mNextStartPos unchanged, so the next request asks
        // for the same start position again.
        if( null !=  messageCardListResponseBean ) {
            String msg = messageCardListResponseBean.getHead().getMessage();
            if( null != msg && false == msg.isEmpty() ) {
                Log.d(TAG, "msg:" + msg);
            }

            MessageCardListResponseBean.DataAttr data = messageCardListResponseBean.getData();
            if(null != data) {
                MessageCardListResponseBean.Message_card_info[] messageCardInfo = data.getMessage_card_info();
                List<MessageCardData> dataList = new ArrayList<MessageCardData>();

                // responseLength drives both the row loop and the later advance of mNextStartPos.
                int responseLength = messageCardInfo.length;
                for( int cnt = 0; cnt < responseLength; cnt++ ){
                    //データをセット
                    MessageCardData messageCardData = new MessageCardData();
                    messageCardData.setMessageCardId(messageCardInfo[cnt].getMessage_card_Id());
                    messageCardData.setTitle(messageCardInfo[cnt].getCard_title());
                    messageCardData.setImageUrl(messageCardInfo[cnt].getCard_thumbnail_url());
                    // The list row image uses the thumbnail URL, while the full image URL is kept
                    // as the detail URL.
                    messageCardData.setDetailUrl(messageCardInfo[cnt].getCard_image_url());
                    dataList.add(messageCardData);
                }

                // Created on the first page with data and reused afterwards, so later pages are
                // appended to the same rows instead of replacing them.
                if (messageCardAdapter == null){
                    RequestQueue requestQueue = ((TenantApplication)getApplication()).getRequestQueue();
                    messageCardAdapter = new MessageCardAdapter(this, 0, requestQueue);
                    //リストにセットする
                    mMessageCardListView.setAdapter(messageCardAdapter);
                }

                //総件数を保存
                mTotalCount = data.getTotal_count();
                //アダプターへセットする
                messageCardAdapter.addAll(dataList);
                //アダプターデータの変更を通知する
                messageCardAdapter.notifyDataSetChanged();

                //次回リクエストの起点を更新
                mNextStartPos += responseLength;
            }
        }
        //リクエスト完了
        isRequesting = false;
        //ダイアログを閉じる
        hideProgressDialog();
    }


    /**
     * Clearing isRequesting lets a later scroll retry the same start position, since mNextStartPos
     * was not advanced.
     */
    @Override
    public void messageCardListOnException(Exception e)
    {
        Log.d(TAG, "messageCardListOnException");

        //リクエスト完了
        isRequesting = false;
        hideProgressDialog();
        showError(e);
    }

    @Override
    public void messageCardListOnMentenance(BaseResponseBean responseBean)
    {
        Log.d(TAG, "messageCardListOnMentenance");

        //リクエスト完了
        isRequesting = false;
        hideProgressDialog();
        showMaintain(responseBean);
    }

    /**
     * Paging relies only on the positions passed to onScroll.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        //Do Nothing
    }

    /**
     * first is the first visible position, visibleItem the visible row count and totalItem the
     * adapter's row count; 10 rows with first 3 and visibleItem 7 meets the end test, since 10 <=
     * 3 + 7.
     */
    @Override
    public void onScroll(AbsListView view, int first, int visibleItem, int totalItem) {
        //リクエスト中なら処理しない
        //全個数分取得してしまっていたら処理しない
        if(isRequesting || mNextStartPos == mTotalCount){
            // Returns while a page is in flight or once every card is fetched. With a total of 25,
            // pages start at 0, 10 and 20, and after the third returns 5 cards mNextStartPos is
            // 25, equal to mTotalCount.
            return;
        }
        //最後までスクロールしたかどうかの判定
        if(totalItem <= (first+visibleItem)){
            //最後までスクロールされていればメッセージカード一覧をリクエスト
            getMessageCardList();
        }
    }

    /**
     * Marks a request as in flight before executing it, so scroll events meanwhile are ignored;
     * each call asks for GET_DATA_NUM cards from the current mNextStartPos.
     */
    private void getMessageCardList(){
        isRequesting = true;
        MessageCardListRequestBean messageCardListRequestBean = new MessageCardListRequestBean();
        MessageCardListTask messageCardListTask = new MessageCardListTask();
        messageCardListRequestBean.setStart_no(mNextStartPos);
        messageCardListRequestBean.setCount(GET_DATA_NUM);
        messageCardListTask.setListener(this);
        messageCardListTask.execute(messageCardListRequestBean);
    }
}
