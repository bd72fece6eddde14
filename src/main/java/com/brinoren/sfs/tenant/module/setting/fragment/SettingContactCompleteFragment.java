/*
 * Completion screen shown after a contact message is sent. Its close button and the Back key both
 * report RESULT_OK to the target fragment through onActivityResult. The button then also calls the
 * activity's back handling. The inflated view is cached and reused.
 */
package com.brinoren.sfs.tenant.module.setting.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.helper.ActionBarHelper;
import com.brinoren.sfs.tenant.common.ui.fragment.renewal.BaseV4Fragment;

import timber.log.Timber;

public class SettingContactCompleteFragment extends BaseV4Fragment implements
		android.view.View.OnClickListener {

	private View rootView = null;
	
	/**
	 * The target fragment and request code given here are what closeFragment reports back to.
	 */
	public static SettingContactCompleteFragment createInstance(Fragment f,
			int requestCode) {
		SettingContactCompleteFragment fragment = new SettingContactCompleteFragment();
		fragment.setTargetFragment(f, requestCode);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 何もしない
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		Timber.d("onCreateView");
		super.onCreateView(inflater, container, savedInstanceState);
		// タイトル名の設定
		ActionBarHelper.setDefaultNoIndicator( getActivity());
		ActionBarHelper.setTitle( getActivity(), getResources().getString(R.string.contact_complete_top), -1);
		// A cached view is reused as is when the view is recreated.
		if (rootView != null) {
			// Viewが生成済みの場合はそのまま返す
			return rootView;
		}

		// レイアウトファイルからレイアウトを作成
		// 生成時に第二引数にcontainerを指定
		rootView = inflater.inflate(R.layout.activity_contact_complete, container, false);

		// KEYCODE_BACKキーイベントを捕捉
		rootView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Backキー押下時に呼び出し元へ結果を返す
				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_UP) {
					closeFragment();
				}
				// Returning false leaves the Back event unconsumed, so default back handling still
				// runs after the result is reported.
				return false;
			}
		});

		// キーイベントを補足するためにフォーカスを設定(必須)
		rootView.setFocusableInTouchMode(true);
		// The root view must hold focus, or the key listener receives no Back events.
		rootView.requestFocus();

		// 閉じるボタン処理
		((Button) rootView.findViewById(R.id.contact_complete_button)).setOnClickListener(this);

		return rootView;
	}

	@Override
	public void onClick(final View view) {
		// 画面を閉じる
		closeFragment();

		// The button reports the result and then pops this screen itself.
		getActivity().onBackPressed();
	}

	/**
	 * Fragmentの終了処理
	 */
	private void closeFragment() {
		Fragment targetFragment = getTargetFragment();
		// Without a target fragment nothing is reported.
		if (targetFragment == null) {
			return;
		}
		targetFragment.onActivityResult(getTargetRequestCode(),
				Activity.RESULT_OK, null);
	}

}
