/*
 * Shows a list of strings one per row, in either a given layout or the platform one-line layout.
 */
package com.brinoren.sfs.tenant.module.base.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * メニュー項目 (文字列) を1行ずつ表示するアダプタ
 * resource に 0 を渡すと標準の1行レイアウトを使います。
 */
public class ListRowModuleMenuAdapter extends ArrayAdapter<String> {

	public ListRowModuleMenuAdapter(Context context, int resource, List<String> menuList) {
		// Android resource IDs are nonzero, so 0 serves as the request for
		// android.R.layout.simple_list_item_1.
		super(context, resource != 0 ? resource : android.R.layout.simple_list_item_1, menuList);
	}
}
