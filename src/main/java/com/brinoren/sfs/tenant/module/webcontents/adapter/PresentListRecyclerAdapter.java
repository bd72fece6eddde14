/*
 * Feeds a RecyclerView with a list of presents, optionally headed by one banner row whose image
 * comes from a URL. setData rebuilds a parallel list of row types (banner first, then one entry
 * per present), and addData appends more presents, so getItemViewType, getItemCount and
 * onBindViewHolder all read the same counts. Data rows map back to presents by subtracting the
 * banner count from the adapter position. Taps on either row kind are reported through one
 * AdapterView.OnItemClickListener, and its id argument tells a banner tap from a present tap.
 */
package com.brinoren.sfs.tenant.module.webcontents.adapter;

import android.app.Activity;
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
import com.brinoren.sfs.libapi.bean.response.renewal.GetPresentListResponseBean;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.app.activity.renewal.GlobalNaviActivity;
import com.brinoren.sfs.tenant.common.ui.customview.CustomImageLoaderView;
import com.brinoren.sfs.tenant.module.base.util.RenewalUtil;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class PresentListRecyclerAdapter extends RecyclerView.Adapter<PresentListRecyclerAdapter.ViewHolder> {

    /**
     * View type codes stored in rowSectionTypeList and returned by getItemViewType.
     */
    private final int MRB_SECTION = 0;
    private final int DATA_SECTION = 1;

    /**
     * The banner count is 0 or 1 and the data count equals presentInfoList.size(); their sum is
     * the adapter's item count.
     */
    private int MRB_SECTION_NUM = 0;
    private int DATA_SECTION_NUM = 0;

    /**
     * Passed as the id argument of onItemClick so a listener can tell which row kind was tapped.
     */
    public final static int ON_TAP_MRB_SECTION = 1;
    public final static int ON_TAP_DATA_SECTION = 2;

    /**
     * One view type per adapter position, in display order; setData builds it and addData extends
     * it.
     */
    private ArrayList<Integer> rowSectionTypeList = null;

    private Context mContext = null;
    private ImageLoader mImageLoader = null;

    private List<GetPresentListResponseBean.present_info> presentInfoList = new ArrayList<>(0);

    protected AdapterView.OnItemClickListener listener = null;

    // Passport用会員登録
    private String mSubscriptionImagePath = "";

    /**
     * The context must be a GlobalNaviActivity, since it is cast to one to reach the application's
     * shared ImageLoader.
     */
    public PresentListRecyclerAdapter(Context context) {
        mContext = context;
        Activity activity = (GlobalNaviActivity)mContext;
        mImageLoader = ((TenantApplication)activity.getApplication()).getImageLoader();
    }

    @Override
    public int getItemViewType(int position) {
        Timber.d("getItemViewType start position :: "+position);
        int rowType = DATA_SECTION;

        // Any failed lookup, such as a null list before setData or a position past its end, falls
        // back to a data row.
        try{
            rowType = rowSectionTypeList.get(position);
        }catch(Exception e){
        }

        return rowType;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        Timber.d("onCreateViewHolder start viewType :: "+viewType);

        if(viewType == MRB_SECTION) {
            View vi = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_row_module_member_registration_banner, parent, false);
            return new ViewHolder(vi);

        }else if(viewType == DATA_SECTION) {
            View vi = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_row_module_webcontents_list, parent, false);
            return new ViewHolder(vi);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        Timber.d("onBindViewHolder start position :: "+position);

        if(getItemViewType(position) == MRB_SECTION){    // Passport用会員登録

            CustomImageLoaderView customImageLoaderView = (CustomImageLoaderView) holder.memberGroup.findViewById(R.id.memberRegistrationImage);
            customImageLoaderView.setImageUrl(mSubscriptionImagePath, mImageLoader);

            // window width
            WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            Display defaultDisplay = windowManager.getDefaultDisplay();
            Point sizePoint = new Point();
            defaultDisplay.getSize(sizePoint);
            // The banner width is the screen width less a 12dp margin on each side. For example,
            // on a 1080px screen where 12dp converts to 36px, the width is 1080 - 72 = 1008px, and
            // the 16:9 height below is 1008 * 9 / 16 = 567px.
            int width = (sizePoint.x - (RenewalUtil.convertDpToPx(mContext, 12) * 2));

            // height(width:height = 16:9)
            int height = ((width * 9) / 16);

            // LayoutParams
            FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(width, height);
            // 中央寄せ
            layout.gravity = Gravity.CENTER;
            // set
            customImageLoaderView.setLayoutParams(layout);

            // onClick
            customImageLoaderView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // For the banner, the adapter position goes in the position argument.
                    listener.onItemClick(null, holder.memberGroup, position, ON_TAP_MRB_SECTION);
                }
            });

        }else if(getItemViewType(position) == DATA_SECTION) {
            // When the banner is shown it occupies position 0, so with one banner, position 3
            // reads presentInfoList index 2.
            final GetPresentListResponseBean.present_info presentInfo = presentInfoList.get(position - MRB_SECTION_NUM);
            Timber.d("onBindViewHolder position ::"+position+" presentInfo :: "+presentInfo);
            Timber.d("onBindViewHolder position ::"+position+" presentInfo.getPresent_id() :: "+presentInfo.getPresent_id());
            Timber.d("onBindViewHolder position ::"+position+" presentInfo.getThumbnail() :: "+presentInfo.getThumbnail());
            Timber.d("onBindViewHolder position ::"+position+" presentInfo.getPresent_title() :: "+presentInfo.getPresent_title());

            // onClickListener
            holder.dataGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Here the position argument carries the present id rather than the adapter
                    // position, so listeners must read it as an id.
                    listener.onItemClick(null, holder.dataGroup, presentInfo.getPresent_id(), ON_TAP_DATA_SECTION);
                }
            });

            NetworkImageView webcontentsThumbnail = (NetworkImageView) holder.dataGroup.findViewById(R.id.webcontents_thumbnail);
            webcontentsThumbnail.setImageUrl(presentInfo.getThumbnail(), mImageLoader);

            TextView webcontentsTitle = (TextView) holder.dataGroup.findViewById(R.id.webcontents_title);
            webcontentsTitle.setText(presentInfo.getPresent_title());

            TextView webcontentsBodyText = (TextView) holder.dataGroup.findViewById(R.id.webcontents_body_text);
            webcontentsBodyText.setText(presentInfo.getBody_text());

            TextView webcontentsPublishStartDate = (TextView) holder.dataGroup.findViewById(R.id.webcontents_publish_start_date);
            webcontentsPublishStartDate.setText(presentInfo.getPublish_start_date());
        }
    }

    @Override
    public int getItemCount() {
        Timber.d("getItemCount start MRB_SECTION_NUM :: "+MRB_SECTION_NUM+" DATA_SECTION_NUM :: "+DATA_SECTION_NUM);
        return (MRB_SECTION_NUM+DATA_SECTION_NUM);
    }

    public int getDataCount(){
        return DATA_SECTION_NUM;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces all rows. An empty url hides the banner, and any other value shows it with that
     * image; url must not be null, since its length is read. Row changes reach the screen only
     * once the RecyclerView is notified, which this method does not do.
     */
    public void setData(GetPresentListResponseBean.present_info[] presentInfo, String url) {
        Timber.d("setData start :: ");

        if(rowSectionTypeList == null){
            rowSectionTypeList = new ArrayList<>(0);
        }else{
            rowSectionTypeList.clear();
        }

        // Passport用会員登録URLパス
        mSubscriptionImagePath = url;

        if(mSubscriptionImagePath.length() > 0) {
            // Passport用会員登録
            rowSectionTypeList.add(MRB_SECTION);
            MRB_SECTION_NUM = 1;

        }else{
            MRB_SECTION_NUM = 0;
        }

        // データ表示項目の設定
        presentInfoList = new ArrayList<>(0);
        addData(presentInfo);

        Timber.d("setData end rowSectionTypeList.size() :: "+rowSectionTypeList.size());
    }

    /**
     * Appends presents after the existing rows and recounts the data rows from the whole list.
     * rowSectionTypeList must already exist, so setData has to run first. A zero-length array
     * leaves the rows unchanged.
     */
    public void addData(GetPresentListResponseBean.present_info[] presentInfo) {
        for(int i = 0; i < presentInfo.length; i++) {
            presentInfoList.add(presentInfo[i]);
            rowSectionTypeList.add(DATA_SECTION);
        }

        DATA_SECTION_NUM = presentInfoList.size();
    }

    /**
     * Sets only the field that matches the inflated root's id; the other stays null, so each row
     * kind reads only its own field.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewGroup memberGroup;
        public ViewGroup dataGroup;

        public ViewHolder(View itemView) {
            super(itemView);

            if(itemView.getId() == R.id.member_registration_row) {
                memberGroup = (ViewGroup)itemView;

            }else if(itemView.getId() == R.id.webcontents_list_row) {
                dataGroup = (ViewGroup)itemView;
            }
        }
    }
}
