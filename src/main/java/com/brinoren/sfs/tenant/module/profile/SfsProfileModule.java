/*
 * Module entry for profile. The constructor sets the signature and title, and menu visibility is
 * left at the inherited default. startAction opens ProfileFavoriteListActivity for the default
 * action and ignores other values.
 */
package com.brinoren.sfs.tenant.module.profile;

import android.content.Context;
import android.content.Intent;

import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.helper.ResourceHelper;
import com.brinoren.sfs.tenant.module.SfsModuleSignature;
import com.brinoren.sfs.tenant.module.base.SfsBaseModule;
import com.brinoren.sfs.tenant.module.profile.activity.ProfileFavoriteListActivity;

import timber.log.Timber;

/**
 * プロフィールモジュール. お気に入り（フォロー中）の一覧を開く.
 */
public class SfsProfileModule extends SfsBaseModule {

	public SfsProfileModule() {
		signature = SfsModuleSignature.Profile;
		setTitle();
	}

	@Override
	public void setTitle() {
		// The title is resolved with the inherited context field at construction time.
		title = ResourceHelper.getString(context, R.string.module_name_profile);
	}

	@Override
	public void startAction(Context context, int action) {
		Timber.d("startAction: action=%d", action);
		// Only ACTION_DEFAULT starts anything.
		if (action == ACTION_DEFAULT) {
			context.startActivity(new Intent(context, ProfileFavoriteListActivity.class));
		}
	}
}
