package com.brinoren.sfs.tenant.module.fanfeed.activity;

import android.content.Context;
import android.content.Intent;

import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.helper.ActionBarHelper;
import com.brinoren.sfs.tenant.module.fanfeed.fragment.FeedListFragment;

/**
 * 1つのタグのフィード一覧
 */
public class FanfeedTagfeedActivity extends FanfeedActivity {

    private static final String EXTRA_HASH_TAG_NAME = "hash_tag_name";
    private static final String EXTRA_ITEM_SEQ = "item_seq";

    public static Intent createIntent(Context context, String hashTagName, Integer groupTagPrimaryId) {
        Intent intent = new Intent(context, FanfeedTagfeedActivity.class);
        intent.putExtra(EXTRA_HASH_TAG_NAME, hashTagName);
        intent.putExtra(EXTRA_ITEM_SEQ, groupTagPrimaryId == null ? -1 : groupTagPrimaryId);
        return intent;
    }

    @Override
    protected void setupTabs() {
        findViewById(R.id.fanfeed_tab_layout).setVisibility(android.view.View.GONE);
    }

    @Override
    protected void showFirstFragment() {
        String hashTagName = getIntent().getStringExtra(EXTRA_HASH_TAG_NAME);
        ActionBarHelper.setTitle(this, getString(R.string.fanfeed_tag_prefix) + hashTagName, -1);
        replaceContainerFragment(FeedListFragment.createTagInstance(getIntent().getIntExtra(EXTRA_ITEM_SEQ, -1), hashTagName));
    }
}
