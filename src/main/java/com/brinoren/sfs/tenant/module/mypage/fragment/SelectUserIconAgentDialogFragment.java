/*
 * Builds the dialog for choosing where a user icon photo comes from. newInstance stores the member
 * number and a photo flag in the arguments and keeps the callback listener in a field.
 * onCreateDialog trims the item list and hands the member number and listener to a
 * SelectCaptureSelectUserIconAgentDialogListener.
 */
package com.brinoren.sfs.tenant.module.mypage.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.module.mypage.listener.SelectCaptureSelectUserIconAgentDialogListener;

import java.util.Arrays;

/**
 * ユーザーアイコンの写真の取得方法（カメラ・ギャラリー・撮影済みの写真）を選ぶダイアログ
 */
public class SelectUserIconAgentDialogFragment extends DialogFragment {

	private static final String ARG_MEMBERSHIP_ID = "membershipId";
	private static final String ARG_USE_PHOTO = "usePhoto";

	/**
	 * 「撮影済みの写真を使う」が選ばれたときの通知先
	 */
	public interface SelectUserIconCallbackListenr {
		void selectPhotoIcon();
	}

	/**
	 * Held only in a field, not in the arguments, so an instance recreated by the system has a
	 * null listener.
	 */
	private SelectUserIconCallbackListenr listener;

	/**
	 * @param membershipId 会員番号
	 * @param usePhoto 撮影済みの写真があるか（ある場合のみ3つ目の選択肢を出す）
	 */
	public static SelectUserIconAgentDialogFragment newInstance(int membershipId, boolean usePhoto, SelectUserIconCallbackListenr listener) {
		SelectUserIconAgentDialogFragment fragment = new SelectUserIconAgentDialogFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_MEMBERSHIP_ID, membershipId);
		args.putBoolean(ARG_USE_PHOTO, usePhoto);
		fragment.setArguments(args);
		fragment.listener = listener;
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Arguments are read without a null check, so the fragment must be created through
		// newInstance.
		int membershipId = getArguments().getInt(ARG_MEMBERSHIP_ID, 0);
		String[] items = SelectAgentDialogFragment.captureItems(getActivity(), R.array.mypage_select_user_icon_items);
		// Trimming comes after the camera check, so both can apply: four entries with no camera
		// and no photo become two.
		if (!getArguments().getBoolean(ARG_USE_PHOTO, false)) {
			// 撮影済みの写真が無い場合は最後の選択肢を出さない
			items = Arrays.copyOf(items, items.length - 1);
		}
		return new AlertDialog.Builder(getActivity())
				.setItems(items, new SelectCaptureSelectUserIconAgentDialogListener(getActivity(), membershipId, listener, true))
				.create();
	}
}
