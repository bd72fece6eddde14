/*
 * Object tree that mirrors meta.json, going from data to music to contents, whose fields
 * contents_id and music_filename match the JSON keys. FileManager.getLocalMusicFile follows the
 * same key path with org.json to find the track file.
 */
package com.brinoren.sfs.tenant.module.base.bean;

/**
 * ダウンロードした楽曲のフォルダに置く meta.json の内容
 * {"data":{"music":{"contents":{"contents_id":..., "music_filename":"..."}}}}
 */
public class MusicMetaBean {

	private MusicMetaDataBean data;

	public MusicMetaDataBean getData() {
		return data;
	}

	public void setData(MusicMetaDataBean data) {
		this.data = data;
	}

	/**
	 * A non-static inner class, so it needs an enclosing instance (outer.new MusicMetaDataBean());
	 * the same holds for the two classes below.
	 */
	public class MusicMetaDataBean {
		private MusicMetaDataMusicDataBean music;

		public MusicMetaDataMusicDataBean getMusic() {
			return music;
		}

		public void setMusic(MusicMetaDataMusicDataBean music) {
			this.music = music;
		}
	}

	public class MusicMetaDataMusicDataBean {
		private MusicMetaDataContentsBean contents;

		public MusicMetaDataContentsBean getContents() {
			return contents;
		}

		public void setContents(MusicMetaDataContentsBean contents) {
			this.contents = contents;
		}
	}

	public class MusicMetaDataContentsBean {
		private int contents_id;
		private String music_filename;

		public int getContents_id() {
			return contents_id;
		}

		public void setContents_id(int contents_id) {
			this.contents_id = contents_id;
		}

		public String getMusic_filename() {
			return music_filename;
		}

		public void setMusic_filename(String music_filename) {
			this.music_filename = music_filename;
		}
	}
}
