package com.brinoren.sfs.tenant.module.vod.adapter;

import android.content.Context;
import android.graphics.Point;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.brinoren.sfs.libapi.bean.renewal.data.movie;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.common.ui.customview.CustomImageLoaderView;
import com.brinoren.sfs.tenant.module.base.util.RenewalUtil;
import com.brinoren.sfs.tenant.module.book.view.ObservableNetworkImageView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import timber.log.Timber;

/**
 * RecyclerView Adapter for the VOD series grid with a member registration banner.
 */
public class VodTopListRecyclerAdapter extends RecyclerView.Adapter<VodTopListRecyclerAdapter.ViewHolder> {

    /**
     * Sent as the id argument of onItemClick, so the listener can tell banner taps from series taps.
     */
    public static final int ON_TAP_MRB_SECTION = 1;
    public static final int ON_TAP_DATA_SECTION = 2;

    private final int MRB_SECTION = 0;
    private final int DATA_SECTION = 1;

    /** 0 or 1; the banner is always row 0 when present. */
    private int MRB_SECTION_NUM = 0;
    private int DATA_SECTION_NUM = 0;

    private ArrayList<Integer> rowSectionTypeList = new ArrayList<>(0);

    private Context mContext;
    private List<movie> movieInfoList = new ArrayList<movie>(0);
    private ImageLoader mImageLoader;

    protected AdapterView.OnItemClickListener listener = null;
    private String mSubscriptionImagePath = "";
    private boolean mIsMember = false;

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewGroup memberGroup;
        public ViewGroup dataGroup;

        public ViewHolder(View view) {
            super(view);
            if (view.getId() == R.id.member_registration_row) {
                memberGroup = (ViewGroup) view;
            } else {
                dataGroup = (ViewGroup) view;
            }
        }
    }

    public VodTopListRecyclerAdapter(Context context) {
        mContext = context;
        mImageLoader = ((TenantApplication) context.getApplicationContext()).getImageLoader();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < rowSectionTypeList.size()) {
            return rowSectionTypeList.get(position);
        }
        return DATA_SECTION;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == MRB_SECTION ? R.layout.list_row_module_member_registration_banner : R.layout.fragment_module_vod_grid_item;
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        if (getItemViewType(position) == MRB_SECTION) {
            CustomImageLoaderView mrbImageView = (CustomImageLoaderView) holder.memberGroup.findViewById(R.id.memberRegistrationImage);
            mrbImageView.setImageUrl(mSubscriptionImagePath, mImageLoader);

            // 16:9 banner spanning the screen width minus 12dp margins
            WindowManager winMgr = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            Display disp = winMgr.getDefaultDisplay();
            Point p = new Point();
            disp.getSize(p);
            int width = p.x - (RenewalUtil.convertDpToPx(mContext, 12) * 2);
            int height = width * 9 / 16;
            FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(width, height);
            fl.gravity = Gravity.CENTER;
            mrbImageView.setLayoutParams(fl);

            mrbImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(null, holder.memberGroup, position, ON_TAP_MRB_SECTION);
                }
            });
            holder.memberGroup.setBackgroundColor(ContextCompat.getColor(mContext, R.color.COL_HMENU_BASE));
            return;
        }

        movie info = movieInfoList.get(position - MRB_SECTION_NUM);

        ObservableNetworkImageView thumbnail = (ObservableNetworkImageView) holder.dataGroup.findViewById(R.id.vod_series_list_thumbnail);
        thumbnail.setDefaultImageResId(R.drawable.default_loading_image_background);
        thumbnail.setErrorImageResId(R.drawable.error_loading_image_background);
        thumbnail.setImageUrl(info.getImage_big_url(), mImageLoader);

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
                listener.onItemClick(null, holder.dataGroup, position, ON_TAP_DATA_SECTION);
            }
        });
    }

    @Override
    public int getItemCount() {
        return MRB_SECTION_NUM + DATA_SECTION_NUM;
    }

    public int getDataCount() {
        return DATA_SECTION_NUM;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The banner spans two columns and each series one.
     */
    public int getSpanSize(int position) {
        return getItemViewType(position) == MRB_SECTION ? 2 : 1;
    }

    /**
     * Replaces the rows. The banner row is added only for a non-empty image URL.
     */
    public void setData(movie[] movieInfos, String mrbUrl, boolean isMember) {
        rowSectionTypeList.clear();
        movieInfoList.clear();
        mIsMember = isMember;
        mSubscriptionImagePath = mrbUrl;
        if (mrbUrl != null && mrbUrl.length() > 0) {
            rowSectionTypeList.add(MRB_SECTION);
            MRB_SECTION_NUM = 1;
        } else {
            MRB_SECTION_NUM = 0;
        }
        addData(movieInfos);
    }

    public void addData(movie[] movieInfos) {
        for (movie info : movieInfos) {
            movieInfoList.add(info);
            rowSectionTypeList.add(DATA_SECTION);
        }
        DATA_SECTION_NUM = movieInfoList.size();
    }

    /**
     * Returns null for the banner row or any index out of range.
     */
    public movie getMovieInfo(int position) {
        int index = position - MRB_SECTION_NUM;
        if (index < 0 || index >= movieInfoList.size()) {
            return null;
        }
        return movieInfoList.get(index);
    }
}
