/*
 * Decides whether to prompt for personal-info registration. When CPI is disabled or its URL is
 * empty, checkViewPersonalInfoDialog returns without any call or progress dialog. Otherwise it
 * shows the listener's progress dialog, runs GetCpiMemberStatusTask, and hides the progress on all
 * three result paths. Only a response whose status equals CPI_REGISTER_STATUS_UNREGISTERED stores
 * the returned personal code in "cpi_params" and asks the listener for the dialog. That is the
 * code PersonalInfoSettingDialogFragment later puts in its link.
 */
package com.brinoren.sfs.tenant.module.premium.module;

import android.content.Context;

import com.brinoren.sfs.common.core.Preference;
import com.brinoren.sfs.libapi.bean.request.renewal.GetCpiMemberStatusRequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.renewal.GetCpiMemberStatusResponseBean;
import com.brinoren.sfs.libapi.task.listener.renewal.GetCpiMemberStatusTaskListener;
import com.brinoren.sfs.libapi.task.renewal.GetCpiMemberStatusTask;
import com.brinoren.sfs.tenant.R;

import timber.log.Timber;

/**
 * 個人情報(CPI)の登録状況を確認し、未登録であれば登録を促すダイアログの表示を依頼します。
 */
public class PersonalInfoCheck {

	/** CPI 登録状況: 未登録 */
	public static final int CPI_REGISTER_STATUS_UNREGISTERED = 0;

	/** 登録画面に渡す個人コードを保存する SharedPreferences ("cpi_params") のキー */
	public static final String PREF_KEY_CPI_PERSONAL_CODE = "cpi_personal_code";

	/**
	 * Both fields are used inside the task callbacks. The listener is called there without a null
	 * check, so it must not be null.
	 */
	private Context context;
	private PersonalInfoCheckListener listener;

	public PersonalInfoCheck(Context context, PersonalInfoCheckListener listener) {
		this.context = context;
		this.listener = listener;
	}

	/**
	 * CPI が有効な場合に登録状況を取得し、未登録ならダイアログを表示させます。
	 */
	public void checkViewPersonalInfoDialog() {
		// A disabled flag or an empty CPI URL skips the request entirely.
		if (!Preference.getPrefCpi() || Preference.getPrefCpiUrl().length() == 0) {
			Timber.d("checkViewPersonalInfoDialog: cpi disabled");
			return;
		}

		GetCpiMemberStatusTask task = new GetCpiMemberStatusTask();
		task.set_listener(new GetCpiMemberStatusTaskListener() {
			@Override
			public void GetCpiMemberStatusResponse(GetCpiMemberStatusResponseBean responseBean) {
				// Progress is hidden before the status check, so it closes whether or not a dialog
				// follows.
				listener.hideProgressDialog();
				// Each level is null-checked before unboxing the status. A registered status or
				// missing data ends here with nothing stored.
				if (responseBean != null && responseBean.getData() != null
						&& responseBean.getData().getCpi_register_status() != null
						&& responseBean.getData().getCpi_register_status() == CPI_REGISTER_STATUS_UNREGISTERED) {
					// apply updates the in-memory preferences immediately, so the dialog's click
					// handler reads this code even before the disk write finishes.
					context.getSharedPreferences("cpi_params", Context.MODE_PRIVATE).edit()
							.putString(PREF_KEY_CPI_PERSONAL_CODE, responseBean.getData().getCpi_personal_code()).apply();
					// Passing a null icon makes the dialog hide its icon view.
					listener.showPersonalInfoDialog(context.getString(R.string.mypage_name_personal_info), null,
							"個人情報を登録すると、会員向けのサービスをご利用いただけます。\n今すぐ登録しますか？");
				}
			}

			@Override
			public void GetCpiMemberStatusMaintenance(BaseResponseBean responseBean) {
				listener.hideProgressDialog();
			}

			@Override
			public void GetCpiMemberStatusException(Exception exception) {
				Timber.e(exception, "GetCpiMemberStatusException");
				listener.hideProgressDialog();
			}
		});
		// Progress is shown before the task starts; each callback hides it.
		listener.showProgressDialog();
		task.execute(new GetCpiMemberStatusRequestBean());
	}
}
