/*
 * Backs a grid of photo albums: setData replaces the list of album entries and addData appends to
 * it, the count and item lookups read that list, and getViewInner inflates or reuses a row and
 * hands it to a ViewHolder that fills in the thumbnail, title and member mark. The flag set
 * through setIsMember is copied into each holder when its row is first inflated, so it should be
 * set before the grid creates rows, and rows built earlier keep the flag they were given.
 */
package com.brinoren.sfs.tenant.module.photo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.brinoren.sfs.libapi.bean.response.PhotoAlbumListV2ResponseBean;
import com.brinoren.sfs.libapi.bean.response.PhotoAlbumListV2ResponseBean.Photo_album_list_info;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.ui.customview.CustomImageLoaderView;
import com.brinoren.sfs.tenant.module.base.adapter.ModuleBaseAdapter;

import java.util.ArrayList;
import java.util.Arrays;

public class PhotoAlbumGridAdapter extends ModuleBaseAdapter {

    /**
     * Null until the first setData or addData; the count and item lookups treat null as an empty
     * list.
     */
    private ArrayList<Photo_album_list_info> photo_album_list_info;
	private Context context = null;
	private LayoutInflater inflater = null;
	private ImageLoader imageLoader = null;
	/**
	 * Read only when a new row is inflated, not on each bind.
	 */
	private Boolean isMember;

	public PhotoAlbumGridAdapter(Context context, ImageLoader imageLoader) {
		super(context);
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.imageLoader = imageLoader;
	}

    public void setIsMember(boolean isMember) {
        this.isMember = isMember;
    }

	@Override
	public int getCountInner() {
		return photo_album_list_info == null ? 0 : photo_album_list_info.size();
	}

	@Override
	public Object getItemInner(int position) {
		return photo_album_list_info == null ? null : photo_album_list_info.get(position);
	}

	@Override
	public View getViewInner(int position, View convertView, ViewGroup parent) {

		Photo_album_list_info info = photo_album_list_info.get(position);
		
		ViewHolder holder = null;
		
		// Inflates only when the grid has no recycled view; a recycled view already carries its
		// holder in its tag, so the child lookups are not repeated.
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.fragment_module_photo_album_grid_layout, parent, false);
			holder = new ViewHolder(convertView, isMember);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.bind(info,imageLoader);

		return convertView;

	}
	
	/**
	 * Replaces the contents in place and keeps the same list object; a null array leaves the list
	 * empty, e.g. three albums followed by setData(null) gives a count of 0.
	 */
	public void setData(PhotoAlbumListV2ResponseBean.Photo_album_list_info[] info) {
		if (this.photo_album_list_info == null)
			this.photo_album_list_info = new ArrayList<PhotoAlbumListV2ResponseBean.Photo_album_list_info>();

		if (this.photo_album_list_info.size() > 0)
			this.photo_album_list_info.clear();

    if (info != null) {
      this.photo_album_list_info.addAll(Arrays.asList(info));
    }
	}

	/**
	 * Appends after the current entries, so a page of 10 albums after 20 gives 30 rows; no refresh
	 * is triggered here.
	 */
	public void addData(PhotoAlbumListV2ResponseBean.Photo_album_list_info[] info) {

		if (this.photo_album_list_info == null)
			this.photo_album_list_info = new ArrayList<PhotoAlbumListV2ResponseBean.Photo_album_list_info>();

		this.photo_album_list_info.addAll(Arrays.asList(info));
	}
	
	static class ViewHolder {
		public CustomImageLoaderView mThumbnail;
		public Boolean isMember;
		public TextView mTitle;
        public ImageView memberMark;
        public TextView memberMarkText;

    /**
     * Looks up the child views once per inflated row and sets the placeholder images the thumbnail
     * shows while loading and on failure.
     */
    public ViewHolder(View base, Boolean isMember) {

      this.mThumbnail = (CustomImageLoaderView) base.findViewById(R.id.music_album_thumbnail);
      mThumbnail.setDefaultImageResId(R.drawable.default_loading_image_background);
      mThumbnail.setErrorImageResId(R.drawable.error_loading_image_background);
      this.mTitle = (TextView) base.findViewById(R.id.photo_title);
      this.memberMark = (ImageView) base.findViewById(R.id.part_free_mark);
      this.memberMarkText = (TextView) base.findViewById(R.id.part_free_mark_text);
      this.isMember = isMember;
    }

		public void bind(Photo_album_list_info info, ImageLoader imageLoader) {
      this.mThumbnail.setImageUrl(info.getImage_mid_url(), imageLoader);
      // For non-members the mark and its label are made visible; for members they keep whatever
      // visibility the layout or an earlier bind left.
      if (!this.isMember) {
        memberMark.setVisibility(View.VISIBLE);
        memberMarkText.setVisibility(View.VISIBLE);
      }
      this.mTitle.setText(info.getP_album_title());
		}

	}
}
