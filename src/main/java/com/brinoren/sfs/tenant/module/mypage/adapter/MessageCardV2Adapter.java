/*
 * Shows message cards in a list, each row holding an image loaded through Volley's ImageLoader and
 * a title. Cards build up through addData, and getViewInner reuses rows through a ViewHolder kept
 * in the view tag. Each bind attaches a touch listener that carries the card id. The listener
 * highlights the row while it is pressed and, on release, opens MessageCardDetailFragment for that
 * id through the hosting GlobalNaviActivity. The context passed to the constructor therefore has
 * to be that activity.
 */
package com.brinoren.sfs.tenant.module.mypage.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.activity.renewal.GlobalNaviActivity;
import com.brinoren.sfs.tenant.module.base.adapter.ModuleBaseAdapter;
import com.brinoren.sfs.tenant.module.mypage.data.MessageCardData;
import com.brinoren.sfs.tenant.module.mypage.fragment.MessageCardDetailFragment;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class MessageCardV2Adapter extends ModuleBaseAdapter {

    private LayoutInflater inflater;
    /**
     * Stays null until the first addData, so until then the count is 0 and getItemInner returns
     * null.
     */
    private ArrayList<MessageCardData> messageCardDatas;
    private Context mContext;
    private ImageLoader imageLoader;

    /**
     * The context is kept in mContext, which the touch listener reads for colours and casts to
     * GlobalNaviActivity on release.
     */
    public MessageCardV2Adapter(Context context, ImageLoader imageLoader) {
        super(context);
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = context;
        this.imageLoader = imageLoader;
    }

    @Override
    public int getCountInner() {
        if (this.messageCardDatas == null)
            return 0;
        return this.messageCardDatas.size();
    }

    @Override
    public Object getItemInner(int position) {
        if (this.messageCardDatas == null)
            return null;
        return messageCardDatas.get(position);
    }

    @Override
    public View getViewInner(int position, View convertView, ViewGroup parent) {
        // Reads the list directly, so the position must be below the current count.
        final MessageCardData data = messageCardDatas.get(position);

        ViewHolder mViewHolder;
        // With no recycled row, the layout is inflated without attaching it to parent (false) and
        // its holder is stored in the tag, so later reuses skip the findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_message_card_list,
                    parent, false);

            mViewHolder = new ViewHolder(convertView);

            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        // Each call rebinds image URL, title and listener, so a recycled row never keeps the
        // previous card's content or card id.
        mViewHolder.bind(data, imageLoader, this);

        return convertView;
    }

    /**
     * Appends to the list without checking for duplicates, and does not refresh the list view
     * itself.
     */
    public void addData(List<MessageCardData> data) {
        if (this.messageCardDatas == null) {
            this.messageCardDatas = new ArrayList<>();
        }
        this.messageCardDatas.addAll(data);
    }

    public MessageCardData getMessageCardData(int position) {
        // Returns null when no data has been added or when position is at or past the end; for
        // example, with 3 cards, position 3 gives null.
        if(messageCardDatas != null && messageCardDatas.size() > position) {
            return messageCardDatas.get(position);
        }else{
            return null;
        }
    }

    static class ViewHolder {
        public NetworkImageView messageCardImageView;
        public TextView textViewTitle;
        public RelativeLayout relativeLayout;

        public ViewHolder(View v) {
            // Viewをそれぞれのインスタンス変数に当てはめて保持してく感じかなぁ

            this.messageCardImageView = (NetworkImageView) v.findViewById(R.id.messageCardImageView);
            // The default image shows while the URL loads, and the error image shows if the load
            // fails.
            messageCardImageView.setDefaultImageResId(R.drawable.default_loading_image_background);
            messageCardImageView.setErrorImageResId(R.drawable.error_loading_image_background);

            this.textViewTitle = (TextView) v.findViewById(R.id.messageCardTitle);

            this.relativeLayout = (RelativeLayout) v.findViewById(R.id.layoutMessageCardListView);
        }

        /**
         * The adapter is passed in so that the static holder can create the inner listener with
         * adapter.new, which gives the listener access to mContext.
         */
        public void bind(MessageCardData data, ImageLoader imageLoader, MessageCardV2Adapter adapter) {
            messageCardImageView.setImageUrl(data.getImageUrl(), imageLoader);
            textViewTitle.setText(data.getTitle());
            // Replaces any listener from an earlier bind, so the id always matches the card now
            // shown.
            relativeLayout.setOnTouchListener(adapter.new MessageCardOnTouchListener(data.getMessageCardId()));
        }
    }

    /**
     * Handles the whole gesture itself instead of using a click listener; returning true on
     * ACTION_DOWN keeps the later MOVE, UP and CANCEL events coming to this view.
     */
    private class MessageCardOnTouchListener implements View.OnTouchListener{

        int messageCardId;

        public MessageCardOnTouchListener(int messageCardId){
            this.messageCardId = messageCardId;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN:
                    // The pressed color stays while the finger moves. Only ACTION_UP or
                    // ACTION_CANCEL sets it back to transparent.
                    v.setBackgroundColor(mContext.getResources().getColor(R.color.SFSButtonPushBackgroundColor));

                    Timber.d("MessageCardAdapter: ACTION_DOWN");
                    return true;

                case MotionEvent.ACTION_MOVE:
                    v.setBackgroundColor(mContext.getResources().getColor(R.color.SFSButtonPushBackgroundColor));

                    Log.d("MessageCardAdapter", "ACTION_MOVE");
                    return true;

                // On release the highlight is cleared first, then the detail screen opens for the
                // id captured at bind time.
                case MotionEvent.ACTION_UP:
                    v.setBackgroundColor(Color.TRANSPARENT);
                    Timber.d("MessageCardAdapter: ACTION_UP");

                    //クリック時の処理
                    MessageCardDetailFragment fragment = MessageCardDetailFragment.createInstance(messageCardId);
                    ((GlobalNaviActivity)mContext).startMyFragment(fragment);

                    return true;

                // Cancel only clears the highlight and opens nothing, so a gesture that ends this
                // way never opens the detail screen.
                case MotionEvent.ACTION_CANCEL:
                    v.setBackgroundColor(Color.TRANSPARENT);
                    Timber.d("MessageCardAdapter: ACTION_CANCEL");
                    return true;

                // Other actions are only logged, and the method still returns true after the
                // switch.
                default:
                    Timber.d("MessageCardAdapter: %s", Integer.toString(event.getAction()));
                    break;
            }
            return true;
        }
    }
}
