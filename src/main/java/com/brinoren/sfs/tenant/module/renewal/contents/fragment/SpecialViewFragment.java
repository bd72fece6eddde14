/*
 * Shows one special item as a thumbnail and, when it has a movie, a play icon over it; tapping the
 * item shows a toast with its id. createInstance sets specialInfo and imageLoader directly on the
 * new instance instead of passing them through arguments, and onCreateView reads both when
 * building the view. The lifecycle overrides below only call through to the base class.
 */
package com.brinoren.sfs.tenant.module.renewal.contents.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.brinoren.sfs.libapi.bean.renewal.data.special_info;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.ui.customview.CustomAnimationNetworkImageView;
import com.brinoren.sfs.tenant.common.ui.fragment.renewal.BaseV4Fragment;

import timber.log.Timber;

public class SpecialViewFragment extends BaseV4Fragment  {
	public static String FRAGMENT_TAG = "SpecialViewFragment";
	private ImageLoader imageLoader;
	private special_info specialInfo;
	
	public static SpecialViewFragment createInstance (special_info specialInfo, ImageLoader imageLoader) {
		SpecialViewFragment fragment = new SpecialViewFragment();
		
		fragment.specialInfo = specialInfo;
		fragment.imageLoader = imageLoader;

        return fragment;
	}
	
	@Override 
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Timber.d("onCreateView");
		View rootView = null;
		try {
		    rootView = inflater.inflate(R.layout.fragment_module_contents_specialview, container, false);
		    // The thumbnail is fetched through the image loader handed to createInstance.
		    loadThumbnail((CustomAnimationNetworkImageView) rootView.findViewById(R.id.contents_special_thumbnail), specialInfo.getThumbnail_url(), imageLoader);
		    
		    Timber.d("onCreateView : thumnail = " + specialInfo.getThumbnail_url());
		    
		    ImageView playView = (ImageView) rootView.findViewById(R.id.contents_special_player_play);
		    // The play icon starts hidden and is shown only when has_movie_info is exactly 1.
		    playView.setVisibility(View.INVISIBLE);
		    
		    if (specialInfo.getHas_movie_info() == 1) {
		    	playView.setVisibility(View.VISIBLE);
		    }

			FrameLayout layout = (FrameLayout) rootView.findViewById(R.id.contents_special_layout);
			layout.setOnClickListener(contLayoutClickListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	    return rootView;
	}

	@Override public void onResume()
	{
	    super.onResume();
	}
	
	@Override public void onDestroyView()
	{
	    super.onDestroyView();
	}
	
	@Override public void onActivityCreated(Bundle arg0)
	{
	    super.onActivityCreated(arg0);
	}
	
	View.OnClickListener contLayoutClickListener = new View.OnClickListener() {
		@Override public void onClick(View v) {
			int itemId = 0;
			// info_type 0 uses the article number and 1 the contents id; any other type leaves 0
			// as the id shown in the toast.
			if (specialInfo.getInfo_type() == 0) {
				itemId = specialInfo.getArticle_no();
			} else if (specialInfo.getInfo_type() == 1) {
				itemId = specialInfo.getContents_id();
			}
			Toast.makeText(getActivity(), "特集１件選択 id = " + itemId, Toast.LENGTH_SHORT).show();
		}
	};
}
