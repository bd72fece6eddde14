/*
 * Shows a paged list of feeds related to one contents id, loading the first page when the view is
 * built and further pages when the list is scrolled to its end. createInstance stores the id in
 * the arguments, onCreate reads it back, and onCreateView creates the adapter and calls getData
 * for the first page. The response listener updates totalDataCount and offset. The scroll listener
 * reads those two fields together with isRequesting to decide whether to call getData again.
 * Tapping a row closes the host activity.
 */
package com.brinoren.sfs.tenant.module.renewal.contents.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.toolbox.ImageLoader;
import com.brinoren.sfs.libapi.bean.renewal.data.feed_info;
import com.brinoren.sfs.libapi.bean.request.renewal.GetContentsRelatedFeedListV2RequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.renewal.GetContentsRelatedFeedListV2ResponseBean;
import com.brinoren.sfs.libapi.task.listener.renewal.GetContentsRelatedFeedListV2TaskListener;
import com.brinoren.sfs.libapi.task.renewal.GetContentsRelatedFeedListV2Task;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.common.ui.fragment.renewal.BaseV4Fragment;
import com.brinoren.sfs.tenant.module.base.util.RenewalUtil;
import com.brinoren.sfs.tenant.module.mypage.adapter.renewal.MyPageIineFeedListAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import timber.log.Timber;

public class RelatedFeedListFragment extends BaseV4Fragment {
	
	private ListView listView = null;
	private MyPageIineFeedListAdapter listAdapter = null;
	
	private static final String ARG_PARAM_CONTENTS_ID = RelatedFeedListFragment.class.getName() + ".contents_id";
	
	private int contentsId;
	/**
	 * -1 means no response has arrived yet, so getData sends no page number on the first request.
	 */
	private int totalDataCount = -1;
	/**
	 * Running total of rows received across all responses; it is compared with totalDataCount to
	 * decide whether more pages exist.
	 */
	private int offset = 0;
	/**
	 * Set in getData before the task runs and cleared in each listener callback, so onScroll will
	 * not start a second load while one is pending.
	 */
	private boolean isRequesting = false;

	/**
	 * Sent as the page size with every request, and also used by RenewalUtil to work out the next
	 * page number.
	 */
	private static final Integer FEED_PAGE_SIZE = 50;
	private ImageLoader imageLoader;
	
	/**
	 * The id goes into the arguments bundle rather than a field, so onCreate can read it back
	 * whenever the fragment is created from those arguments.
	 */
	public static RelatedFeedListFragment createInstance (int contentsId) {
		RelatedFeedListFragment fragment = new RelatedFeedListFragment();

		Bundle args = new Bundle();
		args.putInt(ARG_PARAM_CONTENTS_ID, contentsId);
		fragment.setArguments(args);
		
		return fragment;
	}
	
	@Override 
	public void onCreate (Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			
			if (getArguments() != null) {
				contentsId = getArguments().getInt(ARG_PARAM_CONTENTS_ID);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = null;
	    try {
			Timber.d("onCreatView");
	    	view = inflater.inflate(R.layout.fragment_module_contents_related_feed_list, container , false);
	    	imageLoader = ((TenantApplication) getActivity().getApplication()).getImageLoader();

	        listView = (ListView) view.findViewById(R.id.related_feed_list);
	 
	        listAdapter = new MyPageIineFeedListAdapter (getActivity(), imageLoader);
	        listView.setAdapter(listAdapter);
	        // The first load starts before the scroll listener is attached; because getData sets
	        // isRequesting synchronously, an early onScroll call cannot start a duplicate request.
	        getData();
	        listView.setOnScrollListener(ScrollListener);
	        listView.setOnItemClickListener(feedListItemClickListener);
	        
	    } catch (Exception e) {
	      e.printStackTrace();
	    }
		return view;
	}

	private void getData() {

		GetContentsRelatedFeedListV2RequestBean requestBean = new GetContentsRelatedFeedListV2RequestBean();
		
	    // Later requests derive the page number from the rows already in the adapter, the total
	    // and the page size.
	    if (totalDataCount != -1) {
		    requestBean.setPage_no(RenewalUtil.getRequestPageNo(listAdapter.getCountInner(), totalDataCount, FEED_PAGE_SIZE).getPage_no());
	    }

	    requestBean.setPage_size(FEED_PAGE_SIZE);
	    requestBean.setContents_id(contentsId);
	    
	    isRequesting = true;

	    GetContentsRelatedFeedListV2Task task = new GetContentsRelatedFeedListV2Task();
	    task.set_listener(new GetContentsRelatedFeedListV2TaskListener() {
			@Override public void GetContentsRelatedFeedListV2OnResponse(GetContentsRelatedFeedListV2ResponseBean bean) {
				
		    	feed_info[] rec_infos = bean.getData().getFeed_list();
		    	List<feed_info> dataList = new ArrayList<feed_info>();					

		    	if (rec_infos != null && rec_infos.length > 0) {
		    		dataList.addAll(Arrays.asList(rec_infos));
		    	}
		    	
		    	boolean hasNext = false;
		    	
		    	// Example: with a total of 120, responses of 50, 50 and 20 rows take offset to 50,
		    	// 100 and 120, and hasNext is true, true and then false. An empty response sets
		    	// totalDataCount to offset, so the scroll guard stops any further loading.
		    	if (dataList.size() > 0) {
		    		totalDataCount = bean.getData().getTotal_count();
		    		offset += dataList.size();
		        	if (totalDataCount > offset) {
		        		hasNext = true;
		        	}	    		
		    	} else {
		    		totalDataCount = offset;
		    	}
		    	
		    	// An empty adapter is replaced with setData; otherwise the new rows are appended
		    	// with addData, and hasNext is passed along either way.
		    	if (listAdapter.getCountInner() <= 0) {
		    		listAdapter.setData(dataList, hasNext);
		    	} else {
		    		listAdapter.addData(dataList, hasNext);
		    	}
				listAdapter.notifyDataSetChanged();
				isRequesting = false;					
			}
			
			@Override public void GetContentsRelatedFeedListV2OnException(Exception e) {
				try {
					isRequesting = false;
					Timber.e(e, "GetContentsRelatedFeedListV2OnException");
					showError(e);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				
			}
			
			@Override public void GetContentsRelatedFeedListV2OnMaintenance(BaseResponseBean error) {
				isRequesting = false;
				Timber.d( "GetContentsRelatedFeedListV2OnMaintenance");
				showMaintain(error);
			}
	    });
	    task.execute(requestBean);
	}

	/**
	 * The item is read, but the only effect of a tap is finishing the activity.
	 */
	private AdapterView.OnItemClickListener feedListItemClickListener = new AdapterView.OnItemClickListener() {
		@Override public void onItemClick(AdapterView<?> parent, View v,int position, long id) {
			feed_info feedInfo = (feed_info) parent.getAdapter().getItem(position);
			getActivity().finish();
		}
	};

	private AbsListView.OnScrollListener ScrollListener = new AbsListView.OnScrollListener() {
		@Override public void onScrollStateChanged(AbsListView view, int scrollState) {
		}
		/**
		 * 一覧のスクロール時に最近全にきたら、追加ロード
		 */
		@Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			try {
				// Example: first visible 40 and 10 visible out of 50 gives 40 + 10 >= 50, so the
				// next page is requested.
				if (isRequesting || offset == totalDataCount) return;
				if ((firstVisibleItem + visibleItemCount) >= totalItemCount) {
					getData();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
}
