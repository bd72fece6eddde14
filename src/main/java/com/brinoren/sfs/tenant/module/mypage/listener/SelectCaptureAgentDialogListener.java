/*
 * Reacts to a picker-dialog choice by starting either the in-app CameraActivity or a system image
 * picker for a result. At construction it checks whether the device has any camera, through the
 * old Camera API below Lollipop and through CameraManager from Lollipop on, and stores -1 in
 * cameraLess when none is found. onClick subtracts that offset from the tapped index before
 * matching it. With no camera, index 0 therefore selects the gallery.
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

public class SelectCaptureAgentDialogListener implements DialogInterface.OnClickListener {
	private static final int SELECTED_CAMERA = 0;
	private static final int SELECTED_GALLERY = 1;
	
	 private Activity mActivity;

     private int mMembershipId;

     /**
      * 0 when a camera was found, -1 when none; with no camera, item 0 becomes 0-(-1)=1, the
      * gallery case, and item 1 becomes 2, which falls to default.
      */
     private int cameraLess = 0;
     
	public SelectCaptureAgentDialogListener(Activity activity, int membershipId){
		mActivity = activity;
		mMembershipId = membershipId;

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            int cameraNum = Camera.getNumberOfCameras();
            if(cameraNum == 0) {
                cameraLess = -1;
            }
        }else{
            CameraManager manager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
            String camList[] = null;
            // A null manager skips the query and leaves camList null, which the check below treats
            // as no camera.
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
            // One check covers a null manager, a query that threw (camList is still null) and an
            // empty id list.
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

         // With a camera present the index is used as is; any shifted value other than 0 or 1 does
         // nothing.
         switch (item-cameraLess) {
             //カメラ
             case SELECTED_CAMERA:
                 Intent intent = new Intent();
                 if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                     intent.setClass(mActivity.getApplicationContext(), CameraActivity.class);
                 } else {
                     intent.setClass(mActivity.getApplicationContext(), CameraActivity.class);
                 }
                 // CameraActivity receives the membership id as an extra; its result returns to
                 // the caller's onActivityResult under request code 2000.
                 intent.putExtra("membershipId", mMembershipId);
                 mActivity.startActivityForResult(intent, 2000);
                 
                 break;
                 
             //ギャラリー
             case SELECTED_GALLERY:
            	 Intent intent2;
                 // Below KitKat ACTION_GET_CONTENT is used; from KitKat ACTION_OPEN_DOCUMENT with
                 // CATEGORY_OPENABLE offers only images that can be opened as a stream. Either
                 // result comes back under request code 2001.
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
                 
             default:
                 break;
         }
     }

}
