/*
 * Takes a photo for a membership record or a user icon. The activity obtains camera and storage
 * permission, opens the last back-facing camera it finds, hosts a preview fragment and shows a
 * panel image at half opacity. The focus and capture buttons call into the fragment, and the
 * switch button is handled by the activity. When its surface is created, the fragment picks
 * preview and picture sizes. On capture it focuses if the device supports autofocus, saves the
 * shot, crops a centred region sized from the panel width, hands the crop's JPEG bytes to
 * FileManager and calls onFinish to return a file name and path. Activity and fragment share
 * display size, crop size and flags through static fields, which outlive a single instance.
 */
package com.brinoren.sfs.tenant.module.mypage.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.ui.fragment.BaseFragment;
import com.brinoren.sfs.tenant.module.base.activity.ModuleBaseActivity;
import com.brinoren.sfs.tenant.module.base.manager.FileManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;

public class CameraActivity extends ModuleBaseActivity implements View.OnClickListener {
    private static final String TAG = "CameraActivity";
    /**
     * Set from the "membershipId" intent extra in main, default 0; later formatted into the result
     * file name and passed to FileManager.
     */
    private static Integer MembershipId = 0;
    private static boolean isUserIcon;
    /**
     * Together with panelCutY, scales the panel view's width into mCut when the capture button is
     * pressed; see the worked example there.
     */
    private static final int panelCutX = 79;	// パネル
    private static final int panelCutY = 67;


    /**
     * Current preview fragment; null means none is attached, which lets onWindowFocusChanged build
     * a new one after onPause.
     */
    private static CameraFragment cf = null;
    /**
     * Display size in pixels, read in main; the fragment uses it to fit the surface view's aspect,
     * choose preview sizes and scale the crop.
     */
    private static int mDisplayX = 0;				// 端末ディスプレイサイズX
    private static int mDisplayY = 0;				// 端末ディスプレイサイズY
    private static int mPanel_X = 0;			// パネル作成幅
    /**
     * Crop side in screen pixels, computed when the capture button is pressed and read by the
     * fragment's picture callback.
     */
    private static int mCut = 0;				  // サーフェスビューからのトリミング幅
    /**
     * True from a camera switch until the new fragment's surfaceChanged runs; while true the
     * focus, switch and capture buttons do nothing.
     */
    public static boolean m_changeFlag = false;		// カメラ切り替え用フラグ
    /**
     * Set in onPause and cleared in onResume so onWindowFocusChanged does not open a camera while
     * paused.
     */
    public static boolean mPause = false;				  // 一時停止フラグ
    /**
     * Set once a picture is saved; from then on onClick ignores every button.
     */
    private static boolean mEndFlag = false;				  // 撮影終了フラグ
    /**
     * Scaled panel bitmap kept so it can be recycled on the next main call or in onDestroy.
     */
    private static Bitmap resizeBMP = null;
    /**
     * True when the device reports autofocus; exe then focuses before shooting.
     */
    private static boolean mAFFlag = false;
    private static Integer numberOfCameras = 0;		// カメラデバイスの数
    private static Integer defaultCameraId = 0;		// リアカメラ
    /**
     * Index of the open camera; the switch button cycles it modulo numberOfCameras.
     */
    private static Integer cameraCurrentlyLocked = 0;	// カメラデバイスID
    /**
     * Camera opened by this activity; the same object is handed to the fragment, and the activity
     * releases it on switch, pause and destroy.
     */
    private Camera camera_;

    /**
     * Request codes that let onRequestPermissionsResult tell the camera step from the storage
     * step.
     */
    private final int REQUEST_PERMISSION = 10;
    private final int REQUEST_PERMISSION_STORAGE = 20;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_fragment_main);
        // Before Android 6 permissions are granted at install, so setup runs at once; from 6 on it
        // waits for runtime permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermission();
        } else {
            main();
        }
    }

    /**
     * Runs setup only when camera and storage permission are both held; otherwise starts the
     * two-step request chain with the camera request.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void checkPermission() {
        /* 権限チェックした結果を取得 */
        int permissionCamera = checkSelfPermission(Manifest.permission.CAMERA);
        int permissionStorage = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        /* 既に許可しているか */
        if (permissionCamera == PackageManager.PERMISSION_GRANTED && permissionStorage == PackageManager.PERMISSION_GRANTED) {
            main();
        } else {
            /* 拒否していた場合 */
            requestCameraPermission();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void requestCameraPermission() {
        // Either branch requests camera access; the toast is shown only when no rationale is due
        // and the camera is still not granted.
        if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION);
        } else {
            int permissionCamera = checkSelfPermission(Manifest.permission.CAMERA);
            if (permissionCamera != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, getResources().getString(R.string.member_cert_runtime_permission_message), Toast.LENGTH_SHORT).show();
            }
            // 権限の許可をリクエスト
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (requestCode == REQUEST_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 権限をユーザーが許可したとき
                if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION_STORAGE);
                } else {
                    Toast.makeText(this, getResources().getString(R.string.member_cert_token_photo_runtime_permission_message), Toast.LENGTH_SHORT).show();
                    // 権限の許可をリクエスト
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION_STORAGE);
                }
            } else {
                // 権限をユーザーが拒否したとき
                Toast.makeText(this, getResources().getString(R.string.member_cert_runtime_permission_message), Toast.LENGTH_SHORT).show();
                finish();
            }
        } else if (requestCode == REQUEST_PERMISSION_STORAGE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 権限をユーザーが許可したとき
                main();
            } else {
                // 権限をユーザーが拒否したとき
                Toast.makeText(this, getResources().getString(R.string.member_cert_token_photo_runtime_permission_message), Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    /**
     * Reads intent extras and display size, wires the buttons, detects cameras and autofocus,
     * opens the back camera with a new fragment and scales the overlay panel. Returns early,
     * before any camera is opened, when the layout has no container.
     */
    private void main() {
        mEndFlag = false;
        Intent intent = getIntent();
        MembershipId = intent.getIntExtra("membershipId", 0);
        isUserIcon = intent.getBooleanExtra("isUserIcon", false);
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        mDisplayX = size.x;
        mDisplayY = size.y;


        RelativeLayout layout = (RelativeLayout) findViewById(R.id.container);
        if (layout == null) return;

        Button af = (Button) findViewById(R.id.af);
        Button change = (Button) findViewById(R.id.change);
        Button exe = (Button) findViewById(R.id.exe);
        af.setOnClickListener(this);
        change.setOnClickListener(this);
        exe.setOnClickListener(this);

        // Find the total number of cameras available
        numberOfCameras = Camera.getNumberOfCameras();
        // With a single camera there is nothing to switch to, so the switch button is hidden.
        if(numberOfCameras == 1){
            change.setVisibility(View.INVISIBLE);
        }
        if (getBaseContext()
                .getApplicationContext()
                .getPackageManager()
                .hasSystemFeature(
                        PackageManager.FEATURE_CAMERA_AUTOFOCUS)) {
            Log.d("AF機能", "AF機能有効化！");
            mAFFlag = true;
        } else {
            Log.d("AF機能", "AF機能無効化！");
            af.setVisibility(View.INVISIBLE);
        }

        // Find the camera ID for the rear/back facing camera.
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        // Each back-facing camera overwrites the index, so the last one found is opened; with
        // none, the previous static value (0 at first) stays.
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                defaultCameraId = i;
                cameraCurrentlyLocked = defaultCameraId;
            }
        }
        // The camera is opened before the fragment is created because setCamera reads its
        // parameters at once.
        camera_ = Camera.open(defaultCameraId);
        cf = new CameraFragment();
        cf.setCamera(camera_);
        getFragmentManager().beginTransaction().replace(R.id.container, cf).commit();

        ImageView panel = (ImageView) findViewById(R.id.image_panel);
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.membership_tenantback_panel);
        int baseY = bmp.getHeight();
        // Scales the panel so its height equals the display height, keeping its aspect; a
        // 960-pixel-tall image on a 1920-pixel display gives sy = 2.0 and doubles both sides.
        float sy = ((float) mDisplayY) / baseY;
        if (1 != sy) {
            Matrix mtx = new Matrix();
            mtx.setScale(sy, sy);
            // Recycles a bitmap left by an earlier setup before replacing the static reference.
            if (resizeBMP != null) {
                resizeBMP.recycle();
                resizeBMP = null;
            }
            resizeBMP = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), mtx, true);
            // The unscaled source is recycled once the scaled copy exists; in the else branch it
            // is shown as is and kept.
            bmp.recycle();
            panel.setImageBitmap(resizeBMP);
        } else {
            panel.setImageBitmap(bmp);
        }

        // Alpha 128 out of 255 draws the panel about half transparent; setAlpha(int) is the older
        // API for the same effect.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            @SuppressWarnings("deprecation")
            int alpha = 128;
            panel.setAlpha(alpha);
        } else {
            panel.setImageAlpha(128);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mPause = false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Rebuilds the camera and fragment after onPause removed them. The check on
        // numberOfCameras keeps the modulo from dividing by zero, and mPause blocks the rebuild
        // until onResume.
        if (cf == null  && 0 != numberOfCameras && !mPause) {
            camera_ = Camera.open(cameraCurrentlyLocked % numberOfCameras);
            cf = new CameraFragment();
            cf.setCamera(camera_);
            getFragmentManager().beginTransaction().replace(R.id.container, cf).commit();
            // Preview starts right away; the new fragment's surfaceChanged starts it again once
            // its surface exists.
            camera_.startPreview();
        }
    }


    @Override
    public void onClick(View view) {
        // After a successful capture every click is dropped while the activity finishes.
        if(mEndFlag) {
            return;
        }
        switch (view.getId()) {
            case R.id.af:
                if (!m_changeFlag && cf != null) {
                    cf.af();
                }
                break;

            // Releases the current camera, advances to the next index (with two cameras 0 becomes
            // 1 and 1 becomes 0), opens it and swaps in a new fragment. m_changeFlag stays set
            // until that fragment's surfaceChanged, so a second press cannot start another switch
            // meanwhile.
            case R.id.change:
                if (!m_changeFlag) {
                    m_changeFlag = true;
                    if (camera_ != null) {
                        camera_.release();
                        camera_ = null;
                    }
                    cf = null;
                    // Increment camera and simultaneously swap out camera and preview thumbnail.
                    cameraCurrentlyLocked = (cameraCurrentlyLocked + 1) % numberOfCameras;
                    camera_ = Camera.open(cameraCurrentlyLocked % numberOfCameras);
                    cameraCurrentlyLocked = cameraCurrentlyLocked % numberOfCameras;
                    cf = new CameraFragment();
                    cf.setCamera(camera_);
                    getFragmentManager().beginTransaction().replace(R.id.container, cf).commit();
                }
                break;

            case R.id.exe:
                // The crop size comes from the panel's laid-out width at the moment of capture.
                // With integer division, a 1000-pixel-wide panel gives 1000 / 79 = 12, and 12 × 67
                // = 804.
                if (!m_changeFlag && cf != null) {

                    ImageView p = (ImageView) findViewById(R.id.image_panel);
                    mPanel_X = p.getWidth();
                    mCut = ((mPanel_X / panelCutX) * panelCutY);
                    cf.exe();
                }
                break;
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the camera opened by main or the switch, recycles the scaled panel and clears
        // the view's drawable so the view no longer refers to the recycled bitmap.
        if (camera_ != null) {
            camera_.release();
            camera_ = null;
        }
        if (resizeBMP != null) {
            resizeBMP.recycle();
            resizeBMP = null;
        }

        ImageView p = (ImageView) findViewById(R.id.image_panel);
        if (p != null) {
            p.setImageDrawable(null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the camera and removes the fragment; setting cf to null and mPause to true lets
        // onWindowFocusChanged rebuild both only after onResume.
        if (camera_ != null) {
            camera_.release();
            camera_ = null;
        }
        if (cf != null) {
            getFragmentManager().beginTransaction().remove(cf).commit();
            cf.onDestroy();
            cf = null;
        }
        mPause = true;
    }

    public void onFinish() {
        // The membership id is zero-padded to 11 digits, so id 42 gives 00000000042.jpg. The name
        // and a path in an icon folder under the app's files directory are returned to the caller
        // with RESULT_OK.
        String filename = String.format("%s", String.format("%011d.jpg", MembershipId));
        String path = String.format("%s/%s/%s", getFilesDir().getPath(), "icon", filename);
        Intent intent = new Intent();
        intent.putExtra("USER_ICON_FILE_NAME", filename);
        intent.putExtra("USER_ICON_FILE_FULL_PATH", path);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Preview and capture fragment. setCamera must be called before it is attached, since its
     * surface callbacks and capture methods act on that camera. It reads display size, crop size
     * and flags from the outer class's static fields.
     */
    public static class CameraFragment extends BaseFragment {
        View rootView_;
        SurfaceView surfaceView_;
        private float magnificationX = 0;  //サーフェスビューに対する撮影画像の拡大率X
        private float magnificationY = 0; //サーフェスビューに対する撮影画像の拡大率Y
        private float pX = 0;   //サーフェスビューの横サイズ
        private float pY = 0;   //サーフェスビューの縦サイズ

        /**
         * Static flags: takePicture_ tells the focus callback to shoot, and inPregress_ stops a
         * second focus or capture from starting before the first ends.
         */
        private static boolean takePicture_ = false;         // 撮影判定用フラグ
        private static boolean inPregress_ = false;          // 撮影処理中フラグ

        private Camera camera_ = null;
        private int previewX = 0;
        private int previewY = 0;


        /**
         * Deletes external MediaStore image rows whose file path column equals fileName; any
         * failure is logged with the first stack frame's file, line and method rather than thrown.
         */
        private void removeThumb(String fileName) {
            ContentResolver cr = getActivity().getBaseContext().getContentResolver();

            try {
                String path = fileName;
                String where = MediaStore.Images.Media.DATA + "=?";
                String[] selectionArgs = new String[]{path};
                cr.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, where, selectionArgs);

            } catch (Exception e) {
                Log.e(TAG,
                        e.getStackTrace()[0].getFileName() + "(" +
                                e.getStackTrace()[0].getLineNumber() + ")" +
                                e.getStackTrace()[0].getMethodName() + " " +
                                e.toString());
            }
        }

        /**
         * True only when the external storage state is MEDIA_MOUNTED.
         */
        private boolean sdcardWriteReady() {
            String state = Environment.getExternalStorageState();
            return Environment.MEDIA_MOUNTED.equals(state);

        }

        /**
         * Stores the camera and its current preview size; surfaceCreated later replaces that size
         * with its own choice.
         */
        public void setCamera(Camera camera) {
            camera_ = camera;
            previewX = camera_.getParameters().getPreviewSize().width;
            previewY = camera_.getParameters().getPreviewSize().height;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            rootView_ = inflater.inflate(R.layout.camera_activity_main, container, false);

            surfaceView_ = (SurfaceView) rootView_.findViewById(R.id.surface_view);
            SurfaceHolder holder = surfaceView_.getHolder();
            holder.addCallback(surfaceListener_);
            // Push-buffer type is what older Android versions need for a camera preview surface;
            // newer versions set it themselves.
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

            //プレビューのサイズを端末ごとに変更
            final ViewTreeObserver observer = rootView_.getViewTreeObserver();
            // The listener stays registered, so on each layout pass it changes one side of the
            // surface view to match the display's aspect. For a 1920 x 1080 display and params
            // that are wider than tall with a height of 1080, the width becomes 1080 × 1.778 =
            // 1920.
            observer.addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            ViewGroup.LayoutParams layParams = surfaceView_.getLayoutParams();

                            if (layParams.width > layParams.height) {
                                layParams.width = (int) (layParams.height * ((float) mDisplayX / mDisplayY));
                            } else {
                                layParams.height = (int) (layParams.width * ((float) mDisplayY / mDisplayX));
                            }
                            surfaceView_.setLayoutParams(layParams);
                        }
                    });
            return rootView_;
        }

        private SurfaceHolder.Callback surfaceListener_ = new SurfaceHolder.Callback() {

            // Attaches the preview to the new surface, then picks sizes; a setPreviewDisplay
            // failure is only printed, and size selection still runs.
            public void surfaceCreated(SurfaceHolder holder) {

                try {
                    if (camera_ != null) {
                        camera_.setPreviewDisplay(holder);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (camera_ != null) {
                    Camera.Parameters parameters = camera_.getParameters();
                    List<Camera.Size> prevSize = camera_.getParameters().getSupportedPreviewSizes();
                    Log.d("カメラ設定:プレビューX", "parameters.getPreviewSize().width=" + parameters.getPreviewSize().width);
                    Log.d("カメラ設定:プレビューY", "parameters.getPreviewSize().height=" + parameters.getPreviewSize().height);
                    Log.d("カメラ設定:出力X", "parameters.getPictureSize().width=" + parameters.getPictureSize().width);
                    Log.d("カメラ設定:出力Y", "parameters.getPictureSize().height=" + parameters.getPictureSize().height);
                    Log.d("カメラ設定:端末のディスプレイサイズ", "mDisplayX=" + mDisplayX);
                    Log.d("カメラ設定:端末のディスプレイサイズ", "mDisplayY=" + mDisplayY);
                    previewX = 0;
                    previewY = 0;
                    // A display ratio above 1.5 selects the wide branch; any other ratio,
                    // including exactly 1.5, selects the narrow one. Supported sizes are filtered
                    // against the same 1.5 threshold.
                    if (((float) mDisplayX / mDisplayY) > (float) 1.5) {
                        //端末16:9
                        for (int i = 0; i < prevSize.size(); i++) {
                            Camera.Size item = prevSize.get(i);
                            float surf = (float) item.width / (float) item.height;
                            if (surf > (float) 1.5) {
                                if ((previewX * previewY) < (item.width * item.height)) {
                                    previewX = item.width;
                                    previewY = item.height;
                                }
                            }
                        }
                        // No size matched the ratio, so the first supported size is used.
                        if (previewX == 0) {

                            Log.d("カメラ設定:端末のディスプレイサイズ", "16:9に合うプレビューサイズが存在しない");
                            Camera.Size baseSize = prevSize.get(0);
                            previewX = baseSize.width;
                            previewY = baseSize.height;
                        }
                    } else {
                        //端末4:3
                        for (int i = 0; i < prevSize.size(); i++) {
                            Camera.Size item = prevSize.get(i);
                            float surf = (float) item.width / (float) item.height;
                            if (surf < (float) 1.5) {
                                if ((previewX * previewY) < (item.width * item.height)) {
                                    previewX = item.width;
                                    previewY = item.height;
                                }
                            }
                        }
                        if (previewX == 0) {

                            Log.d("カメラ設定:端末のディスプレイサイズ", "4:3に合うプレビューサイズが存在しない");
                            Camera.Size baseSize = prevSize.get(0);
                            previewX = baseSize.width;
                            previewY = baseSize.height;
                        }
                    }

                    parameters.setPreviewSize(previewX, previewY);
                    Log.d("カメラ設定:切り替え後カメラのプレビューX", "parameters.getPreviewSize().width=" + parameters.getPreviewSize().width);
                    Log.d("カメラ設定:切り替え後カメラのプレビューY", "parameters.getPreviewSize().height=" + parameters.getPreviewSize().height);
                    List<Camera.Size> pictureSize = camera_.getParameters().getSupportedPictureSizes();
                    int pictureX = 0;
                    int pictureY = 0;

                    // The picture size follows the chosen preview's ratio, not the display's, so
                    // the saved image has the preview's shape; again the largest matching area
                    // wins, with the first entry as fallback.
                    if (((float) previewX / (float) previewY) > (float) 1.5) {
                        //16:9
                        for (int i = 0; i < pictureSize.size(); i++) {
                            Camera.Size item = pictureSize.get(i);
                            float surf = (float) item.width / (float) item.height;
                            if (surf > (float) 1.5) {
                                if ((pictureX * pictureY) < (item.width * item.height)) {
                                    pictureX = item.width;
                                    pictureY = item.height;
                                }
                            }
                        }
                        if (pictureX == 0) {
                            Camera.Size baseSize = pictureSize.get(0);
                            pictureX = baseSize.width;
                            pictureY = baseSize.height;
                        }
                    } else {
                        //4:3
                        for (int i = 0; i < pictureSize.size(); i++) {
                            Camera.Size item = pictureSize.get(i);
                            float surf = (float) item.width / (float) item.height;
                            if (surf < (float) 1.5) {
                                if ((pictureX * pictureY) < (item.width * item.height)) {
                                    pictureX = item.width;
                                    pictureY = item.height;
                                }
                            }
                        }
                        if (pictureX == 0) {
                            Camera.Size baseSize = pictureSize.get(0);
                            pictureX = baseSize.width;
                            pictureY = baseSize.height;
                        }
                    }

                    parameters.setPictureSize(pictureX, pictureY);
                    Log.d("カメラ設定:切り替え後カメラの出力X", "parameters.getPictureSize().width=" + parameters.getPictureSize().width);
                    Log.d("カメラ設定:切り替え後カメラの出力Y", "parameters.getPictureSize().height=" + parameters.getPictureSize().height);
                    // The chosen sizes take effect only here; the flags are reset so a new camera
                    // starts with no capture pending.
                    camera_.setParameters(parameters);
                    takePicture_ = false;
                    inPregress_ = false;
                }
            }

            // Releases the camera the fragment holds, which is the same object the activity gave
            // it.
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (camera_ != null) {
                    camera_.release();
                    camera_ = null;
                }
            }

            // Starts the preview once the surface has its size, and ends a camera switch so the
            // buttons work again.
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                if (camera_ != null) {
                    camera_.startPreview();
                }
                m_changeFlag = false;
            }
        };

        /**
         * Starts a capture unless one is running. With autofocus, takePicture_ tells the focus
         * callback to shoot; without it, the picture is taken at once.
         */
        public void exe() {
            if (camera_ != null && !inPregress_) {
                inPregress_ = true;
                if (mAFFlag) {
                    takePicture_ = true;
                    camera_.autoFocus(autoFocusListener_);
                } else {
                    camera_.takePicture(shutterListener_, null, pictureListener_);
                }
            }
        }

        /**
         * Focuses only; takePicture_ is not set, so the focus callback just clears inPregress_.
         */
        public void af() {
            if (camera_ != null && !inPregress_) {
                inPregress_ = true;
                camera_.autoFocus(autoFocusListener_);
            }
        }

        /**
         * Does nothing; takePicture receives it as its shutter callback.
         */
        private Camera.ShutterCallback shutterListener_ = new Camera.ShutterCallback() {
            public void onShutter() {
            }
        };

        private Camera.PictureCallback pictureListener_ = new Camera.PictureCallback() {
            // Writes the raw JPEG to a folder named after the app on external storage, decodes it,
            // crops a centred region, saves the crop as a second file, registers both files in
            // MediaStore, passes the crop's bytes to FileManager and finishes the activity. Flags
            // are reset and preview restarted at the end, or inside the early return when the
            // folder cannot be made.
            public void onPictureTaken(byte[] data, Camera camera) {
                if (data != null) {
                    try {
                        ContentResolver cr = getActivity().getBaseContext().getContentResolver();
                        String path = Environment.getExternalStorageDirectory().getPath();
                        path += "/" + getString(R.string.app_name);
                        File fileobj = new File(path);
                        if (!fileobj.exists()) {
                            // If the folder cannot be made, the capture is abandoned, but preview
                            // and flags are restored so another try is possible.
                            if (!fileobj.mkdirs()) {
                                Log.d("", "ディレクトリ作成失敗");
                                takePicture_ = false;
                                inPregress_ = false;
                                camera.startPreview();
                                return;
                            }
                        }

                        String inImgName = path + "/" + "member_cert_" + System.currentTimeMillis() + ".jpg";
                        Log.d("PictureCallbackファイル名", "inImgName=" + inImgName);
                        FileOutputStream fileOutputStream = new FileOutputStream(inImgName);

                        try {
                            fileOutputStream.write(data);
                        } finally {
                            fileOutputStream.close();
                        }

                        //データ書き込み終了と判断した瞬間にファイルを読み込み
                        FileInputStream inputStream = new FileInputStream(inImgName);
                        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                        inputStream.close();
                        int imageWidth = bitmap.getWidth();
                        int imageHeight = bitmap.getHeight();

                        Matrix matrix = null;

                        //画像サイズ・サーフェスビューのサイズによって直処理
                        int nWidth, nHeight;
                        int startX, startY;
                        magnificationX = 1;
                        magnificationY = 1;
                        pX = surfaceView_.getWidth();
                        pY = surfaceView_.getHeight();

                        //サーフェスビューに対して撮影画像が何倍か
                        if (imageWidth != pX) {
                            magnificationX = (float) imageWidth / pX;
                        }
                        if (imageHeight != pY) {
                            magnificationY = (float) imageHeight / pY;
                        }

                        // The crop size scales mCut from screen pixels to image pixels on each
                        // axis, and the start point centres it. With mCut 804, a 4000 x 3000 image
                        // and a 1920 x 1080 display: nWidth = 804 × 2.083 = 1675, nHeight = 804 ×
                        // 2.778 = 2233, startX = 2000 − 837 = 1163, startY = 1500 − 1116 = 384.
                        nWidth = (int) (mCut * ((float) imageWidth / mDisplayX));
                        nHeight = (int) (mCut * ((float) imageHeight / mDisplayY));
                        startX = imageWidth / 2 - (int) (nWidth / 2.0F);
                        startY = imageHeight / 2 - (int) (nHeight / 2.0F);

                        Log.d("出力設定:サーフェイスビューの横サイズ", "pX=" + pX);
                        Log.d("出力設定:サーフェイスビューの縦サイズ", "pY=" + pY);
                        Log.d("出力設定:ビットマップの横サイズ", "imageWidth=" + imageWidth);
                        Log.d("出力設定:ビットマップの縦サイズ", "imageHeight=" + imageHeight);
                        Log.d("出力設定:切り出しX倍率", "magnificationX=" + magnificationX);
                        Log.d("出力設定:切り出しY倍率", "magnificationY=" + magnificationY);
                        Log.d("出力設定:切り出し位置X", "startX=" + startX);
                        Log.d("出力設定:切り出し位置Y", "startY=" + startY);
                        Log.d("出力設定:切り出し幅X", "nWidth=" + nWidth);
                        Log.d("出力設定:切り出し幅Y", "nHeight=" + nHeight);
                        // The matrix is null, so the region is copied without scaling or rotation.
                        Bitmap cutmap = Bitmap.createBitmap(bitmap, startX, startY, nWidth, nHeight, matrix, true);

                        String outImgName = path + "/" + "member_cert_" + System.currentTimeMillis() + ".jpg";
                        FileOutputStream outStream = new FileOutputStream(outImgName);

                        cutmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);

                        // Both the original and the cropped file are added to the media store; a
                        // failed insert shows a toast but does not stop the save.
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                        values.put(MediaStore.Images.Media.DATA, inImgName);
                        try {
                            cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        } catch (Exception e) {
                            Toast.makeText(getActivity().getBaseContext(), getString(R.string.mypage_camera_filesystem_update_error), Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                        ContentValues values2 = new ContentValues();
                        values2.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                        values2.put(MediaStore.Images.Media.DATA, outImgName);
                        try {
                            cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values2);
                        } catch (Exception e) {
                            Toast.makeText(getActivity().getBaseContext(), getString(R.string.mypage_camera_filesystem_update_error), Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }

                        outStream.flush();
                        outStream.close();

                        // The crop is compressed again into memory for FileManager, as TYPE_ICON
                        // with -1 when isUserIcon is set, otherwise as TYPE_MEMBER_CERT with 0.
                        FileManager fileManager = new FileManager(getActivity().getBaseContext());
                        ByteArrayOutputStream os = new ByteArrayOutputStream();
                        cutmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                        byte[] imageData = os.toByteArray();
                        if (isUserIcon == false) {
                            fileManager.saveJpegFile(FileManager.TYPE_MEMBER_CERT, 0, MembershipId, imageData, false);
                        } else {
                            fileManager.saveJpegFile(FileManager.TYPE_ICON, -1, MembershipId, imageData, false);
                        }
                        cutmap.recycle();
                        // Blocks further clicks before onFinish sets the result and finishes.
                        mEndFlag = true;
                        ((CameraActivity) getActivity()).onFinish();
                    } catch (Exception e) {
                        // Any failure after the folder check, such as a failed decode or an
                        // out-of-range crop, lands here with a save-error toast.
                        Toast.makeText(getActivity().getBaseContext(), getString(R.string.mypage_camera_save_error), Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                    takePicture_ = false;
                    inPregress_ = false;
                    camera.startPreview();
                } else {
                    // No image data arrived, so the user is told and the preview is restored for
                    // another shot.
                    Toast.makeText(getActivity().getBaseContext(), getString(R.string.mypage_camera_getdata_error), Toast.LENGTH_SHORT).show();
                    takePicture_ = false;
                    inPregress_ = false;
                    camera.startPreview();
                }
            }
        };

        private Camera.AutoFocusCallback autoFocusListener_ = new Camera.AutoFocusCallback() {
            // When exe started the focus, the picture is taken and inPregress_ stays set until the
            // picture callback clears it; a focus-only run clears it here.
            public void onAutoFocus(boolean success, Camera camera) {
                if (takePicture_) {
                    camera_.takePicture(shutterListener_, null, pictureListener_);
                } else {
                    inPregress_ = false;
                }
            }
        };
    }
}
