/*
 * Shows a captured still with its title and lets the user register it to a collection through one
 * API call. createInstance puts every scalar into the fragment arguments, which onCreate reads
 * back so they survive recreation, and hands over the bitmap as a plain field. Tapping add builds
 * a request from those values and sends it on an AsyncTask. On an error, or when isMemtenance() is
 * true, the message view shows text and the button is re-enabled; otherwise the dialog shows a
 * completion message or dismisses, according to needSimplePop.
 */
package com.brinoren.sfs.tenant.module.vod.renewal.dialog;

import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinoren.sfs.libapi.bean.request.renewal.RegistCollectionV2RequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.exception.InvalidResponseBeanException;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.tenant.R;

import timber.log.Timber;

/**
 * プレーヤーで取り込んだ画像（動画のシーン、絵本のページ）を確認してマイコレクションに登録する.
 */
public class AddCollectionDialog extends DialogFragment implements View.OnClickListener {

	public static final String FRAGMENT_TAG = AddCollectionDialog.class.getSimpleName();

	/** contents_type: 0 動画, 3 ブック */
	private int contentsType;
	private int composedContentsId;
	private String title;
	private int contentsId;
	private String subTitle;
	private int collectionKind;
	private int width;
	private int height;
	/** 動画は再生位置（秒）、ブックはページ番号 */
	private int position;
	private Bitmap bitmap;
	/** 0: 登録後に完了表示を出す, それ以外: 登録後すぐに閉じる */
	private int needSimplePop = 1;

	private TextView messageView;
	private Button addButton;

	/** コレクション登録（シーン・ページの位置付き） */
	public static class RegistSceneCollectionRequestBean extends RegistCollectionV2RequestBean {
		private static final long serialVersionUID = -6734094624612206823L;
		/**
		 * Boxed, so it can be left null; regist always sets it from the int position.
		 */
		private Integer position;

		public Integer getPosition() {
			return position;
		}

		public void setPosition(Integer position) {
			this.position = position;
		}
	}

	/** APIRequestHelper の共通通信処理を使う */
	private static class Api extends APIRequestHelper {
		/**
		 * Reuses the helper's protected static request to send the bean, with the result typed as
		 * BaseResponseBean; any failure is thrown to the caller.
		 */
		static BaseResponseBean regist(RegistCollectionV2RequestBean bean) throws Exception {
			return request(bean, BaseResponseBean.class);
		}
	}

	/**
	 * width and height are the image view's size in pixels and apply only when both are positive.
	 */
	public static AddCollectionDialog createInstance(int contentsType, int composedContentsId, String title,
			int contentsId, String subTitle, int collectionKind, int width, int height, int position, Bitmap bitmap) {
		AddCollectionDialog dialog = new AddCollectionDialog();
		Bundle args = new Bundle();
		args.putInt("contentsType", contentsType);
		args.putInt("composedContentsId", composedContentsId);
		args.putString("title", title);
		args.putInt("contentsId", contentsId);
		args.putString("subTitle", subTitle);
		args.putInt("collectionKind", collectionKind);
		args.putInt("width", width);
		args.putInt("height", height);
		args.putInt("position", position);
		dialog.setArguments(args);
		// The capture is kept out of the arguments, since a bitmap in the saved state can exceed the
		// binder limit. A recreated dialog therefore shows no still and cannot add, as after a failed capture.
		dialog.bitmap = bitmap;
		return dialog;
	}

	/**
	 * Arguments are read back here on first creation and after recreation, so values set through
	 * createInstance survive, while bitmap and needSimplePop do not.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		contentsType = args.getInt("contentsType");
		composedContentsId = args.getInt("composedContentsId");
		title = args.getString("title");
		contentsId = args.getInt("contentsId");
		subTitle = args.getString("subTitle");
		collectionKind = args.getInt("collectionKind");
		width = args.getInt("width");
		height = args.getInt("height");
		position = args.getInt("position");
	}

	/**
	 * Not kept in the arguments, so after recreation it reverts to 1 and the dialog closes right
	 * after adding.
	 */
	public void setNeedSimplePop(int needSimplePop) {
		this.needSimplePop = needSimplePop;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// After inflating, fills in the image and the title line: title A with subtitle B shows as
		// A B, and a null or empty subtitle leaves only A.
		View view = inflater.inflate(R.layout.dialog_add_collection, container, false);
		ImageView imageView = (ImageView) view.findViewById(R.id.add_collection_image);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			// ViewGroup.LayoutParams in pixels; when either size is missing, the view keeps the
			// layout's own size.
			if (width > 0 && height > 0) {
				imageView.setLayoutParams(new ViewGroup.LayoutParams(width, height));
			}
		}
		((TextView) view.findViewById(R.id.add_collection_title)).setText(
				subTitle == null || subTitle.length() == 0 ? title : title + " " + subTitle);
		// Made visible by regist's result handling to show errors, the isMemtenance() message or
		// the completion text.
		messageView = (TextView) view.findViewById(R.id.add_collection_message);
		addButton = (Button) view.findViewById(R.id.add_collection_add);
		addButton.setOnClickListener(this);
		// A capture that failed has nothing to add.
		addButton.setEnabled(bitmap != null);
		view.findViewById(R.id.add_collection_close).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		// Close always dismisses, even while a registration is running; that request's result is
		// then dropped by the getActivity check.
		if (v.getId() == R.id.add_collection_close) {
			dismiss();
		} else if (v.getId() == R.id.add_collection_add) {
			regist();
		}
	}

	private void regist() {
		// The request carries kind, type, composed id, contents id and position; title and size
		// are used only for display.
		final RegistSceneCollectionRequestBean requestBean = new RegistSceneCollectionRequestBean();
		requestBean.setCollection_kind(collectionKind);
		requestBean.setContents_type(contentsType);
		requestBean.setComposed_contents_id(composedContentsId);
		requestBean.setContents_id(contentsId);
		requestBean.setPosition(position);
		// Disabled before sending so a second tap cannot start a second request; each error path
		// turns it back on.
		addButton.setEnabled(false);

		new AsyncTask<Void, Void, Object>() {
			@Override
			protected Object doInBackground(Void... params) {
				try {
					return Api.regist(requestBean);
				} catch (Exception e) {
					return e;
				}
			}

			@Override
			protected void onPostExecute(Object result) {
				// The dialog may have been dismissed or detached while the request ran; getString
				// and the view updates need an attached fragment, so the result is dropped in that
				// case.
				if (getActivity() == null) {
					return;
				}
				if (result instanceof Exception) {
					Timber.e((Exception) result, "AddCollectionDialog regist");
					// An InvalidResponseBeanException supplies its own head message; any other
					// exception shows the generic error string.
					String message = result instanceof InvalidResponseBeanException
							? ((InvalidResponseBeanException) result).getHeadMessage()
							: getString(R.string.dialog_error_message);
					messageView.setText(message);
					messageView.setVisibility(View.VISIBLE);
					addButton.setEnabled(true);
					return;
				}
				BaseResponseBean response = (BaseResponseBean) result;
				// When isMemtenance() is true the call does not count as done: the head message is
				// shown and the user can retry.
				if (response.isMemtenance()) {
					messageView.setText(response.getHead().getMessage());
					messageView.setVisibility(View.VISIBLE);
					addButton.setEnabled(true);
					return;
				}
				// With needSimplePop at 0 the dialog stays open with a fixed completion text and
				// hides add, so the item cannot be sent twice; any other value dismisses at once.
				if (needSimplePop == 0) {
					messageView.setText("コレクションに追加しました");
					messageView.setVisibility(View.VISIBLE);
					addButton.setVisibility(View.GONE);
				} else {
					dismiss();
				}
			}
		}.execute();
	}
}
