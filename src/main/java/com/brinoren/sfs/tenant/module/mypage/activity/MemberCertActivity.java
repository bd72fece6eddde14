/*
 * Shows a member's certificates in a ViewPager, one page for each MemberCertData passed in by
 * createIntent, and keeps a dot indicator and mSelectPage in step with the visible page. The
 * ID-photo button opens a dialog for the current page's membership id, and the chosen picture
 * comes back through onActivityResult. There the picture is read either from the file path given
 * by MediaStore or, if that is null, from the Uri's stream. Either way it is shrunk when a side is
 * over 2000 px and saved as a JPEG through FileManager for the selected page's membership id,
 * after which the pager is refreshed. On back, the current page is returned to the caller.
 */
package com.brinoren.sfs.tenant.module.mypage.activity;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.tracker.TrackingManager;
import com.brinoren.sfs.tenant.module.base.activity.ModuleBaseActivity;
import com.brinoren.sfs.tenant.module.base.manager.FileManager;
import com.brinoren.sfs.tenant.module.mypage.adapter.MemberCertPagerAdapter;
import com.brinoren.sfs.tenant.module.mypage.data.MemberCertData;
import com.brinoren.sfs.tenant.module.mypage.fragment.SelectAgentDialogFragment;
import com.brinoren.sfs.tenant.module.mypage.indicator.MemberCertPagerIndicator;
import com.brinoren.sfs.tenant.module.mypage.listener.MemberCertTouchPointListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

public class MemberCertActivity extends ModuleBaseActivity implements MemberCertTouchPointListener, ViewPager.OnPageChangeListener {
    private static final String TAG = "MemberCertActivity";

    /**
     * RESULT_IMAGE_CAPTURE and RESULT_IMAGE_SELECT are compared with requestCode in
     * onActivityResult, and both take the same path.
     */
    public static final int RESULT_IMAGE_CAPTURE = 2000;
    public static final int RESULT_IMAGE_SELECT = 2001;

    private ArrayList<MemberCertData> mRes;
    private MemberCertPagerAdapter mPagerAdapter;
    private MemberCertPagerIndicator mMemberCertPagerIndicator;
    /**
     * Index into mRes of the visible page; it decides which membership id the photo dialog and the
     * saved JPEG use.
     */
    private Integer mSelectPage;
    /* カメラ、ギャラリーの選択ダイアログ */
    private SelectAgentDialogFragment mSelectAgentDialogFragment;
    /**
     * ContentValues queued for insertion into MediaStore; updateContentValuesInsert flushes and
     * clears them when the activity is destroyed.
     */
    private ArrayList<ContentValues> contentList = new ArrayList<ContentValues>();

    /**
     * The extra keys must match the ones read in onCreate; res must be non-null and selectPage a
     * valid index, because both are used to index mRes.
     */
    public static Intent createIntent(Context context, ArrayList<MemberCertData> res, int selectPage) {
        Intent intent = new Intent(context, MemberCertActivity.class);
        intent.putExtra("MemberCertDataList", res);
        intent.putExtra("SelectPage", selectPage);
        return intent;
    }

    @Override
    public void onStop() {
        // Passes the stop and restart lifecycle on to the pager adapter.
        if(mPagerAdapter != null) {
            mPagerAdapter.onStop();
        }
        super.onStop();
    }

    @Override
    public void onRestart() {
        if(mPagerAdapter != null) {
            mPagerAdapter.onRestart();
        }
        super.onRestart();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_cert);

        Intent intent = getIntent();
        mRes = (ArrayList<MemberCertData>) intent.getSerializableExtra("MemberCertDataList");
        mSelectPage = intent.getIntExtra("SelectPage", 0);

        // Viewpager
        mPagerAdapter = new MemberCertPagerAdapter(getBaseContext(), mRes, this, this, Boolean.TRUE, Boolean.TRUE);

        ViewPager viewPager = (ViewPager) findViewById(R.id.pager);

        if (viewPager != null && mPagerAdapter != null) {
            viewPager.addOnPageChangeListener(this);
            viewPager.setAdapter(mPagerAdapter);
            // Opens on the requested page without animation, and the indicator is set to match.
            viewPager.setCurrentItem(mSelectPage, false);

            mMemberCertPagerIndicator = (MemberCertPagerIndicator) findViewById(R.id.radio_erea);
            mMemberCertPagerIndicator.setCount(mPagerAdapter.getCount());
            mMemberCertPagerIndicator.setCurrentPosition(mSelectPage);
        }

        sendAnalytics("会員証");
        TrackingManager.sharedInstance().track("会員証", "会員証");
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixel) {
    }

    @Override
    public void onPageSelected(int position) {
        if (mMemberCertPagerIndicator != null) {
            mMemberCertPagerIndicator.setCurrentPosition(position);
            // mSelectPage only changes while the indicator exists, so the saved page and the
            // indicator stay together.
            mSelectPage = position;
        }
    }

    @Override
    public void onPageScrollStateChanged(int pageposition) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            // Returns the last page shown, so the caller can reopen on it; the key press itself is
            // still handled by the superclass.
            intent.putExtra("SelectPage", mSelectPage);
            setResult(RESULT_OK, intent);
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNotifyLatestBuild(int appIndex, String strLatestVersion, String strUpdateDate) {
    }

    /**
     * 身分証の写真ボタン
     */
    @Override
    public void touchIDPhoto() {
        showDialog();
    }

    @Override
    public void touchMemberCert() {
    }

    /**
     * 閉じボタン
     */
    @Override
    public void touchClose() {
        finish();
    }

    /**
     * One dialog instance is kept. If it is already added, nothing more happens. Otherwise it is
     * dismissed and shown again with fresh arguments, so it carries the membership id of the
     * current page.
     */
    public void showDialog() {
        if (mSelectAgentDialogFragment == null) {
            mSelectAgentDialogFragment = SelectAgentDialogFragment.newInstance();
            mSelectAgentDialogFragment.setArguments(getSelectAgentDialogFragmentArgs());
            mSelectAgentDialogFragment.show(getFragmentManager(), "selectCaptureAgent_dialog");
        } else {
            if (mSelectAgentDialogFragment.isAdded()) {
                Log.d(TAG, "mSelectAgentDialogFragment.isAdded()");
            } else {
                mSelectAgentDialogFragment.dismiss();

                mSelectAgentDialogFragment.setArguments(getSelectAgentDialogFragmentArgs());
                mSelectAgentDialogFragment.show(getFragmentManager(), "selectCaptureAgent_dialog");
            }
        }
    }

    private Bundle getSelectAgentDialogFragmentArgs() {
        Bundle args = new Bundle();
        // Throws if mSelectPage is outside mRes.
        args.putInt("membership", mRes.get(mSelectPage).getMembershipId());
        return args;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        // キャプチャを選択した場合
        if (RESULT_OK == resultCode) {
            // Only a RESULT_OK result for one of the two image request codes is processed.
            switch (requestCode) {
                case RESULT_IMAGE_CAPTURE:
                case RESULT_IMAGE_SELECT:
                    if (null != intent) {
                        try {
                            Uri objectImagePath = intent.getData();

                            if (null != objectImagePath) {
                                // 画像参照
                                String srcImagePath = null;
                                Cursor objCursor = null;
                                try {
                                    // Asks MediaStore for the file path of the picked image; many
                                    // Uris give no row or a null value, which leaves srcImagePath
                                    // null.
                                    objCursor = getBaseContext().getContentResolver().query(objectImagePath,
                                            new String[] { MediaStore.Images.Media.DATA }, null, null, null);
                                    if (objCursor != null && objCursor.moveToFirst()) {
                                        srcImagePath = objCursor.getString(0);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    if (objCursor != null) {
                                        objCursor.close();
                                    }
                                }

                                // With no file path, the image is read through the content
                                // resolver instead.
                                if(srcImagePath == null) {
                                    copyUriToLocalFile(objectImagePath);
                                } else {
                                    copyFile(srcImagePath);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Runs even when no image came back, so the pager always redraws after an
                    // image result.
                    mPagerAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    private void copyUriToLocalFile(Uri uri) {
        try {
            InputStream inputStream = getContentResolver().openInputStream(uri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // Reads only the image size; the stream is used up by this pass, so it is reopened
            // below before the real decode.
            BitmapFactory.decodeStream(inputStream, null, options);

            float width = options.outWidth;
            float height = options.outHeight;
            Log.d("image", "Original Image Size: " + options.outWidth + " x " + options.outHeight);
            inputStream.close();

            inputStream = getContentResolver().openInputStream(uri);

            // resize
            Bitmap newBitmap = null;
            float base = 1000f;
            float scaleWidth = width / base;
            float scaleHeight = height / base;
            // Downsampling starts when either side is over 2000 px. inSampleSize becomes the
            // largest power of two no greater than the floor of the scale. For example, 4500 x
            // 3000 gives scales 4.5 and 3, floor 4, so i runs 2, 4 and the image is decoded at
            // 1/4, which is 1125 x 750. For 2500 x 1000 the floor is 2, giving 1/2.
            if (scaleWidth > 2 || scaleHeight > 2) {
                BitmapFactory.Options sampleOption = new BitmapFactory.Options();
                float scale = scaleWidth > scaleHeight ? scaleWidth : scaleHeight;
                int sampleSize = (int) Math.floor(scale);
                for (int i = 2; i <= sampleSize; i *= 2) {
                    sampleOption.inSampleSize = i;
                }

                newBitmap = BitmapFactory.decodeStream(inputStream, null, sampleOption);
                Log.v("image", "Sample Size: 1/" + sampleOption.inSampleSize);
            } else {
                newBitmap = BitmapFactory.decodeStream(inputStream);
            }
            inputStream.close();

            FileManager fileMgr = new FileManager(getBaseContext());
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // Re-encodes at JPEG quality 100, whatever the source format was, before saving.
            newBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);

            // Saved under the membership id of the selected page, so it goes with the certificate
            // that opened the dialog.
            fileMgr.saveJpegFile(FileManager.TYPE_MEMBER_CERT, 0, mRes.get(mSelectPage).getMembershipId(), bos.toByteArray(), false);
            newBitmap.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void copyFile(String srcImagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Like the Uri path, a file path is downsampled when a side is over 2000 px.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcImagePath, options);
        // The same rule as the Uri path, using the longer side; for example, 3200 x 2400 gives
        // 3.2, floor 3, and sample size 2.
        float scale = Math.max(options.outWidth, options.outHeight) / 1000f;
        if (scale > 2) {
            int sampleSize = (int) Math.floor(scale);
            for (int i = 2; i <= sampleSize; i *= 2) {
                options.inSampleSize = i;
            }
        }
        // Must be reset, or the second decode would again return only the bounds and no bitmap.
        options.inJustDecodeBounds = false;
        Bitmap srcBitmap = BitmapFactory.decodeFile(srcImagePath, options);

        FileManager fileMgr = new FileManager(getBaseContext());
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        srcBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);

        fileMgr.saveJpegFile(FileManager.TYPE_MEMBER_CERT, 0, mRes.get(mSelectPage).getMembershipId(), bos.toByteArray(), false);
        srcBitmap.recycle();
    }

    /**
     * Deletes the MediaStore image rows whose DATA column equals the given path, and logs the
     * file, line and method of the top stack frame if that fails.
     */
    private void removeThumb(String srcImagePath) {
        ContentResolver contentResolver = getBaseContext().getContentResolver();

        try {
            String where = MediaStore.Images.Media.DATA + "=?";
            String[] args = new String[] { srcImagePath };
            contentResolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, where, args);
        } catch (Exception e) {
            String s = e.getStackTrace()[0].getFileName() + "(" + e.getStackTrace()[0].getLineNumber() + ")" + e.getStackTrace()[0].getMethodName() + " " + e.toString();
            Log.e(TAG, s);
        }
    }

    @SuppressLint("InlinedApi")
    public void updateContentValuesInsert() {
        ContentResolver contentResolver = getBaseContext().getContentResolver();

        // Each failed insert shows a toast and continues with the next entry; the list is cleared
        // afterwards whatever the outcome.
        for (int ii = 0; ii < contentList.size(); ii++) {
            ContentValues addNewImage = contentList.get(ii);
            try {
                contentResolver.insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, addNewImage);
            } catch (Exception e) {
                Toast.makeText(getBaseContext(), getResources().getString(R.string.member_cert_image_recognize_after_restart), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
        contentList.clear();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Queued MediaStore inserts are flushed only here, after the superclass teardown.
        updateContentValuesInsert();
    }
}
