/*
 * Builds a list dialog for choosing how to get a membership card photo. The items come from a
 * string array, and a SelectCaptureAgentDialogListener receives the member number. The static
 * helpers drop the first item on devices without a camera, and the user-icon dialog uses them too.
 */
package com.brinoren.sfs.tenant.module.mypage.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.hardware.camera2.CameraManager;
import android.os.Bundle;

import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.module.mypage.listener.SelectCaptureAgentDialogListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 会員証の写真の取得方法（カメラ・ギャラリー）を選ぶダイアログ。
 * 引数 "membership" の会員番号を SelectCaptureAgentDialogListener へ渡す。
 */
public class SelectAgentDialogFragment extends DialogFragment {

	public static SelectAgentDialogFragment newInstance() {
		return new SelectAgentDialogFragment();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// With no arguments, or no "membership" key, the member number passed on is 0.
		int membershipId = getArguments() != null ? getArguments().getInt("membership", 0) : 0;
		return new AlertDialog.Builder(getActivity())
				.setItems(captureItems(getActivity(), R.array.mypage_select_capture_items),
						new SelectCaptureAgentDialogListener(getActivity(), membershipId))
				.create();
	}

	/**
	 * 選択肢を返す。カメラの無い端末では先頭（カメラ）を除く。
	 * リスナー側は同じ判定で選択位置をずらす。
	 */
	static String[] captureItems(Context context, int arrayId) {
		List<String> items = new ArrayList<>(Arrays.asList(context.getResources().getStringArray(arrayId)));
		if (!hasCamera(context)) {
			// Only the first entry is removed, so the array must list the camera choice first;
			// three entries become two.
			items.remove(0);
		}
		return items.toArray(new String[0]);
	}

	static boolean hasCamera(Context context) {
		CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
		// A missing camera service, an empty id list or any exception while reading the list all
		// count as no camera.
		if (manager == null) {
			return false;
		}
		try {
			String[] cameraIds = manager.getCameraIdList();
			return cameraIds != null && cameraIds.length > 0;
		} catch (Exception e) {
			return false;
		}
	}
}
