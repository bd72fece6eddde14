/*
 * Binds HistoryData rows to the member-history list layout, reusing row views the ListView hands
 * back. Title and purchase date are always set; the running-days line is hidden when that value is
 * null.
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

import java.util.List;

/**
 * 登録情報（会員履歴）一覧のアダプター
 */
public class MemberHistoryAdapter extends ArrayAdapter<HistoryData> {

	private LayoutInflater mInflater;

	public MemberHistoryAdapter(Context context, int resource, List<HistoryData> objects) {
		super(context, resource, objects);
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Passing parent with attachToRoot false applies its layout params without attaching
			// the row, which the ListView does itself.
			convertView = mInflater.inflate(R.layout.list_member_history_list, parent, false);
		}
		HistoryData item = getItem(position);
		((TextView) convertView.findViewById(R.id.memberHistoryTitle)).setText(item.getTitle());
		((TextView) convertView.findViewById(R.id.memberHistoryBuyDate)).setText(item.getBuyDate());
		TextView runningDays = (TextView) convertView.findViewById(R.id.memberHistoryRunningDays);
		// Visibility is set in both branches because a reused row may still be hidden from an
		// earlier item.
		if (item.getRunning_days() == null) {
			runningDays.setVisibility(View.GONE);
		} else {
			runningDays.setVisibility(View.VISIBLE);
			runningDays.setText(item.getRunning_days());
		}
		return convertView;
	}
}
