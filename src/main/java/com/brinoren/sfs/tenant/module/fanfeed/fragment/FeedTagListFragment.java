/*
 * Shows a paged list of hash tags fetched from the server and reports the user's choice to the
 * hosting activity, which must implement OnTagSelectedListener. The factory arguments pick one of
 * two modes: chosen as a parameter (no flex HTML, isTagAll false, no prefix, an action-bar update
 * button) or opened from the navigation (flex HTML web view, all tags, prefixed names). Each fetch
 * goes through getData, whose callback marks tags found in selectedTagItemSeqList and passes them
 * to addAll and to hashTagInfoList; scrolling to the end calls getDataNext to append the next
 * page. In single-select mode a tap reports one tag at once; otherwise taps toggle entries in
 * parallel name and item-seq lists, capped at postTagMax, which the update button then sends.
 */
package com.brinoren.sfs.tenant.module.fanfeed.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.FCTTagListResponseBean;
import com.brinoren.sfs.libapi.bean.response.FlexHtmlUrlResponseBean;
import com.brinoren.sfs.libapi.core.Property;
import com.brinoren.sfs.libapi.task.listener.FCTTagListTaskListener;
import com.brinoren.sfs.libapi.task.listener.FlexHtmlUrlTaskListener;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.data.FlexHtmlModuleId;
import com.brinoren.sfs.tenant.common.ui.fragment.BaseFragment;
import com.brinoren.sfs.tenant.module.base.activity.ModuleBaseActivity;
import com.brinoren.sfs.tenant.module.base.manager.LanguageManager;
import com.brinoren.sfs.tenant.module.fanfeed.adapter.FeedTagListAdapter;
import com.brinoren.sfs.tenant.module.fanfeed.helper.RequestHelper;
import com.brinoren.sfs.tenant.module.fanfeed.helper.ViewHelper;
import com.brinoren.sfs.tenant.module.fanfeed.mapper.HashTagInfoModelMapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

public class FeedTagListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Bundle keys shared by the two factories and read back in onCreate.
     */
    private static final String ARG_CHOOSE_AS_PARAM = "choose_as_param";
    private static final String ARG_RECV_ITEM_SEQ_ARRAY = "recv_item_seq_array";
    private static final String ARG_RECV_TAG_NM_ARRAY = "recv_tag_nm_array";
    private static final String ARG_CHOOSE_SINGLE = "choose_single";
    /**
     * First page starts at offset 0 and each page asks for 50 tags, so later pages start at 50,
     * 100 and so on.
     */
    private static final int DEFAULT_GET_DATA_START_NO = 0;
    private static final int DEFAULT_GET_DATA_COUNT = 50;

    /**
     * Implemented by the host activity; onAttach throws when it is missing, so callbacks can be
     * made without a type check.
     */
    public interface OnTagSelectedListener {
        /**
         * Single-select result: the tapped tag's name and its item sequence number.
         */
        void onTagSelected(String tagName, Integer itemSeq);
        /**
         * Multi-select result: two lists of equal length where index i of each describes the same
         * tag.
         */
        void onMultiTagSelected(ArrayList<String> tagNames, ArrayList<Integer> itemSeqs);
    }

    public FeedTagListFragment() {
    }

    /**
     * インスタンス作成
     *
     * @param chooseAsParam
     * @return
     */
    public static FeedTagListFragment createNewInstance(boolean chooseAsParam) {
        FeedTagListFragment fragment = new FeedTagListFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_CHOOSE_AS_PARAM, chooseAsParam);
        args.putBoolean(ARG_CHOOSE_SINGLE, true);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * チェック済みタグのタグ名を取得
     *
     * @return
     */
    private String[] getSelectedTagListArray() {
        // 投稿できるタグが1つもない場合
        if (postTagMax < 1) {
            return null;
        }

        // 選択されたタグの抽出
        int index = -1;
        // The array is sized to postTagMax, not to the number of selected tags, so unused slots
        // stay null; for example, with postTagMax 3 and two checked tags "a" and "b" the result is
        // ["a", "b", null].
        String[] arr = new String[postTagMax];
        // Tags are taken in list order, and a tag counts only when its selected flag is exactly 1.
        for (FCTTagListResponseBean.Hash_tag_info hashTagInfoModel : hashTagInfoList) {
            // 選択されている（チェックされている場合）
            if (hashTagInfoModel.getSelected() == 1) {
                index++;
                arr[index] = hashTagInfoModel.getHash_tag_nm();
            }
        }

        return arr;
    }

    /**
     * インスタンス作成
     *
     * @param chooseAsParam
     * @param recvItemSeqArray
     * @param recvTagNmArray
     * @param chooseSingle
     * @return
     */
    public static FeedTagListFragment createNewInstance(boolean chooseAsParam, Integer[] recvItemSeqArray, String[] recvTagNmArray, boolean chooseSingle) {
        FeedTagListFragment fragment = new FeedTagListFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_CHOOSE_AS_PARAM, chooseAsParam);
        args.putIntegerArrayList(ARG_RECV_ITEM_SEQ_ARRAY, new ArrayList<Integer>(Arrays.asList(recvItemSeqArray)));
        args.putStringArrayList(ARG_RECV_TAG_NM_ARRAY, new ArrayList<String>(Arrays.asList(recvTagNmArray)));
        args.putBoolean(ARG_CHOOSE_SINGLE, chooseSingle);
        fragment.setArguments(args);
        return fragment;
    }

    // Adapter
    private FeedTagListAdapter feedTagListAdapter;
    /**
     * Mirrors the adapter's rows in the same order, so a click position indexes both; addAll
     * clears it together with the adapter when a fetch replaces the list.
     */
    private List<FCTTagListResponseBean.Hash_tag_info> hashTagInfoList;
    /**
     * Keyed by list position, holding the name of each tag checked in multi-select mode.
     */
    private HashMap<Integer, String> selectedTagMap;
    /**
     * Selected tag names, kept index-aligned with selectedTagItemSeqList; the update button hands
     * both lists to the activity.
     */
    private ArrayList<String> selectedTagNameList;
    private ArrayList<Integer> selectedTagItemSeqList;

    // ListView
    private ListView feedTagListView;
    private WebView flexHtmlWebView;

    // リクエスト
    private Integer startNo = DEFAULT_GET_DATA_START_NO;
    private Integer count = DEFAULT_GET_DATA_COUNT;

    // その他
    private OnTagSelectedListener onTagSelectedListener = null;
    /**
     * Maximum number of tags that may be selected, taken from each tag-list response; it stays 0
     * until the first response arrives, which blocks every multi-select tap until then.
     */
    private Integer postTagMax = 0;
    private boolean isShowFlexHtml = true;
    private boolean isTagAll = false;
    /**
     * Set while a tag-list request is in flight so that overlapping scroll events start no second
     * request.
     */
    private boolean isRequesting = false;
    /**
     * When non-null, addAll inserts a placeholder row with this name and item sequence -1 at the
     * top of the first page.
     */
    private String choosableNoneString = null;
    private boolean isSingleSelect;

    // タグ接頭辞
    @NonNull
    private String tagPrefix = "";

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof OnTagSelectedListener) {
            this.onTagSelectedListener = (OnTagSelectedListener) activity;
        } else {
            throw new IllegalStateException("Activity must be implemented OnTagSelectedListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // 他Fragmentからの遷移
            if (getArguments().getBoolean(ARG_CHOOSE_AS_PARAM)) {
                this.isShowFlexHtml = false;
                this.isTagAll = false;
                this.tagPrefix = "";
                this.setHasOptionsMenu(true);
            }
            // ナビメニューからの遷移
            else {
                this.isShowFlexHtml = true;
                this.isTagAll = true;
                this.tagPrefix = getString(R.string.fanfeed_tag_prefix);
                this.setHasOptionsMenu(false);
            }
            // Read only inside the arguments check, so without arguments isSingleSelect keeps its
            // default of false.
            isSingleSelect = getArguments().getBoolean(ARG_CHOOSE_SINGLE);
        }
        this.hashTagInfoList = new ArrayList<>();
        this.selectedTagNameList = new ArrayList<>();
        this.selectedTagItemSeqList = new ArrayList<>();
        this.selectedTagMap = new HashMap<>();

        // チェック済みタグ取得
        ArrayList<Integer> recvTagItemSeqArrayList = getArguments().getIntegerArrayList(ARG_RECV_ITEM_SEQ_ARRAY);
        if (recvTagItemSeqArrayList != null) {
            this.selectedTagItemSeqList = recvTagItemSeqArrayList;
        }
        ArrayList<String> recvTagNmArrayList = getArguments().getStringArrayList(ARG_RECV_TAG_NM_ARRAY);
        if (recvTagNmArrayList != null) {
            this.selectedTagNameList = recvTagNmArrayList;
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Timber.d("onCreateView");

        // レイアウトの作成
        View rootView = inflater.inflate(R.layout.fragment_module_fanfeed_feed_tag_list, container, false);

        // フレックスHTML用WebView
        flexHtmlWebView = (WebView) rootView.findViewById(R.id.feed_tag_flex_html_webview);
        flexHtmlWebView.getSettings().setUserAgentString(Property.getUserAgent());
        flexHtmlWebView.getSettings().setJavaScriptEnabled(true);

        // タグリスト用ListView
        feedTagListView = (ListView) rootView.findViewById(R.id.feed_tag_list);
        feedTagListView.setOnItemClickListener(this);
        // Infinite scrolling: each scroll event passes the remembered value to ViewHelper and
        // keeps the value it returns for the next event, starting at -1; the end callback fetches
        // the next page.
        feedTagListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int preLast = -1;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                preLast = ViewHelper.callbackScrollEndIfNeeded(
                        preLast, view, firstVisibleItem, visibleItemCount, totalItemCount, new ViewHelper.OnScrollEndListener() {
                            @Override
                            public void onScrollEnd() {
                                getDataNext();
                            }
                        });
            }
        });

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Timber.d("onViewCreated");
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Flex HTML is requested only in navigation mode; in parameter mode the web view is left
        // as the layout defines it.
        if (isShowFlexHtml) {
            loadFlexHtml();
        }
        // Each new activity starts paging again from offset 0 with clear set, so the first
        // response replaces any earlier rows.
        startNo = DEFAULT_GET_DATA_START_NO;
        getData(startNo, count, true);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The adapter survives while the view is recreated, so it is attached to the new ListView
        // here, and it is refetched from the current offset when it holds no rows.
        if (feedTagListAdapter != null) {
            if (feedTagListAdapter.getCountInner() == 0) {
                getData(startNo, count, true);
            }
            feedTagListView.setAdapter(feedTagListAdapter);
            feedTagListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs only in parameter mode, because only that mode calls setHasOptionsMenu(true).
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // オプションメニューを非表示にする
        int menuCount = menu.size();
        // Hides every item already in the menu so that only the update button below stays visible.
        if (menuCount > 0) {
            MenuItem items[] = new MenuItem[menuCount];
            for (int i = 0; i < menuCount; i++) {
                items[i] = menu.getItem(i);
                items[i].setVisible(false);
            }
        }
        MenuItem updMenuItem = menu.add(Menu.NONE, R.id.fanfeed_menu_btn_activity, 0, "");
        updMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        updMenuItem.setActionView(R.layout.view_module_fanfeed_menu_button_update);
        updMenuItem.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the current selection lists as they are, including an empty pair when
                // nothing is checked.
                onTagSelectedListener.onMultiTagSelected(selectedTagNameList, selectedTagItemSeqList);
            }
        });
    }

    /**
     * フレックスHTMLのロード
     */
    private void loadFlexHtml() {
        // Asks for the flex HTML URL of the top page and shows or hides the web view depending on
        // the result.
        RequestHelper.loadFlexHtmlUrl(FlexHtmlModuleId.FCT_TOP, new FlexHtmlUrlTaskListener() {
            @Override
            public void flexHtmlUrlOnResponse(FlexHtmlUrlResponseBean response) {
                Timber.d("flexHtmlUrlOnResponse");
                // データ表示
                if (response.getData() != null) {
                    String url = response.getData().getUrl();
                    if ((url == null) || url.trim().isEmpty()) {
                        flexHtmlWebView.setVisibility(View.GONE);
                    } else {
                        // フレックスHTML用WebViewの表示とURL設定
                        flexHtmlWebView.setVisibility(View.VISIBLE);
                        flexHtmlWebView.getSettings().setUserAgentString(Property.getUserAgent());
                        // The language code is added to the URL through LanguageManager before
                        // loading, and the user agent set in onCreateView is applied again.
                        url = LanguageManager.appendLangCode(getActivity(), url);
                        flexHtmlWebView.loadUrl(url);
                    }
                }
            }

            @Override
            public void flexHtmlUrlOnException(Exception e) {
                Timber.e(e, "flexHtmlUrlOnException");
                flexHtmlWebView.setVisibility(View.GONE);
            }

            @Override
            public void flexHtmlUrlOnMantenance(BaseResponseBean response) {
                Timber.d("flexHtmlUrlOnMantenance");
                flexHtmlWebView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Timber.d("onItemClick: pos=%d", position);

        if (onTagSelectedListener == null) {
            return;
        }

        FCTTagListResponseBean.Hash_tag_info hashTagInfoModel = (FCTTagListResponseBean.Hash_tag_info) adapterView.getItemAtPosition(position);
        String hashTagNm = hashTagInfoModel.getHash_tag_nm();
        Integer itemSeq = hashTagInfoModel.getItem_seq();
        // In single-select mode the tap is reported at once and no check mark or selection list
        // changes.
        if (isSingleSelect) {
            onTagSelectedListener.onTagSelected(hashTagNm, itemSeq);
        } else {
            // チェックマークの表示とマップ管理
            RelativeLayout viewGroup = (RelativeLayout) view;
            ImageView selectImage = (ImageView) viewGroup.findViewById(R.id.movie_top_menu_item_next);
            if (selectImage.isSelected()) {
                selectImage.setSelected(false);
                selectImage.setVisibility(View.GONE);
                selectedTagMap.remove(position);
                hashTagInfoList.get(position).setSelected(0);

                // 選択済みタグリストから対象タグを削除
                int cnt = -1;
                // Finds the first entry with the same name and removes the name and item-seq
                // entries at the same index; the loop stops right after removal so the changed
                // list is not iterated further.
                for (String tagName : selectedTagNameList) {
                    cnt++;
                    if (!tagName.equals(hashTagNm)) {
                        continue;
                    }
                    selectedTagNameList.remove(cnt);
                    selectedTagItemSeqList.remove(cnt);
                    break;
                }
            } else {
                // 既に投稿できるタグ数分のタグが選択されている場合
                if ((selectedTagItemSeqList.size() + 1) > postTagMax) {
                    // タグ数Overしているアラートを表示
                    Toast.makeText(getActivity().getApplicationContext(), R.string.selected_tag_over_post_tag_max, Toast.LENGTH_SHORT).show();
                    return;
                }

                // 選択されたタグ名を選択済みタグリストに追加
                selectImage.setSelected(true);
                selectImage.setVisibility(View.VISIBLE);
                selectedTagMap.put(position, hashTagNm);
                selectedTagNameList.add(hashTagNm);
                selectedTagItemSeqList.add(itemSeq);
                hashTagInfoList.get(position).setSelected(1);
            }
        }
    }

    /**
     * 取得タグ群を表示データに追加
     *
     * @param tags
     */
    private void addAll(@NonNull List<FCTTagListResponseBean.Hash_tag_info> tags, boolean isClear) {
        Timber.d("addAll: tags=%d", tags.size());

        // In single-select mode every selected flag is cleared to null, replacing the 0 or 1 set
        // in getData.
        if (isSingleSelect) {
            for(FCTTagListResponseBean.Hash_tag_info hash_tag_info : tags) {
                hash_tag_info.setSelected(null);
            }
        }

        // Adapaterがない場合（初回表示時）
        if (feedTagListAdapter == null) {
            // データをセットしたアダプターの作成
            if (feedTagListAdapter == null) {
                if(choosableNoneString != null){
                    FCTTagListResponseBean.Hash_tag_info info = new FCTTagListResponseBean.Hash_tag_info();
                    info.setHash_tag_nm(choosableNoneString);
                    info.setSelected(0);
                    info.setItem_seq(-1);
                    tags.add(0, info);
                }
                feedTagListAdapter = new FeedTagListAdapter(getActivity(), 0, tags, tagPrefix);
                feedTagListView.setAdapter(feedTagListAdapter);
            }

        } else {
            // Later pages are appended; a clearing fetch, such as from onActivityCreated, first
            // empties both the adapter and hashTagInfoList.
            if (isClear) {
                feedTagListAdapter.clear();
                hashTagInfoList.clear();
            }
            // タグリスト追加
            feedTagListAdapter.addAll(tags);
        }

        // 変更を通知する
        feedTagListAdapter.notifyDataSetChanged();
    }

    /**
     * 次のデータを取得
     */
    private void getDataNext() {
        // With count null, the default 50 is used; with startNo null, the next offset is one page,
        // otherwise the offset grows by count, so 0 becomes 50.
        if (this.count == null) {
            this.count = DEFAULT_GET_DATA_COUNT;
        }
        if (this.startNo == null) {
            this.startNo = this.count;
        } else {
            this.startNo += this.count;
        }

        Timber.d("getDataNext: startNo=%d, count=%d", this.startNo, this.count);
        getData(this.startNo, this.count, false);
    }

    /**
     * データ取得
     *
     * @param startNo
     * @param count
     */
    private void getData(Integer startNo, Integer count, final boolean isClear) {
        Timber.d("getData: startNo=%d, count=%d, isTagAll=%s, addBeforeClear=%s, isRequesting=%s", startNo, count, isTagAll, isClear, isRequesting);
        // リクエスト中の場合は未処理
        if (isRequesting) {
            return;
        }

        // リクエストフラグON
        isRequesting = true;

        RequestHelper.requestFCTTagList(startNo, count, isTagAll, new FCTTagListTaskListener() {
            @Override
            public void FCTTagListOnResponse(FCTTagListResponseBean response) {
                Timber.d("FCTTagListOnResponse");

                // リクエストフラグOFF
                isRequesting = false;

                // コンテキストが存在しない場合は処理しない
                if (getActivity() == null) {
                    return;
                }

                // データ表示
                if (response.getData() != null && response.getData().getHash_tag_info() != null) {
                    // 変換して格納
                    List<FCTTagListResponseBean.Hash_tag_info> tags = HashTagInfoModelMapper.transformHashTagInfoList(response.getData().getHash_tag_info());
                    // postTagMax is replaced by the value from every response, not only the first
                    // one.
                    postTagMax = response.getData().getPost_tag_max();
                    // 選択フラグの設定
                    for (FCTTagListResponseBean.Hash_tag_info hashTagInfoModel : tags) {
                        hashTagInfoModel.setSelected(0);
                        if (FeedTagListFragment.this.selectedTagItemSeqList.contains(hashTagInfoModel.getItem_seq())) {
                            hashTagInfoModel.setSelected(1);
                        }
                    }
                    // Adapterに設定
                    addAll(tags, isClear);
                    // 変換データ保持用Listに保持
                    hashTagInfoList.addAll(tags);
                }
            }

            @Override
            public void FCTTagListOnException(Exception exception) {
                // The cast and the call on getActivity() sit inside try, so a detached fragment or
                // a host of another type only prints a stack trace.
                try {
                    Timber.e(exception, "FCTTagListOnException");

                    // リクエストフラグOFF
                    isRequesting = false;

                    ((ModuleBaseActivity) getActivity()).showError(exception);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void FCTTagListOnMentenance(BaseResponseBean response) {
                // A maintenance response clears the request flag and asks the host activity to
                // show its maintenance screen with that response.
                try {
                    Timber.d("FCTTagListOnMentenance");

                    // リクエストフラグOFF
                    isRequesting = false;

                    ((ModuleBaseActivity) getActivity()).showMaintain(response);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
