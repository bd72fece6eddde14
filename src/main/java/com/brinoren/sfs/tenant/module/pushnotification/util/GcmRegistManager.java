/*
 * Registers the device's Firebase messaging token and its push-notification settings with the
 * server, but only after Google Play services is found usable. All three public entry points first
 * run the same check, isCheckRegistGCM, then each takes its own path. registWithCheck sends one
 * on/off flag through the legacy SetPushStatus API, and registWithCheckV2 sends six per-category
 * flags read from local preferences while a progress dialog is shown. checkAndInitialize first
 * reads the server's stored settings and writes them back with the current token. A static flag
 * shared by every instance lets the check pass a StartupActivity only once per process.
 */
package com.brinoren.sfs.tenant.module.pushnotification.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;

import com.brinoren.sfs.common.core.Preference;
import com.brinoren.sfs.libapi.bean.request.SetPushStatusRequestBean;
import com.brinoren.sfs.libapi.bean.request.renewal.GetPushStatusV2RequestBean;
import com.brinoren.sfs.libapi.bean.request.renewal.SetPushStatusV2RequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.SetPushStatusResponseBean;
import com.brinoren.sfs.libapi.bean.response.renewal.GetPushStatusV2ResponseBean;
import com.brinoren.sfs.libapi.bean.response.renewal.SetPushStatusV2ResponseBean;
import com.brinoren.sfs.libapi.exception.ErrorResponseException;
import com.brinoren.sfs.libapi.task.SetPushStatusTask;
import com.brinoren.sfs.libapi.task.listener.SetPushStatusTaskListener;
import com.brinoren.sfs.libapi.task.listener.renewal.GetPushStatusV2TaskListener;
import com.brinoren.sfs.libapi.task.listener.renewal.SetPushStatusV2TaskListener;
import com.brinoren.sfs.libapi.task.renewal.GetPushStatusV2Task;
import com.brinoren.sfs.libapi.task.renewal.SetPushStatusV2Task;
import com.brinoren.sfs.tenant.app.activity.StartupActivity;
import com.brinoren.sfs.tenant.module.base.activity.ModuleBaseCompatActivity;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.firebase.iid.FirebaseInstanceId;

import timber.log.Timber;

/**
 * GcmRegistManager
 */
public class GcmRegistManager {

	public static final String TOKEN_EMPTY_VALUE = "";

	public static final Integer OS_TYPE_IOS = 0;
	public static final Integer OS_TYPE_ANDROID = 1;

	public static final Integer ENABLE_OFF = 0;
	public static final Integer ENABLE_ON = 1;

	private Context context 					= null;
	/**
	 * Bound to the looper of the thread that runs the constructor. registerInBackground posts the
	 * token back through it, so sendRegistrationToServer runs on that thread and not on the
	 * AsyncTask worker.
	 */
	private Handler handler 					= null;

	/**
	 * callSetPushStatusV2 treats this result code as having no stored settings yet, and still
	 * sends a request with every category on.
	 */
	private static final 	String 	RESULT_CODE_PUSH_UNREGISTERED 		= "ES2030420";

	/**
	 * Static, so one value is shared by all instances for the life of the process.
	 * isCheckRegistGCM sets it on every passing check, not only for StartupActivity.
	 */
	private static boolean isCalledSetPushStatusFlg = false;

	/**
	 * Listener shared by every callSetPushStatusV2 request. It touches no UI and only logs the
	 * result code, the exception or the maintenance message.
	 */
	private SetPushStatusV2TaskListener setPushStatusV2TaskListener = new SetPushStatusV2TaskListener() {
		@Override
		public void SetPushStatusV2OnResponse(SetPushStatusV2ResponseBean setPushStatusV2ResponseBean) {
			Timber.d("SetPushStatusV2OnResponse() start !! ");
			if (setPushStatusV2ResponseBean != null) {
				try {
					BaseResponseBean.HeadAttr head = setPushStatusV2ResponseBean.getHead();

					if (head != null) {
						Timber.d("[WebAPI] SetPushStatusV2OnResponse() : %s", head.getResultCode());
					}
				} catch (Exception e) {
					Timber.e(e, e.getMessage());
				}
			}
		}

		@Override
		public void SetPushStatusV2OnException(Exception e) {
			try {
				Timber.e(e, e.getMessage());
			} catch (Exception ee) {
				Timber.e(ee, ee.getMessage());
			}
		}

		@Override
		public void SetPushStatusV2OnMaintenance(BaseResponseBean baseResponseBean) {
			if (baseResponseBean != null) {
				try {
					BaseResponseBean.HeadAttr head = baseResponseBean.getHead();
					if (head != null) {
						Timber.e("WebAPI SetPushStatusV2OnResponse() : is Mentenance (%s)", head.getMessage());

					}
				} catch (Exception e) {
					Timber.e(e, e.getMessage());
				}
			}
		}
	};

	/**
	 * コンストラクタ
	 * @param context
	 */
	public GcmRegistManager(Context context) {
		this.context = context;

		try {
			// new Handler() uses the calling thread's Looper and throws if that thread has none,
			// so the constructor is meant to run on a looper thread such as the main thread.
			handler = new Handler();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * GCM Regist Check
	 * 登録を確認します。
	 * 初回起動時のGCM情報登録や、APP更新時のに使用可。
	 */
	private boolean isCheckRegistGCM(final Activity activity) {

		// True only when Play services reports SUCCESS and the one-shot startup guard does not
		// apply; any failure, including a caught exception, gives false. Example: the first call
		// from StartupActivity returns true and sets the flag, and a second StartupActivity call
		// returns false. Calls from other activities keep returning true.
		boolean ret = true;

		try {
			int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);

			//端末に問題がある場合
			if (resultCode != ConnectionResult.SUCCESS) {

				// For a user-recoverable problem the Play services error dialog is shown, and
				// cancelling it finishes the activity.
				if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
					Timber.e("[GCM]: ", "Google Play Services is not installed.");
					ret = false;

					Dialog dialog = GooglePlayServicesUtil.getErrorDialog(resultCode, activity, 0);
					if (dialog != null) {
						//This dialog will be called if GCM services present on the phone are disabled from the device settings.
						GooglePlayServicesUtil.getErrorDialog(resultCode, activity, 1,
								new DialogInterface.OnCancelListener() {
									@Override
									public void onCancel(DialogInterface dialog) {
										activity.finish();
									}
								}).show();
					}
				} else {
					Timber.e("[GCM]: ", "Google Play Services is not avaiable.");
					ret = false;
				}
				return ret;
			}

			// 起動画面からの登録は一度だけ実行する
			if (isCalledSetPushStatusFlg && activity instanceof StartupActivity) {
				Timber.d("setPushStatus: already execute");
				ret = false;
				return ret;
			}

			Timber.d("setPushStatus: not execute");
			// The flag is set before the caller starts any request, so later checks see it even if
			// that request fails.
			isCalledSetPushStatusFlg = true;

		} catch (Exception e) {
			e.printStackTrace();
			ret = false;
		}

		return ret;
	}

	/**
	 * 登録チェック
	 */
	public boolean registWithCheck(Activity activity) {
		// Returns false only when an exception escapes. A declined check still returns true, so
		// the result does not show whether registration started.
		boolean ret = true;

		try {
			//登録チェック
			if (isCheckRegistGCM(activity)) {
				registerInBackground();
			}

		} catch (Exception e) {
			Timber.d(e, e.getMessage());
			e.printStackTrace();
			ret = false;
		}

		return ret;
	}
	/**
	 * GCM Regist Background.
	 * Asyncで、TOKENが発行されたかどうか確認している。
	 */
	private void registerInBackground() {

		// The token lookup runs on the AsyncTask worker, and the returned message goes to
		// onPostExecute, which ignores it.
		new AsyncTask<Void,Void,String>(){
			@Override
			protected String doInBackground(Void... params) {

				String msg = "";
				Timber.d("[GCM] regist background task Start");

				try {
					// getToken returns null while the instance ID token has not been generated
					// yet. That null is still posted and sent as the token.
					String token = FirebaseInstanceId.getInstance().getToken();
					msg = token;

					String registrationId = token;
					Timber.d("[GCM] new GCM regist ID: %s", token);

					//レジストIDサーバー登録(BG)
					handler.post(new Runnable() {

						@Override
						public void run() {
							sendRegistrationToServer(registrationId);
						}
					});

				} catch (Exception e) {
					msg = "Error :" + e.getMessage();
				}
				Timber.d("[GCM] regist background task End");
				return msg;
			}

			@Override
			protected void onPostExecute(String msg) {
			}
		}.execute(null, null, null);
	}

	/**
	 * トークンをサーバーに登録
	 * @param token
	 */
	public void sendRegistrationToServer(String token) {

		// Preferences are initialized with this context before getPushNotification is read.
		Preference.initialize(context, "jp.co.dorlelio.GundamFanClub");

		Integer os_type = OS_TYPE_ANDROID;
		Integer enable = ENABLE_OFF;
		// The legacy API carries a single switch: 1 when the user's push preference is on,
		// otherwise 0. OS type is always 1 for Android.
		if (Preference.getPushNotification()) {
			enable = ENABLE_ON;
		}

		SetPushStatusRequestBean requestBean = new SetPushStatusRequestBean ();
		requestBean.setOs_type	(os_type);
		requestBean.setToken	(token);
		requestBean.setEnable	(enable);

		SetPushStatusTask task = new SetPushStatusTask();
		task.setListener(new SetPushStatusResponse());
		task.execute(requestBean);
	}

	/**
	 * Listener for the legacy request. It only logs, so a failed registration is neither retried
	 * nor shown to the user.
	 */
	private class SetPushStatusResponse implements SetPushStatusTaskListener {

		@Override
		public void setPushStatusOnResponse(SetPushStatusResponseBean setPushStatusResponseBean) {
			if (setPushStatusResponseBean != null) {
				try {
					BaseResponseBean.HeadAttr head = setPushStatusResponseBean.getHead();

					if (head != null) {
						Timber.d("[WebAPI] %s", head.getResultCode());
					}
				} catch (Exception e) {
					Timber.e(e, e.getMessage());
				}
			}
		}

		@Override
		public void setPushStatusOnException(Exception e) {
			try {
				Timber.e(e, e.getMessage());
			} catch (Exception ee) {
				Timber.e(ee, ee.getMessage());
			}
		}

		@Override
		public void setPushStatusOnMentenance(BaseResponseBean baseResponseBean) {
			if (baseResponseBean != null) {
				try {
					BaseResponseBean.HeadAttr head = baseResponseBean.getHead();
					if (head != null) {
						Timber.e("WebAPI is Mentenance (%s)", head.getMessage());
					}
				} catch (Exception e) {
					Timber.e(e, e.getMessage());
				}
			}
		}
	}

	// ---------------------------------
	//	Renewal
	// ---------------------------------
	/**
	 * @param activity
	 */
	public boolean registWithCheckV2(Activity activity) {
		// Follows the same result rule as registWithCheck. Once the check passes and sets the
		// startup flag, an activity that is not a ModuleBaseCompatActivity makes the cast throw,
		// which is caught and returns false.
		boolean ret = true;

		try {
			//登録チェック
			if (isCheckRegistGCM(activity)) {
				registerInBackgroundPushSetting((ModuleBaseCompatActivity)activity);
			}

		} catch (Exception e) {
			Timber.d(e, e.getMessage());
			e.printStackTrace();
			ret = false;
		}

		return ret;
	}
	private void registerInBackgroundPushSetting(ModuleBaseCompatActivity activity) {
		final ModuleBaseCompatActivity compatActivity = activity;
		Timber.d("[GCM] registerInBackgroundPushSetting() : regist background task Start");

		// The token lookup and request setup run on the calling thread; only the task itself works
		// in the background.
		try {
			String token = FirebaseInstanceId.getInstance().getToken();

			Timber.d("[GCM] registerInBackgroundPushSetting() : new GCM regist ID: %s", token);

			// Each of the three listener callbacks and the catch below hide this dialog, so every
			// exit path closes it.
			compatActivity.showProgressDialog();
			Preference.initialize(context, "jp.co.dorlelio.GundamFanClub");

			Integer os_type = OS_TYPE_ANDROID;

			SetPushStatusV2RequestBean requestBean = new SetPushStatusV2RequestBean();
			requestBean.setOs_type(os_type);
			requestBean.setToken(token);
			// Each of the six categories maps its local boolean to 1 or 0. For example,
			// officialnews on and badge off send 1 and 0.
			requestBean.setOfficialnews_push_flg((com.brinoren.sfs.common.core.renewal.Preference.getOfficialnewsPushFlg() ? ENABLE_ON : ENABLE_OFF).intValue());
			requestBean.setMessagecard_push_flg((com.brinoren.sfs.common.core.renewal.Preference.getMessagecardPushFlg() ? ENABLE_ON : ENABLE_OFF).intValue());
			requestBean.setNotification_push_flg((com.brinoren.sfs.common.core.renewal.Preference.getNotificationPushFlg() ? ENABLE_ON : ENABLE_OFF).intValue());
			requestBean.setInformation_push_flg((com.brinoren.sfs.common.core.renewal.Preference.getInformationPushFlg() ? ENABLE_ON : ENABLE_OFF).intValue());
			requestBean.setOsusumeactivity_push_flg((com.brinoren.sfs.common.core.renewal.Preference.getOsusumeactivityPushFlg() ? ENABLE_ON : ENABLE_OFF).intValue());
			requestBean.setBadge_push_flg((com.brinoren.sfs.common.core.renewal.Preference.getBadgePushFlg() ? ENABLE_ON : ENABLE_OFF).intValue());

			SetPushStatusV2Task task = new SetPushStatusV2Task();
			task.set_listener(new SetPushStatusV2TaskListener() {
				@Override
				public void SetPushStatusV2OnResponse(SetPushStatusV2ResponseBean setPushStatusV2ResponseBean) {
					Timber.d("SetPushStatusV2OnResponse() start !! ");

					try {
						compatActivity.hideProgressDialog();
						if (setPushStatusV2ResponseBean != null) {
							BaseResponseBean.HeadAttr head = setPushStatusV2ResponseBean.getHead();

							if (head != null) {
								Timber.d("[WebAPI] SetPushStatusV2OnResponse() : %s", head.getResultCode());
							}
						}
					} catch (Exception e) {
						Timber.e(e, e.getMessage());
					}
				}
				@Override
				public void SetPushStatusV2OnException(Exception e) {
					try {
						compatActivity.hideProgressDialog();
						Timber.e(e, e.getMessage());
					} catch (Exception ee) {
						Timber.e(ee, ee.getMessage());
					}
				}
				@Override
				public void SetPushStatusV2OnMaintenance(BaseResponseBean baseResponseBean) {
					try {
						compatActivity.hideProgressDialog();
						if (baseResponseBean != null) {
							BaseResponseBean.HeadAttr head = baseResponseBean.getHead();
							if (head != null) {
								Timber.e("WebAPI SetPushStatusV2OnResponse() : is Mentenance (%s)", head.getMessage());
							}
						}
					} catch (Exception e) {
						Timber.e(e, e.getMessage());
					}
				}
			});
			task.execute(requestBean);
		} catch (Exception e) {
			compatActivity.hideProgressDialog();
			Timber.e(e, "registerInBackgroundPushSetting");
		}
	}

	/**
	 * @param activity
	 */
	public boolean checkAndInitialize(Activity activity) {
		// Same check and same result rule. When the check passes, the settings come from the
		// server and are written back, instead of being taken from local preferences.
		boolean ret = true;

		try {

			// Push通知設定初期化
			if (isCheckRegistGCM(activity)) {
				initializePushSetting();
			}

		} catch (Exception e) {
			Timber.d(e, e.getMessage());
			e.printStackTrace();
			ret = false;
		}

		return ret;
	}

	private void initializePushSetting() {
		try {
			String token = FirebaseInstanceId.getInstance().getToken();
			final String registrationId = token;
			Timber.d("initializePushSetting() : new GCM regist ID: %s", token);


			GetPushStatusV2RequestBean requestBean = new GetPushStatusV2RequestBean();

			GetPushStatusV2Task task = new GetPushStatusV2Task();
			// Settings are written back only when the response, its data and its head are all
			// non-null. A maintenance reply sends nothing.
			task.set_listener(new GetPushStatusV2TaskListener() {
				@Override
				public void GetPushStatusV2OnResponse(GetPushStatusV2ResponseBean getPushStatusV2ResponseBean) {
					Timber.d("GetPushStatusV2OnResponse");
					try {
						if (getPushStatusV2ResponseBean == null) {
						} else {
							if (getPushStatusV2ResponseBean.getData() == null) {
							} else {
								//get APIの場合でも、Response内容を見て判断してSet処理を実行するように
								if (getPushStatusV2ResponseBean.getHead() == null) {
								} else {
									callSetPushStatusV2(getPushStatusV2ResponseBean, registrationId);
								}
							}
						}
					} catch (Exception e) {
						Timber.e(e, "GetPushStatusV2OnResponse");
					}
				}
				@Override
				public void GetPushStatusV2OnException(Exception e) {
					Timber.e(e, "GetPushStatusV2OnException");

					//APIの結果を、Responseコードで見て判断してSet処理を実行するように
					if (e instanceof ErrorResponseException) {
						BaseResponseBean baseResponseBean = ((ErrorResponseException) e).getResponseBean();
						callSetPushStatusV2(baseResponseBean, registrationId);
					}
				}

				@Override
				public void GetPushStatusV2OnMaintenance(BaseResponseBean baseResponseBean) {
					Timber.d("GetPushStatusV2OnMaintenance");
				}
			});
			// Runs on the thread pool executor, so it does not wait behind tasks queued on
			// AsyncTask's default serial executor.
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, requestBean);
		} catch (Exception e) {
			Timber.e(e, "initializePushSetting");
		}
	}
	/**
	 * @param responseBean
	 * @param token
	 */
	private void callSetPushStatusV2(BaseResponseBean responseBean, String token) {
		// 初期値はすべてON
		Integer officialnews_push_flg = ENABLE_ON;
		Integer messagecard_push_flg = ENABLE_ON;
		Integer notification_push_flg = ENABLE_ON;
		Integer information_push_flg = ENABLE_ON;
		Integer osusumeactivity_push_flg = ENABLE_ON;
		Integer badge_push_flg = ENABLE_ON;

		// There are three cases by result code. A code starting with S copies all six server flags
		// when the bean is a GET response; any other S bean keeps the all-on defaults. The
		// unregistered code also keeps every flag at 1, and any other code returns without
		// sending. Example: ES2030420 from the error path sends the token with all six flags at 1,
		// while a success reply with badge 0 sends badge 0.
		if (responseBean.getHead().getResultCode().startsWith("S")) {
			if (responseBean instanceof GetPushStatusV2ResponseBean) {
				GetPushStatusV2ResponseBean response = (GetPushStatusV2ResponseBean)responseBean;
				officialnews_push_flg = response.getData().getOfficialnews_push_flg();
				messagecard_push_flg = response.getData().getMessagecard_push_flg();
				notification_push_flg = response.getData().getNotification_push_flg();
				information_push_flg = response.getData().getInformation_push_flg();
				osusumeactivity_push_flg = response.getData().getOsusumeactivity_push_flg();
				badge_push_flg = response.getData().getBadge_push_flg();
			}
		} else if (RESULT_CODE_PUSH_UNREGISTERED.equals(responseBean.getHead().getResultCode())) {
			// 未登録の場合
			// そのままで処理を続ける
		} else {
			// 情報が取得できなかった場合は以降の処理を実行しない
			return;
		}

		Preference.initialize(context, "jp.co.dorlelio.GundamFanClub");

		Integer os_type = OS_TYPE_ANDROID;

		SetPushStatusV2RequestBean requestBean = new SetPushStatusV2RequestBean ();
		requestBean.setOs_type(os_type);
		requestBean.setToken(token);

		requestBean.setOfficialnews_push_flg(officialnews_push_flg);
		requestBean.setMessagecard_push_flg(messagecard_push_flg);
		requestBean.setNotification_push_flg(notification_push_flg);
		requestBean.setInformation_push_flg(information_push_flg);
		requestBean.setOsusumeactivity_push_flg(osusumeactivity_push_flg);
		requestBean.setBadge_push_flg(badge_push_flg);


		SetPushStatusV2Task task = new SetPushStatusV2Task();
		// Uses the shared listener, which only logs; no progress dialog is involved on this path.
		task.set_listener(setPushStatusV2TaskListener);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, requestBean);
	}

	private boolean isCheckUnregistGCM() {
		boolean ret = false;
		return ret;
	}
}
