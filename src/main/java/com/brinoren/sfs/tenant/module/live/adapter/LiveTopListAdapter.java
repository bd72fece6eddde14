/*
 * Fills a ListView, through ModuleBaseAdapter, with rows for an array of live program beans:
 * thumbnail, title, status text and an icon whose visibility depends on member level and viewing
 * type. setData replaces the array, and addData appends a page to it. Both parse a display time
 * and pass has_next to setExistNextData. checkStatus classifies an item's delivery window against
 * that display time.
 */
package com.brinoren.sfs.tenant.module.live.adapter;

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
import com.brinoren.sfs.libapi.bean.renewal.data.live;
import com.brinoren.sfs.libcommon.util.BLog;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.ui.customview.NoImageCache;
import com.brinoren.sfs.tenant.module.base.adapter.ModuleBaseAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import timber.log.Timber;

public class LiveTopListAdapter extends ModuleBaseAdapter {

    private live[] liveInfoList = null;

    private LayoutInflater inflater;

    private SimpleDateFormat sdf;
    private Date dispTime;

    private Context context;

    /**
     * Results of checkStatus; ERROR means a delivery date failed to parse.
     */
    private static int BEFORE = -1;
    private static int ONTIME = 0;
    private static int AFTER = 1;
    private static int ERROR = -2;

    private Resources res;

    // キャッシュの設定
    private ImageLoader.ImageCache imageCache = new NoImageCache();

    /**
     * Set only by the constructor that builds its own ImageLoader.
     */
    private RequestQueue requestQueue;

    private int userMemberLevel;

    private ImageLoader imageLoader;

    /**
     * Builds a private ImageLoader on the given queue, backed by a NoImageCache; the other
     * constructor takes an existing loader.
     */
    public LiveTopListAdapter(Context context, RequestQueue requestQueue) {
        super(context);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.res = context.getResources();
        this.liveInfoList = new live[0];

        // The same pattern, year/month/day then hours:minutes, parses the delivery dates and
        // default_time.
        this.sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");

        this.requestQueue = requestQueue;
        this.imageLoader = new ImageLoader(this.requestQueue, imageCache);


    }

    public LiveTopListAdapter(Context context, ImageLoader imageLoader) {
        super(context);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.res = context.getResources();
        this.liveInfoList = new live[0];

        this.sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");

        this.imageLoader = imageLoader;
    }

    @Override
    public int getCountInner() {
        return liveInfoList.length;
    }

    @Override
    public Object getItemInner(int position) {
        return liveInfoList[position];
    }

    @Override
    public View getViewInner(int position, View convertView, ViewGroup parent) {
        TextView tv;

        // Any failure is logged, and convertView is returned as it stands, which can be a partly
        // filled row or null if inflation failed.
        try {
            live li = liveInfoList[position];
            // A recycled row is reused, and every field is set again below so no stale values
            // remain.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_row_module_live_top_list, parent, false);
            }

            NetworkImageView iv = (NetworkImageView) convertView.findViewById(R.id.live_top_list_thumbnail_imageview);

            String imageUrl = li.getThumbnail_url();
            if(imageUrl != null && imageUrl.length() != 0) {
                iv.setImageUrl(imageUrl, imageLoader);
            } else {
                iv.setImageUrl(null, imageLoader);
            }

            tv = (TextView) convertView.findViewById(R.id.live_top_list_title_text);
            tv.setText(li.getTitle());

            tv = (TextView) convertView.findViewById(R.id.live_top_list_schedule_text);

            // A null status text, or one containing the marker "3000/1/1", shows an empty label.
            if(li.getDelivery_status_text() == null){
                tv.setText("");
            }

            else if(li.getDelivery_status_text().indexOf("3000/1/1") != -1){
                tv.setText("");
            }
            else{
                tv.setText(li.getDelivery_status_text());
            }

            Timber.d("liveInfo.getDelivery_status_text():" + li.getDelivery_status_text());

            // 会員レベルによって、まだ観ることができない番組であることを示すアイコンを出す
            if(userMemberLevel == 0) {

                int viewing_type = li.getViewing_type();

                if(viewing_type == -1){
                    viewing_type = 0;
                }

                ImageView nextImage = (ImageView)convertView
                        .findViewById(R.id.live_top_menu_item_next);

                if(viewing_type != 0) {
                    nextImage.setVisibility(View.INVISIBLE);
                }else {
                    nextImage.setVisibility(View.VISIBLE);
                }
            } else {
                convertView.findViewById(R.id.live_top_menu_item_next).setVisibility(View.VISIBLE);
            }
        }catch(Exception e) {
            e.printStackTrace();
            BLog.e(this.getClass().getName(), e);
        }

        return convertView;
    }

    public void setData(live[] liveInfoList, String default_time, boolean has_next) {

        this.liveInfoList = liveInfoList;

        this.updateDisplayTime(default_time);

        setExistNextData(has_next);
    }

    public void addData(live[] liveInfoList, String default_time, boolean has_next) {

        // Builds a new array holding the old items followed by the new page; either array can be
        // empty.
        List list = new ArrayList();
        if (this.liveInfoList.length > 0) {
            list.addAll(Arrays.asList(this.liveInfoList));
        }

        if (liveInfoList.length > 0) {
            list.addAll(Arrays.asList(liveInfoList));
        }

        this.liveInfoList = (live[]) list.toArray(new live[]{});

        this.updateDisplayTime(default_time);

        setExistNextData(has_next);
    }

    private int checkStatus(live li){
        try {
            Date dStart = sdf.parse(li.getDelivery_start_date());
            Date dEnd = sdf.parse(li.getDelivery_end_date());

            // Returns BEFORE when the start is after the display time and AFTER when the display
            // time is after the end. Both boundaries count as ONTIME: at exactly the start or the
            // end minute, neither comparison is positive.
            int ret = dStart.compareTo(dispTime);
            if(ret > 0) {
                return BEFORE;
            }

            ret = dispTime.compareTo(dEnd);
            if(ret > 0) {
                return AFTER;
            }

            return ONTIME;
        } catch (ParseException e) {
            e.printStackTrace();
            return ERROR;
        }
    }

    public void setUserMemberLebel(int memberLebel) {

        if(this.userMemberLevel != memberLebel){
            this.userMemberLevel = memberLebel;
        }
    }

    private void updateDisplayTime(String default_time) {
        try {
            // On a parse failure the previous display time is kept, and it stays null if no
            // earlier parse succeeded.
            this.dispTime = this.sdf.parse(default_time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
}
