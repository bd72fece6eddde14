/*
 * Binds a list of book entries into grid cells. setData replaces the contents and addData appends
 * to them; neither notifies the view. getViewInner inflates or reuses a cell, and its ViewHolder
 * loads the thumbnail through the ImageLoader supplied by the caller. The holder then fills the
 * title, composed info, price badge and sale label. The membership flag is copied into each
 * ViewHolder when it is created. setIsMember must therefore be called before the first cell is
 * built, and holders built earlier keep the value they got.
 */
package com.brinoren.sfs.tenant.module.book.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.brinoren.sfs.libapi.bean.renewal.data.book;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.module.base.adapter.ModuleBaseAdapter;
import com.brinoren.sfs.tenant.module.base.util.RenewalUtil;
import com.brinoren.sfs.tenant.module.book.view.ObservableNetworkImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import timber.log.Timber;

public class BookTopV2Adapter extends ModuleBaseAdapter {

    private LayoutInflater inflater;
    private List<book> bookList;
    private ImageLoader mImageLoader;

    private Context mContext;

    private Boolean isMember;

    public void setIsMember(boolean isMember){
        this.isMember = isMember;
    }


    /**
     * The ImageLoader comes from the caller rather than being built here.
     */
    public BookTopV2Adapter(Context context, ImageLoader loader) {
        super(context);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = context;
        mImageLoader = loader;
    }

    @Override
    public int getCountInner() {
        if (bookList != null) {
            return bookList.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItemInner(int i) {
        // Returns null before any data has been set.
        Object obj = null;
        if (bookList != null) {
            obj = bookList.get(i);
        }

        return obj;
    }

    @Override
    public View getViewInner(int i, View view, ViewGroup viewGroup) {

        book bookItem = bookList.get(i);

        ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_module_book_grid_item, viewGroup, false);
            holder = new ViewHolder(view, mContext,isMember);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.bind(bookItem, mImageLoader);

        return view;
    }

    /**
     * Clears and refills the same list instance instead of replacing it; a null array leaves the
     * list empty.
     */
    public void setData(book[] list) {

        if (bookList == null) {
            bookList = new ArrayList<>();
        }

        if (bookList.size() > 0) {
            bookList.clear();
        }

        if (list != null) {
            bookList.addAll(Arrays.asList(list));
        }
    }

    /**
     * Appends after the existing entries without clearing them.
     */
    public void addData(book[] list) {
        if (bookList == null) {
            bookList = new ArrayList<>();
        }

        bookList.addAll(Arrays.asList(list));
    }


    static class ViewHolder {

        public ObservableNetworkImageView mThumbnail;
        public TextView mTitle;

        public TextView mPrice;
        public TextView mInfo;
        public TextView mSale;
        public ImageView memberMark;
        public TextView memberMarkText;

        public Boolean isMember;
        private Context mContext;

        public ViewHolder(View v, Context context, Boolean isMember) {
            this.mThumbnail = (ObservableNetworkImageView) v.findViewById(R.id.book_series_list_thumbnail);
            this.mThumbnail.setDefaultImageResId(R.drawable.default_loading_image_background);
            this.mThumbnail.setErrorImageResId(R.drawable.error_loading_image_background);
            this.mTitle = (TextView) v.findViewById(R.id.book_series_list_list_title);
            this.mPrice = (TextView) v.findViewById(R.id.book_series_list_price_text);
            this.mInfo = (TextView) v.findViewById(R.id.book_series_list_info_text);
            this.mSale = (TextView) v.findViewById(R.id.book_series_list_sale);
            this.mContext = context;
            this.isMember = isMember;
        }

        public void bind(book bookItem, ImageLoader loader) {
            this.mThumbnail.setImageUrl(bookItem.getImage_small_url(), loader);

            // The member marks are made visible only for non-members, and only when both mark
            // views are set on the holder.
            if(!isMember && memberMark != null && memberMarkText != null){
                memberMark.setVisibility(View.VISIBLE);
                memberMarkText.setVisibility(View.VISIBLE);
            }

            this.mTitle.setText(bookItem.getBseries_title());

            // A flag of 0 shows the sale label and tries to parse publish_end_date with the
            // pattern yyyy/MM/dd hh:mm. If the parse fails, the error is logged through Timber and
            // the title stays empty. Any other flag value hides the sale label.
            if(bookItem.getUnlimited_viewing_flg() == 0){
                this.mTitle.setText("");
                this.mSale.setVisibility(View.VISIBLE);
                SimpleDateFormat format1 = new SimpleDateFormat("yyyy/MM/dd hh:mm");
                try {
                    Date date = format1.parse(bookItem.getPublish_end_date());
                    SimpleDateFormat format2 = new SimpleDateFormat("M月d日まで配信");
                    this.mTitle.setText(String.format(format2.format(date)));
                } catch (ParseException e) {
                    Timber.e(e, "bind");
                }


            }else{
                this.mTitle.setText("無料");
                this.mSale.setVisibility(View.GONE);
            }


            // Whatever the branch above wrote, the title ends as the series title; the branch's
            // lasting effect is the sale label's visibility.
            this.mTitle.setText(bookItem.getBseries_title() );
            this.mInfo.setText(bookItem.getComposed_info());

            // A non-empty label X is shown as "X ～"; a null or empty label clears the text and
            // hides the badge.
            if(bookItem.getMin_price_label() != null){
                if(bookItem.getMin_price_label().length() > 0){
                    this.mPrice.setText((bookItem.getMin_price_label() + " ～"));
                    this.mPrice.setVisibility(View.VISIBLE);
                }else{
                    this.mPrice.setText("");
                    this.mPrice.setVisibility(View.GONE);
                }
            }else{
                this.mPrice.setText("");
                this.mPrice.setVisibility(View.GONE);
            }

            // The bordered background is built only for a visible price: COL_HMENU_BASE fill with
            // a 1 dp COL_GRAY stroke converted to pixels.
            if(this.mPrice.getVisibility() == View.VISIBLE) {
                GradientDrawable drawable = new GradientDrawable();
                drawable.setColor(ContextCompat.getColor(mContext,R.color.COL_HMENU_BASE));
                drawable.setStroke(RenewalUtil.convertDpToPx(mContext, 1), ContextCompat.getColor(mContext, R.color.COL_GRAY));
                // setBackground exists from API 16 (JELLY_BEAN) on; older versions fall back to
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    this.mPrice.setBackground(drawable);
                } else {
                    this.mPrice.setBackgroundDrawable(drawable);
                }
            }

            // The sale label gets a rounded background on every bind; the second setColor with
            // COL_GREEN is the color that takes effect, and the radius of 8 is in pixels.
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(Color.GREEN);
            drawable.setColor(ContextCompat.getColor(mContext, R.color.COL_GREEN));
            drawable.setCornerRadius(8);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                this.mSale.setBackground(drawable);
            } else {
                this.mSale.setBackgroundDrawable(drawable);
            }

        }
    }

}
