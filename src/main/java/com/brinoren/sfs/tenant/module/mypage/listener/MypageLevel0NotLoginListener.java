/*
 * Handles taps on a two-row list: position 0 opens ViewingHistoryActivity and position 1 opens
 * PurchaseHistoryActivity, each started for a result from the activity passed to the constructor.
 */
package com.brinoren.sfs.tenant.module.mypage.listener;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.brinoren.sfs.tenant.module.mypage.activity.PurchaseHistoryActivity;
import com.brinoren.sfs.tenant.module.mypage.activity.ViewingHistoryActivity;

/**
 * ビデオライブラリ（購入・視聴）リスナー
 */
public class MypageLevel0NotLoginListener implements AdapterView.OnItemClickListener {
    private static final int VIEWING_HISTORY = 0;//視聴した動画
    private static final int PURCHASE_HISTORY = 1;//購入した動画

    private Activity mActivity = null;

    public MypageLevel0NotLoginListener(Activity activity) {
        mActivity = activity;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent intent = null;
        switch (position) {
            //視聴した動画
            case VIEWING_HISTORY:
                intent = new Intent(mActivity, ViewingHistoryActivity.class);
                break;
            //購入した動画
            case PURCHASE_HISTORY:
                intent = new Intent(mActivity, PurchaseHistoryActivity.class);
                break;
            default:
                break;
        }
        // Any other position leaves intent null, so nothing starts; both screens share request
        // code 1000, so the host activity cannot tell them apart by that code alone.
        if(intent !=null)
            mActivity.startActivityForResult(intent, 1000);
    }




}
