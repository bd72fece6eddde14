/*
 * Shows one attachment photo as a zoomable image, built through createInstance. The factory puts
 * the contents info and image URL into the fragment arguments, and onCreate reads them back.
 * onCreateView inflates the page and passes the image view, URL and loader to the base class's
 * loadThumbnail.
 */
package com.brinoren.sfs.tenant.module.fanfeed.renewal.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.ImageLoader;
import com.brinoren.sfs.libapi.bean.renewal.data.attachment_contents_info;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.ui.fragment.renewal.BaseV4Fragment;
import com.brinoren.sfs.tenant.module.fanfeed.widget.zoomablenetworkimageview.ZoomableNetworkImageView;

import timber.log.Timber;

public class FanfeedDetailPhotoDisplayPageFragment extends BaseV4Fragment {
    public static String FRAGMENT_TAG = "FanfeedDetailPhotoDisplayPageFragment";

	private View rootView;

	private ZoomableNetworkImageView thumbnailImageView;

    private static final String ARG_PARAM_CONTENTS_INFO = FanfeedDetailPhotoDisplayPageFragment.class.getName() + ".contents_info";
    private static final String ARG_PARAM_IMAGE_URL = FanfeedDetailPhotoDisplayPageFragment.class.getName() + ".image_url";

    private ImageLoader imageLoader;
	private attachment_contents_info contentsInfo;
	private String imageUrl;

    /**
     * The URL and contents info go through the arguments Bundle, but the ImageLoader is only set
     * on a field. A fragment that the system re-creates from its arguments therefore has a null
     * imageLoader.
     */
    public static FanfeedDetailPhotoDisplayPageFragment createInstance(attachment_contents_info contentsInfo, String imageurl, ImageLoader imageLoader) {
        FanfeedDetailPhotoDisplayPageFragment fragment = new FanfeedDetailPhotoDisplayPageFragment();

        Bundle arg = new Bundle();
        arg.putSerializable(ARG_PARAM_CONTENTS_INFO, contentsInfo);
        arg.putString(ARG_PARAM_IMAGE_URL,imageurl);
        fragment.setArguments(arg);
        fragment.imageLoader = imageLoader;
        return fragment;
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			// Without arguments, both fields stay null. Any exception, including a failed cast, is
			// logged, and the fragment continues with whatever was read.
			if (getArguments() != null) {
				this.contentsInfo = (attachment_contents_info) getArguments().getSerializable(ARG_PARAM_CONTENTS_INFO);
				this.imageUrl = getArguments().getString(ARG_PARAM_IMAGE_URL);
			}
		} catch (Exception e) {
			Timber.e(e,"");
		}
	}
	
	@Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
	    Timber.d("onCreateView");
        // If inflation or the view lookup throws, the error is logged and rootView is returned as
        // it stands, which is null if the first inflation failed.
        try {
            super.onCreateView(inflater, container, savedInstanceState);
		    rootView = inflater.inflate(R.layout.fragment_module_fanfeed_detail_photo_display_page, container, false);

            thumbnailImageView = (ZoomableNetworkImageView) rootView.findViewById(R.id.photo_display_page_thumbnail);
            loadThumbnail(thumbnailImageView, imageUrl, imageLoader);

        } catch (Exception e) {
            Timber.e(e, "");
        }
		return rootView;
	}

}
