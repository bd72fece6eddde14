/*
 * Shows the profile header of a member page: icon, optional badge, nickname, profile text and
 * favourite count, all read from the user data passed in the fragment arguments. On the viewer's
 * own page an edit button opens SetProfileActivity; on another member's page a block button sends
 * SwitchBlockMemberTask for the target membership number. The user data object is the state shared
 * by the view binding and the block toggle: isBlocked reads its block_selected value, and a
 * successful response flips that value locally and relabels the button. The fragment is meant to
 * be built with createInstance, so the arguments read in onCreate are present.
 */
package com.brinoren.sfs.tenant.module.mypage.fragment.renewal;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.brinoren.sfs.libapi.bean.request.SwitchBlockMemberRequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.SwitchBlockMemberResponseBean;
import com.brinoren.sfs.libapi.bean.response.renewal.GetSFSUserInfoV2ResponseBean;
import com.brinoren.sfs.libapi.task.SwitchBlockMemberTask;
import com.brinoren.sfs.libapi.task.listener.SwitchBlockMemberTaskListener;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.common.ui.fragment.renewal.BaseV4Fragment;
import com.brinoren.sfs.tenant.module.mypage.activity.renewal.SetProfileActivity;

import de.hdodenhof.circleimageview.CircleImageView;
import timber.log.Timber;

/**
 * マイページ上部のユーザー情報（アイコン・バッジ・ニックネーム・自己紹介）。
 * 自分のページではプロフィール編集、他人のページではブロックの切り替えができる。
 */
public class MyPageUserInfoFragment extends BaseV4Fragment {

    public static String FRAGMENT_TAG = MyPageUserInfoFragment.class.getSimpleName();

    /**
     * Argument keys are prefixed with the full class name so they cannot collide with other keys
     * in the same Bundle.
     */
    private static final String ARG_PARAM_IS_MINE = MyPageUserInfoFragment.class.getName() + ".is_mine";
    private static final String ARG_PARAM_USER_DATA = MyPageUserInfoFragment.class.getName() + ".user_data";
    private static final String ARG_PARAM_MEMBERSHIP_NUMBER = MyPageUserInfoFragment.class.getName() + ".membershipNumber";

    private boolean isMine;
    private GetSFSUserInfoV2ResponseBean.DataAttr userData;
    /**
     * Membership number of the member being shown; it is sent to SetProfileActivity on the own
     * page and used as the block target otherwise.
     */
    private int targetMembershipNumber;
    private ImageLoader imageLoader;

    private View rootView;

    /**
     * The global navigation button id this fragment reports through getActiveGlobalNaviButtonId.
     */
    public final int ACTIVE_GLOBAL_NAVI_BUTTON_ID = R.id.mypage_button_layout;

    public static MyPageUserInfoFragment createInstance(boolean isMine, GetSFSUserInfoV2ResponseBean.DataAttr userData, Integer membershipNumber, ImageLoader imageLoader) {
        MyPageUserInfoFragment fragment = new MyPageUserInfoFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_PARAM_IS_MINE, isMine);
        args.putSerializable(ARG_PARAM_USER_DATA, userData);
        // membershipNumber is unboxed here, so it must not be null.
        args.putInt(ARG_PARAM_MEMBERSHIP_NUMBER, membershipNumber);
        fragment.setArguments(args);
        // The loader cannot go into a Bundle, so it lives only on this instance and is lost if the
        // system recreates the fragment.
        fragment.imageLoader = imageLoader;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isMine = getArguments().getBoolean(ARG_PARAM_IS_MINE);
            userData = (GetSFSUserInfoV2ResponseBean.DataAttr) getArguments().getSerializable(ARG_PARAM_USER_DATA);
            targetMembershipNumber = getArguments().getInt(ARG_PARAM_MEMBERSHIP_NUMBER);
        }
        // Falls back to the application's shared loader when the fragment was recreated without
        // the field set by createInstance; the cast requires the application to be a
        // TenantApplication.
        if (imageLoader == null) {
            imageLoader = ((TenantApplication) getActivity().getApplication()).getImageLoader();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_module_mypage_user_info, container, false);
        // Without user data the bare layout is returned, so no field is filled and neither button
        // gets a click listener.
        if (userData == null) {
            return rootView;
        }

        CircleImageView icon = (CircleImageView) rootView.findViewById(R.id.mypage_user_info_icon);
        icon.setImageUrl(userData.getIcon(), imageLoader);

        NetworkImageView badge = (NetworkImageView) rootView.findViewById(R.id.mypage_user_info_badge);
        // The badge only takes space when a non-empty URL is present; otherwise GONE collapses it.
        if (userData.getBadge_url() != null && !userData.getBadge_url().isEmpty()) {
            badge.setImageUrl(userData.getBadge_url(), imageLoader);
            badge.setVisibility(View.VISIBLE);
        } else {
            badge.setVisibility(View.GONE);
        }

        TextView nickname = (TextView) rootView.findViewById(R.id.mypage_user_info_nickname);
        // A null or empty nickname shows the not-set placeholder string instead of a blank line;
        // the profile text below follows the same rule.
        if (userData.getNickname() == null || userData.getNickname().isEmpty()) {
            nickname.setText(R.string.mypage_nickname_no_settings);
        } else {
            nickname.setText(userData.getNickname());
        }

        TextView profile = (TextView) rootView.findViewById(R.id.mypage_user_info_profile);
        if (userData.getProfile() == null || userData.getProfile().isEmpty()) {
            profile.setText(R.string.mypage_profile_no_settings);
        } else {
            profile.setText(userData.getProfile());
        }

        TextView favoriteCount = (TextView) rootView.findViewById(R.id.mypage_user_info_favorite_count);
        // A missing favourite count is shown as 0.
        favoriteCount.setText(String.valueOf(userData.getFavorite_count() != null ? userData.getFavorite_count() : 0));

        Button editButton = (Button) rootView.findViewById(R.id.mypage_user_info_edit_button);
        Button blockButton = (Button) rootView.findViewById(R.id.mypage_user_info_block_button);
        if (isMine) {
            blockButton.setVisibility(View.GONE);
            editButton.setVisibility(View.VISIBLE);
            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // プロフィール編集画面へ
                    Intent intent = new Intent(getActivity(), SetProfileActivity.class);
                    intent.putExtra("MembershipId", targetMembershipNumber);
                    startActivity(intent);
                }
            });
        } else {
            editButton.setVisibility(View.GONE);
            blockButton.setVisibility(View.VISIBLE);
            // The label is set from the current block_selected value before any tap, so a member
            // who is already blocked starts with the unblock label.
            updateBlockButton(blockButton);
            blockButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The clicked view is the block button itself, so the response handler
                    // relabels that same button.
                    switchBlock((Button) v);
                }
            });
        }
        return rootView;
    }

    private boolean isBlocked() {
        // A null flag counts as not blocked; only the value 1 means blocked, and any other number
        // means not blocked.
        return userData.getBlock_selected() != null && userData.getBlock_selected() == 1;
    }

    private void updateBlockButton(Button blockButton) {
        blockButton.setText(isBlocked() ? R.string.mypage_user_unblock : R.string.mypage_user_block);
    }

    /**
     * ブロック状態を切り替える
     */
    private void switchBlock(final Button blockButton) {
        // The request carries only the target membership number and no block or unblock direction,
        // so the same call serves both.
        SwitchBlockMemberRequestBean bean = new SwitchBlockMemberRequestBean();
        bean.setMembership_number(targetMembershipNumber);
        SwitchBlockMemberTask task = new SwitchBlockMemberTask();
        task.setListener(new SwitchBlockMemberTaskListener() {
            @Override
            public void switchBlockMemberOnResponse(SwitchBlockMemberResponseBean responseBean) {
                hideProgressDialog();
                // Once the fragment is detached there is no activity for the toast, so the
                // response is dropped after the dialog is hidden.
                if (!isAdded()) { return; }
                // Only a result code starting with S counts as success; any other response,
                // including a null head or code, leaves the flag and button unchanged and shows no
                // message.
                if (responseBean == null || responseBean.getHead() == null || responseBean.getHead().getResultCode() == null
                        || !responseBean.getHead().getResultCode().startsWith("S")) {
                    return;
                }
                // The new state is the inverse of the local flag, not a value read from the
                // response: with block_selected 1, blocked becomes false, the flag is set to 0 and
                // the button shows the block label again.
                boolean blocked = !isBlocked();
                userData.setBlock_selected(blocked ? 1 : 0);
                updateBlockButton(blockButton);
                Toast.makeText(getActivity(), blocked ? R.string.user_block_succeeded : R.string.user_block_cancel_succeeded, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void switchBlockMemberOnMentenance(BaseResponseBean responseBean) {
                hideProgressDialog();
                showMaintain(responseBean);
            }

            @Override
            public void switchBlockMemberOnException(Exception exception) {
                hideProgressDialog();
                Timber.e(exception, "switchBlockMemberOnException");
                showError(exception);
            }
        });
        // The dialog is shown before execute, and each of the three callbacks hides it.
        showProgressDialog();
        task.execute(bean);
    }

    @Override
    public int getActiveGlobalNaviButtonId() {
        return ACTIVE_GLOBAL_NAVI_BUTTON_ID;
    }
}
