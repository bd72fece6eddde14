/*
 * Shows a badge's image and caption in a full-screen dialog and, when the badge belongs to the
 * viewer, lets them register it as their badge through a network task. createInstance stores the
 * image URL, badge id, caption and ownership flag as fragment arguments, but sets the image loader
 * and change listener directly on the instance. onCreateDialog copies the arguments into fields
 * and sends a tracking event. The fragment calls it before onCreateView, which uses those fields
 * to fill the layout and wire the buttons. onActivityCreated then stretches the window to the
 * whole screen with a transparent background. A successful registration notifies the listener and
 * closes the dialog.
 */
package com.brinoren.sfs.tenant.module.mypage.renewal.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.brinoren.sfs.libapi.bean.request.renewal.RegistBadgeV2RequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.renewal.RegistBadgeV2ResponseBean;
import com.brinoren.sfs.libapi.task.listener.renewal.RegistBadgeV2TaskListener;
import com.brinoren.sfs.libapi.task.renewal.RegistBadgeV2Task;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.tracker.TrackingManager;
import com.brinoren.sfs.tenant.module.base.activity.ModuleBaseCompatActivity;

import java.util.ArrayList;
import java.util.Arrays;

import timber.log.Timber;

/**
 * A simple {@link android.support.v4.app.DialogFragment} subclass.
 */
public class MyPageBadgeInfoDialog extends DialogFragment {

    /**
     * Simple class name, usable as a tag when showing or finding the dialog; it is not final, so
     * it can be reassigned.
     */
    public static String FRAGMENT_TAG = MyPageBadgeInfoDialog.class.getSimpleName();

    /**
     * Keys are prefixed with the fully qualified class name so they cannot clash with other keys
     * placed in the same Bundle.
     */
    public static final String ARG_PARAM_IMAGE_URL = MyPageBadgeInfoDialog.class.getName() + ".image_url";
    public static final String ARG_PARAM_BADGE_ID = MyPageBadgeInfoDialog.class.getName() + ".badge_id";
    public static final String ARG_PARAM_CAPTION = MyPageBadgeInfoDialog.class.getName() + ".caption";
    public static final String ARG_PARAM_IS_MINE = MyPageBadgeInfoDialog.class.getName() + ".isMine";

    /**
     * Copied from the arguments in onCreateDialog; without arguments they keep their defaults of
     * null, 0 and false.
     */
    private String imageUrl;
    private int badgeId;
    private String caption;
    private boolean isMine = false;


    /**
     * Held only in this field and not in the arguments, so it is set only when the dialog is built
     * through createInstance.
     */
    private ImageLoader imageLoader;

    private View rootView;

    /**
     * Called after a badge registration succeeds; like the image loader, it lives only in the
     * field.
     */
    private OnChangeBadgeListener onChangeBadgeListener;

    public void setOnChangeBadgeListener(OnChangeBadgeListener listener) {
        onChangeBadgeListener = listener;
    }

    /**
     * The framework re-creates fragments through this constructor, which is why all display data
     * travels in the arguments Bundle.
     */
    public MyPageBadgeInfoDialog() {
        // Required empty public constructor
    }

    /**
     * The badgeName parameter is stored under the caption key, so it becomes the text shown under
     * the image.
     */
    public static MyPageBadgeInfoDialog createInstance(String imageUrl, int badgeId,String badgeName,boolean isMine,ImageLoader imageLoader,OnChangeBadgeListener listener) {
        MyPageBadgeInfoDialog fragment = new MyPageBadgeInfoDialog();
        fragment.setOnChangeBadgeListener(listener);

        Bundle args = new Bundle();

        args.putString(ARG_PARAM_IMAGE_URL, imageUrl);
        args.putInt(ARG_PARAM_BADGE_ID, badgeId);
        args.putString(ARG_PARAM_CAPTION, badgeName);
        args.putBoolean(ARG_PARAM_IS_MINE,isMine);
        fragment.setArguments(args);
        fragment.imageLoader = imageLoader;
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title feature must be requested before the dialog gets its content, so it is done
        // right after creating the dialog.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getArguments() != null) {
            imageUrl = getArguments().getString(ARG_PARAM_IMAGE_URL);
            badgeId = getArguments().getInt(ARG_PARAM_BADGE_ID);
            caption = getArguments().getString(ARG_PARAM_CAPTION);
            isMine = getArguments().getBoolean(ARG_PARAM_IS_MINE);

            // The screen path is a label followed by the id and caption, e.g. badge 12 captioned
            // "Gold" gives label/12/Gold; the id string and caption are also sent as a two-item
            // parameter list.
            TrackingManager.sharedInstance().track(String.format("バッジ詳細/%d/%s", badgeId, caption), "バッジ詳細", new ArrayList<String>(Arrays.asList(String.valueOf(badgeId), caption)));
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        try {
            // Inflated without a parent, so no container layout params apply; the window is sized
            // later in onActivityCreated.
            rootView = inflater.inflate(R.layout.dialog_mypage_badge_info, null, false);

            NetworkImageView networkImageView = (NetworkImageView) rootView.findViewById(R.id.dialog_mypage_badge_info_image);
            networkImageView.setImageUrl(imageUrl, imageLoader);
            TextView captionTextView = (TextView) rootView.findViewById(R.id.dialog_mypage_badge_info_text);
            captionTextView.setText(caption);

            // One listener dismisses the dialog and is attached to both the close button and the
            // close layout.
            View.OnClickListener closeListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyPageBadgeInfoDialog.this.dismiss();
                }
            };

            rootView.findViewById(R.id.dialog_mypage_badge_info_close).setOnClickListener(closeListener);
            rootView.findViewById(R.id.close_layout).setOnClickListener(closeListener);

            // A badge id of 0 means no badge, so the setting text is replaced with the
            // unregistered-badge message.
            if ( badgeId == 0 ) {
                TextView noneBadgeImageText = (TextView) rootView.findViewById(R.id.dialog_mypage_badge_info_badge_setting_text);
                noneBadgeImageText.setText(getString(R.string.unregist_badge));
            }

            // Only the owner gets a working setting control; for anyone else it is removed from
            // the layout with GONE.
            if ( isMine ) {
                rootView.findViewById(R.id.dialog_mypage_badge_info_badge_setting).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The registration request carries only the badge id.
                        RegistBadgeV2RequestBean registBadgeV2RequestBean = new RegistBadgeV2RequestBean();
                        registBadgeV2RequestBean.setBadge_id(badgeId);

                        RegistBadgeV2Task registBadgeV2Task = new RegistBadgeV2Task();
                        registBadgeV2Task.set_listener(new RegistBadgeV2TaskListener() {
                            @Override
                            public void RegistBadgeV2OnResponse(RegistBadgeV2ResponseBean _res) {
                                Timber.d("RegistBadgeV2OnResponse");

                                // The listener call is wrapped so that an exception inside it is
                                // logged and the dialog is still dismissed.
                                try {
                                    if ( onChangeBadgeListener != null ) {
                                        onChangeBadgeListener.onChangeBadge(badgeId,imageUrl);
                                    }
                                } catch (Exception e) {
                                    Timber.e(e, "RegistBadgeV2OnResponse");
                                }

                                dismiss();
                            }

                            @Override
                            public void RegistBadgeV2OnException(Exception _ex) {
                                // The error is shown by the host activity cast to
                                // ModuleBaseCompatActivity; a failed cast or detached fragment
                                // ends in the catch, and the dialog stays open in both cases.
                                try {
                                    Timber.e(_ex, "FCTOfficialFeedListOnException");
                                    ((ModuleBaseCompatActivity) getActivity()).showError(_ex);
                                } catch (Exception e) {
                                    Timber.e(e, "RegistBadgeV2OnException");
                                }
                            }

                            @Override
                            public void RegistBadgeV2OnMaintenance(BaseResponseBean _error) {
                                Timber.d("RegistBadgeV2OnMaintenance");
                                // Maintenance notices are shown only while the fragment is still
                                // attached to an activity.
                                if (getActivity() != null) {
                                    ((ModuleBaseCompatActivity) getActivity()).showMaintain(_error);
                                }
                            }
                        });
                        registBadgeV2Task.execute(registBadgeV2RequestBean);

                    }
                });
            } else {
                rootView.findViewById(R.id.dialog_mypage_badge_info_badge_setting).setVisibility(View.GONE);
            }

        } catch (Exception e ) {
            // Any failure during setup is only logged, and rootView is returned as far as it got,
            // possibly null.
            Timber.e(e, "");
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        try {
            super.onActivityCreated(savedInstanceState);

            // Both dimensions are set to MATCH_PARENT, and the transparent background removes the
            // default dialog backdrop, so only the inflated layout is drawn.
            WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            getDialog().getWindow().setAttributes(layoutParams);

            getDialog().getWindow().setBackgroundDrawable(getResources().getDrawable(R.color.COL_TRANSPARENT));
        } catch (Exception e) {
            Timber.e(e, "");
        }
    }


    // バッジ変更の通知インターフェース
    public interface OnChangeBadgeListener {
        /**
         * Receives the id and image URL of the badge that was just registered.
         */
        void onChangeBadge(int badgeId,String imageUrl);
    }
}
