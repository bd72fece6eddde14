/*
 * Shared RecyclerView adapter for lists with an optional banner row at position 0, followed by one
 * row per data item. setData builds rowSectionTypeList, which maps each position to the banner or
 * data type, and stores the counts that getItemCount adds up; addData appends more rows. Binding
 * either sizes and loads the banner image or hands the item to bindData, whose default fills the
 * standard row from the overridable getters. All taps reach one AdapterView.OnItemClickListener,
 * whose id argument tells a banner tap from a data row tap.
 */
package com.brinoren.sfs.tenant.module.webcontents.adapter;

import android.content.Context;
import android.graphics.Point;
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
import com.android.volley.toolbox.NetworkImageView;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.app.activity.renewal.GlobalNaviActivity;
import com.brinoren.sfs.tenant.common.ui.customview.CustomImageLoaderView;
import com.brinoren.sfs.tenant.module.base.util.RenewalUtil;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * 会員登録バナー付き一覧（グッズ・チケット、公式ニュース、VOD・ライブのトップ）の共通部. 会員登録バナー行（画像パスがある場合のみ先頭）と、1件1行のデータ行.
 * タップは OnItemClickListener の id で区別する（1:バナー / 2:データ行、position にサブクラスの getId の値）.
 * データ行のレイアウトと表示が違う一覧は getDataLayout と bindData を置き換える.
 */
public abstract class WebContentsListRecyclerAdapter<T> extends RecyclerView.Adapter<WebContentsListRecyclerAdapter.ViewHolder> {

    /**
     * View types returned by getItemViewType and matched in onCreateViewHolder.
     */
    private final int MRB_SECTION = 0;
    private final int DATA_SECTION = 1;

    /**
     * Row counts: 1 or 0 for the banner, and the data list size. A position minus the banner count
     * gives the data index.
     */
    private int MRB_SECTION_NUM = 0;
    private int DATA_SECTION_NUM = 0;

    public final static int ON_TAP_MRB_SECTION = 1;
    public final static int ON_TAP_DATA_SECTION = 2;

    /**
     * One entry per row in position order, rebuilt by setData and extended by addData.
     */
    private ArrayList<Integer> rowSectionTypeList = new ArrayList<>(0);

    private Context mContext = null;
    private ImageLoader mImageLoader = null;

    private List<T> dataList = new ArrayList<>(0);

    protected AdapterView.OnItemClickListener listener = null;

    // 会員登録バナー画像
    private String mSubscriptionImagePath = "";

    public WebContentsListRecyclerAdapter(Context context) {
        mContext = context;
        // The context must be a GlobalNaviActivity whose application is a TenantApplication;
        // otherwise these casts throw ClassCastException.
        mImageLoader = ((TenantApplication) ((GlobalNaviActivity) mContext).getApplication()).getImageLoader();
    }

    // データ行の各値（タップ時に渡す ID、タイトル、サムネイル、本文、公開開始日）. 既定の bindData が使う
    protected Integer getId(T info) { return null; }
    protected String getTitle(T info) { return null; }
    protected String getThumbnail(T info) { return null; }
    protected String getBodyText(T info) { return null; }
    protected String getPublishStartDate(T info) { return null; }

    /**
     * Subclasses that swap this layout must still supply the view IDs that bindData looks up, or
     * also replace bindData.
     */
    protected int getDataLayout() {
        return R.layout.list_row_module_webcontents_list;
    }

    protected ImageLoader getImageLoader() {
        return mImageLoader;
    }

    @Override
    public int getItemViewType(int position) {
        int rowType = DATA_SECTION;
        // Positions past the list fall back to the data type instead of throwing.
        if (position < rowSectionTypeList.size()) {
            rowType = rowSectionTypeList.get(position);
        }
        return rowType;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == MRB_SECTION) {
            return new ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_row_module_member_registration_banner, parent, false));
        }
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(getDataLayout(), parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        Timber.d("onBindViewHolder start position :: " + position);

        if (getItemViewType(position) == MRB_SECTION) {
            CustomImageLoaderView imageView = (CustomImageLoaderView) holder.memberGroup.findViewById(R.id.memberRegistrationImage);
            imageView.setImageUrl(mSubscriptionImagePath, mImageLoader);

            // 横幅から左右12dpを除き、16:9
            Display display = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            // For example, on a 1080 px wide screen where 12dp is 36 px, the width is 1080 − 72 =
            // 1008 and the height is 1008 × 9 / 16 = 567.
            int width = size.x - (RenewalUtil.convertDpToPx(mContext, 12) * 2);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, (width * 9) / 16);
            params.gravity = Gravity.CENTER;
            imageView.setLayoutParams(params);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position captured at bind time is passed. The listener must be set
                    // before the first tap, because it is called without a null check.
                    listener.onItemClick(null, holder.memberGroup, position, ON_TAP_MRB_SECTION);
                }
            });
        } else {
            // With a banner, position 3 reads dataList index 2; without one, it reads index 3.
            bindData(holder, dataList.get(position - MRB_SECTION_NUM));
        }
    }

    /**
     * データ行の表示とタップ
     */
    protected void bindData(final ViewHolder holder, final T info) {
        holder.dataGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The item's getId value goes in the position argument and ON_TAP_DATA_SECTION in
                // the id argument, so the listener can tell this tap from a banner tap.
                listener.onItemClick(null, holder.dataGroup, getId(info), ON_TAP_DATA_SECTION);
            }
        });

        ((NetworkImageView) holder.dataGroup.findViewById(R.id.webcontents_thumbnail)).setImageUrl(getThumbnail(info), mImageLoader);
        ((TextView) holder.dataGroup.findViewById(R.id.webcontents_title)).setText(getTitle(info));
        ((TextView) holder.dataGroup.findViewById(R.id.webcontents_body_text)).setText(getBodyText(info));
        ((TextView) holder.dataGroup.findViewById(R.id.webcontents_publish_start_date)).setText(getPublishStartDate(info));
    }

    @Override
    public int getItemCount() {
        return MRB_SECTION_NUM + DATA_SECTION_NUM;
    }

    /**
     * データ行の件数（バナー行を除く）
     */
    public int getDataCount() {
        return DATA_SECTION_NUM;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * 行位置のデータ. バナー行や範囲外は null.
     */
    public T getItem(int position) {
        int index = position - MRB_SECTION_NUM;
        // For example, with a banner, position 0 gives null and position 1 gives the first item.
        return index < 0 || index >= dataList.size() ? null : dataList.get(index);
    }

    /**
     * 全行を置き換える（通知は呼び出し側）. url が空ならバナー行なし.
     */
    public void setData(T[] infos, String url) {
        // Clears the row types and replaces the data list, so nothing from an earlier setData
        // survives. A null url also means no banner row.
        rowSectionTypeList.clear();
        mSubscriptionImagePath = url;
        if (mSubscriptionImagePath != null && mSubscriptionImagePath.length() > 0) {
            rowSectionTypeList.add(MRB_SECTION);
            MRB_SECTION_NUM = 1;
        } else {
            MRB_SECTION_NUM = 0;
        }
        dataList = new ArrayList<>(0);
        addData(infos);
    }

    /**
     * 末尾に追加する
     */
    public void addData(T[] infos) {
        // infos must not be null. The data count is reset from dataList after appending, the
        // banner count stays as setData left it, and notifying is left to the caller.
        for (int i = 0; i < infos.length; i++) {
            dataList.add(infos[i]);
            rowSectionTypeList.add(DATA_SECTION);
        }
        DATA_SECTION_NUM = dataList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewGroup memberGroup;
        public ViewGroup dataGroup;

        public ViewHolder(View itemView) {
            super(itemView);
            // The banner layout's root must carry the member_registration_row ID. Any other root
            // is treated as a data row, so exactly one of the two fields is set.
            if (itemView.getId() == R.id.member_registration_row) {
                memberGroup = (ViewGroup) itemView;
            } else {
                dataGroup = (ViewGroup) itemView;
            }
        }
    }
}
