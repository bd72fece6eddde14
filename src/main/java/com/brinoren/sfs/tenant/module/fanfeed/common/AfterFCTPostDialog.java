/*
 * Builds a non-cancelable confirmation with a positive button that leads to the list and a
 * negative button that closes, and forwards each tap to an optional OnButtonClickListener
 * registered by the host. Both buttons route back to this dialog's onClick. It dismisses before
 * notifying and sets isListenerCalled only when a listener was present.
 */
package com.brinoren.sfs.tenant.module.fanfeed.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.widget.Button;
import android.widget.TextView;

import com.brinoren.sfs.common.ui.dialog.base.BaseDialog;
import com.brinoren.sfs.tenant.R;

import timber.log.Timber;

/**
 * ダイアログ: FCT投稿後に表示
 */
public class AfterFCTPostDialog extends BaseDialog implements DialogInterface.OnClickListener{

		TextView titleTextView;
		TextView messageTextView;
		Button noButton;
		Button yesButton;
        private OnButtonClickListener onButtonClickListener = null;
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		// Stays null if building throws, and that null is what gets returned.
		AlertDialog dialog = null;
		
		try{
			// Back presses and outside taps do not dismiss, so the dialog closes only through a
			// button.
			this.setCancelable(false);

			AlertDialog.Builder builder = new AlertDialog.Builder( new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog) );
			
			//タイトルをセット
			builder.setTitle(R.string.fanfeed_afterfctpostdialog_title);
			
			//メッセージは文字列をそのままセット
			builder.setMessage(R.string.fanfeed_afterfctpostdialog_message);

			//ボタンもセットできる
			builder.setPositiveButton(R.string.fanfeed_afterfctpostdialog_listbutton, this);
			builder.setNegativeButton(R.string.fanfeed_afterfctpostdialog_closebutton, this);

			//ビルドして完成 
			dialog = builder.create();

			
			//多少のスタイルもセット
			this.setWindowSettings(dialog);
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return dialog;
	}
	
	 
	public void onClick(DialogInterface dialog, int which) {
		try{
			
			try{
				// Dismisses first, inside its own try, so a failure here still lets the listener
				// be notified.
				this.dismiss();
			}catch(Exception e){
				Timber.e(e, e.getMessage());
			}
			
			switch(which){
			case Dialog.BUTTON_POSITIVE:
				Timber.d("DialogInterface.onClick: BUTTON_POSITIVE");  //一覧へ
				if(onButtonClickListener != null){
					onButtonClickListener.onListButtonClick(this);
					this.isListenerCalled = true;
				}
				break;
			case Dialog.BUTTON_NEUTRAL:
				Timber.d("DialogInterface.onClick: BUTTON_NEUTRAL");
				break;
			case Dialog.BUTTON_NEGATIVE:
				Timber.d("DialogInterface.onClick: BUTTON_NEGATIVE");  //ダイアログを閉じる
				if(onButtonClickListener != null) {
					onButtonClickListener.onCloseButtonClick(this);
					isListenerCalled = true;
				}
				break;
			default:
				break;
			}
		}catch(Exception e){
			Timber.e(e, e.getMessage());
        } finally {
            // Dismisses again whatever happened above, and any failure here is ignored.
            try {
                this.dismiss();
            } catch (Exception e) {
            }
		}
	}

	/**
	 * 独自リスナーの登録
	 * <p>親Activityにてリスナーを登録可能にします</p>
	 * @param li
	 */
	public void setOnButtonClickListener(OnButtonClickListener li){
		onButtonClickListener = li;
	}
	/**
	 * ボタン押下通知リスナー
	 */
	public interface OnButtonClickListener {
        /**
         *一覧ボタン押下処理
         **/
        public void onListButtonClick(AfterFCTPostDialog d);
        /**
         *閉じるボタン押下処理
         **/
        public void onCloseButtonClick(AfterFCTPostDialog d);
	}

}
