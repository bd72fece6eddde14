/*
 * Shows a user's profile page with the nickname, profile text, favorite count, icon and an
 * optional badge. createInstance packs the member number, any user data already loaded and two
 * flags into the arguments, and onCreate copies them into fields. onCreateView shows an edit
 * button only on one's own page, draws cached data at once, and fetches fresh data when none was
 * passed or a refresh was asked for. Each successful fetch overwrites both the field and the
 * argument, and getDispData lets the base class start another fetch.
 */
package com.brinoren.sfs.tenant.module.mypage.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.brinoren.sfs.libapi.bean.request.renewal.GetSFSUserInfoV2RequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.renewal.GetSFSUserInfoV2ResponseBean;
import com.brinoren.sfs.libapi.task.listener.renewal.GetSFSUserInfoV2TaskListener;
import com.brinoren.sfs.libapi.task.renewal.GetSFSUserInfoV2Task;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.common.ui.fragment.renewal.BaseV4Fragment;
import com.brinoren.sfs.tenant.module.mypage.activity.renewal.SetProfileActivity;

import timber.log.Timber;

/**
 * マイページ（旧ページャ）のプロフィールページ.
 */
public class MyPagePagerProfileFragment extends BaseV4Fragment {

	/** 会員番号 */
	private static final String ARG_PARAM_MEMBERSHIP_NUMBER = "ARG_PARAM_MEMBERSHIP_NUMBER";

	/** ユーザー情報 */
	private static final String ARG_PARAM_USER_DATA = "ARG_PARAM_USER_DATA";

	/** 自分自身であるかを表すフラグ */
	private static final String ARG_PARAM_IS_MINE = "IS_MINE";

	/** データを取得するかを表すフラグ */
	private static final String ARG_PARAM_IS_GET_DATA = "ARG_PARAM_IS_GET_DATA";

	private int targetMembershipNumber = -1;
	/**
	 * Held both here and in the arguments bundle; the fetch callback updates both together.
	 */
	private GetSFSUserInfoV2ResponseBean.DataAttr userData;
	private boolean isMine = false;
	private boolean isGetData = false;

	private View rootView = null;

	/**
	 * フラグメントのインスタンスを生成する.
	 *
	 * @param targetMembershipNumber マイページ会員番号
	 * @param userData ユーザー情報（null の場合は取得する）
	 * @param isMine 自分自身のフラグ
	 * @param isGetData 表示時に最新のユーザー情報を取得するかのフラグ
	 */
	public static MyPagePagerProfileFragment createInstance(int targetMembershipNumber, GetSFSUserInfoV2ResponseBean.DataAttr userData, boolean isMine, boolean isGetData) {
		MyPagePagerProfileFragment fragment = new MyPagePagerProfileFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_PARAM_MEMBERSHIP_NUMBER, targetMembershipNumber);
		// Passing null stores no data, which onCreateView treats as a reason to fetch.
		args.putSerializable(ARG_PARAM_USER_DATA, userData);
		args.putBoolean(ARG_PARAM_IS_MINE, isMine);
		args.putBoolean(ARG_PARAM_IS_GET_DATA, isGetData);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			targetMembershipNumber = getArguments().getInt(ARG_PARAM_MEMBERSHIP_NUMBER, -1);
			userData = (GetSFSUserInfoV2ResponseBean.DataAttr) getArguments().getSerializable(ARG_PARAM_USER_DATA);
			isMine = getArguments().getBoolean(ARG_PARAM_IS_MINE);
			isGetData = getArguments().getBoolean(ARG_PARAM_IS_GET_DATA);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated anew on every call, so the cached userData is drawn again into the new view
		// below.
		rootView = inflater.inflate(R.layout.fragment_module_mypage_user_info, container, false);

		View editButton = rootView.findViewById(R.id.mypage_user_info_edit_button);
		// On another user's page the edit button keeps its layout's visibility and gets no click
		// handler.
		if (isMine) {
			editButton.setVisibility(View.VISIBLE);
			editButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), SetProfileActivity.class);
					intent.putExtra("MembershipId", targetMembershipNumber);
					startActivity(intent);
				}
			});
		}

		// Cached data is drawn first for an immediate display: (data, true) draws and then
		// fetches, (data, false) only draws, and (null, either flag) only fetches.
		if (userData != null) {
			setUserData(userData);
		}
		if (userData == null || isGetData) {
			getUserData();
		}
		return rootView;
	}

	@Override
	public void getDispData() {
		// Refresh entry point reached through the base fragment; it does nothing while the
		// fragment is not attached.
		if (!isAdded()) { return; }
		getUserData();
	}

	/**
	 * ユーザー情報を取得する.
	 */
	private void getUserData() {
		GetSFSUserInfoV2RequestBean requestBean = new GetSFSUserInfoV2RequestBean();
		// On one's own page no member number is set on the request.
		if (!isMine) {
			requestBean.setMembership_number(targetMembershipNumber);
		}
		GetSFSUserInfoV2Task task = new GetSFSUserInfoV2Task();
		task.set_listener(new GetSFSUserInfoV2TaskListener() {
			@Override
			public void GetSFSUserInfoV2OnResponse(GetSFSUserInfoV2ResponseBean responseBean) {
				// Detached fragments and empty responses leave the current display as it is.
				if (!isAdded() || responseBean == null || responseBean.getData() == null) {
					return;
				}
				userData = responseBean.getData();
				// Writing back into the arguments lets a recreated instance draw this data without
				// fetching, unless isGetData is set.
				getArguments().putSerializable(ARG_PARAM_USER_DATA, userData);
				setUserData(userData);
			}

			@Override
			public void GetSFSUserInfoV2OnException(Exception e) {
				// Failures and maintenance are only logged, so the screen keeps whatever it showed
				// before and no error dialog appears.
				Timber.e(e, "GetSFSUserInfoV2OnException");
			}

			@Override
			public void GetSFSUserInfoV2OnMaintenance(BaseResponseBean baseResponseBean) {
				Timber.d("GetSFSUserInfoV2OnMaintenance");
			}
		});
		task.execute(requestBean);
	}

	private void setUserData(GetSFSUserInfoV2ResponseBean.DataAttr data) {
		// Null or empty nickname and profile fall back to not-set strings, and a null favorite
		// count shows as 0.
		String nickname = data.getNickname();
		((TextView) rootView.findViewById(R.id.mypage_user_info_nickname)).setText(
				nickname == null || nickname.isEmpty() ? getString(R.string.mypage_nickname_no_settings) : nickname);
		String profile = data.getProfile();
		((TextView) rootView.findViewById(R.id.mypage_user_info_profile)).setText(
				profile == null || profile.isEmpty() ? getString(R.string.mypage_profile_no_settings) : profile);
		((TextView) rootView.findViewById(R.id.mypage_user_info_favorite_count)).setText(
				String.valueOf(data.getFavorite_count() != null ? data.getFavorite_count() : 0));

		NetworkImageView icon = (NetworkImageView) rootView.findViewById(R.id.mypage_user_info_icon);
		icon.setImageUrl(data.getIcon(), ((TenantApplication) getActivity().getApplication()).getImageLoader());
		NetworkImageView badge = (NetworkImageView) rootView.findViewById(R.id.mypage_user_info_badge);
		// The badge is shown only for a non-empty address; otherwise it is set to GONE and takes
		// no space.
		if (data.getBadge_url() != null && !data.getBadge_url().isEmpty()) {
			badge.setVisibility(View.VISIBLE);
			badge.setImageUrl(data.getBadge_url(), ((TenantApplication) getActivity().getApplication()).getImageLoader());
		} else {
			badge.setVisibility(View.GONE);
		}
	}
}
