/*
 * Shows the member's purchase history. On creation it sets the action bar, sends a purchase-list
 * request with this activity as listener, and opens a progress dialog. memberPurchaseOnResponse
 * turns each purchase entry into a HistoryData row with a title, a shortened buy date and an
 * elapsed-days label. It then binds the rows to the list view, or hides the list and shows a
 * no-data message when the array is empty. The exception and maintenance callbacks close the
 * dialog and hand off to the base activity's error and maintenance displays. A nested helper
 * offers day-difference and one-month-later date arithmetic plus a running day total.
 */
package com.brinoren.sfs.tenant.module.mypage.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brinoren.sfs.libapi.bean.request.MemberPurchaseListRequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.MemberPurchaseListResponseBean;
import com.brinoren.sfs.libapi.task.MemberPurchaseListTask;
import com.brinoren.sfs.libapi.task.listener.MemberPurchaseListTaskListener;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.helper.ActionBarHelper;
import com.brinoren.sfs.tenant.module.base.activity.ModuleBaseActivity;
import com.brinoren.sfs.tenant.module.mypage.adapter.MemberHistoryAdapter;
import com.brinoren.sfs.tenant.module.mypage.data.HistoryData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MemberHistoryActivity extends ModuleBaseActivity implements MemberPurchaseListTaskListener {
    private static final String TAG = "MemberHistoryActivity";
    /**
     * Milliseconds in one day, 86,400 × 1,000 = 86,400,000, used as the divisor that turns a
     * millisecond difference into whole days.
     */
    private static Long DIVISION_MILLISECONDS_TO_DATE = 86400L * 1000L;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_history);

        initialize();
    }

    private void initialize() {
        //ヘッダーの設定
        ActionBarHelper.setDefaultNoIndicator(this);
        ActionBarHelper.setTitle(this, getResources().getString(R.string.mypage_name_m_history), -1);

        MemberPurchaseListRequestBean memberPurchaseListRequestBean = new MemberPurchaseListRequestBean();
        MemberPurchaseListTask memberPurchaseListTask = new MemberPurchaseListTask();
        memberPurchaseListTask.setListener(this);
        // The request bean is sent with no fields set, and results come back through the
        // memberPurchaseOn callbacks registered just above; each of those callbacks closes the
        // progress dialog opened next.
        memberPurchaseListTask.execute(memberPurchaseListRequestBean);
        showProgressDialog(getString(R.string.search_result_server_progress));
        sendAnalytics("マイページ/会員履歴");
    }


    @Override
    public void memberPurchaseOnResponse(MemberPurchaseListResponseBean responseBean) {
        Log.d(TAG, "memberPurchaseOnResponse");

        List<HistoryData> historyDataList = new ArrayList<HistoryData>();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/M/d");    //SimpleDataFormatクラスをインスタンス化
        MemberHistoryDate historyDate = new MemberHistoryDate();
        // With a null response or head nothing is rendered, but the dialog is still closed at the
        // end of this method.
        if( null !=  responseBean && null !=  responseBean.getHead() ) {
            String msg = responseBean.getHead().getMessage();
            if( null != msg && false == msg.isEmpty() ) {
                Log.d(TAG, "msg:" + msg);
            }
            if (responseBean.getData() != null){
                MemberPurchaseListResponseBean.Purchase_info[] purchase_infos = responseBean.getData().getPurchase_info();
                int length = purchase_infos.length;
                // A non-empty array builds the rows and binds a fresh adapter, and an empty one
                // falls through to the length == 0 branch, so exactly one of the two runs.
                if (length >= 1) {
                    for (int i = 0;i < length;i++){
                        HistoryData historyData = new HistoryData();
                        //一覧で表示する購入日付を組み立てる処理
                        String date = purchase_infos[i].getBuy_date();
                        String buy_title = purchase_infos[i].getBuy_title();
                        // Keeps everything but the last five characters of the buy date string;
                        // for example, a 15-character value keeps its first 10.
                        String trimDate = date.substring(0, date.length() - 5);
                        // Purchases without a title get a fallback string resource as their row
                        // title.
                        if (buy_title == null){
                            buy_title = getResources().getString(R.string.mypage_member_history_no_contents_title);
                        }
                        historyData.setTitle(buy_title);

                        //一覧で表示する経過日数を組み立てる処理
                        Integer dayCount = purchase_infos[i].getRunning_day();

                        // A null or negative running-day count leaves the row's running days
                        // unset, so only non-negative counts get a label.
                        if (dayCount != null && dayCount >= 0){
                            // Splits the count into 365-day years and leftover days, ignoring leap
                            // years: 400 gives year 1 and day 35, while 200 gives year 0 and day
                            // 200.
                            Integer year = dayCount/365;
                            Integer day = dayCount%365;
                            String years = "";
                            String days = "";

                            // The year text is added only from one year up, so 200 days yields
                            // only the days text, while 400 yields the years text followed by the
                            // days text.
                            if (year >= 1){
                                years = Integer.toString(year)+getResources().getString(R.string.mypage_member_history_over_one_year);
                            }
                            days = Integer.toString(day) + getResources().getString(R.string.mypage_member_history_days);

                            historyData.setRunning_days(years+days);
                        }


                        historyData.setBuyDate(trimDate);
                        historyDataList.add(historyData);
                    }
                    // The list is bound once, after every row has been built.
                    MemberHistoryAdapter adapter =  new MemberHistoryAdapter(this,0,historyDataList);
                    ListView list = (ListView) findViewById(R.id.memberHistoryListView);
                    list.setAdapter(adapter);
                }
                if (length == 0){
                    showNoDataText();
                }
            }
        }

        // Reached on every path through this callback, including null responses and empty data.
        hideProgressDialog();
    }


    @Override
    public void memberPurchaseOnException(Exception e)
    {
        Log.d(TAG, "memberPurchaseOnException");
        hideProgressDialog();
        // Error display is left to the base activity, and no list is bound.
        showError(e);
    }

    @Override
    public void memberPurchaseOnMentenance(BaseResponseBean responseBean)
    {
        Log.d(TAG, "memberPurchaseOnMentenance");
        hideProgressDialog();
        showMaintain(responseBean);
    }

    /**
     * 履歴を取得できなかった場合に表示するViewの表示設定を行う
     */
    private void showNoDataText(){
        //リストのListViewを非表示設定に変更
        ListView list = (ListView) findViewById(R.id.memberHistoryListView);
        // GONE removes the list from the layout so the message can take its place.
        list.setVisibility(View.GONE);

        //履歴が無い場合に表示するメッセージを表示に変更
        TextView textView = (TextView) findViewById(R.id.mypage_history_no_data_textview);
        textView.setVisibility(View.VISIBLE);

    }

    /*
    会員日数の日付を変換するためのクラス
     */
    private class MemberHistoryDate {

        /**
         * Running total that only addDays changes; it starts at zero for each instance.
         */
        private Long days = 0L;

        //コンストラクタ
        public MemberHistoryDate(){
        }

        /*
        パラメーターで渡された2つの日付の日数計算を行う
        return:日数の差分
         */
        public Long getDateSubtraction(Date startDate, Date endDate) {
            long start = startDate.getTime();
            long end = endDate.getTime();
            // Integer division truncates toward zero. A 36-hour gap of 129,600,000 ms gives 1 day,
            // and an end before the start gives a negative count.
            return (end - start)/MemberHistoryActivity.DIVISION_MILLISECONDS_TO_DATE;
        }

        /*
        1ヶ月後の日付を返す
          @return 1ヶ月後の現在日時の取得
         */
        public Date getDateOneMonthAfter(Date nowDate){
            Calendar c = Calendar.getInstance();
            c.setTime(nowDate);
            // Calendar adds one month and clamps the day to the new month's length, so 31 January
            // becomes the last day of February.
            c.add(Calendar.MONTH, 1);
            return c.getTime();
        }

        /*
        変数daysに値を足す
          @param addDays：足す日数の値
         */
        public void addDays(Long addDays){
            // Accumulates into the boxed total, so getDays reflects the sum of all prior calls.
            days += addDays;
            return;
        }

        /*
        daysの値を参照する
        @return days：変数daysの値
         */
        public Long getDays(){
            return days;
        }

    }
}
