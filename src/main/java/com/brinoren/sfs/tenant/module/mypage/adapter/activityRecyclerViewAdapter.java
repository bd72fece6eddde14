/*
 * Feeds a RecyclerView whose first row holds a horizontal list of history content, whose second
 * row is a static title, and whose remaining rows are activity-feed entries. The row index alone
 * decides the view type: 0, 1, or 2 and above, and feed entries are looked up at row minus
 * ACTIVITY_INFO_ROW_START_POSITION. Callers supply the feed with setData or addData, the history
 * with setActivityHistory, and click handlers through the two listener setters. None of these
 * setters refreshes the view, so the adapter must be told separately that its data changed.
 */
package com.brinoren.sfs.tenant.module.mypage.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.brinoren.sfs.libapi.bean.renewal.data.activity_info;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.module.mypage.renewal.customview.HorizontalContentsListView;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class activityRecyclerViewAdapter extends RecyclerView.Adapter<activityRecyclerViewAdapter.ViewHolder> {

    private Context context;

    private LayoutInflater layoutInflater;

    private List<activity_info> activityInfos = new ArrayList<>();

    private ImageLoader imageLoader;

    private OnItemClickListener itemClickListener;

    /**
     * Rows 0 and 1 are the fixed history and title rows, so feed entry n sits at row n + 2.
     */
    public static final int ACTIVITY_INFO_ROW_START_POSITION = 2;

    /**
     * While null, the history row is still present but bound as hidden.
     */
    private List<HorizontalContentsListView.ContentsData> activityHistoryList;

    private View.OnClickListener historySeemoreClickListener;

    /**
     * View-type ids returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int VIEWTYPE_ACTIVITY_HISTORY = 0x01;

    private static final int VIEWTYPE_ACTIVITY_INFO_TITLE = 0x02;

    private static final int VIEWTYPE_ACTIVITY_INFO_ROW = 0x03;

    public activityRecyclerViewAdapter(Context context, ImageLoader imageLoader){
        this.context = context;
        this.imageLoader = imageLoader;
        this.layoutInflater = LayoutInflater.from(this.context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = null;
        // Any type other than history or title falls to the feed-row layout.
        switch (viewType){
            case VIEWTYPE_ACTIVITY_HISTORY :
                v = layoutInflater.inflate(R.layout.list_row_module_mypage_activity_history, parent, false);
                return new activityHistoryViewHolder(v);
            case VIEWTYPE_ACTIVITY_INFO_TITLE :
                v = layoutInflater.inflate(R.layout.list_row_module_mypage_activity_feed_title, parent, false);
                return new activityInfoTitleViewHolder(v);
            default :
                v = layoutInflater.inflate(R.layout.list_row_module_mypage_activity_feed, parent, false);
                return new activityInfoViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder h, final int row) {
        // Any exception while binding is logged through Timber, and the holder keeps whatever it
        // last showed.
        try{
            int viewType = h.getItemViewType();
            switch (viewType){
                case VIEWTYPE_ACTIVITY_HISTORY :
                    activityHistoryViewHolder historyHolder = (activityHistoryViewHolder)h;
                    if (activityHistoryList != null) {
                        historyHolder.contentsListView.setListData(activityHistoryList, imageLoader);
                        historyHolder.show(true);
                        // The see-more listener is attached only when one was set; a row recycled
                        // earlier keeps whatever listener it had.
                        if((historySeemoreClickListener != null)) {
                            historyHolder.historySeemoreLayout.setOnClickListener(historySeemoreClickListener);
                        }
                    } else {
                        historyHolder.show(false);
                    }
                    break;
                case VIEWTYPE_ACTIVITY_INFO_TITLE :
                    break;
                default :
                    activityInfoViewHolder activityInfoHolder = (activityInfoViewHolder)h;
                    // Example: with three entries, row 4 reads activityInfos.get(2).
                    final activity_info activityInfo = activityInfos.get(row - ACTIVITY_INFO_ROW_START_POSITION);
                    activityInfoHolder.dateText.setText(activityInfo.getActivity_date());
                    // The heart icon is the fallback, so any activity type outside the three
                    // checked ones also shows a heart.
                    int iconDrawable = R.drawable.icon_heart_14_n;
                    activityInfo.getActivity_type();
                    if(activityInfo.getActivity_type() == activity_info.ACTIVITY_TYPE_ARTICLE) {
                        iconDrawable = R.drawable.icon_pen_14_n;
                    } else if(activityInfo.getActivity_type() == activity_info.ACTIVITY_TYPE_COMMENT) {
                        iconDrawable = R.drawable.icon_balloon_14_n;
                    } else if(activityInfo.getActivity_type() == activity_info.ACTIVITY_TYPE_IINE) {
                        iconDrawable = R.drawable.icon_heart_14_n;
                    }
                    activityInfoHolder.typeIcon.setImageResource(iconDrawable);
                    activityInfoHolder.bodyText.setText(activityInfo.getText());
                    // Each bind creates a listener capturing this row and entry. It calls
                    // itemClickListener directly, so setOnItemClickListener needs to have been
                    // called before a row can be tapped.
                    activityInfoHolder.mainView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            itemClickListener.onItemClick(activityRecyclerViewAdapter.this, row, activityInfo);
                        }
                    });
                    break;
            }
        } catch (Exception e) {
            Timber.e(e, "");
        }
    }

    @Override
    public int getItemCount() {
        // Both header rows are always counted: three entries give 5 rows and a null list gives 2.
        int count = ACTIVITY_INFO_ROW_START_POSITION;
        if(activityInfos != null){
            count += activityInfos.size();
        }
        return count;
    }

    /**
     * Rows 0 and 1 yield a plain placeholder Object rather than data; row 0 yields null while no
     * history is set, and negative rows yield null.
     */
    public Object getItem(int row){
        if((row == 0) && (activityHistoryList != null)) {
            return new Object();
        } else if(row == 1) {
            return new Object();
        } else if(row > 1) {
            if (activityInfos != null) {
                return activityInfos.get(row - 2);
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    @Override
    public int getItemViewType(int row) {
        if(row == 0) {
            return VIEWTYPE_ACTIVITY_HISTORY;
        } else if(row == 1) {
            return VIEWTYPE_ACTIVITY_INFO_TITLE;
        } else {
            return VIEWTYPE_ACTIVITY_INFO_ROW;
        }
    }

    public void setOnItemClickListener(OnItemClickListener itemListener) {
        this.itemClickListener = itemListener;
    }

    public void setData(List<activity_info> activityInfos) {
        // Keeps the caller's list itself, so a later addData also grows that list.
        this.activityInfos = activityInfos;
    }

    public void addData(List<activity_info> activityInfos) {
        // Appends into whatever list setData last stored.
        this.activityInfos.addAll(activityInfos);
    }

    public void setActivityHistory(List<HorizontalContentsListView.ContentsData> activityHistoryList) {
        this.activityHistoryList = activityHistoryList;
    }

    public void setHistorySeemoreClickListener(View.OnClickListener historySeemoreClickListener) {
        this.historySeemoreClickListener = historySeemoreClickListener;
    }

    public interface OnItemClickListener{
        void onItemClick(final activityRecyclerViewAdapter adapter, int row, final activity_info activityInfo);
    }

    /**
     * Common base so that onCreateViewHolder can return any of the three row holders.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View v) {
            super(v);
        }
    }

    public class activityInfoViewHolder extends ViewHolder {
        public TextView dateText;
        public ImageView typeIcon;
        public TextView bodyText;
        public View mainView;

        public activityInfoViewHolder(View v){
            super(v);
            dateText = (TextView)v.findViewById(R.id.date_text);
            typeIcon = (ImageView)v.findViewById(R.id.type_icon);
            bodyText = (TextView)v.findViewById(R.id.body_text);
            mainView = v;
        }
    }

    public class activityInfoTitleViewHolder extends ViewHolder {
        public activityInfoTitleViewHolder(View v){
            super(v);
        }
    }

    public class activityHistoryViewHolder extends ViewHolder {
        public HorizontalContentsListView contentsListView;
        public ViewGroup historySeemoreLayout;

        public activityHistoryViewHolder(View v){
            super(v);
            contentsListView = (HorizontalContentsListView)v.findViewById(R.id.contents_history_list_layout);
            historySeemoreLayout = (ViewGroup)v.findViewById(R.id.contents_history_seemore_layout);
         }

        /**
         * GONE also frees the row's space, so a hidden history row takes no height.
         */
        public void show(boolean visible) {
            itemView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

}
