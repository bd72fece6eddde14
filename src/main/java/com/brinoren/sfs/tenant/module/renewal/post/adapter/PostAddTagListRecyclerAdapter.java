/*
 * Shows a tag picker as one list with up to four kinds of row: an optional header and row for the
 * tag word the user typed, then a header for the existing tags and one row per tag. setData
 * rebuilds rowSectionTypeList, which holds one section type per row and drives both getItemCount
 * and getItemViewType, and it resets the per-section counts. addData appends tags to
 * hashTagInfoList and one TAG_LIST_DATA_SECTION entry per tag to the type list. onBindViewHolder
 * subtracts the counts of the sections above a row to get its index within its own section, then
 * reports taps to the listener with the section type as the id. setData has to run before addData,
 * because rowSectionTypeList only exists once setData has created it.
 */
package com.brinoren.sfs.tenant.module.renewal.post.adapter;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinoren.sfs.libapi.bean.renewal.data.hash_tag_info;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.module.base.util.RenewalUtil;

import java.util.ArrayList;
import java.util.List;

public class PostAddTagListRecyclerAdapter  extends RecyclerView.Adapter<PostAddTagListRecyclerAdapter.ViewHolder>{


    //セクションの種類
    private final int NEW_TAG_HEADER_SECTION = 0;
    /**
     * These values are stored in rowSectionTypeList and returned as view types, so RecyclerView
     * keeps a separate pool of recycled holders for each kind of row.
     */
    private final int NEW_TAG_DATA_SECTION = 1;
    private final int TAG_LIST_HEADER_SECTION = 2;
    private final int TAG_LIST_DATA_SECTION = 3;


    //各セクションの数
    private int NEW_TAG_HEADER_SECTION_NUM = 0;
    /**
     * These counts are the number of rows in each section, each either 0 or 1 except the data
     * count, and they are subtracted from an adapter position to find the index within a section.
     */
    private int NEW_TAG_DATA_SECTION_NUM = 0;
    private int TAG_LIST_HEADER_SECTION_NUM = 0;
    private int TAG_LIST_DATA_SECTION_NUM = 0;

    //各行のセクション種類
    private ArrayList<Integer> rowSectionTypeList = null;
    //コンテキスト
    private Context mContext = null;

    private List<hash_tag_info> hashTagInfoList = null;


    public PostAddTagListRecyclerAdapter(Context con) {
        super();
        mContext = con;
        hashTagInfoList = new ArrayList<>();

    }

    /**
     * 行のセクション種類の取得
     * 取得できない場合はタグリストデータセクションとする
     * @param position  行番号
     *
     */
    @Override
    public int getItemViewType(final int position) {
        try {
            // Before the first setData the list is null, so the call throws and falls through,
            // just as an out-of-range position does.
            return rowSectionTypeList.get(position);
        } catch (Exception e) {
            //
        }
        return TAG_LIST_DATA_SECTION;
    }


    /**
     * ViewHolder の作成
     * @param parent    呼び出し元のViewGroup
     * @param viewType  呼び出し元のViewのタイプ
     *
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the values 0 to 3 are ever put into rowSectionTypeList, so the final null branch is
        // reached only for a type this adapter never produces.
        if (viewType == NEW_TAG_HEADER_SECTION) {
            //新規タグ追加セクションヘッダの場合

            ViewHolder holder = new ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_row_module_webcontents_base_list, parent, false));



            ViewGroup.MarginLayoutParams mlp = new ViewGroup.MarginLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            // Header rows get zero margins and 12dp horizontal and 4dp vertical padding, so the
            // header text sits inside a full-width band.
            mlp.setMargins(0, 0, 0, 0);
            holder.viewGroup.setLayoutParams(mlp);
            holder.viewGroup.setPadding(
                    RenewalUtil.convertDpToPx(mContext, 12),
                    RenewalUtil.convertDpToPx(mContext, 4),
                    RenewalUtil.convertDpToPx(mContext, 12),
                    RenewalUtil.convertDpToPx(mContext, 4)
            );

            return holder;
        } else if (viewType == NEW_TAG_DATA_SECTION) {
            //新規タグ追加セクションの場合
            return new ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_row_module_post_registered_tag_item, parent, false));

        } else  if (viewType == TAG_LIST_HEADER_SECTION) {
            //登録済みタグリストヘッダセクションの場合

            ViewHolder holder = new ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_row_module_webcontents_base_list, parent, false));



            ViewGroup.MarginLayoutParams mlp = new ViewGroup.MarginLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            mlp.setMargins(0, 0, 0, 0);
            holder.viewGroup.setLayoutParams(mlp);
            holder.viewGroup.setPadding(
                    RenewalUtil.convertDpToPx(mContext, 12),
                    RenewalUtil.convertDpToPx(mContext, 4),
                    RenewalUtil.convertDpToPx(mContext, 12),
                    RenewalUtil.convertDpToPx(mContext, 4)
            );

            return holder;
        } else if (viewType == TAG_LIST_DATA_SECTION) {
            //登録済みタグリストセクションの場合

            return new ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_row_module_post_registered_tag_item, parent, false));
        } else {
            return null;
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        if (getItemViewType(position) == NEW_TAG_HEADER_SECTION) {
            holder.viewGroup.removeAllViews();
            holder.viewGroup.setBackgroundColor(ContextCompat.getColor(mContext, R.color.COL_SUB_BASE));
            // The header container is emptied first because a recycled holder still holds the
            // TextView from its previous bind, and a new one is added on each bind.
            holder.viewGroup.addView(makeHeaderText(mContext.getString(R.string.post_add_tag_section_new_add_tag_text)));

        }
        else if (getItemViewType(position) == NEW_TAG_DATA_SECTION) {

            // The new-tag row has no hash_tag_info, so makeDataCell hides the count area and shows
            // the typed word instead.
            makeDataCell(holder, null, mInputTagWord);
            holder.viewGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is captured at bind time. With a header above the row, position
                    // 1 minus 1 gives index 0, and the id 1 matches ON_TAP_NEW_TAG_DATA_SECTION.
                    // The listener must be set before a row is tapped, because it is called
                    // without a null check.
                    listener.onItemClick(null, holder.viewGroup, position - (NEW_TAG_HEADER_SECTION_NUM), NEW_TAG_DATA_SECTION);
                }
            });
        }
        else if (getItemViewType(position) == TAG_LIST_HEADER_SECTION) {
            holder.viewGroup.removeAllViews();
            holder.viewGroup.setBackgroundColor(ContextCompat.getColor(mContext, R.color.COL_SUB_BASE));
            holder.viewGroup.addView(makeHeaderText(mContext.getString(R.string.post_add_tag_section_tag_list_text)));

        } else if (getItemViewType(position) == TAG_LIST_DATA_SECTION) {

            // This removes the rows above the tag list. With a typed word and two tags the rows
            // are [0,1,2,3,3], so position 4 gives 4-1-1-1 = 1, the second tag. Without a typed
            // word the rows are [2,3,3], so position 1 gives 1-0-0-1 = 0.
            makeDataCell(holder, hashTagInfoList.get(position - NEW_TAG_HEADER_SECTION_NUM - NEW_TAG_DATA_SECTION_NUM - TAG_LIST_HEADER_SECTION_NUM), "");
            holder.viewGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The index passed here is the one getTagListData expects, and the id 3 equals
                    // ON_TAP_TAG_LIST_DATA_SECTION.
                    listener.onItemClick(null, holder.viewGroup, position - NEW_TAG_HEADER_SECTION_NUM - NEW_TAG_DATA_SECTION_NUM - TAG_LIST_HEADER_SECTION_NUM, TAG_LIST_DATA_SECTION);
                }
            });

        }
    }

    private TextView makeHeaderText(String headerText) {
        TextView headerTxt = new TextView(mContext);
        headerTxt.setText(headerText);
        headerTxt.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        headerTxt.setTextSize(12f);
        headerTxt.setTextColor(ContextCompat.getColor(mContext, R.color.COL_TIMELINE_TEXT_TITLE));
        return headerTxt;
    }

    private void makeDataCell(final ViewHolder holder, final hash_tag_info hashTagInfo, final String tagNm) {
        // 枠線を引く
        GradientDrawable aboveShape = new GradientDrawable();
        int lineWidth = RenewalUtil.convertDpToPx(mContext, 1);
        aboveShape.setStroke(lineWidth, ContextCompat.getColor(mContext, R.color.COL_LINE));
        aboveShape.setColor(ContextCompat.getColor(mContext, R.color.COL_HMENU_BASE));

        // The layer is pushed out by one line width on the left, top and right, so those stroke
        // edges fall outside the view's bounds and only the bottom border stays visible as a
        // divider.
        LayerDrawable createLayerDrawable = new LayerDrawable(new Drawable[]{aboveShape});
        // inset
        createLayerDrawable.setLayerInset(0, -lineWidth, -lineWidth, -lineWidth,  0);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            // jelly bean(API 16) 以上の場合
            holder.viewGroup.setBackground(createLayerDrawable);
        } else {
            holder.viewGroup.setBackgroundDrawable(createLayerDrawable);
        }

        // Rows for existing tags give the count area a fixed 70dp width and a 12dp right margin.
        // The new-tag row, with a null hashTagInfo, hides it with GONE so it takes no space.
        if (hashTagInfo != null) {
            RelativeLayout commentCountLayout = (RelativeLayout) holder.viewGroup.findViewById(R.id.post_add_tag_list_item_comment_layout);
            ViewGroup.MarginLayoutParams commentMlp = (ViewGroup.MarginLayoutParams)commentCountLayout.getLayoutParams();
            commentMlp.width = RenewalUtil.convertDpToPx(mContext, 70);
            commentMlp.rightMargin = RenewalUtil.convertDpToPx(mContext, 12);
            commentCountLayout.setLayoutParams(commentMlp);

        } else {
            holder.viewGroup.findViewById(R.id.post_add_tag_list_item_comment_layout).setVisibility(View.GONE);
        }


        //タグの装飾を行う
        LinearLayout tagItemLayout = (LinearLayout) holder.viewGroup.findViewById(R.id.postfeed_tag_item_layout);

        GradientDrawable gradientDrawable = new GradientDrawable();

        gradientDrawable.setCornerRadius(RenewalUtil.convertDpToPx(mContext, 12));
        gradientDrawable.setColor(ContextCompat.getColor(mContext, R.color.COL_TAG_BASE));
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            // jelly bean(API 16) 以上の場合
            tagItemLayout.setBackground(gradientDrawable);
        } else {
            tagItemLayout.setBackgroundDrawable(gradientDrawable);
        }
        ViewGroup.MarginLayoutParams tagMlp = (ViewGroup.MarginLayoutParams)tagItemLayout.getLayoutParams();
        tagMlp.height = RenewalUtil.convertDpToPx(mContext, 24);
        tagMlp.leftMargin = RenewalUtil.convertDpToPx(mContext, 12);
        tagMlp.topMargin = RenewalUtil.convertDpToPx(mContext, 12);

        tagItemLayout.setLayoutParams(tagMlp);

        //タグ.リストのレイアウトを調整する

        View tagListFrameLayout = (View)tagItemLayout.getParent();
        // The FrameLayout that holds the tag chip is fixed at full width and 48dp high. That is
        // the chip's 12dp top margin plus its 24dp height plus the space left below.
        FrameLayout.LayoutParams tagListLp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                RenewalUtil.convertDpToPx(mContext, 48)
        );

        tagListFrameLayout.setLayoutParams(tagListLp);

        //タグテキストを設定する
        TextView tagText = (TextView) holder.viewGroup.findViewById(R.id.postfeed_top_tag_text);

        tagText.setTextSize(11f);
        tagText.setTextColor(ContextCompat.getColor(mContext, R.color.COL_TAG_TEXT));

        if (hashTagInfo != null) {
            tagText.setText(hashTagInfo.getHash_tag_nm());
        } else {
            tagText.setText(tagNm);
        }

        ViewGroup.MarginLayoutParams tagTextMlp = (ViewGroup.MarginLayoutParams)tagText.getLayoutParams();
        // The natural text width is capped at the screen width minus 139dp, which leaves room for
        // the chip margins, the icon and the count area. On a 1080px-wide screen at density 3, the
        // cap is 1080 - 417 = 663px.
        int textWidth = (int) Layout.getDesiredWidth(tagText.getText(), tagText.getPaint());
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        int maxWidth = size.x - RenewalUtil.convertDpToPx(mContext, 139);

        if (textWidth > maxWidth) {
            textWidth = maxWidth;
        }
        tagTextMlp.width = textWidth;
        // The 10dp left margin is converted to pixels, but the 5 on the right is used as raw
        // pixels.
        tagTextMlp.setMargins(RenewalUtil.convertDpToPx(mContext, 10), 0, 5, 0);
        tagText.setLayoutParams(tagTextMlp);
        tagText.setGravity(Gravity.CENTER_VERTICAL);

        //削除アイコンを変更する
        ImageView closeIcon = ((ImageView) holder.viewGroup.findViewById(R.id.postfeed_tag_item_delete_icon));
        // The chip's delete icon is replaced by a plus icon in every row built here and is resized
        // to 23x18dp, with 3dp top and right margins.
        closeIcon.setImageResource(R.drawable.icon_plus_white18_n);
        ViewGroup.MarginLayoutParams closeIconMlp = (ViewGroup.MarginLayoutParams)closeIcon.getLayoutParams();

        closeIconMlp.width = RenewalUtil.convertDpToPx(mContext, 23);
        closeIconMlp.height = RenewalUtil.convertDpToPx(mContext, 18);
        closeIconMlp.topMargin = RenewalUtil.convertDpToPx(mContext, 3);
        closeIconMlp.rightMargin = RenewalUtil.convertDpToPx(mContext, 3);

        closeIcon.setLayoutParams(closeIconMlp);

        closeIcon.setPadding(RenewalUtil.convertDpToPx(mContext, 5),0, 0,0);

        //コメント数を表示する
        if (hashTagInfo != null) {
            TextView commentCount = (TextView) holder.viewGroup.findViewById(R.id.post_add_tag_list_item_comment_count);
            commentCount.setTextColor(ContextCompat.getColor(mContext, R.color.COL_TIMELINE_TEXT_BODY));
            commentCount.setTextSize(14);
            // The number shown is the tag's article count, converted with String.valueOf.
            commentCount.setText(String.valueOf(hashTagInfo.getArticle_count()));
        }
    }

    @Override
    public int getItemCount() {

        if (rowSectionTypeList != null) {
            // The row count is the total of all section rows, headers included, not just the
            // number of tags.
            return rowSectionTypeList.size();
        }
        return 0;

    }

    /**
     * ViewHolder
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewGroup viewGroup;
        public ViewHolder(View itemView) {
            super(itemView);
            viewGroup = (ViewGroup)itemView;
        }
    }

    public int getDataCount() {
        // Returns only the number of tag rows, which addData keeps equal to
        // hashTagInfoList.size().
        return TAG_LIST_DATA_SECTION_NUM;
    }


    /**
     * タップリスナー
     */
    protected AdapterView.OnItemClickListener listener = null;
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener1){
        listener = listener1;
    }

    /**
     * These match NEW_TAG_DATA_SECTION and TAG_LIST_DATA_SECTION, the ids sent to onItemClick, so
     * a listener can tell which kind of row was tapped.
     */
    public static final int ON_TAP_NEW_TAG_DATA_SECTION = 1;
    public static final int ON_TAP_TAG_LIST_DATA_SECTION = 3;

    private String mInputTagWord = "";


    /**
     * inputTagWord must not be null, because its length is read. A new hashTagInfoList replaces
     * the old one, so tags from earlier calls are dropped. Nothing here notifies the RecyclerView,
     * so a refresh call is needed afterwards for the change to show.
     */
    public void setData(hash_tag_info[] hashTagInfos, String inputTagWord) {

        if (rowSectionTypeList == null) {
            rowSectionTypeList = new ArrayList<>();
        } else {
            rowSectionTypeList.clear();
        }

        mInputTagWord = inputTagWord;

        // An empty word gives no new-tag section. The tag-list header is always added, even when
        // hashTagInfos is empty.
        if (mInputTagWord.length() > 0) {
            //タグが入力されている場合

            rowSectionTypeList.add(NEW_TAG_HEADER_SECTION);
            rowSectionTypeList.add(NEW_TAG_DATA_SECTION);

            NEW_TAG_HEADER_SECTION_NUM = 1;
            NEW_TAG_DATA_SECTION_NUM = 1;
        } else {
            NEW_TAG_HEADER_SECTION_NUM = 0;
            NEW_TAG_DATA_SECTION_NUM = 0;
        }

                //全リストインスタンス生成
        hashTagInfoList = new ArrayList<>();

        TAG_LIST_HEADER_SECTION_NUM = 1;
        TAG_LIST_DATA_SECTION_NUM = 0;

        rowSectionTypeList.add(TAG_LIST_HEADER_SECTION);

        addData(hashTagInfos);
    }

    public void addData(hash_tag_info[] hashTagInfos) {
        // The array must not be null. Each tag adds both a data entry and a row type, which keeps
        // the row types and hashTagInfoList in step for the index arithmetic in onBindViewHolder.
        for(int ii = 0; ii < hashTagInfos.length; ii++) {
            hashTagInfoList.add(hashTagInfos[ii]);

            rowSectionTypeList.add(TAG_LIST_DATA_SECTION);
        }

        TAG_LIST_DATA_SECTION_NUM = hashTagInfoList.size();
    }

    public hash_tag_info getTagListData(int row) {
        // row is the section index reported to the listener, not the adapter position, and it
        // throws if it is out of range.
        return hashTagInfoList.get(row);
    }


}
