package com.brinoren.sfs.tenant.module.live.adapter;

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
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.brinoren.sfs.libapi.bean.renewal.data.live;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.common.ui.customview.CustomImageLoaderView;
import com.brinoren.sfs.tenant.module.base.util.RenewalUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView Adapter for the live list with a member registration banner.
 */
public class LiveTopListRecyclerAdapter extends RecyclerView.Adapter<LiveTopListRecyclerAdapter.ViewHolder> {

    /**
     * Sent as the id argument of onItemClick: 1 banner, 2 live row.
     */
    public static final int ON_TAP_MRB_SECTION = 1;
    public static final int ON_TAP_DATA_SECTION = 2;

    private final int MRB_SECTION = 0;
    private final int DATA_SECTION = 1;

    private int MRB_SECTION_NUM = 0;
    private final List<live> liveInfoList = new ArrayList<live>();

    private Context mContext;
    private ImageLoader mImageLoader;
    private AdapterView.OnItemClickListener listener = null;
    private String mSubscriptionImagePath = "";
    private int userMemberLevel;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewGroup group;

        public ViewHolder(View view) {
            super(view);
            group = (ViewGroup) view;
        }
    }

    public LiveTopListRecyclerAdapter(Context context) {
        mContext = context;
        mImageLoader = ((TenantApplication) context.getApplicationContext()).getImageLoader();
    }

    @Override
    public int getItemViewType(int position) {
        return position < MRB_SECTION_NUM ? MRB_SECTION : DATA_SECTION;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == MRB_SECTION ? R.layout.list_row_module_member_registration_banner : R.layout.list_row_module_live_top_list;
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        if (getItemViewType(position) == MRB_SECTION) {
            CustomImageLoaderView mrbImageView = (CustomImageLoaderView) holder.group.findViewById(R.id.memberRegistrationImage);
            mrbImageView.setImageUrl(mSubscriptionImagePath, mImageLoader);

            // 16:9 banner spanning the screen width minus 12dp margins
            WindowManager winMgr = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            Display disp = winMgr.getDefaultDisplay();
            Point p = new Point();
            disp.getSize(p);
            int width = p.x - (RenewalUtil.convertDpToPx(mContext, 12) * 2);
            FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(width, width * 9 / 16);
            fl.gravity = Gravity.CENTER;
            mrbImageView.setLayoutParams(fl);
            mrbImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(null, holder.group, position, ON_TAP_MRB_SECTION);
                }
            });
            holder.group.setBackgroundColor(ContextCompat.getColor(mContext, R.color.COL_HMENU_BASE));
            return;
        }

        live li = liveInfoList.get(position - MRB_SECTION_NUM);

        NetworkImageView iv = (NetworkImageView) holder.group.findViewById(R.id.live_top_list_thumbnail_imageview);
        String imageUrl = li.getThumbnail_url();
        if (imageUrl != null && imageUrl.length() != 0) {
            iv.setImageUrl(imageUrl, mImageLoader);
        }
        ((TextView) holder.group.findViewById(R.id.live_top_list_title_text)).setText(li.getTitle());

        // Delivery text containing "3000/1/1" (no end date) is blanked.
        TextView schedule = (TextView) holder.group.findViewById(R.id.live_top_list_schedule_text);
        String status = li.getDelivery_status_text();
        schedule.setText(status == null || status.contains("3000/1/1") ? "" : status);

        // 会員レベルによって、まだ観ることができない番組であることを示すアイコンを出す
        ImageView nextImage = (ImageView) holder.group.findViewById(R.id.live_top_menu_item_next);
        int viewingType = li.getViewing_type() == -1 ? 0 : li.getViewing_type();
        nextImage.setVisibility(userMemberLevel == 0 && viewingType != 0 ? View.INVISIBLE : View.VISIBLE);

        holder.group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(null, holder.group, position, ON_TAP_DATA_SECTION);
            }
        });
    }

    @Override
    public int getItemCount() {
        return MRB_SECTION_NUM + liveInfoList.size();
    }

    public int getDataCount() {
        return liveInfoList.size();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setUserMemberLebel(int memberLebel) {
        this.userMemberLevel = memberLebel;
    }

    /**
     * Replaces the rows. The banner row is added only for a non-empty image URL.
     */
    public void setData(live[] lives, String mrbUrl) {
        liveInfoList.clear();
        mSubscriptionImagePath = mrbUrl;
        MRB_SECTION_NUM = (mrbUrl != null && mrbUrl.length() > 0) ? 1 : 0;
        addData(lives);
    }

    public void addData(live[] lives) {
        for (live li : lives) {
            liveInfoList.add(li);
        }
    }

    /**
     * Returns null for the banner row or any index out of range.
     */
    public live getLiveInfo(int position) {
        int index = position - MRB_SECTION_NUM;
        if (index < 0 || index >= liveInfoList.size()) {
            return null;
        }
        return liveInfoList.get(index);
    }
}
