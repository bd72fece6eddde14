/*
 * Shows message cards in a list through ArrayAdapter; the items are whatever the ArrayAdapter
 * holds. getView reuses recycled rows, sets each card's title, loads its image with a new Volley
 * ImageLoader over the shared request queue and cache, and attaches a touch listener. That
 * listener highlights the row while pressed and, on release, opens MessageCardDetailActivity with
 * the card's id in the MESSAGE_CARD_ID extra.
 */
package com.brinoren.sfs.tenant.module.mypage.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.ui.customview.CustomAnimationNetworkImageView;
import com.brinoren.sfs.tenant.common.ui.customview.NoImageCache;
import com.brinoren.sfs.tenant.module.mypage.activity.MessageCardDetailActivity;
import com.brinoren.sfs.tenant.module.mypage.data.MessageCardData;

/**
 * メッセージカード一覧制御
 */
public class MessageCardAdapter extends ArrayAdapter<MessageCardData> {

	private RequestQueue mRequestQueue;
	private ImageLoader.ImageCache mImageCache = new NoImageCache();
	private Context mContext;
	private LayoutInflater mLayoutInflater;

	public MessageCardAdapter(Context context, int textViewResourceId, RequestQueue requestQueue) {
		// The text view id only satisfies the ArrayAdapter constructor, since getView here builds
		// rows from its own layout.
		super(context, textViewResourceId);
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
		mRequestQueue = requestQueue;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		MessageCardData messageCardData = getItem(position);

		// A recycled row is reused as is, so every field and the touch listener below are set
		// again on each call.
		if (null == convertView) {
			convertView = mLayoutInflater.inflate(R.layout.list_message_card_list, parent, false);
		}

		((TextView)convertView.findViewById(R.id.messageCardTitle)).setText(messageCardData.getTitle());

		CustomAnimationNetworkImageView imageView = (CustomAnimationNetworkImageView)convertView.findViewById(R.id.messageCardImageView);
		// A new ImageLoader is built on every call, but all of them share mImageCache and
		// mRequestQueue.
		imageView.setImageUrl(messageCardData.getImageUrl(), new ImageLoader(mRequestQueue, mImageCache));
		RelativeLayout messageCardListLayout = (RelativeLayout)convertView.findViewById(R.id.layoutMessageCardListView);
		// Replacing the listener on each bind makes a recycled row open the card it now shows, not
		// the one it showed before.
		messageCardListLayout.setOnTouchListener(new MessageCardOnTouchListener(messageCardData.getMessageCardId()));

		return convertView;
	}

	/**
	 * メッセージカードアイテムのリスナー
	 */
	private class MessageCardOnTouchListener implements View.OnTouchListener {
		int messageCardId;

		public MessageCardOnTouchListener(int msgcid) {
			messageCardId = msgcid;
		}

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			final int action = event.getAction();

			switch(action) {
				case MotionEvent.ACTION_DOWN:
					view.setBackgroundColor(mContext.getResources().getColor(R.color.SFSButtonPushBackgroundColor));
					Log.d("MessageCardAdapter", "ACTION_DOWN");
					break;
				// The pressed color is reset here and on ACTION_CANCEL.
				// No new-task flag is set, so mContext must be an Activity.
				case MotionEvent.ACTION_UP:
					// ACTION_UP opens the card wherever the finger is lifted, even after it has
					// moved off the row.
					view.setBackgroundColor(Color.TRANSPARENT);
					Log.d("MessageCardAdapter", "ACTION_UP");
					Intent intent = new Intent();
					intent.setClass(mContext, MessageCardDetailActivity.class);
					intent.putExtra("MESSAGE_CARD_ID", messageCardId);
					mContext.startActivity(intent);
					break;
				case MotionEvent.ACTION_MOVE:
					// Moving keeps the pressed color, so the row stays highlighted until ACTION_UP
					// or ACTION_CANCEL.
					view.setBackgroundColor(mContext.getResources().getColor(R.color.SFSButtonPushBackgroundColor));
					Log.d("MessageCardAdapter", "ACTION_MOVE");
					break;
				case MotionEvent.ACTION_CANCEL:
					// When the list takes over the gesture to scroll, the row gets ACTION_CANCEL,
					// which clears the color without opening the card.
					view.setBackgroundColor(Color.TRANSPARENT);
					Log.d("MessageCardAdapter", "ACTION_CANCEL");
					break;
				default:
					Log.d("MessageCardAdapter", Integer.toString(action));
			}

			// Consuming every event, ACTION_DOWN included, sends the rest of the gesture to this
			// row instead of the list's own item click handling.
			return true;
		}
	}
}
