/*
 * Backs the event list: holds the received events as an array and builds one row per event, with a
 * thumbnail loaded through Volley's ImageLoader, a title and an arrow whose visibility depends on
 * the member status level. EventTopActivity replaces the array with setData for the first page and
 * appends with addData for later pages. Each call also passes on to the base class whether more
 * data exists.
 */
package com.brinoren.sfs.tenant.module.memberevent.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.brinoren.sfs.libapi.bean.response.EventListResponseBean;
import com.brinoren.sfs.libcommon.util.BLog;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.ui.customview.NoImageCache;
import com.brinoren.sfs.tenant.module.base.adapter.ModuleBaseAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EventTopListAdapter extends ModuleBaseAdapter {

    /**
     * Holds a row's child views in the row's tag so recycled rows skip findViewById.
     */
    static class ViewHolder {
        public NetworkImageView thumbnail;
        public TextView title;
        public ImageView imageView;
    }

    /**
     * レイアウト
     */
    private LayoutInflater inflater;
    /**
     * リソース
     */
    private Resources res;
    /**
     * コンテキスト
     */
    private Context context;

    /**
     * キャッシュ
     */
    private ImageLoader.ImageCache imageCache = new NoImageCache();
    /**
     * リクエスト
     */
    private RequestQueue requestQueue;
    /**
     * イメージローダー
     */
    private ImageLoader imageLoader;

    /**
     * Starts as an empty array so counts and appends work before any data arrives; replaced by a
     * new array on every setData or addData.
     */
    private EventListResponseBean.Event_list_info[] eventInfo;

    /**
     * VIPメニュー有効フラグ
     */
    private static int currentMemberStatusLevel;


    public EventTopListAdapter(Context context, RequestQueue requestQueue) {
        super(context);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.res = context.getResources();
        this.requestQueue = requestQueue;
        // Thumbnail requests go through the activity's request queue and the cache above.
        this.imageLoader = new ImageLoader(requestQueue, imageCache);
        this.eventInfo = new EventListResponseBean.Event_list_info[0];
    }


    @Override
    public int getCountInner() {
        return eventInfo.length;
    }

    @Override
    public Object getItemInner(int position) {
        // No bounds check; position must be below getCountInner.
        return eventInfo[position];
    }

    @Override
    public View getViewInner(int position, View convertView, ViewGroup parent) {

        try {
            ViewHolder holder;
            // A recycled row already carries its ViewHolder in its tag.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.list_row_module_event_top_list, parent, false);

                holder.thumbnail = (NetworkImageView) convertView.findViewById(R.id.event_top_list_thumbnail_imageview);
                holder.title = (TextView) convertView.findViewById(R.id.event_top_list_title_text);
                holder.imageView = (ImageView)convertView.findViewById(R.id.event_top_menu_item_next);
                convertView.setTag(holder);
            }

            EventListResponseBean.Event_list_info info = eventInfo[position];

            // Calling setImageUrl on a recycled row switches it to this event's image.
            holder.thumbnail.setImageUrl(info.getImage_big_url(), imageLoader);
            holder.title.setText(info.getEvent_title());

            // Any level above 0 shows the arrow; 0 or below hides it with INVISIBLE, so the row
            // keeps its space.
            if(currentMemberStatusLevel > 0) {
                holder.imageView.setVisibility(View.VISIBLE);
            }
            else {
                holder.imageView.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            // Errors while binding are only logged, and the current convertView is returned as it
            // stands.
            e.printStackTrace();
            BLog.e(getClass().getName(), e);
        }
        return convertView;
    }

    public void setData(EventListResponseBean.Event_list_info[] eventInfo, boolean existFlg) {
        // The caller's array is kept by reference, not copied.
        this.eventInfo = eventInfo;
        setExistNextData(existFlg);
    }

    /**
     * Builds a new array with the held events first, then the new ones; e.g. 20 held plus 20
     * received gives 40.
     */
    public void addData(EventListResponseBean.Event_list_info[] eventInfo, boolean existFlg) {
        List<EventListResponseBean.Event_list_info> addData = new ArrayList<EventListResponseBean.Event_list_info>();

        if(this.eventInfo.length > 0) {
            addData.addAll(Arrays.asList(this.eventInfo));
        }
        if( eventInfo.length > 0) {
            addData.addAll(Arrays.asList(eventInfo));
        }
        this.eventInfo = addData.toArray(new EventListResponseBean.Event_list_info[0]);
        setExistNextData(existFlg);
    }

    public void setCurrentMemberStatusLevel(int currentMemberStatusLevel) {
        // Writes the static field, so the level applies to every instance of this adapter at once.
        EventTopListAdapter.currentMemberStatusLevel = currentMemberStatusLevel;
    }
}
