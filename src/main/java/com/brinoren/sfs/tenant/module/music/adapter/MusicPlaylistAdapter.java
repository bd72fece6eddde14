/*
 * Backs a list of playlists, each row showing the update date, title, owner nickname, a playlist
 * thumbnail and an owner icon. The playlist list stays null until setData or addData is called,
 * and the count and item lookups treat null as empty; setData replaces the contents, while addData
 * appends to them. getViewInner inflates or reuses a row, caching its child views in a ViewHolder,
 * and bind then copies one playlist entry into those views, passing the shared ImageLoader for
 * both images.
 */
package com.brinoren.sfs.tenant.module.music.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.brinoren.sfs.libapi.bean.response.MusicMyPlaylistListResponseBean;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.ui.customview.CustomImageLoaderView;
import com.brinoren.sfs.tenant.module.base.adapter.ModuleBaseAdapter;

import java.util.ArrayList;
import java.util.Arrays;

public class MusicPlaylistAdapter extends ModuleBaseAdapter {

	private Context context;

	private LayoutInflater inflater;

    /**
     * Stays null until the first setData or addData, so the count and item methods check for null
     * instead of relying on an empty list.
     */
    private ArrayList<MusicMyPlaylistListResponseBean.Music_playlist_info> music_playlist_infos;

    /**
     * Supplied by the caller and shared across all rows for both thumbnails.
     */
    private ImageLoader imageLoader;

	public MusicPlaylistAdapter(Context context, ImageLoader imageLoader) {
		super(context);

		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.imageLoader = imageLoader;
	}

    @Override
    public int getCountInner() {
        return music_playlist_infos==null ? 0 : music_playlist_infos.size();
    }

    @Override
    public Object getItemInner(int position) {
        return music_playlist_infos==null ? null : music_playlist_infos.get(position);
    }

    @Override
    public View getViewInner(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Read straight from the list rather than through getItemInner, so this relies on the list
        // having been set before rows are drawn.
        MusicMyPlaylistListResponseBean.Music_playlist_info item = music_playlist_infos.get(position);

        // Only a fresh inflate looks up the child views; a reused row gets its cached holder from
        // the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_row_module_playlist_custom, parent, false);
            holder = new ViewHolder();
            holder.date = (TextView) convertView.findViewById(R.id.date);
            holder.playlist_thumbnail = (CustomImageLoaderView) convertView.findViewById(R.id.playlist_thumbnail);
            holder.user_thumbnail = (CustomImageLoaderView) convertView.findViewById(R.id.user_thumbnail);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.user_name = (TextView) convertView.findViewById(R.id.user_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.bind(item, imageLoader);

        return convertView;
    }

    public void addData(MusicMyPlaylistListResponseBean.Music_playlist_info[] array) {
        if (music_playlist_infos == null) {
            music_playlist_infos = new ArrayList<MusicMyPlaylistListResponseBean.Music_playlist_info>();
        }
        // Appends after the existing rows; for example, 10 loaded rows plus an array of 5 gives 15
        // rows, with the new ones at positions 10 to 14.
        music_playlist_infos.addAll(Arrays.asList(array));
    }

    /**
     * Discards the previous contents by building a new list; a null array leaves an empty list, so
     * the count becomes 0 and the list is no longer null.
     */
    public void setData(MusicMyPlaylistListResponseBean.Music_playlist_info[] array) {
        music_playlist_infos = new ArrayList<MusicMyPlaylistListResponseBean.Music_playlist_info>();

        if (array != null) {
            for (int i=0; i<array.length; i++) {
                music_playlist_infos.add(array[i]);
            }
        }
    }

    public MusicMyPlaylistListResponseBean.Music_playlist_info getPlaylistInfoAtIndex(int index) {

        // Returns null when no data is loaded or when index is at or past the end, for example
        // index 3 with 3 rows.
        if (music_playlist_infos != null && music_playlist_infos.size() > index) {
            return music_playlist_infos.get(index);
        } else {
            return null;
        }

    }

    static class ViewHolder {

        TextView date;
        TextView title;
        TextView user_name;
        CustomImageLoaderView playlist_thumbnail;
        CustomImageLoaderView user_thumbnail;

        /**
         * Sets every field on each call, so a recycled row shows only this entry's text and
         * images.
         */
        public void bind(MusicMyPlaylistListResponseBean.Music_playlist_info info, ImageLoader imageLoader) {

            date.setText(info.getUpdate_date());
            title.setText(info.getTitle());
            user_name.setText(info.getNickname());
            playlist_thumbnail.setImageUrl(info.getImage_small_url(), imageLoader);
            user_thumbnail.setImageUrl(info.getIcon(), imageLoader);
        }

    }


}
