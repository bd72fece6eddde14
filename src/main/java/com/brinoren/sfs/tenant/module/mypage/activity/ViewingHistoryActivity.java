/*
 * Shows the stored video viewing history as a list and lets the user clear it. initialize loads
 * the history through the VodHistoryManager singleton and copies each entry into mHistoryData. It
 * then binds that list to a ViewingHistoryAdapter using the application's request queue. When
 * there are no entries, or after the delete button wipes the history, the list is hidden and a
 * no-data text is shown.
 */
package com.brinoren.sfs.tenant.module.mypage.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.common.helper.ActionBarHelper;
import com.brinoren.sfs.tenant.module.base.activity.ModuleBaseActivity;
import com.brinoren.sfs.tenant.module.mypage.adapter.ViewingHistoryAdapter;
import com.brinoren.sfs.tenant.module.vod.manager.VodHistoryManager;

import java.util.ArrayList;
import java.util.List;

public class ViewingHistoryActivity extends ModuleBaseActivity
{
    /**
     * Holds the entries copied from the manager; the adapter is built on this list.
     */
    List<VodHistoryManager.HistoryData> mHistoryData;
    Context mContext;
    VodHistoryManager mVodHistoryManager;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewing_history);

        this.initialize();
    }

    public void initialize()
    {
        ActionBarHelper.setDefaultNoIndicator(this);
        ActionBarHelper.setTitle( this, getResources().getString( R.string.mypage_name_v_history), -1 );

        // The shared manager is given the application context and then reloads, so getCount and
        // getData reflect the stored history.
        mContext = TenantApplication.getAppContext();
        mVodHistoryManager = VodHistoryManager.getInstance();
        mVodHistoryManager.setContext( mContext );
        mVodHistoryManager.loadData(mContext);

        int itemNum = mVodHistoryManager.getCount();

        mHistoryData = new ArrayList<VodHistoryManager.HistoryData>();
        Button deleteBtn = (Button)findViewById(R.id.activity_viewing_button_delete_history);
        deleteBtn.setOnClickListener( new DeteleButtonOnClickListener() );

        // The adapter is attached only when at least one entry exists; with zero entries the list
        // gets no adapter and is hidden instead.
        if( itemNum >= 1 ){
            for( int i = 0; i < itemNum ; ++i ){
                mHistoryData.add( mVodHistoryManager.getData(i) );
            }


            ViewingHistoryAdapter adapter = new ViewingHistoryAdapter( this , 0 , mHistoryData ,((TenantApplication)getApplication()).getRequestQueue() );
            ListView listview = (ListView)findViewById( R.id.viewingHistoryListView );

            listview.setAdapter( adapter );
        }

        // 視聴履歴が0件の場合、リストビューを隠して履歴なしのテキストビューを表示状態にする
        if( itemNum == 0 ) {
            showNoDataText();
        }


       sendAnalytics("マイページ/視聴履歴");
    }

    /**
     * Removes all stored history through the manager and clears the local list, with no
     * confirmation step.
     */
    private class DeteleButtonOnClickListener implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            ListView listview = (ListView)findViewById( R.id.viewingHistoryListView );
            listview.setVisibility( View.GONE );
            mVodHistoryManager.removeAllData();

            mHistoryData.clear();

            showNoDataText();
        }
    }

    /**
     * Used both for an empty history on load and after deletion; the list and the text swap
     * visibility.
     */
    private void showNoDataText(){
        ListView listview = (ListView)findViewById( R.id.viewingHistoryListView );
        listview.setVisibility( View.GONE );

        TextView textview = (TextView)findViewById( R.id.mypage_history_no_data_textview );
        textview.setVisibility( View.VISIBLE );
    }
}
