/*
 * Shows a paged, optionally genre-filtered list of live events and opens a detail screen or a
 * billing prompt when a row is tapped. On first view it asks for the user's subscription status,
 * optionally fetches a subscription image, and only then requests the first page through getData.
 * getData, the list response callbacks and the scroll listener share offset, totalDataCount,
 * previousTotalDataCount, loadingFlag and isRequesting to fetch further pages as the user nears
 * the end of the list. The genre filter in genreList is compared with bkGenreList, the filter used
 * for the previous request, so that a changed filter restarts paging from zero. A cast consumer is
 * registered in onResume and removed in onPause, and its callbacks refresh the options menu.
 */
package com.brinoren.sfs.tenant.module.live.fragment.renewal;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.brinoren.chromecast_sender_sdk_android.ChromeCastManager;
import com.brinoren.chromecast_sender_sdk_android.cast.callbacks.VideoCastConsumer;
import com.brinoren.chromecast_sender_sdk_android.cast.callbacks.VideoCastConsumerImpl;
import com.brinoren.chromecast_sender_sdk_android.cast.exceptions.NoConnectionException;
import com.brinoren.chromecast_sender_sdk_android.cast.exceptions.TransientNetworkDisconnectionException;
import com.brinoren.sfs.libapi.bean.renewal.data.live;
import com.brinoren.sfs.libapi.bean.request.LiveListRequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.GenreListResponseBean;
import com.brinoren.sfs.libapi.bean.response.LiveListResponseBean;
import com.brinoren.sfs.libapi.bean.response.SubscriptionStatusInAppResponseBean;
import com.brinoren.sfs.libapi.task.LiveListTask;
import com.brinoren.sfs.libapi.task.listener.LiveListTaskListener;
import com.brinoren.sfs.libapi.task.listener.SubscriptionStatusInAppTaskListener;
import com.brinoren.sfs.libcommon.util.BLog;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.activity.renewal.GlobalNaviActivity;
import com.brinoren.sfs.tenant.common.tracker.TrackingManager;
import com.brinoren.sfs.tenant.common.ui.fragment.renewal.BaseV4Fragment;
import com.brinoren.sfs.tenant.module.SfsModuleManager;
import com.brinoren.sfs.tenant.module.SfsModuleSignature;
import com.brinoren.sfs.tenant.module.base.view.ProgressBarForActivity;
import com.brinoren.sfs.tenant.module.genrelist.fragment.GenreListFragment;
import com.brinoren.sfs.tenant.module.inappbilling.fragment.InappbillingInduceFragment;
import com.brinoren.sfs.tenant.module.inappbilling.helper.RequestHelper;
import com.brinoren.sfs.tenant.module.live.activity.LiveTopActivity;
import com.brinoren.sfs.tenant.module.live.adapter.LiveTopListRecyclerAdapter;
import com.brinoren.sfs.tenant.module.renewal.common.GetSubscriptionImageData;
import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.common.images.WebImage;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class LiveTopCompatFragment extends BaseV4Fragment implements LiveListTaskListener {

    /** 無料 */
    public static final int LIVE_TYPE_FREE = 0;
    /**  非課金 */
    public static final int LIVE_TYPE_NON_BILLING = 1;
    /**  課金必要 */
    public static final int LIVE_TYPE_REQ_BILLING = 2;
    /**  最大タイプ */
    public static final int LIVE_TYPE_MAX = 2;

    public static String FRAGMENT_TAG = "LiveTopCompatFragment";

    /**
     * Inflated once and kept for the fragment's lifetime, so onCreateView can return the same view
     * when the fragment is shown again.
     */
    private View rootView;
    private LiveTopActivity me;
    /**
     * Server date of the last list response, formatted with sdf as "yyyy/MM/dd HH:mm".
     */
    private String serverTime;

    /**
     * Page size read from resources in onCreateView and sent as the request count.
     */
    private int dispNum;

    /**
     * Start index of the next request; after each non-empty response it becomes the adapter's item
     * count, and it is reset to 0 when the genre filter changes.
     */
    private int offset;

    public final int ACTIVE_GLOBAL_NAVI_BUTTON_ID = R.id.contents_button_layout;

    // ChromeCast周り
    private ChromeCastManager mCastManager;
    private VideoCastConsumer mCastConsumer;

    /**
     * Guards getData so that only one list request is in flight; cleared by each of the three
     * LiveListTaskListener callbacks.
     */
    private boolean isRequesting = false;

    /** 1:有料会員 */
    public static final int MEMBER_TYPE_PAID = 1;
    /** 0:無料会員 */
    public static final int MEMBER_TYPE_FREE = 0;

    /** ログインユーザーの契約状態 */
    private int membership;

    private SimpleDateFormat sdf;

    private LiveListResponseBean responseBean;


    private LiveTopListRecyclerAdapter mAdapter;

    private ProgressBarForActivity progress;

    private GlobalNaviActivity globalNaviActivity;

    private GridLayoutManager mGridLayoutManager = null;

    private Menu optionMenu = null;
    // 次データ取得フラグ
    private boolean loadingFlag = true;
    // 前回データ総数
    private int previousTotalDataCount = 0;
    // データ総数
    private int totalDataCount;

    /**
     * Member level from the subscription status response; 0 makes the subscription image load
     * before the list, and the value is passed to the adapter with each list response.
     */
    private int userMemberLevel;
    /**
     * Copy of genreList taken by every getData call, so the next call can tell whether the filter
     * changed.
     */
    private Map<Integer,String> bkGenreList = null;

    /**
     * インスタンス生成 : GenreListFragment から呼び出す用
     * @param keyInfo キー情報
     * @return LiveTopCompatFragment
     */
    public static LiveTopCompatFragment createInstance(final GenreListResponseBean.key_info keyInfo){
        // Builds a fragment pre-filtered to a single genre, taken from the key id and name of
        // keyInfo; with a null keyInfo, no filter is set.
        final LiveTopCompatFragment fragment = new LiveTopCompatFragment();
        if( null != keyInfo ){
            fragment.genreList = new HashMap<Integer, String>(){
                {
                    put(keyInfo.getKey_id(),keyInfo.getKey_nm());
                }
            };
        }
        return fragment;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cast to GlobalNaviActivity, so this fragment can only be hosted by that activity; the
        // reference is used for dialogs, analytics and fragment navigation.
        globalNaviActivity = (GlobalNaviActivity) getActivity();
        TrackingManager.sharedInstance().track("ライブ一覧", "ライブ一覧");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        try{
            super.onCreateView(inflater, container, savedInstanceState);

            dispDefaultActionBar(getString(R.string.live_title));
            setHasOptionsMenu(true);

            Timber.d("onCreateView rootView :: " + rootView);
            // When the fragment comes back from the back stack, the existing view is reused and
            // only a refetch is considered; a cleared isRefineCancelFlag means the filter should
            // be applied to a new request, and setting it right after prevents repeated fetches.
            if(null != rootView) {
                if( ! isRefineCancelFlag ){
                    // 絞り込み解除
                    getData(true);
                    isRefineCancelFlag = true;
                }
                return rootView;
            }

            // xmlから inflate
            rootView = inflater.inflate(R.layout.fragment_module_live_top , container, false);

            // initObjects and initAdapter need rootView, so they must run after the inflate above.
            initObjects();
            initAdapter();

            final SfsModuleManager manager = SfsModuleManager.getInstance();
            // Any exception raised here, or elsewhere in this block, is logged by the catch below,
            // and rootView is still returned.
            manager.isLoadedWithException(SfsModuleSignature.Live);

            mCastManager = ChromeCastManager.getInstance();

            // ChromeCast受信に関するCallback
            mCastConsumer = new VideoCastConsumerImpl() {

                @Override
                public void onFailed(final int resourceId, final int statusCode) {
                    // Failure details are only looked up as strings and not shown.
                    LiveTopCompatFragment.this.getResources().getString(R.string.video_cast_consumer_impl_failed_reason);
                    if (resourceId > 0) {
                        LiveTopCompatFragment.this.getString(resourceId);
                    }
                }

                @Override
                public void onApplicationConnected(final ApplicationMetadata appMetadata, final String sessionId, final boolean wasLaunched) {
                    // Each connection state change re-requests the options menu, so
                    // onCreateOptionsMenu rebuilds the cast button for the new state.
                    LiveTopCompatFragment.this.setHasOptionsMenu(true);
                }

                @Override
                public void onDisconnected() {
                    LiveTopCompatFragment.this.setHasOptionsMenu(true);
                }

                @Override
                public void onConnectionSuspended(final int cause) {
                    LiveTopCompatFragment.this.setHasOptionsMenu(true);
                }

                @Override
                public void onConnectivityRecovered() {
                    LiveTopCompatFragment.this.setHasOptionsMenu(true);
                }

                @Override
                public void onCastAvailabilityChanged(final boolean castPresent) {
                    LiveTopCompatFragment.this.setHasOptionsMenu(true);
                    // When a cast device appears on API 11 or higher, the host activity is asked
                    // to show its overlay.
                    if (castPresent && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        LiveTopCompatFragment.this.globalNaviActivity.showOverlay(LiveTopCompatFragment.this.globalNaviActivity);
                    }

                }
            };
            // Default-locale formatter used for serverTime in liveListOnResponse.
            sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
            dispNum = getResources().getInteger(R.integer.live_top_list_num);

            // Paging starts from zero; the first list request is not sent here but from the
            // callbacks of getUserMemberLevel.
            offset = 0;
            userMemberLevel = 0;
            subscriptionImagePath = "";
            // Starts the status request and shows the progress dialog; every path then reaches
            // getData, whose response handlers hide that dialog.
            getUserMemberLevel();

            // アナリティクス送信
            globalNaviActivity.sendAnalytics("ライブ");

        }catch(Exception e){
            e.printStackTrace();
            BLog.e(this.getClass().getName(), e, new Object[0]);
        }

        return rootView;
    }

    /**
     * 情報取得.
     */
    private void getData(boolean isCheckDislog){

        // 通信中の場合は何もしない
        if (isRequesting) {
            return;
        }
        // Set before any early return below; the "all data loaded" path clears it again.
        isRequesting = true;

        LiveListRequestBean reqData = new LiveListRequestBean();
        reqData.setStart_no(offset);
        reqData.setCount(dispNum);

        Integer[] arr;
        // A null genreList means no filter: no key ids are sent and the title shows the default
        // text.
        if(null != genreList){
            //キーワード検索の場合 絞り込みタイトルはキーワード
            arr = new Integer[genreList.size()];
            Timber.d("arr :: " + arr);
            // toArray fills arr, which is already sized to the map, so id_arr holds the filter's
            // key ids in the map's iteration order.
            Integer[] id_arr = genreList.keySet().toArray(arr);
            reqData.setKey_ids(id_arr);
            // A new filter restarts paging: the start index, offset and both counters go back to
            // 0, so the "all data loaded" check below does not stop the request.
            if( checkRefineCheck() ){
                // 前回のデータ取得条件と異なる場合
                reqData.setStart_no(0);
                offset = 0;
                totalDataCount = 0;
                previousTotalDataCount = 0;
            }
            TextView refine_search_type_title = (TextView)rootView.findViewById(R.id.refine_search_type_title);
            List<Map.Entry<Integer,String>> listGenre = new ArrayList<Map.Entry<Integer,String>>(genreList.entrySet());
            // Title rule: one genre shows its name, several show the multi-select text, and an
            // empty map shows the default text.
            if( listGenre.size() == 1){
                refine_search_type_title.setText(listGenre.get(0).getValue());
            }else if(listGenre.size() > 1){
                refine_search_type_title.setText(getString(R.string.contents_genre_multi_selected));
            }else{
                refine_search_type_title.setText(getString(R.string.narrow_items_search_results));
            }
            StringBuilder track_genre = new StringBuilder();
            ArrayList<String> track_data = new ArrayList<>();
            // id_arr and listGenre both come from the same map's key and entry iteration, so index
            // i pairs an id with its name; for ids 3 and 7, this yields "/3/name/7/name" and a
            // list of four values.
            for(int i=0; i<id_arr.length; i++){
                track_genre.append(String.format("/%d/%s",id_arr[i],listGenre.get(i).getValue()));
                track_data.add(String.valueOf(id_arr[i]));
                track_data.add(listGenre.get(i).getValue());
            }
            // アナリティクス
            TrackingManager.sharedInstance().track(String.format("ライブ絞り込み%s",track_genre.toString()), "ライブ絞り込み",track_data);
        }else{
            TextView refine_search_type_title = (TextView)rootView.findViewById(R.id.refine_search_type_title);
            refine_search_type_title.setText(getString(R.string.narrow_items_search_results));
        }

        // Saved before the completion check, so a stopped request still records the filter it was
        // made for.
        bkGenreList = genreList;

        // Stops once every item has been loaded: with a total of 45 and offset at 45, no request
        // is sent; a total of 0 means no response has been seen yet, so the request goes ahead.
        if(totalDataCount <= offset && totalDataCount > 0 ){
            Timber.d("全てのデータを取得済");
            isRequesting = false;
            return;
        }
        // The task reports back to this fragment through liveListOnResponse, liveListOnException
        // or liveListOnMentenance.
        LiveListTask task = new LiveListTask();
        task.setListener(this);
        task.execute(reqData);

        if( isCheckDislog ){
            // 検索中ダイアログ表示
            globalNaviActivity.showProgressDialog(getString(R.string.search_result_server_progress));
        }
    }

    /**
     * Returns true when the filter differs from the previous request's: no previous filter, a
     * different size, or a previous key that is now missing; equal sizes with all keys present
     * count as unchanged.
     */
    private boolean checkRefineCheck() {
        if( bkGenreList == null ){
            return true;
        }
        if(bkGenreList.size() != genreList.size() ){
            return true;
        }else{
            for(Integer key : bkGenreList.keySet()){
                if(!genreList.containsKey(key)){
                    return true;
                }
            }
        }
        // 前回のデータ取得条件と同じ場合
        return false;
    }

    private void initObjects() {
        // Tapping the filter bar opens the genre picker with this fragment as its caller and
        // filter category 5.
        rootView.findViewById(R.id.refine_search_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 絞り込み中
                isRefineCancelFlag = true;
                final GenreListFragment fragment = GenreListFragment.createInstance(LiveTopCompatFragment.this);
                fragment.setFilterCategory(5);
                ((GlobalNaviActivity) getActivity()).startMyFragment(fragment);
            }
        });
        // Set during first setup, so the later reuse path in onCreateView does not refetch unless
        // the flag has been cleared.
        isRefineCancelFlag = true;
    }

    private void initAdapter() {
        // Builds the list only once per fragment instance, because mAdapter is kept across view
        // reuse.
        if (null != mAdapter) {
            return;
        }
        RecyclerView mRecyclerView = (RecyclerView) rootView.findViewById(R.id.live_top_recyclerview);
        // Grid with one column, which gives a vertical list whose item positions are read by the
        // scroll listener.
        mGridLayoutManager = new GridLayoutManager(getContext(), 1);
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        mRecyclerView.addOnScrollListener(onScrollListener);
        LiveTopListRecyclerAdapter adapter = new LiveTopListRecyclerAdapter(getContext());
        mRecyclerView.setAdapter(adapter);

        DividerItemDecoration v = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        final Drawable divider = ContextCompat.getDrawable(getContext(), R.drawable.webcontents_divider);
        v.setDrawable(divider);
        mRecyclerView.addItemDecoration(v);

        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                // 1:課金誘導部分, 2:データ部分
                if (id == LiveTopListRecyclerAdapter.ON_TAP_MRB_SECTION){
                    Timber.d("click ON_TAP_MRB_SECTION start :: " );
                    final InappbillingInduceFragment fragment = InappbillingInduceFragment.createInstance("default");
                    ((GlobalNaviActivity) getActivity()).startMyFragment(fragment);
                } else if (id == LiveTopListRecyclerAdapter.ON_TAP_DATA_SECTION){
                    Timber.d("click ON_TAP_DATA_SECTION start position :: " + position );
                    transitionLiveDetail(position);
                }
            }
        });

        mAdapter = adapter;
    }

    /**
     * Opens the detail screen for the row at position if its viewing type is valid; a viewing type
     * of -1 is treated as LIVE_TYPE_FREE, and anything outside 0..LIVE_TYPE_MAX is ignored.
     */
    private void transitionLiveDetail(int position) {
        live data = mAdapter.getLiveInfo(position);
        Boolean isDebugRunMode = false;
        if(isDebugRunMode==true){
            debugSendLiveStrem();
            return;
        }

        if (null == data){
            return;
        }

        if (null != data) {
            int mViewingType = 0;
            if (data.getViewing_type() != -1)
                mViewingType = data.getViewing_type();

            // 動画タイプが不正な場合
            if (mViewingType < 0 || mViewingType > LiveTopCompatFragment.LIVE_TYPE_MAX)
                return;

            // The detail screen receives only the content id and thumbnail URL, and loads the rest
            // itself.
            final LiveDetailCompatFragment fragment = LiveDetailCompatFragment.createInstance(data.getContents_id(),data.getThumbnail_url());
            globalNaviActivity.startMyFragment(fragment);
        }
    }

    private void debugSendLiveStrem() {

        final MediaMetadata mediaMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);

        // Put some sample metadata for the user.
        mediaMetadata.putString(MediaMetadata.KEY_TITLE, "ライブ再生テスト");
        mediaMetadata.putString(MediaMetadata.KEY_SUBTITLE, "ライブ再生テストサブタイトル");

        mediaMetadata.addImage(new WebImage(Uri.parse("https://www.google.com/images/srpr/logo5w.png")));

        // CustomerDataの設定
        JSONObject customData = new JSONObject();
        try {
            customData.put("data_type","BGNLIVE");

        }catch ( JSONException e) {
            Log.e("Json error", "error" + e);
        }


        final MediaInfo mediaInfo = new MediaInfo.Builder("http://live-stream.example/i/live_hls/master.m3u8")
                .setContentType("video/m3u8")
                .setStreamDuration(-1L)
                .setStreamType(MediaInfo.STREAM_TYPE_LIVE)
                .setMetadata(mediaMetadata)
                .setCustomData(customData)
                .build();
        try {
            ChromeCastManager.getInstance().loadMedia(mediaInfo, true, 0);

        } catch (TransientNetworkDisconnectionException e) {
            Timber.d("!!!! TransientNetworkDisconnectionException ChromeCastPalyerFragment#prepareRemoteMediaPlayer()");
            e.printStackTrace();

        } catch (NoConnectionException e) {
            Timber.d("!!!! NoConnectionException ChromeCastPalyerFragment#prepareRemoteMediaPlayer()");
            e.printStackTrace();
        }
    }

    @Override
    public void liveListOnResponse(LiveListResponseBean body) {

        try{

            Date d = body.getServerDate();
            serverTime = sdf.format(d);
            if(null != mAdapter && null != body && null != body.getData() && null != body.getData().getLive_info() ){
                live[] lives_info = body.getData().getLive_info();
                // The server's total count drives the "all data loaded" check in getData.
                totalDataCount = body.getData().getTotal_count();
                Timber.d("liveListOnResponse totalDataCount :: " + totalDataCount);
                mAdapter.setUserMemberLebel(userMemberLevel);
                if( lives_info.length>0){
                    rootView.findViewById(R.id.live_top_recyclerview).setVisibility(RecyclerView.VISIBLE);
                    rootView.findViewById(R.id.live_top_textview_no_data).setVisibility(TextView.GONE);
                    if( offset == 0 ){
                        mAdapter.setData(lives_info,subscriptionImagePath);
                    }else{
                        mAdapter.addData(lives_info);
                    }
                    offset = mAdapter.getDataCount();
                    mAdapter.notifyDataSetChanged();
                }
                // The empty-state text appears only when nothing is loaded at all; an empty later
                // page leaves the existing rows visible.
                if(offset == 0 && lives_info.length == 0){
                    // データなし
                    showNoDataText();
                }
                mAdapter.notifyDataSetChanged();
            }

        }catch(Exception e){
            e.printStackTrace();
        }finally {
            // Runs on success and on failure, so a thrown exception cannot leave further requests
            // blocked or the dialog showing.
            isRequesting = false;
            globalNaviActivity.hideProgressDialog();
        }
    }

    @Override
    public void liveListOnException(Exception body) {
        body.printStackTrace();
        isRequesting = false;
        globalNaviActivity.hideProgressDialog();
        showError(body);
    }

    @Override
    public void liveListOnMentenance(BaseResponseBean body) {
        isRequesting = false;
        globalNaviActivity.hideProgressDialog();
        showMaintain(body);
    }


    /**
     * Asks for the subscription status and stores it in membership, with 0 when the response
     * carries no value, for use by createQueryParamWithToken.
     */
    private void getMembership() {
        RequestHelper.checkSubscriptionStatusInAppRequestBean(globalNaviActivity, new SubscriptionStatusInAppTaskListener() {


            @Override
            public void subscriptionStatusInAppOnResponse(final SubscriptionStatusInAppResponseBean body) {
                try {
                    Timber.d("subscriptionStatusInAppOnResponse: %s", body.getData() != null && body.getData().getMbtc() != null);

                    if (body.getData() != null && body.getData().getMbtc() != null) {
                        membership = body.getData().getMbtc();
                        Timber.d("subscriptionStatusInAppOnResponse: %s", body.getData().getMbtc());
                    } else {
                        // NOTE: ログインしているが契約情報がない場合もあり得る
                        membership = 0;
                    }
                } catch (Exception e) {
                    showError(e);
                }
            }

            @Override
            public void subscriptionStatusInAppOnException(Exception body) {
                Timber.e(body, "subscriptionStatusInAppOnException");
                me.showError(body);
            }

            @Override
            public void subscriptionStatusInAppOnMentenance(BaseResponseBean body) {
                Timber.d("subscriptionStatusInAppOnMentenance");
                me.showMaintain(body);
            }
        },null);
    }

    /**
     * Builds "?usertype=U&token=E,H", where U is 0 or 1, E is the epoch time and H is the hex
     * SHA-1 of "U/E/" plus a fixed suffix; if SHA-1 is unavailable, an empty string is returned.
     */
    private String createQueryParamWithToken() {
        String query = "";
        try {
            // NOTE: 押下タイミングにより契約情報がまだない場合も存在する(指定の形式に従ってチェック)
            long usertype = membership == MEMBER_TYPE_FREE ? MEMBER_TYPE_FREE : MEMBER_TYPE_PAID; // "0 or 1" この形式で指定とのこと
            // 現在時刻に9時間プラス5分を加えたエポックタイム
            long epoch = (System.currentTimeMillis() / 1000) + (9 * 60 * 60) + 300;
            String workToken = String.format("%d/%d/YOUR_TOKEN_SALT", usertype, epoch);

            MessageDigest messageDigest;
            messageDigest = MessageDigest.getInstance("SHA-1");
            byte[] resultBytes = messageDigest.digest(workToken.getBytes());

            final String encryptedToken = toEncryptedString(resultBytes);
            // 最終的な形式は エポックタイム + , + 暗号化したtoken
            String format = String.format("%d,%s", epoch, encryptedToken);
            query = String.format("?usertype=%d&token=%s", usertype, format);

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return query;
    }

    /**
     * Lower-case hex, two characters per byte, so a 20-byte SHA-1 digest gives 40 characters; a
     * negative byte such as -1 formats as "ff".
     */
    private String toEncryptedString(byte[] resultBytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : resultBytes) {
            builder.append(String.format("%02x", b));
        }
        return builder.toString();
    }


    /**
     * ユーザ種別取得
     */
    private void getUserMemberLevel(){

        // ユーザ種別取得
        RequestHelper.checkSubscriptionStatusInAppRequestBean(
                globalNaviActivity.getApplicationContext()
                , new SubscriptionStatusInAppTaskListener() {
                    @Override
                    public void subscriptionStatusInAppOnResponse(SubscriptionStatusInAppResponseBean body) {
                        try{
                            // The response can arrive after the fragment is detached, so it is
                            // dropped to avoid using resources or views that are no longer
                            // attached.
                            if (!isAdded()) {
                                Timber.d(" ---------------- subscriptionStatusInAppOnResponse() : isAdded() false ... ");
                                return;
                            }
                            Timber.d("subscriptionStatusInAppOnResponse: %s", body.getData() != null && body.getData().getMbtc() != null);

                            int user_member_level = 0;
                            // A missing status counts as level 0.
                            if (body.getData() != null && body.getData().getMbtc() != null) {
                                user_member_level = body.getData().getMbtc();
                                Timber.d("subscriptionStatusInAppOnResponse: %s", body.getData().getMbtc());
                            }

                            // ユーザ種別に変更があった
                            if (userMemberLevel != user_member_level) {
                                userMemberLevel = user_member_level;
                            }

                            // 取得したユーザ種別をセット
                            if (userMemberLevel == 0) {
                                // 画像を取得、取得成功後に情報を取得する
                                getSubScriptionImageData();
                            }else{
                                // すぐ情報を取得
                                getData(false);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void subscriptionStatusInAppOnException(Exception body) {
                        Timber.e(body, "subscriptionStatusInAppOnException");
                        // Even when the status request fails, the list is still loaded, using the
                        // previous level (0 on first load).
                        getData(false);
                        showError(body);
                    }

                    @Override
                    public void subscriptionStatusInAppOnMentenance(BaseResponseBean body) {
                        Timber.d("subscriptionStatusInAppOnMentenance");
                        getData(false);
                        showMaintain(body);
                    }
                }
                , null
        );

        // ユーザ種別取得開始時にダイアログ表示
        globalNaviActivity.showProgressDialog(getString(R.string.search_result_server_progress));
    }

    /**
     * サブスクリプション画像取得
     */
    private void getSubScriptionImageData()
    {
        // Fetches the image path for type 6 and only then loads the list, so the first setData
        // call receives the path.
        new GetSubscriptionImageData().getData(6,new GetSubscriptionImageData.GetSubscriptionImageDataListener() {
            @Override
            public void onGetSubscriptionImageDataResult(String strPath)
            {
                subscriptionImagePath = strPath;
                // 情報を取得
                getData(false);
            }
        });
    }

    /**
     * Hides the list and shows the empty-state text; liveListOnResponse reverses this when a later
     * page has items.
     */
    private void showNoDataText(){
        rootView.findViewById(R.id.live_top_recyclerview).setVisibility(RecyclerView.GONE);
        rootView.findViewById(R.id.live_top_textview_no_data).setVisibility(TextView.VISIBLE);
    }

    private String subscriptionImagePath = "";

    /** スクロールリスナ */
    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {

        /**
         * {@inheritDoc}
         */
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            try{

                // データのロード中
                int visibleItemCount = recyclerView.getChildCount();
                int totalItemCount = mGridLayoutManager.getItemCount();
                int firstVisibleItem = mGridLayoutManager.findFirstVisibleItemPosition();
                // loadingFlag stays true after a load until the item count grows past the count
                // seen before, so repeated scroll events at the end do not send more requests
                // while no new rows have arrived.
                if(loadingFlag && (totalItemCount > previousTotalDataCount)) {
                    loadingFlag = false;
                    previousTotalDataCount = totalItemCount;
                }
                Timber.d("getData for scroll start totalCount :: " + totalItemCount + " visibleCount :: " + visibleItemCount + " firstVisiblePosition :: " + firstVisibleItem );
                if (loadingFlag == false && (totalItemCount == visibleItemCount + firstVisibleItem)) {
                    // 情報取得
                    getData(false);
                    loadingFlag = true;
                }
            }catch(Exception e){
                Timber.e(e,"onScrollListener");
            }
        }
    };

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater menuInflater) {
        try {
            globalNaviActivity.setCastButtonMenuItem(menu, mCastManager);
            globalNaviActivity.setSearchMenuItem(menu);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume() {
        // The cast consumer is registered only while the fragment is resumed, and onPause removes
        // it, so callbacks reach a visible fragment.
        super.onResume();
        if (null != mCastManager && null != mCastConsumer) {
            mCastManager.addVideoCastConsumer(mCastConsumer);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPause() {
        if (null != mCastManager && null != mCastConsumer) {
            mCastManager.removeVideoCastConsumer(mCastConsumer);
        }
        super.onPause();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getActiveGlobalNaviButtonId() {
        return ACTIVE_GLOBAL_NAVI_BUTTON_ID;
    }

}
