/*
 * Base for support-library fragments, such as those in GlobalNaviActivity tabs. It holds at most
 * one progress dialog, and its error and maintenance dialogs are skipped once the fragment is
 * detached. It runs three server flows: fetching subscription state into the member fields,
 * opening the one-time purchase screen after loading a notes URL, and registering an item to the
 * collection and then showing a completion dialog. The purchase and collection flows hide the
 * progress dialog in each of their callbacks, while the subscription flow leaves showing and
 * hiding to its progress listener. Subclasses override the empty hooks and read the cached member
 * fields.
 */
package com.brinoren.sfs.tenant.common.ui.fragment.renewal;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.brinoren.sfs.common.ui.dialog.renewal.ErrorV4Dialog;
import com.brinoren.sfs.common.ui.dialog.renewal.MaintenanceV4Dialog;
import com.brinoren.sfs.libapi.bean.renewal.data.Sales_info;
import com.brinoren.sfs.libapi.bean.request.renewal.RegistCollectionV2RequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.FlexHtmlUrlResponseBean;
import com.brinoren.sfs.libapi.bean.response.SubscriptionStatusInAppResponseBean;
import com.brinoren.sfs.libapi.bean.response.renewal.RegistCollectionV2ResponseBean;
import com.brinoren.sfs.libapi.exception.InvalidResponseBeanException;
import com.brinoren.sfs.libapi.task.listener.FlexHtmlUrlTaskListener;
import com.brinoren.sfs.libapi.task.listener.SubscriptionStatusInAppTaskListener;
import com.brinoren.sfs.libapi.task.listener.renewal.RegistCollectionV2TaskListener;
import com.brinoren.sfs.libapi.task.renewal.RegistCollectionV2Task;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.activity.renewal.GlobalNaviActivity;
import com.brinoren.sfs.tenant.common.data.FlexHtmlModuleId;
import com.brinoren.sfs.tenant.common.helper.CompatActionBarHelper;
import com.brinoren.sfs.tenant.module.inappbilling.activity.renewal.EachTimePurchaseActivity;
import com.brinoren.sfs.tenant.module.inappbilling.api.SubscriptionStatusInAppTaskWrapper;
import com.brinoren.sfs.tenant.module.inappbilling.helper.RequestHelper;

import java.util.HashMap;

import timber.log.Timber;

/**
 * 画面（GlobalNaviActivityのタブ内など）のフラグメントの基底.
 * 進捗・エラー・メンテナンスの表示、会員状態の取得、単発購入画面の起動、ヘッダーの連動を持つ.
 */
public class BaseV4Fragment extends Fragment {

	/** 絞り込み中のジャンル（キーID → 名前） */
	protected HashMap<Integer, String> genreList;
	/** 絞り込みの解除中 */
	protected boolean isRefineCancelFlag = false;

	/** 最後に取得した会員状態 */
	protected SubscriptionStatusInAppResponseBean.DataAttr subscriptionStatusData;
	/** 会員番号（未取得は-1） */
	protected int membershipNumber = -1;
	/** 会員ステータス（mbtc） */
	protected int memberStatusLevel = 0;

	/** 単発購入画面を起動中 */
	protected boolean isEachTimePurchaseActivityStart = false;
	/** 単発購入画面の結果（0以外は再取得が必要） */
	protected int isPurchaseable = 0;

	/** 現在画面に表示されている内容が最新かどうか（needReloadでfalseにして取り直す） */
	protected boolean isUpdatedDisplay = true;

	/** 親画面のヘッダーをスクロールに連動させる */
	protected boolean headerScrollFlag = false;

	/**
	 * showProgressDialog dismisses any previous dialog before creating a new one, and
	 * hideProgressDialog always nulls this field.
	 */
	protected ProgressDialog progressDialog = null;

	/**
	 * 会員状態の取得結果を受け取る.
	 */
	public interface OnSubscriptionResponseListener {
		/**
		 * isMember is true only when the response carried an mbtc above 0; a null response, null
		 * data or missing mbtc gives false.
		 */
		void onResponse(boolean isMember);
	}

	/**
	 * アプリバーの折りたたみに、グローバルナビのヘッダーを連動させる.
	 */
	protected AppBarLayout.OnOffsetChangedListener appBarOffsetChangeListener = new AppBarLayout.OnOffsetChangedListener() {
		@Override
		public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
			// Only a GlobalNaviActivity host receives the offset; under any other host the
			// listener does nothing, so it can be attached regardless of host.
			if (getActivity() instanceof GlobalNaviActivity) {
				((GlobalNaviActivity) getActivity()).setHeaderMenuOffset(verticalOffset);
			}
		}
	};

	/**
	 * このフラグメントが属するグローバルナビのボタン（TenantApplication.TASKの値）. 0は指定なし.
	 */
	public int getActiveGlobalNaviButtonId() {
		return 0;
	}

	/**
	 * 会員状態が変わった場合などに表示を作り直す. 既定では何もしない.
	 */
	public void reloadLayout() {
	}

	/**
	 * ページャーで表示されたときにデータを取得する. 既定では何もしない.
	 */
	public void getDispData() {
	}

	/**
	 * スクロールでグローバルナビを隠すか.
	 */
	public boolean getScrollAnimation() {
		return false;
	}

	public void setHeaderScrollFlag(boolean headerScrollFlag) {
		this.headerScrollFlag = headerScrollFlag;
	}

	public boolean isHeaderScrollFlag() {
		return headerScrollFlag;
	}

	/**
	 * 会員状態を取得して、会員（mbtcが1以上）かをlistenerに返す.
	 * 例外・メンテナンスの場合はlistenerを呼ばずにダイアログを表示する.
	 */
	public void getSubscriptionData(final OnSubscriptionResponseListener listener) {
		// Must be called while the fragment is attached, because getActivity() is dereferenced
		// here.
		RequestHelper.checkSubscriptionStatusInAppRequestBean(getActivity().getApplicationContext(), new SubscriptionStatusInAppTaskListener() {
			@Override
			public void subscriptionStatusInAppOnResponse(SubscriptionStatusInAppResponseBean response) {
				boolean isMember = false;
				// The cached fields are updated before the isAdded check, so they hold the latest
				// state even when the listener is skipped.
				if (response != null && response.getData() != null) {
					subscriptionStatusData = response.getData();
					// mbtc is unboxed only after the null check. A missing value leaves
					// memberStatusLevel at its previous value. For example, mbtc 2 gives
					// memberStatusLevel 2 and isMember true, while mbtc 0 gives false.
					if (subscriptionStatusData.getMbtc() != null) {
						memberStatusLevel = subscriptionStatusData.getMbtc();
						isMember = memberStatusLevel > 0;
					}
					if (subscriptionStatusData.getMbtc_membership_number() != null) {
						membershipNumber = subscriptionStatusData.getMbtc_membership_number();
					}
				}
				// A detached fragment drops the result, so the listener never runs without an
				// activity.
				if (isAdded()) {
					listener.onResponse(isMember);
				}
			}

			@Override
			public void subscriptionStatusInAppOnException(Exception exception) {
				// On an exception or maintenance the listener is not called, so a caller waiting
				// for a result receives none.
				Timber.e(exception, "subscriptionStatusInAppOnException");
				showError(exception);
			}

			@Override
			public void subscriptionStatusInAppOnMentenance(BaseResponseBean responseBean) {
				showMaintain(responseBean);
			}
		}, new SubscriptionStatusInAppTaskWrapper.ProgressListener() {
			@Override
			public void onCheckSubscriptionStarted() {
				// Progress is driven by the wrapper's progress listener, not by the response
				// callbacks above.
				showProgressDialog();
			}

			@Override
			public void onCheckSubscriptionFinished() {
				hideProgressDialog();
			}
		});
	}

	/**
	 * 単発購入の確認画面を結果付きで開く（EachTimePurchaseActivity.REQUEST_CODE_EACH_TIME_PURCHASE）.
	 * 確認画面の注意事項はFlex HTML（NOTES）のURLを表示する. 起動中は重ねて開かない.
	 */
	protected void startEachTimePurchaseActivity(final Sales_info salesInfo) {
		// The flag blocks a second launch while the first is loading. This class resets it only on
		// maintenance or error, so after a successful launch it stays true until other code clears
		// it.
		if (isEachTimePurchaseActivityStart || salesInfo == null) {
			return;
		}
		isEachTimePurchaseActivityStart = true;
		showProgressDialog();
		RequestHelper.loadFlexHtmlUrl(FlexHtmlModuleId.NOTES, new FlexHtmlUrlTaskListener() {
			@Override
			public void flexHtmlUrlOnResponse(FlexHtmlUrlResponseBean responseBean) {
				hideProgressDialog();
				// Starting an activity needs an attached fragment, so a detached one only hides
				// the progress dialog.
				if (!isAdded()) {
					return;
				}
				// A response with no data still opens the purchase screen, with a null notes URL.
				String url = responseBean.getData() != null ? responseBean.getData().getUrl() : null;
				startActivityForResult(EachTimePurchaseActivity.createIntent(getContext(), salesInfo.getPf_product_id(), url),
						EachTimePurchaseActivity.REQUEST_CODE_EACH_TIME_PURCHASE);
			}

			@Override
			public void flexHtmlUrlOnMantenance(BaseResponseBean responseBean) {
				hideProgressDialog();
				// Clearing the flag lets the user try again after a maintenance or error result.
				isEachTimePurchaseActivityStart = false;
				showMaintain(responseBean);
			}

			@Override
			public void flexHtmlUrlOnException(Exception exception) {
				hideProgressDialog();
				isEachTimePurchaseActivityStart = false;
				showError(exception);
			}
		});
	}

	/**
	 * 表示中の内容が古くなったので取り直す（コレクション登録の後など）.
	 */
	public void needReload() {
		// The flag is cleared before reloadLayout, so an override can see that the content is
		// stale and fetch it again.
		isUpdatedDisplay = false;
		reloadLayout();
	}

	/**
	 * コレクション登録(v2)のリクエスト. ブックはページ（start_position）を付けて登録する.
	 */
	private static class RegistCollectionRequestBean extends RegistCollectionV2RequestBean {
		private static final long serialVersionUID = 2853366714826207091L;
		/**
		 * It is set to null when no page applies, like the other optional ids.
		 */
		private Integer start_position;

		public void setStart_position(Integer start_position) {
			this.start_position = start_position;
		}
	}

	/**
	 * マイコレクションに登録し、登録できたら完了ダイアログ（取り込んだ画像とタイトル）を表示する.
	 * 種類は0 動画, 3 ブック, 4 写真, 5 カスタムアルバム. -1の値（作品全体の話ID、ないプレイリスト・アルバム・ページ）は送らない.
	 * 完了ダイアログを閉じるとlistener（null可）を呼ぶ.
	 */
	public void dispAddCompCollectionDialog(int collectionKind, int composedContentsId, final String composedContentsTitle,
			int contentsId, final String contentsTitle, int contentsType, int playlistId, int customAlbumId, int pageNo,
			final Bitmap bitmap, final View.OnClickListener listener) {
		RegistCollectionRequestBean requestBean = new RegistCollectionRequestBean();
		requestBean.setCollection_kind(collectionKind);
		requestBean.setContents_type(contentsType);
		// Each -1 argument becomes null through a boxed Integer. For example, playlistId -1 sets
		// null, while 12 sets 12.
		requestBean.setComposed_contents_id(composedContentsId != -1 ? composedContentsId : null);
		requestBean.setContents_id(contentsId != -1 ? contentsId : null);
		requestBean.setPlaylist_id(playlistId != -1 ? playlistId : null);
		requestBean.setCustom_album_id(customAlbumId != -1 ? customAlbumId : null);
		requestBean.setStart_position(pageNo != -1 ? pageNo : null);

		RegistCollectionV2Task task = new RegistCollectionV2Task();
		task.set_listener(new RegistCollectionV2TaskListener() {
			@Override
			public void RegistCollectionV2OnResponse(RegistCollectionV2ResponseBean responseBean) {
				hideProgressDialog();
				if (!isAdded()) {
					return;
				}
				// setAdjustViewBounds keeps the bitmap's aspect ratio in the dialog; a null bitmap
				// leaves the view empty.
				ImageView imageView = new ImageView(getActivity());
				imageView.setAdjustViewBounds(true);
				imageView.setImageBitmap(bitmap);
				// For example, "Album" and "Track 3" give "Album Track 3", a null composed title
				// with "Track 3" gives " Track 3", and an empty contents title leaves only the
				// composed title.
				String title = composedContentsTitle != null ? composedContentsTitle : "";
				if (contentsTitle != null && contentsTitle.length() > 0) {
					title = title + " " + contentsTitle;
				}
				final View view = imageView;
				new AlertDialog.Builder(getActivity())
						.setTitle(getString(R.string.music_add_collection_result_message))
						.setMessage(title)
						.setView(imageView)
						.setPositiveButton(android.R.string.ok, null)
						.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								// Runs on any dismissal, not only the OK button, and passes the
								// dialog's image view as the clicked view.
								if (listener != null && isAdded()) {
									listener.onClick(view);
								}
							}
						})
						.show();
			}

			@Override
			public void RegistCollectionV2OnMaintenance(BaseResponseBean responseBean) {
				hideProgressDialog();
				showMaintain(responseBean);
			}

			@Override
			public void RegistCollectionV2OnException(Exception exception) {
				hideProgressDialog();
				Timber.e(exception, "RegistCollectionV2OnException");
				showError(exception);
			}
		});
		// The dialog is shown before execute, so each callback's hideProgressDialog has a dialog
		// to dismiss.
		showProgressDialog();
		task.execute(requestBean);
	}

	/**
	 * アクションバーを既定（タイトル表示）にする.
	 */
	protected void dispDefaultActionBar(String title) {
		// The cast requires an AppCompatActivity host; any other host throws ClassCastException.
		AppCompatActivity activity = (AppCompatActivity) getActivity();
		CompatActionBarHelper.setDefaultNoIndicator(activity);
		CompatActionBarHelper.setTitle(activity, title, -1);
	}

	/**
	 * アクションバーの表示・非表示をアニメーションなしにする.
	 */
	protected void setActionbarNoAnimation(AppCompatActivity activity) {
		// getSupportActionBar is null when the activity has no action bar, and then nothing
		// changes.
		if (activity.getSupportActionBar() != null) {
			activity.getSupportActionBar().setShowHideAnimationEnabled(false);
		}
	}

	protected void loadThumbnail(NetworkImageView imageView, String url, ImageLoader imageLoader) {
		imageView.setImageUrl(url, imageLoader);
	}

	public void showProgressDialog() {
		showProgressDialog(null);
	}

	public void showProgressDialog(String message) {
		// Any earlier dialog is dismissed first, even when the fragment is detached and no new
		// dialog is shown.
		hideProgressDialog();
		if (getActivity() == null) {
			return;
		}
		progressDialog = new ProgressDialog(getActivity());
		// A null or empty message falls back to search_result_server_progress.
		progressDialog.setMessage(message == null || message.length() < 1 ? getString(R.string.search_result_server_progress) : message);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// The dialog cannot be cancelled, so every path that shows it must reach
		// hideProgressDialog.
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	public void hideProgressDialog() {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
			Timber.e(e, "hideProgressDialog");
		}
		// Nulled outside the try, so a failed dismiss still leaves no dialog held, and the next
		// show starts fresh.
		progressDialog = null;
	}

	public void showAlert(String message) {
		if (getActivity() != null) {
			Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
		}
	}

	public void showError(Exception e) {
		showError(e, null);
	}

	public void showError(Exception e, ErrorV4Dialog.OnButtonClickListener listener) {
		// Checked before getString, which needs an attached fragment.
		if (!isAdded()) {
			return;
		}
		if (e instanceof InvalidResponseBeanException && ((InvalidResponseBeanException) e).getHeadMessage() != null) {
			showError(((InvalidResponseBeanException) e).getHeadMessage(), listener);
		} else {
			// Any other exception, or an InvalidResponseBeanException without a head message,
			// shows error_message_communication.
			showError(getString(R.string.error_message_communication), listener);
		}
	}

	public void showError(String message, ErrorV4Dialog.OnButtonClickListener listener) {
		// These overloads give the dialog an empty title.
		showError("", message, listener);
	}

	public void showError(String title, String message, ErrorV4Dialog.OnButtonClickListener listener) {
		if (!isAdded()) {
			return;
		}
		try {
			ErrorV4Dialog dialog = new ErrorV4Dialog();
			dialog.setTitle(title != null ? title : "");
			dialog.setMessage(message != null ? message : "");
			dialog.setOnButtonClickListener(listener);
			// An IllegalStateException from showing the dialog is only logged, so the caller
			// continues.
			dialog.show(getFragmentManager());
		} catch (IllegalStateException e) {
			Timber.e(e, "showError");
		}
	}

	public void showMaintain(BaseResponseBean responseBean) {
		// responseBean and its head must be non-null; a null message inside them is allowed.
		showMaintain(responseBean.getHead().getMessage());
	}

	public void showMaintain(String message) {
		if (!isAdded()) {
			return;
		}
		try {
			MaintenanceV4Dialog dialog = new MaintenanceV4Dialog();
			// A null message is shown as an empty string.
			dialog.setMessage(message != null ? message : "");
			dialog.show(getFragmentManager());
		} catch (IllegalStateException e) {
			Timber.e(e, "showMaintain");
		}
	}
}
