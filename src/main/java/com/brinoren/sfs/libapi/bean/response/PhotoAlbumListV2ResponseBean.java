/*
 * Declares the list entry type Photo_album_list_info, holding an album title and an image_mid_url
 * as plain strings; the outer bean itself adds no payload field beyond its serialization id.
 */
package com.brinoren.sfs.libapi.bean.response;

/**
 * [com.brinoren.sfs.libapi.request.PhotoAlbumListV2Request]
 * のレスポンスデータです。
 */
public class PhotoAlbumListV2ResponseBean extends BaseResponseBean {

	private static final long serialVersionUID = 4200626380895847541L;

	public static class Photo_album_list_info {
		private String p_album_title;
		private String image_mid_url;

		public String getP_album_title() {
			return p_album_title;
		}

		public void setP_album_title(String p_album_title) {
			this.p_album_title = p_album_title;
		}

		public String getImage_mid_url() {
			return image_mid_url;
		}

		public void setImage_mid_url(String image_mid_url) {
			this.image_mid_url = image_mid_url;
		}
	}
}
