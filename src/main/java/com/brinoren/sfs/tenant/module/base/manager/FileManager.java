/*
 * Maps the type constants and content IDs onto folders under the app's files directory, and reads
 * and writes the JPEG, info and music files there. All locations are built from getTypeFolder. All
 * saves go through writeFile, which creates missing parent folders, and reads go through loadFile,
 * which returns null instead of throwing. Photo and album details are stored as small JSON files
 * beside the images, and a downloaded track is found through the music_filename in its meta.json.
 * Failures are logged with Timber and reported as false, null or default values.
 */
package com.brinoren.sfs.tenant.module.base.manager;

import android.content.Context;

import com.brinoren.sfs.tenant.module.base.util.IOUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import timber.log.Timber;

/**
 * 端末に保存するファイル (会員証の顔写真・楽曲・写真・アイコン) の管理
 *
 * 種別 (type) ごとにアプリ専用領域のフォルダを分けます。
 *   0: 会員証の顔写真   .../membercert/{会員番号11桁}.jpg
 *   1: 楽曲             .../music/{アルバムID}/{曲ID}/ (meta.json と楽曲ファイル)
 *   2: 写真             .../photo/{アルバムID}/{写真ID}.jpg (サムネイルは {写真ID}_thumb.jpg, 情報は {写真ID}.info)
 *   3: アイコン         .../icon/{会員番号11桁}.jpg
 * ダウンロード中のファイルは一時フォルダ (キャッシュ領域) に書き、完了後に移します。
 */
public class FileManager {

	public static final int TYPE_MEMBER_CERT = 0;
	public static final int TYPE_MUSIC = 1;
	public static final int TYPE_PHOTO = 2;
	public static final int TYPE_ICON = 3;

	/**
	 * Indexed by the TYPE constants, so the order must stay membercert, music, photo, icon; a type
	 * outside 0–3 throws ArrayIndexOutOfBoundsException.
	 */
	private static final String[] TYPE_FOLDERS = {"membercert", "music", "photo", "icon"};
	private static final String JPEG_EXTENSION = ".jpg";
	private static final String THUMB_SUFFIX = "_thumb";
	private static final String INFO_EXTENSION = ".info";
	private static final String ALBUM_INFO_FILE = "album.info";
	private static final String MUSIC_META_FILE = "meta.json";

	private Context context;

	public FileManager(Context context) {
		this.context = context;
	}

	//----------------------------------------------------------------------
	// パス
	//----------------------------------------------------------------------

	private File getTypeFolder(int type) {
		// For type 2 this gives {filesDir}/sfs/photo.
		return new File(new File(context.getFilesDir(), "sfs"), TYPE_FOLDERS[type]);
	}

	/**
	 * 会員番号のファイル名 (11桁ゼロ埋め)
	 */
	private static String memberFileName(int membershipId) {
		// Zero-padded to width 11, so 42 becomes "00000000042".
		return String.format("%011d", membershipId);
	}

	/**
	 * 会員証・アイコンでは会員番号のファイルのパス (拡張子なし)、楽曲・写真ではアルバムのフォルダのパス
	 */
	public String getPath(int type, int id) {
		// Member certificate 42 gives .../membercert/00000000042 with no extension, while photo
		// album 10 gives the folder .../photo/10.
		if (type == TYPE_MEMBER_CERT || type == TYPE_ICON) {
			return new File(getTypeFolder(type), memberFileName(id)).getPath();
		}
		return new File(getTypeFolder(type), String.valueOf(id)).getPath();
	}

	/**
	 * アルバム内のコンテンツのパス (楽曲はフォルダ、写真は拡張子なしのファイル)
	 */
	public String getPath(int type, int albumContentsId, int contentsId) {
		// Photo 5 in album 10 gives .../photo/10/5, to which callers append .jpg, _thumb.jpg or
		// .info; for music the same path is the track's folder.
		return new File(getPath(type, albumContentsId), getContentsIdStr(contentsId)).getPath();
	}

	/**
	 * ダウンロード中の一時フォルダ
	 */
	public String getTmpPath(int type, int albumContentsId, int contentsId) {
		// For example {cacheDir}/sfs_tmp/music/10/5, kept under the cache directory and apart from
		// the files directory that holds finished contents.
		File tmp = new File(new File(new File(context.getCacheDir(), "sfs_tmp"), TYPE_FOLDERS[type]), String.valueOf(albumContentsId));
		return new File(tmp, getContentsIdStr(contentsId)).getPath();
	}

	public String getContentsIdStr(int contentsId) {
		return String.valueOf(contentsId);
	}

	/**
	 * ダウンロード待ち行列のキー (DownloadListBean.getKey と同じ形式)
	 */
	public String getKeyStr(String albumContentsId, String contentsId) {
		// Album "10" and contents "5" give "10_5".
		return albumContentsId + "_" + contentsId;
	}

	/**
	 * 写真ファイルのパスからアルバムIDを取り出します。
	 */
	public String getAlbumContentsId(String path) {
		// The parent folder's name, so .../photo/10/5.jpg yields "10".
		return new File(path).getParentFile().getName();
	}

	/**
	 * 写真ファイルのパスからコンテンツIDを取り出します。
	 */
	public String getContentsId(String path) {
		String name = new File(path).getName();
		int dot = name.indexOf('.');
		// Takes the text before the first dot: "5.jpg" and "5.info" yield "5", but "5_thumb.jpg"
		// yields "5_thumb".
		return dot >= 0 ? name.substring(0, dot) : name;
	}

	private File getImageFile(int type, int albumContentsId, int id, boolean isThumb) {
		// A negative albumContentsId, or a member-cert or icon type, puts the image directly under
		// the type folder; otherwise (photo, 10, 5, thumb) gives .../photo/10/5_thumb.jpg.
		String base = (albumContentsId < 0 || type == TYPE_MEMBER_CERT || type == TYPE_ICON) ? getPath(type, id) : getPath(type, albumContentsId, id);
		return new File(base + (isThumb ? THUMB_SUFFIX : "") + JPEG_EXTENSION);
	}

	//----------------------------------------------------------------------
	// 保存・読み込み
	//----------------------------------------------------------------------

	/**
	 * JPEG を保存します。会員証・アイコンでは albumContentsId は使いません。
	 */
	public boolean saveJpegFile(int type, int albumContentsId, int id, byte[] data, boolean isThumb) {
		return writeFile(getImageFile(type, albumContentsId, id, isThumb), data);
	}

	/**
	 * アルバム内のコンテンツの画像を保存します。
	 */
	public boolean saveFile(int type, int albumContentsId, int contentsId, byte[] data, boolean isThumb) {
		return writeFile(getImageFile(type, albumContentsId, contentsId, isThumb), data);
	}

	/**
	 * ダウンロード中のファイルを一時フォルダに保存します。
	 */
	public boolean saveTmpFile(int type, int albumContentsId, int contentsId, byte[] data, String fileName) {
		// fileName is placed inside the temporary contents folder, which writeFile creates if it
		// is absent.
		return writeFile(new File(getTmpPath(type, albumContentsId, contentsId), fileName), data);
	}

	/**
	 * 会員証・アイコンの画像を読み込みます。 (なければ null)
	 */
	public byte[] loadFile(int type, String name, boolean isThumb) {
		// name has no extension, so "00000000042" reads .../membercert/00000000042.jpg; the thumb
		// flag inserts _thumb before .jpg.
		return loadFile(new File(getTypeFolder(type), name + (isThumb ? THUMB_SUFFIX : "") + JPEG_EXTENSION).getPath());
	}

	/**
	 * ファイルを読み込みます。 (読めなければ null)
	 */
	public byte[] loadFile(String filePath) {
		File file = new File(filePath);
		// A missing file or a directory returns null before any stream is opened.
		if (!file.isFile()) {
			return null;
		}
		InputStream is = null;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			is = new FileInputStream(file);
			byte[] buf = new byte[8192];
			int len;
			while ((len = is.read(buf)) > 0) {
				bos.write(buf, 0, len);
			}
			return bos.toByteArray();
		} catch (IOException e) {
			Timber.e(e, "loadFile: %s", filePath);
			return null;
		} finally {
			// IOUtils.close runs on every path, including after the successful return.
			IOUtils.close(is);
		}
	}

	private boolean writeFile(File file, byte[] data) {
		File folder = file.getParentFile();
		// Missing parent folders are created first; if that fails, nothing is written.
		if (folder != null && !folder.exists() && !folder.mkdirs()) {
			Timber.w("writeFile: cannot create %s", folder);
			return false;
		}
		OutputStream os = null;
		try {
			// FileOutputStream replaces any existing file, so saving the same image again
			// overwrites it.
			os = new FileOutputStream(file);
			os.write(data);
			return true;
		} catch (IOException e) {
			Timber.e(e, "writeFile: %s", file);
			return false;
		} finally {
			IOUtils.close(os);
		}
	}

	private String readText(File file) {
		byte[] data = loadFile(file.getPath());
		// Decoded as UTF-8 to match how the info files are written.
		return data == null ? null : new String(data, java.nio.charset.Charset.forName("UTF-8"));
	}

	//----------------------------------------------------------------------
	// コンテンツ情報 (写真)
	//----------------------------------------------------------------------

	/**
	 * コンテンツの情報を保存します。
	 */
	public boolean saveInfoFile(int type, int albumContentsId, int contentsId, ContentsInfo info) {
		try {
			JSONObject o = new JSONObject();
			o.put("is_free", info.getIsFree());
			o.put("title", info.getTitle());
			o.put("caption", info.getCaption());
			o.put("slide_no", info.getSlideNo());
			// Written as {photo path}.info beside the image; put drops a null title or caption,
			// and loadInfoFile then returns "".
			return writeFile(new File(getPath(type, albumContentsId, contentsId) + INFO_EXTENSION), o.toString().getBytes("UTF-8"));
		} catch (JSONException | IOException e) {
			Timber.e(e, "saveInfoFile");
			return false;
		}
	}

	/**
	 * コンテンツの情報を読み込みます。保存されていなければ空の情報を返します。
	 */
	public ContentsInfo loadInfoFile(int type, int albumContentsId, int contentsId) {
		// Defaults remain when the file is missing or unparsable: not free, empty title and
		// caption, slide 0.
		ContentsInfo info = new ContentsInfo();
		String text = readText(new File(getPath(type, albumContentsId, contentsId) + INFO_EXTENSION));
		if (text != null) {
			try {
				JSONObject o = new JSONObject(text);
				info.setIsFree(o.optBoolean("is_free"));
				info.setTitle(o.optString("title", ""));
				info.setCaption(o.optString("caption", ""));
				info.setSlideNo(o.optInt("slide_no"));
			} catch (JSONException e) {
				Timber.e(e, "loadInfoFile");
			}
		}
		return info;
	}

	public boolean getIsFree(int type, int albumContentsId, int contentsId) {
		// Each of these getters rereads and parses the info file, so reading three fields means
		// three file reads.
		return loadInfoFile(type, albumContentsId, contentsId).getIsFree();
	}

	public String getTitle(int type, int albumContentsId, int contentsId) {
		return loadInfoFile(type, albumContentsId, contentsId).getTitle();
	}

	public String getCaption(int type, int albumContentsId, int contentsId) {
		return loadInfoFile(type, albumContentsId, contentsId).getCaption();
	}

	/**
	 * アルバムの情報を保存します。
	 */
	public boolean saveAlbumInfoFile(int type, int albumContentsId, PhotoAlbumInfo info) {
		try {
			JSONObject o = new JSONObject();
			o.put("image_url", info.getImageUrl());
			o.put("title", info.getTitle());
			o.put("price", info.getPrice());
			o.put("is_free", info.getIsFree());
			o.put("start_date", info.getStartDate());
			o.put("condition", info.getCondition());
			// Stored as album.info in the album folder; getDownloadedContentsId skips it because
			// the name does not end in .jpg.
			return writeFile(new File(getPath(type, albumContentsId), ALBUM_INFO_FILE), o.toString().getBytes("UTF-8"));
		} catch (JSONException | IOException e) {
			Timber.e(e, "saveAlbumInfoFile");
			return false;
		}
	}

	//----------------------------------------------------------------------
	// ダウンロード済みの確認
	//----------------------------------------------------------------------

	/**
	 * アルバム内のダウンロード済みコンテンツIDの一覧 (楽曲はフォルダ、写真は画像ファイル)
	 */
	public List<String> getDownloadedContentsId(int type, int albumContentsId) {
		List<String> list = new ArrayList<>();
		File[] files = new File(getPath(type, albumContentsId)).listFiles();
		if (files == null) {
			return list;
		}
		for (File file : files) {
			String name = file.getName();
			// For music each subfolder counts, whether or not it holds its file; for other types
			// only full-size .jpg names count, so 5.jpg, 5_thumb.jpg and 5.info yield just "5".
			if (type == TYPE_MUSIC) {
				if (file.isDirectory()) {
					list.add(name);
				}
			} else if (name.endsWith(JPEG_EXTENSION) && !name.endsWith(THUMB_SUFFIX + JPEG_EXTENSION)) {
				list.add(name.substring(0, name.length() - JPEG_EXTENSION.length()));
			}
		}
		// Sorted as strings, so "10" comes before "9".
		Collections.sort(list);
		return list;
	}

	/**
	 * keyList (getKeyStr 形式のキー) のコンテンツがすべてダウンロード済みか
	 */
	public boolean isAllDownloaded(int type, int albumContentsId, List<String> keyList) {
		List<String> downloaded = getDownloadedContentsId(type, albumContentsId);
		for (String key : keyList) {
			// Only the text after the first underscore is checked, so "10_5" looks for "5" in this
			// album whatever the key's album part; an empty keyList returns true.
			String contentsId = key.substring(key.indexOf('_') + 1);
			if (!downloaded.contains(contentsId)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 楽曲が端末にあるか
	 */
	public boolean existLocalTrack(int albumContentsId, int contentsId) {
		return getLocalMusicFile(albumContentsId, contentsId) != null;
	}

	/**
	 * 端末にある楽曲の曲IDの一覧
	 */
	public List<Integer> getLocalTrackContentsId() {
		List<Integer> list = new ArrayList<>();
		File[] albums = getTypeFolder(TYPE_MUSIC).listFiles();
		if (albums == null) {
			return list;
		}
		for (File album : albums) {
			if (!album.isDirectory()) {
				continue;
			}
			// Each directory name goes through Integer.parseInt, so a non-numeric name throws
			// NumberFormatException; a track counts only when existLocalTrack finds its file, not
			// just its folder.
			for (String contentsId : getDownloadedContentsId(TYPE_MUSIC, Integer.parseInt(album.getName()))) {
				if (existLocalTrack(Integer.parseInt(album.getName()), Integer.parseInt(contentsId))) {
					list.add(Integer.valueOf(contentsId));
				}
			}
		}
		return list;
	}

	/**
	 * 端末の楽曲を削除します。削除できたら true
	 */
	public boolean deleteLocalTrack(int albumContentsId, int contentsId) {
		File folder = new File(getPath(TYPE_MUSIC, albumContentsId, contentsId));
		if (!folder.exists()) {
			return false;
		}
		// Children are deleted first because File.delete fails on a non-empty directory; the
		// result covers only the top folder.
		return deleteRecursive(folder);
	}

	private boolean deleteRecursive(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteRecursive(child);
			}
		}
		return file.delete();
	}

	/**
	 * 端末の楽曲ファイル (meta.json に書かれたファイル)。なければ null
	 */
	private File getLocalMusicFile(int albumContentsId, int contentsId) {
		File folder = new File(getPath(TYPE_MUSIC, albumContentsId, contentsId));
		String meta = readText(new File(folder, MUSIC_META_FILE));
		if (meta == null) {
			return null;
		}
		try {
			// getJSONObject and getString throw JSONException on any missing key, which is caught
			// below and returned as null.
			String fileName = new JSONObject(meta).getJSONObject("data").getJSONObject("music")
					.getJSONObject("contents").getString("music_filename");
			File file = new File(folder, fileName);
			// A meta.json naming a file that is absent also gives null.
			return file.isFile() ? file : null;
		} catch (JSONException e) {
			Timber.e(e, "getLocalMusicFile");
			return null;
		}
	}

	/**
	 * 再生する楽曲の情報。端末にあればそのファイル、なければサーバーから取得するものとして返します。
	 */
	public MusicTrackInfo getMusicTrackInfo(int albumContentsId, int trackContentsId) {
		File file = getLocalMusicFile(albumContentsId, trackContentsId);
		// Without a local file, fileUri is null and isLocalContents returns false.
		return new MusicTrackInfo(trackContentsId, file != null ? file.getPath() : null);
	}

	//----------------------------------------------------------------------
	// データクラス
	//----------------------------------------------------------------------

	/**
	 * コンテンツ (写真) の情報
	 */
	public class ContentsInfo {
		/**
		 * A non-static inner class, so outside code creates it with fileManager.new
		 * ContentsInfo(); title and caption start as "".
		 */
		private boolean isFree;
		private String title = "";
		private String caption = "";
		private int slideNo;

		public boolean getIsFree() {
			return isFree;
		}

		public void setIsFree(boolean isFree) {
			this.isFree = isFree;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getCaption() {
			return caption;
		}

		public void setCaption(String caption) {
			this.caption = caption;
		}

		public int getSlideNo() {
			return slideNo;
		}

		public void setSlideNo(int slideNo) {
			this.slideNo = slideNo;
		}
	}

	/**
	 * 写真アルバムの情報
	 */
	public class PhotoAlbumInfo {
		/**
		 * Also non-static, so it is created with fileManager.new PhotoAlbumInfo(); its String
		 * fields stay null until set.
		 */
		private String imageUrl;
		private String title;
		private int price;
		private boolean isFree;
		private String startDate;
		private int condition;

		public String getImageUrl() {
			return imageUrl;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public int getPrice() {
			return price;
		}

		public void setPrice(int price) {
			this.price = price;
		}

		public boolean getIsFree() {
			return isFree;
		}

		public void setIsFree(boolean isFree) {
			this.isFree = isFree;
		}

		public String getStartDate() {
			return startDate;
		}

		public void setStartDate(String startDate) {
			this.startDate = startDate;
		}

		public int getCondition() {
			return condition;
		}

		public void setCondition(int condition) {
			this.condition = condition;
		}
	}

	/**
	 * 再生する楽曲: 端末のファイル (fileUri) があればそれを、なければサーバーから取得します。
	 */
	public static class MusicTrackInfo {
		private final int trackContentsId;
		private final String fileUri;

		public MusicTrackInfo(int trackContentsId, String fileUri) {
			this.trackContentsId = trackContentsId;
			this.fileUri = fileUri;
		}

		public int getTrackContentsId() {
			return trackContentsId;
		}

		public boolean isLocalContents() {
			// fileUri holds the plain file path that getMusicTrackInfo passes in, or null.
			return fileUri != null;
		}

		public String getFileUri() {
			return fileUri;
		}
	}
}
