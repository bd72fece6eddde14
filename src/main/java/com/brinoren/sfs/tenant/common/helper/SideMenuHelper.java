/*
 * Reads and replaces the side menu's row list and sets update marks on it.
 * updateSideMenuLatestUpdateIcons edits the rows returned by getContentsList in place, then passes
 * that same list back through setContentsList.
 */
package com.brinoren.sfs.tenant.common.helper;

import com.brinoren.sfs.tenant.common.contents.SideMenuContents;
import com.brinoren.sfs.tenant.common.ui.view.SideMenu;
import com.brinoren.sfs.tenant.module.SfsModuleSignature;

import java.util.List;

/**
 * サイドメニューの内容を読み書きするヘルパー
 */
public class SideMenuHelper {

	/**
	 * サイドメニューに表示中の行の一覧（表示中のリストそのもの）を返す。
	 */
	public static List<SideMenuContents> getSideMenuContentsList(SideMenu sideMenu) {
		return sideMenu.getContentsList();
	}

	/**
	 * サイドメニューの行を入れ替えて表示を更新する。
	 */
	public static void updateSideMenu(SideMenu sideMenu, List<SideMenuContents> menuList) {
		sideMenu.setContentsList(menuList);
	}

	/**
	 * 各モジュールの行の更新マークを設定する。表示中のモジュール（currentModuleSignature）の行には付けない。
	 */
	public static void updateSideMenuLatestUpdateIcons(SideMenu sideMenu, SfsModuleSignature currentModuleSignature,
			boolean isFanFeedUpdated, boolean isVodUpdated, boolean isPhotoUpdated, boolean isMusicUpdated,
			boolean isLiveUpdated, boolean isMessageBoxUpdated) {
		List<SideMenuContents> menuList = getSideMenuContentsList(sideMenu);
		for (SideMenuContents contents : menuList) {
			SfsModuleSignature signature = contents.getSfsModuleSignature();
			// Rows without a module and the row of the module currently shown are left alone, so
			// any mark they already have stays.
			if (signature == null || signature.equals(currentModuleSignature)) {
				continue;
			}
			// Each flag overwrites the mark, so false clears an earlier mark; rows for other
			// modules keep theirs.
			switch (signature) {
				case FanFeed:
					contents.setShowUpdateMark(isFanFeedUpdated);
					break;
				case Vod:
					contents.setShowUpdateMark(isVodUpdated);
					break;
				case PicsPackage:
					contents.setShowUpdateMark(isPhotoUpdated);
					break;
				case Music:
					contents.setShowUpdateMark(isMusicUpdated);
					break;
				case Live:
					contents.setShowUpdateMark(isLiveUpdated);
					break;
				case MessageBox:
					contents.setShowUpdateMark(isMessageBoxUpdated);
					break;
				default:
					break;
			}
		}
		// Hands the same list object back; its rows were already changed in place above.
		updateSideMenu(sideMenu, menuList);
	}
}
