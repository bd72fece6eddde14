/*
 * Shows the users for a tag in a FeedUserListFragment. It reads the tag name and item sequence
 * from the intent and titles the custom action bar with the tag. The action bar button is tinted,
 * and its area closes the screen. The fragment is created with the sequence and placed into the
 * main container. Setup errors are printed and logged rather than thrown out of onCreate.
 */
package com.brinoren.sfs.tenant.module.fanfeed.renewal.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinoren.sfs.libcommon.util.BLog;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.helper.CompatActionBarHelper;
import com.brinoren.sfs.tenant.module.base.activity.ModuleBaseCompatActivity;
import com.brinoren.sfs.tenant.module.fanfeed.renewal.fragment.FeedUserListFragment;

public class TagFollowUserListActivity extends ModuleBaseCompatActivity {

    /**
     * Keys are prefixed with the fully qualified class name from getName, so callers must use
     * these constants.
     */
    public static final String INTENT_PARAM_ITEM_SEQ = TagFollowUserListActivity.class.getName() + ".item_seq";
    public static final String INTENT_PARAM_TAG_NAME = TagFollowUserListActivity.class.getName() + ".tag_name";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            setContentView(R.layout.activity_module_fanfeed_detail_iine_list);

            CompatActionBarHelper.setDefaultNoIndicator(this);

            ActionBar actionbar = getSupportActionBar();
            actionbar.setCustomView(R.layout.actionbar_title_with_button);
            actionbar.setBackgroundDrawable(getResources().getDrawable(R.color.Renewal_navi_color));

            Intent intent = getIntent();
            String tag = intent.getStringExtra(INTENT_PARAM_TAG_NAME);
            // The sequence is -1 when the extra is absent and is passed to the fragment unchanged.
            Integer seq = intent.getIntExtra(INTENT_PARAM_ITEM_SEQ,-1);

            ViewGroup actionbarLayout = (ViewGroup) actionbar.getCustomView();

            TextView actionbarTitle = (TextView) actionbarLayout.findViewById(R.id.action_bar_title);

            // The tag comes straight from the intent; if the extra is missing, setText receives
            // null and the title shows empty.
            actionbarTitle.setText(tag);
            actionbarTitle.setTextColor(getResources().getColor(R.color.RenewalCommonButtonColor));

            ImageView actionbarButton = (ImageView) actionbarLayout.findViewById(R.id.actionbar_title_button_image);

            actionbarButton.setColorFilter(getResources().getColor(R.color.RenewalCommonButtonColor), PorterDuff.Mode.SRC_IN);

            ViewGroup acstionbarButtonLayout = (ViewGroup) actionbarLayout.findViewById(R.id.actionbar_title_button_image_layout);

            // The listener sits on the button's layout rather than the image, so the whole area
            // around the icon closes the screen.
            acstionbarButtonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });


            // The fixed 2 and true go to the factory as they are; only seq varies per launch.
            FeedUserListFragment feedUserListFragment = FeedUserListFragment.createInstance(
                    2
                    , true, seq);

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            // replace removes any fragment already in the container, so a fragment restored on
            // recreation is swapped for a new one each time onCreate runs.
            transaction.replace(R.id.fanfeed_detail_iine_list_main_layout, feedUserListFragment);

            transaction.commit();

        } catch (Exception e) {
            e.printStackTrace();
            BLog.e(getClass().getName(), e);
        }
    }
}
