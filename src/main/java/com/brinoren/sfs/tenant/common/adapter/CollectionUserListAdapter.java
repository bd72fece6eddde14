/*
 * Feeds a list view with rows built from user_info entries, each showing the user's icon and
 * nickname plus a collection thumbnail and a start position. The list type passed at construction
 * decides how that detail is shown. addData appends user_info arrays to a list created on first
 * use. The count, item and view hooks read from that list, and the count reports zero rows before
 * any data arrives. Row views are recycled through a holder kept in each view's tag, and the
 * holder's bind method shows a video scene time, a book page, or neither for COLLECTION_ETC.
 */
package com.brinoren.sfs.tenant.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.brinoren.sfs.libapi.bean.renewal.data.user_info;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.module.base.adapter.ModuleBaseAdapter;
import com.brinoren.sfs.tenant.module.book.view.ObservableNetworkImageView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

public class CollectionUserListAdapter extends ModuleBaseAdapter {

    public static final int COLLECTION_VOD = 0;
    public static final int COLLECTION_BOOK = 1;
    public static final int COLLECTION_ETC = 2;

    private LayoutInflater inflater;
    private Context context;
    private ImageLoader imageLoader;
    /**
     * Holds one of COLLECTION_VOD, COLLECTION_BOOK or COLLECTION_ETC and applies to every row.
     */
    private int mListType;

    private ArrayList<user_info> user_infos;

    public CollectionUserListAdapter(Context context, ImageLoader imageLoader, int listType) {
        super(context);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.imageLoader = imageLoader;
        this.mListType = listType;
    }

    @Override
    public int getCountInner() {
        if (user_infos == null) { return 0; }
        return user_infos.size();
    }

    @Override
    public Object getItemInner(int position) {
        // Expects addData to have run first, and position must lie between 0 and count minus 1.
        return user_infos.get(position);
    }

    @Override
    public View getViewInner(int position, View convertView, ViewGroup parent) {
        user_info user_info = user_infos.get(position);
        ViewHolder holder;
        // A null convertView means no view is being recycled, so the row is inflated and its child
        // views are looked up once. The holder is cached in the tag so that later reuse skips the
        // findViewById calls.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_row_module_collection_user, parent, false);
            holder = new ViewHolder();
            holder.user_icon = (ObservableNetworkImageView) convertView.findViewById(R.id.user_icon);
            holder.user_name = (TextView) convertView.findViewById(R.id.user_name);
            holder.movie_thumbnail = (ObservableNetworkImageView) convertView.findViewById(R.id.movie_thumbnail);
            holder.book_thumbnail = (ObservableNetworkImageView) convertView.findViewById(R.id.book_thumbnail);
            holder.movie_layout = convertView.findViewById(R.id.movie_layout);
            holder.book_layout = convertView.findViewById(R.id.book_layout);
            holder.movie_start_position = (TextView) convertView.findViewById(R.id.movie_start_position);
            holder.book_start_position = (TextView) convertView.findViewById(R.id.book_start_position);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        // Binding runs on fresh and recycled views alike, so every visible field is rewritten for
        // the current row.
        holder.bind(user_info, imageLoader, mListType);
        return convertView;
    }

    public void addData(user_info[] e) {
        if (user_infos == null) {
            user_infos = new ArrayList<user_info>();
        }
        // An empty array adds nothing. Entries are appended after the existing ones, and this
        // method sends no change notification itself.
        user_infos.addAll(Arrays.asList(e));
    }

    /**
     * Returns null only when no data has been added yet. Once data exists, an out-of-range
     * position throws IndexOutOfBoundsException.
     */
    public user_info getUserInfo(int position) {
        if (user_infos == null) {
            return null;
        } else {
            return user_infos.get(position);
        }
    }

    static class ViewHolder {
        ObservableNetworkImageView user_icon;
        TextView user_name;
        ObservableNetworkImageView movie_thumbnail;
        ObservableNetworkImageView book_thumbnail;
        View movie_layout;
        View book_layout;
        TextView movie_start_position;
        TextView book_start_position;

        public void bind(user_info user_info, ImageLoader imageLoader, int type) {
            user_icon.setImageUrl(user_info.getIcon(), imageLoader);
            user_name.setText(user_info.getNickname());

            // Both layouts are hidden first so that only the one matching the type is shown,
            // whatever the layout default or the recycled state. COLLECTION_ETC leaves both
            // hidden.
            movie_layout.setVisibility(View.GONE);
            book_layout.setVisibility(View.GONE);
            if (type == COLLECTION_VOD) {
                movie_layout.setVisibility(View.VISIBLE);
                movie_thumbnail.setImageUrl(user_info.getCollection_info().getImage_url(), imageLoader);
                DateFormat sdf = new SimpleDateFormat("HH:mm");
                Calendar calendar = Calendar.getInstance();
                // The start position is fed in as minutes, and the lenient Calendar rolls any
                // excess into hours. For example, 135 becomes 02:15. Because HH shows the hour of
                // the day, 1500 minutes (25 hours) displays as 01:00.
                calendar.set(0, 0, 0, 0, user_info.getCollection_info().getStart_position(), 0);
                // Clearing milliseconds leaves no leftover fraction from the current time in the
                // result.
                calendar.set(Calendar.MILLISECOND, 0);
                movie_start_position.setText(sdf.format(calendar.getTime()) +  "のシーン");
            } else if(type == COLLECTION_BOOK) {
                book_layout.setVisibility(View.VISIBLE);
                book_thumbnail.setImageUrl(user_info.getCollection_info().getImage_url(), imageLoader);
                // The start position is shown as a page number, so 12 becomes "12ページ目".
                book_start_position.setText(user_info.getCollection_info().getStart_position() + "ページ目");
            }
        }
    }
}
