/*
 * A base fragment for photo screens that, on attach, keeps its host activity cast to
 * GlobalNaviActivity for subclasses.
 */
package com.brinoren.sfs.tenant.module.base.renewal.fragment;

import android.content.Context;

import com.brinoren.sfs.tenant.app.activity.renewal.GlobalNaviActivity;
import com.brinoren.sfs.tenant.common.ui.fragment.renewal.BaseV4Fragment;

/**
 * 写真モジュールの画面の基底クラス
 * 画面を載せている GlobalNaviActivity を globalNaviActivity で参照できます。
 */
public class PhotoBaseFragment extends BaseV4Fragment {

	protected GlobalNaviActivity globalNaviActivity;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The cast throws ClassCastException if the host is any other activity type.
		globalNaviActivity = (GlobalNaviActivity) getActivity();
	}
}
