/*
 * Base for framework fragments, with helpers that show a toast, an error dialog or a maintenance
 * dialog. Each helper does nothing once the fragment has no activity. showError(Exception) uses
 * the response head message of an InvalidResponseBeanException and otherwise falls back to a
 * generic error string.
 */
package com.brinoren.sfs.tenant.common.ui.fragment;

import android.app.Fragment;
import android.view.View;
import android.widget.Toast;

import com.brinoren.sfs.common.ui.dialog.ErrorDialog;
import com.brinoren.sfs.common.ui.dialog.MaintenanceDialog;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.exception.InvalidResponseBeanException;
import com.brinoren.sfs.tenant.R;

import timber.log.Timber;

/**
 * ModuleBaseActivity（フレームワークのFragmentManager）の画面に載せるフラグメントの基底.
 */
public class BaseFragment extends Fragment {

	/** onCreateViewで作った画面（共通アタッチメントはここからビューを探す） */
	public View view;

	public void showAlert(String message) {
		if (getActivity() != null) {
			Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
		}
	}

	public void showError(Exception e) {
		if (getActivity() == null) {
			return;
		}
		String message = null;
		// Any other exception type, or a null head message, ends in the generic
		// dialog_error_message text.
		if (e instanceof InvalidResponseBeanException) {
			message = ((InvalidResponseBeanException) e).getHeadMessage();
		}
		showError(message != null ? message : getString(R.string.dialog_error_message));
	}

	public void showError(String message) {
		if (getActivity() == null) {
			return;
		}
		try {
			ErrorDialog dialog = new ErrorDialog();
			dialog.setMessage(message);
			dialog.show(getActivity());
		} catch (IllegalStateException e) {
			Timber.e(e, "showError");
		}
	}

	public void showMaintain(BaseResponseBean responseBean) {
		if (getActivity() == null) {
			return;
		}
		try {
			MaintenanceDialog dialog = new MaintenanceDialog();
			String message = responseBean.getHead().getMessage();
			// A null server message is shown as an empty string.
			dialog.setMessage(message != null ? message : "");
			dialog.show(getActivity());
		} catch (IllegalStateException e) {
			Timber.e(e, "showMaintain");
		}
	}
}
