/*
 * Records user actions as analytics events and sends each one to a remote HTTP log endpoint and,
 * unless flagged otherwise, to Google Analytics. The single shared instance registers itself as
 * the HttpController request listener, so onRequest sees outgoing API request beans and turns
 * selected ones into track calls. Until changeMemberStatus is called, track only queues events;
 * that call replays the queue in order and later events are sent immediately. Member details
 * stored through the setLast_* methods are attached to every event at send time, so they should be
 * set before changeMemberStatus releases the queue.
 */
package com.brinoren.sfs.tenant.common.tracker;

import android.content.Context;
import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.BaseRequestBean;
import com.brinoren.sfs.libapi.bean.request.RegistFavoriteMemberRequestBean;
import com.brinoren.sfs.libapi.bean.request.RegistMyPlaylistRequestBean;
import com.brinoren.sfs.libapi.bean.request.RegistPhotoCustomAlbumRequestBean;
import com.brinoren.sfs.libapi.bean.request.RegistSFSUserInfoRequestBean;
import com.brinoren.sfs.libapi.bean.request.SearchMusicPlaylistRequestBean;
import com.brinoren.sfs.libapi.bean.request.UpdateMyPlaylistRequestBean;
import com.brinoren.sfs.libapi.bean.request.renewal.PostFCTFeedCommentV2RequestBean;
import com.brinoren.sfs.libapi.bean.request.renewal.PostFCTFeedV2RequestBean;
import com.brinoren.sfs.libapi.bean.request.renewal.RegistCollectionV2RequestBean;
import com.brinoren.sfs.libapi.bean.request.renewal.SearchContentsV2RequestBean;
import com.brinoren.sfs.libapi.bean.request.renewal.SearchFeedV2RequestBean;
import com.brinoren.sfs.libapi.bean.request.renewal.SearchTagV2RequestBean;
import com.brinoren.sfs.libapi.bean.request.renewal.SearchUserV2RequestBean;
import com.brinoren.sfs.libapi.bean.request.renewal.SetPushStatusV2RequestBean;
import com.brinoren.sfs.libapi.bean.request.renewal.SwitchFCTFeedIineV2RequestBean;
import com.brinoren.sfs.libapi.bean.request.renewal.SwitchTagFollowV2RequestBean;
import com.brinoren.sfs.libapi.net.HttpController;
import com.brinoren.sfs.libtenant.Property;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import timber.log.Timber;

/**
 * トラッキング情報送信クラス
 */
public class TrackingManager implements HttpController.RequestListener {

    // singletonインスタンス
    private static TrackingManager instance = null;
    /**
     * Created lazily by getTracker on first use and reused for every Google Analytics hit
     * afterwards.
     */
    private Tracker tracker = null;
    /**
     * False until changeMemberStatus runs; while false, track stores events in trackInfoList
     * instead of sending them.
     */
    private boolean member_initialized;

    // テナントID
    public String tenant_id;

    /**
     * Sent as the environment field of each log request: "production" when the core environment is
     * PRODUCTION, "staging" for any other value.
     */
    public String environment;
    public String device_type;

    /**
     * Lazily builds the single instance, fills the common fields once and registers it as the HTTP
     * request listener; later calls return the same object without touching these fields again.
     */
    public static TrackingManager sharedInstance(){
        if (instance == null){
            instance = new TrackingManager();
            instance.tenant_id = Property.getTenantId();
            instance.environment = com.brinoren.sfs.libcommon.core.Property.getEnvironment()
                    .equals(com.brinoren.sfs.libcommon.core.Property.Environment.PRODUCTION) ? "production" : "staging";
            instance.device_type = "Android";

            instance.member_initialized = false;
            // The queue must exist before any track call, because events arriving before
            // changeMemberStatus are appended to it.
            instance.trackInfoList = new ArrayList<TrackInfo>();

            // 通信リスナー
            HttpController.getInstance().requestListener = instance;
        }
        return instance;
    }

    // 送信情報
    private ArrayList<TrackInfo> trackInfoList;
    /**
     * One queued event, kept with the same arguments track received so it can be replayed
     * unchanged.
     */
    private static class TrackInfo{
        public String detail;
        public String summary;
        public ArrayList<String> param;
        public boolean sndADID;
    }
    /**
     * Snapshot of every value a single log request needs, built on the calling thread and handed
     * to the background task so that it does not read the manager's fields later.
     */
    private static class PostParam{
        public String member_kind;
        public String detail;
        public String summary;
        public String paramstr;
        public String device_id;
        public String membership_number;
        public String admission_day;
        public String admission_month;
        public String admission_ym;
        public String admission_ymd;

        public String tenant_id;
        public String environment;
        public String device_type;
    }

    /**
     * Set last mbtc
     * @param last_mbtc -  last mbtc
     */
    public Integer last_mbtc;
    /**
     * Stores the member status value used for member_kind in log requests and the user type
     * dimension in Google Analytics; null becomes 0.
     */
    public void setLast_mbtc(Integer last_mbtc) {
        this.last_mbtc = last_mbtc != null ? last_mbtc.intValue() : 0;
    }
    /**
     * Set last device id
     * @param last_device_id -  last device id
     */
    public String last_device_id;
    /**
     * A null device id is stored as an empty string, so log requests send an empty device_id.
     */
    public void setLast_device_id(String last_device_id) {
        this.last_device_id = last_device_id != null ? last_device_id : "";
    }
    /**
     * Set last membership number
     * @param last_membership_number -  last membership number
     */
    public Integer last_membership_number;
    /**
     * A null membership number is stored as 0; Google Analytics and the log request then send "0".
     */
    public void setLast_membership_number(Integer last_membership_number) {
        this.last_membership_number = last_membership_number != null ? last_membership_number : 0;
    }

    /**
     * Set last admission day
     * @param last_admission_day -  last admission day
     */
    public Integer last_admission_day;
    /**
     * Null is stored as 0, giving "0" in both the admission_day log field and its Google Analytics
     * dimension.
     */
    public void setLast_admission_day(Integer last_admission_day) {
        this.last_admission_day = last_admission_day != null ? last_admission_day : 0;
    }
    /**
     * Set last admission month
     * @param last_admission_month -  last admission month
     */
    public Integer last_admission_month;
    /**
     * Null is stored as 0, the same as the admission day setter.
     */
    public void setLast_admission_month(Integer last_admission_month) {
        this.last_admission_month = last_admission_month != null ? last_admission_month : 0;
    }
    /**
     * Set last admission year and month
     * @param last_admission_ym -  last admission year and month
     */
    public String last_admission_ym;
    /**
     * A null value is stored as an empty string and is sent as-is in both outputs.
     */
    public void setLast_admission_ym(String last_admission_ym) {
        this.last_admission_ym = last_admission_ym != null ? last_admission_ym : "";
    }
    /**
     * Set last admission date
     * @param last_admission_ymd -  last admission date
     */
    public String last_admission_ymd;
    /**
     * A null value is stored as an empty string, the same as the year-month setter.
     */
    public void setLast_admission_ymd(String last_admission_ymd) {
        this.last_admission_ymd = last_admission_ymd != null ? last_admission_ymd : "";
    }

    /**
     * Get last membership number
     * @return last_membership_number -  last membership number
     */
    public Integer getLast_membership_number() {
        // Returns the stored value, which is 0 rather than null once the setter has run with null.
        return last_membership_number;
    }

    /**
     * Called for each request bean HttpController reports; it picks the bean type by instanceof in
     * order and emits at most one event, while types not listed are ignored. Parameter order in
     * each list is the order of the comma-separated param string sent to the log endpoint.
     */
    @Override
    public void onRequest (BaseRequestBean requestBean) {
        ArrayList<String> trackerparamarray = new ArrayList<String>();

        // A like is tracked only when the status is 1, so removing a like produces no event.
        if(requestBean instanceof SwitchFCTFeedIineV2RequestBean){  // feed iine
            SwitchFCTFeedIineV2RequestBean bean = (SwitchFCTFeedIineV2RequestBean)requestBean;
            if(bean.getIine_status() == 1){
                trackerparamarray.add(safeInteger(bean.getFeed_type()));
                trackerparamarray.add(safeInteger(bean.getArticle_no()));
                track("いいね", "いいね", trackerparamarray);
            }
        }else if(requestBean instanceof PostFCTFeedCommentV2RequestBean){   // feed comment
            // A comment carrying a non-zero stamp id is logged as a stamp event; a null or 0 stamp
            // id falls through to a plain comment event.
            PostFCTFeedCommentV2RequestBean bean = (PostFCTFeedCommentV2RequestBean)requestBean;
            trackerparamarray.add(safeInteger(bean.getFeed_type()));
            trackerparamarray.add(safeInteger(bean.getArticle_no()));
            if(bean.getStamp_id() != null && bean.getStamp_id() != 0){
                track("スタンプ", "スタンプ", trackerparamarray);
            }else{
                track("コメント", "コメント", trackerparamarray);
            }
        }else if(requestBean instanceof PostFCTFeedV2RequestBean){  // feed articleadd
            // Checked in order: a draft flag of 1 wins even for an existing article, then a null
            // or 0 article number means a new post, and any other number is an edit that also
            // sends that number as its only parameter.
            PostFCTFeedV2RequestBean bean = (PostFCTFeedV2RequestBean)requestBean;
            if(bean.getDraft_flg() == 1){
                track("記事下書き", "記事下書き", trackerparamarray);
            }else if(bean.getArticle_no() == null || bean.getArticle_no() == 0){
                track("記事投稿", "記事投稿", trackerparamarray);
            }else{
                trackerparamarray.add(bean.getArticle_no().toString());
                track("記事編集", "記事編集", trackerparamarray);
            }
        }else if(requestBean instanceof SwitchTagFollowV2RequestBean){  // feed tag_follow
            // Only a follow (status 1) is tracked, so the second parameter is always "1" here.
            SwitchTagFollowV2RequestBean bean = (SwitchTagFollowV2RequestBean)requestBean;
            if(bean.getFollow_status() == 1){
                trackerparamarray.add(safeInteger(bean.getItem_seq()));
                trackerparamarray.add(safeInteger(bean.getFollow_status()));
                track("タグフォロー", "タグフォロー", trackerparamarray);
            }
        }else if(requestBean instanceof RegistFavoriteMemberRequestBean){   // user follow
            // Only selection value 1 is tracked; unselecting produces no event.
            RegistFavoriteMemberRequestBean bean = (RegistFavoriteMemberRequestBean)requestBean;
            if(bean.getSelected() == 1){
                trackerparamarray.add(safeInteger(bean.getMembership_id()));
                track("ユーザーフォロー", "ユーザーフォロー", trackerparamarray);
            }
        }else if(requestBean instanceof RegistCollectionV2RequestBean){ // collection add
            // Seven parameters in a fixed order; the fifth is always "0" because this bean gives
            // no program id, which keeps later positions in place. Null ids become "0" through
            // safeInteger.
            RegistCollectionV2RequestBean bean = (RegistCollectionV2RequestBean)requestBean;
            trackerparamarray.add(safeInteger(bean.getCollection_kind()));
            trackerparamarray.add(safeInteger(bean.getContents_type()));
            trackerparamarray.add(safeInteger(bean.getComposed_contents_id()));
            trackerparamarray.add(safeInteger(bean.getContents_id()));
            trackerparamarray.add(safeInteger(0));   // program id
            trackerparamarray.add(safeInteger(bean.getPlaylist_id()));
            trackerparamarray.add(safeInteger(bean.getCustom_album_id()));
            track("コレクション登録", "コレクション登録", trackerparamarray);
        }else if(requestBean instanceof RegistMyPlaylistRequestBean){   // playlist add
            // Creating a playlist sends no parameters, so the param string is empty.
            RegistMyPlaylistRequestBean bean = (RegistMyPlaylistRequestBean)requestBean;;
            track("音楽プレイリスト作成", "音楽プレイリスト作成");
        }else if(requestBean instanceof UpdateMyPlaylistRequestBean){   // playlist edit
            UpdateMyPlaylistRequestBean bean = (UpdateMyPlaylistRequestBean)requestBean;;
            trackerparamarray.add(safeInteger(bean.getPlaylist_id()));
            track("音楽プレイリスト編集", "音楽プレイリスト編集", trackerparamarray);
        }else if(requestBean instanceof RegistPhotoCustomAlbumRequestBean){ // custom album add/edit
            // A custom album id greater than 0 means an edit and is sent as the parameter; null, 0
            // or a negative id is treated as a new album with no parameters.
            RegistPhotoCustomAlbumRequestBean bean = (RegistPhotoCustomAlbumRequestBean)requestBean;;
            if(bean.getCustom_album_id() != null && bean.getCustom_album_id() > 0){
                trackerparamarray.add(safeInteger(bean.getCustom_album_id()));
                track("写真カスタムアルバム編集", "写真カスタムアルバム編集", trackerparamarray);
            }else{
                track("写真カスタムアルバム作成", "写真カスタムアルバム作成");
            }
        }else if(requestBean instanceof SearchContentsV2RequestBean){   // contents search
            // Paging requests repeat a search, so only page 0 is counted as one search.
            SearchContentsV2RequestBean bean = (SearchContentsV2RequestBean)requestBean;
            if(bean.getPage_no() != 0){ // first page only
                return;
            }
            // Kinds 1, 2, 3 and 5 map to movie, music, photo and book; any other kind records
            // nothing. For example kind 2 with keyword "abc" gives the detail "検索/music/2/abc" and
            // the param string "music,2,abc".
            if(bean.getContents_kind() == 1){
                track(String.format("検索/movie/%d/%s", bean.getContents_kind(), bean.getKeyword()), "検索",
                        new ArrayList<String>(Arrays.asList("movie", String.valueOf(bean.getContents_kind()), bean.getKeyword())));
            }else if(bean.getContents_kind() == 2){
                track(String.format("検索/music/%d/%s", bean.getContents_kind(), bean.getKeyword()), "検索",
                        new ArrayList<String>(Arrays.asList("music", String.valueOf(bean.getContents_kind()), bean.getKeyword())));
            }else if(bean.getContents_kind() == 3){
                track(String.format("検索/photo/%d/%s", bean.getContents_kind(), bean.getKeyword()), "検索",
                        new ArrayList<String>(Arrays.asList("photo", String.valueOf(bean.getContents_kind()), bean.getKeyword())));
            }else if(bean.getContents_kind() == 5){
                track(String.format("検索/book/%d/%s", bean.getContents_kind(), bean.getKeyword()), "検索",
                        new ArrayList<String>(Arrays.asList("book", String.valueOf(bean.getContents_kind()), bean.getKeyword())));
            }
        }else if(requestBean instanceof SearchMusicPlaylistRequestBean){    // playlist search
            // Same first-page rule; the detail uses a fixed 0 in the kind position, for example
            // keyword "abc" gives "検索/playlist/0/abc" with param "playlist,abc".
            SearchMusicPlaylistRequestBean bean = (SearchMusicPlaylistRequestBean)requestBean;
            if(bean.getPage_no() != 0){ // first page only
                return;
            }

            track(String.format("検索/playlist/0/%s", bean.getKeyword()), "検索",
                    new ArrayList<String>(Arrays.asList("playlist", bean.getKeyword())));
        }else if(requestBean instanceof SearchFeedV2RequestBean){   // feed search
            // Feed search follows the playlist pattern with "feed" as the type name.
            SearchFeedV2RequestBean bean = (SearchFeedV2RequestBean)requestBean;
            if(bean.getPage_no() != 0){ // first page only
                return;
            }

            track(String.format("検索/feed/0/%s", bean.getKeyword()), "検索",
                    new ArrayList<String>(Arrays.asList("feed", bean.getKeyword())));
        }else if(requestBean instanceof SearchUserV2RequestBean){   // user search
            // User search follows the same pattern with "user" as the type name.
            SearchUserV2RequestBean bean = (SearchUserV2RequestBean)requestBean;
            if(bean.getPage_no() != 0){ // first page only
                return;
            }

            track(String.format("検索/user/0/%s", bean.getKeyword()), "検索",
                    new ArrayList<String>(Arrays.asList("user", bean.getKeyword())));
        }else if(requestBean instanceof SearchTagV2RequestBean){    // tag search
            // Tag search follows the same pattern with "tag" as the type name.
            SearchTagV2RequestBean bean = (SearchTagV2RequestBean)requestBean;
            if(bean.getPage_no() != 0){ // first page only
                return;
            }

            track(String.format("検索/tag/0/%s", bean.getKeyword()), "検索",
                    new ArrayList<String>(Arrays.asList("tag", bean.getKeyword())));
        }else if(requestBean instanceof RegistSFSUserInfoRequestBean){  // user profile regist
            // A profile update is logged with no parameters.
            RegistSFSUserInfoRequestBean bean = (RegistSFSUserInfoRequestBean)requestBean;

            track("プロフィール変更", "プロフィール変更");
        }else if(requestBean instanceof SetPushStatusV2RequestBean){    // push setting
            // Sends the five push flags in a fixed order, each null flag as "0"; for example flags
            // 1, 0, null, 1, 1 give the param string "1,0,0,1,1".
            SetPushStatusV2RequestBean bean = (SetPushStatusV2RequestBean)requestBean;

            TrackingManager.sharedInstance().track(String.format("プッシュ通知設定変更"), "プッシュ通知設定変更",
                    new ArrayList<String>(Arrays.asList(
                            safeInteger(bean.getOfficialnews_push_flg()),
                            safeInteger(bean.getMessagecard_push_flg()),
                            safeInteger(bean.getNotification_push_flg()),
                            safeInteger(bean.getInformation_push_flg()),
                            safeInteger(bean.getBadge_push_flg())
                    )));
        }
    }
    /**
     * Turns a possibly null Integer into text so parameter lists never hold null; null becomes
     * "0".
     */
    private String safeInteger(Integer value){
        return value != null ? value.toString() : "0";
    }

    /**
     * 会員状態変更
     */
    public void changeMemberStatus() {
        // 初期化処理済の場合は制御終了
        if(member_initialized == true){
            // Only the first call replays the queue; any later call returns at once.
            return;
        }
        // Set before the replay so that the track calls below send directly instead of putting the
        // events back into the queue they are reading.
        member_initialized = true;

        // 初期化中に行われたトラッキング情報を送信処理
        if(trackInfoList != null){
            // Events are replayed in the order they were queued, each with its original ADID flag.
            for(TrackInfo info : trackInfoList){
                track(info.detail, info.summary, info.param, info.sndADID);
            }
        }

        // 初期化中のトラッキング情報を解放
        trackInfoList = null;
    }

    /**
     * トラック送信処理
     * @param detail ログハウス必須パラメータ：詳細
     * @param summary ログハウス必須パラメータ：概要
     */
    public void track(String detail, String summary) {
        // Sends an event with no parameters and the default ADID flag false.
        track(detail, summary, null);
    }

    /**
     * トラック送信処理(パラメータあり)
     * @param detail ログハウス必須パラメータ：詳細
     * @param summary ログハウス必須パラメータ：概要
     * @param param ログハウス必須パラメータ：可変
     */
    public void track(String detail, String summary, ArrayList<String> param) {
        // Uses the default ADID flag false, so the event goes both to the log endpoint and to
        // Google Analytics.
        track(detail, summary, param, false);
    }

    /**
     * トラック送信処理(パラメータあり)
     * @param detail ログハウス必須パラメータ：詳細
     * @param summary ログハウス必須パラメータ：概要
     * @param param ログハウス必須パラメータ：可変
     * @param sndADID ＡＤＩＤ用でloghouseの送り分け
     */
    public void track(String detail, String summary, ArrayList<String> param, boolean sndADID) {
        //null check
        detail = detail != null ? detail : "";
        // Null arguments are replaced so the queue and the request builder never see null.
        summary = summary != null ? summary : "";
        param = param != null ? param : new ArrayList<String>();

        // 未初期化状態
        if(member_initialized == false){
            // 未状態初期時は初期化後に送信を行う為、一時保持する
            if(trackInfoList == null){
                // The queue is null after changeMemberStatus has run, but this branch only runs
                // before that call, so the list is normally still present.
                trackInfoList = new ArrayList<TrackInfo>();
            }
            // The parameter list is queued by reference, so changes the caller makes to it before
            // the replay will appear in the sent event.
            TrackInfo temp = new TrackInfo();
            temp.detail = detail;
            temp.summary = summary;
            temp.param = param;
            temp.sndADID = sndADID;
            trackInfoList.add(temp);
            return;
        }

        // パラメータの整形
        StringBuilder paramBilder = new StringBuilder();
        // Joins the parameters with commas and no trailing separator, for example ["1","25"] gives
        // "1,25" and an empty list gives an empty string.
        for(int i = 0; i < param.size(); i++){
            paramBilder.append(param.get(i));

            if(i != param.size() - 1){
                paramBilder.append(",");
            }
        }

        // ログハウスに送信
        sendLoghouse(detail, summary, paramBilder.toString(), sndADID);
        // Google Analyticsに送信
        if (sndADID == false) {
            // ADID-only events go solely to the log endpoint; every other event is also recorded
            // as a Google Analytics screen view.
            sendGoogleAnalytics(detail);
        }
    }

    /**
     * Gets the {@link Tracker} used to track app analytics.
     *
     * @return the {@link Tracker} used to track app analytics.
     */
    synchronized public Tracker getTracker() {
        // Synchronized so concurrent first calls create just one tracker; advertising id
        // collection is switched on once, at creation.
        if (tracker == null) {
            // Get tracker.
            tracker = GoogleAnalytics.getInstance(getContext()).newTracker(R.xml.googleanalytics);
            // Enable advertising id collection.
            tracker.enableAdvertisingIdCollection(true);
        }
        return tracker;
    }

    private Context getContext() {
        // Uses the application context, so the tracker and resource lookups do not depend on any
        // activity.
        return TenantApplication.getAppContext();
    }

    /**
     * Records the event as a screen view named "v2/" plus the detail text, with member details
     * attached as custom dimensions whose indices come from integer resources.
     */
    private void sendGoogleAnalytics(String event) {
        Tracker tracker = this.getTracker();
        // The screen name stays on the shared tracker and applies to later hits too, so each call
        // sets it again before sending.
        tracker.setScreenName("v2/" + event);

        // The user type is "freeuser" only when the stored status is exactly 0; any other value,
        // null included, reports "premiumuser". Null numbers are reported as "0" and null date
        // strings as empty.
        tracker.send(new HitBuilders.ScreenViewBuilder()
                // カスタムディメンション:会員区分
                .setCustomDimension(getContext().getResources().getInteger(R.integer.googleanalytics_customdimension_usertype)
                        , (this.last_mbtc != null && this.last_mbtc == 0) ? "freeuser" : "premiumuser")
                // カスタムディメンション:会員番号
                .setCustomDimension(getContext().getResources().getInteger(R.integer.googleanalytics_customdimension_membership_number)
                        , this.last_membership_number != null ? Integer.toString(this.last_membership_number) : "0")
                // カスタムディメンション:入会日数
                .setCustomDimension(getContext().getResources().getInteger(R.integer.googleanalytics_customdimension_membership_days)
                        , this.last_admission_day != null ? Integer.toString(this.last_admission_day) : "0")
                // カスタムディメンション:入会月数
                .setCustomDimension(getContext().getResources().getInteger(R.integer.googleanalytics_customdimension_membership_months)
                        , this.last_admission_month != null ? Integer.toString(this.last_admission_month) : "0")
                // カスタムディメンション:入会年月
                .setCustomDimension(getContext().getResources().getInteger(R.integer.googleanalytics_customdimension_admission_date_yyyymm)
                        , this.last_admission_ym != null ? this.last_admission_ym : "")
                // カスタムディメンション:入会年月日
                .setCustomDimension(getContext().getResources().getInteger(R.integer.googleanalytics_customdimension_admission_date_yyyymmdd)
                        , this.last_admission_ymd != null ? this.last_admission_ymd : "")
                .build());
    }

    /**
     * Builds key=value pairs joined by "&", each key and value URL-encoded as UTF-8 (a space
     * becomes "+"); for example {a: "x y"} gives "a=x+y". Keys and values are cast to String, and
     * pairs appear in the map's iteration order.
     */
    private String toQueryString(Map<?, ?> data) {
        StringBuffer queryString = new StringBuffer();
        Map.Entry<?,?> pair;
        for (Iterator<?> it = data.entrySet().iterator(); it.hasNext(); ) {
            pair = (Map.Entry<?,?>)it.next();
            try {
                queryString.append(URLEncoder.encode((String)pair.getKey(), "UTF-8") + "=");
                queryString.append(URLEncoder.encode((String)pair.getValue(), "UTF-8") + "&");
            } catch (UnsupportedEncodingException e) {
            }
        }

        if (queryString.length() > 0) {
            // Removes the "&" left after the last pair; an empty map skips this and returns an
            // empty string.
            queryString.deleteCharAt(queryString.length() - 1);
        }
        return queryString.toString();
    }

    /**
     * パラメータをLoghouseに送信
     * @param detail ログハウス必須パラメータ：詳細
     * @param summary ログハウス必須パラメータ：概要
     * @param paramstr ログハウス必須パラメータ：可変
     * @param sndADID ＡＤＩＤ用でloghouseの送り分け
     */
    private void sendLoghouse(String detail, String summary, String paramstr, boolean sndADID) {
        // Captures the current member fields now, so values set after this call do not change an
        // event already on its way.
        PostParam param = new PostParam();
        // 会員状況指定
        param.member_kind = (last_mbtc != null && last_mbtc != 0) ? "1" : "0";
        // パラメータ指定
        param.detail = detail != null ? detail : "";
        param.summary = summary != null ? summary : "";
        param.paramstr = paramstr != null ? paramstr : "";
        // 会員情報指定
        param.device_id = last_device_id != null ? last_device_id : "";
        // Here a null membership number becomes an empty string, unlike the "0" sent to Google
        // Analytics.
        param.membership_number = last_membership_number != null ? last_membership_number.toString() : "";

        param.admission_day = this.last_admission_day != null ? this.last_admission_day.toString() : "";
        param.admission_month = this.last_admission_month != null ? this.last_admission_month.toString() : "";
        param.admission_ym = this.last_admission_ym != null ? this.last_admission_ym : "";
        param.admission_ymd = this.last_admission_ymd != null ? this.last_admission_ymd : "";
        // 共通指定
        param.tenant_id = tenant_id != null ? tenant_id : "";
        param.environment = environment != null ? environment : "";
        param.device_type = device_type != null ? device_type : "";

        // ADIDのみの場合
        if (sndADID){
            // For ADID events every member-identifying field is blanked, while member_kind, the
            // event text, the parameters and the tenant, environment and device type are still
            // sent.
            param.admission_day = "";
            param.admission_month = "";
            param.admission_ym = "";
            param.admission_ymd = "";
            param.device_id = "";
            param.membership_number = "";
        }

        // ログハウス送信処理を起動
        AsyncTask<PostParam, Void, String> asyncTask = new AsyncTask<PostParam, Void, String>() {

            // Runs on a background thread: sends every field as a GET query string, reads the body
            // only on HTTP 200 and logs it, and catches all exceptions so a failed send only
            // prints a stack trace.
            protected String doInBackground(PostParam... params) {
                HttpURLConnection conn = null;

                try {
                    // Every field is added even when empty, so the endpoint always receives the
                    // same thirteen keys.
                    HashMap<String, String> map = new HashMap<String, String>();
                    // 必須項目設定
                    map.put("detail", params[0].detail);
                    map.put("summary", params[0].summary);
                    map.put("param", params[0].paramstr);
                    map.put("member_kind", params[0].member_kind);

                    // 会員情報
                    map.put("device_id", params[0].device_id);
                    map.put("membership_number", params[0].membership_number);
                    map.put("admission_day", params[0].admission_day);
                    map.put("admission_month", params[0].admission_month);
                    map.put("admission_ym", params[0].admission_ym);
                    map.put("admission_ymd", params[0].admission_ymd);

                    // 共通項目設定
                    map.put("tenant_id", params[0].tenant_id);
                    map.put("environment", params[0].environment);
                    map.put("device_type", params[0].device_type);

                    String urlstr = String.format("https://log-collector.example/production/put?%s", toQueryString(map));
                    URL url = new URL(urlstr);
                    // 接続
                    conn = (HttpURLConnection) url.openConnection();
                    // Waits at most 20 seconds to connect and 10 seconds for each read.
                    conn.setReadTimeout(10000);
                    conn.setConnectTimeout(20000);
                    conn.setRequestMethod("GET");
                    // Redirects are not followed, so a 3xx reply is treated as a non-200 status
                    // and its body is not read.
                    conn.setInstanceFollowRedirects(false);
                    conn.setRequestProperty("Accept-Language", "jp");
                    conn.connect();

                    // レスポンス取得
                    int status = conn.getResponseCode();
                    // Any other status is dropped without a retry or a log line.
                    if (status == HttpURLConnection.HTTP_OK) {

                        try {
                            InputStream inputstream = conn.getInputStream();
                            String enc = "utf8";

                            InputStreamReader inputstreamreader = new InputStreamReader(inputstream,enc);
                            BufferedReader reader = new BufferedReader(inputstreamreader);
                            StringBuilder stb = new StringBuilder();
                            String line = null;
                            while((line = reader.readLine()) != null){
                                stb.append(line);
                            }

                            reader.close();
                            inputstreamreader.close();

                            inputstream.close();
                            Timber.d("loghouse response: %s", stb.toString());
                        }catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                } catch (Exception e) {
                    // 例外
                    e.printStackTrace();
                } finally {
                    // 切断
                    if (conn != null) {
                        // Runs on success and failure alike, so the connection is released
                        // whatever happened above.
                        conn.disconnect();
                    }
                }
                // The returned value is not used, since onPostExecute does nothing.
                return "dummy_response";
            }

            protected void onPostExecute(String response) {
            }
        };
        // Each call starts its own task holding its own PostParam; the caller returns without
        // waiting for the request.
        asyncTask.execute(param);
    }

    /**
     * Maps null to an empty string.
     */
    private String safeString(String value){
        return value == null ? "" : value;
    }
}
