/*
 * Lists custom albums as rows with a thumbnail, a title and a menu icon, through the
 * getCountInner, getItemInner and getViewInner hooks of ModuleBaseAdapter. addData appends to
 * customAlbumList, while setData replaces it. getViewInner reuses row views through a ViewHolder
 * kept in the view tag. A tap on the menu icon is sent again to the parent ListView as an item
 * click whose id is the menu view id.
 */
package com.brinoren.sfs.tenant.module.photo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.brinoren.sfs.libapi.bean.renewal.data.photo_custom_album_info;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.ui.customview.CustomImageLoaderView;
import com.brinoren.sfs.tenant.module.base.adapter.ModuleBaseAdapter;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * List adapter backed by customAlbumList, which stays null until addData or setData runs. Before
 * that, the count is 0.
 */
public class PhotoSelectCustomAlbumAdapter extends ModuleBaseAdapter {

    private Context context				= null;
    private ImageLoader imageLoader			= null;
    private LayoutInflater inflater			= null;
    private ArrayList<photo_custom_album_info> customAlbumList	= null;

    /**
     * This field is private and is not reassigned in this class, so bind hides the menu icon on
     * every row.
     */
    private boolean showMenu = false;

    public PhotoSelectCustomAlbumAdapter(Context context, ImageLoader imageLoader) {
        super(context);
        inflater	= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context 		= context;
        this.imageLoader	= imageLoader;
    }

    /**
     * Keeps the existing entries and adds the new ones after them; unlike setData, it needs a
     * non-null array.
     */
    public void addData(photo_custom_album_info[] customAlbumInfos) {
        if(customAlbumList == null) {
            customAlbumList = new ArrayList<photo_custom_album_info>();
        }
        customAlbumList.addAll(Arrays.asList(customAlbumInfos));
    }

    public void setData(photo_custom_album_info[] customAlbumInfos) {
        // Always installs a fresh list, so a null array leaves an empty list with a count of 0
        // rather than a null list.
        customAlbumList = new ArrayList<photo_custom_album_info>();
        if (customAlbumInfos != null) {
            for (int i = 0; i < customAlbumInfos.length; i++) {
                customAlbumList.add(customAlbumInfos[i]);
            }
        }
    }

    public photo_custom_album_info getMusicInfoAtIndex(int index) {
        // Returns null when no list exists yet or when index is at or past the end.
        if (customAlbumList != null && customAlbumList.size() > index) {
            return customAlbumList.get(index);
        }

        return null;
    }

    @Override
    public int getCountInner() {
        if (customAlbumList == null) {
            return 0;
        }

        return customAlbumList.size();
    }

    @Override
    public Object getItemInner(int position) {
        if (customAlbumList == null) {
            return null;
        }

        return customAlbumList.get(position);
    }

    @Override
    public View getViewInner(final int position, View convertView, final ViewGroup parent) {
        // Reads the list without a null check, so this relies on being asked only for rows that
        // getCountInner reported.
        photo_custom_album_info customAlbumInfo =
                customAlbumList.get(position);

        ViewHolder holder;

        // A recycled view already carries its ViewHolder in its tag, so the findViewById calls run
        // once per inflated row.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.list_row_module_music_contents_list_my_playlist_v2, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        holder.bind(customAlbumInfo, imageLoader, showMenu, position, parent);

        return convertView;
    }

    static class ViewHolder {
        CustomImageLoaderView contentsNetworkImageView;
        TextView contentsTitleTextView;
        ImageView menuImageView;

        public ViewHolder(View v) {

        	this.menuImageView = (ImageView) v.findViewById(R.id.music_contents_list_menu);
            this.contentsNetworkImageView = (CustomImageLoaderView) v.findViewById(R.id.music_contents_list_thumbnail_image);
            // The placeholder and error images are set once per row view here, not on every bind.
            contentsNetworkImageView.setDefaultImageResId(R.drawable.default_loading_image_background);
            contentsNetworkImageView.setErrorImageResId(R.drawable.error_loading_image_background);
            this.contentsTitleTextView = (TextView) v.findViewById(R.id.music_contents_list_title);
        }

        public void bind(photo_custom_album_info info, ImageLoader imageLoader, boolean showMenu, final int position, final ViewGroup parent) {
            contentsNetworkImageView.setImageUrl(info.getImage_url(), imageLoader);
            contentsTitleTextView.setText(info.getTitle());
            menuImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the tag at tap time rather than the bound position, so a recycled row
                    // reports the position it shows now. Example: a row reused for position 3 has
                    // tag 3 and fires performItemClick(view, 3, menu id); the cast requires the
                    // parent to be a ListView.
                    int pos = (Integer) view.getTag();
                    ((ListView) parent).performItemClick(view, pos, R.id.music_contents_list_menu);
                }
            });

            if (showMenu) {
                menuImageView.setVisibility(View.VISIBLE);
            } else {
                menuImageView.setVisibility(View.GONE);
            }

            // The listener reads this tag only when tapped, so setting it after the listener is
            // attached is enough.
            menuImageView.setTag(position);
        }
    }
}
