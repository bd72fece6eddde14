/*
 * Lets the user choose a profile icon from a grid. Cell 0 is a photo slot, followed by the
 * incoming icon when one was passed in. The initial choice comes from the SelectIconId,
 * SelectIconUrl and SelectIconFilePath extras. Tapping cell 0 opens a capture dialog, and a camera
 * or gallery result stored at the icon photo path marks the photo cell usable and selects it.
 * selectedPosition is the single record of the choice; decide turns it into result extras, with id
 * -1 and the file path for a photo.
 */
package com.brinoren.sfs.tenant.module.mypage.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.brinoren.sfs.libapi.bean.response.IconListResponseBean.Icons_Info;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.common.helper.ActionBarHelper;
import com.brinoren.sfs.tenant.module.base.activity.ModuleBaseActivity;
import com.brinoren.sfs.tenant.module.base.manager.FileManager;
import com.brinoren.sfs.tenant.module.mypage.adapter.SelectIconGridAdapter;
import com.brinoren.sfs.tenant.module.mypage.fragment.SelectUserIconAgentDialogFragment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * ユーザーアイコンの選択画面。
 * 先頭のセルはカメラ・ギャラリーで用意した写真、以降は現在のアイコン。
 * 決定すると SelectIconId / SelectIconUrl / SelectIconFilePath を結果として返す（写真の場合 id は -1）。
 */
public class SelectUserIconActivity extends ModuleBaseActivity
        implements SelectUserIconAgentDialogFragment.SelectUserIconCallbackListenr {

    /**
     * Matched in onActivityResult to tell a camera capture from a gallery pick.
     */
    private static final int REQUEST_CAMERA = 2000;
    private static final int REQUEST_GALLERY = 2001;

    private int membershipId;
    private SelectIconGridAdapter adapter;
    private GridView gridView;
    /** 選択中の位置（未選択は -1） */
    private int selectedPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_user_icon);

        ActionBarHelper.setDefaultNoIndicator(this);
        ActionBarHelper.setTitle(this, getResources().getString(R.string.mypage_name_profile), -1);

        Intent intent = getIntent();
        membershipId = intent.getIntExtra("MembershipId", -1);
        // Read as Serializable so that a missing extra, or one not stored as an Integer, gives -1.
        Object iconIdExtra = intent.getSerializableExtra("SelectIconId");
        int currentIconId = iconIdExtra instanceof Integer ? (Integer) iconIdExtra : -1;
        String currentIconUrl = intent.getStringExtra("SelectIconUrl");
        String currentIconFilePath = intent.getStringExtra("SelectIconFilePath");

        // 先頭は写真（カメラ）のセル、続けて現在のアイコン
        List<Icons_Info> icons = new ArrayList<>();
        Icons_Info photoCell = new Icons_Info();
        // Id -1 marks the photo cell, the same value decide returns for a photo.
        photoCell.setIcon_id(-1);
        icons.add(photoCell);
        // The current icon is listed only when both its URL and a non-negative id were passed.
        if (currentIconUrl != null && currentIconId >= 0) {
            Icons_Info current = new Icons_Info();
            current.setIcon_id(currentIconId);
            current.setIcon(currentIconUrl);
            icons.add(current);
        }

        adapter = new SelectIconGridAdapter(this, ((TenantApplication) getApplication()).getRequestQueue());
        adapter.setMembershipId(membershipId);
        adapter.setUseCamera(true);
        // The photo cell counts as usable only if a photo file already exists at this membership's
        // icon path.
        adapter.setUsePhoto(new File(getPhotoPath()).exists());
        adapter.setData(icons);

        // Restores the incoming choice. A current icon selects its own cell; otherwise a passed
        // file path selects the photo cell, but only if the photo file exists. With neither,
        // nothing is selected.
        if (currentIconUrl != null && currentIconId >= 0) {
            select(adapter.getIconIdPosition(currentIconId));
        } else if (currentIconFilePath != null && adapter.getUsePhoto()) {
            select(0);
        }

        gridView = (GridView) findViewById(R.id.select_user_icon_grid);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap on cell 0 does not select it; it opens the capture dialog, which gets this
                // activity as its callback.
                if (position == 0) {
                    // 写真の取得方法を選ぶ
                    SelectUserIconAgentDialogFragment.newInstance(membershipId, adapter.getUsePhoto(), SelectUserIconActivity.this)
                            .show(getFragmentManager(), "selectCaptureSelectUserIconAgent_dialog");
                    return;
                }
                select(position);
            }
        });

        findViewById(R.id.select_user_icon_decide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                decide();
            }
        });
    }

    /** 写真アイコンの保存先 */
    private String getPhotoPath() {
        // The path depends on membershipId, so it is valid only after onCreate has read that
        // extra.
        return new FileManager(this).getPath(FileManager.TYPE_ICON, membershipId) + ".jpg";
    }

    /**
     * 撮影済みの写真を使う
     */
    @Override
    public void selectPhotoIcon() {
        // Selects the photo cell without checking the file; decide still checks getUsePhoto.
        select(0);
    }

    private void select(int position) {
        // Kept alongside the adapter's highlight so decide can read the choice without asking the
        // adapter.
        selectedPosition = position;
        adapter.setSelected(position);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results leave the current selection unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CAMERA:
                // CameraActivity がアイコン用の保存先に書き込み済み
                break;
            case REQUEST_GALLERY:
                // A gallery pick with no URI, or an image that cannot be decoded or saved, is
                // dropped without touching the grid.
                if (data == null || data.getData() == null || !saveGalleryImage(data.getData())) {
                    return;
                }
                break;
            default:
                // Unknown request codes return before the photo is reloaded.
                return;
        }
        // Both request codes end here. The image is reloaded from the icon path so the grid shows
        // the file that decide will return.
        adapter.setReceivedBitmapFromAsyncTask(BitmapFactory.decodeFile(getPhotoPath()));
        adapter.setUsePhoto(true);
        select(0);
    }

    /**
     * ギャラリーで選んだ画像をアイコン用の保存先にJPEGで保存する
     */
    private boolean saveGalleryImage(Uri uri) {
        try {
            InputStream in = getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            // decodeStream returns null for data that is not an image, which is reported as
            // failure.
            if (bitmap == null) {
                return false;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Re-encodes the image at JPEG quality 90, whatever format the gallery supplied.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            // The decoded bitmap is freed right after encoding, since only the bytes are kept.
            bitmap.recycle();
            // The result is whatever saveJpegFile reports; onActivityResult then reads the image
            // back through getPhotoPath.
            return new FileManager(this).saveJpegFile(FileManager.TYPE_ICON, -1, membershipId, out.toByteArray(), false);
        } catch (Exception e) {
            Timber.e(e, "saveGalleryImage");
            return false;
        }
    }

    /**
     * 選択中のアイコンを結果として返して閉じる
     */
    private void decide() {
        int position = selectedPosition;
        // With nothing selected, the screen closes without setting a result, so the caller
        // receives RESULT_CANCELED.
        if (position < 0) {
            finish();
            return;
        }
        Intent result = new Intent();
        if (position == 0) {
            // The photo cell can be selected while no photo exists; closing then also gives the
            // caller no result.
            if (!adapter.getUsePhoto()) {
                finish();
                return;
            }
            // Id -1 tells the caller to use the file path rather than a URL.
            result.putExtra("SelectIconId", -1);
            result.putExtra("SelectIconFilePath", getPhotoPath());
        } else {
            result.putExtra("SelectIconId", adapter.getIconId(position));
            result.putExtra("SelectIconUrl", adapter.getIconUrl(position));
        }
        setResult(RESULT_OK, result);
        finish();
    }
}
