/*
 * A menu that opens either a device photo picker or PostAttachmentSelectActivity. It then hands
 * the chosen screen's result Intent, unchanged, to its own caller under a result code that names
 * the source. The cancel button, or any other click, returns RESULT_CANCELED. The limit read from
 * INTENT_SELECT_NUM is passed on only to the collection screen.
 */
package com.brinoren.sfs.tenant.module.renewal.post.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.module.base.activity.ModuleBaseCompatActivity;
import com.brinoren.sfs.tenant.module.fanfeed.activity.PostPhotoChoicePhotoActivity;

/**
 * 添付の種類を選ぶメニュー。端末の写真を選ぶと結果 1(selected_list に画像ID)、
 * コレクションを選ぶと結果 2(PostAttachmentSelectActivity.INTENT_SELECT_COLLECTION)で返す。
 */
public class PostAttachmentMenuActivity extends ModuleBaseCompatActivity implements View.OnClickListener {

    public static final String INTENT_SELECT_NUM = PostAttachmentMenuActivity.class.getSimpleName() + ".select_num";

    /**
     * These custom result codes differ from RESULT_OK (-1) and RESULT_CANCELED (0), so the caller
     * can tell which source the data came from.
     */
    public static final int RESULT_DEVICE_PHOTO = 1;
    public static final int RESULT_COLLECTION = 2;

    private static final int REQUEST_DEVICE_PHOTO = 1;
    private static final int REQUEST_COLLECTION = 2;

    private int selectNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module_post_attachment_menu);
        // The default is 1 when the caller gives no limit.
        selectNum = getIntent().getIntExtra(INTENT_SELECT_NUM, 1);
        findViewById(R.id.post_attachment_menu_device).setOnClickListener(this);
        findViewById(R.id.post_attachment_menu_collection).setOnClickListener(this);
        findViewById(R.id.post_attachment_menu_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.post_attachment_menu_device) {
            startActivityForResult(new Intent(this, PostPhotoChoicePhotoActivity.class), REQUEST_DEVICE_PHOTO);
        } else if (v.getId() == R.id.post_attachment_menu_collection) {
            Intent intent = new Intent(this, PostAttachmentSelectActivity.class);
            intent.putExtra(PostAttachmentSelectActivity.INTENT_SELECT_NUM, selectNum);
            startActivityForResult(intent, REQUEST_COLLECTION);
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A child screen that was cancelled or returned no data leaves this menu open, so the user
        // can pick again.
        if (resultCode != RESULT_OK || data == null) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        // The child's Intent is passed on as is, so the caller reads the child's own extras.
        if (requestCode == REQUEST_DEVICE_PHOTO) {
            setResult(RESULT_DEVICE_PHOTO, data);
            finish();
        } else if (requestCode == REQUEST_COLLECTION) {
            setResult(RESULT_COLLECTION, data);
            finish();
        }
    }
}
