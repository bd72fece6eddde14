/*
 * Feeds a paged list of book series rows into a list view, growing its array as each page of
 * results arrives. setBookInfo adds the page length to a running offset. An offset equal to that
 * page length marks the first page, which replaces the array; any later page is appended through
 * addBookInfo. The offset is then compared with the total set through setTotalDataCount to tell
 * the base adapter whether more data exists. getViewInner reuses row views through a ViewHolder
 * that loads the small thumbnail with a Volley ImageLoader and sets the title, the new or update
 * marker and the composed info line.
 */
package com.brinoren.sfs.tenant.module.book.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.brinoren.sfs.libapi.bean.response.BookSeriesListResponseBean;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.ui.customview.NoImageCache;
import com.brinoren.sfs.tenant.module.base.adapter.ModuleBaseAdapter;
import com.brinoren.sfs.tenant.module.book.view.ObservableNetworkImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BookSeriesListAdapter extends ModuleBaseAdapter {

    private LayoutInflater inflater;
    private BookSeriesListResponseBean.DataAttr.BookInfo[] mBookInfoList;


    /**
     * One request queue is shared by every instance. It is created on the first construction from
     * the application context rather than the passed context.
     */
    private static RequestQueue sRequestQueue;
    private ImageLoader mImageLoader;
    /**
     * Total item count on the server side; it must be set before setBookInfo for the has-more
     * check to be correct.
     */
    private int mTotalDataCount;
    /**
     * Number of items received so far; it starts at 0 and only grows through addOffset.
     */
    private int mOffset;

    public BookSeriesListAdapter(Context context) {
        super(context);

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (sRequestQueue == null) {
            sRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        // Each adapter gets its own ImageLoader over the shared queue, with a NoImageCache
        // instance as its bitmap cache.
        mImageLoader = new ImageLoader(sRequestQueue,new NoImageCache());
        mOffset = 0;
    }

    public void setTotalDataCount(int totalDataCount) {
        mTotalDataCount = totalDataCount;
    }
    public int getTotalDataCount() {
        return mTotalDataCount;
    }
    public void addOffset(int offset) {
        mOffset += offset;
    }
    public int getOffset() {
        return mOffset;
    }

    /**
     * Example with a total of 45 and pages of 20: the first call moves the offset from 0 to 20,
     * which equals the length, so the array is replaced; the second moves it to 40, which differs
     * from 20, so the page is appended and 45 > 40 flags more data; a final page of 5 brings it to
     * 45 and clears the flag.
     */
    public void setBookInfo(BookSeriesListResponseBean.DataAttr.BookInfo[] bookInfoList){

        addOffset(bookInfoList.length);
        if(mOffset == bookInfoList.length) {
            mBookInfoList = bookInfoList;
        }else {
            addBookInfo(bookInfoList);
        }

        // setExistNextData belongs to the base adapter; it gets true only while the server total
        // exceeds the items received.
        setExistNextData(mTotalDataCount > mOffset);

        notifyDataSetChanged();

    }

    /**
     * Builds a fresh array holding the old entries followed by the new ones; the length checks
     * skip empty arrays.
     */
    private void addBookInfo(BookSeriesListResponseBean.DataAttr.BookInfo[] addInfo) {

        List<BookSeriesListResponseBean.DataAttr.BookInfo> infolist = new ArrayList<>();
        if(mBookInfoList.length > 0){
            infolist.addAll(Arrays.asList(mBookInfoList));
        }

        if(addInfo.length > 0){
            infolist.addAll(Arrays.asList(addInfo));
        }

        mBookInfoList = infolist.toArray(new BookSeriesListResponseBean.DataAttr.BookInfo[0]);

    }

    /**
     * Returns null both before the first page arrives and for an index at or past the end.
     */
    public BookSeriesListResponseBean.DataAttr.BookInfo getBookInfoAtIndex(int index){


        if(mBookInfoList == null){
            return null;
        }

        if(mBookInfoList.length <= index){
            return null;
        }

        return mBookInfoList[index];

    }

    @Override
    public int getCountInner() {

        if(mBookInfoList == null){
            return 0;
        }else{
            return mBookInfoList.length;
        }
    }

    @Override
    public Object getItemInner(int i) {
        return i;
    }

    @Override
    public View getViewInner(int i, View view, ViewGroup viewGroup) {


        BookSeriesListResponseBean.DataAttr.BookInfo bookInfo = mBookInfoList[i];

        ViewHolder holder;
        // Only a new row is inflated and given a holder as its tag; a recycled row reuses the
        // holder stored in its tag.
        if (view == null) {
            view = inflater.inflate(R.layout.list_row_module_book_series_list, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }else{
            holder = (ViewHolder)view.getTag();
        }

        holder.bind(bookInfo,mImageLoader);


        return view;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Looks up the row's subviews once per inflated row, so rebinding a recycled row needs no
     * further findViewById calls.
     */
    static class ViewHolder {

        public ProgressBar mProgressBar;
        public ObservableNetworkImageView mThumbnail;
        public View mNewIcon;
        public View mUpdateIcon;
        public TextView mTitle;
        public TextView mComposedInfo;

        public ViewHolder(View v) {
            this.mProgressBar = (ProgressBar) v.findViewById(R.id.book_series_list_item_thumbnail_progress);
            this.mThumbnail = (ObservableNetworkImageView)v.findViewById(R.id.book_series_list_thumbnail);
            this.mThumbnail.setDefaultImageResId(R.drawable.default_loading_image_background);
            this.mThumbnail.setErrorImageResId(R.drawable.error_loading_image_background);
            this.mThumbnail.setBackgroundColor(Color.BLACK);
            // The spinner is hidden once the thumbnail loads; onLoadError does nothing, so on
            // failure the spinner stays visible.
            this.mThumbnail.setOnLoadListener(new ObservableNetworkImageView.OnLoadListener() {

                @Override
                public void onLoadSuccess(ObservableNetworkImageView imageView) {
                    mProgressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadError() {

                }
            });
            this.mNewIcon = v.findViewById(R.id.book_series_list_list_new);
            this.mUpdateIcon = v.findViewById(R.id.book_series_list_list_update);
            this.mTitle = (TextView) v.findViewById(R.id.book_series_list_list_title);
            this.mComposedInfo = (TextView) v.findViewById(R.id.book_series_list_list_composed_info);

        }

        public void bind(BookSeriesListResponseBean.DataAttr.BookInfo bookInfo, ImageLoader loader) {
            this.mThumbnail.setImageUrl(bookInfo.getImage_small_url(), loader);

            String title = "";
            if(bookInfo.getBseries_title() != null){
                title = bookInfo.getBseries_title();
            }
            this.mTitle.setText(title);

            // Condition 1 shows only the new marker, 2 shows only the update marker, and any other
            // value hides both.
            this.mNewIcon.setVisibility(bookInfo.getCondition() == 1 ? View.VISIBLE:View.GONE);
            this.mUpdateIcon.setVisibility(bookInfo.getCondition() == 2 ? View.VISIBLE:View.GONE);

            String composedInfo = bookInfo.getComposed_info();
            // A null or empty value hides the line and clears its text, so a recycled row does not
            // keep the previous book's info.
            if(composedInfo != null && !composedInfo.isEmpty()){
                this.mComposedInfo.setText(composedInfo);
                this.mComposedInfo.setVisibility(View.VISIBLE);
            }else{
                this.mComposedInfo.setText("");
                this.mComposedInfo.setVisibility(View.GONE);
            }

        }

    }
}
