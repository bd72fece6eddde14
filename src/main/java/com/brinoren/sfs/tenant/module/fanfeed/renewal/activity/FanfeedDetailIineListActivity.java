/*
 * Shows, under a custom action bar, the list of members who gave an iine to one content. The
 * caller puts the content id in the intent under INTENT_PARAM_CONTENTS_ID. onCreate styles the bar
 * and wires its button to finish(). On a fresh start it places a FeedUserListFragment for that id
 * into the main layout, with loading on from the start.
 */
package com.brinoren.sfs.tenant.module.fanfeed.renewal.activity;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.helper.CompatActionBarHelper;
import com.brinoren.sfs.tenant.module.base.activity.ModuleBaseCompatActivity;
import com.brinoren.sfs.tenant.module.fanfeed.renewal.fragment.FeedUserListFragment;

/**
 * コンテンツにいいねした会員の一覧(FeedUserListFragment の type 1)。タイトルのボタンで閉じる。
 */
public class FanfeedDetailIineListActivity extends ModuleBaseCompatActivity {

    /**
     * Prefixed with the class name so this extra key cannot clash with other keys in the same
     * intent.
     */
    public static final String INTENT_PARAM_CONTENTS_ID = FanfeedDetailIineListActivity.class.getName() + ".contents_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module_fanfeed_detail_iine_list);

        CompatActionBarHelper.setDefaultNoIndicator(this);
        ActionBar actionbar = getSupportActionBar();
        // The custom view has to be set here, before getCustomView() below, because the title and
        // button lookups depend on it.
        actionbar.setCustomView(R.layout.actionbar_title_with_button);
        actionbar.setBackgroundDrawable(getResources().getDrawable(R.color.Renewal_navi_color));
        ViewGroup actionbarLayout = (ViewGroup) actionbar.getCustomView();
        TextView actionbarTitle = (TextView) actionbarLayout.findViewById(R.id.action_bar_title);
        actionbarTitle.setText(R.string.fanfeed_detail_iine_list);
        actionbarTitle.setTextColor(getResources().getColor(R.color.RenewalCommonButtonColor));
        ImageView actionbarButton = (ImageView) actionbarLayout.findViewById(R.id.actionbar_title_button_image);
        // SRC_IN tints the button image's visible pixels with the same color as the title text.
        actionbarButton.setColorFilter(getResources().getColor(R.color.RenewalCommonButtonColor), PorterDuff.Mode.SRC_IN);
        actionbarLayout.findViewById(R.id.actionbar_title_button_image_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // After recreation the fragment manager restores the existing fragment, so replacing it
        // again would discard the restored instance for a new one.
        if (savedInstanceState == null) {
            // If the extra is missing, -1 is passed to the fragment as the content id.
            int contentsId = getIntent().getIntExtra(INTENT_PARAM_CONTENTS_ID, -1);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fanfeed_detail_iine_list_main_layout,
                    FeedUserListFragment.createInstance(FeedUserListFragment.TYPE_CONTENTS_IINE, true, contentsId));
            transaction.commit();
        }
    }
}
