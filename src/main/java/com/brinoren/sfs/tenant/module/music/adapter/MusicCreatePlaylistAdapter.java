/*
 * Backs a playlist-building list in which each row shows a track's image, album title and track
 * title, plus a delete icon, a delete text and a float image. Each inflated row keeps a view
 * holder in its tag, and the click handlers read that holder to find which position the row
 * currently shows. Tapping the icon opens a per-row delete menu; tapping the delete text reports
 * the position to the item listener and closes the menu again. After notifyDataSetChanged, the
 * next row bound registers a one-shot layout callback that reports the track count and that row's
 * height. The list mutators below do not notify, so callers must call notifyDataSetChanged
 * themselves.
 */
package com.brinoren.sfs.tenant.module.music.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.ui.customview.CustomImageLoaderView;
import com.brinoren.sfs.tenant.common.ui.customview.NoImageCache;
import com.brinoren.sfs.tenant.module.base.adapter.ModuleBaseAdapter;
import com.brinoren.sfs.tenant.module.music.data.AddTrackData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class MusicCreatePlaylistAdapter extends ModuleBaseAdapter {

    /**
     * Optional callback for the count and row height after a data change; it may stay null, and
     * the layout callback checks for that.
     */
    private UpdateListItemListener updateListItemListener;

    /**
     * LayoutInflater for list item
     */
    private LayoutInflater inflater;

    /**
     * Context
     */
    private Context context;

    /**
     * ImageLoader
     */
    private ImageLoader imageLoader;

    /**
     * Add track list data
     */
    private ArrayList<AddTrackData> addTrackListData;

    /**
     *  NoImageCache
     */
    private ImageLoader.ImageCache imageCache = new NoImageCache();

    /**
     *  Item Listener
     */
    private MusicCreatePlaylistItemListener listener;

    /**
     * request queue
     */
    private RequestQueue requestQueue;

    /**
     * Set by notifyDataSetChanged and cleared by the first getViewInner call after it, so only one
     * row per refresh hooks a layout callback.
     */
    private boolean isNotifyDataSetChangedCall = false;

    /**
     * Constructor
     * @param context       context
     * @param imageLoader   imageLoader
     * @param listener
     */
    public MusicCreatePlaylistAdapter(Context context, ImageLoader imageLoader, MusicCreatePlaylistItemListener listener) {
        // This constructor leaves addTrackListData null until addData or addSelectedTrackData
        // creates it; the count and item methods treat null as an empty list.
        super(context);
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.imageLoader = imageLoader;
        this.listener = listener;
    }

    /**
     * Constructor
     * @param context           context
     * @param addTrackListData  AddTrackData
     * @param listener
     * @param requestQueue      request queue
     */
    public MusicCreatePlaylistAdapter(Context context, AddTrackData[] addTrackListData, MusicCreatePlaylistItemListener listener, RequestQueue requestQueue) {
        super(context);
        this.context = context;
        this.addTrackListData = new ArrayList<AddTrackData>();
        // The array must be non-null; its elements are copied into a new ArrayList, so later
        // removals or swaps do not touch the caller's array.
        this.addTrackListData.addAll(Arrays.asList(addTrackListData));
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.imageCache = new NoImageCache();
        this.requestQueue = requestQueue;
        // Images for this instance load through the given request queue with the imageCache field
        // assigned just above.
        this.imageLoader = new ImageLoader(requestQueue, imageCache);
        this.listener = listener;
    }

    @Override
    public int getCountInner() {
        if (addTrackListData == null) {
            return 0;
        }
        return addTrackListData.size();
    }

    @Override
    public Object getItemInner(int position) {
        if (addTrackListData == null) {
            return null;
        }
        // A position outside 0 to size minus one throws IndexOutOfBoundsException.
        return addTrackListData.get(position);
    }

    @SuppressWarnings("deprecation")
	@Override
    public View getViewInner(int position, View convertView, ViewGroup parent) {
        AddTrackData trackData = (AddTrackData) getItem(position);
        AlbumListViewHolder holder;

        View view = convertView;
        if (view == null) {
            // Click listeners are attached only here, once per inflated row, and never again when
            // the row is recycled.
            view = inflater.inflate(R.layout.list_row_module_music_create_playlist_add_track_list_item, null);
            holder = new AlbumListViewHolder();
            holder.deleteTrackImageView = (ImageView) view.findViewById(R.id.music_create_list_item_removable_image);
            holder.contentsNetworkImageView = (CustomImageLoaderView) view.findViewById(R.id.music_create_playlist_item_networkImageView);
            holder.contentsAlbumTitleTextView = (TextView) view.findViewById(R.id.music_create_playlist_item_album_title_textView);
            holder.contentsTrackTitleTextView = (TextView) view.findViewById(R.id.music_create_playlist_item_track_title_textView);
            holder.itemFloatImageView = (ImageView) view.findViewById(R.id.music_create_list_item_float_image);


            // The handler reads the holder from the clicked view's tag, which the bind step
            // refreshes, so a recycled row acts on the position it currently shows.
            holder.deleteTrackImageView.setOnClickListener(new View.OnClickListener() {

                @SuppressWarnings("deprecation")
				@Override
                public void onClick(View v) {
                    AlbumListViewHolder _holder = (AlbumListViewHolder) v.getTag();

                    if (_holder != null) {
                        // Open delete menu process
                        if (_holder.deleteTrackImageView.getVisibility() == View.VISIBLE) {
                            // Opening the menu hides the icon, removes the right-edge rule from
                            // the float image with a value of 0, and reveals the delete text; the
                            // listener is told the position on every click, whether or not the
                            // menu was already open.
                            _holder.deleteTrackImageView.setVisibility(View.GONE);
                            RelativeLayout.LayoutParams relp = (RelativeLayout.LayoutParams) _holder.itemFloatImageView.getLayoutParams();
                            relp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                            _holder.itemFloatImageView.setLayoutParams(relp);
                            _holder.deleteTrackTextView.setVisibility(View.VISIBLE);
                        }
                        listener.resetViewDeleteMenu(_holder.position);
                    }

                }
            });
            // Looked up after the icon's handler is registered, which works because that handler
            // reads the field only when a click happens.
            holder.deleteTrackTextView = (TextView) view.findViewById(R.id.music_create_list_item_delete_text);

            holder.deleteTrackTextView.setOnClickListener(new View.OnClickListener() {

                @SuppressWarnings("deprecation")
				@Override
                public void onClick(View v) {
                    AlbumListViewHolder _holder = (AlbumListViewHolder) v.getTag();
                    if (_holder != null) {
                        // The listener is called before the row is reset, using the position
                        // stored at the last bind.
                        listener.deleteTrackImageOnClickListener(_holder.position);
                        if (_holder.deleteTrackTextView.getVisibility() == View.VISIBLE) {
                            _holder.deleteTrackTextView.setVisibility(View.GONE);
                            RelativeLayout.LayoutParams relp = (RelativeLayout.LayoutParams) _holder.itemFloatImageView.getLayoutParams();
                            // A non-zero value re-applies the rule, pinning the float image back
                            // to the parent's right edge.
                            relp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
                            _holder.itemFloatImageView.setLayoutParams(relp);
                            _holder.deleteTrackImageView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
            // Storing the holder lets a recycled convertView return the same holder, and lets
            // onClickItem reach it.
            view.setTag(holder);
        } else {
            holder = (AlbumListViewHolder) view.getTag();
        }

        // When the item is null, binding is skipped, so a recycled row keeps its previous content
        // and stale position.
        if (trackData != null) {

            holder.deleteTrackImageView.setTag(holder);

            // Set album image
            holder.contentsNetworkImageView.setImageUrl(trackData.getImageUrl(), imageLoader);
            // Set album title
            holder.contentsAlbumTitleTextView.setText(trackData.getAlbumTitle());
            // Set track title
            holder.contentsTrackTitleTextView.setText(trackData.getTrackTitle());

            holder.deleteTrackTextView.setTag(holder);

            // Saved so both click handlers report the row's current position rather than the one
            // it was created for.
            holder.position = position;

            // Every bind closes the delete menu, so a recycled row never shows an open menu for a
            // different track.
            closeDeleteMenu(holder);
        }

        if (isNotifyDataSetChangedCall) {
            final View itemView = view;
            itemView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    // Read inside onGlobalLayout because the row has been measured by then; a
                    // newly inflated row still reports 0 inside getViewInner.
                    int itemHeight = itemView.getHeight();
                    if (updateListItemListener != null) {
                        // The count is taken when layout happens; for example, after a fifth track
                        // is added and notified, this reports 5 with the bound row's height.
                        updateListItemListener.onUpdateListItem(getCountInner(), itemHeight);
                    }
                    // removeOnGlobalLayoutListener exists from API 16; older devices use the
                    // deprecated name. Removing the callback keeps it one-shot.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        itemView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        itemView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            });
            // Cleared at once rather than in the callback, so later rows in the same pass do not
            // register callbacks.
            isNotifyDataSetChangedCall = false;
        }

        return view;
    }

    public void setUpdateListItemListener(UpdateListItemListener updateItemHeightListener) {
        this.updateListItemListener = updateItemHeightListener;
    }

    @Override
    public void notifyDataSetChanged() {
        // Set before the base call so the row binds that follow the refresh see it.
        isNotifyDataSetChangedCall = true;
        super.notifyDataSetChanged();
    }

    /**
     * clickEvent Removing delete button
     * @param view
     */
    public void onClickItem(View view) {
            // The view's tag must be an AlbumListViewHolder, so the view must be a row from this
            // adapter; a null tag is ignored by closeDeleteMenu.
            AlbumListViewHolder holder = (AlbumListViewHolder) view.getTag();
            closeDeleteMenu(holder);
    }

    @SuppressWarnings("deprecation")
	private void closeDeleteMenu(AlbumListViewHolder holder) {
        if (holder == null) {
            return;
        }
        // Close delete menu process
        if (holder.deleteTrackTextView.getVisibility() == View.VISIBLE) {
            holder.deleteTrackTextView.setVisibility(View.GONE);
            RelativeLayout.LayoutParams relp = (RelativeLayout.LayoutParams) holder.itemFloatImageView.getLayoutParams();
            relp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
            holder.itemFloatImageView.setLayoutParams(relp);
            holder.deleteTrackImageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * add data to list
     * @param trackData
     */
    public void addData(AddTrackData trackData) {
        if (addTrackListData == null) {
            addTrackListData = new ArrayList<AddTrackData>();
        }
        // The single track is appended at the end.
        addTrackListData.addAll(Arrays.asList(trackData));
    }

    /**
     * Add selected track data
     * @param addTrackListData
     */
    public void addSelectedTrackData(ArrayList<AddTrackData> addTrackListData) {
        if (this.addTrackListData == null) {
            this.addTrackListData = new ArrayList<AddTrackData>();
        }
        // The given tracks are appended in their order after the existing ones; a null argument
        // throws NullPointerException.
        this.addTrackListData.addAll(addTrackListData);
    }

    /**
     * swap track data
     * @param start
     * @param end
     */
    public void swapTrackData(int start, int end){
        // Both indices must be valid and the list must already exist; for example, swapping 0 and
        // 2 in [A, B, C] gives [C, B, A].
        Collections.swap(this.addTrackListData, start, end);
    }

    /**
     * set given track data to given index
     * @param index     index of target track data
     * @param trackData track data
     */
    public void setTrackDataAt(int index, AddTrackData trackData) {
        // Removing and then inserting at the same index keeps the other entries in place; for
        // example, index 1 with X in [A, B, C] gives [A, X, C]. The index must be less than the
        // size.
        this.addTrackListData.remove(index);
        this.addTrackListData.add(index, trackData);
    }

    /**
     * remove data in the list with index
     * @param index index of data
     */
    public void removeData(int index) {
        // Later entries shift down by one, so positions stored in row holders stay stale until the
        // rows are bound again.
        this.addTrackListData.remove(index);
    }

    /**
     * get track list data
     * @return  track list
     */
    public ArrayList<AddTrackData> getTrackList() {
        if (addTrackListData == null) {
            return null;
        }
        // The adapter's own list is returned, so edits through it change the rows directly.
        return addTrackListData;
    }

    /**
     * AlbumListViewHolder
     */
    static class AlbumListViewHolder{
    	/** position of item */
    	int position;
        /**
         * These references are found once per inflated row, so rebinding does not search the view
         * tree again.
         */
        CustomImageLoaderView contentsNetworkImageView;
        TextView contentsAlbumTitleTextView;
        TextView contentsTrackTitleTextView;
        ImageView deleteTrackImageView;
        ImageView itemFloatImageView;
        TextView deleteTrackTextView;
    }

    /**
     * Callbacks fired from the row's delete icon and delete text, each given the position stored
     * in the row's holder.
     */
    public interface MusicCreatePlaylistItemListener {

        /**
         * Delete Track ClickListener
         * @param index index
         */
        void deleteTrackImageOnClickListener(int index);

        /**
         * reset view Delete Menu
         * @param lastIndex last clicked index
         */
        void resetViewDeleteMenu(int lastIndex);
    }

    public interface UpdateListItemListener {
        /**
         * Called once an item is laid out after the data set has changed
         * @param trackCount number of tracks in the list
         * @param itemHeight height of the laid out item
         */
        void onUpdateListItem(int trackCount, int itemHeight);
    }
}
