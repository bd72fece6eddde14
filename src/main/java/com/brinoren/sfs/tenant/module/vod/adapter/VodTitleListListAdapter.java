/*
 * Binds video titles to a grid whose row count and cells come from the movies list, drawing each
 * cell through a ViewHolder kept as the inflated view's tag. The base adapter's getCountInner and
 * getViewInner hooks are filled here, and each setter except addData(movie[]) passes existNextData
 * on to it. setDataRenewal must run before addDataRenewal, and setData before
 * addData(MovieInfo[]), since the add methods read the earlier array's length.
 */
package com.brinoren.sfs.tenant.module.vod.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.brinoren.sfs.libapi.bean.renewal.data.movie;
import com.brinoren.sfs.libapi.bean.response.DeliveryMovieListResponseBean;
import com.brinoren.sfs.libcommon.util.BLog;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.ui.customview.NoImageCache;
import com.brinoren.sfs.tenant.module.base.adapter.ModuleBaseAdapter;
import com.brinoren.sfs.tenant.module.book.view.ObservableNetworkImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import timber.log.Timber;

/**
 * Grid adapter for video titles. Rows come from the movies list, filled by addData(movie[]) and by
 * the renewal setters. The MovieInfo array is kept for callers and is never drawn.
 */
public class VodTitleListListAdapter extends ModuleBaseAdapter {
    /**
     * Only the first constructor builds an ImageLoader over this cache; the second uses the loader
     * it is given.
     */
    private ImageLoader.ImageCache imageCache = new NoImageCache();
    private ImageLoader imageLoader;
    private RequestQueue requestQueue;
    private Context context;
    private LayoutInflater inflater;
    // データセット
    private DeliveryMovieListResponseBean.DataAttr.MovieInfo[] movieInfoList;
    private movie[] movieInfoListRenewal;
    /**
     * Backing list for drawing; kept as an ArrayList so addData(movie[]) can append in place.
     */
    private List<movie> movies;

    public VodTitleListListAdapter(Context context, RequestQueue requestQueue) {
        super(context);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.requestQueue = requestQueue;
        this.imageLoader = new ImageLoader(requestQueue, imageCache);
    }

    public VodTitleListListAdapter(Context context, ImageLoader imageLoader) {
        super(context);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.imageLoader = imageLoader;
    }

    @Override
    public int getCountInner() {
        if (this.movies != null) {
            return this.movies.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItemInner(int position) {
        // Returns the position itself, not the movie; getMovieInfoAtIndex gives the row's data.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getViewInner(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder holder;
        try {
            // Read first, so an out-of-range position throws before any inflation and the catch
            // returns convertView as it was passed in.
            movie info = this.movies.get(position);
            if (v != null) {
                // Recycled views carry their ViewHolder as the tag, set when they were inflated
                // below.
                holder = (ViewHolder) v.getTag();
            } else {
                v = inflater.inflate(R.layout.fragment_module_vod_grid_item, parent, false);
                holder = new ViewHolder(v, context);
                v.setTag(holder);
            }
            holder.bind(info, this.imageLoader);
        } catch (Exception e) {
            e.printStackTrace();
            BLog.e(this.getClass().getName(), e);
        }
        return v;
    }

    // //////////////////////////////////////////
    // データ取得
    // //////////////////////////////////////////
    public void setData(DeliveryMovieListResponseBean.DataAttr.MovieInfo[] movieInfoList, boolean existNextData) {
        this.movieInfoList = movieInfoList;
        this.setExistNextData(existNextData);
    }

    public void addData(DeliveryMovieListResponseBean.DataAttr.MovieInfo[] addMovieInfoList, boolean existNextData) {
        List<DeliveryMovieListResponseBean.DataAttr.MovieInfo> movieInfos = new ArrayList<DeliveryMovieListResponseBean.DataAttr.MovieInfo>();

        // Reads the current array's length, so setData must have supplied a non-null array first;
        // an empty array on either side adds nothing.
        if (this.movieInfoList.length > 0) {
            movieInfos.addAll(Arrays.asList(this.movieInfoList));
        }
        if (addMovieInfoList.length > 0) {
            movieInfos.addAll(Arrays.asList(addMovieInfoList));
        }
        // Only the MovieInfo array changes; movies, and so the grid, stay as they were.
        this.movieInfoList = movieInfos.toArray(new DeliveryMovieListResponseBean.DataAttr.MovieInfo[0]);
        this.setExistNextData(existNextData);
    }

    public DeliveryMovieListResponseBean.DataAttr.MovieInfo[] getData() {
        return this.movieInfoList;
    }

    // //////////////////////////////////////////
    // データ取得
    // //////////////////////////////////////////
    public void setDataRenewal(movie[] movieInfoList, boolean existNextData) {
        this.movieInfoListRenewal = movieInfoList;
        // Copied into an ArrayList because the list from Arrays.asList is fixed-size and
        // addData(movie[]) calls addAll on it.
        this.movies = new ArrayList<>(Arrays.asList(movieInfoList));
        this.setExistNextData(existNextData);
    }

    public void addDataRenewal(movie[] addMovieInfoList, boolean existNextData) {
        List<movie> movieInfos = new ArrayList<>();

        if (this.movieInfoListRenewal.length > 0) {
            movieInfos.addAll(Arrays.asList(this.movieInfoListRenewal));
        }
        if (addMovieInfoList.length > 0) {
            movieInfos.addAll(Arrays.asList(addMovieInfoList));
        }
        this.movieInfoListRenewal = movieInfos.toArray(new movie[0]);
        // movies is rebuilt from the merged renewal array, so entries appended only through
        // addData(movie[]) are not kept.
        this.movies = new ArrayList<>(movieInfos);
        this.setExistNextData(existNextData);
    }

    public void addData(movie[] addMovie) {
        // Creates the list on first use, so this works without setDataRenewal; it leaves the
        // renewal array and existNextData unchanged.
        if (movies == null) {
            this.movies = new ArrayList<>();
        }
        this.movies.addAll(Arrays.asList(addMovie));
    }

    public movie[] getDataRenewal() {
        return this.movieInfoListRenewal;
    }

    public movie getMovieInfoAtIndex(int index) {
        if (this.movies != null) {
            // An index at or past the end, or no data yet, gives null instead of throwing.
            if (movies.size() > index) {
                return this.movies.get(index);
            }
        }
        return null;
    }

    // ------------------------------------------------------------
    static class ViewHolder {
        public ObservableNetworkImageView mThumbnail;
        public TextView mTitle;
        public TextView mSale;
        public TextView mEtc;
        public Context mContext;

        public ViewHolder(View view, Context context) {

            mThumbnail = (ObservableNetworkImageView) view.findViewById(R.id.vod_series_list_thumbnail);
            mThumbnail.setDefaultImageResId(R.drawable.default_loading_image_background);
            mThumbnail.setErrorImageResId(R.drawable.error_loading_image_background);

            mTitle = (TextView) view.findViewById(R.id.vod_series_list_title);
            mSale = (TextView) view.findViewById(R.id.vod_series_list_sale);
            mEtc = (TextView) view.findViewById(R.id.vod_series_etc);
            mContext = context;

        }

        public void bind(movie info, ImageLoader imageLoader) {
            mThumbnail.setImageUrl(info.getImage_big_url(), imageLoader);
            mThumbnail.setScaleType(ImageView.ScaleType.FIT_CENTER);
            mTitle.setText(info.getSeries_title());
            // Cleared first so a recycled cell never keeps the previous title's end date when
            // parsing fails.
            mEtc.setText("");
            mSale.setVisibility(View.VISIBLE);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd hh:mm");
            try {
                // The pattern expects year/month/day with hours and minutes; a null or
                // non-matching string lands in the catch and the text stays empty.
                Date d = simpleDateFormat.parse(info.getPublish_end_date());
                // Output is month and day without zero padding plus the Japanese suffix marking
                // the last delivery day.
                SimpleDateFormat endDateFormat = new SimpleDateFormat("M月d日まで配信");
                mEtc.setText(String.format(endDateFormat.format(d)));
            } catch (ParseException | RuntimeException e) {
                Timber.e(e, "bind");
            }
            mEtc.setTag(info.getContents_id());

            // A new green background with an 8-pixel corner radius is built on every bind.
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(ContextCompat.getColor(mContext, R.color.COL_GREEN));
            drawable.setCornerRadius(8);

            // setBackground exists from API 16; older devices use setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mSale.setBackground(drawable);
            } else {
                mSale.setBackgroundDrawable(drawable);
            }
        }
    }
}
