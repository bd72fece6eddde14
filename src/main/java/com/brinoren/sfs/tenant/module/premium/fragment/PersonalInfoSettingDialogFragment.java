/*
 * Asks the user to register personal info with a caller-supplied title, optional icon and message.
 * Content arrives through setDialogViewParam, not an arguments bundle, so it must be set before
 * show. Title, message and icon are copied into the saved instance state and read back in
 * onCreateDialog, so a dialog recreated by the system still shows them. The register button reads
 * the personal code that PersonalInfoCheck stored earlier, so that check must have run first for
 * the link to carry a code.
 */
package com.brinoren.sfs.tenant.module.premium.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.brinoren.sfs.common.core.Preference;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.module.premium.activity.PersonalinfoActivity;
import com.brinoren.sfs.tenant.module.premium.module.PersonalInfoCheck;

/**
 * 個人情報(CPI)登録を促すダイアログ
 * 「登録する」で個人登録画面 (CPI URL に PersonalInfoCheck が保存した個人コードを付けたもの) を開き、「あとで」で閉じます。
 */
public class PersonalInfoSettingDialogFragment extends DialogFragment {

	private String title;
	/**
	 * A drawable resource id. It is boxed so that null can mean "no icon", which hides the icon
	 * view.
	 */
	private Integer icon;
	private String message;
	private ImageLoader imageLoader;

	/**
	 * No arguments are attached here, so after recreation the fields exist only if
	 * onSaveInstanceState restored them.
	 */
	public static PersonalInfoSettingDialogFragment newInstance() {
		return new PersonalInfoSettingDialogFragment();
	}

	/**
	 * 表示内容を設定します。show の前に呼び出してください。
	 */
	public void setDialogViewParam(String title, Integer icon, ImageLoader imageLoader, String message) {
		this.title = title;
		this.icon = icon;
		this.imageLoader = imageLoader;
		this.message = message;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("title", title);
		outState.putString("message", message);
		// The icon key is written only when an icon is set. On restore, containsKey can then tell
		// "no icon" apart from a saved id.
		if (icon != null) {
			outState.putInt("icon", icon);
		}
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// A system-recreated fragment is a new instance with empty fields, so values come from the
		// bundle. On a first show the bundle is null and the setter values stay.
		if (savedInstanceState != null) {
			title = savedInstanceState.getString("title");
			message = savedInstanceState.getString("message");
			if (savedInstanceState.containsKey("icon")) {
				icon = savedInstanceState.getInt("icon");
			}
		}
		Dialog dialog = new Dialog(getActivity());
		// The layout carries its own title text view, so the window title bar is removed.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// A null parent is passed because Dialog.setContentView attaches the view later.
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_personal_info_setting, null);
		((TextView) view.findViewById(R.id.personal_info_dialog_title)).setText(title);
		((TextView) view.findViewById(R.id.personal_info_dialog_message)).setText(message);
		ImageView iconView = (ImageView) view.findViewById(R.id.personal_info_dialog_icon);
		if (icon != null) {
			iconView.setImageResource(icon);
			iconView.setVisibility(View.VISIBLE);
		} else {
			iconView.setVisibility(View.GONE);
		}

		view.findViewById(R.id.personal_info_dialog_button_regist).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If PersonalInfoCheck never stored a code, the default "" makes the extra end
				// with "?p=".
				String personalCode = getActivity().getSharedPreferences("cpi_params", Context.MODE_PRIVATE)
						.getString(PersonalInfoCheck.PREF_KEY_CPI_PERSONAL_CODE, "");
				Intent intent = new Intent(getActivity().getApplicationContext(), PersonalinfoActivity.class);
				// For example, with a stored code abc the extra becomes the CPI URL followed by
				// ?p=abc.
				intent.putExtra("scheme_query", Preference.getPrefCpiUrl() + "?p=" + personalCode);
				startActivity(intent);
				// The dialog is dismissed after starting the activity, so it is gone when the user
				// comes back.
				dismiss();
			}
		});
		view.findViewById(R.id.personal_info_dialog_button_later).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		dialog.setContentView(view);
		return dialog;
	}
}
