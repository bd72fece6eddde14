/*
 * Shows the genre list for the screen that opened it and, on a tap, opens a new instance of that
 * screen filtered by the chosen genre. onCreateView builds the list and starts GenreListTask with
 * a progress dialog. The task's callbacks fill keyInfos and the adapter together, behind one fixed
 * first row, so adapter row n maps to keyInfos index n - 1. select chooses which list screen to
 * create from the caller's class, closes this screen and starts the new one.
 */
package com.brinoren.sfs.tenant.module.genrelist.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.GenreListResponseBean;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.activity.renewal.GlobalNaviActivity;
import com.brinoren.sfs.tenant.common.helper.CompatActionBarHelper;
import com.brinoren.sfs.tenant.common.ui.fragment.renewal.BaseV4Fragment;
import com.brinoren.sfs.tenant.module.genrelist.bean.GenreListDataResponseBean;
import com.brinoren.sfs.tenant.module.genrelist.bean.GenreListRequestBean;
import com.brinoren.sfs.tenant.module.genrelist.task.GenreListTask;
import com.brinoren.sfs.tenant.module.live.fragment.renewal.LiveTopCompatFragment;
import com.brinoren.sfs.tenant.module.renewal.contents.fragment.ContentsMoreNewsListFragment;
import com.brinoren.sfs.tenant.module.vod.fragment.VodTopFragment;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * ジャンルで絞り込む. 選んだジャンル（先頭行は絞り込みなし）で呼び出し元の一覧を作り直す.
 */
public class GenreListFragment extends BaseV4Fragment implements GenreListTask.GenreListTaskListener {

	/** 呼び出し元の一覧画面 */
	private Fragment caller;
	/** 1:動画, 5:ライブ, 6:ニュース */
	private int filterCategory;

	/**
	 * Kept across view recreation, so coming back to this fragment reuses the filled list instead
	 * of inflating and requesting again.
	 */
	private View rootView;
	/**
	 * Holds the adapter's rows minus the first one, in the same order; both are rebuilt together
	 * in GenreListOnResponse.
	 */
	private final List<GenreListResponseBean.key_info> keyInfos = new ArrayList<GenreListResponseBean.key_info>();
	private ArrayAdapter<String> adapter;

	/**
	 * caller is set only here and is not saved in the arguments bundle; a null caller falls to the
	 * unknown-caller branch in select, which logs and returns.
	 */
	public static GenreListFragment createInstance(Fragment caller) {
		GenreListFragment fragment = new GenreListFragment();
		fragment.caller = caller;
		return fragment;
	}

	/**
	 * Must be called before onCreateView, where the value is copied into the request.
	 */
	public void setFilterCategory(int filterCategory) {
		this.filterCategory = filterCategory;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The title is set on every view creation, including when the cached view is returned
		// below.
		CompatActionBarHelper.setTitle((GlobalNaviActivity) getActivity(), getString(R.string.music_genre_select_actionbar_title), -1);
		// Returning the cached view also skips the request, so each fragment instance fetches the
		// list once.
		if (rootView != null) {
			return rootView;
		}
		rootView = inflater.inflate(R.layout.fragment_module_genre_select, container, false);
		ListView listView = (ListView) rootView.findViewById(R.id.genre_select_listview);
		// Starts empty; the first row is added only when the response arrives, so nothing can be
		// tapped before then.
		adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row 0 clears the filter; row n selects keyInfos[n - 1].
				select(position == 0 ? null : keyInfos.get(position - 1));
			}
		});

		GenreListRequestBean requestBean = new GenreListRequestBean();
		requestBean.setFilter_category(filterCategory);
		GenreListTask task = new GenreListTask();
		// This fragment receives the outcome on the main thread through the three listener methods
		// below.
		task.set_listener(this);
		showProgressDialog();
		task.execute(requestBean);
		return rootView;
	}

	/**
	 * ジャンル一覧を閉じ、選んだジャンルで呼び出し元の一覧を開く.
	 */
	private void select(GenreListResponseBean.key_info keyInfo) {
		Fragment next;
		// Each supported screen builds a fresh instance from the chosen genre; a null keyInfo
		// means the unfiltered list.
		if (caller instanceof VodTopFragment) {
			next = VodTopFragment.createInstance(keyInfo);
		} else if (caller instanceof LiveTopCompatFragment) {
			next = LiveTopCompatFragment.createInstance(keyInfo);
		} else if (caller instanceof ContentsMoreNewsListFragment) {
			next = ContentsMoreNewsListFragment.createInstance(keyInfo);
		} else {
			Timber.w("GenreListFragment unknown caller :: " + caller);
			return;
		}
		GlobalNaviActivity activity = (GlobalNaviActivity) getActivity();
		// Back is pressed first so the genre screen is closed before the new list screen is
		// started.
		activity.onBackPressed();
		activity.startMyFragment(next);
	}

	@Override
	public void GenreListOnResponse(GenreListDataResponseBean response) {
		hideProgressDialog();
		// Both lists are cleared before filling, so they stay aligned if a response is delivered
		// more than once.
		keyInfos.clear();
		adapter.clear();
		// The no-filter entry goes first, matching position 0 in the click listener.
		adapter.add(adapter.getContext().getString(R.string.music_album_genre_default));
		if (response.getData() != null && response.getData().getKey_info() != null) {
			for (GenreListResponseBean.key_info keyInfo : response.getData().getKey_info()) {
				keyInfos.add(keyInfo);
				adapter.add(keyInfo.getKey_nm());
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void GenreListOnException(Exception exception) {
		hideProgressDialog();
		showError(exception);
	}

	@Override
	public void GenreListOnMaintenance(BaseResponseBean response) {
		hideProgressDialog();
		showMaintain(response);
	}
}
