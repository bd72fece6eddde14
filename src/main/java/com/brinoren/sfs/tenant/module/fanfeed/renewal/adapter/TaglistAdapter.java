/*
 * Supplies rows for a hashtag list to the shared module base adapter, backed by a list of
 * hash_tag_info that setData replaces and addData extends. getViewInner builds each row from
 * scratch. Items whose layout type is 1 become an info header with a date range label. All other
 * items show the tag name, the article count and, when isMine is true, a follow button whose taps
 * go, with the item and its position, to the registered OnFollowClickListener. Both data setters
 * also hand the has-more-pages flag to the base adapter.
 */
package com.brinoren.sfs.tenant.module.fanfeed.renewal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brinoren.sfs.libapi.bean.renewal.data.hash_tag_info;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.module.base.adapter.ModuleBaseAdapter;
import com.brinoren.sfs.tenant.module.base.util.RenewalUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class TaglistAdapter extends ModuleBaseAdapter {
    /**
     * Callback for follow-button taps on tag rows; it receives the tapped view, the bound item and
     * its row position.
     */
    public interface OnFollowClickListener {
        void onFollowClick(View view, hash_tag_info data, int position);
    }

    private LayoutInflater inflater = null;
    private Context context = null;
    private OnFollowClickListener hashTagFollowClickListener = null;
    /**
     * Defaults to true, so the follow button is shown unless setIsMine(false) is called before
     * rows are bound.
     */
    private boolean isMine = true;
    private List<hash_tag_info> hashTagDatas = null;

    public TaglistAdapter(Context c) {
        super(c);
        this.inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = c;
        this.hashTagDatas = new ArrayList<>();
    }

    @Override
    public int getCountInner() {
        return this.hashTagDatas.size();
    }

    @Override
    public Object getItemInner(int position) {
        return this.hashTagDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are simply row positions, so an id follows the position and not the tag after
        // setData or addData.
        return position;
    }

    @Override
    public View getViewInner(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        try {
            final hash_tag_info data = hashTagDatas.get(position);

            ViewHolder holder = new ViewHolder();

            // A new row is inflated on every call and convertView is not reused; it is only
            // returned as-is if inflation itself throws.
            view = inflater.inflate(R.layout.list_row_module_fanfeed_taglist, parent, false);

            // Layout type 1 marks an info header: the info frame is shown, the hashtag frame is
            // hidden, and no holder or click listener is attached.
            if (data.getLayout_type() == 1) {
                FrameLayout layoutInfo = (FrameLayout)view.findViewById(R.id.taglist_tag_layout_info);
                layoutInfo.setVisibility(View.VISIBLE);
                FrameLayout layoutHashtag = (FrameLayout)view.findViewById(R.id.taglist_tag_layout_hashtag);
                layoutHashtag.setVisibility(View.GONE);

                // The label shows the day before the current time, formatted with a resource
                // pattern in the Japanese locale and then inserted into a second resource format
                // string.
                Calendar cal = Calendar.getInstance();
                cal.add(Calendar.DATE, -1);
                SimpleDateFormat fmt = new SimpleDateFormat(context.getString(R.string.hometaglist_range_date_format), Locale.JAPAN);
                String dispDate = fmt.format(cal.getTime());
                ((TextView)view.findViewById(R.id.layout_info_rangelabel)).setText(String.format(context.getString(R.string.hometaglist_range_format), dispDate));
            } else {
                holder.hash_tag_nm = (TextView) view.findViewById(R.id.hash_tag_nm_text);
                holder.article_count = (TextView) view.findViewById(R.id.article_count);
                holder.followed = (FrameLayout) view.findViewById(R.id.follow_button_layout);

                // Viewにholderをセットする
                view.setTag(holder);

                // データをViewにセットする
                String nameText = "#" + data.getHash_tag_nm();
                holder.hash_tag_nm.setText(nameText);
                holder.article_count.setText(String.valueOf(data.getArticle_count()));
                // A followed value of 1 draws the followed button state; any other value draws the
                // unfollowed state.
                if (isMine) {
                    boolean isFollow = (data.getFollowed() == 1);
                    RenewalUtil.changeFollowButton(holder.followed, isFollow);
                    holder.followed.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The listener is read at tap time, so it may be set after rows are
                            // bound; with none set, taps do nothing.
                            if (hashTagFollowClickListener == null) {
                                return;
                            }
                            hashTagFollowClickListener.onFollowClick(v, data, position);
                        }
                    });
                } else {
                    holder.followed.setVisibility(View.GONE);
                }
            }

        } catch (Exception e) {
            // Any failure while binding is logged, and whatever view exists at that point is
            // returned: convertView or a partly bound row.
            Timber.e(e, "");
            return view;
        }

        return view;
    }

    public void setData(List<hash_tag_info> infos, boolean existNextData) {
        // The caller's list is kept by reference, so later addData calls append to that same list.
        this.hashTagDatas = infos;
        setExistNextData(existNextData);
    }

    public void addData(List<hash_tag_info> infos, boolean existNextData) {
        this.hashTagDatas.addAll(infos);
        setExistNextData(existNextData);
    }

    public List<hash_tag_info> getHashTagDatas() {
        return this.hashTagDatas;
    }

    class ViewHolder {
        public TextView hash_tag_nm = null;
        public TextView article_count = null;
        public FrameLayout followed = null;
    }

    public void setHashTagFollowClickListener(OnFollowClickListener onFollowClickListener) {
        hashTagFollowClickListener = onFollowClickListener;
    }

    public void setIsMine(boolean value) {
        isMine = value;
    }
}
