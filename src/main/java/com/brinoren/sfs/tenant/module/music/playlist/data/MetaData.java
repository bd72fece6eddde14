/*
 * Holds a playlist index that subclasses such as SFSMusicMetaDataBean inherit through a plain
 * getter and setter.
 */
package com.brinoren.sfs.tenant.module.music.playlist.data;

/**
 * 再生リスト (PlaylistManager) に並ぶ項目の基底クラス
 * 再生リスト内の位置を持ちます。
 */
public abstract class MetaData {

	/** 再生リスト内の位置 */
	private int playlistIndex;

	public int getPlaylistIndex() {
		return playlistIndex;
	}

	public void setPlaylistIndex(int playlistIndex) {
		this.playlistIndex = playlistIndex;
	}
}
