/*
 * Drawer layout that opens and closes a start-side drawer and holds the row list for its menu
 * ListView. The row list is shared by reference, so the adapter and callers see the same list.
 * Replacing the list notifies a BaseAdapter so that the menu redraws.
 */
package com.brinoren.sfs.tenant.common.ui.view;

import android.content.Context;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.contents.SideMenuContents;

import java.util.ArrayList;
import java.util.List;

/**
 * サイドメニュー. 画面の内容を包むDrawerLayoutで、左から開くメニューの一覧（R.id.side_menu_list）を持つ.
 * 一覧の行（SideMenuContents）はこのビューが持ち、一覧のアダプターは同じリストを表示する.
 */
public class SideMenu extends DrawerLayout {

	private List<SideMenuContents> contentsList = new ArrayList<>();

	public SideMenu(Context context) {
		super(context);
	}

	public SideMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * メニューの一覧
	 */
	public ListView getMenuListView() {
		// Looked up on every call; this returns null when the inflated layout has no
		// side_menu_list.
		return (ListView) findViewById(R.id.side_menu_list);
	}

	/**
	 * メニューの行の一覧（表示中のリストそのもの）
	 */
	public List<SideMenuContents> getContentsList() {
		// The field itself is returned, so edits to it change the menu rows directly; call
		// notifyDataSetChanged afterwards to redraw.
		return contentsList;
	}

	/**
	 * メニューの行を入れ替える. 一覧のアダプターは行のリストを参照で持つため、
	 * 新しいリストを渡す場合はアダプターにも設定すること.
	 */
	public void setContentsList(List<SideMenuContents> contentsList) {
		this.contentsList = contentsList;
		ListView listView = getMenuListView();
		// Only a BaseAdapter can be notified; with another adapter type, or with no list view, no
		// refresh happens.
		if (listView != null && listView.getAdapter() instanceof BaseAdapter) {
			((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
		}
	}

	public boolean isMenuOpen() {
		// START follows the layout direction: it is the left side in left-to-right layouts and the
		// right side in right-to-left layouts.
		return isDrawerOpen(GravityCompat.START);
	}

	public void showMenu() {
		openDrawer(GravityCompat.START);
	}

	public void hideMenu() {
		closeDrawer(GravityCompat.START);
	}

	/**
	 * 開いていれば閉じ、閉じていれば開く.
	 */
	public void toggle() {
		if (isMenuOpen()) {
			hideMenu();
		} else {
			showMenu();
		}
	}
}
