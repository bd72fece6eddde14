/*
 * Shows language entries as checkable rows, each map giving a display name and a code under
 * LanguageManager keys. getView compares each row's code with selectedCode, ignoring case, to set
 * the check mark. setCode moves the mark by storing another row's code.
 */
package com.brinoren.sfs.tenant.module.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.brinoren.sfs.tenant.module.base.manager.LanguageManager;

import java.util.List;
import java.util.Map;

/**
 * 言語選択リストのアダプタ
 * 各行に言語名を表示し、選択中の言語にチェックを付けます。
 */
public class SelectLanguageListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/** LanguageManager.getCurrentSettingList の一覧 */
	private List<Map<String, String>> list;
	/** チェックを付ける言語コード */
	private String selectedCode;

	public SelectLanguageListAdapter(Context context, List<Map<String, String>> list, String selectedCode) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		this.selectedCode = selectedCode;
	}

	@Override
	public int getCount() {
		// A null list shows as an empty list instead of failing.
		return list == null ? 0 : list.size();
	}

	@Override
	public Map<String, String> getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * position 行の言語コード
	 */
	public String getCode(int position) {
		return getItem(position).get(LanguageManager.KEY_CODE);
	}

	/**
	 * position 行の言語を選択中にします。
	 */
	public void setCode(int position) {
		// Only the stored code changes; the marks on screen update on the next getView pass, for
		// example after notifyDataSetChanged.
		selectedCode = getCode(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows are inflated once and then reused through convertView; the checked layout's
			// CheckedTextView has the id text1.
			convertView = inflater.inflate(android.R.layout.simple_list_item_checked, parent, false);
		}
		CheckedTextView textView = (CheckedTextView) convertView.findViewById(android.R.id.text1);
		textView.setText(getItem(position).get(LanguageManager.KEY_NAME));
		// Case is ignored, so "JA" matches "ja"; a null selectedCode checks no row.
		textView.setChecked(getCode(position).equalsIgnoreCase(selectedCode));
		return convertView;
	}
}
