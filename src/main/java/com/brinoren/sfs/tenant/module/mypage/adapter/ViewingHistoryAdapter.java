/*
 * Binds each VOD viewing-history entry to a list row showing the series and episode titles, a
 * relative "time since viewing ended" label and a thumbnail loaded through Volley. The label
 * compares the entry's end date with the current time, walks the timeUnit table, and takes the
 * unit suffix at the same index from a string-array resource. Tapping a row opens the VOD detail
 * screen with that entry's album id, contents id and stop position.
 */
package com.brinoren.sfs.tenant.module.mypage.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.ui.customview.MessageCardImageView;
import com.brinoren.sfs.tenant.common.ui.customview.NoImageCache;
import com.brinoren.sfs.tenant.module.vod.activity.VodDetailCompatActivity;
import com.brinoren.sfs.tenant.module.vod.manager.VodHistoryManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * マイページ視聴履歴画面リストビューのアダプタ(VOD 専用)
 *
 */
public class ViewingHistoryAdapter extends ArrayAdapter<VodHistoryManager.HistoryData> {

    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private RequestQueue mRequestQueue;
    /**
     * Every ImageLoader built in getView shares this NoImageCache.
     */
    private ImageLoader.ImageCache mImageCache = new NoImageCache();
    /**
     * Unit suffixes from a string-array resource; entry i labels timeUnit[i], and the loop in
     * getView walks only as many units as this array holds.
     */
    private String[] articleDateStrings;
    /**
     * Milliseconds in a day, hour, minute and second, largest first, so the first unit the elapsed
     * time exceeds is the coarsest one that fits.
     */
    private static final Long[] timeUnit = {
            (long) (24 * 60 * 60 * 1000),
            (long) (60 * 60 * 1000),
            (long) (60 * 1000),
            (long) 1000
    };

    public ViewingHistoryAdapter(Context context, int resource, List<VodHistoryManager.HistoryData> objects, RequestQueue mRequestQueue) {
        super(context, resource, objects);
        mContext = context;
        mLayoutInflater = (LayoutInflater) mContext.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mRequestQueue = mRequestQueue;

        // 表示文字列 配列リソース取得
        Resources resources = mContext.getResources();
        // Read once here so that binding a row never goes back to resources.
        articleDateStrings = resources.getStringArray(R.array.mypage_article_date_strings);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final VodHistoryManager.HistoryData item = getItem(position);
        View resultView = convertView;
        if (resultView == null) {
            // A non-null convertView is a recycled row; every field below is overwritten, so no
            // earlier item's data remains.
            resultView = mLayoutInflater.inflate(R.layout.list_viewing_history_list, parent, false);
        }
        final TextView series = (TextView) resultView.findViewById(R.id.viewingHistorySeriesTitle);
        series.setText(item.getTitle());
        final TextView episode = (TextView) resultView.findViewById(R.id.viewingHistoryEpisodeTitle);
        episode.setText(item.getStoryTitle());

        //視聴終了日
        final TextView date = (TextView) resultView.findViewById(R.id.viewingHistoryDate);
        String outputDate = "";
        try {
            // The end date must match this pattern or parsing throws and the label falls back to
            // empty. "kk" reads hours as 1 to 24.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/M/d kk:mm:ss");
            String timestr = item.getEndDate();
            Date dateTime = simpleDateFormat.parse(timestr);
            //現在日時
            Date currentDate = new Date();

            //差分をミリ秒で取得
            long msDiff = currentDate.getTime() - dateTime.getTime();

            int i;
            // Shows the whole count of the largest unit that the difference exceeds. Example:
            // 5,400,000 ms is not above one day but is above 3,600,000, so i is 1 and the text is
            // "1" plus the hour suffix. A difference of 1,000 ms or less, including an end date in
            // the future, matches no unit and leaves the text empty.
            for (i = 0; i < articleDateStrings.length; i++) {
                if (msDiff > timeUnit[i]) {
                    outputDate = String.valueOf(msDiff / timeUnit[i]) + articleDateStrings[i];
                    break;
                }
            }

            // i stays 0 only when more than a day has passed; the raw string then loses its last 9
            // characters, the space plus the kk:mm:ss time.
            if (i == 0) {
                //1日を超える場合は日付(時刻部分を除く)で出す
                outputDate = timestr.substring(0, timestr.length() - 9);
            }


        } catch (ParseException pe) {
            pe.printStackTrace();
            outputDate = "";
        }

        date.setText(outputDate);

        LinearLayout layoutViewingHistoryListView = (LinearLayout) resultView.findViewById(R.id.layoutViewingHistoryListView);
        // A new listener per bind captures this item's ids, so a recycled row never opens the item
        // it showed before.
        layoutViewingHistoryListView.setOnClickListener(new ViewingHistoryClickListener(mContext, item.getAlbumContentsId(), item.getContentsId(), item.getStopPosition()));

        MessageCardImageView imageView = (MessageCardImageView) resultView.findViewById(R.id.viewingHistoryThumnailImage);
        imageView.setImageUrl(item.getThumbnailUrl(), new ImageLoader(mRequestQueue, mImageCache));

        return resultView;

    }

    /**
     * Starts VodDetailCompatActivity for one history entry, using only values captured when the
     * row was bound.
     */
    private class ViewingHistoryClickListener implements View.OnClickListener {
        Context mContext;
        int mContentsId;
        int mAlbumContentsId;
        int mStopPosition;

        /**
         * Takes the album id before the contents id, the reverse of the field order, so callers
         * must pass them in this order.
         */
        public ViewingHistoryClickListener(Context context, int albumContentsId, int contentsId, int stopPosition) {
            mContext = context;
            mContentsId = contentsId;
            mAlbumContentsId = albumContentsId;

            mStopPosition = stopPosition;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, VodDetailCompatActivity.class);
            intent.putExtra(VodDetailCompatActivity.INTENT_ALBUM_CONTENTS_ID, mAlbumContentsId);
            intent.putExtra(VodDetailCompatActivity.INTENT_CONTENTS_ID, mContentsId);
            // The stop position goes under the literal key "stopPosition" rather than a constant
            // from the activity.
            intent.putExtra("stopPosition", mStopPosition);
            mContext.startActivity(intent);
        }
    }

}
