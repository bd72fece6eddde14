/*
 * Shows the member's message cards in a list that loads pages of ten as the user scrolls to the
 * bottom. onCreateView sets up the action bar and scroll listener, shows a progress dialog and
 * requests the first page. The fragment is itself the task listener, and each of its three
 * callbacks clears the request flag and hides the dialog. Paging depends on three shared fields:
 * isRequesting blocks overlapping requests, mNextStartPos is the next start number, and
 * mTotalCount is the server total. Loading stops once mNextStartPos reaches mTotalCount.
 */
package com.brinoren.sfs.tenant.module.mypage.fragment.renewal;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.brinoren.sfs.tenant.app.activity.renewal.GlobalNaviActivity;
import com.brinoren.sfs.tenant.common.helper.CompatActionBarHelper;
import com.brinoren.sfs.tenant.common.ui.fragment.renewal.BaseV4Fragment;
import com.brinoren.sfs.tenant.module.mypage.adapter.MessageCardAdapter;
import com.brinoren.sfs.tenant.module.mypage.data.MessageCardData;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class MyPageMessageCardFragment extends BaseV4Fragment implements MessageCardListTaskListener, AbsListView.OnScrollListener{
    public static String FRAGMENT_TAG = MyPageMessageCardFragment.class.getSimpleName();

    private static final String TAG = MyPageMessageCardFragment.class.getSimpleName();
    /**
     * Page size sent as the request count.
     */
    private static final int GET_DATA_NUM = 10;
    public final int ACTIVE_GLOBAL_NAVI_BUTTON_ID = R.id.mypage_button_layout;

    private GlobalNaviActivity globalNaviActivity;
    // メインレイアウト
    private View rootView;
    ListView mMessageCardListView;
    MessageCardAdapter messageCardAdapter;

    /**
     * Set before each task runs and cleared in every callback, so onScroll never starts a second
     * request while one is pending.
     */
    boolean isRequesting = false;

    // 全データ件数
    private int mTotalCount = 0;
    // 次に取得するスタート番号
    private int mNextStartPos = 0;

    public static MyPageMessageCardFragment createInstance() {
        return new MyPageMessageCardFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try	{
            super.onCreate(savedInstanceState);
            globalNaviActivity = (GlobalNaviActivity) getActivity();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Timber.d( "onCreateView");

        try	{
            super.onCreateView(inflater, container, savedInstanceState);

            // The title and colour are set on the host's action bar each time the view is created.
            CompatActionBarHelper.setDefaultNoIndicator(globalNaviActivity);

            int genreTextFrameColor = ContextCompat.getColor(globalNaviActivity.getApplicationContext(), R.color.COL_HTEXT_N);
            CompatActionBarHelper.setTitle(globalNaviActivity, getString(R.string.messagecard_title), genreTextFrameColor);

            rootView = inflater.inflate(R.layout.activity_message_card, container, false);
            mMessageCardListView = (ListView) rootView.findViewById(R.id.messageCardListView);
            mMessageCardListView.setOnScrollListener(this);

            // The dialog stays up until one of the three task callbacks hides it.
            showProgressDialog(getString(R.string.search_result_server_progress));
            getMessageCardList();

            //アナリティクス送信
            ((GlobalNaviActivity) getActivity()).sendAnalytics("メッセージカード");

        } catch (Exception e) {
            e.printStackTrace();
        }

        return rootView;
    }

    // MessageCardListTaskListener
    @Override
    public void messageCardListOnResponse(MessageCardListResponseBean responseBean) {
        Log.d(TAG, "messageCardListOnResponse");
        if( responseBean != null ){
            String msg = responseBean.getHead().getMessage();
            if (msg != null && ! msg.isEmpty()) {
                Log.d(TAG, "msg:" + msg);
            }

            MessageCardListResponseBean.DataAttr data = responseBean.getData();
            if (data != null) {
                MessageCardListResponseBean.Message_card_info[] arrayInfo = data.getMessage_card_info();
                List<MessageCardData> list = new ArrayList<MessageCardData>();

                // The card array is assumed non-null whenever data is present; each entry becomes
                // one MessageCardData.
                for (int i = 0, len = arrayInfo.length; i < len; i++) {
                    MessageCardData mcd = new MessageCardData();
                    mcd.setMessageCardId(arrayInfo[i].getMessage_card_Id());
                    mcd.setTitle(arrayInfo[i].getCard_title());
                    mcd.setImageUrl(arrayInfo[i].getCard_thumbnail_url());
                    mcd.setDetailUrl(arrayInfo[i].getCard_image_url());
                    list.add(mcd);
                }
                // アダプタ未設定のリストビューにのみ新規アダプタを設定し、以降は追記する
                if (mMessageCardListView.getAdapter() == null) {
                    // The adapter is created lazily on the first page, with the application's
                    // request queue. If the fragment is already detached, the method clears the
                    // request state and returns without adding the cards.
                    GlobalNaviActivity act = (GlobalNaviActivity) getActivity();
                    if (act == null) {
                        isRequesting = false;
                        hideProgressDialog();
                        return;
                    }
                    RequestQueue queue = ((TenantApplication) act.getApplication()).getRequestQueue();
                    messageCardAdapter = new MessageCardAdapter(act, 0, queue);
                    mMessageCardListView.setAdapter(messageCardAdapter);
                }

                // The total is taken again from every page, so a changed server total moves the
                // stop point.
                mTotalCount = data.getTotal_count();

                messageCardAdapter.addAll( list );
                messageCardAdapter.notifyDataSetChanged();

                // For example, with a total of 25 the requests start at 0, 10 and 20, and the
                // pages add 10, 10 and 5. After the third page, 25 >= 25 stops loading. An empty
                // page sets the total to the current position so loading also stops.
                mNextStartPos += list.size();
                if (list.isEmpty()) {
                    mTotalCount = mNextStartPos;
                }
            }
        }

        // This also runs when responseBean or its data is null, so the flag and dialog never stay
        // stuck.
        isRequesting = false;
        hideProgressDialog();
    }

    @Override
    public void messageCardListOnException(Exception e) {
        Log.d(TAG, "messageCardListOnException");

        // mNextStartPos is not advanced, so a later scroll asks for the same page again. Before
        // any page has arrived, mTotalCount is 0 and onScroll does not retry.
        isRequesting = false;
        hideProgressDialog();
        showError(e);
    }

    @Override
    public void messageCardListOnMentenance(BaseResponseBean responseBean) {
        Log.d(TAG, "messageCardListOnMentenance");

        isRequesting = false;
        hideProgressDialog();
        showMaintain(responseBean);
    }

    // OnScrollListener
    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Scroll events fire often, so this early return is what keeps a single request in flight.
        if( isRequesting ){
            return;
        }

        // Loading stops once the received count reaches or exceeds the total. A total of 0 with
        // nothing received also stops it.
        if( mNextStartPos >= mTotalCount ){
            // 全データ取得完了済み
            return;
        }

        // Triggers when the last visible row is the last row. For example, with 10 rows, first
        // visible 4 and 6 visible, 10 <= 10 starts the next page.
        if( totalItemCount <= (firstVisibleItem + visibleItemCount)  ){
            // 表示アイテムの一番下
            getMessageCardList();
        }
    }

    /**
     * Marks the request as pending before the task starts, so scroll events arriving meanwhile are
     * ignored.
     */
    private void getMessageCardList(){
        isRequesting = true;
        MessageCardListRequestBean requestBean = new MessageCardListRequestBean();
        MessageCardListTask task = new MessageCardListTask();

        // The start number comes from how many cards have been received so far.
        requestBean.setStart_no( mNextStartPos );
        requestBean.setCount( GET_DATA_NUM );

        task.setListener(this);
        task.execute(requestBean);
    }
}
