/*
 * Custom FrameLayout that inflates a layout holding a LinearLayout and fills it with one tile per
 * ContentsData item. Each tile shows a thumbnail loaded through a Volley ImageLoader and sized
 * from the item's kind, plus an optional caption and name. Taps go to the item's own listener
 * along with the item's list index. setListData clears and rebuilds every tile on each call, so it
 * can be called again with new data. ContentsData carries the per-tile values, given either in
 * pixels or as density-scaled defaults.
 */
package com.brinoren.sfs.tenant.module.mypage.renewal.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.ui.customview.CustomImageLoaderView;

import java.util.List;

import timber.log.Timber;

public class HorizontalContentsListView extends FrameLayout {
    /**
     * Set once by init; setListData looks up the row container inside it.
     */
    private View rootView                = null;
    /**
     * Kept from init so every tile in setListData is inflated with the same inflater.
     */
    private LayoutInflater layoutInflater = null;
    /**
     * Needed per tile to turn dp sizes into pixels through its display metrics.
     */
    private Context context = null;

    //---------------------------------------------------------------------------------------------
    // constructor
    //---------------------------------------------------------------------------------------------
    /**
     * Constructor
     */
    public HorizontalContentsListView(Context context) {
        super(context);
        // All three constructors go through init, so rootView and layoutInflater exist before
        // setListData can run.
        init(context, null, 0);
    }

    /**
     * Constructor
     */
    public HorizontalContentsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    /**
     * Constructor
     */
    public HorizontalContentsListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    //---------------------------------------------------------------------------------------------
    // initialize
    //---------------------------------------------------------------------------------------------
    /**
     * initialize view
     *
     * @param context context
     * @param attrs attrs
     * @param defStyle default style
     */
    private void init(Context context, AttributeSet attrs, int defStyle) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        // With a root given and attachment implied, inflate adds the layout's views to this
        // FrameLayout and returns this, so rootView is the view itself.
        rootView = layoutInflater.inflate(R.layout.view_module_horizontal_contents_list, this);
    }


    /**
     * Set content data list
     *
     * @param itemList list of Contents Data
     * @param imageLoader  imageLoader
     */
    public void setListData(List<ContentsData> itemList, ImageLoader imageLoader) {
        // Any exception, such as a null itemList, is logged and ends the loop; tiles already added
        // stay on screen.
        try {
            final LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.horizontal_contents_list_layout);
            // Clearing first makes a repeated call replace the tiles instead of appending to them.
            layout.removeAllViews();

            final int size = itemList.size();
            for (int i = 0; i < size; i++) {
                final ContentsData data = itemList.get(i);
                // Final copy of the index so the click listener below reports this tile's own
                // position.
                final int position = i;

                // create Contents View
                final View view = layoutInflater.inflate(R.layout.list_row_module_horizontal_contents, layout, false);

                // set Contents Thumbnail
                CustomImageLoaderView thumbnailImage = view.findViewById(R.id.history_contents_thumbnail);
                LinearLayout.LayoutParams thumbParams;
                // Width is 160dp for kind 1 and 90dp otherwise; height is always 90dp, both
                // converted to pixels.
                thumbParams = new LinearLayout.LayoutParams(data.getWidth(context), data.getHeight(context));
                thumbnailImage.setLayoutParams(thumbParams);
                // The image is requested at the same pixel size the view was given.
                thumbnailImage.setImageUrl(data.imageUrl, imageLoader, thumbParams.width, thumbParams.height);

                // set Caption
                TextView captionText = view.findViewById(R.id.history_contents_caption);
                // Caption and name are shown only when non-empty; otherwise they keep the
                // visibility set in the row layout.
                if (data.caption != null && !data.caption.equals("")) {
                    captionText.setText(data.caption);
                    captionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, data.captionTextSize);
                    captionText.setVisibility(View.VISIBLE);
                }
                // set ContentsName
                TextView contentsNameText = view.findViewById(R.id.history_contents_contents_name);
                if (data.contentsName != null && !data.contentsName.equals("")) {
                    contentsNameText.setText(data.contentsName);
                    // The name uses the caption's text size too, so both lines share one size.
                    contentsNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, data.captionTextSize);
                    contentsNameText.setVisibility(View.VISIBLE);
                }

                // set rightMargin
                LinearLayout contentsLayout = (LinearLayout) view;
                // Inflating with the parent and attachToRoot false gives the view LinearLayout
                // params, which is why this cast works.
                LinearLayout.LayoutParams contentsParams = (LinearLayout.LayoutParams) contentsLayout.getLayoutParams();
                // A zero margin keeps whatever margin the row layout declares.
                if (data.rightMargin != 0) {
                    contentsParams.rightMargin = data.rightMargin;
                }
                if (i == 0) {
                    // The first tile also gets a left margin equal to its right margin, so with
                    // 12dp the row starts and steps by 12dp; a zero rightMargin sets this left
                    // margin to 0.
                    contentsParams.leftMargin = data.rightMargin;
                }

                // set click listener
                contentsLayout.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // A tile whose data has no listener ignores taps.
                        if (data.contentsClickListener != null) {
                            data.contentsClickListener.onContentsClick(v, position);
                        }
                    }
                });

                // add view
                layout.addView(view);
            }
        } catch (Exception e) {
            // The exception is logged through Timber with the tag text setListData.
            Timber.e( e,"setListData");
        }
    }

    //---------------------------------------------------------------------------------------------
    // Contents Data
    //---------------------------------------------------------------------------------------------
    /**
     * Contents Data
     */
    public static class ContentsData {
        /** image URL */
        public String imageUrl                           = null;
        /** Contents Click Listener */
        public OnContentsClickListener contentsClickListener = null;
        /**
         * Kind 1 selects the 160dp-wide thumbnail; any other value gives a 90dp square.
         */
        public int                    contentsKind          =  0;
        /** caption */
        public String                 caption                = null;
        /** ContentsName */
        public String                 contentsName           = null;
        /** caption text size */
        public float                  captionTextSize        = 0;
        /** right margin */
        public int                    rightMargin            = 0;

        /**
         * Constructor
         *
         * @param imageUrl              image url
         * @param contentsClickListener contents click listener
         * @param caption               caption text
         * @param contentsName          contentsName text
         * @param captionTextSize       text size
         * @param rightMargin           right margin
         */
        public ContentsData(String imageUrl, OnContentsClickListener contentsClickListener, int contentsKind, String caption, String contentsName, float captionTextSize, int rightMargin) {
            // These values are taken as already in pixels; setListData applies them without
            // conversion.
            this.imageUrl               = imageUrl;
            this.contentsClickListener  = contentsClickListener;
            this.contentsKind           = contentsKind;
            this.caption                = caption;
            this.contentsName = contentsName;
            this.captionTextSize        = captionTextSize;
            this.rightMargin            = rightMargin;
        }

        /**
         * Constructor
         *
         * @param imageUrl              image url
         * @param contentsClickListener contents click listener
         * @param contentsKind          kind
         * @param caption               caption text
         * @param contentsName          contentsName text
         * @param context               context
         */
        public ContentsData(String imageUrl, OnContentsClickListener contentsClickListener,  int contentsKind, String caption, String contentsName, Context context) {
            this.imageUrl               = imageUrl;
            this.contentsClickListener  = contentsClickListener;
            this.contentsKind           = contentsKind;
            this.caption                = caption;
            this.contentsName           = contentsName;
            // Defaults of 12sp text and 12dp margin are converted to pixels and truncated to int;
            // at density 2.0 and font scale 1.0 both come to 24.
            this.captionTextSize        = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, context.getResources().getDisplayMetrics());
            this.rightMargin            = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());

        }

        /**
         * return width
         *
         * @return width
         */
        public int getWidth(Context context) {
            // At density 3.0, kind 1 gives 160*3=480px and any other kind 90*3=270px.
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, contentsKind == 1 ? 160 : 90, context.getResources().getDisplayMetrics());
        }

        /**
         * return height
         *
         * @return height
         */
        public int getHeight(Context context) {
            int height;
            height = 90;
            // Height does not depend on kind; at density 3.0 it is 270px.
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, context.getResources().getDisplayMetrics());
        }
    }

    //---------------------------------------------------------------------------------------------
    // Contents Click Listener
    //---------------------------------------------------------------------------------------------
    /**
     * Contents Click Listener
     */
    public interface OnContentsClickListener {
        /**
         * on contents click. called from HorizontalContentsListView
         *
         * @param view     target view
         * @param position contents position
         */
        public void onContentsClick(View view, int position);
    }
}
