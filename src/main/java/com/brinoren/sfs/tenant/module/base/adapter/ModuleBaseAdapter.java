/*
 * Shows a subclass's data rows and, while existNextData is true, appends one spinner row after
 * them. getCount, getItem, isEnabled, getItemViewType and getView each ask isLoadingRow first.
 * That row sits at position getCountInner(), and every other position goes unchanged to the Inner
 * methods, so subclasses never receive the loading position.
 */
package com.brinoren.sfs.tenant.module.base.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * モジュールのリスト用アダプタの基底クラス
 * サブクラスは getCountInner / getItemInner / getViewInner でデータ行を返します。
 * 続きのデータがある (setExistNextData(true)) 間は、末尾に読み込み中の行を1行追加します。
 */
public abstract class ModuleBaseAdapter extends BaseAdapter {

	/** 続きのデータがあるか (末尾に読み込み中の行を表示する) */
	private boolean existNextData = false;

	public ModuleBaseAdapter(Context context) {
	}

	public abstract int getCountInner();

	public abstract Object getItemInner(int position);

	public abstract View getViewInner(int position, View convertView, ViewGroup parent);

	public void setExistNextData(boolean existNextData) {
		// This changes getCount, so the list sees the added or removed spinner row only after
		// notifyDataSetChanged.
		this.existNextData = existNextData;
	}

	public boolean isExistNextData() {
		return existNextData;
	}

	/**
	 * position が読み込み中の行か
	 */
	public boolean isLoadingRow(int position) {
		// With 20 data rows and existNextData true, getCount is 21 and only position 20 matches;
		// with existNextData false no position matches.
		return existNextData && position == getCountInner();
	}

	@Override
	public int getCount() {
		return getCountInner() + (existNextData ? 1 : 0);
	}

	@Override
	public Object getItem(int position) {
		if (isLoadingRow(position)) {
			return null;
		}
		return getItemInner(position);
	}

	@Override
	public long getItemId(int position) {
		// IDs follow the position, so an ID changes whenever rows shift.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// 読み込み中の行は再利用させない (データ行の convertView に渡らないようにする)
		return isLoadingRow(position) ? IGNORE_ITEM_VIEW_TYPE : 0;
	}

	@Override
	public boolean isEnabled(int position) {
		// The spinner row is disabled so that tapping it is not reported as an item click.
		return !isLoadingRow(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The spinner row is built fresh on each call and convertView is ignored; the ignored view
		// type keeps it out of recycling anyway.
		if (isLoadingRow(position)) {
			FrameLayout layout = new FrameLayout(parent.getContext());
			layout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			ProgressBar progressBar = new ProgressBar(parent.getContext());
			layout.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
			return layout;
		}
		return getViewInner(position, convertView, parent);
	}
}
