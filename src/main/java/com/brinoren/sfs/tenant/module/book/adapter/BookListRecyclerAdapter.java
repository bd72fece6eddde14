/*
 * Drives a RecyclerView holding an optional member-registration banner at the top, followed by one
 * grid cell per book. setData resets everything and uses the banner URL to decide whether the
 * banner row exists; addData then appends books. rowSectionTypeList records the view type of each
 * adapter position. MRB_SECTION_NUM, which is 0 or 1, is the shift between an adapter position and
 * a book index, used by both onBindViewHolder and getBookInfo. getSpanSize lets a grid layout give
 * the banner two spans and a book one. Taps go to an AdapterView.OnItemClickListener, whose id
 * argument carries ON_TAP_MRB_SECTION or ON_TAP_DATA_SECTION.
 */
package com.brinoren.sfs.tenant.module.book.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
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
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.brinoren.sfs.libapi.bean.renewal.data.book;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.app.activity.renewal.GlobalNaviActivity;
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
 * RecyclerView Adapter for the book grid with a member registration banner.
 */
public class BookListRecyclerAdapter extends RecyclerView.Adapter<BookListRecyclerAdapter.ViewHolder> {


    /**
     * Sent as the id argument of onItemClick so the listener can tell a banner tap from a book
     * tap.
     */
    public static final int ON_TAP_MRB_SECTION = 1;
    public static final int ON_TAP_DATA_SECTION = 2;

    /**
     * View types from getItemViewType; they are separate values from the ON_TAP codes above.
     */
    private final int MRB_SECTION = 0;
    private final int DATA_SECTION = 1;

    /**
     * Row count per section; the banner count is 0 or 1 and is also the offset from adapter
     * position to book index.
     */
    private int MRB_SECTION_NUM = 0;
    private int DATA_SECTION_NUM = 0;

    /**
     * One view type per adapter position, in display order; null until setData first runs.
     */
    private ArrayList<Integer> rowSectionTypeList = null;


    private Context mContext = null;

    private List<book> bookInfoList = new ArrayList<book>(0);
    private ImageLoader mImageLoader;

    protected AdapterView.OnItemClickListener listener = null;
    private String mSubscriptionImagePath = "";
    private boolean mIsMember = false;

    /**
     * Only the field that matches the inflated root's id is set and the other stays null, so
     * binding must read the one for its view type.
     */
    public static  class ViewHolder extends RecyclerView.ViewHolder {

        public ViewGroup memberGroup;
        public ViewGroup dataGroup;

        public ViewHolder(View view) {
            super(view);
            if(view.getId() == R.id.member_registration_row){
                memberGroup = (ViewGroup) view;
            } else if(view.getId() == R.id.book_list_row){
                dataGroup = (ViewGroup) view;
            }
        }


    }

    public BookListRecyclerAdapter(Context context) {

        mContext = context;

        // The context must be a GlobalNaviActivity whose Application is a TenantApplication, or
        // these casts throw; the image loader comes from the application.
        mImageLoader = ((TenantApplication) ((GlobalNaviActivity) mContext).getApplication()).getImageLoader();

    }


    @Override
    public int getItemViewType(int position) {
        Timber.d("getItemViewType start position :: " + position);
        int type = DATA_SECTION;

        // Any failure, such as a null list before setData or a position past the end, falls back
        // to DATA_SECTION.
        try {
            type = rowSectionTypeList.get(position);
        }catch (Exception e){

        }
        return type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Timber.d("onCreateViewHolder start viewType :: " + viewType);

        if(viewType == MRB_SECTION){
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_module_member_registration_banner, parent, false);
            return new ViewHolder(v);
        } else if(viewType == DATA_SECTION){
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_module_book_grid_item, parent, false);            return new ViewHolder(v);
        }

        // Reached only for a view type other than the two defined ones.
        return null;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        Timber.d("onBindViewHolder start position :: " + position);
        if(getItemViewType(position) == MRB_SECTION) {
            CustomImageLoaderView mrbImageView = (CustomImageLoaderView) holder.memberGroup.findViewById(R.id.memberRegistrationImage);
            mrbImageView.setImageUrl(mSubscriptionImagePath, mImageLoader);

            //画面サイズ取得
            WindowManager winMgr = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            Display disp = winMgr.getDefaultDisplay();
            Point p = new Point();
            disp.getSize(p);
            Timber.d("onBindViewHolder point.x :: " + p.x);

            // 16:9 banner spanning the screen width minus 12dp margins
            int width = p.x - (RenewalUtil.convertDpToPx(mContext, 12) * 2);
            int height = width * 9 / 16;

            Timber.d("onBindViewHolder width :: " + width + " height :: " + height);

            FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(width, height);
            fl.gravity = Gravity.CENTER;
            mrbImageView.setLayoutParams(fl);

            mrbImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the one captured at bind time, and the id argument marks this as
                    // a banner tap.
                    listener.onItemClick(null, holder.memberGroup, position, ON_TAP_MRB_SECTION);
                }
            });


            // Returns early so the book-cell binding below never runs for the banner.
            holder.memberGroup.setBackgroundColor(ContextCompat.getColor(mContext, R.color.COL_HMENU_BASE));
            return;
        }

        if(getItemViewType(position) == DATA_SECTION) {
            Timber.d(" holder.dataGroup :: " + holder.dataGroup);

            // The adapter position minus the banner count gives the book index: with a banner,
            // position 1 is book 0; without one, position 0 is.
            book bookInfo =  bookInfoList.get(position - MRB_SECTION_NUM);

            ObservableNetworkImageView bookImageView = (ObservableNetworkImageView) holder.dataGroup.findViewById(R.id.book_series_list_thumbnail);
            bookImageView.setDefaultImageResId(R.drawable.default_loading_image_background);
            bookImageView.setErrorImageResId(R.drawable.error_loading_image_background);
            bookImageView.setImageUrl(bookInfo.getImage_small_url(), mImageLoader);

            TextView price =  (TextView) holder.dataGroup.findViewById(R.id.book_series_list_price_text);
            TextView info =  (TextView) holder.dataGroup.findViewById(R.id.book_series_list_info_text);
            TextView title = (TextView) holder.dataGroup.findViewById(R.id.book_series_list_list_title);
            TextView sale = (TextView) holder.dataGroup.findViewById(R.id.book_series_list_sale);
            ImageView freeImage = (ImageView)holder.dataGroup.findViewById(R.id.part_free_mark);
            TextView freeText = (TextView) holder.dataGroup.findViewById(R.id.part_free_mark_text);

            // The free mark shows only to non-members and only for a free flag of 1; INVISIBLE
            // otherwise keeps its space in the layout.
            if(!mIsMember && bookInfo.getFree_flg() == 1){
                freeImage.setVisibility(View.VISIBLE);
                freeText.setVisibility(View.VISIBLE);

            } else {
                freeImage.setVisibility(View.INVISIBLE);
                freeText.setVisibility(View.INVISIBLE);
            }

            String titleStr = "";
            title.setText(bookInfo.getBseries_title());
            // When unlimited viewing is 0, the sale badge is shown and the publish end date is
            // reformatted as a month-day delivery notice; a date that fails to parse is logged.
            // Either branch's title text is replaced by the series title right after, so what
            // lasts from this block is the sale badge's visibility.
            if (bookInfo.getUnlimited_viewing_flg() == 0) {

                title.setText("");

                sale.setVisibility(View.VISIBLE);
                try {
                    // The server string must match this pattern, or parse throws ParseException.
                    DateFormat sourceFormat = new SimpleDateFormat("yyyy/MM/dd hh:mm");

                    final Date endDate = sourceFormat.parse(bookInfo.getPublish_end_date());

                    DateFormat destinationFormat = new SimpleDateFormat("M月d日まで配信");
                    String dateStr = destinationFormat.format(endDate);
                    titleStr = String.format(dateStr);
                    title.setText(titleStr);


                } catch (ParseException pe) {
                    Timber.e(pe,"bind");
                }
            } else {

                titleStr = "無料";
                title.setText(titleStr);
                sale.setVisibility(View.GONE);

            }

            title.setText(bookInfo.getBseries_title());
            info.setText(bookInfo.getComposed_info());


            // A null or empty minimum-price label hides the price; otherwise it shows with " ～"
            // appended, e.g. "300円" becomes "300円 ～".
            if (bookInfo.getMin_price_label() != null) {
                if (bookInfo.getMin_price_label().length() > 0) {

                    String preLabel = bookInfo.getMin_price_label() + " ～";
                    price.setText(preLabel);
                    price.setVisibility(View.VISIBLE);
                } else {
                    price.setText("");
                    price.setVisibility(View.GONE);

                }
            } else {
                price.setText("");
                price.setVisibility(View.GONE);
            }

            // Only a visible price gets the filled background with a 1 dp grey border.
            if (price.getVisibility() == View.VISIBLE) {

                GradientDrawable gdDefault = new GradientDrawable();
                gdDefault.setColor(ContextCompat.getColor(mContext, R.color.COL_HMENU_BASE));
                gdDefault.setStroke(RenewalUtil.convertDpToPx(mContext,1), ContextCompat.getColor(mContext, R.color.COL_GRAY));

                // setBackground exists from API 16 (JELLY_BEAN); older versions use the deprecated
                // setBackgroundDrawable.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                {
                    price.setBackground(gdDefault);
                }
                else
                {
                    price.setBackgroundDrawable(gdDefault);
                }
            }

            // A new drawable is built for the sale badge on each bind; the second setColor
            // replaces Color.GREEN with the resource colour, and the corner radius is in pixels.
            GradientDrawable gdDefault = new GradientDrawable();
            gdDefault.setColor(Color.GREEN);
            gdDefault.setColor(ContextCompat.getColor(mContext, R.color.COL_GREEN));
            gdDefault.setCornerRadius(8);

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            {
                sale.setBackground(gdDefault);
            }
            else
            {
                sale.setBackgroundDrawable(gdDefault);
            }

            holder.dataGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the adapter position, not the book index; getBookInfo maps it
                    // back to a book.
                    listener.onItemClick(null, holder.dataGroup, position, ON_TAP_DATA_SECTION);
                }
            });


        }



    }

    @Override
    public int getItemCount() {
        Timber.d("getItemCount start MRB_SECTION_NUM :: " + MRB_SECTION_NUM + " DATA_SECTION_NUM :: " + DATA_SECTION_NUM);
        // Banner count plus book count, e.g. a banner and 10 books give 11 rows.
        return MRB_SECTION_NUM + DATA_SECTION_NUM;
    }

    public int getDataCount(){
        return DATA_SECTION_NUM;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Span sizes for a grid's span lookup: 2 for the banner, 1 for a book. The 0 case cannot
     * occur, since getItemViewType returns only these two types.
     */
    public int getSpanSize(int position) {

        if(getItemViewType(position) == MRB_SECTION){
            return 2;
        } else  if(getItemViewType(position) == DATA_SECTION){
            return 1;
        } else  {
            return 0;
        }

    }

    /**
     * Replaces the whole list. It clears the row types and books, then adds the banner entry first
     * when mrbUrl is non-empty, so the banner sits at position 0. mrbUrl must not be null, because
     * its length is read. Neither this nor addData notifies the RecyclerView, so the caller must.
     */
    public void setData(book[] bookInfos, String mrbUrl, boolean isMember){
        Timber.d("setData start :: " );

        if(rowSectionTypeList == null){
            rowSectionTypeList = new ArrayList<>(0);
        } else {
            rowSectionTypeList.clear();
        }

        mIsMember = isMember;
        mSubscriptionImagePath = mrbUrl;
        if(mSubscriptionImagePath.length() > 0){
            rowSectionTypeList.add(MRB_SECTION);
            MRB_SECTION_NUM = 1;
        } else {
            MRB_SECTION_NUM = 0;

        }


        // bookInfoList starts as an empty list, so this normally just clears it.
        if (bookInfoList == null) {
            bookInfoList = new ArrayList<>(0);
        } else {
            bookInfoList.clear();
        }

        // Book entries are added after the banner entry, so their types follow it in
        // rowSectionTypeList.
        this.addData(bookInfos);

        Timber.d("setData end rowSectionTypeList.size() :: " + rowSectionTypeList.size());

    }

    /**
     * Appends books and their view types in step. setData must have run once first, because
     * rowSectionTypeList is null until then.
     */
    public void addData(book[] bookInfos) {

        for (int i = 0; i < bookInfos.length; i++) {

            bookInfoList.add(bookInfos[i]);

            rowSectionTypeList.add(DATA_SECTION);
        }

        // Set to the total book count, not the size of this batch.
        DATA_SECTION_NUM = bookInfoList.size();

    }

    public book getBookInfo(int position){

        book retBook = null;
        try{
            // Subtracts the banner offset as onBindViewHolder does; the banner position itself
            // (index -1) or a position past the end is caught and gives null.
            retBook = bookInfoList.get(position - MRB_SECTION_NUM);
        } catch (Exception e){

        }

        return retBook;
    }

}
