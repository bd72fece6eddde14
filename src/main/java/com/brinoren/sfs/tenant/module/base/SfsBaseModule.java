/*
 * Base for every module: subclasses fill the signature, title, icons and menu flag in their
 * constructors, and menu code reads them back through the getters. startAction opens the module's
 * screen. The context is static and shared, so setContext must run before any subclass constructor
 * that reads it.
 */
package com.brinoren.sfs.tenant.module.base;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.brinoren.sfs.tenant.module.SfsModuleSignature;

/**
 * 各モジュールの基底クラス.
 * contextはSfsModuleManagerがモジュールの生成前に設定するアプリケーションコンテキスト.
 */
public abstract class SfsBaseModule {

	public static int ACTION_DEFAULT = 1;

	protected static Context context;

	protected SfsModuleSignature signature;
	protected String title;
	protected Drawable iconOffImage;
	protected Drawable iconOnImage;
	protected int iconSelectorResourceId;
	/**
	 * Starts false, so a module stays out of the menu unless it calls setIsShowMenu(true).
	 */
	private boolean isShowMenu = false;

	public static void setContext(Context in_context) {
		context = in_context;
	}

	/**
	 * タイトルをセットします。（モジュールの読み込み毎に呼ばれる）
	 * 既定ではコンストラクタで設定したタイトルのまま.
	 */
	public void setTitle() {
	}

	/**
	 * モジュールの画面を開きます。
	 */
	public abstract void startAction(Context context, int action);

	public SfsModuleSignature getSignature() {
		return signature;
	}

	public String getTitle() {
		return title;
	}

	public Drawable getIconOffImage() {
		return iconOffImage;
	}

	public Drawable getIconOnImage() {
		return iconOnImage;
	}

	public int getIconSelectorResourceId() {
		return iconSelectorResourceId;
	}

	public boolean isShowMenu() {
		return isShowMenu;
	}

	public void setIsShowMenu(boolean isShowMenu) {
		this.isShowMenu = isShowMenu;
	}
}
