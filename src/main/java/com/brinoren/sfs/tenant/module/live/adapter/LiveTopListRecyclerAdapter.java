/*
 * Binds live broadcast rows on top of WebContentsListRecyclerAdapter, which supplies the view
 * holder, item lookup and click listener. This class fills each row's thumbnail, title, schedule
 * text and a level-dependent icon, and it recolors the member group after the base binding.
 * setUserMemberLebel changes only the stored level and refreshes no rows, so it should be called
 * before binding.
 */
package com.brinoren.sfs.tenant.module.live.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.brinoren.sfs.libapi.bean.renewal.data.live;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.module.webcontents.adapter.WebContentsListRecyclerAdapter;

/**
 * RecyclerView Adapter for the live list with a member registration banner.
 * Taps send the row position, with 1 (banner) or 2 (live row) as the id.
 */
public class LiveTopListRecyclerAdapter extends WebContentsListRecyclerAdapter<live> {

    /**
     * Stays 0 until setUserMemberLebel is called.
     */
    private int userMemberLevel;

    public LiveTopListRecyclerAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getDataLayout() {
        return R.layout.list_row_module_live_top_list;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The base binding runs first, so the background color set here is the one that remains.
        super.onBindViewHolder(holder, position);
        if (holder.memberGroup != null) {
            holder.memberGroup.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.COL_HMENU_BASE));
        }
    }

    @Override
    protected void bindData(final ViewHolder holder, live li) {
        NetworkImageView iv = (NetworkImageView) holder.dataGroup.findViewById(R.id.live_top_list_thumbnail_imageview);
        String imageUrl = li.getThumbnail_url();
        if (imageUrl != null && imageUrl.length() != 0) {
            iv.setImageUrl(imageUrl, getImageLoader());
        } else {
            // Passing null clears a recycled view, so it does not keep an earlier row's thumbnail.
            iv.setImageUrl(null, getImageLoader());
        }
        ((TextView) holder.dataGroup.findViewById(R.id.live_top_list_title_text)).setText(li.getTitle());

        // Delivery text containing "3000/1/1" (no end date) is blanked.
        TextView schedule = (TextView) holder.dataGroup.findViewById(R.id.live_top_list_schedule_text);
        String status = li.getDelivery_status_text();
        schedule.setText(status == null || status.contains("3000/1/1") ? "" : status);

        // 会員レベルによって、まだ観ることができない番組であることを示すアイコンを出す
        ImageView nextImage = (ImageView) holder.dataGroup.findViewById(R.id.live_top_menu_item_next);
        // A value of -1 is treated the same as 0.
        int viewingType = li.getViewing_type() == -1 ? 0 : li.getViewing_type();
        // For example, level 0 with type 2 hides the icon, level 0 with type 0 shows it, and any
        // non-zero level shows it; INVISIBLE keeps the icon's layout space.
        nextImage.setVisibility(userMemberLevel == 0 && viewingType != 0 ? View.INVISIBLE : View.VISIBLE);

        holder.dataGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, not bind time, so it stays current after rows
                // are inserted or removed.
                listener.onItemClick(null, holder.dataGroup, holder.getAdapterPosition(), ON_TAP_DATA_SECTION);
            }
        });
    }

    public void setUserMemberLebel(int memberLebel) {
        this.userMemberLevel = memberLebel;
    }

    /**
     * Returns null for the banner row or any index out of range.
     */
    public live getLiveInfo(int position) {
        // Delegates to the base adapter's lookup.
        return getItem(position);
    }
}
