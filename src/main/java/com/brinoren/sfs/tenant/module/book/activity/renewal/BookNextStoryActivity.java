/*
 * Reads the next story's sales type, purchase flag, membership flag, image URL and title from the
 * launching Intent. It asks RenewalUtil.isPlayable for a state and lays out the message and read
 * button from it. The stored state then decides what the read button does: finish with the
 * next-story result, or open the subscription flow. Both the close button and the back key return
 * the close result.
 */
package com.brinoren.sfs.tenant.module.book.activity.renewal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.module.base.activity.ModuleBaseCompatActivity;
import com.brinoren.sfs.tenant.module.base.util.RenewalUtil;
import com.brinoren.sfs.tenant.module.book.view.ObservableNetworkImageView;
import com.brinoren.sfs.tenant.module.inappbilling.activity.SubscriptionFlowActivity;

/**
 * 絵本の最終ページからのスワイプで表示する「次のお話」画面.
 * 次のお話を読む場合は1001、閉じる場合は1002を結果として返す.
 * 次のお話が会員限定で非会員の場合は、会員登録の画面へ誘導する.
 */
public class BookNextStoryActivity extends ModuleBaseCompatActivity implements View.OnClickListener {

    public static final int RESULT_CODE_NEXT_STORY = 1001;
    public static final int RESULT_CODE_CLOSE = 1002;

    /**
     * Computed once in onCreate and reused by onClick, so the button's action always matches the
     * label chosen for it.
     */
    private int mPlayable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module_book_next_story);

        Intent intent = getIntent();
        // A missing sales type defaults to 1, and missing purchase and membership extras default
        // to 0.
        int salesType = intent.getIntExtra("INTENT_NEXT_SALES_TYPE", 1);
        int purchased = intent.getIntExtra("INTENT_NEXT_PURCHASE", 0);
        // Any positive value counts as a member; 0 or a missing extra means non-member.
        boolean isMember = intent.getIntExtra("INTENT_IS_MEMBER", 0) > 0;
        // 単品購入の可否は次のお話の情報に含まれないので、未購入の単品は購入不可として扱う
        mPlayable = RenewalUtil.isPlayable(salesType, isMember, purchased, null);

        ObservableNetworkImageView image = (ObservableNetworkImageView) findViewById(R.id.book_next_story_image);
        image.setDefaultImageResId(R.drawable.default_loading_image_background);
        image.setErrorImageResId(R.drawable.error_loading_image_background);
        image.setImageUrl(intent.getStringExtra("INTENT_IMAGE_URL"), ((TenantApplication) getApplication()).getImageLoader());
        ((TextView) findViewById(R.id.book_next_story_title)).setText(intent.getStringExtra("INTENT_TITLE"));

        Button readButton = (Button) findViewById(R.id.book_next_story_read);
        readButton.setOnClickListener(this);
        TextView message = (TextView) findViewById(R.id.book_next_story_message);
        // There are three outcomes: a playable story hides the message, the register-member state
        // relabels the button toward registration, and any other state keeps the message but
        // disables the button.
        if (mPlayable == RenewalUtil.EACHTIME_NEXT_SCREEN_PLAYABLE) {
            message.setVisibility(View.GONE);
        } else if (mPlayable == RenewalUtil.EACHTIME_NEXT_SCREEN_REGIST_MEMBER) {
            message.setText("このお話はメンバー限定です");
            readButton.setText("メンバー登録");
        } else {
            message.setText("このお話は読むことができません");
            readButton.setEnabled(false);
        }
        findViewById(R.id.book_next_story_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.book_next_story_read) {
            if (mPlayable == RenewalUtil.EACHTIME_NEXT_SCREEN_PLAYABLE) {
                setResult(RESULT_CODE_NEXT_STORY);
                finish();
            } else if (mPlayable == RenewalUtil.EACHTIME_NEXT_SCREEN_REGIST_MEMBER) {
                // The activity is not finished here, so coming back from the subscription flow
                // returns to this screen with the state computed in onCreate.
                startActivity(SubscriptionFlowActivity.createIntent(this));
            }
        } else if (v.getId() == R.id.book_next_story_close) {
            setResult(RESULT_CODE_CLOSE);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before delegating, so it is already in place when the activity
        // finishes.
        setResult(RESULT_CODE_CLOSE);
        super.onBackPressed();
    }
}
