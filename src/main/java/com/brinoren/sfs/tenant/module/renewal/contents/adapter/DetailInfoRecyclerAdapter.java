package com.brinoren.sfs.tenant.module.renewal.contents.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.brinoren.sfs.libapi.bean.response.MovieDetailResponseBean.credit_info;
import com.brinoren.sfs.libapi.bean.response.MovieDetailResponseBean.image_credit_info;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.module.base.util.RenewalUtil;

import java.util.ArrayList;
import java.util.HashMap;

import timber.log.Timber;

public class DetailInfoRecyclerAdapter extends RecyclerView.Adapter<DetailInfoRecyclerAdapter.ViewHolder> {

    /**
     * Holds the row root. The root is stored in baseGroup or imageGroup only when its resource id
     * matches one of the two row ids; otherwise both stay null.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewGroup imageGroup;
        public ViewGroup baseGroup;

        public ViewHolder(View view) {
            super(view);

            // Every view type in onCreateViewHolder inflates the same base row layout, and bind
            // code only reads baseGroup. So a change to that layout's root id would leave
            // baseGroup null for every row.
            if (view.getId() == R.id.webcontents_image_row) {
                this.imageGroup = (ViewGroup)view;

            } else if (view.getId() == R.id.webcontents_base_row) {
                this.baseGroup = (ViewGroup)view;
            }
        }
    }

    /**
     * View-type codes stored in rowSectionTypeList and returned by getItemViewType. They run from
     * 1 to 8, which keeps them apart from the -1 that getItemViewType returns when a position has
     * no entry.
     */
    private final int TITLE_SECTION = 1;
    private final int HEADER_SECTION = 2;
    private final int SYNOPSIS_SECTION = 3;
    private final int CREDIT1_SECTION = 4;
    private final int CREDIT2_SECTION = 5;
    private final int IMAGE_CREDIT1_SECTION = 6;
    private final int IMAGE_CREDIT2_SECTION = 7;
    private final int COPYRIGHT_SECTION = 8;

    /**
     * One entry per list row, in display order, holding that row's view-type code. Its size is the
     * item count. It is rebuilt on each setData call.
     */
    private ArrayList<Integer> rowSectionTypeList = null;
    /**
     * Maps the position of each header row to the text shown in it. Keys are the list size at the
     * moment the header is added, so they always equal that header's index in rowSectionTypeList.
     */
    private HashMap<Integer, String> headerRowSectionTitleList = null;

    private String infoTitle;
    private String infoSynopsis;
    private String infoKeyVisualUrl;
    private credit_info creditInfo1;
    private credit_info creditInfo2;
    private image_credit_info imageCreditInfo1;
    /**
     * Index of the first image-credit row of kind 1. Subtracting it from an adapter position gives
     * the index into that entry's resource list.
     */
    private int imageCreditInfo1StartPosition;
    private image_credit_info imageCreditInfo2;
    private int imageCreditInfo2StartPosition;
    private String infoCopyRight;

    private Context mContext = null;
    private ImageLoader mImageLoader;

    /**
     * コンストラクタ
     * @param context
     * @param imageLoader
     */
    public DetailInfoRecyclerAdapter(Context context, ImageLoader imageLoader) {

        this.mContext = context;
        this.mImageLoader = imageLoader;
    }

    /**
     * Looks up the code stored for the position. A null list or an out-of-range position throws,
     * and the catch turns that into -1, which matches no section in the create or bind methods.
     */
    @Override
    public int getItemViewType(int position) {

        Timber.d("getItemViewType start position :: " + position);

        int ret_value = -1;
        try {
            ret_value = (int)(rowSectionTypeList.get(position));

        } catch (java.lang.Exception e) {
            ret_value = -1;
        }

        return ret_value;
    }

    // 必ず実装
    // 個別ViewHolder作成
    // 新しい View が必要な時に、RecyclerView によって呼ばれます。
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        Timber.d("onCreateViewHolder start viewType :: " + viewType);

        ViewHolder holder = null;

        if (viewType == TITLE_SECTION) {

            holder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_module_webcontents_base_list, parent, false));
            ViewGroup.MarginLayoutParams baseLayoutParams = new ViewGroup.MarginLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, RenewalUtil.convertDpToPx(mContext, 30)));
            baseLayoutParams.bottomMargin = RenewalUtil.convertDpToPx(mContext, 12);
            holder.baseGroup.setLayoutParams(baseLayoutParams);

        } else if (viewType == HEADER_SECTION) {

            holder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_module_webcontents_base_list, parent, false));
            // Plain LayoutParams without margins, so header rows sit flush against the rows around
            // them.
            holder.baseGroup.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, RenewalUtil.convertDpToPx(mContext, 44)));

        } else if (viewType == SYNOPSIS_SECTION) {

            holder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_module_webcontents_base_list, parent, false));
            ViewGroup.MarginLayoutParams baseLayoutParams = new ViewGroup.MarginLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            baseLayoutParams.setMargins(RenewalUtil.convertDpToPx(mContext, 12), RenewalUtil.convertDpToPx(mContext, 12), RenewalUtil.convertDpToPx(mContext, 12), RenewalUtil.convertDpToPx(mContext, 12));
            holder.baseGroup.setLayoutParams(baseLayoutParams);

        } else if (viewType == CREDIT1_SECTION) {

            holder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_module_webcontents_base_list, parent, false));
            ViewGroup.MarginLayoutParams baseLayoutParams = new ViewGroup.MarginLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            baseLayoutParams.setMargins(RenewalUtil.convertDpToPx(mContext, 12), RenewalUtil.convertDpToPx(mContext, 12), RenewalUtil.convertDpToPx(mContext, 12), RenewalUtil.convertDpToPx(mContext, 12));
            holder.baseGroup.setLayoutParams(baseLayoutParams);

        } else if (viewType == CREDIT2_SECTION) {

            holder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_module_webcontents_base_list, parent, false));
            ViewGroup.MarginLayoutParams baseLayoutParams = new ViewGroup.MarginLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            baseLayoutParams.setMargins(RenewalUtil.convertDpToPx(mContext, 12), RenewalUtil.convertDpToPx(mContext, 12), RenewalUtil.convertDpToPx(mContext, 12), RenewalUtil.convertDpToPx(mContext, 12));
            holder.baseGroup.setLayoutParams(baseLayoutParams);

        } else if (viewType == IMAGE_CREDIT1_SECTION) {

            holder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_module_webcontents_base_list, parent, false));
            ViewGroup.MarginLayoutParams baseLayoutParams = new ViewGroup.MarginLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The bottom margin starts at zero because onBindViewHolder sets it per row. Only the
            // last image row of a group gets a bottom gap.
            baseLayoutParams.setMargins(RenewalUtil.convertDpToPx(mContext, 12), RenewalUtil.convertDpToPx(mContext, 12), RenewalUtil.convertDpToPx(mContext, 12), 0);
            holder.baseGroup.setLayoutParams(baseLayoutParams);

        } else if (viewType == IMAGE_CREDIT2_SECTION) {

            holder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_module_webcontents_base_list, parent, false));
            ViewGroup.MarginLayoutParams baseLayoutParams = new ViewGroup.MarginLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            baseLayoutParams.setMargins(RenewalUtil.convertDpToPx(mContext, 12), RenewalUtil.convertDpToPx(mContext, 12), RenewalUtil.convertDpToPx(mContext, 12), 0);
            holder.baseGroup.setLayoutParams(baseLayoutParams);

        } else if (viewType == COPYRIGHT_SECTION) {

            holder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_module_webcontents_base_list, parent, false));
            ViewGroup.MarginLayoutParams baseLayoutParams = new ViewGroup.MarginLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            baseLayoutParams.setMargins(RenewalUtil.convertDpToPx(mContext, 12), 0, RenewalUtil.convertDpToPx(mContext, 12), 0);
            holder.baseGroup.setLayoutParams(baseLayoutParams);

        }

        return holder;
    }

    // 必ず実装
    // ViewHolderにデータを紐付け
    // リスト内の特定の位置に、View のコンテンツを表示するために、RecyclerView によって呼び出されます。
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Each branch first clears the holder's children. A recycled holder still holds the views
        // added for the row it showed before, and without the clear the new content would stack
        // under the old.
        Timber.d("onBindViewHolder start position :: " + position);

        if (this.getItemViewType(position) == TITLE_SECTION) {

            // The title row shows the stored title in 12sp with an 8dp left indent on the base
            // background colour.
            holder.baseGroup.removeAllViews();

            holder.baseGroup.setBackgroundColor(ContextCompat.getColor(mContext, R.color.COL_HMENU_BASE));

            TextView textView = makeTextView(this.infoTitle, 12, ContextCompat.getColor(mContext, R.color.COL_TIMELINE_TEXT_BODY));
            textView.setPadding(RenewalUtil.convertDpToPx(mContext, 8), 0, 0, 0);
            holder.baseGroup.addView(textView);

        } else if (this.getItemViewType(position) == HEADER_SECTION) {

            holder.baseGroup.removeAllViews();

            holder.baseGroup.setBackgroundColor(ContextCompat.getColor(mContext, R.color.COL_HMENU_BASE));

            // Header row: a vertical container holds a 32dp button-coloured band with an 11dp
            // bottom margin. The band fills most of the 44dp row height set in onCreateViewHolder.
            LinearLayout linearLayout1 = new LinearLayout(mContext);
            linearLayout1.setOrientation(LinearLayout.VERTICAL);
            linearLayout1.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            linearLayout1.setBackgroundColor(ContextCompat.getColor(mContext, R.color.COL_HMENU_BASE));

            FrameLayout frameLayout1 = new FrameLayout(mContext);
            ViewGroup.MarginLayoutParams frameLayoutParams1 = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, RenewalUtil.convertDpToPx(mContext, 32));
            frameLayoutParams1.bottomMargin = RenewalUtil.convertDpToPx(mContext, 11);
            frameLayout1.setLayoutParams(frameLayoutParams1);
            frameLayout1.setBackgroundColor(ContextCompat.getColor(mContext, R.color.COL_BTN_BASE));

            // The header text comes from the map keyed by this exact position. A header added with
            // a null title shows empty text.
            TextView textView = makeTextView(this.headerRowSectionTitleList.get(position), 14, ContextCompat.getColor(mContext, R.color.COL_TEXT_BTN));
            textView.setPadding(RenewalUtil.convertDpToPx(mContext, 8), 0, 0, 0);
            frameLayout1.addView(textView);

            linearLayout1.addView(frameLayout1);
            holder.baseGroup.addView(linearLayout1);

        } else if (this.getItemViewType(position) == SYNOPSIS_SECTION) {

            holder.baseGroup.removeAllViews();

            // Draws the bordered background and 8dp vertical padding before the content is added.
            this.setRowBaseHolder(holder);

            LinearLayout linearLayout1 = new LinearLayout(mContext);
            ViewGroup.MarginLayoutParams flinearLayoutParams1 = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            flinearLayoutParams1.bottomMargin = RenewalUtil.convertDpToPx(mContext, 12);
            linearLayout1.setLayoutParams(flinearLayoutParams1);

            LinearLayout linearLayout11 = new LinearLayout(mContext);
            linearLayout11.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            linearLayout11.setOrientation(LinearLayout.VERTICAL);

            // The key visual is a fixed 108 by 156dp network image loaded through the shared
            // ImageLoader. The synopsis text goes in a second column beside it, because
            // linearLayout1 keeps LinearLayout's default horizontal orientation.
            NetworkImageView mBannerImageView = new NetworkImageView(mContext);
            FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(RenewalUtil.convertDpToPx(mContext, 108), RenewalUtil.convertDpToPx(mContext, 156));
            params1.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
            mBannerImageView.setLayoutParams(params1);
            mBannerImageView.setImageUrl(this.infoKeyVisualUrl, mImageLoader);
            mBannerImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            mBannerImageView.setVisibility(View.VISIBLE);
            linearLayout11.addView(mBannerImageView);

            LinearLayout linearLayout2 = new LinearLayout(mContext);
            linearLayout2.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            linearLayout2.setOrientation(LinearLayout.VERTICAL);

            TextView textView = makeTextView(this.infoSynopsis, 12, ContextCompat.getColor(mContext, R.color.COL_TIMELINE_TEXT_BODY));
            textView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            textView.setPadding(RenewalUtil.convertDpToPx(mContext, 10), 0, 0, RenewalUtil.convertDpToPx(mContext, 6));
            linearLayout2.addView(textView);

            linearLayout1.addView(linearLayout11);
            linearLayout1.addView(linearLayout2);
            holder.baseGroup.addView(linearLayout1);

        } else if (this.getItemViewType(position) == CREDIT1_SECTION) {

            holder.baseGroup.removeAllViews();

            this.setRowBaseHolder(holder);

            // Reads creditInfo1 set by setData. If several credit entries had kind 1, this field
            // holds the last of them, so every CREDIT1 row shows that entry's text.
            TextView textView = makeTextView(this.creditInfo1.getInfo(), 12, ContextCompat.getColor(mContext, R.color.COL_TIMELINE_TEXT_BODY));
            textView.setPadding(0, 0, 0, RenewalUtil.convertDpToPx(mContext, 12));
            holder.baseGroup.addView(textView);

        } else if (this.getItemViewType(position) == CREDIT2_SECTION) {

            holder.baseGroup.removeAllViews();

            this.setRowBaseHolder(holder);

            TextView textView = makeTextView(this.creditInfo2.getInfo(), 12, ContextCompat.getColor(mContext, R.color.COL_TIMELINE_TEXT_BODY));
            textView.setPadding(0, 0, 0, RenewalUtil.convertDpToPx(mContext, 12));
            holder.baseGroup.addView(textView);

        } else if (this.getItemViewType(position) == IMAGE_CREDIT1_SECTION) {

            holder.baseGroup.removeAllViews();

            // Converts the adapter position into a resource index. Example: if the group's header
            // is at 5, the start position is 6, so position 8 gives index 2.
            int creditImagePosition = position - this.imageCreditInfo1StartPosition;

            // The last resource in the group gets a border on both top and bottom. Earlier rows
            // get only the top line, and the next row's top line closes them off, because these
            // rows touch with no margin. With three resources, indexes 0 and 1 are open at the
            // bottom and index 2 is closed.
            if (creditImagePosition == this.imageCreditInfo1.getResource_list().length - 1) {
                this.setRowBaseHolder(holder);

            } else {
                this.setRowBaseHolder(holder, true, false);

            }

            // Each row shows the resource's image, label and description through
            // makeCreditImageRow.
            LinearLayout linearLayout1 = this.makeCreditImageRow(this.imageCreditInfo1.getResource_list()[creditImagePosition].getImage_url(), this.imageCreditInfo1.getResource_list()[creditImagePosition].getLabel(), this.imageCreditInfo1.getResource_list()[creditImagePosition].getDescription());

            holder.baseGroup.addView(linearLayout1);

            // The holder's params were created as MarginLayoutParams for this view type, which is
            // what makes the cast valid. Setting the margin both ways is needed: a recycled holder
            // that was last in its group would otherwise keep its 12dp gap in the middle of a
            // group.
            if (creditImagePosition == this.imageCreditInfo1.getResource_list().length - 1) {
                ViewGroup.MarginLayoutParams flinearLayoutParams1 = (ViewGroup.MarginLayoutParams) holder.baseGroup.getLayoutParams();
                flinearLayoutParams1.bottomMargin = RenewalUtil.convertDpToPx(mContext, 12);
                holder.baseGroup.setLayoutParams(flinearLayoutParams1);
            } else {
                ViewGroup.MarginLayoutParams flinearLayoutParams1 = (ViewGroup.MarginLayoutParams) holder.baseGroup.getLayoutParams();
                flinearLayoutParams1.bottomMargin = 0;
                holder.baseGroup.setLayoutParams(flinearLayoutParams1);
            }

        } else if (this.getItemViewType(position) == IMAGE_CREDIT2_SECTION) {

            holder.baseGroup.removeAllViews();

            // Same steps as the kind 1 image credits, but using the kind 2 entry and its own start
            // position.
            int creditImagePosition = position - this.imageCreditInfo2StartPosition;

            if (creditImagePosition == this.imageCreditInfo2.getResource_list().length - 1) {
                this.setRowBaseHolder(holder);

            } else {
                this.setRowBaseHolder(holder, true, false);

            }
            LinearLayout linearLayout1 = this.makeCreditImageRow(this.imageCreditInfo2.getResource_list()[creditImagePosition].getImage_url(), this.imageCreditInfo2.getResource_list()[creditImagePosition].getLabel(), this.imageCreditInfo2.getResource_list()[creditImagePosition].getDescription());

            holder.baseGroup.addView(linearLayout1);

            if (creditImagePosition == this.imageCreditInfo2.getResource_list().length - 1) {
                ViewGroup.MarginLayoutParams flinearLayoutParams1 = (ViewGroup.MarginLayoutParams) holder.baseGroup.getLayoutParams();
                flinearLayoutParams1.bottomMargin = RenewalUtil.convertDpToPx(mContext, 12);
                holder.baseGroup.setLayoutParams(flinearLayoutParams1);

            } else {
                ViewGroup.MarginLayoutParams flinearLayoutParams1 = (ViewGroup.MarginLayoutParams) holder.baseGroup.getLayoutParams();
                flinearLayoutParams1.bottomMargin = 0;
                holder.baseGroup.setLayoutParams(flinearLayoutParams1);
            }

        } else if (this.getItemViewType(position) == COPYRIGHT_SECTION) {

            holder.baseGroup.removeAllViews();

            TextView textView = makeTextView(this.infoCopyRight, 14, ContextCompat.getColor(mContext, R.color.COL_TIMELINE_TEXT_BODY));
            holder.baseGroup.addView(textView);

        }
    }

    // Row共通ViewHolder変更
    private void setRowBaseHolder(ViewHolder holder) {
        // Shorthand that draws both the top and bottom border lines.
        this.setRowBaseHolder(holder, true, true);
    }

    // Row共通ViewHolder変更
    private void setRowBaseHolder(ViewHolder holder, boolean isTop, boolean isBottom) {

        // Builds a 1dp stroke in the divider colour over the base background colour. It wraps that
        // in a LayerDrawable so the layer can be pushed past the view's edges.
        GradientDrawable border = new GradientDrawable();

        int pxValue = RenewalUtil.convertDpToPx(mContext, 1);
        border.setStroke(pxValue, ContextCompat.getColor(mContext, R.color.COL_DEVIDER));
        border.setColor(ContextCompat.getColor(mContext, R.color.COL_HMENU_BASE)); // 背景色

        // 作成する枠線のサイズに合わせて負の値でオフセットをします。
        LayerDrawable backLayer = new LayerDrawable(new Drawable[]{border});
        // A negative inset moves that side's stroke outside the view bounds, where it is not
        // drawn. Left and right are always pushed out, so only horizontal lines show. Top and
        // bottom are pushed out when their flag is false.
        if (isTop && isBottom) {
            backLayer.setLayerInset(0, -pxValue, 0, -pxValue, 0);

        } else if (!isTop && isBottom) {
            backLayer.setLayerInset(0, -pxValue, -pxValue, -pxValue, 0);

        } else if (isTop && !isBottom) {
            backLayer.setLayerInset(0, -pxValue, 0, -pxValue, -pxValue);

        } else {
            backLayer.setLayerInset(0, -pxValue, -pxValue, -pxValue, -pxValue);

        }

        // The padding is re-applied on every call, so the 8dp top and bottom spacing holds
        // whichever section last used a recycled holder.
        holder.baseGroup.setPadding(0, RenewalUtil.convertDpToPx(mContext, 8), 0, RenewalUtil.convertDpToPx(mContext, 8));
        holder.baseGroup.setBackgroundDrawable(backLayer);
    }

    // クレジットイメージ情報向けのViewを作成
    private LinearLayout makeCreditImageRow(String imgUrl, String title, String copyRight) {

        LinearLayout linearLayout1 = new LinearLayout(mContext);
        linearLayout1.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout linearLayout11 = new LinearLayout(mContext);
        linearLayout11.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        linearLayout11.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout11.setOrientation(LinearLayout.VERTICAL);

        NetworkImageView mBannerImageView = new NetworkImageView(mContext);
        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(RenewalUtil.convertDpToPx(mContext, 48), RenewalUtil.convertDpToPx(mContext, 48));
        params1.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        mBannerImageView.setLayoutParams(params1);
        // Loading goes through the shared ImageLoader passed to the constructor, and the request
        // is tied to this new view.
        mBannerImageView.setImageUrl(imgUrl, mImageLoader);
        mBannerImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mBannerImageView.setVisibility(View.VISIBLE);
        linearLayout11.addView(mBannerImageView);

        LinearLayout linearLayout2 = new LinearLayout(mContext);
        linearLayout2.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayout2.setOrientation(LinearLayout.VERTICAL);

        TextView af_titletTextView = makeTextView(title, 12, ContextCompat.getColor(mContext, R.color.COL_TIMELINE_TEXT_BODY));
        af_titletTextView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        af_titletTextView.setPadding(RenewalUtil.convertDpToPx(mContext, 8), 0, 0, RenewalUtil.convertDpToPx(mContext, 6));
        linearLayout2.addView(af_titletTextView);

        TextView af_copyTextView = makeTextView(copyRight, 12, ContextCompat.getColor(mContext, R.color.COL_TIMELINE_TEXT_BODY));
        af_copyTextView.setPadding(RenewalUtil.convertDpToPx(mContext, 8), 0, 0, RenewalUtil.convertDpToPx(mContext, 12));
        linearLayout2.addView(af_copyTextView);

        linearLayout1.addView(linearLayout11);
        linearLayout1.addView(linearLayout2);

        return linearLayout1;
    }

    // 共通テキストビュー生成
    private TextView makeTextView(String pContentText, int pFontSize, int pFontColor) {

        // Every text in the list comes from here. The gravity is left and vertically centred, so
        // text sits in the middle of fixed-height rows such as the 30dp title and the 32dp header
        // band.
        TextView textView = new TextView(mContext);
        textView.setText(pContentText);
        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        // The int overload of setTextSize treats the value as scaled pixels, so the 12 and 14
        // passed by callers follow the user's font scale.
        textView.setTextSize(pFontSize);
        textView.setTextColor(pFontColor);
        textView.setTypeface(Typeface.DEFAULT);

        return textView;
    }

    // 必ず実装
    // Total Item
    @Override
    public int getItemCount() {

        // Before the first setData call the list is null, so the list reports zero rows and
        // nothing is bound.
        if (rowSectionTypeList != null) {

            Timber.d("getItemCount start rowSectionTypeList.size() :: " + rowSectionTypeList.size());

            return rowSectionTypeList.size();
        }

        return 0;
    }

    // データ保持
    public void setData(String paramInfoTitle, String paramInfoSynopsis, String paramInfoKeyVisualUrl, credit_info[] paramCreditInfo, image_credit_info[] paramImageCreditInfo, String paramInfoCopyRight) {

        Timber.d("setData start :: ");

        // Existing collections are cleared rather than replaced, so a second call does not keep
        // rows from the first.
        if (rowSectionTypeList == null) {
            rowSectionTypeList = new ArrayList<Integer>(0);
        } else {
            rowSectionTypeList.clear();
        }

        if (headerRowSectionTitleList == null) {
            headerRowSectionTitleList = new HashMap<>(0);
        } else {
            headerRowSectionTitleList.clear();
        }

        // Both start positions go back to zero so a missing image-credit kind leaves no position
        // from earlier data.
        this.imageCreditInfo1StartPosition = 0;
        this.imageCreditInfo2StartPosition = 0;

        if (paramInfoTitle != null && paramInfoTitle.length() > 0) {
            rowSectionTypeList.add(new Integer(TITLE_SECTION));
        }

        // Either a synopsis or a key-visual URL is enough to add the fixed-title header and the
        // synopsis row, so one may be shown without the other.
        if ((paramInfoSynopsis != null && paramInfoSynopsis.length() > 0) || (paramInfoKeyVisualUrl != null && paramInfoKeyVisualUrl.length() > 0)) {
            // The key is the current size, which is the index the header is about to take.
            headerRowSectionTitleList.put(rowSectionTypeList.size(), "紹介文");
            rowSectionTypeList.add(new Integer(HEADER_SECTION));
            rowSectionTypeList.add(new Integer(SYNOPSIS_SECTION));
        }

        // An entry counts when it has a non-empty title or non-empty info. An entry with a kind
        // other than 1 or 2 adds nothing.
        if (paramCreditInfo != null) {
            for (int i = 0; i < paramCreditInfo.length; i++) {
                // クレジット１
                if ((paramCreditInfo[i].getTitle() != null && paramCreditInfo[i].getTitle().length() > 0) || (paramCreditInfo[i].getInfo() != null && paramCreditInfo[i].getInfo().length() > 0)) {

                    if (paramCreditInfo[i].getKind() == 1) {
                        headerRowSectionTitleList.put(rowSectionTypeList.size(), paramCreditInfo[i].getTitle());
                        rowSectionTypeList.add(new Integer(HEADER_SECTION));
                        rowSectionTypeList.add(new Integer(CREDIT1_SECTION));
                        // The field is overwritten by each matching entry, so bind shows the last
                        // kind 1 entry.
                        this.creditInfo1 = paramCreditInfo[i];
                    }
                    // クレジット２
                    else if (paramCreditInfo[i].getKind() == 2) {
                        headerRowSectionTitleList.put(rowSectionTypeList.size(), paramCreditInfo[i].getTitle());
                        rowSectionTypeList.add(new Integer(HEADER_SECTION));
                        rowSectionTypeList.add(new Integer(CREDIT2_SECTION));
                        this.creditInfo2 = paramCreditInfo[i];
                    }
                }
            }
        }

        // An image-credit entry counts when it has a title or resources. With a title and no
        // resources it adds only a header.
        if (paramImageCreditInfo != null) {
            for (int i = 0; i < paramImageCreditInfo.length; i++) {
                // イメージクレジット１
                if ((paramImageCreditInfo[i].getTitle() != null && paramImageCreditInfo[i].getTitle().length() > 0) || (paramImageCreditInfo[i].getResource_list() != null && paramImageCreditInfo[i].getResource_list().length > 0)) {

                    if (paramImageCreditInfo[i].getKind() == 1) {
                        headerRowSectionTitleList.put(rowSectionTypeList.size(), paramImageCreditInfo[i].getTitle());
                        rowSectionTypeList.add(new Integer(HEADER_SECTION));
                        // Recorded after the header is added, so it points to the first resource
                        // row rather than the header.
                        this.imageCreditInfo1StartPosition = rowSectionTypeList.size();
                        // One row per resource. The null check in the loop condition lets an entry
                        // with only a title skip the rows.
                        for (int j = 0; paramImageCreditInfo[i].getResource_list() != null && j < paramImageCreditInfo[i].getResource_list().length; j++) {
                            rowSectionTypeList.add(new Integer(IMAGE_CREDIT1_SECTION));
                        }
                        // Stored together with its start position. A later kind 1 entry replaces
                        // both values, while rows from the earlier entry stay in the list.
                        this.imageCreditInfo1 = paramImageCreditInfo[i];
                    }
                    // イメージクレジット２
                    else if (paramImageCreditInfo[i].getKind() == 2) {
                        headerRowSectionTitleList.put(rowSectionTypeList.size(), paramImageCreditInfo[i].getTitle());
                        rowSectionTypeList.add(new Integer(HEADER_SECTION));
                        this.imageCreditInfo2StartPosition = rowSectionTypeList.size();
                        for (int j = 0; paramImageCreditInfo[i].getResource_list() != null && j < paramImageCreditInfo[i].getResource_list().length; j++) {
                            rowSectionTypeList.add(new Integer(IMAGE_CREDIT2_SECTION));
                        }
                        this.imageCreditInfo2 = paramImageCreditInfo[i];
                    }
                }
            }
        }


        if (paramInfoCopyRight!= null && paramInfoCopyRight.length() > 0) {
            rowSectionTypeList.add(new Integer(COPYRIGHT_SECTION));
        }

        // The strings are kept even when they added no row; the rows alone decide what is shown.
        this.infoTitle = paramInfoTitle;
        this.infoSynopsis = paramInfoSynopsis;
        this.infoKeyVisualUrl = paramInfoKeyVisualUrl;
        this.infoCopyRight = paramInfoCopyRight;

        Timber.d("setData end rowSectionTypeList.size() :: " + rowSectionTypeList.size());
        Timber.d("setData end headerRowSectionTitleList.size() :: " + headerRowSectionTitleList.size());
    }
}
