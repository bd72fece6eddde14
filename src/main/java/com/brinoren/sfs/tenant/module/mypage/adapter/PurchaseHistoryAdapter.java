/*
 * Binds HistoryData rows to the purchase-history list layout. Unlike the member-history adapter,
 * it starts with no items, so rows must be added through add or addAll. Title, price and purchase
 * date are always shown; the viewing-limit section appears only for a non-empty limit.
 */
package com.brinoren.sfs.tenant.module.mypage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.module.mypage.data.HistoryData;

/**
 * 購入履歴一覧のアダプター
 */
public class PurchaseHistoryAdapter extends ArrayAdapter<HistoryData> {

	private LayoutInflater mInflater;

	public PurchaseHistoryAdapter(Context context, int resource) {
		super(context, resource);
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_product_purchase_history_list, parent, false);
		}
		HistoryData item = getItem(position);
		((TextView) convertView.findViewById(R.id.purchaseHistoryTitle)).setText(item.getTitle());
		((TextView) convertView.findViewById(R.id.purchaseHistoryPrice)).setText(item.getPrice());
		((TextView) convertView.findViewById(R.id.purchaseHistoryBuyDate)).setText(item.getBuyDate());
		String limit = item.getViewingLimit();
		// Null and empty limits both hide the whole section, not just the text.
		if (limit == null || limit.isEmpty()) {
			convertView.findViewById(R.id.purchaseHistoryBuyLimitSection).setVisibility(View.GONE);
		} else {
			// Visibility is reset here because a reused row may come from an item that had no
			// limit.
			convertView.findViewById(R.id.purchaseHistoryBuyLimitSection).setVisibility(View.VISIBLE);
			((TextView) convertView.findViewById(R.id.purchaseHistoryBuyLimit)).setText(limit);
		}
		return convertView;
	}
}
