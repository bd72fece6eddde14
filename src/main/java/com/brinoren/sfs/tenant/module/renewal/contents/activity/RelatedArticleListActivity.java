/*
 * Hosts RelatedFeedListFragment in a frame and passes it the contents id taken from the intent.
 * The fragment is added only on first creation.
 */
package com.brinoren.sfs.tenant.module.renewal.contents.activity;

import android.os.Bundle;

import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.helper.CompatActionBarHelper;
import com.brinoren.sfs.tenant.module.base.activity.ModuleBaseCompatActivity;
import com.brinoren.sfs.tenant.module.renewal.contents.fragment.RelatedFeedListFragment;

/**
 * Lists the feeds posted about a content item. The list itself is RelatedFeedListFragment.
 */
public class RelatedArticleListActivity extends ModuleBaseCompatActivity {

	/** int: the content whose related feeds are listed */
	public static final String INTENT_PARAM_CONTENTS_ID = RelatedArticleListActivity.class.getSimpleName() + ".contents_id";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_module_related_article_list);
		CompatActionBarHelper.setDefaultNoIndicator(this);

		// On recreation the FragmentManager restores the existing fragment itself; adding here
		// again would stack a second copy.
		if (savedInstanceState == null) {
			// A missing extra becomes 0, which is passed to the fragment unchanged.
			int contentsId = getIntent().getIntExtra(INTENT_PARAM_CONTENTS_ID, 0);
			getSupportFragmentManager().beginTransaction()
					.add(R.id.related_article_list_frame, RelatedFeedListFragment.createInstance(contentsId))
					.commit();
		}
	}
}
