/*
 * Holds the mutable state of one side menu row: module signature, id, icon, title, action code and
 * display options. SideMenuHelper reads each row's signature and sets its update mark in place,
 * then passes the same list back to the menu.
 */
package com.brinoren.sfs.tenant.common.contents;

import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.module.SfsModuleSignature;

/**
 * サイドメニューの1行分の内容.
 * itemIdが-1〜-4の行は空白行・ボーダー行として扱われる.
 */
public class SideMenuContents {

	/** タイトルの文字サイズ */
	public enum StringSize {
		NORMAL,
		SMALL,
		ULTRA_SMALL
	}

	/**
	 * Rows whose signature is null are skipped by SideMenuHelper when update marks are set, so
	 * that path never changes their mark.
	 */
	private SfsModuleSignature sfsModuleSignature;
	private long itemId;
	private int iconResourceId;
	private String title;
	private int action;
	/**
	 * Starts false and changes only through setShowUpdateMark, which SideMenuHelper calls for
	 * module rows other than the one currently shown.
	 */
	private boolean showUpdateMark = false;
	/**
	 * Rows use the normal selector background unless a caller supplies another drawable id.
	 */
	private int backgroundResourceId = R.drawable.selector_sidemenu_background_normal;
	private StringSize titleSize = StringSize.NORMAL;

	public SfsModuleSignature getSfsModuleSignature() {
		return sfsModuleSignature;
	}

	public void setSfsModuleSignature(SfsModuleSignature sfsModuleSignature) {
		this.sfsModuleSignature = sfsModuleSignature;
	}

	public long getItemId() {
		return itemId;
	}

	public void setItemId(long itemId) {
		this.itemId = itemId;
	}

	public int getIconResourceId() {
		return iconResourceId;
	}

	public void setIconResourceId(int iconResourceId) {
		this.iconResourceId = iconResourceId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public boolean isShowUpdateMark() {
		return showUpdateMark;
	}

	public void setShowUpdateMark(boolean showUpdateMark) {
		this.showUpdateMark = showUpdateMark;
	}

	public int getBackgroundResourceId() {
		return backgroundResourceId;
	}

	public void setBackgroundResourceId(int backgroundResourceId) {
		this.backgroundResourceId = backgroundResourceId;
	}

	public StringSize getTitleSize() {
		return titleSize;
	}

	public void setTitleSize(StringSize titleSize) {
		this.titleSize = titleSize;
	}
}
