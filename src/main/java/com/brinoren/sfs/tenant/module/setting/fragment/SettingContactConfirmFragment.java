/*
 * Review screen for a contact form. The mail address, category name, type and message text arrive
 * as arguments and are shown read-only. The send button posts them, together with device details,
 * via RegistContactTask. A reply with a head opens SettingContactCompleteFragment with this
 * fragment as its target. When the completion screen reports back, the result code goes on to this
 * fragment's own target and this screen is popped. Back instead reports RESULT_CANCELED.
 */
package com.brinoren.sfs.tenant.module.setting.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brinoren.sfs.libapi.bean.request.RegistContactRequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.RegistContactResponseBean;
import com.brinoren.sfs.libapi.task.RegistContactTask;
import com.brinoren.sfs.libapi.task.listener.RegistContactTaskListener;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.activity.renewal.GlobalNaviActivity;
import com.brinoren.sfs.tenant.common.helper.ActionBarHelper;
import com.brinoren.sfs.tenant.common.helper.DeviceHelper;
import com.brinoren.sfs.tenant.common.ui.fragment.renewal.BaseV4Fragment;

import timber.log.Timber;

public class SettingContactConfirmFragment extends BaseV4Fragment implements android.view.View.OnClickListener, RegistContactTaskListener {

	private View rootView = null;

	/**
	 * Argument keys are prefixed with the class name to keep them apart from other bundle keys.
	 */
	public static final String ARG_PARAM_MAIL = SettingContactConfirmFragment.class.getName()+ ".mail";
	public static final String CONTACT_TYPE_NAME = SettingContactConfirmFragment.class.getName()+ ".contact_type_name";
	public static final String CONTACT_TYPE = SettingContactConfirmFragment.class.getName()+ ".contact_type";
	public static final String MATTER = SettingContactConfirmFragment.class.getName()+ ".matter";

	private String mMail = "";
	private String mContactTypeName = "";
	/**
	 * Holds -1 when the argument key is missing, and 0 (the int default) when there are no
	 * arguments at all.
	 */
	int mContactType;
	private String mMatter = "";

	private static final int REQUEST_SETTING_CONTACT_COMPLETE = 25000;
	private static final String TAG = "ContactConfirmmFragment";

	TextView mTextViewMail;
	TextView mTextViewCategoryName;
	TextView mTextViewContactContent;

	/**
	 * The arguments are read back in onCreate. The target and request code are what closeFragment
	 * reports to.
	 */
	public static SettingContactConfirmFragment createInstance(Fragment f, int requestCode, String mail, String contactTypeName, int contactType, String matter) {
		SettingContactConfirmFragment fragment = new SettingContactConfirmFragment();

		Bundle args = new Bundle();
		args.putString(ARG_PARAM_MAIL, mail);
		args.putString(CONTACT_TYPE_NAME, contactTypeName);
		args.putInt(CONTACT_TYPE, contactType);
		args.putString(MATTER, matter);

		fragment.setTargetFragment(f, requestCode);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {

			// Without arguments the text fields keep their empty-string defaults.
			if (getArguments() != null) {
				mMail = getArguments().getString(ARG_PARAM_MAIL);
				mContactTypeName = getArguments().getString(CONTACT_TYPE_NAME);
				mContactType = getArguments().getInt(CONTACT_TYPE, -1);
				mMatter = getArguments().getString(MATTER);
			}
		} catch (Exception e) {
			Timber.e(e, "onCreate");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Timber.d("onCreateView");
		super.onCreateView(inflater, container, savedInstanceState);
		// タイトル名の設定
		ActionBarHelper.setDefaultNoIndicator(
				getActivity());
		ActionBarHelper.setTitle(
				getActivity(),
				getResources().getString(R.string.contact_confirm_top), -1);

		// A cached view is returned unchanged, so its texts are not set again.
		if (rootView != null) {
			// Viewが生成済みの場合はそのまま返す
			return rootView;
		}

		// レイアウトファイルからレイアウトを作成
		// 生成時に第二引数にcontainerを指定
		rootView = inflater.inflate(R.layout.activity_contact_confirm, container, false);

		// KEYCODE_BACKキーイベントを捕捉
		rootView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Backキー押下時にキャンセルとして呼び出し元へ結果を返す
				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_UP) {
					closeFragment(Activity.RESULT_CANCELED);
				}
				// Returning false lets default Back handling run after the cancel result has been
				// sent.
				return false;
			}
		});

		// キーイベントを補足するためにフォーカスを設定(必須)
		rootView.setFocusableInTouchMode(true);
		rootView.requestFocus();

		// 送信ボタン処理
		((Button) rootView.findViewById(R.id.contact_confirm_button)).setOnClickListener(this);

		mTextViewMail = (TextView) rootView.findViewById(R.id.contact_confirm_text_mail_address);
		mTextViewCategoryName = (TextView) rootView.findViewById(R.id.contact_confirm_text_category_name);
		mTextViewContactContent = (TextView) rootView.findViewById(R.id.contact_confirm_text_contact_content);
		// onClick later reads the mail, category and message back from these views, not from the
		// fields.
		mTextViewMail.setText(mMail);
		mTextViewCategoryName.setText(mContactTypeName);
		mTextViewContactContent.setText(mMatter);

		return rootView;
	}

	@Override
	public void onClick(final View view) {
		if(view.getId() == R.id.contact_confirm_button){

			RegistContactRequestBean bean = new RegistContactRequestBean();
			RegistContactTask getTask = new RegistContactTask();

			bean.setMailaddress(mTextViewMail.getText().toString());
			// Device model and OS release come from android.os.Build, and the device id from
			// DeviceHelper.
			bean.setDevice_name(android.os.Build.MODEL);
			bean.setOs_ver(android.os.Build.VERSION.RELEASE);
			bean.setContact_title(mTextViewCategoryName.getText().toString());
			bean.setContact_type(mContactType);
			bean.setContact_text(mTextViewContactContent.getText().toString());
			bean.setDevice_id(DeviceHelper.getDeviceId(getContext()));

			getTask.setListener(this);
			getTask.execute(bean);

			// Each of the three listener callbacks hides this progress dialog.
			showProgressDialog(getString(R.string.search_result_server_progress));
		}
	}

	@Override
	public void registContactOnResponse(RegistContactResponseBean bean) {
		Log.d(TAG, "registContactOnResponse");
		// The completion screen opens only when both the reply and its head are present. A server
		// message is only logged. A null reply or head just hides the progress dialog.
		if(bean != null) {
			BaseResponseBean.HeadAttr head = bean.getHead();
			if(head != null) {
				String msg = head.getMessage();
				if (msg != null && !msg.isEmpty()) {
					Log.d(TAG, "msg:" + msg);

				}
				((GlobalNaviActivity) getActivity()).startMyFragment(SettingContactCompleteFragment.createInstance(this, REQUEST_SETTING_CONTACT_COMPLETE));
			}
		}
		hideProgressDialog();
	}

	@Override
	public void registContactOnException(Exception e) {
		Log.d(TAG, "registContactOnException");
		hideProgressDialog();
		showError(e);
	}

	@Override
	public void registContactOnMentenance(BaseResponseBean baseResBean) {
		Log.d(TAG, "registContactOnMentenance");
		hideProgressDialog();
		showMaintain(baseResBean);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results from the completion screen are handled. Its code, RESULT_OK when it closes
		// normally, is passed to this fragment's target before the screen pops. Other request
		// codes are ignored.
		if(requestCode == REQUEST_SETTING_CONTACT_COMPLETE){
			closeFragment(resultCode);

			getActivity().onBackPressed();

			return;
		}
	}

	/**
	 * Fragmentの終了処理
	 */
	private void closeFragment(final int resultCode) {
		Fragment targetFragment = getTargetFragment();
		// Without a target fragment the result is dropped.
		if (targetFragment == null) {
			return;
		}
		targetFragment.onActivityResult(getTargetRequestCode(),
				resultCode, null);
	}
}
