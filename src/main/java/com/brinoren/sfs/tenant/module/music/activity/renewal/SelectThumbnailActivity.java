/*
 * Lets the user pick one device image as a thumbnail and returns its MediaStore id. onCreate
 * builds the action bar and a three-column grid, then loads the image ids right away below API 23,
 * or once READ_EXTERNAL_STORAGE is granted on later versions. A denied permission or a media store
 * with no images swaps the grid for a message that names which case applies. The complete button
 * returns the first selected id with RESULT_SELECTED, and the back button finishes without setting
 * a result.
 */
package com.brinoren.sfs.tenant.module.music.activity.renewal;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.helper.CompatActionBarHelper;
import com.brinoren.sfs.tenant.module.base.activity.ModuleBaseCompatActivity;
import com.brinoren.sfs.tenant.module.base.util.RenewalUtil;
import com.brinoren.sfs.tenant.module.music.adapter.DeviceSelectRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class SelectThumbnailActivity extends ModuleBaseCompatActivity {

    public static final int REQUEST_CODE_SELECT_THUMBNAIL = 6001;
    public static final String INTENT_IMAGE_DEVICE_INDEX = "IMAGE_DEVICE_INDEX";
    /**
     * This code is returned instead of RESULT_OK, so callers must compare the result code with
     * this constant.
     */
    public static final int RESULT_SELECTED = 601;

    private DeviceSelectRecyclerViewAdapter deviceSelectAdapter;
    /**
     * This code ties the requestPermissions call to its matching onRequestPermissionsResult.
     */
    private final int REQUEST_PERMISSION = 10;
    private GridLayoutManager gridLayoutManager = null;
    private static final int GRID_ITEM_NUM = 3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            CompatActionBarHelper.setDefaultNoIndicator(this);
            ActionBar actionBar = getSupportActionBar();

            actionBar.setCustomView(R.layout.actionbar_backwhite_right_left_menu);
            // The custom view must be set first, because the title and both buttons are looked up
            // inside it.
            ViewGroup actionBarParent = (ViewGroup) actionBar.getCustomView();
            ColorDrawable colorDraw = new ColorDrawable(ContextCompat.getColor(getApplicationContext(), R.color.COL_HMENU_BASE));
            actionBar.setBackgroundDrawable(colorDraw);

            TextView titleText = (TextView) actionBarParent.findViewById(R.id.action_bar_title);
            titleText.setText(getString(R.string.edit_playlist_custom_album_select_device_title));

            View rightItem = actionBarParent.findViewById(R.id.right_button_layout);
            // completeClickListener is a field initializer, so it already exists when onCreate
            // attaches it here.
            rightItem.setOnClickListener(completeClickListener);

            View leftItem = actionBarParent.findViewById(R.id.left_button_layout);
            leftItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Finishing without setResult gives the caller RESULT_CANCELED.
                    finish();
                }
            });

            setContentView(R.layout.fragment_module_music_playlist_select_thumbnail);

            WindowManager display = getWindowManager();
            // Each cell is a third of the screen width, for example 1080 / 3 = 360 pixels; integer
            // division drops any remainder.
            int imgItemWidth = RenewalUtil.getScreenSize(display.getDefaultDisplay()).x / GRID_ITEM_NUM;
            Context context = getApplicationContext();

            RecyclerView devicerv = (RecyclerView) findViewById(R.id.recycler_view);
            gridLayoutManager = new GridLayoutManager(context, GRID_ITEM_NUM);
            devicerv.setLayoutManager(gridLayoutManager);
            devicerv.setHasFixedSize(true);
            // The image ids are supplied later by getData, once access to them is settled.
            deviceSelectAdapter = new DeviceSelectRecyclerViewAdapter(context, -1, imgItemWidth);
            devicerv.setAdapter(deviceSelectAdapter);

            // Below API 23 storage permission is granted at install time, so the images load at
            // once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Android 6, API 23以上でパーミッシンの確認
                checkPermission();
            } else {
                getData();
            }
        } catch (Exception e) {
            Timber.e(e, "onCreateView");
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void checkPermission() {
        // 既に許可してる
        if(checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED){
            getData();
        }else{
            requestStoragePermission();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,String permissions[],int[] grantResults) {
        // Results for other request codes are ignored, and an empty grantResults, as when the
        // request is interrupted, goes to the denial branch.
        if(requestCode == REQUEST_PERMISSION){
            // 使用が許可された
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                getData();

            } else{
                // それでも拒否された時の対応
                Toast toast = Toast.makeText(getApplicationContext(),
                        getString(R.string.picspackage_runtime_permission_message),
                        Toast.LENGTH_SHORT);
                toast.show();

                // Reason 1 selects the no-permission message instead of the no-contents one.
                dispNoItemView(1);
            }
        }
    }

    /**
     * ユーザーに許可を求める
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void requestStoragePermission() {
        if(shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)){
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},REQUEST_PERMISSION);

        } else {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},REQUEST_PERMISSION);
        }
    }

    /**
     * デバイスから画像の取得
     */
    private void getData() {
        try {
            List<Long> data = new ArrayList<>();

            ContentResolver cr = getContentResolver();
            // Newest images come first because date_added is sorted in descending order, and only
            // the _ID column is read from each row.
            Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, "date_added DESC");

            // moveToFirst returns false for an empty result, which leaves the list empty.
            if (cursor.moveToFirst()) {
                do {
                    long imgId = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                    data.add(imgId);
                }
                while(cursor.moveToNext());
            }
            cursor.close();

            // An empty list swaps the grid for the no-contents message.
            if(data.size() > 0){
                deviceSelectAdapter.setData(data);
                deviceSelectAdapter.notifyDataSetChanged();
            } else {
                // イメージが無い場合の処理
                dispNoItemView(0);
            }
        } catch(Exception e) {
            // A query failure is only logged, and the grid stays as it was.
            Timber.e(e, "getData");
        }
    }

    /**
     * イメージが無い場合の処理
     * @param reason
     */
    private void dispNoItemView(int reason) {
        // The grid is hidden and the message layout shown; reason 1 picks the no-permission text,
        // and any other value keeps the no-contents text.
        View recycleView = findViewById(R.id.recycler_view);
        recycleView.setVisibility(View.GONE);

        View noDispLayout = findViewById(R.id.no_item_layout);
        noDispLayout.setVisibility(View.VISIBLE);

        String noDispText = getString(R.string.no_contents_device_list);
        if(reason == 1){
            noDispText = getString(R.string.no_permission_device_list);
        }
        TextView noDispTextView = (TextView) findViewById(R.id.no_disp_item_text);
        noDispTextView.setText(noDispText);
    }

    private View.OnClickListener completeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
                // 選択された画像のIDを親に返す
                List<Long> selectList = deviceSelectAdapter.getSelectItemList();
                Long resultItem = null;
                // Only the first selected id is returned, and with no selection the extra holds
                // null.
                if(selectList.size() > 0) {
                    resultItem = selectList.get(0);
                }

                // 戻り値のIntentを作成
                Intent intent = new Intent();
                // The extra is a boxed Long, or null when nothing was selected.
                intent.putExtra(INTENT_IMAGE_DEVICE_INDEX, resultItem);
                setResult(RESULT_SELECTED, intent);
                finish();
        }
    };
}
