package com.brinoren.sfs.tenant.module.vod.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;
import com.brinoren.sfs.libapi.bean.renewal.data.movie;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.module.book.view.ObservableNetworkImageView;
import com.brinoren.sfs.tenant.module.webcontents.adapter.WebContentsListRecyclerAdapter;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import timber.log.Timber;

/**
 * RecyclerView Adapter for the VOD series grid with a member registration banner.
 * Taps send the row position, with ON_TAP_MRB_SECTION or ON_TAP_DATA_SECTION as the id.
 */
public class VodTopListRecyclerAdapter extends WebContentsListRecyclerAdapter<movie> {

    private boolean mIsMember = false;

    public VodTopListRecyclerAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getDataLayout() {
        return R.layout.fragment_module_vod_grid_item;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (holder.memberGroup != null) {
            holder.memberGroup.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.COL_HMENU_BASE));
        }
    }

    @Override
    protected void bindData(final ViewHolder holder, movie info) {
        ObservableNetworkImageView thumbnail = (ObservableNetworkImageView) holder.dataGroup.findViewById(R.id.vod_series_list_thumbnail);
        thumbnail.setDefaultImageResId(R.drawable.default_loading_image_background);
        thumbnail.setErrorImageResId(R.drawable.error_loading_image_background);
        thumbnail.setImageUrl(info.getImage_big_url(), getImageLoader());

        TextView title = (TextView) holder.dataGroup.findViewById(R.id.vod_series_list_title);
        TextView sale = (TextView) holder.dataGroup.findViewById(R.id.vod_series_list_sale);
        TextView etc = (TextView) holder.dataGroup.findViewById(R.id.vod_series_etc);

        title.setText(info.getSeries_title());
        // Only non-members see the free mark on a series with a free episode.
        etc.setText(!mIsMember && info.getFree_flg() == 1 ? "無料" : "");

        // A limited-time series shows its delivery end date; a date that doesn't parse shows nothing.
        sale.setText("");
        sale.setVisibility(View.GONE);
        if (info.getUnlimited_viewing_flg() == 0 && info.getPublish_end_date() != null) {
            try {
                Date endDate = new SimpleDateFormat("yyyy/MM/dd HH:mm").parse(info.getPublish_end_date());
                DateFormat destinationFormat = new SimpleDateFormat("M月d日まで配信");
                sale.setText(destinationFormat.format(endDate));
                sale.setVisibility(View.VISIBLE);
            } catch (ParseException pe) {
                Timber.e(pe, "bind");
            }
        }

        holder.dataGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(null, holder.dataGroup, holder.getAdapterPosition(), ON_TAP_DATA_SECTION);
            }
        });
    }

    /**
     * The banner spans two columns and each series one.
     */
    public int getSpanSize(int position) {
        return getItem(position) == null ? 2 : 1;
    }

    /**
     * Replaces the rows. The banner row is added only for a non-empty image URL.
     */
    public void setData(movie[] movieInfos, String mrbUrl, boolean isMember) {
        mIsMember = isMember;
        setData(movieInfos, mrbUrl);
    }

    /**
     * Returns null for the banner row or any index out of range.
     */
    public movie getMovieInfo(int position) {
        return getItem(position);
    }
}
