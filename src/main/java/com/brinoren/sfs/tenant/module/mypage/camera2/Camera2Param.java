/*
 * Holds the CameraManager, its list of camera ids and an index into that list, starting on the
 * first back-facing camera. setCameraManager must be called first; until then the id list is
 * empty, getCameraNum is 0 and getCameraId returns null.
 */
package com.brinoren.sfs.tenant.module.mypage.camera2;

import android.annotation.TargetApi;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;

/**
 * camera2 で使うカメラの情報（CameraManager と使用中のカメラID）
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class Camera2Param {

    private CameraManager cameraManager;
    private String[] cameraIds = new String[0];
    private int cameraIndex = 0;

    /**
     * CameraManager を設定し、背面カメラを初期のカメラにする
     */
    public void setCameraManager(CameraManager cameraManager) throws CameraAccessException {
        this.cameraManager = cameraManager;
        this.cameraIds = cameraManager.getCameraIdList();
        this.cameraIndex = 0;
        // If no camera reports LENS_FACING_BACK, the index stays 0, the first listed camera.
        for (int i = 0; i < cameraIds.length; i++) {
            Integer facing = cameraManager.getCameraCharacteristics(cameraIds[i]).get(CameraCharacteristics.LENS_FACING);
            // LENS_FACING can be null, so it is checked before unboxing.
            if (facing != null && facing == CameraCharacteristics.LENS_FACING_BACK) {
                cameraIndex = i;
                break;
            }
        }
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    public int getCameraNum() {
        return cameraIds.length;
    }

    /**
     * 使用中のカメラID（カメラが無い場合は null）
     */
    public String getCameraId() {
        return cameraIds.length == 0 ? null : cameraIds[cameraIndex];
    }

    /**
     * 次のカメラに切り替える
     */
    public void switchCameraID() {
        if (cameraIds.length > 0) {
            // Cycles through all cameras; with two ids the index goes 0, 1, 0.
            cameraIndex = (cameraIndex + 1) % cameraIds.length;
        }
    }
}
