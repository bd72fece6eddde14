/*
 * Shows a share sheet with no action bar. It reads an item type and two content ids from the
 * launching intent, and each of the three network icons turns them into a share URL. The icons
 * build that URL with StringUtil.createNewVersionShareUrl from a target-name string resource plus
 * those stored values, then open it through launchFromLink with an ACTION_VIEW intent. When the
 * type matches a resource-controlled rule, a no-share view replaces the share panel. Closing, from
 * the close area or any other finish path, skips the exit animation.
 */
package com.brinoren.sfs.tenant.module.fanfeed.renewal.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.brinoren.sfs.libcommon.util.BLog;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.module.base.activity.ModuleBaseCompatActivity;
import com.brinoren.sfs.tenant.module.base.util.StringUtil;

import timber.log.Timber;

public class FanfeedDetailShareActivity extends ModuleBaseCompatActivity {

    /**
     * Extra keys are prefixed with the class's simple name, for example
     * "FanfeedDetailShareActivity.type", so callers must use these constants rather than literal
     * strings.
     */
    public static final String INTENT_ITEM_ID = FanfeedDetailShareActivity.class.getSimpleName() + ".item_id";
    public static final String INTENT_TYPE = FanfeedDetailShareActivity.class.getSimpleName() + ".type";
    public static final String INTENT_COMPOSED_CONTENTS_ID = FanfeedDetailShareActivity.class.getSimpleName() + ".composed_contents_id";
    public static final String INTENT_CONTENTS_ID = FanfeedDetailShareActivity.class.getSimpleName() + ".contents_id";

    private int itemId;
    private String type;
    /**
     * Both content ids default to -1 when the extra is absent and are passed unchanged to the URL
     * builder on every tap.
     */
    private int composed_contents_id;
    private int contents_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setup is wrapped so that an exception is printed and logged through BLog instead of
        // leaving onCreate; any step after the failing one is skipped.
        try {
            super.onCreate(savedInstanceState);

            setContentView(R.layout.activity_module_fanfeed_detail_share);

            getSupportActionBar().hide();
            // Disabling the animation together with hide keeps the action bar from sliding out as
            // the screen appears.
            getSupportActionBar().setShowHideAnimationEnabled(false);

            Intent intent = getIntent();
            itemId = intent.getIntExtra(INTENT_ITEM_ID, 0);
            type = intent.getStringExtra(INTENT_TYPE);
            composed_contents_id = intent.getIntExtra(INTENT_COMPOSED_CONTENTS_ID,-1);
            contents_id = intent.getIntExtra(INTENT_CONTENTS_ID,-1);

            FrameLayout fanfeed_detail_share_close_layout = (FrameLayout) findViewById(R.id.fanfeed_detail_share_close_layout);
            fanfeed_detail_share_close_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

            findViewById(R.id.fanfeed_detail_share_line_icon).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the target name differs between the three icons; the builder, the type
                    // and the two ids are the same for each.
                    String sns = getString(R.string.fanfeed_detail_sns_share_target_line);
                    // The URL is built at tap time from the fields stored in onCreate, so it
                    // reflects the intent values this screen was started with.
                    String url = StringUtil.createNewVersionShareUrl(getApplicationContext(), sns, type,composed_contents_id,contents_id);
                    launchFromLink(url);
                }
            });

            findViewById(R.id.fanfeed_detail_share_twitter_icon).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String sns = getString(R.string.fanfeed_detail_sns_share_target_twitter);
                    String url = StringUtil.createNewVersionShareUrl(getApplicationContext(), sns, type,composed_contents_id,contents_id);
                    launchFromLink(url);
                }
            });

            findViewById(R.id.fanfeed_detail_share_facebook_icon).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String sns = getString(R.string.fanfeed_detail_sns_share_target_facebook);
                    String url = StringUtil.createNewVersionShareUrl(getApplicationContext(), sns, type,composed_contents_id,contents_id);
                    launchFromLink(url);
                }
            });


            // For "feedofficial", an integer resource SNS_NO_OFFICIALARTICLE of 1 swaps ok_share
            // for no_share; any other value leaves the panel as laid out.
            if(type.equals("feedofficial")){
                if(getResources().getInteger(R.integer.SNS_NO_OFFICIALARTICLE) == 1){
                    findViewById(R.id.no_share).setVisibility(View.VISIBLE);
                    findViewById(R.id.ok_share).setVisibility(View.GONE);
                }
            }

            // The same rule applies to "feeduser" with SNS_NO_FANARTICLE; a type matching neither
            // string leaves both views as in the layout.
            if(type.equals("feeduser")){
                if(getResources().getInteger(R.integer.SNS_NO_FANARTICLE) == 1){
                    findViewById(R.id.no_share).setVisibility(View.VISIBLE);
                    findViewById(R.id.ok_share).setVisibility(View.GONE);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            BLog.e(getClass().getName(), e);
        }
    }

    /**
     * If no installed app handles the URL, the ActivityNotFoundException is caught and printed,
     * and the tap has no visible effect.
     */
    private void launchFromLink(String url) {
        Timber.d("launchFromLink: url=%s", url);

        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        try {
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 and 0 after super.finish() removes the exit transition.
        overridePendingTransition(0, 0);
    }
}
