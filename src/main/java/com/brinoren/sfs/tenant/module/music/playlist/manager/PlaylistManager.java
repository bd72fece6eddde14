/*
 * Holds one set of track items in two orders, the order given at construction and the order being
 * played, plus a position that refers to the played order. Shuffling reorders only the played
 * list, and switching back copies the given order over it while keeping the same track current.
 * Previous and next wrap around at both ends.
 */
package com.brinoren.sfs.tenant.module.music.playlist.manager;

import com.brinoren.sfs.tenant.module.music.playlist.data.MetaData;
import com.brinoren.sfs.tenant.module.music.playlist.data.MusicMetaData;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 
 *	プレイリスト(再生リスト)を管理するマネージャークラス. 
 *
 * プレイリストの管理、ポジション情報を持つ. 
 */
public class PlaylistManager {

	/**
	 * Index into playingPlaylist, not into normalPlaylist; nothing range-checks it when it is set,
	 * either here or in the constructor.
	 */
	private int currentPosition ;
	
	private ArrayList<MetaData> normalPlaylist ;
	private ArrayList<MetaData> playingPlaylist ;

	private int playlist_id = -1;

	public PlaylistManager(ArrayList<MetaData> playlist, int position) {
		for(int i = 0; i < playlist.size(); i++) {
			// Writes each item's index in the given order onto the caller's own objects, before
			// either list is filled.
			playlist.get(i).setPlaylistIndex(i);
		}
		cloneList(playlist , normalPlaylist);
		cloneList(playlist , playingPlaylist);
		
		// Both lists receive the same element objects, which setNormalPlaylist relies on when it
		// matches the current item by identity.
		init(playlist);
		
		this.currentPosition = position;
	}

	public int getPlaylistSize() { 
		return (playingPlaylist == null ) ? 0 : playingPlaylist.size(); 
	}
	public int getCurrentPosition()  { return currentPosition; }
	public void setCurrentPosition(int position) { currentPosition = position; }
	
	public int getPlaylist_id() {
		return playlist_id;
	}

	public void setPlaylist_id(int playlist_id) {
		this.playlist_id = playlist_id;
	}

	/**
	 * 
	 * シャッフルリストをセットする. 
	 *
	 * セットされたリストから現状の再生をスタートするので、
	 * セットされた楽曲を先頭にしてリスト全体をシャッフルする. 
	 *
	 * @return void.
	 */
	public void setShufflePlaylist() {
		// Example: [A,B,C,D] at position 2 gives C followed by A, B and D in random order, at
		// position 0, while normalPlaylist keeps the original order.
		MetaData metaData = playingPlaylist.remove(currentPosition);
		Collections.shuffle(playingPlaylist);
		playingPlaylist.add(0,metaData);
		
		currentPosition = 0;
	}
	
	public void setNormalPlaylist() {
		// 通常リストに切り替わったとき自然に再生が始まるようにはじめの再生ポジションを移す
		MusicMetaData metaData = (MusicMetaData)playingPlaylist.get(currentPosition);
		int track_no = metaData.getTrackNo();
		
		// The item that is the same object as the one playing wins. If none matches, currentPosition
		// keeps its value from the playing list.
		int index = -1;
		for(MetaData meta : normalPlaylist) {
			++index;
			if (meta == metaData) {
				currentPosition=index;
				break;
			}
		}
		
		copyNormalListToPlayingList();
	}


	
	/**
	 * 
	 * 全件、プレイリストを削除する. 
	 *
	 * @return void.
	 */
	public void clearPlaylist(){
		normalPlaylist = new ArrayList<MetaData>();
		playingPlaylist = new ArrayList<MetaData>();
		// With both lists empty, the get methods throw IndexOutOfBoundsException.
		currentPosition=0;
	} 
	
	/**
	 * 
	 * 再生リストの前の楽曲情報をセットする. 
	 *
	 * @return void.
	 */
	public MetaData getPrevMetaData() {
		
		// Moves back one and wraps, so with 3 items position 0 becomes 2; a position outside the
		// list is left as is, and the get below then throws.
		if (null != playingPlaylist && playingPlaylist.size() > currentPosition) {
			if (currentPosition > 0)
				currentPosition--;
			else if (currentPosition == 0) 
				currentPosition = playingPlaylist.size() - 1;

		}
		return playingPlaylist.get(currentPosition);
	}
	/**
	 * 
	 * 再生リストの現在の楽曲情報を取得する. 
	 *
	 *
	 */
	public MetaData getCurrentMetaData() {
		return playingPlaylist.get(currentPosition);
	}
	/**
	 * 
	 * 再生リストの次の楽曲情報をセットする. 
	 *
	 * @return void.
	 */
	public MetaData getNextMetaData() {
		
		if (null != playingPlaylist && playingPlaylist.size() > currentPosition) {
	
			// The last index wraps to 0, so with 3 items position 2 becomes 0.
			if (currentPosition == playingPlaylist.size() - 1)
				currentPosition = 0;
			else 
				currentPosition++;

		}
		return playingPlaylist.get(currentPosition);
	}

	/**
	 * 
	 * 指定された位置のMetaDataオブジェクトを取得する. 
	 *
	 * @return MusicMetaData.
	 */
	public MetaData getMetaDataFromSelectedItem(int position) {
		// Indexes the played order, which after shuffling differs from the given order; an item
		// that is not a MusicMetaData throws ClassCastException.
		return (MusicMetaData)playingPlaylist.get(position);
	}
	
	// 作成したコピーは呼び出し元に反映されない
	private void cloneList(ArrayList<MetaData> src, ArrayList<MetaData> dst) {
		
		ArrayList<MetaData> clone = new ArrayList<MetaData>();
		clone.addAll(src);
		
	}
	
	private void init(ArrayList<MetaData> playlist) {
		
		if (null == normalPlaylist) normalPlaylist = new ArrayList<MetaData>();
		if (null == playingPlaylist) playingPlaylist = new ArrayList<MetaData>();			
		
		normalPlaylist.addAll(playlist);
		playingPlaylist.addAll(playlist);
	
	}
	
	private void copyNormalListToPlayingList() {
		
		playingPlaylist.clear();
		playingPlaylist.addAll(normalPlaylist);
		
	}
}
