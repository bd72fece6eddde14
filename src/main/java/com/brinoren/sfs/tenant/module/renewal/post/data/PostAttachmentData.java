/*
 * Holds one attachment slot of a post: the picked content, which may be a photo, a video or a
 * collection image, and the views that display the slot. The type constants tell which kind of
 * content the slot carries. One constructor fills the data half, and the other binds the view half
 * from an inflated item view. resetData returns every data field to the defaults of the
 * declarations and clears the bound views, so it needs the view fields set by the view-binding
 * constructor.
 */
package com.brinoren.sfs.tenant.module.renewal.post.data;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.brinoren.sfs.libapi.bean.request.BaseMultipartRequestBean;
import com.brinoren.sfs.tenant.common.ui.customview.renewal.CustomRadiusNetworkImageView;

/**
 * PostFeed＋登録アイテム データクラス
 *
 */
public class PostAttachmentData {
	/**
	 * Values for type; ATTACHMENT_NONE marks an empty slot and is the value resetData restores.
	 */
	public static final int ATTACHMENT_NONE = 0;
	public static final int ATTACHMENT_PHOTO = 1;
	public static final int ATTACHMENT_COLLECTION = 2;
	public static final int ATTACHMENT_PHOTO_ADDED = 3;
	public static final int ATTACHMENT_USER_VIDEO = 4;
	public static final int ATTACHMENT_USER_VIDEO_ADDED = 5;

	/**
	 * -1 means no thumbnail id has been assigned.
	 */
	public int thumnailId = -1;
	public int type = ATTACHMENT_NONE;
	public Uri uri = null;
	public Bitmap photoBmp = null;
	public BaseMultipartRequestBean.MultipartByte multipartByte;
	public String image_url = null;
	public int collection_id = 0;

	public String movie_url = null;
	/**
	 * Video metadata defaults to -1, an empty path and false, and resetData restores exactly these
	 * values.
	 */
	public int movie_width = -1;
	public int movie_height = -1;
	public long movie_index = -1;
	public String movie_path = "";
	public long movie_time = -1;
	public boolean movie_no_update_flag = false;


	public PostAttachmentData(int thumnailId, int type, Uri uri, Bitmap photoBmp
			, BaseMultipartRequestBean.MultipartByte multipartByte, String image_url, int collection_id) {
		this.thumnailId = thumnailId;
		this.type = type;
		this.uri = uri;
		this.photoBmp = photoBmp;
		this.multipartByte = multipartByte;
		this.image_url = image_url;
		this.collection_id = collection_id;
	}

	public View	itemView;
	public ImageView attImageView;
	public CustomRadiusNetworkImageView attNetworkImageView;
	public ImageView attDeleteIcon;
	/**
	 * Looks up the three child views by id within itemView, so each id must exist in that view.
	 * ResId is passed to the network image view for both of its radius icon parameters.
	 */
	public PostAttachmentData(View itemView, int ImageViewId,int NetworkImageViewId,int ImageViewDeleteId ,int ResId) {
		this.itemView = itemView;

		this.attImageView = ( ImageView ) this.itemView.findViewById( ImageViewId );

		this.attNetworkImageView = ( CustomRadiusNetworkImageView ) this.itemView.findViewById( NetworkImageViewId );
		this.attNetworkImageView.setRadiusIconParams(false, ResId,ResId);

		this.attDeleteIcon = ( ImageView ) itemView.findViewById( ImageViewDeleteId );
	}

	public void resetData(){
		this.thumnailId = -1;
		this.type = ATTACHMENT_NONE;
		this.uri = null;
		this.photoBmp = null;
		this.multipartByte = null;
	    this.image_url = null;
		this.collection_id = 0;

		this.movie_url = null;
		this.movie_width = -1;
		this.movie_height = -1;
		this.movie_index = -1;
		this.movie_path = "";
		this.movie_time = -1;
		this.movie_no_update_flag = false;

		// Clearing both image views and hiding the delete icon returns the slot's display to empty
		// along with its data.
		this.attImageView.setImageBitmap(null);
		this.attNetworkImageView.setImageUrl(null,null);

		this.attDeleteIcon.setVisibility(View.GONE);
	}
}
