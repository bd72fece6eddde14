/*
 * Drives one camera2 session through open, preview, still capture and close, with camera callbacks
 * running on its own background HandlerThread. open waits for the TextureView surface if needed.
 * openCamera then chooses the JPEG and preview sizes and asks the CameraManager for the device,
 * and onOpened starts a repeating preview on a session that also holds the ImageReader surface.
 * The opening and closing flags, guarded by synchronizing on this object, handle a close that
 * arrives while the device is still opening. close releases what exists, but the thread shutdown
 * and MSG_CLOSED wait until a device callback calls close again.
 */
package com.brinoren.sfs.tenant.module.mypage.camera2;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.ImageReader;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;

import java.util.Arrays;

import timber.log.Timber;

/**
 * camera2 の開く・プレビュー・撮影・閉じるを順に進める。
 * 閉じ終わると、コンストラクタで渡された Handler へ what=0 のメッセージを送る。
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class Camera2StateMachine {

    /** 閉じ終わりを通知するメッセージ */
    public static final int MSG_CLOSED = 0;

    /**
     * Receives MSG_CLOSED when teardown finishes; nothing else is sent to it.
     */
    private final Handler notifyHandler;

    private CameraTextureView textureView;
    private Camera2Param param;

    private HandlerThread backgroundThread;
    private Handler backgroundHandler;
    private CameraDevice cameraDevice;
    private CameraCaptureSession captureSession;
    private ImageReader imageReader;
    /**
     * closing is set by close and cleared by open. opening stays true from the openCamera request
     * until a device callback arrives or the request throws.
     */
    private boolean closing = false;
    private boolean opening = false;

    public Camera2StateMachine(Handler handler) {
        this.notifyHandler = handler;
    }

    /**
     * カメラを開いてプレビューを始める（TextureView の準備ができていなければ待つ）
     */
    public void open(Activity activity, CameraTextureView textureView, Camera2Param param) {
        this.textureView = textureView;
        this.param = param;
        // Clears an earlier close so the same instance can be opened again.
        closing = false;
        // With no camera, open returns before the background thread starts, so no camera callbacks
        // follow.
        if (param.getCameraManager() == null || param.getCameraId() == null) {
            Timber.d("no camera");
            return;
        }
        startBackgroundThread();
        // If the surface already exists, its available callback has already fired, so the camera
        // is opened directly; otherwise the listener opens it once the surface arrives.
        if (textureView.isAvailable()) {
            openCamera();
        } else {
            textureView.setSurfaceTextureListener(surfaceTextureListener);
        }
    }

    private final TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            openCamera();
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // Returning true lets the TextureView release the SurfaceTexture itself.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    };

    /**
     * Synchronized so the closing check and the setting of opening cannot interleave with close.
     */
    private synchronized void openCamera() {
        // A close that came before the surface was ready cancels the open.
        if (closing) {
            return;
        }
        try {
            CameraCharacteristics characteristics = param.getCameraManager().getCameraCharacteristics(param.getCameraId());
            StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            // The view size is the fallback when the device reports no stream configuration map.
            Size pictureSize = new Size(textureView.getWidth(), textureView.getHeight());
            Size previewSize = pictureSize;
            if (map != null) {
                // Example: with JPEG sizes 640x480 and 4032x3024, the picture is 4032x3024. The
                // preview then takes the largest SurfaceTexture size, falling back to the picture
                // size.
                pictureSize = largest(map.getOutputSizes(ImageFormat.JPEG), pictureSize);
                previewSize = largest(map.getOutputSizes(SurfaceTexture.class), pictureSize);
            }
            textureView.setPreviewSize(previewSize.getWidth(), previewSize.getHeight());
            // The reader can hold up to two JPEG images at once.
            imageReader = ImageReader.newInstance(pictureSize.getWidth(), pictureSize.getHeight(), ImageFormat.JPEG, 2);
            // Set before the request so that a close arriving before onOpened defers its final
            // cleanup.
            opening = true;
            param.getCameraManager().openCamera(param.getCameraId(), stateCallback, backgroundHandler);
        } catch (CameraAccessException | SecurityException e) {
            opening = false;
            Timber.e(e, "openCamera");
        }
    }

    /**
     * Picks the size with the largest pixel area, multiplying as long to avoid int overflow. On a
     * tie the earlier size is kept; a null or empty array gives the fallback.
     */
    private static Size largest(Size[] sizes, Size fallback) {
        if (sizes == null || sizes.length == 0) {
            return fallback;
        }
        Size result = sizes[0];
        for (Size size : sizes) {
            if ((long) size.getWidth() * size.getHeight() > (long) result.getWidth() * result.getHeight()) {
                result = size;
            }
        }
        return result;
    }

    private final CameraDevice.StateCallback stateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(CameraDevice camera) {
            synchronized (Camera2StateMachine.this) {
                opening = false;
                cameraDevice = camera;
                // A close requested while opening finishes here. The device is stored first so
                // close can release it, and with opening now false, close also sends MSG_CLOSED.
                if (closing) {
                    close();
                    return;
                }
                startPreview();
            }
        }

        @Override
        public void onDisconnected(CameraDevice camera) {
            synchronized (Camera2StateMachine.this) {
                camera.close();
                cameraDevice = null;
                // If the device was lost while still opening, a close that was waiting on the open
                // is completed here.
                if (opening) {
                    opening = false;
                    if (closing) {
                        close();
                    }
                }
            }
        }

        @Override
        public void onError(CameraDevice camera, int error) {
            Timber.d("camera error %d", error);
            synchronized (Camera2StateMachine.this) {
                camera.close();
                cameraDevice = null;
                // Same handling as a disconnect: the device is released, and a close that waited
                // on the open is completed.
                if (opening) {
                    opening = false;
                    if (closing) {
                        close();
                    }
                }
            }
        }
    };

    private void startPreview() {
        try {
            SurfaceTexture texture = textureView.getSurfaceTexture();
            // The buffer takes the preview size chosen in openCamera.
            texture.setDefaultBufferSize(textureView.getPreviewWidth(), textureView.getPreviewHeight());
            final Surface surface = new Surface(texture);
            final CaptureRequest.Builder builder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            builder.addTarget(surface);
            // The ImageReader surface is included now because a capture request can only target
            // surfaces the session was created with.
            cameraDevice.createCaptureSession(Arrays.asList(surface, imageReader.getSurface()), new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession session) {
                    synchronized (Camera2StateMachine.this) {
                        // The device may have been closed while the session was configuring; the
                        // session is then not kept.
                        if (cameraDevice == null) {
                            return;
                        }
                        captureSession = session;
                        try {
                            // The repeating preview uses continuous-picture autofocus.
                            builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                            session.setRepeatingRequest(builder.build(), null, backgroundHandler);
                        } catch (CameraAccessException e) {
                            Timber.e(e, "setRepeatingRequest");
                        }
                    }
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession session) {
                    Timber.d("onConfigureFailed");
                }
            }, backgroundHandler);
        } catch (CameraAccessException e) {
            Timber.e(e, "startPreview");
        }
    }

    /**
     * 静止画を撮影する。撮影データは listener で受け取る
     */
    public void takePicture(ImageReader.OnImageAvailableListener listener) {
        // Does nothing until the preview session has been configured.
        if (cameraDevice == null || captureSession == null) {
            return;
        }
        try {
            // The listener runs on the background thread.
            imageReader.setOnImageAvailableListener(listener, backgroundHandler);
            CaptureRequest.Builder builder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            builder.addTarget(imageReader.getSurface());
            builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            // The repeating preview is stopped before the single still capture is sent; this class
            // does not restart it.
            captureSession.stopRepeating();
            captureSession.capture(builder.build(), null, backgroundHandler);
        } catch (CameraAccessException e) {
            Timber.e(e, "takePicture");
        }
    }

    /**
     * カメラを閉じて、閉じ終わりを通知する
     */
    public synchronized void close() {
        // Set first so that an openCamera or onOpened running later sees the close.
        closing = true;
        if (captureSession != null) {
            captureSession.close();
            captureSession = null;
        }
        if (cameraDevice != null) {
            cameraDevice.close();
            cameraDevice = null;
        }
        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }
        // While a device open is pending, cleanup stops here; the device callback calls close
        // again to finish it.
        if (opening) {
            return;
        }
        stopBackgroundThread();
        // Tells the owner the camera is fully released.
        notifyHandler.sendEmptyMessage(MSG_CLOSED);
    }

    private void startBackgroundThread() {
        // Reuses a running thread, so a second open does not start another.
        if (backgroundThread != null) {
            return;
        }
        backgroundThread = new HandlerThread("Camera2Background");
        backgroundThread.start();
        backgroundHandler = new Handler(backgroundThread.getLooper());
    }

    private void stopBackgroundThread() {
        if (backgroundThread == null) {
            return;
        }
        // quitSafely lets messages already queued run before the looper ends.
        backgroundThread.quitSafely();
        backgroundThread = null;
        backgroundHandler = null;
    }
}
