/*
 * Registers the present feature as a side-menu module. The constructor sets the signature, title
 * and icon selector and marks the module visible in the menu. startAction opens PresentTopActivity
 * for the default action only.
 */
package com.brinoren.sfs.tenant.module.present;

import android.content.Context;
import android.content.Intent;

import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.helper.ResourceHelper;
import com.brinoren.sfs.tenant.module.SfsModuleSignature;
import com.brinoren.sfs.tenant.module.base.SfsBaseModule;
import com.brinoren.sfs.tenant.module.present.activity.PresentTopActivity;

import timber.log.Timber;

/**
 * プレゼントモジュール. サイドメニューからプレゼント画面（Web）を開く.
 * プレゼントURL（Property.getPresentUrl）が空の間はメニューに出ない（ModuleBaseActivity）.
 */
public class SfsPresentModule extends SfsBaseModule {

	public SfsPresentModule() {
		// Anything thrown in the constructor is only printed. If setTitle throws, for example, the
		// icon id and menu flag are never set.
		try {
			signature = SfsModuleSignature.Present;

			setTitle();
			iconSelectorResourceId = R.drawable.selector_icon_module_present;

			setIsShowMenu(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setTitle() {
		// Uses the inherited context field, not the parameter passed to startAction.
		title = ResourceHelper.getString(context, R.string.title_activity_present);
	}

	@Override
	public void startAction(Context context, int action) {
		Timber.d("startAction: action=%d", action);
		// Any other action value does nothing.
		if (action == ACTION_DEFAULT) {
			context.startActivity(new Intent(context, PresentTopActivity.class));
		}
	}
}
