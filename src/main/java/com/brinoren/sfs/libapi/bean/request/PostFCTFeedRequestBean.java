/*
 * Gathers the text, item sequence numbers and image data for a postFCTFeed POST. It extends
 * BaseMultipartRequestBean rather than BaseRequestBean, so image bytes are held as MultipartByte
 * values beside the plain fields. The four arrays are independent fields, and nothing in this
 * class compares their lengths; a caller that pairs image[i] with image_width[i] and
 * image_height[i] has to keep the arrays the same length itself.
 */
package com.brinoren.sfs.libapi.bean.request;

import com.brinoren.sfs.libapi.core.Property;

/**
 * PostFCTFeedTask のリクエストデータ
 */
public class PostFCTFeedRequestBean extends BaseMultipartRequestBean {
	private static final long serialVersionUID = 164379085033468725L;

	private Integer album_contents_id;
	private Integer contents_id;
	private Integer feed_type;
	private String body_text;
	/**
	 * Setters store the array reference as given, so later changes to the caller's array show up
	 * in this bean, and getters hand back that same array.
	 */
	private Integer[] item_seq;
	/**
	 * Each element is a MultipartByte from BaseMultipartRequestBean; the whole array is null when
	 * no image is set.
	 */
	private MultipartByte[] image;
	private Integer[] image_width;
	private Integer[] image_height;
	/**
	 * Boxed like the other numbers, so null means unset rather than zero.
	 */
	private Integer scene_time;

	@Override
	public String getRequestURI() {
		return String.format( "%s://%s/%s/postFCTFeed"
			, Property.getApiUrlScheme()
			, Property.getSfsApiDomain()
			, Property.getSfsApiVersion()
		);
	}

	@Override
	public RequestMethod getRequestMethod() {
		return RequestMethod.HTTP_POST;
	}

	public Integer getAlbum_contents_id() {
		return album_contents_id;
	}

	public void setAlbum_contents_id(Integer album_contents_id) {
		this.album_contents_id = album_contents_id;
	}

	public Integer getContents_id() {
		return contents_id;
	}

	public void setContents_id(Integer contents_id) {
		this.contents_id = contents_id;
	}

	public Integer getFeed_type() {
		return feed_type;
	}

	public void setFeed_type(Integer feed_type) {
		this.feed_type = feed_type;
	}

	public String getBody_text() {
		return body_text;
	}

	public void setBody_text(String body_text) {
		this.body_text = body_text;
	}

	public Integer[] getItem_seq() {
		return item_seq;
	}

	public void setItem_seq(Integer[] item_seq) {
		this.item_seq = item_seq;
	}

	public MultipartByte[] getImage() {
		return image;
	}

	public void setImage(MultipartByte[] image) {
		this.image = image;
	}

	public Integer[] getImage_width() {
		return image_width;
	}

	public void setImage_width(Integer[] image_width) {
		this.image_width = image_width;
	}

	public Integer[] getImage_height() {
		return image_height;
	}

	public void setImage_height(Integer[] image_height) {
		this.image_height = image_height;
	}

	public Integer getScene_time() {
		return scene_time;
	}

	public void setScene_time(Integer scene_time) {
		this.scene_time = scene_time;
	}
}
