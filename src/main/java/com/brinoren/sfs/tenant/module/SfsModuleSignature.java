/*
 * Enumerates the app's modules, each constant carrying the fully qualified name of a module class
 * or null when it has none. Ordinals double as side-menu item IDs, so inserting or reordering
 * constants shifts the ID of every later entry; new constants belong after FreeImage.
 */
package com.brinoren.sfs.tenant.module;

/**
 * アプリを構成するモジュールの識別子.
 * モジュールクラスを持つものはそのクラス名を持ち、SfsModuleManagerがそのクラスを読み込む.
 * ordinalはサイドメニューの項目IDに使われるため、並びを変えないこと.
 */
public enum SfsModuleSignature {
	Inappbilling("com.brinoren.sfs.tenant.module.inappbilling.SfsInappbillingModule"),
	FanFeed("com.brinoren.sfs.tenant.module.fanfeed.SfsFanFeedModule"),
	Vod(null),
	Live(null),
	PicsPackage(null),
	Book(null),
	Music(null),
	Setting(null),
	Membership(null),
	MyPage("com.brinoren.sfs.tenant.module.mypage.SfsMyPageModule"),
	StaticPage(null),
	MemberEvent(null),
	Contact(null),
	Information(null),
	PushNotification("com.brinoren.sfs.tenant.module.pushnotification.SfsPushNotificationModule"),
	Present("com.brinoren.sfs.tenant.module.present.SfsPresentModule"),
	WebView("com.brinoren.sfs.tenant.module.webview.SfsWebViewModule"),
	Auction("com.brinoren.sfs.tenant.module.auction.SfsAuctionModule"),
	Profile("com.brinoren.sfs.tenant.module.profile.SfsProfileModule"),
	BNID(null),
	MessageBox("com.brinoren.sfs.tenant.module.messagebox.SfsMessageBoxModule"),
	ExternalID(null),
	FreeImage(null);

	/**
	 * Fixed per constant when the enum is initialised; null for every entry declared with null.
	 */
	private final String moduleClassName;

	SfsModuleSignature(String moduleClassName) {
		this.moduleClassName = moduleClassName;
	}

	/**
	 * モジュールクラスの完全修飾名. 画面を持たないモジュールはnull.
	 */
	public String getModuleClassName() {
		return moduleClassName;
	}
}
