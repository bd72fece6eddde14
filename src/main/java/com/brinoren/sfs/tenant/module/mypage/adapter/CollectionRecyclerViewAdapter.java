/*
 * Turns a list of collection_info entries into RecyclerView rows. onCreateViewHolder inflates one
 * row layout per holder. onBindViewHolder picks a kind icon, shows or hides the play mark, loads
 * the thumbnail through the Volley ImageLoader given to the constructor, and attaches a click
 * handler that passes the row's position and item to the OnItemClickListener. setData, addData and
 * deleteAllData change the list but never notify the RecyclerView, so the caller has to do that
 * after each change.
 */
package com.brinoren.sfs.tenant.module.mypage.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.brinoren.sfs.libapi.bean.renewal.data.collection_info;
import com.brinoren.sfs.tenant.R;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class CollectionRecyclerViewAdapter extends RecyclerView.Adapter<CollectionRecyclerViewAdapter.ViewHolder> {

    /**
     * Holds the caller's list object as given to setData, so addData and deleteAllData change that
     * same list; getItemCount and getItem accept a null list, but addData and deleteAllData assume
     * it is non-null.
     */
    private List<collection_info> collectionInfoList;
    private LayoutInflater layoutInflater;
    private ImageLoader imageLoader;
    private Context context;
    private OnItemClickListener itemClickListener;

    public CollectionRecyclerViewAdapter(Context context, ImageLoader imageLoader) {
        this.collectionInfoList = new ArrayList<>();
        this.context = context;
        this.imageLoader = imageLoader;
        layoutInflater = LayoutInflater.from(this.context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets the RecyclerView add the row itself while the parent
        // still supplies the layout params.
        View view = layoutInflater.inflate(R.layout.list_row_module_mypage_collection, parent, false);
        return new CollectionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        try {
            // Every holder comes from onCreateViewHolder as a CollectionViewHolder, so this cast
            // holds for every view type.
            CollectionViewHolder collectionViewHolder = (CollectionViewHolder) holder;

            final collection_info collectionInfo = collectionInfoList.get(position);

            // set icon
            int kindIconResource;
            // Maps each kind to its icon; TRUCK and PLAYLIST use the music and playlist icons,
            // CLIPPING the book icon, and PHOTO and CUSTOMALBUM share the photo icon.
            switch (collectionInfo.getCollection_kind()) {
                case collection_info.COLLECTION_KIND_TRUCK: // music
                    kindIconResource = R.drawable.icon_pre_music_n;
                    break;
                case collection_info.COLLECTION_KIND_PLAYLIST: // playlist
                    kindIconResource = R.drawable.icon_pre_playlist_n;
                    break;
                case collection_info.COLLECTION_KIND_CLIPPING: // ebook
                    kindIconResource = R.drawable.icon_pre_book_n;
                    break;
                case collection_info.COLLECTION_KIND_PHOTO:
                case collection_info.COLLECTION_KIND_CUSTOMALBUM:
                    kindIconResource = R.drawable.icon_pre_photo_n;
                    break;
                default:
                    // Any other kind, SCREENSHOT included, gets 0, and setImageResource(0) leaves
                    // the icon empty.
                    kindIconResource = 0;
                    break;
            }
            ((CollectionRecyclerViewAdapter.CollectionViewHolder) holder).kindIcon.setImageResource(kindIconResource);

            // set play_mark
            if (collectionInfo.getCollection_kind() == collection_info.COLLECTION_KIND_SCREENSHOT && collectionInfo.getDuration() > 0) {
                // The mark appears only for a SCREENSHOT with a positive duration; for example
                // kind SCREENSHOT with duration 12 shows it, while duration 0 or any other kind
                // hides it.
                collectionViewHolder.playMark.setVisibility(View.VISIBLE);
            } else {
                // GONE must be set explicitly because holders are recycled and may still show the
                // mark from an earlier item.
                collectionViewHolder.playMark.setVisibility(View.GONE);
            }

            ((CollectionRecyclerViewAdapter.CollectionViewHolder) holder).thumbnail.setImageUrl(collectionInfo.getImage_url(), imageLoader);
            ((CollectionRecyclerViewAdapter.CollectionViewHolder) holder).mainView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position captured at bind time; setOnItemClickListener must be
                    // called before any row is clicked, because the listener is called without a
                    // null check.
                    itemClickListener.onItemClick(CollectionRecyclerViewAdapter.this, position, collectionInfo);
                }
            });
        } catch (Exception e) {
            // Any failure while binding, such as an out-of-range position, is only logged, so the
            // row keeps whatever state its views had reached.
            Timber.e(e, "");
        }

    }

    @Override
    public int getItemCount() {
        if (collectionInfoList != null) {
            return collectionInfoList.size();
        }
        return 0;
    }

    public Object getItem(int position) {
        if (collectionInfoList != null) {
            // An out-of-range position throws from List.get, because only null is checked here.
            return collectionInfoList.get(position);
        }
        return null;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }


    public void setData(List<collection_info> collectionInfoList) {
        this.collectionInfoList = collectionInfoList;
    }

    public void addData(List<collection_info> collectionInfoList) {
        this.collectionInfoList.addAll(collectionInfoList);
    }

    public void deleteAllData() {
        collectionInfoList.clear();
    }

    // ----------------------------------------
    // ViewHolder
    // ----------------------------------------

    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Base holder type used as the adapter's generic parameter; onBindViewHolder casts it to
         * CollectionViewHolder.
         */
        public ViewHolder(View parent) {
            super(parent);

        }
    }

    public class CollectionViewHolder extends ViewHolder {
        public NetworkImageView thumbnail;
        public ImageView kindIcon;
        public ImageView checkIcon;
        public ImageView playMark;
        public View mainView;

        public CollectionViewHolder(View v) {
            super(v);

            this.thumbnail = (NetworkImageView) v.findViewById(R.id.mypage_collection_list_thumbnail);
            this.kindIcon = (ImageView) v.findViewById(R.id.mypage_collection_list_kind_icon);
            this.checkIcon = (ImageView) v.findViewById(R.id.mypage_collection_list_check_icon);
            this.playMark = (ImageView) v.findViewById(R.id.play_mark);
            // The whole row view is the click target that onBindViewHolder wires up.
            this.mainView = v;
        }
    }

    // ----------------------------------------
    // Listener
    // ----------------------------------------

    /**
     * クリックイベントリスナ(本クラス用)
     */
    public static interface OnItemClickListener {
        /**
         * Receives the adapter, the position the row had when it was bound, and that row's item.
         */
        public void onItemClick(CollectionRecyclerViewAdapter parent, int position, collection_info collectionInfo);
    }
}
