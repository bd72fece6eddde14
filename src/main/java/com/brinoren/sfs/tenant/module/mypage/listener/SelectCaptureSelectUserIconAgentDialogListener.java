/*
 * Reacts to a choice in a user-icon dialog with three outcomes: start CameraActivity, start a
 * system image picker, or hand control back through a callback to pick an already existing icon.
 * The constructor checks whether the device has a camera, through Camera below Lollipop or
 * CameraManager from Lollipop on, and sets cameraLess to -1 if none is found. onClick shifts the
 * tapped index by that offset. Without a camera, indexes 0 and 1 therefore select gallery and
 * existing icon.
 */
package com.brinoren.sfs.tenant.module.mypage.listener;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.provider.MediaStore;

import com.brinoren.sfs.tenant.module.mypage.activity.CameraActivity;
import com.brinoren.sfs.tenant.module.mypage.fragment.SelectUserIconAgentDialogFragment;

public class SelectCaptureSelectUserIconAgentDialogListener implements DialogInterface.OnClickListener {
	private static final int SELECTED_CAMERA = 0;
	private static final int SELECTED_GALLERY = 1;
	private static final int SELECTED_ALREADY = 2;
	/**
	 * Used only by the existing-icon case; it must be non-null whenever that case can be reached.
	 */
	private SelectUserIconAgentDialogFragment.SelectUserIconCallbackListenr listener;
	private Activity mActivity;

	private int mMembershipId;

	/**
	 * Passed to CameraActivity so the camera screen can tell an icon capture from other captures.
	 */
	private boolean isUserIcon;

	/**
	 * 0 with a camera, -1 without; subtracting it maps item 1 to 2 (existing icon) on camera-less
	 * devices.
	 */
	private int cameraLess = 0;

	public SelectCaptureSelectUserIconAgentDialogListener(Activity activity, int membershipId,
														  SelectUserIconAgentDialogFragment.SelectUserIconCallbackListenr listener, boolean isUserIcon){
		mActivity = activity;
		mMembershipId = membershipId;
		this.listener = listener;
		this.isUserIcon = isUserIcon;

		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			int cameraNum = Camera.getNumberOfCameras();
			if(cameraNum == 0) {
				cameraLess = -1;
			}
		}else{
			CameraManager manager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
			String camList[] = null;
			// A null manager skips the query and leaves camList null.
			if(manager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				try {
					camList = manager.getCameraIdList();
					if(camList == null) {
						cameraLess = -1;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// One check covers a null manager, a query that threw and an empty id list.
			if(camList == null || camList.length == 0) {
				cameraLess = -1;
			}
		}
	}
	@Override
	public void onClick(DialogInterface dialog, int item) {

		ContentValues values = new ContentValues();
		String fileName = System.currentTimeMillis() + ".jpg";
		values.put(MediaStore.Images.Media.TITLE, fileName);
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

		switch (item-cameraLess) {
			//カメラ
			case SELECTED_CAMERA:
				Intent intent = new Intent();
				intent.putExtra("isUserIcon",isUserIcon);
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
					intent.setClass(mActivity.getApplicationContext(), CameraActivity.class);
				} else {
					intent.setClass(mActivity.getApplicationContext(), CameraActivity.class);
				}
				// Camera results return under request code 2000 and picker results under 2001, so
				// the caller's onActivityResult can tell the two apart.
				intent.putExtra("membershipId", mMembershipId);
				mActivity.startActivityForResult(intent, 2000);

				break;

			//ギャラリー
			case SELECTED_GALLERY:
				Intent intent2;
				// Below KitKat ACTION_GET_CONTENT is used; from KitKat ACTION_OPEN_DOCUMENT with
				// CATEGORY_OPENABLE limits the picker to images openable as a stream.
				if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
					// From the Gallery
					intent2 = new Intent(Intent.ACTION_GET_CONTENT);
					intent2.setType("image/*");

				}else{
					// From the Gallery
					intent2 = new Intent(Intent.ACTION_OPEN_DOCUMENT);
					intent2.addCategory(Intent.CATEGORY_OPENABLE);
					intent2.setType("image/*");

				}
				// Request Code
				mActivity.startActivityForResult(intent2, 2001);
				break;

			//既存アイコンを使用
			case SELECTED_ALREADY:
				// No activity is started here; the dialog's owner handles the existing-icon choice
				// through the callback.
				listener.selectPhotoIcon();
				break;

			default:
				break;
		}
	}

}
