/*
 * Builds six push-notification switches in code, loads their states with GetPushStatusV2Task, and
 * sends all six flags with SetPushStatusV2Task whenever the user toggles one. The switches start
 * disabled; only setSwitches enables them, and it runs only after a successful load.
 * isUpdatingView is raised while setSwitches checks the boxes, so the shared listener does not
 * send server values back as a save. A failed or erroring save triggers a fresh load, which resets
 * the switches to the stored state.
 */
package com.brinoren.sfs.tenant.module.setting.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.brinoren.sfs.libapi.bean.request.renewal.GetPushStatusV2RequestBean;
import com.brinoren.sfs.libapi.bean.request.renewal.SetPushStatusV2RequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.renewal.GetPushStatusV2ResponseBean;
import com.brinoren.sfs.libapi.bean.response.renewal.SetPushStatusV2ResponseBean;
import com.brinoren.sfs.libapi.task.listener.renewal.GetPushStatusV2TaskListener;
import com.brinoren.sfs.libapi.task.listener.renewal.SetPushStatusV2TaskListener;
import com.brinoren.sfs.libapi.task.renewal.GetPushStatusV2Task;
import com.brinoren.sfs.libapi.task.renewal.SetPushStatusV2Task;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.activity.renewal.GlobalNaviActivity;
import com.brinoren.sfs.tenant.common.helper.CompatActionBarHelper;
import com.brinoren.sfs.tenant.common.ui.fragment.renewal.BaseV4Fragment;
import com.brinoren.sfs.tenant.module.pushnotification.util.GcmRegistManager;
import com.google.firebase.iid.FirebaseInstanceId;

import timber.log.Timber;

/**
 * 設定 > プッシュ通知
 * 種類ごとのプッシュ通知のオン・オフを取得し、切り替えるたびにサーバーへ保存します。
 */
public class SettingPushFragment extends BaseV4Fragment {

	private View rootView = null;

	/** 公式ニュース、メッセージカード、お知らせ、インフォメーション、おすすめアクティビティ、バッジ の順 */
	private Switch[] switches = new Switch[6];

	/** 通信結果を画面に反映している間はサーバーへ送らない */
	private boolean isUpdatingView = false;

	public static SettingPushFragment createInstance() {
		return new SettingPushFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		CompatActionBarHelper.setDefaultNoIndicator((GlobalNaviActivity) getActivity());
		CompatActionBarHelper.setTitle((GlobalNaviActivity) getActivity(), getString(R.string.module_name_pushnotification), -1);

		// A reused view keeps its switches and does not reload the status.
		if (rootView != null) {
			return rootView;
		}
		rootView = inflater.inflate(R.layout.fragment_setting_push, container, false);

		LinearLayout listLayout = (LinearLayout) rootView.findViewById(R.id.setting_push_list_layout);
		// Must stay in the same order as the switches array and as the indexes that setPushStatus
		// passes to flag().
		int[] titles = {
				R.string.setting_push_officialnews,
				R.string.setting_push_messagecard,
				R.string.setting_push_notification,
				R.string.setting_push_information,
				R.string.setting_push_osusumeactivity,
				R.string.setting_push_badge,
		};
		// Converts 16 dp to pixels; at a density of 2.0 this gives 32 px on each side.
		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < switches.length; i++) {
			Switch sw = new Switch(getActivity());
			sw.setText(titles[i]);
			sw.setPadding(padding, padding, padding, padding);
			// Disabled until a load succeeds, so after a failed first load the switches cannot be
			// used.
			sw.setEnabled(false);
			sw.setOnCheckedChangeListener(checkedChangeListener);
			listLayout.addView(sw, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			switches[i] = sw;
		}

		getPushStatus();
		return rootView;
	}

	private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Each user toggle sends a separate request carrying the full set of six flags.
			if (!isUpdatingView) {
				setPushStatus();
			}
		}
	};

	/**
	 * 現在の設定を取得します。
	 */
	private void getPushStatus() {
		showProgressDialog();
		GetPushStatusV2Task task = new GetPushStatusV2Task();
		task.set_listener(new GetPushStatusV2TaskListener() {
			@Override
			public void GetPushStatusV2OnResponse(GetPushStatusV2ResponseBean responseBean) {
				hideProgressDialog();
				// Checked after the dialog is hidden, so a detached fragment never touches its
				// switches.
				if (!isAdded()) { return; }
				// Only result codes starting with "S" count as success; any other code leaves the
				// switches as they are.
				if (responseBean == null || responseBean.getHead() == null || responseBean.getHead().getResultCode() == null
						|| !responseBean.getHead().getResultCode().startsWith("S")) {
					// 取得できなかった場合はスイッチを操作不可のままにする
					Timber.e("GetPushStatusV2 failed");
					return;
				}
				if (responseBean.getData() == null) {
					// 未登録の場合はすべてオンとして表示
					setSwitches(1, 1, 1, 1, 1, 1);
					return;
				}
				GetPushStatusV2ResponseBean.DataAttr data = responseBean.getData();
				// The argument order must match the switches array, because setSwitches maps flags
				// to switches by index.
				setSwitches(data.getOfficialnews_push_flg(), data.getMessagecard_push_flg(), data.getNotification_push_flg(),
						data.getInformation_push_flg(), data.getOsusumeactivity_push_flg(), data.getBadge_push_flg());
			}

			@Override
			public void GetPushStatusV2OnMaintenance(BaseResponseBean responseBean) {
				hideProgressDialog();
				showMaintain(responseBean);
			}

			@Override
			public void GetPushStatusV2OnException(Exception exception) {
				hideProgressDialog();
				Timber.e(exception, "GetPushStatusV2OnException");
				showError(exception);
			}
		});
		task.execute(new GetPushStatusV2RequestBean());
	}

	/**
	 * Expects at least six flags; fewer would throw ArrayIndexOutOfBoundsException inside the
	 * loop.
	 */
	private void setSwitches(Integer... flags) {
		isUpdatingView = true;
		for (int i = 0; i < switches.length; i++) {
			// A null flag shows as on, as in the unregistered case; any value other than 1 shows
			// as off.
			switches[i].setChecked(flags[i] == null || flags[i] == 1);
			switches[i].setEnabled(true);
		}
		isUpdatingView = false;
	}

	private Integer flag(int index) {
		// Maps the switch state to the GcmRegistManager on/off constants that the request expects.
		return switches[index].isChecked() ? GcmRegistManager.ENABLE_ON : GcmRegistManager.ENABLE_OFF;
	}

	/**
	 * 画面の設定をサーバーへ保存します。
	 */
	private void setPushStatus() {
		SetPushStatusV2RequestBean requestBean = new SetPushStatusV2RequestBean();
		requestBean.setOs_type(GcmRegistManager.OS_TYPE_ANDROID);
		// Each save sends the current Firebase token.
		requestBean.setToken(FirebaseInstanceId.getInstance().getToken());
		requestBean.setOfficialnews_push_flg(flag(0));
		requestBean.setMessagecard_push_flg(flag(1));
		requestBean.setNotification_push_flg(flag(2));
		requestBean.setInformation_push_flg(flag(3));
		requestBean.setOsusumeactivity_push_flg(flag(4));
		requestBean.setBadge_push_flg(flag(5));

		SetPushStatusV2Task task = new SetPushStatusV2Task();
		task.set_listener(new SetPushStatusV2TaskListener() {
			@Override
			public void SetPushStatusV2OnResponse(SetPushStatusV2ResponseBean responseBean) {
				if (responseBean != null && responseBean.getHead() != null) {
					Timber.d("SetPushStatusV2 %s", responseBean.getHead().getResultCode());
				}
				// Success is judged by the same "S" prefix rule as the load.
				if (responseBean == null || responseBean.getHead() == null || responseBean.getHead().getResultCode() == null
						|| !responseBean.getHead().getResultCode().startsWith("S")) {
					// 保存できなかったので設定を取り直す
					getPushStatus();
				}
			}

			@Override
			public void SetPushStatusV2OnMaintenance(BaseResponseBean responseBean) {
				// Maintenance does not reload, so the switches keep the user's unsaved state.
				showMaintain(responseBean);
			}

			@Override
			public void SetPushStatusV2OnException(Exception exception) {
				Timber.e(exception, "SetPushStatusV2OnException");
				showError(exception);
				// 保存できなかったので設定を取り直す
				getPushStatus();
			}
		});
		task.execute(requestBean);
	}
}
