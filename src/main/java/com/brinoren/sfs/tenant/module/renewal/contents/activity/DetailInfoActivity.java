package com.brinoren.sfs.tenant.module.renewal.contents.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.brinoren.sfs.libapi.bean.response.MovieDetailResponseBean;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.common.helper.CompatActionBarHelper;
import com.brinoren.sfs.tenant.module.base.activity.ModuleBaseCompatActivity;
import com.brinoren.sfs.tenant.module.base.util.RenewalUtil;
import com.brinoren.sfs.tenant.module.renewal.contents.adapter.DetailInfoRecyclerAdapter;

import timber.log.Timber;

/**
 * Shows a content's details: title, key visual, synopsis, credits, image credits and copyright.
 * The credit lists arrive as byte arrays made by RenewalUtil.serialize.
 */
public class DetailInfoActivity extends ModuleBaseCompatActivity {

	/**
	 * Keys are prefixed with the simple class name; launching code must use these constants to
	 * fill the intent.
	 */
	public static final String INTENT_TITLE = DetailInfoActivity.class.getSimpleName() + ".title";
	public static final String INTENT_SYNOPSIS = DetailInfoActivity.class.getSimpleName() + ".synopsis";
	public static final String INTENT_KEY_VISUAL_URL = DetailInfoActivity.class.getSimpleName() + ".key_visual_url";
	public static final String INTENT_CREDIT_INFO = DetailInfoActivity.class.getSimpleName() + ".credit_info";
	public static final String INTENT_IMAGE_CREDIT_INFO = DetailInfoActivity.class.getSimpleName() + ".image_credit_info";
	public static final String INTENT_COPYRIGHT = DetailInfoActivity.class.getSimpleName() + ".copyright";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_module_detail_info);
		CompatActionBarHelper.setDefaultNoIndicator(this);

		Intent intent = getIntent();
		String title = intent.getStringExtra(INTENT_TITLE);
		CompatActionBarHelper.setTitle(this, title, -1);

		// Both start as null, so the adapter receives null when an extra is missing or
		// deserialization fails.
		MovieDetailResponseBean.credit_info[] creditInfos = null;
		MovieDetailResponseBean.image_credit_info[] imageCreditInfos = null;
		try {
			// If this first call throws, for example on a ClassCastException from a different
			// stored type, the second is skipped and both stay null. If only the second throws,
			// the credit list is kept.
			creditInfos = (MovieDetailResponseBean.credit_info[]) RenewalUtil.deSerialize(intent.getByteArrayExtra(INTENT_CREDIT_INFO));
			imageCreditInfos = (MovieDetailResponseBean.image_credit_info[]) RenewalUtil.deSerialize(intent.getByteArrayExtra(INTENT_IMAGE_CREDIT_INFO));
		} catch (Exception e) {
			Timber.e(e, "DetailInfoActivity credit lists");
		}

		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.detail_info_recyclerview);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		// The image loader comes from the application object rather than being created here.
		DetailInfoRecyclerAdapter adapter = new DetailInfoRecyclerAdapter(this, ((TenantApplication) getApplication()).getImageLoader());
		// Missing string extras reach the adapter as null.
		adapter.setData(title,
				intent.getStringExtra(INTENT_SYNOPSIS),
				intent.getStringExtra(INTENT_KEY_VISUAL_URL),
				creditInfos,
				imageCreditInfos,
				intent.getStringExtra(INTENT_COPYRIGHT));
		recyclerView.setAdapter(adapter);
	}
}
