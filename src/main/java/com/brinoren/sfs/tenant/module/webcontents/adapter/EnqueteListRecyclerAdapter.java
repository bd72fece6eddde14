/*
 * RecyclerView adapter for an enquete list, optionally headed by a single banner row. setData
 * resets the row-type list, adds a banner row when the banner image path is non-empty, then calls
 * addData, which appends one data row per entry. rowSectionTypeList and the two counts drive
 * getItemViewType, getItemCount and the offset from adapter position to list index. Taps go to an
 * AdapterView.OnItemClickListener with a null parent, where the id argument tells the row kind.
 * setData must run before addData, because rowSectionTypeList is null until setData creates it.
 */
package com.brinoren.sfs.tenant.module.webcontents.adapter;

import android.content.Context;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.brinoren.sfs.libapi.bean.response.renewal.GetEnqueteListResponseBean;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.app.activity.renewal.GlobalNaviActivity;
import com.brinoren.sfs.tenant.common.ui.customview.CustomImageLoaderView;
import com.brinoren.sfs.tenant.module.base.util.RenewalUtil;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class EnqueteListRecyclerAdapter extends RecyclerView.Adapter<EnqueteListRecyclerAdapter.ViewHolder>{

	/**
	 * View-type values, also the entries stored in rowSectionTypeList.
	 */
	private final int MRB_SECTION = 0;
	private final int DATA_SECTION = 1;

	/**
	 * Banner row count, 0 or 1; subtracted from a position to index enqueteInfoList.
	 */
	private int MRB_SECTION_NUM = 0;
	private int DATA_SECTION_NUM = 0;
	
	/**
	 * Passed as the id argument of onItemClick to tell banner taps from data taps.
	 */
	public static final int ON_TAP_MRB_SECTION = 1;
	public static final int ON_TAP_DATA_SECTION = 2;

	private Context mContext = null;

	private ArrayList<Integer> rowSectionTypeList = null;
	private List<GetEnqueteListResponseBean.enquete_info> enqueteInfoList = new ArrayList<GetEnqueteListResponseBean.enquete_info>(
			0);

	protected AdapterView.OnItemClickListener listener = null;
	
	private ImageLoader mImageLoader;
	
	private String mSubscriptionImagePath = "";

	/**
	 * The context must be a GlobalNaviActivity, or the cast throws ClassCastException.
	 */
	public EnqueteListRecyclerAdapter(Context context) {
		this.mContext = context;
		this.mImageLoader = ((TenantApplication) ((GlobalNaviActivity) context).getApplication()).getImageLoader();
	}

	@Override
	public int getItemViewType(int position) {
		Timber.d("getItemViewType start position :: " + position);
		// Falls back to DATA_SECTION when the lookup throws, for example before setData or for an
		// index out of range.
		int section = DATA_SECTION;
		try{
			section = rowSectionTypeList.get(position);	
		}catch(Exception e){
		}
		
		return section;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		Timber.d("onCreateViewHolder start viewType :: " + viewType);
		// A view type other than the two sections gets no holder.
		if (viewType == MRB_SECTION) {
			View view = LayoutInflater.from(parent.getContext()).inflate( R.layout.list_row_module_member_registration_banner, parent, false);
			ViewHolder vh = new ViewHolder(view);
			return vh;
		} else if (viewType == DATA_SECTION) {
			View view = LayoutInflater.from(parent.getContext()).inflate( R.layout.list_row_module_webcontents_list, parent, false);
			ViewHolder vh = new ViewHolder(view);
			return vh;
		} else {
			return null;
		}
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {
		Timber.d("onBindViewHolder start position :: " + position);
		if (getItemViewType(position) == MRB_SECTION) {
			
			CustomImageLoaderView memberRegistrationImageView = (CustomImageLoaderView) holder.memberGroup.findViewById(R.id.memberRegistrationImage);
			
			memberRegistrationImageView.setImageUrl(mSubscriptionImagePath, mImageLoader);
			
			WindowManager manager = (WindowManager) mContext.getSystemService( Context.WINDOW_SERVICE );
	        Display disp = manager.getDefaultDisplay();
	        Point point = new Point();
	        disp.getSize( point );
	        // Width is the screen width less a 12dp margin on each side, height 16:9 of that. If
	        // 12dp is 36px, a 1080px screen gives 1008 by 567.
	        int kijunX = point.x - (RenewalUtil.convertDpToPx(mContext, 12) * 2 );
	        int kijunY = kijunX * 9 / 16;
	        
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(kijunX, kijunY);
			// CENTER combined with itself is plain CENTER.
			lp.gravity = Gravity.CENTER | Gravity.CENTER;
			memberRegistrationImageView.setLayoutParams(lp);
			
			memberRegistrationImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					
					// Reports the adapter position and ON_TAP_MRB_SECTION; setOnItemClickListener
					// has to be called before any tap.
					listener.onItemClick(null, holder.memberGroup, position, ON_TAP_MRB_SECTION);
				}
			});

		} else if (getItemViewType(position) == DATA_SECTION) {
			// Skips the banner: with a banner, position 1 maps to index 0.
			final GetEnqueteListResponseBean.enquete_info enqueteInfo = enqueteInfoList.get(position - MRB_SECTION_NUM);
			Timber.d("onBindViewHolder position ::"+position+" enqueteInfo :: " + enqueteInfo);
			Timber.d("onBindViewHolder position ::"+position+" enqueteInfo.getEnquete_id() :: " + enqueteInfo.getEnquete_id());
			Timber.d("onBindViewHolder position ::"+position+" enqueteInfo.getThumbnail() :: " + enqueteInfo.getThumbnail());
			Timber.d("onBindViewHolder position ::"+position+" enqueteInfo.getEnquete_title() :: " + enqueteInfo.getEnquete_title());

			holder.dataGroup.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The enquete id goes in the position slot of onItemClick, not the row
					// position.
					listener.onItemClick(null, holder.dataGroup, enqueteInfo.getEnquete_id(), ON_TAP_DATA_SECTION);
				}
			});
			
			NetworkImageView networkImageView = (NetworkImageView) holder.dataGroup.findViewById(R.id.webcontents_thumbnail);
			Timber.d("onBindViewHolder position ::"+position+" networkImageView :: " + networkImageView);
			Timber.d("onBindViewHolder position ::"+position+" mImageLoader :: " + mImageLoader);
			networkImageView.setImageUrl(enqueteInfo.getThumbnail(), mImageLoader);
			
			TextView textView = (TextView) holder.dataGroup.findViewById(R.id.webcontents_title);
			textView.setText(enqueteInfo.getEnquete_title());

			textView = (TextView) holder.dataGroup.findViewById(R.id.webcontents_body_text);
			textView.setText(enqueteInfo.getBody_text());

			textView = (TextView) holder.dataGroup.findViewById(R.id.webcontents_publish_start_date);
			textView.setText(enqueteInfo.getPublish_start_date());

		}
	}

	@Override
	public int getItemCount() {
		Timber.d("getItemCount start MRB_SECTION_NUM :: " + MRB_SECTION_NUM + " DATA_SECTION_NUM :: " + DATA_SECTION_NUM);
		// Total rows, banner included.
		return MRB_SECTION_NUM + DATA_SECTION_NUM;
	}

	/**
	 * Data rows only, without the banner.
	 */
	public int getDataCount() {

		return DATA_SECTION_NUM;
	}
	
	public void setOnItemClickListener(AdapterView.OnItemClickListener _listener) {
		this.listener = _listener;
		return;
	}

	/**
	 * mMRBImagePath must be non-null, because its length decides whether a banner row is added.
	 */
	public void setData(GetEnqueteListResponseBean.enquete_info[] enqueteInfoList, String mMRBImagePath) {
		
		Timber.d("setData start :: " );
		if (rowSectionTypeList == null) {
			rowSectionTypeList = new ArrayList<Integer>(0);
		}else {
			rowSectionTypeList.clear();
		}
		
		this.mSubscriptionImagePath = mMRBImagePath;

		if(this.mSubscriptionImagePath.length() > 0 ){
			rowSectionTypeList.add(MRB_SECTION);
			MRB_SECTION_NUM = 1;
		}else{
			MRB_SECTION_NUM = 0;
		}

		// A new list replaces the old one before the new entries are appended.
		this.enqueteInfoList = new ArrayList<GetEnqueteListResponseBean.enquete_info>(
				0);
		
		addData(enqueteInfoList);
		Timber.d("setData end rowSectionTypeList.size() :: " + rowSectionTypeList.size());
	}
	
	/**
	 * Appends to both the data list and the row types, so repeated calls accumulate;
	 * DATA_SECTION_NUM is recomputed from the list size.
	 */
	public void addData(GetEnqueteListResponseBean.enquete_info[] enqueteInfoList) {
		

		for (int i = 0; i < enqueteInfoList.length; i++) {
			this.enqueteInfoList.add(enqueteInfoList[i]);
			rowSectionTypeList.add(DATA_SECTION);
		}
		DATA_SECTION_NUM = this.enqueteInfoList.size();
	}
	
	/**
	 * Only one group is set, chosen by the root view id, and the other stays null.
	 * onBindViewHolder uses memberGroup for banner rows and dataGroup for data rows, so each
	 * layout's root id must match.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder {

		public ViewGroup memberGroup;
		public ViewGroup dataGroup;

		public ViewHolder(View itemView) {
			super(itemView);

			if(itemView.getId() == R.id.member_registration_row){
				memberGroup = (ViewGroup)itemView;
			}else if(itemView.getId() == R.id.webcontents_list_row){
				dataGroup = (ViewGroup)itemView;
			}

		}
	}

}
