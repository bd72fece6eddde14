/*
 * Shows a two-column grid of music albums, filtered by the chosen genres and loaded page by page
 * from the album-list API. Membership is fetched first, and then getData(true) loads page 0.
 * Scrolling to the last item calls getData(false) for the next page. The fields offset,
 * totalCount, isRequesting and requestSeq coordinate paging, so a response from a superseded
 * request is dropped. The genre picker's result replaces genreList and reloads from the start.
 * Tapping an album opens its detail, or in select mode opens track selection, whose result is
 * passed back to this fragment's own target before the screen closes.
 */
package com.brinoren.sfs.tenant.module.music.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.brinoren.sfs.libapi.bean.renewal.data.music;
import com.brinoren.sfs.libapi.bean.request.renewal.GetMusicAlbumListV2RequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.renewal.GetMusicAlbumListV2ResponseBean;
import com.brinoren.sfs.libapi.task.listener.renewal.GetMusicAlbumListV2TaskListener;
import com.brinoren.sfs.libapi.task.renewal.GetMusicAlbumListV2Task;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.module.inappbilling.fragment.InappbillingInduceFragment;
import com.brinoren.sfs.tenant.module.music.activity.renewal.MusicSelectGenreActivity;
import com.brinoren.sfs.tenant.module.music.adapter.MusicAlbumListRecyclerAdapter;
import com.brinoren.sfs.tenant.module.music.bean.ParcelableMusicGenreDataBean;

import java.util.ArrayList;

/**
 * 音楽アルバム一覧 (音楽トップの1ページ目)
 * ジャンルで絞り込めます。アルバムを選ぶとアルバム詳細へ、選択モード (プレイリスト作成から開いた場合) では曲選択へ進みます。
 */
public class MusicAlbumFragment extends MusicListBaseFragment {

    /**
     * The class-name prefix keeps the key distinct from other keys in the arguments bundle.
     */
    private static final String ARG_PARAM_SELECT_MODE = MusicAlbumFragment.class.getName() + ".select_mode";

    /**
     * Both request codes come back through onActivityResult: the genre code from the picker
     * activity, and the track code through setTargetFragment on the track screen.
     */
    private static final int REQUEST_CODE_SELECT_GENRE = 1000;
    private static final int REQUEST_CODE_SELECT_TRACK = 1001;

    /** 1回に取得する件数 */
    private static final int PAGE_SIZE = 20;

    /**
     * Read from the arguments in onCreate. It decides whether an album tap opens the detail screen
     * or track selection.
     */
    private boolean isSelectMode = false;
    private MusicAlbumListRecyclerAdapter mAdapter;
    private GridLayoutManager layoutManager;
    private TextView genreTextView;

    /**
     * Every request sends these genres as their ids, and the list is also handed to the genre
     * picker. When the list is empty the label shows the default text.
     */
    private ArrayList<ParcelableMusicGenreDataBean> genreList = new ArrayList<ParcelableMusicGenreDataBean>();
    /**
     * Passed to the adapter only when the first page is set, so it must be known before
     * getData(true) runs.
     */
    private boolean isMember = false;
    /**
     * Set before each request and cleared by the callbacks of the current request. It blocks
     * scroll-triggered loads but not resets.
     */
    private boolean isRequesting = false;
    /** 最新のリクエストの番号 (古いリクエストの結果は捨てる) */
    private int requestSeq = 0;
    /** 取得済みの件数と全件数 (-1 は未取得) */
    private int offset = 0;
    /**
     * A value of -1 means no response yet. Once it is known, paging stops as soon as offset
     * reaches it.
     */
    private int totalCount = -1;

    /**
     * @param isSelectMode true: プレイリストに追加する曲を選ぶ (結果は呼び出し元の target fragment へ)
     */
    public static MusicAlbumFragment createInstance(boolean isSelectMode) {
        // The flag is stored in the arguments rather than a field, so it is restored when the
        // framework recreates the fragment.
        MusicAlbumFragment fragment = new MusicAlbumFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_PARAM_SELECT_MODE, isSelectMode);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public MusicAlbumFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Defaults to false when the key is absent.
            isSelectMode = getArguments().getBoolean(ARG_PARAM_SELECT_MODE, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 一度作ったビューは戻るときもそのまま使う
        if (baseRootView != null) {
            // Returning the kept view also keeps the adapter and loaded pages, so no reload
            // happens on return.
            return baseRootView;
        }
        baseRootView = inflater.inflate(R.layout.fragment_module_music_album_list, container, false);

        genreTextView = (TextView) baseRootView.findViewById(R.id.music_album_genre_type_title);
        genreTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker's result arrives in onActivityResult under REQUEST_CODE_SELECT_GENRE.
                startActivityForResult(MusicSelectGenreActivity.createIntent(getActivity(), genreList), REQUEST_CODE_SELECT_GENRE);
            }
        });

        RecyclerView recyclerView = (RecyclerView) baseRootView.findViewById(R.id.recycler_view);
        mAdapter = new MusicAlbumListRecyclerAdapter(globalNaviActivity);
        layoutManager = new GridLayoutManager(getContext(), 2);
        // The adapter decides, per position, how many of the 2 columns an item takes.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return mAdapter.getSpanSize(position);
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The id can be a special value marking the membership section rather than an
                // album.
                onAlbumClick(position, id);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // 最後の行が見えたら次のページ
                if (layoutManager.findLastVisibleItemPosition() >= mAdapter.getItemCount() - 1) {
                    getData(false);
                }
            }
        });

        // The first load waits for membership so that setData receives the right isMember.
        getSubscriptionData(new OnSubscriptionResponseListener() {
            @Override
            public void onResponse(boolean member) {
                isMember = member;
                getData(true);
            }
        });
        return baseRootView;
    }

    private void onAlbumClick(int position, long id) {
        // The membership section leads to the billing screen instead of an album.
        if (id == MusicAlbumListRecyclerAdapter.ON_TAP_MRB_SECTION) {
            globalNaviActivity.startMyFragment(InappbillingInduceFragment.createInstance("default"));
            return;
        }
        music album = mAdapter.getMusicAlbumInfo(position);
        // Positions with no album behind them are ignored.
        if (album == null) {
            return;
        }
        if (isSelectMode) {
            // 曲選択の結果はこの画面で受けて、呼び出し元に渡す
            MusicSelectTrackInAlbumFragment fragment = MusicSelectTrackInAlbumFragment.createInstance(album.getContents_id());
            // Targeting this fragment makes the track result come back here first, so it can be
            // forwarded.
            fragment.setTargetFragment(this, REQUEST_CODE_SELECT_TRACK);
            globalNaviActivity.startMyFragment(fragment);
        } else {
            globalNaviActivity.startMyFragment(MusicAlbumDetailFragment.createInstance(album.getContents_id()));
        }
    }

    /**
     * アルバム一覧を取得する。reset が true なら先頭から取り直す。
     */
    private void getData(final boolean reset) {
        // A reset goes ahead even while another request runs. The older request's result is then
        // dropped by the sequence check.
        if (isRequesting && !reset) {
            return;
        }
        // A reset clears the paging state. Otherwise, once totalCount is known and offset has
        // reached it, nothing more is fetched.
        if (reset) {
            offset = 0;
            totalCount = -1;
        } else if (totalCount >= 0 && offset >= totalCount) {
            // 全件取得済み
            return;
        }
        isRequesting = true;
        // Each callback compares its captured seq with the latest one, so only the newest request
        // updates the screen.
        final int seq = ++requestSeq;

        String[] genreIds = new String[genreList.size()];
        for (int i = 0; i < genreList.size(); i++) {
            genreIds[i] = genreList.get(i).getGenre_id();
        }
        GetMusicAlbumListV2RequestBean requestBean = new GetMusicAlbumListV2RequestBean();
        requestBean.setGenre_id(genreIds);
        // Page numbers start at 0. For example, after two full pages offset is 40, and 40 / 20
        // requests page 2.
        requestBean.setPage_no(offset / PAGE_SIZE);
        requestBean.setPage_size(PAGE_SIZE);

        GetMusicAlbumListV2Task task = new GetMusicAlbumListV2Task();
        task.set_listener(new GetMusicAlbumListV2TaskListener() {
            @Override
            public void GetMusicAlbumListV2OnResponse(GetMusicAlbumListV2ResponseBean bean) {
                // A stale response returns without touching isRequesting or the dialog, because
                // the newer request owns them.
                if (seq != requestSeq) {
                    return;
                }
                isRequesting = false;
                hideProgressDialog();
                // The flag and dialog are cleared first, but views are not updated once the
                // fragment is detached.
                if (!isAdded()) {
                    return;
                }
                if (bean != null && bean.getData() != null && bean.getData().getMusic_album_list_info() != null) {
                    music[] list = bean.getData().getMusic_album_list_info();
                    // offset 0 means a reset, so the list is replaced. Any later page is appended.
                    if (offset == 0) {
                        mAdapter.setData(list, "", isMember);
                    } else {
                        mAdapter.addData(list);
                    }
                    mAdapter.notifyDataSetChanged();
                    // The new offset is taken from the adapter's count, so it matches what is
                    // actually shown.
                    offset = mAdapter.getDataCount();
                    // Without a total, totalCount becomes offset. For example, 20 items with a
                    // null total gives 20 >= 20, so scrolling stops paging.
                    totalCount = bean.getData().getTotal_count() != null ? bean.getData().getTotal_count() : offset;
                }
                // This also runs when the response held no list, so an empty result shows the
                // no-data text.
                baseRootView.findViewById(R.id.music_no_data_textView).setVisibility(mAdapter.getDataCount() == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void GetMusicAlbumListV2OnMaintenance(BaseResponseBean responseBean) {
                if (seq != requestSeq) {
                    return;
                }
                // Maintenance and error responses leave offset unchanged, so the next scroll asks
                // for the same page again.
                isRequesting = false;
                hideProgressDialog();
                showMaintain(responseBean);
            }

            @Override
            public void GetMusicAlbumListV2OnException(Exception exception) {
                if (seq != requestSeq) {
                    return;
                }
                isRequesting = false;
                hideProgressDialog();
                showError(exception);
            }
        });
        task.execute(requestBean);
        // Only resets show the progress dialog. Appended pages load without it, although every
        // callback calls hideProgressDialog.
        if (reset) {
            showProgressDialog(getString(R.string.search_result_server_progress));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or other results leave the screen unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_SELECT_GENRE: {
                Parcelable[] infos = data.getParcelableArrayExtra(MusicSelectGenreActivity.PARAM_MUSIC_GENRE_INFOS);
                // The picker's result replaces the whole selection. A missing extra leaves no
                // genres selected.
                genreList.clear();
                if (infos != null) {
                    for (Parcelable info : infos) {
                        genreList.add((ParcelableMusicGenreDataBean) info);
                    }
                }
                // ジャンルなしは既定の表示、複数は複数選択の表示、1つならその名前
                if (genreList.isEmpty()) {
                    genreTextView.setText(R.string.music_album_genre_default);
                } else if (genreList.size() > 1) {
                    genreTextView.setText(R.string.music_album_genre_multi_selected);
                } else {
                    genreTextView.setText(genreList.get(0).getGenre_nm());
                }
                // Reloads from page 0 so the list matches the new filter.
                getData(true);
                break;
            }
            case REQUEST_CODE_SELECT_TRACK: {
                // 選んだ曲を呼び出し元 (プレイリスト作成) に渡して、この画面も閉じる
                Fragment target = getTargetFragment();
                if (target != null) {
                    // Passes the same result on to the caller, using the caller's own request
                    // code.
                    target.onActivityResult(getTargetRequestCode(), resultCode, data);
                }
                // After forwarding, this screen is left through the activity's back handling.
                globalNaviActivity.onBackPressed();
                break;
            }
        }
    }
}
