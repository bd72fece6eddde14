/*
 * Shows a downloaded photo and posts it, with the text the user types, to the fan feed as a
 * user-photo entry. onCreate reads the file's bytes once into image, and both the preview and
 * post() use them. post() decodes the bytes again only to read the pixel size, and derives the
 * album and contents IDs from the path through FileManager. On maintenance or error, a dialog is
 * shown and the screen stays open so the post can be retried.
 */
package com.brinoren.sfs.tenant.module.picspackage.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.brinoren.sfs.libapi.bean.request.BaseMultipartRequestBean;
import com.brinoren.sfs.libapi.bean.request.PostFCTFeedRequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.PostFCTFeedResponseBean;
import com.brinoren.sfs.libapi.task.PostFCTFeedTask;
import com.brinoren.sfs.libapi.task.listener.PostFCTFeedTaskListener;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.helper.CompatActionBarHelper;
import com.brinoren.sfs.tenant.module.base.activity.ModuleBaseCompatActivity;
import com.brinoren.sfs.tenant.module.base.manager.FileManager;
import com.brinoren.sfs.tenant.module.fanfeed.data.FeedType;

/**
 * ダウンロード済みの写真（インテントの"path"）に本文を添えてファンフィードに投稿する.
 * 投稿できたら RESULT_FIRST_USER（1）を返す（呼び出し元が投稿後のダイアログを出す）.
 */
public class PicsPackagePostingActivity extends ModuleBaseCompatActivity implements View.OnClickListener, PostFCTFeedTaskListener {

    private String path;
    /**
     * Null when the file could not be loaded. post() then refuses to send.
     */
    private byte[] image;
    private EditText bodyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module_picspackage_posting);
        CompatActionBarHelper.setDefaultNoIndicator(this);

        path = getIntent().getStringExtra("path");
        image = new FileManager(this).loadFile(path);
        // A file that could not be read leaves the preview empty, but the screen still opens.
        if (image != null) {
            ((ImageView) findViewById(R.id.picspackage_posting_image)).setImageBitmap(BitmapFactory.decodeByteArray(image, 0, image.length));
        }
        bodyText = (EditText) findViewById(R.id.picspackage_posting_body_text);
        findViewById(R.id.picspackage_posting_post).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.picspackage_posting_post) {
            post();
        }
    }

    /** 写真と本文を写真投稿として送る. ファイルが読めない場合は送らない. */
    private void post() {
        if (image == null) {
            showAlert(getString(R.string.toast_error_format));
            return;
        }
        FileManager fileManager = new FileManager(this);
        // Decoded only for its width and height. The request carries the original bytes, not this
        // bitmap.
        Bitmap bmp = BitmapFactory.decodeByteArray(image, 0, image.length);

        PostFCTFeedRequestBean requestBean = new PostFCTFeedRequestBean();
        // Both IDs are taken from the file path as strings and converted with Integer.valueOf.
        requestBean.setAlbum_contents_id(Integer.valueOf(fileManager.getAlbumContentsId(path)));
        requestBean.setContents_id(Integer.valueOf(fileManager.getContentsId(path)));
        // The feed type is sent as the enum's ordinal, so the number depends on the order of
        // FeedType's constants.
        requestBean.setFeed_type(FeedType.USER_PHOTO.ordinal());
        requestBean.setBody_text(bodyText.getText().toString());
        // One image with one width and one height. The three arrays match by index.
        requestBean.setImage(new BaseMultipartRequestBean.MultipartByte[] {
                new BaseMultipartRequestBean.MultipartByte(image, "photo.jpg", "image/jpeg") });
        requestBean.setImage_width(new Integer[] { bmp.getWidth() });
        requestBean.setImage_height(new Integer[] { bmp.getHeight() });

        PostFCTFeedTask task = new PostFCTFeedTask();
        task.setListener(this);
        // Each of the three listener callbacks hides this dialog.
        showProgressDialog();
        task.execute(requestBean);
    }

    @Override
    public void postFCTFeedOnResponse(PostFCTFeedResponseBean responseBean) {
        hideProgressDialog();
        setResult(RESULT_FIRST_USER);
        finish();
    }

    @Override
    public void postFCTFeedOnMentenance(BaseResponseBean responseBean) {
        hideProgressDialog();
        showMaintain(responseBean);
    }

    @Override
    public void postFCTFeedOnException(Exception exception) {
        hideProgressDialog();
        showError(exception);
    }
}
