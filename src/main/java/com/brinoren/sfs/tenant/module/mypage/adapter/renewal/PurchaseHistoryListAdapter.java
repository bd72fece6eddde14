/*
 * Shows purchase history rows in a list on top of ModuleBaseAdapter, implementing its Inner count,
 * item and view methods. Each row shows title, price, purchase date and, when it is not empty, a
 * viewing limit. Row views are reused through a ViewHolder kept in the view's tag. setData
 * replaces the backing list and addData appends to it, and each passes the has-more flag to the
 * base class.
 */
package com.brinoren.sfs.tenant.module.mypage.adapter.renewal;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.module.base.adapter.ModuleBaseAdapter;
import com.brinoren.sfs.tenant.module.mypage.data.HistoryData;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 *  購入履歴一覧用Adapter
 */
public class PurchaseHistoryListAdapter extends ModuleBaseAdapter {

    /**
     * Caches the row's child views so a reused row skips findViewById.
     */
    class ViewHolder {
        public LinearLayout layout = null;
        public TextView textViewTitle = null;
        public TextView textViewPrice = null;
        public TextView textViewDate = null;
        public TextView textViewLimit = null;
    }

    private List<HistoryData> historyDataList = null;
    private LayoutInflater mLayoutInflater = null;
    private Context mContext = null;

    public PurchaseHistoryListAdapter(Context context) {
        super(context);
        mLayoutInflater =  (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Starts empty so counts and appends work before setData.
        this.historyDataList = new ArrayList<HistoryData>(0);
        this.mContext = context;
    }

    @Override
    public int getCountInner() {
        return this.historyDataList.size();
    }

    @Override
    public Object getItemInner(int position) {
        return this.historyDataList.get(position);
    }

    @Override
    public View getViewInner(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View v = convertView;
        HistoryData item = null;

        try {
            // Cast to HistoryData; any failure here or below is logged and the view is returned as
            // it stands.
            item = (HistoryData) this.getItem(position);

            if (convertView != null) {
                // A recycled view carries the holder set when it was first inflated.
                holder = (ViewHolder) convertView.getTag();
            } else {
                // 行のViewを生成・取得する
                v = mLayoutInflater.inflate(R.layout.list_product_purchase_history_list, null);

                holder = new ViewHolder();

                holder.layout = (LinearLayout)v.findViewById(R.id.purchase_history_list_root_layout);
                holder.layout.setBackgroundColor(ContextCompat.getColor(this.mContext,R.color.COL_HMENU_BASE));

                holder.textViewTitle = (TextView)v.findViewById(R.id.purchaseHistoryTitle);
                holder.textViewPrice = (TextView)v.findViewById(R.id.purchaseHistoryPrice);
                holder.textViewDate = (TextView)v.findViewById(R.id.purchaseHistoryBuyDate);
                holder.textViewLimit = (TextView)v.findViewById(R.id.purchaseHistoryBuyLimit);
                v.setTag(holder);
            }
            holder.textViewTitle.setText(item.getTitle());
            holder.textViewPrice.setText(item.getPrice());
            holder.textViewDate.setText(item.getBuyDate());
            // An empty limit hides the whole section; the other branch sets it visible again
            // because a reused row may have been hidden before. A null limit throws and is logged.
            if( 0 == item.getViewingLimit().length() ) {
                v.findViewById(R.id.purchaseHistoryBuyLimitSection).setVisibility(View.GONE);
            }else{
                v.findViewById(R.id.purchaseHistoryBuyLimitSection).setVisibility(View.VISIBLE);
                holder.textViewLimit.setText(item.getViewingLimit());
            }
        } catch (Exception ex) {
            Timber.e(ex,"");
        }

        return v;
    }

    /**
     *  当リストAdapterに履歴データをセットする
     */
    public void setData(List<HistoryData> historyDataList, boolean existNextData)
    {
        // Stores the caller's list itself, so later addData calls append into that same list
        // object.
        this.historyDataList = historyDataList;
        this.setExistNextData(existNextData);
    }

    /**
     * 当リストAdapterに履歴データを追加する
     */
    public void addData(List<HistoryData> historyDataList, boolean existNextData)
    {
        // Appends to the current list, which must allow additions.
        this.historyDataList.addAll(historyDataList);
        this.setExistNextData(existNextData);
    }
}
