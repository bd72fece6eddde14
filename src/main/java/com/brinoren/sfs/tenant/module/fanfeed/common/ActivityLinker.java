/*
 * Opens screens from feed and push links. The detail and book viewer screens are named by
 * class-name strings and reached through explicit intents, and any other link is opened as a view
 * intent on its URI. Every start except the movie detail goes through the private startActivity
 * helper, which logs a missing target instead of throwing. An instance also shows the after-post
 * dialog and forwards its two buttons to the listener set with setDialogEndListener.
 */
package com.brinoren.sfs.tenant.module.fanfeed.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.TaskStackBuilder;

import com.brinoren.sfs.tenant.app.activity.TopActivity;

import timber.log.Timber;

/**
 * フィードやプッシュのリンクから各画面を開く.
 * 開く画面はクラス名で指定する（リンク元がリンク先のモジュールに依存しないようにするため）.
 */
public class ActivityLinker {

	private static final String VOD_DETAIL_ACTIVITY = "com.brinoren.sfs.tenant.module.vod.activity.VodDetailCompatActivity";
	private static final String BOOK_PLAYER_ACTIVITY = "com.brinoren.sfs.tenant.module.book.activity.BookPlayerActivity";

	/**
	 * Null until set; button presses are then ignored here.
	 */
	private OnDialogEndListener dialogEndListener = null;

	/**
	 * 投稿後ダイアログのボタン押下通知
	 */
	public interface OnDialogEndListener {
		/** 一覧へ */
		void onList();

		/** 閉じる */
		void onClose();
	}

	public void setDialogEndListener(OnDialogEndListener listener) {
		this.dialogEndListener = listener;
	}

	/**
	 * FCT投稿後のダイアログを表示する.
	 */
	public void showDialogAfterFCTPost(Activity activity) {
		AfterFCTPostDialog dialog = new AfterFCTPostDialog();
		dialog.setOnButtonClickListener(new AfterFCTPostDialog.OnButtonClickListener() {
			@Override
			public void onListButtonClick(AfterFCTPostDialog d) {
				if (dialogEndListener != null) {
					dialogEndListener.onList();
				}
			}

			@Override
			public void onCloseButtonClick(AfterFCTPostDialog d) {
				if (dialogEndListener != null) {
					dialogEndListener.onClose();
				}
			}
		});
		// If show throws an IllegalStateException, the error is logged and the dialog simply does
		// not appear.
		try {
			dialog.show(activity);
		} catch (IllegalStateException e) {
			Timber.e(e, "showDialogAfterFCTPost");
		}
	}

	/**
	 * 動画（パック）の詳細画面を、トップ画面の上に開く（詳細画面から戻るとトップ画面）.
	 * @param packContentsId 作品（アルバム）のコンテンツID
	 * @return 開いた詳細画面のIntent
	 */
	public static Intent pushMovieDetailActivity(Context context, int packContentsId) {
		Intent intent = new Intent();
		intent.setClassName(context, VOD_DETAIL_ACTIVITY);
		intent.putExtra("albumContentsId", packContentsId);
		// Starts both screens as one stack, with the top screen below the detail, so Back from the
		// detail returns to the top screen.
		TaskStackBuilder.create(context).addNextIntent(TopActivity.createIntent(context)).addNextIntent(intent).startActivities();
		return intent;
	}

	/**
	 * 書籍のビューアーを開く.
	 * @param albumContentsId 作品のコンテンツID
	 * @param contentsId      話のコンテンツID
	 */
	public static void pushBookPlayerActivity(Context context, int albumContentsId, int contentsId) {
		Intent intent = new Intent();
		intent.setClassName(context, BOOK_PLAYER_ACTIVITY);
		intent.putExtra("composed_contents_id", albumContentsId);
		intent.putExtra("content_id", contentsId);
		startActivity(context, intent);
	}

	/**
	 * 任意リンク（URL、アプリのスキームを含む）を開く.
	 */
	public static void pushActivityFromAnyLink(Context context, String uri) {
		startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
	}

	private static void startActivity(Context context, Intent intent) {
		// A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		// When no activity matches the intent, the error is logged and nothing opens.
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Timber.e(e, "startActivity: %s", intent);
		}
	}
}
