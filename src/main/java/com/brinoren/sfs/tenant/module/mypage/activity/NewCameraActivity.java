/*
 * Captures and crops a member photo. The activity reads a membership id from its intent, previews
 * the camera on a CameraTextureView through a Camera2StateMachine, and overlays a half-transparent
 * alignment panel scaled to the screen height. Switching cameras closes the state machine, and its
 * MSG_CLOSED message comes back through MessageHandler to cameraClose, which reopens it. A shot
 * goes to saveShootingData, which keeps the raw shot, crops a centered region sized from the panel
 * width, saves it under the member's file name and registers both files with MediaStore. The
 * nested CameraFragment repeats that flow on the older Camera API, sharing the static display
 * size, cut width and id.
 */
package com.brinoren.sfs.tenant.module.mypage.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.media.Image;
import android.media.ImageReader;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.support.v13.app.ActivityCompat;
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
import android.widget.Toast;

import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.ui.fragment.BaseFragment;
import com.brinoren.sfs.tenant.module.base.activity.ModuleBaseActivity;
import com.brinoren.sfs.tenant.module.mypage.camera2.Camera2Param;
import com.brinoren.sfs.tenant.module.mypage.camera2.Camera2StateMachine;
import com.brinoren.sfs.tenant.module.mypage.camera2.CameraTextureView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.List;

import timber.log.Timber;

/**
 * カメラを起動して顔写真を撮ります
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class NewCameraActivity extends ModuleBaseActivity implements View.OnClickListener{

    /**
     * Log tag for the exception lines written by both removeThumb methods.
     */
    private static final String TAG = "Camera2Activity";

    /**
     * Created with the activity and passed to both places that build a Camera2StateMachine, so
     * close notifications land in handleMessage; it holds the activity only through a weak
     * reference.
     */
    private MessageHandler mHandler = new MessageHandler(this);

    private CameraTextureView mTextureView;
    /**
     * Static so the nested CameraFragment can build the same output file name; it keeps the value
     * from the last onCreate and is 0 when the intent carries no membershipId extra, which gives
     * member_cert0.jpg.
     */
    private static Integer MembershipId = 0;

    /**
     * Screen size in pixels from Display.getSize, taken in onCreate; static because the fragment's
     * preview-size choice, surface resizing and crop scaling all read it as well.
     */
    private static int mDisplayX;
    private static int mDisplayY;

    /**
     * mPanel_X holds the panel's on-screen width at the moment of the last shot and mCut the crop
     * size derived from it; both are static so the fragment's crop uses the same values, and mCut
     * stays 0 until the shoot button has been pressed once.
     */
    private static int mPanel_X = 0;
    private static int mCut = 0;

    /**
     * Static scaled copy of the panel bitmap; it can outlive an activity instance, so onCreate
     * recycles any leftover before replacing it and onDestroy recycles it and detaches it from the
     * panel view.
     */
    private static Bitmap resizeBMP;

    /**
     * m_changeFlag gates the shoot button, which only starts a shot while it is false, and the
     * fragment's surfaceChanged resets it to false; mPause is false after onResume and true after
     * onPause.
     */
    public static boolean m_changeFlag = false;
    public static boolean mPause = false;

    private static Integer numberOfCameras = 0;
    private static Integer defaultCameraId = 0;
    private static Integer cameraCurrentlyLocked = 0;

    /**
     * cameraClose replaces this with a new instance when switching, so callers must go through the
     * field rather than keep their own reference.
     */
    private Camera2StateMachine mCamera2 ;
    /**
     * Camera selection shared across reopenings: switchCameraID changes it before the close, and
     * the next open reads it.
     */
    private Camera2Param mCamera2Param;

    /**
     * True only between a change click and the reopen in cameraClose, so a close coming from
     * onPause does not reopen the camera.
     */
    private boolean cameraSwitchFlag = false;

    /**
     * Shot bytes held while the storage permission request is outstanding;
     * onRequestPermissionsResult takes them back and clears the field whether or not the
     * permission was granted.
     */
    private byte[] mPendingShootingData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("メソッドコール", "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera2_activity_main);

        Intent i = getIntent();
        MembershipId = i.getIntExtra("membershipId", 0);

        // 端末の画面解像度を取得する
        Display disp = getWindowManager().getDefaultDisplay();
        Point sizePoint = new Point();
        disp.getSize(sizePoint);
        mDisplayX = sizePoint.x;
        mDisplayY = sizePoint.y;

        // Everything below, including the button listeners and the state machine that onResume and
        // onPause use, is only set up when the layout contains this view.
        mTextureView = (CameraTextureView) findViewById(R.id.container);

        if(mTextureView != null){

            Button afButton = (Button) findViewById(R.id.af);
            Button changeButton = (Button) findViewById(R.id.change);
            Button exeButton = (Button) findViewById(R.id.exe);

            afButton.setOnClickListener(this);
            changeButton.setOnClickListener(this);
            exeButton.setOnClickListener(this);

            // Cameraの設定
            mCamera2 = new Camera2StateMachine(mHandler);
            mCamera2Param = new Camera2Param();
            try {
                // Hands the system camera service to the parameter object; on
                // CameraAccessException the trace is printed and setup carries on.
                mCamera2Param.setCameraManager((CameraManager) this.getSystemService(this.CAMERA_SERVICE));
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }

            if(1 == mCamera2Param.getCameraNum()){
                // 内側カメラのない機器では切り替えボタンを封じる
                changeButton.setEnabled(false);
            }

            // 顔合わせ用のパネル処理
            ImageView pn = (ImageView)findViewById(R.id.image_panel);
            Bitmap tempBMP = BitmapFactory.decodeResource(getResources(), R.drawable.membership_tenantback_panel);


            final int bmpHeight = tempBMP.getHeight();
            // Scales the panel so its height matches the screen height while keeping its aspect
            // ratio; for example a 960-pixel-high drawable on a 1920-pixel-high screen gives a
            // rate of 2.0 on both axes.
            float resizeRate = (float)mDisplayY / (float)bmpHeight;
            // At exactly 1.0 the decoded bitmap is shown as is and must stay alive, so only the
            // scaled branch recycles it after copying.
            if(1.0f == resizeRate){
                pn.setImageBitmap(tempBMP);
            } else {
                Matrix mtx = new Matrix();
                mtx.setScale(resizeRate, resizeRate);
                if( resizeBMP != null ){
                    resizeBMP.recycle();
                    resizeBMP = null;
                }
                // The last argument turns on filtering while the matrix scales the copy.
                resizeBMP = Bitmap.createBitmap(tempBMP, 0, 0, tempBMP.getWidth(), tempBMP.getHeight(), mtx, true);
                tempBMP.recycle();
                pn.setImageBitmap(resizeBMP);
            }

            // Both calls take alpha on a 0 to 255 scale, so 128 draws the panel at about half
            // opacity; setImageAlpha exists from API 16 on, and setAlpha(int) is the older call.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
                pn.setAlpha(128);
            } else {
                pn.setImageAlpha(128);
            }
        }
    }

    @Override
    public void onResume() {
        Log.d("メソッドコール", "onResume");
        super.onResume();

        // Reopens the camera each time the activity returns to the foreground, pairing with the
        // close in onPause.
        mCamera2.open( NewCameraActivity.this , mTextureView, mCamera2Param );
        mPause = false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        Log.d("メソッドコール", "onWindowFocusChanged");

        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.af:
                if (m_changeFlag == false) {
                    break;
                }
                break;
            // The flag must be set before closing, because the reopen happens only when MSG_CLOSED
            // reaches cameraClose, and that method checks this flag and then opens with the camera
            // id switched here.
            case R.id.change:
                cameraSwitchFlag = true; // カメラスイッチフラグを立てる
                mCamera2Param.switchCameraID();
                mCamera2.close(); // カメラを閉じる->cameraClose()->カメラが開く
                break;
            case R.id.exe:
                if (m_changeFlag == false) {
                    //　撮影ボタンの有効幅を、顔合わせパネルに合わせる
                    ImageView pn = (ImageView)findViewById(R.id.image_panel);
                    // The panel width is read at shot time, after layout, so it is the drawn width
                    // rather than 0.
                    mPanel_X = pn.getWidth();
                    // Integer division runs first, so the width is floored before scaling by 67: a
                    // 1080-pixel panel gives 1080 / 79 = 13, then 13 * 67 = 871. A panel narrower
                    // than 79 pixels gives 0.
                    mCut = mPanel_X / 79 * 67;

                    // The listener receives the capture from the state machine's reader, and the
                    // whole save runs from inside this callback.
                    mCamera2.takePicture(new ImageReader.OnImageAvailableListener() {
                        @Override
                        public void onImageAvailable(ImageReader reader) {
                            // Takes the newest image and copies the first plane's remaining bytes
                            // out before closing it, because the plane buffer belongs to the image
                            // and is not valid after close; closing also frees the reader's slot
                            // for later captures.
                            Image image = reader.acquireLatestImage();
                            ByteBuffer buffer = image.getPlanes()[0].getBuffer();
                            byte[] bytes = new byte[buffer.remaining()];
                            buffer.get(bytes);
                            image.close();
                            // 画像データを保存
                            saveShootingData(bytes);
                        }
                    });
                }
                break;
        }
    }

    /**
     * 撮影データを保存する(インカメラ・アウトカメラ共通)
     * @param data 撮影データ
     */
    private void saveShootingData(byte[] data) {

        // Runs the whole save in one try block: an exception from file I/O, decoding or cropping
        // ends in the error toast and leaves the activity open, while success returns RESULT_OK
        // and finishes.
        Timber.d("saveShootingData start data.length :: " + data.length);
        try {
            //パーミッション確認
            if(ActivityCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED) {
                //未許可の場合、許可申請
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // On API 23 and above the bytes are parked and the save restarts from
                    // onRequestPermissionsResult with request code 200; below 23 the method goes
                    // on to the write without asking.
                    mPendingShootingData = data;
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);// 固有の値を入れる
                    return;
                }
            }

            final ContentResolver contentResolver = this.getBaseContext().getContentResolver();
            // All files go to a folder named after the app_name string at the root of external
            // storage.
            final String dirPath = Environment.getExternalStorageDirectory().getPath() + "/" + getString(R.string.app_name);

            File dir = new File(dirPath);
            // If the folder is missing and cannot be created, the method returns with no toast and
            // no result, and the activity stays open.
            if (!dir.exists()) {
                boolean mkdirFlg;
                mkdirFlg = dir.mkdirs();
                if (!mkdirFlg) {
                    Timber.d("ディレクトリ作成失敗 :: " + dir);
                    return;
                }
            }

            // 撮影データの保存パス
            String inImgName = dirPath + "/member_cert_" + System.currentTimeMillis() + ".jpg";
            // The unchanged shot is kept under a timestamped name, so successive captures land in
            // separate files.
            Timber.d("PictureCallbackファイル名  inImgName=" + inImgName);

            // The finally block closes the stream even if the write throws; the exception then
            // reaches the outer catch.
            FileOutputStream fos = new FileOutputStream(inImgName);
            try {
                fos.write(data);
            } finally {
                fos.close();
            }

            // Reads the file just written back into a Bitmap for cropping; if it cannot be
            // decoded, decodeStream returns null and getWidth below throws into the outer catch.
            FileInputStream fis = new FileInputStream(inImgName);
            Bitmap sourceBMP = BitmapFactory.decodeStream(fis);
            fis.close();

            // CropしたBitmapの元となるBitmapのサイズを取得する
            int imageWidth = sourceBMP.getWidth();
            int imageHeight = sourceBMP.getHeight();

            // ビットマップの出力倍率設定
            float magnificationX = 1.0f;
            float magnificationY = 1.0f;

            // ビットマップのXY
            int nHeight,nWidth;
            float pX, pY;
            int startX,startY;

            // 拡大表示の度合いを算出する
            pX = mTextureView.getPreviewWidth();
            pY = mTextureView.getPreviewHeight();

            if(imageWidth != pX){
                magnificationX = imageWidth / pX;
            }
            if(imageHeight != pY){
                magnificationY = imageHeight / pY;
            }

            // ビットマップのサブセット化パラメータを設定する
            nWidth = (int)(mCut * ((float)imageWidth / (float)mDisplayX));
            // Scales the on-screen cut size into image pixels separately per axis, then centers
            // the rectangle. With mCut 871 on a 1080x1920 screen and a 4032x3024 image: nWidth =
            // (int)(871 * 3.733) = 3251, nHeight = (int)(871 * 1.575) = 1371, startX = 2016 - 1625
            // = 391, startY = 1512 - 685 = 827.
            nHeight = (int)(mCut * ((float)imageHeight / (float)mDisplayY));
            startX = (imageWidth / 2) - (int)(nWidth / 2.0f);
            startY = (imageHeight / 2) - (int)(nHeight / 2.0f);
            Timber.d("出力設定:サーフェイスビューの横サイズ", "pX=" + pX);
            Timber.d("出力設定:サーフェイスビューの縦サイズ", "pY=" + pY);
            Timber.d("出力設定:ビットマップの横サイズ", "imageWidth=" + imageWidth);
            Timber.d("出力設定:ビットマップの縦サイズ", "imageHeight=" + imageHeight);
            Timber.d("出力設定:切り出しX倍率", "magnificationX=" + magnificationX);
            Timber.d("出力設定:切り出しY倍率", "magnificationY=" + magnificationY);
            Timber.d("出力設定:切り出し位置X", "startX=" + startX);
            Timber.d("出力設定:切り出し位置Y", "startY=" + startY);
            Timber.d("出力設定:切り出し幅X", "nWidth=" + nWidth);
            Timber.d("出力設定:切り出し幅Y", "nHeight=" + nHeight);

            // With a null matrix this copies just the rectangle; createBitmap throws if the
            // rectangle is empty or extends past the image, for example when mCut is 0, and the
            // outer catch turns that into the error toast.
            Bitmap cropBitmap = Bitmap.createBitmap( sourceBMP, startX, startY, nWidth, nHeight, null, true);

            // 切り出し画像の保存パスと既存ファイルの退避パス
            String outImgName = dirPath + "/member_cert" + MembershipId +".jpg";
            // The final name is fixed per member, so a new shot replaces the previous one; rbName
            // is a fresh timestamp taken after the raw file's, used as the name the old file is
            // moved to.
            String rbName = dirPath + "/member_cert_" + System.currentTimeMillis() + ".jpg";

            // ファイルの重複チェック
            File file = new File(outImgName);
            if(file.exists()){
                // 既存ファイルを退避名にリネームし、メディアの登録を付け替える
                File rn = new File(rbName);
                // Moves the old file aside before the new one is written, then swaps its
                // MediaStore row: the row for the old path is deleted and a new row is inserted
                // for the moved file. If the rename fails, the old file stays and the stream
                // opened below overwrites it.
                boolean bFlg = file.renameTo(rn);
                if(bFlg){
                    Timber.d("リネーム処理", "リネーム成功");
                    removeThumb(outImgName);
                    ContentValues values = new ContentValues();
                    values.put( Media.MIME_TYPE,"image/jpeg" );
                    values.put( MediaStore.MediaColumns.DATA, rbName );

                    try{
                        contentResolver.insert(Media.EXTERNAL_CONTENT_URI , values);
                    } catch(Exception e) {
                        // A failed insert only shows a toast, and the save continues.
                        Toast.makeText(this, getResources().getString(R.string.member_cert_image_recognize_after_restart), Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                } else {
                    Timber.d("リネーム処理", "リネーム失敗");
                }
            }

            // Opening the stream creates the file or truncates an existing one; the crop is then
            // written as JPEG at quality 100, the highest setting.
            FileOutputStream out = new FileOutputStream(outImgName);

            // 切り出したビットマップをJPEGで保存する
            cropBitmap.compress(Bitmap.CompressFormat.JPEG, 100 , out);

            // 撮影データをメディアに登録
            ContentValues values = new ContentValues();
            // Registers the raw shot with MediaStore by its file path; each insert has its own
            // try, so one failure does not stop the others.
            values.put( Media.MIME_TYPE,"image/jpeg" );
            values.put( MediaStore.MediaColumns.DATA, inImgName );
            try{
                contentResolver.insert(Media.EXTERNAL_CONTENT_URI , values);
            } catch(Exception e) {
                Toast.makeText(this, getResources().getString(R.string.member_cert_image_recognize_after_restart), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

            // 切り出し画像もメディアに登録
            ContentValues values2 = new ContentValues();
            values2.put( Media.MIME_TYPE,"image/jpeg" );
            values2.put( MediaStore.MediaColumns.DATA, outImgName );
            try{
                contentResolver.insert(Media.EXTERNAL_CONTENT_URI , values2);
            } catch(Exception e) {
                Toast.makeText(this, getResources().getString(R.string.member_cert_image_recognize_after_restart), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

            out.flush();
            out.close();

            // カットしたビットマップを削除
            cropBitmap.recycle();
            // Reached only after every step above succeeded or was handled locally; the result
            // carries no data intent.
            setResult( Activity.RESULT_OK );
            finish();

        } catch (Exception e) {
            Timber.d("saveShootingData e :: " + e);
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.member_cert_error_occurred_while_saving) , Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Deletes the MediaStore rows whose DATA column equals the given path, so the entry for a
     * moved file no longer names its old path. Any exception is logged with the file, line and
     * method of its top stack frame and then ignored.
     */
    private void removeThumb(String path){
        ContentResolver cr = this.getBaseContext().getContentResolver();
        try{
            String[] args = {path};
            cr.delete( Media.EXTERNAL_CONTENT_URI
                    , MediaStore.MediaColumns.DATA + "=?"
                    , args);
        }catch(Exception e){
            Log.e(TAG, e.getStackTrace()[0].getFileName()+"("+e.getStackTrace()[0].getLineNumber()+")"+e.getStackTrace()[0].getMethodName()+" "+e.toString());
        }
    }

    @Override
    protected void onDestroy() {
        Log.d("メソッドコール", "onDestroy");
        super.onDestroy();
        // The static bitmap is recycled first, and the panel view is then cleared so it no longer
        // holds the recycled bitmap.
        if( resizeBMP != null ){
            resizeBMP.recycle();
            resizeBMP = null;
        }

        ImageView pn = (ImageView)findViewById(R.id.image_panel);
        if(pn != null){
            pn.setImageDrawable(null);
        }
    }

    @Override
    protected void onPause() {
        Log.d("メソッドコール", "onPause");
        // If this close also posts MSG_CLOSED, cameraClose does nothing because no switch is
        // pending.
        mCamera2.close();
        super.onPause();
        mPause = true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Handles only request code 200 with a parked shot; the bytes are cleared before the grant
        // check, so a denial discards the shot without any message.
        if (requestCode == 200 && mPendingShootingData != null) {
            byte[] data = mPendingShootingData;
            mPendingShootingData = null;
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // The retry runs the permission check again, which now passes and lets the save go
                // on to the write.
                saveShootingData(data);
            }
        }
    }

    /**
     * Dispatches state machine messages on the Looper of the thread that built it, the main thread
     * here, since the field is set while the activity is constructed.
     */
    private class MessageHandler extends Handler {
        private final WeakReference<NewCameraActivity> mWeakReference;

        public MessageHandler(NewCameraActivity activity) {
            mWeakReference = new WeakReference<NewCameraActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Drops the message if the activity has already been garbage collected.
            NewCameraActivity activity = mWeakReference.get();
            if (activity == null) {
                return;
            }

            switch (msg.what) {
                case Camera2StateMachine.MSG_CLOSED:
                    activity.cameraClose();
                    break;
                default:
                    break;
            }
        }
    }

    /**完了時の処理 結果を返して終了します**/
    public void onFinish(){
        // Ends the activity with RESULT_OK and no data intent.
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * カメラが閉じられた後の処理です。切り替え中であればカメラを開き直します
     */
    public void cameraClose(){
        // A fresh Camera2StateMachine is built rather than reopening the closed one; it shares the
        // same handler and camera parameters, whose id switchCameraID has already changed.
        if(cameraSwitchFlag == true){
            // カメラを開く
            mCamera2 = new Camera2StateMachine(mHandler);
            mCamera2.open( NewCameraActivity.this, mTextureView, mCamera2Param );
            cameraSwitchFlag = false; // カメラスイッチフラグを消す
        }
    }

    /**
     * カメラデータを表示するためのクラスです
     */
    public static class CameraFragment extends BaseFragment {

        /**
         * rootView_ and surfaceView_ are set in onCreateView; camera_ comes from setCamera and is
         * released and nulled when the surface is destroyed.
         */
        View rootView_;
        SurfaceView surfaceView_;
        private Camera camera_;
        private int previewX;
        private int previewY;
        private float magnificationX = 0.0f;
        private float magnificationY = 0.0f;
        private float pX, pY;
        /**
         * Static, so shared by every fragment instance: takePicture_ marks a shot requested by exe
         * and pending until the next autofocus callback, and inPregress_ is true from that capture
         * until onPictureTaken finishes, blocking new autofocus requests meanwhile.
         */
        private static boolean inPregress_;
        private static boolean takePicture_;

        private SurfaceHolder.Callback surfaceListener_ = new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                Log.d("メソッドコール", "surfaceCreated");
                try {
                    // setPreviewDisplay attaches the camera to this surface; nothing is attached
                    // or configured if setCamera has not been called yet.
                    if (camera_ != null) {
                        camera_.setPreviewDisplay(holder);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (camera_ != null) {
                    Parameters parameters = camera_.getParameters();

                    List<Camera.Size> supportSizes = camera_.getParameters().getSupportedPreviewSizes();
                    int i;
                    Size size;

                    // プレビューのサイズ設定をする
                    Log.d("カメラ設定:プレビューX",  "parameters.getPreviewSize().width=" + parameters.getPreviewSize().width);
                    Log.d("カメラ設定:プレビューY",  "parameters.getPreviewSize().height=" + parameters.getPreviewSize().height);
                    Log.d("カメラ設定:出力X",        "parameters.getPictureSize().width=" + parameters.getPictureSize().width);
                    Log.d("カメラ設定:出力Y",        "parameters.getPictureSize().height=" + parameters.getPictureSize().height);
                    Log.d("カメラ設定:端末のディスプレイサイズ",  "mDisplayX=" + mDisplayX);
                    Log.d("カメラ設定:端末のディスプレイサイズ",  "mDisplayY=" + mDisplayY);


                    // Picks the largest-area supported preview size whose shape matches the
                    // screen: wider than 3:2 when the screen is, otherwise narrower than 3:2. A
                    // size of exactly 1.5 fits neither branch, and if nothing matches, the first
                    // supported size is used.
                    previewX = 0;
                    previewY = 0;
                    // 画面要求が16:9に対してプレビューが小さい場合の動作
                    if ((float) mDisplayX / (float) mDisplayY > 1.5f) {
                        for (i=0; i < supportSizes.size(); i++) {
                            size = supportSizes.get(i);
                            if ((float) size.width / (float) size.height > 1.5f) {
                                if (previewX*previewY < size.width*size.height) {
                                    previewX = size.width;
                                    previewY = size.height;
                                }
                            }
                        }

                        if (previewX == 0) {
                            size = supportSizes.get(0);
                            previewX = size.width;
                            previewY = size.height;
                        }

                    } else {
                        // 画面サイズが4:3（およそ）に対してプレビュー画面が小さい場合の対応
                        for (i=0; i < supportSizes.size(); i++) {
                            // Example: a 1080x1920 portrait screen gives 0.5625, so this branch
                            // runs; among 1920x1080, 1440x1080 and 640x480 it skips the 1.78 size
                            // and keeps 1440x1080, whose area of 1,555,200 beats 307,200.
                            size = supportSizes.get(i);
                            if ((float) size.width / (float) size.height < 1.5f) {
                                if (previewX*previewY < size.width*size.height) {
                                    previewX = size.width;
                                    previewY = size.height;
                                }
                            }
                        }
                        if (previewX == 0) {
                            size = supportSizes.get(0);
                            previewX = size.width;
                            previewY = size.height;
                        }
                    }

                    

                    parameters.setPreviewSize(previewX, previewY);
                    Log.d("カメラ設定:切り替え後カメラのプレビューX", "parameters.getPreviewSize().width=" + parameters.getPreviewSize().width);
                    Log.d("カメラ設定:切り替え後カメラのプレビューY", "parameters.getPreviewSize().height=" + parameters.getPreviewSize().height);


                    // The picture size follows the chosen preview's shape with the same
                    // largest-matching-area rule, so the saved image has the preview's aspect; a
                    // 1440x1080 preview (1.33) leads to the largest supported picture size
                    // narrower than 3:2.
                    List<Camera.Size> supportPictureSizes = camera_.getParameters().getSupportedPictureSizes();
                    int pictureX = 0;
                    int pictureY = 0;

                    // 画面要求が16:9に対してプレビューが小さい場合の動作
                    if ((float) previewX / (float) previewY > 1.5f) {
                        for (i=0; i < supportPictureSizes.size(); i++) {
                            size = supportPictureSizes.get(i);
                            if ((float) size.width / (float) size.height > 1.5f) {
                                if (pictureX*pictureY < size.width*size.height) {
                                    pictureX = size.width;
                                    pictureY = size.height;
                                }
                            }
                        }

                        if (pictureX == 0) {
                            size = supportPictureSizes.get(0);
                            pictureX = size.width;
                            pictureY = size.height;
                        }

                    } else {
                        // 画面サイズが4:3（およそ）に対してプレビュー画面が小さい場合の対応
                        for (i=0; i < supportPictureSizes.size(); i++) {
                            size = supportPictureSizes.get(i);
                            if ((float) size.width / (float) size.height < 1.5f) {
                                if (pictureX*pictureY < size.width*size.height) {
                                    pictureX = size.width;
                                    pictureY = size.height;
                                }
                            }
                        }
                        if (pictureX == 0) {
                            size = supportPictureSizes.get(0);
                            pictureX = size.width;
                            pictureY = size.height;
                        }
                    }

                    parameters.setPictureSize(pictureX, pictureY);
                    Log.d("カメラ設定:切り替え後カメラの出力X",  "parameters.getPictureSize().width=" + parameters.getPictureSize().width);
                    Log.d("カメラ設定:切り替え後カメラの出力Y",  "parameters.getPictureSize().height=" + parameters.getPictureSize().height);

                    // The chosen sizes take effect only here, when the edited parameters are
                    // written back to the camera.
                    camera_.setParameters(parameters);
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                Log.d("メソッドコール", "surfaceDestroyed");
                // Releases the camera when the surface goes away; after this the fragment needs
                // setCamera again before it can preview, and exe and af do nothing.
                if (camera_ != null) {
                    camera_.release();
                    camera_ = null;
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                Log.d("メソッドコール", "surfaceChanged");
                Log.d("Camera2Activity", "surfaceChanged width:" + width + " height:" + height);
                if (camera_ != null) {
                    // Preview starts only once the surface has its size, after surfaceCreated has
                    // attached the display and set the sizes.
                    camera_.startPreview();
                }
                // Resetting the shared flag lets the activity's shoot button start a capture
                // again.
                m_changeFlag = false;
            }
        };

        private Camera.ShutterCallback shutterListener_ = new Camera.ShutterCallback() {
            @Override
            public void onShutter() {
            }
        };

        private Camera.PictureCallback pictureListener_ = new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                Log.d("メソッドコール", "pictureListener_");

                // Follows the same steps as saveShootingData, but measures from the SurfaceView
                // and finishes through the host activity, cast to CameraActivity; on failure it
                // shows the error toast and stays open.
                if(data != null){
                    try {
                        final ContentResolver contentResolver = getActivity().getBaseContext().getContentResolver();
                        final String dirPath = Environment.getExternalStorageDirectory().getPath() + "/" + getString(R.string.app_name);

                        File dir = new File(dirPath);
                        if (!dir.exists()) {
                            boolean mkdirFlg;
                            mkdirFlg = dir.mkdirs();
                            if (!mkdirFlg) {
                                Log.d("", "ディレクトリ作成失敗");
                                return;
                            }
                        }

                        String inImgName = dirPath + "/member_cert_" + System.currentTimeMillis() + ".jpg";
                        Log.d("PictureCallbackファイル名", "inImgName=" + inImgName);

                        FileOutputStream fos = new FileOutputStream(inImgName);
                        try {
                            fos.write(data);
                        } finally {
                            fos.close();
                        }

                        FileInputStream fis = new FileInputStream(inImgName);
                        Bitmap sourceBMP = BitmapFactory.decodeStream(fis);
                        fis.close();

                        int imageWidth = sourceBMP.getWidth();
                        int imageHeight = sourceBMP.getHeight();
                        int nHeight, nWidth, startX, startY;
                        magnificationX = 1.0f;
                        magnificationY = 1.0f;

                        pX = surfaceView_.getWidth();
                        pY = surfaceView_.getHeight();
                        if (imageWidth != pX) {
                            magnificationX = imageWidth / pX;
                        }
                        if (imageHeight != pY) {
                            magnificationY = imageHeight / pY;
                        }

                        nWidth = (int)(mCut * ((float)imageWidth / (float)mDisplayX));
                        nHeight = (int)(mCut * ((float)imageHeight / (float)mDisplayY));
                        startX = (imageWidth / 2) - (int)(nWidth / 2.0f);
                        startY = (imageHeight / 2) - (int)(nHeight / 2.0f);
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

                        Bitmap cropBitmap = Bitmap.createBitmap(sourceBMP, startX, startY, nWidth, nHeight,null,true);

                        String outImgName = dirPath + "/member_cert" + MembershipId + ".jpg";
                        String rbName = dirPath + "/member_cert_" + System.currentTimeMillis() + ".jpg";
                        File file = new File(outImgName);

                        if (file.exists()) {
                            File rn = new File(rbName);
                            boolean bFlg = file.renameTo(rn);
                            if (bFlg) {
                                Log.d("リネーム処理", "リネーム成功");
                                removeThumb(outImgName);
                                ContentValues values = new ContentValues();
                                values.put(Media.MIME_TYPE, "image/jpeg");
                                values.put(MediaStore.MediaColumns.DATA, rbName);

                                try{
                                    contentResolver.insert(Media.EXTERNAL_CONTENT_URI, values);
                                } catch(Exception e) {
                                    Toast.makeText(getActivity(), getResources().getString(R.string.member_cert_image_recognize_after_restart), Toast.LENGTH_SHORT).show();
                                    e.printStackTrace();
                                }
                            } else {
                                Log.d("リネーム処理", "リネーム失敗");
                            }
                        }

                        FileOutputStream out = new FileOutputStream(outImgName);
                        cropBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

                        ContentValues values = new ContentValues();
                        values.put(Media.MIME_TYPE, "image/jpeg");
                        values.put(MediaStore.MediaColumns.DATA, inImgName);
                        try{
                            contentResolver.insert(Media.EXTERNAL_CONTENT_URI, values);
                        } catch(Exception e) {
                            Toast.makeText(getActivity(), getResources().getString(R.string.member_cert_image_recognize_after_restart), Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }

                        ContentValues values2 = new ContentValues();
                        values2.put(Media.MIME_TYPE, "image/jpeg");
                        values2.put(MediaStore.MediaColumns.DATA, outImgName);
                        try{
                            contentResolver.insert(Media.EXTERNAL_CONTENT_URI , values2);
                        }catch(Exception e){
                            Toast.makeText(getActivity(), getResources().getString(R.string.member_cert_image_recognize_after_restart), Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }

                        out.flush();
                        out.close();

                        cropBitmap.recycle();

                        ((CameraActivity)getActivity()).onFinish();

                    } catch (Exception e) {
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.member_cert_error_occurred_while_saving) , Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }

                    // Whether the save succeeded or failed, the in-progress flag is cleared and
                    // preview restarted, because the legacy camera stops its preview after
                    // takePicture.
                    inPregress_ = false;
                    camera.startPreview();

                } else {
                    // A null image only shows a toast; the fragment then resets and keeps
                    // previewing.
                    Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.member_cert_data_could_not_obtained), Toast.LENGTH_SHORT).show();
                    inPregress_ = false;
                    camera.startPreview();
                }
            }
        };

        private Camera.AutoFocusCallback autoFocusListener_ = new Camera.AutoFocusCallback() {
            @Override
            public void onAutoFocus(boolean success, Camera camera) {
                Log.d("メソッドコール", "autoFocusListener_");

                // Autofocus is what triggers the shot: the picture is taken only when exe set
                // takePicture_, whether or not focusing succeeded, so af on its own only focuses.
                if (takePicture_ == true) {
                    inPregress_ = true;
                    takePicture_ = false;
                    // No raw callback is passed, so only the shutter and JPEG callbacks are
                    // called.
                    camera_.takePicture(shutterListener_, null, pictureListener_);
                }
            }
        };

        /**
         * 写真画像のメディア登録を削除
         *
         * @param path 削除するファイルのパス
         */
        private void removeThumb( String path )
        {

            // Same MediaStore row removal as the activity's removeThumb, using the host activity's
            // resolver.
            ContentResolver cr = getActivity().getBaseContext().getContentResolver();
            try
            {
                String[] args = { path };
                cr.delete( Media.EXTERNAL_CONTENT_URI,
                        MediaStore.MediaColumns.DATA + "=?", args
                );
            }
            catch( Exception e )
            {
                Log.e( TAG, e.getStackTrace()[ 0 ].getFileName( ) + "(" + e.getStackTrace()[ 0 ].getLineNumber( ) + ")" +
                        e.getStackTrace()[ 0 ].getMethodName( ) + " " + e.toString( ) );
            }
        }

        /**
         * 外部ストレージが書き込み可能か確認します
         *
         * @return マウントされていればtrue
         */
        private boolean sdcardWriteReady()
        {
            Log.d("メソッドコール", "sdcardWriteReady");
            // True only for MEDIA_MOUNTED; read-only media reports MEDIA_MOUNTED_READ_ONLY and so
            // returns false.
            String state = Environment.getExternalStorageState();
            return Environment.MEDIA_MOUNTED.equals(state);
        }

        public void setCamera(Camera camera) {
            // The camera must be set before the surface is created for the preview to attach; the
            // preview size stored here is replaced later by the size chosen in surfaceCreated.
            camera_ = camera;
            previewX = camera_.getParameters().getPreviewSize().width;
            previewY = camera_.getParameters().getPreviewSize().height;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            Log.d("メソッドコール", "SonCreateView");
            rootView_ = inflater.inflate(R.layout.camera_activity_main, container, false);

            surfaceView_ = (SurfaceView)rootView_.findViewById(R.id.surface_view);

            SurfaceHolder holder = surfaceView_.getHolder();
            holder.addCallback(surfaceListener_);
            // SURFACE_TYPE_PUSH_BUFFERS is the type older platforms needed for a camera preview;
            // newer ones set it automatically and ignore this call.
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

            // surfaceViewのサイズ補正
            final ViewTreeObserver observer = rootView_.getViewTreeObserver();
            observer.addOnGlobalLayoutListener (new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {

                    // On each layout pass, reshapes the SurfaceView to the screen's aspect ratio
                    // by shrinking the larger of its two layout dimensions: params of 1000x800 on
                    // a 1080x1920 screen become 450x800, since 800 * 1080 / 1920 = 450.
                    ViewGroup.LayoutParams slp = surfaceView_.getLayoutParams();
                    if (slp.width > slp.height) {
                        slp.width = (int)((float) slp.height * ((float)mDisplayX / (float)mDisplayY));
                    } else {
                        slp.height = (int)((float) slp.width * ((float)mDisplayY / (float)mDisplayX));
                    }
                    surfaceView_.setLayoutParams (slp);
                }
            });
            return rootView_;
        }

        public void exe() {
            // The request is recorded even when focusing cannot start now, so a later autofocus,
            // such as one from af, takes the picture.
            takePicture_ = true;
            if (camera_ != null){
                if (inPregress_ != true) {
                    camera_.autoFocus(autoFocusListener_);
                }
            }
        }

        public void af() {
            // Focuses only; the callback shoots just when a shot request is pending.
            if (camera_ != null){
                if (inPregress_ != true) {
                    camera_.autoFocus(autoFocusListener_);
                }
            }
        }
    }
}
