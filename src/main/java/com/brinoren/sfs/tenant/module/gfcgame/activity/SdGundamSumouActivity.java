/*
 * Hosts a browser game in a full-screen WebView and gives the page a JavaScript bridge named
 * "sfsgfc". Through that bridge the page can close the screen, store data, copy to the clipboard,
 * ask for screenshots and start point purchases. onCreate turns away listed device models and
 * systems below 5.0, asks for screen-capture consent, and then calls a registration API whose
 * response gives the user id and timestamp used to build and sign the game URL. Screen capture
 * mirrors the display into an ImageReader, and on request the latest frame is sent to the page as
 * a Base64 JPEG. Lifecycle callbacks mute and unmute music and call the page's appSuspend and
 * appResume, and onDestroy releases the WebView and the capture objects.
 */
package com.brinoren.sfs.tenant.module.gfcgame.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.AudioManager;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.PermissionChecker;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.brinoren.sfs.common.core.Preference;
import com.brinoren.sfs.libapi.bean.request.renewal.RegistCheckGameUserNoRequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.renewal.RegistCheckGameUserNoResponseBean;
import com.brinoren.sfs.libapi.core.Property;
import com.brinoren.sfs.libapi.task.listener.renewal.RegistCheckGameUserNoTaskListener;
import com.brinoren.sfs.libapi.task.renewal.RegistCheckGameUserNoTask;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.app.activity.TopActivity;
import com.brinoren.sfs.tenant.app.activity.renewal.GlobalNaviActivity;
import com.brinoren.sfs.tenant.common.tracker.TrackingManager;
import com.brinoren.sfs.tenant.module.SfsModuleManager;
import com.brinoren.sfs.tenant.module.SfsModuleSignature;
import com.brinoren.sfs.tenant.module.base.activity.ModuleBaseActivity;
import com.brinoren.sfs.tenant.module.base.util.FileUtil;
import com.brinoren.sfs.tenant.module.base.util.StringUtil;
import com.brinoren.sfs.tenant.module.inappbilling.SfsInappbillingModule;
import com.brinoren.sfs.tenant.module.inappbilling.lib.IabWrapper2;
import com.brinoren.sfs.tenant.module.point.activity.PointPurchaseActivity;
import com.brinoren.sfs.tenant.module.point.activity.purchase.PurchaseFragment;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Formatter;
import java.util.List;

import org.apache.commons.codec.net.URLCodec;
import org.json.JSONObject;

import timber.log.Timber;

public class SdGundamSumouActivity extends ModuleBaseActivity {
    public int memberStatusLevel = 0;
    /**
     * format appends to this Formatter's buffer, and the game URL is read back with toString once
     * registration succeeds.
     */
    public Formatter url = new Formatter();
    public WebView webView;
    /**
     * Same instance as this, used as the Context and as the object handed to
     * addJavascriptInterface.
     */
    private SdGundamSumouActivity me;
    /**
     * Private "DataStore" preferences that hold the page's saved string under "webViewData" and
     * the user id under "user_id"; it is only assigned in the supported branch of onCreate.
     */
    private SharedPreferences dataStore;
    protected GlobalNaviActivity globalNaviActivity;
    /**
     * JavaScript statement run in the page after the purchase screen returns with RESULT_OK or
     * REQUEST_ISPURCHASEABLE.
     */
    private String backFromPointPurchaseCallMethodName = "backFromPointPurchaseApp()";
    private static final int REQUEST_CODE = 1001;
    /**
     * When the purchase screen returns, this value is compared against resultCode, not
     * requestCode.
     */
    public static final int REQUEST_ISPURCHASEABLE = 1003;

    private SfsInappbillingModule inappbillingModule;

    // for ScreenShot
    private int screenDensity;
    /**
     * Set from getRealSize, so the ImageReader and the virtual display both cover the whole
     * physical panel, including the system bar area.
     */
    private int displayWidth, displayHeight;
    private ImageView imageView;
    private MediaProjectionManager mpManager;
    private MediaProjection mProjection;
    private VirtualDisplay virtualDisplay;
    private ImageReader imageReader;
    /**
     * Request code for the capture-consent screen; the same value is also passed to
     * hasSelfPermissions.
     */
    private static final int REQUEST_MEDIA_PROJECTION = 1002;
    /**
     * Stays 0 until the user grants capture consent with RESULT_OK, then becomes 1. It is sent to
     * the page as '0' or '1' and decides whether getScreenShot returns a frame.
     */
    private int screenShotFlag = 0;

    public static Intent createIntent(Context context) {
        return new Intent(context, SdGundamSumouActivity.class);
    }


    /**
     * Everything runs inside one try whose catch only prints the stack, so a failure part-way
     * leaves the activity with whatever was already set up. The device check splits the preference
     * on "|" and needs an exact match with Build.MODEL; for example "A|B" gives [A, B]. A rejected
     * device sees a toast and finish is called.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            me = this;

            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);

            List<String> gfcgameNgDefice = Arrays.asList(Preference.getPrefGfcGameNgDevice().split("\\|"));

            if (gfcgameNgDefice.contains(Build.MODEL)) {
                Toast.makeText(me, "どすこいガンダムとんとん相撲の動作保証外の端末です。", Toast.LENGTH_LONG).show();
                finish();

            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                Toast.makeText(me, "どすこいガンダムとんとん相撲はAndroid5.0以上でご利用いただけます。", Toast.LENGTH_LONG).show();
                finish();
            } else {


                // Only densityDpi is kept from these metrics, because width and height are
                // overwritten by getRealSize just below.
                DisplayMetrics metrics = new DisplayMetrics();
                this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                screenDensity = metrics.densityDpi;
                displayWidth = metrics.widthPixels;
                displayHeight = metrics.heightPixels;

                Display disp = getWindowManager().getDefaultDisplay();
                Point size = new Point();
                disp.getRealSize(size);
                displayWidth = size.x;
                displayHeight = size.y;

                Timber.d("displayWidth :: " + displayWidth + " displayHeight :: " + displayHeight + " screenDensity :: " + screenDensity);

                // 初回起動時フラグ
                initFlag = true;
                // メディアプロジェクションマネージャーの状態反映
                mpManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);

                // If the permission check passes, only the nav-bar listener is set up and no
                // projection is created, so screenShotFlag stays 0. Otherwise the consent screen
                // is shown and its answer arrives in onActivityResult.
                if (mpManager != null) {
                    // パーミッション判定
                    if (hasSelfPermissions(me, REQUEST_MEDIA_PROJECTION)) {
                        Timber.d("has permission!!");
                        initSetthing();
                    } else {
                        Timber.d("not has permission!!" );
                        startActivityForResult(mpManager.createScreenCaptureIntent(), REQUEST_MEDIA_PROJECTION);
                    }
                }


                dataStore = getSharedPreferences("DataStore", Context.MODE_PRIVATE);

                setContentView(R.layout.activity_game_webview);

                webView = (WebView) findViewById(R.id.webview_game);
                // Links whose scheme and host match the configured game URL stay in the WebView.
                // Any other link goes to an ACTION_VIEW intent, and returning true cancels the
                // WebView load; a launch failure is only logged.
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        if (isGameSiteUrl(url)) {
                            return false;
                        }
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        } catch (Exception e) {
                            Timber.e(e, "shouldOverrideUrlLoading");
                        }
                        return true;
                    }
                });

                webView.getSettings().setUserAgentString(Property.getUserAgent());

                webView.getSettings().setJavaScriptEnabled(true);
                webView.setWebChromeClient(new WebChromeClient());
                webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

                // Bridge methods run on a WebView background thread, so the ones that call back
                // into webView post their work with runOnUiThread.
                webView.addJavascriptInterface(me, "sfsgfc");

            // Called after the WebView is configured, because the response handler loads the
            // signed URL into it.
            registCheckGameUserNo();

                TrackingManager.sharedInstance().track("ゲーム起動", "ゲーム起動");
            }

            // Runs outside the branch, so it also runs on rejected devices that are finishing.
            sendAnalytics("");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares only scheme and host, ignoring case, against the configured game URL; path and port
     * are not checked. A null target, or a base URL with no host or scheme, gives false, so such
     * links open outside the WebView.
     */
    private static boolean isGameSiteUrl(String target) {
        if (target == null) {
            return false;
        }
        Uri base = Uri.parse(Preference.getPrefGfcGameWebviewUrl());
        Uri uri = Uri.parse(target);
        return base.getHost() != null && base.getScheme() != null
                && base.getHost().equalsIgnoreCase(uri.getHost())
                && base.getScheme().equalsIgnoreCase(uri.getScheme());
    }

    /**
     * Returns false at the first entry that is not granted, and true for an empty array. Each int
     * is turned into its decimal string and checked as a permission name: through
     * PermissionChecker below M, and through Context.checkSelfPermission from M on.
     */
    public static boolean hasSelfPermissions(@NonNull Context context, @NonNull int... permissions) {
        boolean result = true;

        for (int permission : permissions) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                if (PermissionChecker.checkSelfPermission(context, String.valueOf(permission)) != PackageManager.PERMISSION_GRANTED) {
                    result = false;
                    break;
                }
            } else {
                if (context.checkSelfPermission(String.valueOf(permission)) != PackageManager.PERMISSION_GRANTED) {
                    result = false;
                    break;
                }
            }
        }

        return result;
    }



    /**
     * For the capture-consent request, initSetthing runs before the result is checked, so the nav
     * bar is hidden whether or not the user agrees; a refusal shows a toast and leaves
     * screenShotFlag at 0. For the purchase screen, RESULT_OK and REQUEST_ISPURCHASEABLE both call
     * the page's back-from-purchase function. REQUEST_ISPURCHASEABLE first updates isPurchaseable
     * from the IS_PURCHASEABLE extra: nonzero means true, a missing extra means false.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_MEDIA_PROJECTION:
                initSetthing();
                if (REQUEST_MEDIA_PROJECTION == requestCode) {
                    if (resultCode != RESULT_OK) {
                        Toast.makeText(this, getResources().getString(R.string.media_projection_runtime_permission_message), Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Set before the projection is built, so getScreenShotPermission reports 1
                    // from here on.
                    screenShotFlag = 1;
                    setUpMediaProjection(resultCode, data);
                }
                break;

            case REQUEST_CODE:
                if(resultCode == Activity.RESULT_OK) {
                    Timber.d("back from point purchase!! RESULT_OK!!");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        webView.evaluateJavascript(backFromPointPurchaseCallMethodName, null);
                    } else {
                        webView.loadUrl("javascript:" + backFromPointPurchaseCallMethodName);
                    }
                } else if(resultCode == Activity.RESULT_CANCELED) {
                    Timber.d("back to sd gundam sumou!! RESULT_CANCELED!!");
                } else if(resultCode == REQUEST_ISPURCHASEABLE) {
                    if (data != null) {
                        isPurchaseable = (data.getIntExtra(PointPurchaseActivity.IS_PURCHASEABLE, 0) != 0);
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        webView.evaluateJavascript(backFromPointPurchaseCallMethodName, null);
                    } else {
                        webView.loadUrl("javascript:" + backFromPointPurchaseCallMethodName);
                    }
                } else {
                    Timber.d("back to sd gundam sumou!! OTHER!!");
                }
                break;
        }
    }

    /**
     * メディアプロジェクションを生成
     *
     * @param resultCode メディアプロジェクションを利用したアプリへの許可結果コード
     * @param data メディアプロジェクションを利用するアプリの情報を含むIntent
     */
    private void setUpMediaProjection(int resultCode, Intent data) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Builds the projection from the consent result and Intent; setUpVirtualDisplay relies
            // on mProjection having been set here.
            mProjection = mpManager.getMediaProjection(resultCode, data);
        }
        setUpVirtualDisplay();
    }

    /**
     * 仮想ディスプレイを生成
     */
    private void setUpVirtualDisplay() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The reader keeps at most 2 RGBA_8888 frames; acquireLatestImage in getScreenShot
            // takes the newest one and drops older ones.
            imageReader = ImageReader.newInstance(displayWidth, displayHeight, PixelFormat.RGBA_8888, 2);
            // AUTO_MIRROR mirrors the default display into the reader's surface at the real screen
            // size and density.
            virtualDisplay = mProjection.createVirtualDisplay("ScreenCapture", displayWidth, displayHeight, screenDensity, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, imageReader.getSurface(), null, null);
        }
    }


    /**
     * super.onDestroy runs first; then the WebView is stopped, detached from its clients and
     * destroyed, and an exception there is only printed before cleanup carries on. FLAG_SECURE,
     * cleared in onCreate, is added back. Capture resources are released in the order display,
     * reader, projection, and each is set to null so a second pass skips it.
     */
    @Override
    protected void onDestroy() {
        try {
            Timber.d("onDestroy");

            super.onDestroy();

            webView.stopLoading();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.destroy();
            webView = null;

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The listener is null if initSetthing never ran; when set, it is removed with the method
        // that matches the API level.
        if (mOnGlobalLayoutListener != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(mOnGlobalLayoutListener);
            } else {
                getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(mOnGlobalLayoutListener);
            }
            mOnGlobalLayoutListener = null;
        }

        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }
        if (mProjection != null) {
            mProjection.stop();
            mProjection = null;
        }

    }

    /**
     * super is not called, so the back key only shows a toast and never closes the game; the page
     * closes it through backToApp.
     */
    @Override
    public void onBackPressed() {
        Toast.makeText(this, getString(R.string.gfcgame_backkey_text),Toast.LENGTH_LONG).show();
    }

    /**
     * Saves the WebView's history and state into the same bundle that onRestoreInstanceState reads
     * back.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        webView.saveState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        super.onRestoreInstanceState(savedInstanceState);
        webView.restoreState(savedInstanceState);
    }

    /**
     * Mutes the music stream and tells the page to suspend. From M on it uses adjustStreamVolume
     * with ADJUST_MUTE; below M it fetches the static mAudioManager once and uses setStreamMute.
     */
    @Override
    public void onPause() {
        Timber.d("onPause");
        super.onPause();

        // ミュートにしてサウンドを止める
        AudioManager audioManager;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            audioManager = (AudioManager) getSystemService (Context.AUDIO_SERVICE) ;
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE,0) ;
        } else {
            if (mAudioManager == null) {
                mAudioManager = (AudioManager) getSystemService (Context.AUDIO_SERVICE) ;
            }
            mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
        }

        // evaluateJavascript exists from KITKAT; older versions run the same code through a
        // javascript: URL, and the other calls into the page follow the same pattern.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript("appSuspend();", null);
        } else {
            webView.loadUrl("javascript:" + "appSuspend();");
        }
    }

    /**
     * Reverses onPause: unmutes music and calls appResume in the page.
     */
    @Override
    public void onResume() {
        Timber.d("onResume");
        super.onResume();
        // 初回の onResume では不要な処理
        if(false == initFlag) {
            // initFlag is true only from onCreate until the first resume, so the nav bar is hidden
            // again on every later resume, for example after returning from the purchase screen.
            hideNavBar();
        } else {
            initFlag = false;
        }

        // ミュートを解除する
        AudioManager audioManager;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            audioManager = (AudioManager) getSystemService (Context.AUDIO_SERVICE) ;
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE,0) ;
        } else {
            if (mAudioManager == null) {
                mAudioManager = (AudioManager) getSystemService (Context.AUDIO_SERVICE) ;
            }
            mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript("appResume();", null);
        } else {
            webView.loadUrl("javascript:" + "appResume();");
        }
    }

    /**
     * どすこいガンダムとんとん相撲アプリを終了する
     */
    @JavascriptInterface
    public void backToApp() {
        // Finishing the activity leads to the cleanup in onDestroy.
        Timber.d("backToApp");
        finish();
    }

    /**
     * 問い合わせページを開く
     */
    @JavascriptInterface
    public void contactApp() {
        // Opens the fixed support page through an ACTION_VIEW intent.
        Timber.d("contactApp");
        String contactUrl = "https://support.example/contact/faq_list/1953";
        Uri uri = Uri.parse(contactUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW,uri);
        startActivity(intent);
    }

    /**
     * アプリ内課金へ誘導する
     */
    @JavascriptInterface
    public void inappbillingInduceApp() {
        Timber.d("inappbillingInduceApp");

        // The field must be set before navigatePurchased, which uses it; module.onCreate gets this
        // activity before startAction is called.
        inappbillingModule = (SfsInappbillingModule) SfsModuleManager.getInstance().getModule(SfsModuleSignature.Inappbilling);
        SfsInappbillingModule module = (SfsInappbillingModule) SfsModuleManager.getInstance().getModule(SfsModuleSignature.Inappbilling);
        module.onCreate(SdGundamSumouActivity.this);
        navigatePurchased();
    }
    /**
     * 購入済みかどうかのチェックをして次の画面に遷移する
     */
    private void navigatePurchased() {
        // Starts the billing module's flow with a listener that shows a progress dialog while the
        // subscription check runs and hides it when the check ends. Cancel finishes only the
        // activity passed in. Maintenance messages go to showMaintain and exceptions go to
        // showError.
        Timber.d("navigateToPostPhotoIfPurchased");

        inappbillingModule.startAction(SdGundamSumouActivity.this, new SfsInappbillingModule.SimpleOnSubscriptionListener() {
            @Override
            public void onCheckSubscriptionStarted() {

                super.onCheckSubscriptionStarted();

                showProgressDialog(getString(R.string.iab_check_subscription_progress));
            }

            @Override
            public void onCheckSubscriptionFinished() {

                super.onCheckSubscriptionFinished();

                hideProgressDialog();
            }

            @Override
            public void onPurchaseSucceeded(@Nullable Activity activity) {
                // On success the activity passed in is finished, the whole task stack is cleared,
                // and TopActivity is started; a failure in those steps is only logged.
                Timber.d("onPurchaseSucceeded");
                if (activity != null) {
                    activity.finish();
                }

                try {
                    ((TenantApplication)getApplication()).taskStackAllClear();

                    Intent intent = TopActivity.createIntent(getApplicationContext());
                    startActivity(intent);

                } catch (Exception e) {
                    Timber.e(e, "onPurchaseSucceeded");
                }
            }

            @Override
            public void onPurchaseCanceled(Activity activity) {
                Timber.d("onPurchaseCanceled :: " + activity);

                if (activity != null) {
                    activity.finish();
                }
            }

            @Override
            public void onMaintenance(String message) {
                showMaintain(message);
            }

            @Override
            public void onException(Exception e) {
                Timber.d("onException :: " + e);
                showError(e);
            }
        });
    }

    /**
     * DataStoreにデータをセットする
     * @param data セットする文字列
     */
    @JavascriptInterface
    public void setDataToApp(String data) {
        // Replaces any earlier "webViewData" value. apply writes to disk in the background, but it
        // updates the in-memory preferences at once, so a following getDataFromApp already sees
        // the new value.
        Timber.d("setDataToApp");
        SharedPreferences.Editor editor = dataStore.edit();
        editor.putString("webViewData", data);
        editor.apply();
    }

    /**
     * DataStoreからデータを取得してWebViewに渡す
     */
    @JavascriptInterface
    public void getDataFromApp() {
        // Answers by calling the page's getDataFromApp function on the UI thread instead of
        // returning a value.
        Timber.d("getDataFromApp");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Gives "" when nothing is stored, so the page receives getDataFromApp("").
                // JSONObject.quote wraps and escapes the text; for example a"b becomes "a\"b".
                String ret = dataStore.getString("webViewData", "");
                // JS の文字列リテラルとして安全にエスケープして渡す
                String jsStr = "getDataFromApp(" + JSONObject.quote(ret) + ");";

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    webView.evaluateJavascript(jsStr, null);
                } else {
                    webView.loadUrl("javascript:" + jsStr);
                }
            }
        });
    }

    /**
     * クリップボードにデータをセットする
     * @param data セットする文字列
     */
    @JavascriptInterface
    public void setDataToClipboard(String data) {
        // Replaces the primary clip with the page's text as plain text labelled "label".
        Timber.d("setDataToClipboard");
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("label", data));
    }

    /**
     * スクリーンショットの権限許可状態を取得してWebViewに渡す
     */
    @JavascriptInterface
    public void getScreenShotPermission() {
        Timber.d("getScreenShotPermission");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The flag is sent as the quoted string '0' or '1'.
                String jsStr = "checkScreenShotPermission('" + screenShotFlag + "');";

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    webView.evaluateJavascript(jsStr, null);
                } else {
                    webView.loadUrl("javascript:" + jsStr);
                }
            }
        });
    }

    /**
     * スクリーンショットを取得して、Base64エンコードしたデータをWebViewに渡す
     */
    @JavascriptInterface
    public void getScreenShot() {
        // The page gets a getScreenShot call with either a Base64 JPEG, or '' when consent is
        // missing or no frame is ready. Below KITKAT, or when mpManager is null, no call is made
        // at all.
        Timber.d("getScreenShot");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    if (mpManager != null) {

                        if (screenShotFlag == 1) {
                            // acquireLatestImage returns null when no new frame has arrived since
                            // the last one was taken.
                            Image image = imageReader.acquireLatestImage();
                            if (image == null) {
                                webView.evaluateJavascript("getScreenShot('');", null);
                                return;
                            }

                            //バッファを取得
                            final Image.Plane[] planes = image.getPlanes();
                            final ByteBuffer buffer = planes[0].getBuffer();
                            int pixelStride = planes[0].getPixelStride();
                            int rowStride = planes[0].getRowStride();
                            // A row can be longer than width × pixelStride. For example, width
                            // 1080, pixelStride 4 and rowStride 4352 give 4352 − 4320 = 32 bytes,
                            // which is 8 padding pixels.
                            int rowPadding = rowStride - pixelStride * displayWidth;

                            //イメージをビットマップに変換
                            Bitmap bitmap = Bitmap.createBitmap(displayWidth + rowPadding/pixelStride, displayHeight, Bitmap.Config.ARGB_8888);
                            // The temporary bitmap is widened by the padding pixels (1088 in that
                            // example) so its layout matches the buffer row for row.
                            bitmap.copyPixelsFromBuffer(buffer);

                            // Drawing at 0,0 onto a bitmap of the real width cuts the padding
                            // columns off the right edge.
                            Bitmap sizeAdjustedBitmap = Bitmap.createBitmap(displayWidth, displayHeight, Bitmap.Config.ARGB_8888);
                            Canvas c = new Canvas(sizeAdjustedBitmap);
                            c.drawBitmap(bitmap, 0, 0, null);

                            FileUtil fileUtil = new FileUtil(me);
                            // Stays empty if JPEG output fails, which gives an empty Base64 string
                            // and getScreenShot('').
                            byte[] data = new byte[0];
                            try {
                                data = fileUtil.jpegBinaryOutput(sizeAdjustedBitmap);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // NO_WRAP keeps the Base64 text on one line so it fits inside the
                            // single-quoted JS literal; Base64 characters contain no quotes.
                            String base64Str = Base64.encodeToString(data, Base64.NO_WRAP);
                            String jsStr = "getScreenShot('" + base64Str + "');";

                            webView.evaluateJavascript(jsStr, null);

                            // Closing the image frees one of the reader's two slots so new frames
                            // can arrive.
                            image.close();
                        } else {
                            webView.evaluateJavascript("getScreenShot('');", null);
                        }
                    }
                }
                Timber.d("getScreenShot");
            }
        });
    }

    /**
     * ポイント購入アプリを起動する
     */
    @JavascriptInterface
    public void startPointPurchaseApp() {
        // isPurchaseable has three states: null while ConsumeCheck or the purchase screen has not
        // yet reported, false when refused, true when allowed. When it is true,
        // PointPurchaseActivity is opened with the stored user id, which is 0 if registration
        // never saved one, and the result returns under REQUEST_CODE.
        Timber.d("startPointPurchase");
        // 購入可否が未確定の場合
        if (isPurchaseable == null) {
            showAlert(getString(R.string.point_purchase_on_consume));
        } else if (!isPurchaseable) { // 購入不可ならば、警告を表示
            showAlert(getString(R.string.point_purchase_purchase_failed_msg));
        // 購入可能な場合は、ポイント購入アプリを起動
        } else {
            int user_id = dataStore.getInt("user_id", 0);
            Intent intent = PointPurchaseActivity.createIntent(this);
            intent.putExtra(PointPurchaseActivity.INTENT_GAME_USER_ID, user_id);
            startActivityForResult(intent, REQUEST_CODE);
        }
    }

    //
    // Scroll対策 Start ---------------------------------
    //

    private Boolean isPurchaseable = null;

    private boolean initFlag = true;
    /**
     * Adds the layout listener only once, guarded by the null check, then hides the nav bar. It
     * runs from onCreate and from every capture-consent result.
     */
    public void initSetthing() {
        Timber.d("initSetthing :: " );


        if (mOnGlobalLayoutListener == null) {
            makeOnGlobalLayoutListener();
            getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
        }
        hideNavBar();

    }

    // ScrollViewViewTree変更リスナー
    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = null;
    private void makeOnGlobalLayoutListener() {
        if (mOnGlobalLayoutListener == null) {
            // Hides the nav bar again whenever the bottom of the visible frame is more than 7.5%
            // of the root height above the bottom of the root view. For example, a root height of
            // 2000 gives a threshold of 150, so hideNavBar runs when r.bottom drops below 1850,
            // such as when a keyboard or system bar appears.
            mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                private boolean keyboardShow = false;
                final private Rect r = new Rect();

                private int bkHeight = -1;
                @Override
                public void onGlobalLayout() {

                    // r is reused across callbacks, so no Rect is allocated on each layout pass.
                    getWindow().getDecorView().getWindowVisibleDisplayFrame(r);		// Activity内の表示可能サイズを取得
                    int height = getWindow().getDecorView().getRootView().getHeight();	// ルートビューの高さを取得

                    if (height - r.bottom > height * 0.075) {
                        hideNavBar();
                    }
                }
            };
        }
    }


    private void hideNavBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Sticky immersive full screen: status and navigation bars are hidden and content is
            // laid out beneath them. A swipe shows the bars briefly, then they hide again; below
            // KITKAT nothing happens.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }


    void putJsonMessage(String data) {
    }


    /**
     * Static, so it is shared by all instances; it is only used below M and is fetched on first
     * use.
     */
    private static AudioManager mAudioManager;

    /**
     * どすこいガンダムとんとん相撲の会員登録有無、初回師匠ナンバー
     */
    private void registCheckGameUserNo() {
        // Sends the tenant id to the registration-check API on a task; the result comes back
        // through the listener. Exceptions while building or starting the task are only logged.
        try {
            RegistCheckGameUserNoRequestBean bean = new RegistCheckGameUserNoRequestBean();
            bean.setTenant_id( com.brinoren.sfs.libtenant.Property.getTenantId());
            RegistCheckGameUserNoTask task = new RegistCheckGameUserNoTask();
            task.set_listener(new RegistCheckGameUserNoTaskListener() {
                @Override
                public void RegistCheckGameUserNoResponse(RegistCheckGameUserNoResponseBean result) {


                    try {
                        if (result != null) {
                            if (result.getHead() != null) {
                                // Only result codes starting with "S" go on; any other code is
                                // dropped with no message, and exceptions in this handler are only
                                // logged.
                                if (result.getHead().getResultCode().startsWith("S")) {
                                    Bundle bundle = getIntent().getExtras();
                                    String prefKey = bundle.getString("TARGET");
                                    String prefGfcGameWebviewUrl = Preference.getPrefGfcGameWebviewUrl();

                                    URLCodec urlcd = new URLCodec("UTF-8");

                                    int userId;
                                    String encodedDeviceName;
                                    String version;
                                    String unixtime;

                                    userId = result.getData().getUser_id();

                                    // The user id is saved so that startPointPurchaseApp can pass
                                    // it to the purchase screen later.
                                    SharedPreferences.Editor editor = dataStore.edit();
                                    editor.putInt("user_id", userId);
                                    editor.apply();

                                    // The model and the release are URL-encoded as UTF-8 and then
                                    // have their dots replaced. The same strings go into both the
                                    // hash input and the query, so the two match.
                                    encodedDeviceName = urlcd.encode(Build.MODEL).replace(".","%2");

                                    version = urlcd.encode(Build.VERSION.RELEASE).replace(".","%2");
                                    unixtime = urlcd.encode(result.getData().getUnix_time_stamp());
                                    String secretKey = Property.getGfcGameWebSecretKey();

                                    // h is the SHA-1 of the six fields joined by "|", in the same
                                    // order as the query and ending with the secret key; for
                                    // example user 42 gives
                                    // "42|android|<device>|<version>|<time>|<key>". getBytes uses
                                    // the platform's default charset.
                                    MessageDigest md = MessageDigest.getInstance("SHA-1");
                                    byte[] encKeyData = (String.format("%s|%s|%s|%s|%s|%s",userId, "android",encodedDeviceName, version, unixtime, secretKey)).getBytes();

                                    // SHA-1 ハッシュを文字列化
                                    byte[] encKeyBytes = md.digest(encKeyData);
                                    String hashedURLWebView = StringUtil.toEncryptedString(encKeyBytes);

                                    // The query reuses the encoded strings, and userId is written
                                    // as a plain decimal.
                                    url.format("%s?user_id=%s&os_type=%s&device_name=%s&os_version=%s&time=%s&h=%s",prefGfcGameWebviewUrl, userId, "android", encodedDeviceName, version, unixtime, hashedURLWebView);

                                    webView.loadUrl(url.toString());

                                    // A status of zero marks purchases as not allowed and closes
                                    // the game; any other status marks them allowed.
                                    IabWrapper2.CheckPurchaseCheckResultListener checkListener = new IabWrapper2.CheckPurchaseCheckResultListener() {
                                        @Override
                                        public void checkResult(int status) {
                                            isPurchaseable = (status != 0);
                                            if (!isPurchaseable) {
                                                finish();
                                            }

                                        }
                                    };
                                    // Runs after the URL has started loading, so the game can
                                    // already be showing before the purchase check returns.
                                    PurchaseFragment.ConsumeCheck(getApplicationContext(), userId, checkListener);
                                }
                            }
                        }
                    } catch (Exception e) {
                        // The log tag is the name of the method that encloses the anonymous
                        // Object, here RegistCheckGameUserNoResponse.
                        Timber.e(e, new Object() {}.getClass().getEnclosingMethod().getName());
                    }
                }
                @Override
                public void RegistCheckGameUserNoException(Exception e) {
                    // Network or parsing failures are logged and passed to showError.
                    Timber.e(e, "RegistCheckGameUserNoException");
                    showError(e);
                }
                @Override
                public void RegistCheckGameUserNoMaintenance(BaseResponseBean result) {
                    // Maintenance responses go to showMaintain; the log text reuses the exception
                    // callback's name.
                    Timber.d( "RegistCheckGameUserNoException" );
                    showMaintain(result);
                }

            });
            task.execute(bean);

        } catch (Exception e) {
            Timber.e(e, new Object() {
            }.getClass().getEnclosingMethod().getName());
        }
    }

}
