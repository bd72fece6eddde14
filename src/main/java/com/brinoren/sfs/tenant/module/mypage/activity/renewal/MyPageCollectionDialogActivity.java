/*
 * Shows one collection_info entry in a dialog-style screen. The entry arrives as a serialized byte
 * array extra and is turned back into an object; the activity closes at once if that fails. The
 * start text is formatted by kind: a playback time for screenshots, a page for clippings. The
 * collecting user's nickname is shown only when the INTENT_IS_MINE extra is false.
 */
package com.brinoren.sfs.tenant.module.mypage.activity.renewal;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.brinoren.sfs.libapi.bean.renewal.data.collection_info;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.module.base.activity.ModuleBaseActivity;
import com.brinoren.sfs.tenant.module.base.util.RenewalUtil;
import com.brinoren.sfs.tenant.module.base.util.StringUtil;

import timber.log.Timber;

/**
 * マイコレクションの1件をダイアログ風に表示する画面
 */
public class MyPageCollectionDialogActivity extends ModuleBaseActivity {

    /** シリアライズした collection_info (byte[]) */
    public static final String INTENT_COLLECTION_INFO = MyPageCollectionDialogActivity.class.getName() + ".collection_info";
    /** 自分のコレクションか */
    public static final String INTENT_IS_MINE = MyPageCollectionDialogActivity.class.getName() + ".is_mine";

    private collection_info collectionInfo;
    private boolean isMine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, otherwise Android throws, so
        // this call comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mypage_collection_dialog);

        try {
            // Any exception from deserializing or casting is logged, and collectionInfo stays
            // null.
            collectionInfo = (collection_info) RenewalUtil.deSerialize(getIntent().getByteArrayExtra(INTENT_COLLECTION_INFO));
        } catch (Exception e) {
            Timber.e(e, "collection_info");
        }
        isMine = getIntent().getBooleanExtra(INTENT_IS_MINE, false);
        // Without an entry there is nothing to show, so the screen closes before any view is
        // bound.
        if (collectionInfo == null) {
            finish();
            return;
        }

        NetworkImageView imageView = (NetworkImageView) findViewById(R.id.mypage_collection_dialog_image);
        // The image loads asynchronously through the application's shared Volley image loader.
        imageView.setImageUrl(collectionInfo.getImage_url(), ((TenantApplication) getApplication()).getImageLoader());

        ((TextView) findViewById(R.id.mypage_collection_dialog_composed_title)).setText(collectionInfo.getComposed_title());
        ((TextView) findViewById(R.id.mypage_collection_dialog_title)).setText(collectionInfo.getTitle());

        // スクリーンショットは再生位置、クリッピングはページを表示
        TextView startText = (TextView) findViewById(R.id.mypage_collection_dialog_start);
        switch (collectionInfo.getCollection_kind()) {
            case collection_info.COLLECTION_KIND_SCREENSHOT:
                startText.setText(StringUtil.getVodTimeString(this, collectionInfo.getStart_position()));
                break;
            case collection_info.COLLECTION_KIND_CLIPPING:
                startText.setText(StringUtil.getPageString(this, collectionInfo.getStart_position()));
                break;
            // Any other kind hides the start text rather than showing the raw position.
            default:
                startText.setVisibility(View.GONE);
                break;
        }

        // 他人のコレクションの場合はコレクションしたユーザーを表示
        TextView userText = (TextView) findViewById(R.id.mypage_collection_dialog_user);
        // A missing collection_user also hides the line, even for someone else's collection.
        if (!isMine && collectionInfo.getCollection_user() != null) {
            userText.setText(collectionInfo.getCollection_user().getNickname());
        } else {
            userText.setVisibility(View.GONE);
        }

        findViewById(R.id.mypage_collection_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
