/*
 * Shows one zoomable image loaded from a URL in the fragment arguments, using an ImageLoader
 * handed over by createInstance. When the message card flag is 1, the image is hidden while the
 * view is built. On the first resume it is rotated 90 degrees, resized with the screen's width and
 * height swapped, and made visible. firstFlag is set in onCreateView and cleared in onResume, so
 * the rotation runs once per view creation.
 */
package com.brinoren.sfs.tenant.module.webcontents.fragment;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.android.volley.toolbox.ImageLoader;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.ui.fragment.renewal.BaseV4Fragment;
import com.brinoren.sfs.tenant.module.fanfeed.widget.zoomablenetworkimageview.ZoomableNetworkImageView;

import timber.log.Timber;

public class WebContentsDetailPhotoDisplayPageFragment extends BaseV4Fragment {
    public static String FRAGMENT_TAG = WebContentsDetailPhotoDisplayPageFragment.class.getSimpleName();

    private static final String ARG_PARAM_IMAGE_URL = WebContentsDetailPhotoDisplayPageFragment.class.getName() + ".image_url";
    private static final String ARG_PARAM_MESSAGE_CARD_FLAG = WebContentsDetailPhotoDisplayPageFragment.class.getName() + ".message_card_flag";

    private View rootView;
    private String imageUrl;
    private ImageLoader imageLoader;
    private ZoomableNetworkImageView thumbnailImageView;
    private int messagecardFlag;
    private boolean firstFlag;

    public WebContentsDetailPhotoDisplayPageFragment(){

    }

    public static WebContentsDetailPhotoDisplayPageFragment createInstance(String url, ImageLoader imageLoader, int messagecardFlag){
        WebContentsDetailPhotoDisplayPageFragment fragment = new WebContentsDetailPhotoDisplayPageFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM_IMAGE_URL, url);
        args.putInt(ARG_PARAM_MESSAGE_CARD_FLAG, messagecardFlag);
        fragment.setArguments(args);
        // The loader is set only here and is not stored in the arguments. A fragment rebuilt by
        // the system from its arguments alone has a null loader.
        fragment.imageLoader = imageLoader;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        try{
            super.onCreate(savedInstanceState);
            if (getArguments() != null) {
                imageUrl = getArguments().getString(ARG_PARAM_IMAGE_URL);
                // A missing flag reads as 0, and only the value 1 gets the rotated layout.
                messagecardFlag = getArguments().getInt(ARG_PARAM_MESSAGE_CARD_FLAG, 0);
            }
        }catch (Exception e){
            Timber.e(e, "");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Timber.d("onCreateView");
        try{
            super.onCreateView(inflater, container, savedInstanceState);
            rootView = inflater.inflate(R.layout.fragment_module_fanfeed_detail_photo_display_page, container, false);

            firstFlag = true;
            thumbnailImageView = (ZoomableNetworkImageView)rootView.findViewById(R.id.photo_display_page_thumbnail);
            loadThumbnail(thumbnailImageView, imageUrl, this.imageLoader);
            if(messagecardFlag == 1){
                // INVISIBLE keeps the image hidden until the posted resize below sets its rotated
                // size and shows it.
                thumbnailImageView.setVisibility(View.INVISIBLE);
            }

        }catch (Exception e){
            Timber.e(e,"");
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(firstFlag){
            if(messagecardFlag == 1){
                thumbnailImageView.setRotation(90);
                // The resize is posted so it runs after the view is attached and laid out, when
                // the window's visible frame can be read.
                thumbnailImageView.post(new Runnable() {
                    @Override
                    public void run() {
                        Display display = getActivity().getWindowManager().getDefaultDisplay();
                        Point size = new Point();
                        display.getSize(size);
                        // Because the view is turned 90 degrees, its width runs along the screen's
                        // height. On a 1080x1920 screen with a 72-pixel status bar, the params are
                        // 1848 wide and 1080 high, centred in the frame.
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size.y - getStatusBarHeight(), size.x);
                        params.gravity = Gravity.CENTER;
                        thumbnailImageView.setLayoutParams(params);
                        thumbnailImageView.setVisibility(View.VISIBLE);
                    }
                });
            }
            firstFlag = false;
        }
    }

    /**
     * The top edge of the window's visible display frame is taken as the status bar height.
     */
    private int getStatusBarHeight(){
        Rect rect = new Rect();
        Window window = getActivity().getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rect);
        return rect.top;
    }
}
