package com.brinoren.sfs.tenant.module.renewal.contents.adapter;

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
import com.brinoren.sfs.libapi.bean.response.FCTOfficialFeedListResponseBean;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.app.activity.renewal.GlobalNaviActivity;
import com.brinoren.sfs.tenant.common.ui.customview.CustomImageLoaderView;
import com.brinoren.sfs.tenant.module.base.util.RenewalUtil;
import com.brinoren.sfs.tenant.module.base.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * 公式ニュース一覧. 会員登録バナー行（非会員で画像パスがある場合のみ先頭）と、1件1行の記事行.
 * タップは OnItemClickListener の id で区別する（1:バナー / 2:記事行）. position は行位置で、
 * getOfficialInfo(position) で記事を引く.
 */
public class ContentsMoreNewsListRecyclerAdapter extends RecyclerView.Adapter<ContentsMoreNewsListRecyclerAdapter.ViewHolder> {

    private final int MRB_SECTION = 0;
    private final int DATA_SECTION = 1;

    private int MRB_SECTION_NUM = 0;
    private int DATA_SECTION_NUM = 0;

    public final static int ON_TAP_MRB_SECTION = 1;
    public final static int ON_TAP_DATA_SECTION = 2;

    private ArrayList<Integer> rowSectionTypeList = new ArrayList<>(0);

    private Context mContext = null;
    private ImageLoader mImageLoader = null;

    private List<FCTOfficialFeedListResponseBean.Fanfeed_list_info> dataList = new ArrayList<>(0);

    protected AdapterView.OnItemClickListener listener = null;

    // 会員登録バナー画像
    private String mSubscriptionImagePath = "";

    public ContentsMoreNewsListRecyclerAdapter(Context context) {
        mContext = context;
        mImageLoader = ((TenantApplication) ((GlobalNaviActivity) mContext).getApplication()).getImageLoader();
    }

    @Override
    public int getItemViewType(int position) {
        int rowType = DATA_SECTION;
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
                .inflate(R.layout.list_row_module_contents_news_list, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Timber.d("onBindViewHolder start position :: " + position);

        if (getItemViewType(position) == MRB_SECTION) {
            CustomImageLoaderView imageView = (CustomImageLoaderView) holder.memberGroup.findViewById(R.id.memberRegistrationImage);
            imageView.setImageUrl(mSubscriptionImagePath, mImageLoader);

            // 横幅から左右12dpを除き、16:9
            Display display = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x - (RenewalUtil.convertDpToPx(mContext, 12) * 2);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, (width * 9) / 16);
            params.gravity = Gravity.CENTER;
            imageView.setLayoutParams(params);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(null, holder.memberGroup, holder.getAdapterPosition(), ON_TAP_MRB_SECTION);
                }
            });
            return;
        }

        FCTOfficialFeedListResponseBean.Fanfeed_list_info info = dataList.get(position - MRB_SECTION_NUM);

        holder.dataGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(null, holder.dataGroup, holder.getAdapterPosition(), ON_TAP_DATA_SECTION);
            }
        });

        // 画像のない記事はサムネイル枠を残して行をそろえる
        NetworkImageView thumbnail = (NetworkImageView) holder.dataGroup.findViewById(R.id.contents_news_thumbnail);
        thumbnail.setVisibility(View.VISIBLE);
        if (info.getThumbnails() != null && info.getThumbnails().length > 0) {
            String url = info.getThumbnails()[0].getThumbnail();
            if (url != null && !url.isEmpty()) {
                thumbnail.setDefaultImageResId(R.drawable.default_loading_image_background);
                thumbnail.setErrorImageResId(R.drawable.error_loading_image_background);
            } else {
                thumbnail.setDefaultImageResId(R.drawable.error_loading_image_background);
            }
            thumbnail.setImageUrl(url, mImageLoader);
        } else {
            thumbnail.setVisibility(View.INVISIBLE);
        }
        ((TextView) holder.dataGroup.findViewById(R.id.contents_news_article_title)).setText(info.getArticle_title());
        ((TextView) holder.dataGroup.findViewById(R.id.contents_news_article_date)).setText(StringUtil.convertPrettifyDate(mContext, info.getArticle_date()));
        ((TextView) holder.dataGroup.findViewById(R.id.contents_news_iine_count)).setText(String.valueOf(info.getIine_count()));
        ((TextView) holder.dataGroup.findViewById(R.id.contents_news_comment_count)).setText(String.valueOf(info.getComment_count()));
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
     * 行位置の記事. バナー行や範囲外は null.
     */
    public FCTOfficialFeedListResponseBean.Fanfeed_list_info getOfficialInfo(int position) {
        int index = position - MRB_SECTION_NUM;
        if (index < 0 || index >= dataList.size()) {
            return null;
        }
        return dataList.get(index);
    }

    /**
     * 全行を置き換える（通知は呼び出し側）. 会員か url が空ならバナー行なし.
     */
    public void setData(FCTOfficialFeedListResponseBean.Fanfeed_list_info[] infos, String url, boolean isMember) {
        rowSectionTypeList.clear();
        mSubscriptionImagePath = url;
        if (!isMember && mSubscriptionImagePath != null && mSubscriptionImagePath.length() > 0) {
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
    public void addData(FCTOfficialFeedListResponseBean.Fanfeed_list_info[] infos) {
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
            if (itemView.getId() == R.id.member_registration_row) {
                memberGroup = (ViewGroup) itemView;
            } else {
                dataGroup = (ViewGroup) itemView;
            }
        }
    }
}
