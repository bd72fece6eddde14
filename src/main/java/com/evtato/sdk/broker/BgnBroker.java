/*
 * Acts as the app-facing broker for a subtitle sync SDK: each public process method builds a
 * request, starts one task and registers this object as that task's listener, and each callback
 * logs the outcome and forwards it to the matching app listener if one is set. The init response
 * is kept and its Rtn later supplies the putvl URL, id, enable flag, error limit and timeout, so
 * initProcess must succeed before startMovie, and startMovie before putvlProcess. Caption fetch,
 * subtitle list reads and purge share one lazily created SubttlManager. Across putvl calls the
 * broker keeps a request counter, a failure counter and the first play start time.
 */
package com.evtato.sdk.broker;

import android.content.Context;
import android.text.TextUtils;

import com.evtato.bean.request.InitRequestBean;
import com.evtato.bean.request.PutvlRequestBean;
import com.evtato.bean.request.SttmvRequestBean;
import com.evtato.bean.response.CaptionResponseBean;
import com.evtato.bean.response.InitResponseBean;
import com.evtato.bean.response.PutvlResponseBean;
import com.evtato.bean.response.SttmvResponseBean;
import com.evtato.sdk.broker.listener.BgnBrokerListener;
import com.evtato.sdk.broker.listener.GetCaptionTaskListener;
import com.evtato.sdk.broker.listener.GetCntryCdTaskListener;
import com.evtato.sdk.broker.listener.GetSubttlListTaskListener;
import com.evtato.sdk.broker.listener.InitTaskListener;
import com.evtato.sdk.broker.listener.PutvlTaskListener;
import com.evtato.sdk.broker.listener.SttmvTaskListener;
import com.evtato.sdk.exception.NotPreparationException;
import com.evtato.util.BLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 *
 * 字幕シンクロブローカークラス.
 *
 */
public class BgnBroker implements BgnBrokerListener {

    /**
     * 定数.
     */
    private static final int MILLISECOND = 1000;
    /**
     * Bounds, in seconds, for the putvl timeout taken from vl_timeout_sec: a server value of 2
     * becomes 5, 600 becomes 300, and 30 is kept.
     */
    private static final int PUTVL_MAXMUM_TIMEOUT = 300;
    private static final int PUTVL_MINIMUM_TIMEOUT = 5;

    /**
     * メンバ変数.
     */
    private Context context;
    /**
     * Set only in initOnResponse; getCaptionTaskOnResponse reads its caption language list, so
     * init must finish before a caption response arrives.
     */
    private InitResponseBean initResponseBean;
    /**
     * Init result that startMovie and putvlProcess read for the log URL, id, enable flag, error
     * limit and timeout.
     */
    private InitResponseBean.Rtn rtn;
    private PutvlRequestBean putvlRequestBean;
    private SubttlManager subttlManager;

    /**
     * Sequence number sent as C in each putvl request; it is post-incremented, so sends carry 1,
     * 2, 3 and so on.
     */
    private int putvlRequestCnt = 1;
    /**
     * Counts putvl responses whose rcd is not "00" plus putvl exceptions; it is compared against
     * vl_errlimit_cnt.
     */
    private int putvlErrorCnt = 0;
    /**
     * Zero means playback has not started; startMovie sets it once and putvlProcess measures
     * elapsed seconds from it.
     */
    private long startPlayTime = 0;

    private GetCntryCdTaskListener getCntryCdTaskListener;
    private GetCaptionTaskListener getCaptionTaskListener;
    private GetSubttlListTaskListener getSubttlListTaskListener;
    private InitTaskListener initTaskListener;
    private SttmvTaskListener sttmvTaskListener;
    private PutvlTaskListener putvlTaskListener;

    /**
     * Default init endpoint; the two-argument constructor replaces it.
     */
    private String initUrl = "https://api.vendor.example/if/init.php";
    private String getCntryCdUrl = "https://ct.vendor.example/ct/get_cntry_c.xml";
    /**
     *
     * コンストラクタ.
     *
     * @param context
     *            コンテキスト
     */
    public BgnBroker(Context context) {
        this.context = context;

    }

    /**
     *
     * コンストラクタ.
     *
     * @param context
     *            コンテキスト
     * @param url
     *            初期処理URL
     */
    public BgnBroker(Context context, String url) {
        this.context = context;
        this.initUrl = url;

    }

    /**
     * Created on first use so that GetCaptionTask, GetSubttlListTask and purge all work on the
     * same cache paths.
     */
    private SubttlManager getSubttlManager() {
        if(subttlManager == null) {
            subttlManager = new SubttlManager(context);
        }
        return subttlManager;
    }

    public GetCntryCdTaskListener getGetCntryCdTaskListener() {
        return getCntryCdTaskListener;
    }

    public void setGetCntryCdTaskListener(GetCntryCdTaskListener getCntryCdTaskListener) {
        this.getCntryCdTaskListener = getCntryCdTaskListener;
    }

    public InitTaskListener getInitTaskListener() {
        return initTaskListener;
    }

    public void setInitTaskListener(InitTaskListener initTaskListener) {
        this.initTaskListener = initTaskListener;
    }

    public GetCaptionTaskListener getGetCaptionTaskListener() {
        return getCaptionTaskListener;
    }

    public void setGetCaptionTaskListener(GetCaptionTaskListener getCaptionTaskListener) {
        this.getCaptionTaskListener = getCaptionTaskListener;
    }

    public GetSubttlListTaskListener getGetSubttlListTaskListener() {
        return getSubttlListTaskListener;
    }

    public void setGetSubttlListTaskListener(GetSubttlListTaskListener getSubttlListTaskListener) {
        this.getSubttlListTaskListener = getSubttlListTaskListener;
    }

    public SttmvTaskListener getSttmvTaskListener() {
        return sttmvTaskListener;
    }

    public void setSttmvTaskListener(SttmvTaskListener sttmvTaskListener) {
        this.sttmvTaskListener = sttmvTaskListener;
    }

    public PutvlTaskListener getPutvlTaskListener() {
        return putvlTaskListener;
    }

    public void setPutvlTaskListener(PutvlTaskListener putvlTaskListener) {
        this.putvlTaskListener = putvlTaskListener;
    }

    /**
    *
    * 国コード取得処理.
    */
    public void getCntryCdProcess() {
       BLog.i("★国コード取得処理を開始");

       // The task reports back through getCntryCdOnResponse or getCntryCdOnException on this
       // broker, which then relays to the app listener.
       GetCntryCdTask task = new GetCntryCdTask(getCntryCdUrl);
       task.setGetCntryCdTaskListener(this);
       task.execute();
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void getCntryCdOnResponse(String result) {
       BLog.i("○国コード取得処理が正常終了");
       if(getCntryCdTaskListener != null) {
           getCntryCdTaskListener.getCntryCdOnResponse(result);
       }
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void getCntryCdOnException(Exception e) {

       BLog.e("●国コード取得処理が異常終了");
       if(getCntryCdTaskListener != null) {
           getCntryCdTaskListener.getCntryCdOnException(e);
       }
   }

    /**
     *
     * 初期処理.
     *
     * @param s
     *         シリアルコード
     *
     * @param a
     *         基礎アプリ認証キー
     *
     * @param d
     *         上位SP認証キー
     *
     * @param c
     *         国コード
     */
    public void initProcess(String s, String a, String d, String c, String o) {

         // Wraps the raw keys into a request for the configured init URL; E and Bw_value are
         // fixed, while the caller supplies S, A, D and C.
         InitRequestBean req = new InitRequestBean(initUrl);
         req.setS(s);
         req.setA(a);
         req.setD(d);
         req.setC(c);
         req.setE("http://www.vendor.example/");
         req.setBw_value("1");
         // O is left unset when o is null or empty.
         if(!TextUtils.isEmpty(o)) {
             req.setO(o);
         }
         initProcess(req);
    }

    public void initProcess(InitRequestBean req) {
        BLog.i("★初期処理を開始");

        InitTask task = new InitTask();
        task.setInitTaskListener(this);
        task.execute(req);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void initOnResponse(InitResponseBean initResponseBean) {

        BLog.i("○初期処理が正常終了");
        // Both fields are stored before the app listener runs, so that listener can call
        // startMovie or getCaptionProcess from inside its callback.
        this.initResponseBean = initResponseBean;

        rtn = initResponseBean.getRtn();
        if(initTaskListener != null) {
            initTaskListener.initOnResponse(initResponseBean);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void initOnException(Exception e) {

        BLog.e("●初期処理が異常終了");
        if(initTaskListener != null) {
            initTaskListener.initOnException(e);
        }
    }

    /**
     *
     * 字幕ファイル取得処理.
     *
     * @param url
     *            字幕ファイルURL
     */
    public void getCaptionProcess(String url) {

        BLog.i("★字幕ファイル取得処理を開始");

        GetCaptionTask task = new GetCaptionTask(getSubttlManager());
        task.setGetCaptionTaskListener(this);
        task.execute(url);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void getCaptionTaskOnResponse(CaptionResponseBean captionResponseBean) {

        BLog.i("○字幕ファイル取得処理が正常終了");

        // 言語表示
        List<Map<String, String>> list = initResponseBean.getRtn().getCaption_lang();

        // With no caption language list the bean is forwarded without a display list.
        if(list != null) {
            List<String> beanList = captionResponseBean.getCntryList();
            // 多言語用の文言リストを取得
            List<String> loopList = new ArrayList<String>();
            for(String key : beanList) {
                loopList.add(key);
            }

            // 多言語の表示
            for(int i = 0; i < beanList.size(); i++) {
                String key = beanList.get(i);
                for(Map<String, String> map : list) {
                    for(Map.Entry<String, String> elem : map.entrySet()) {
                        if(elem.getValue().equals(key)) {
                            loopList.set(i, elem.getKey());
                        }
                    }
                }
            }

            captionResponseBean.setDisplayCntryList(loopList);
        }

        if(getCaptionTaskListener != null) {
            getCaptionTaskListener.getCaptionTaskOnResponse(captionResponseBean);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void getCaptionTaskOnException(Exception e) {
        BLog.e("●字幕ファイル取得処理が異常終了");
        if(getCaptionTaskListener != null) {
            getCaptionTaskListener.getCaptionTaskOnException(e);
        }
    }

    /**
     *
     * 字幕リスト取得処理.
     *
     * @param lang
     *            言語
     */
    public void getSubttlListProcess(String lang) {

        BLog.i("★字幕リスト取得処理を開始");

        GetSubttlListTask task = new GetSubttlListTask(getSubttlManager());
        task.setGetSubttlListTaskListener(this);
        task.execute(lang);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void getSubttlListTaskOnResponse(
            Map<String, List<CaptionResponseBean.TextlineAttr>> subttlList){
        BLog.i("○字幕リスト取得処理が正常終了");
        if(getSubttlListTaskListener != null) {
            getSubttlListTaskListener.getSubttlListTaskOnResponse(subttlList);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void getSubttlListTaskOnException(Exception e) {
        BLog.e("●字幕リスト取得処理が異常終了");
        if(getSubttlListTaskListener != null) {
            getSubttlListTaskListener.getSubttlListTaskOnException(e);
        }
    }

    /**
     *
     * 再生開始前処理.
     *
     * @param url
     *            sttmvURL
     *
     * @param s
     *         認証暗号化キー
     *
     * @param isCheck
     *            リスナーへそのまま渡すフラグ
     */
    public void sttmvProcess(String url, String s, boolean isCheck) {
        BLog.i("★再生開始前処理を開始");

        SttmvRequestBean req = new SttmvRequestBean(url);
        req.setS(s);

        // isCheck goes through the task unchanged and returns in sttmvOnResponse, so the app can
        // tell which kind of call the response belongs to.
        SttmvTask task = new SttmvTask(isCheck);
        task.setSttmvTaskListener(this);
        task.execute(req);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void sttmvOnResponse(SttmvResponseBean sttmvResponseBean, boolean isCheck) {
        BLog.i("○再生開始前処理が正常終了");

        if(sttmvTaskListener != null) {
            sttmvTaskListener.sttmvOnResponse(sttmvResponseBean, isCheck);
        }
    }

    /**
     * {@inheritDoc}
     */

    @Override
    public void sttmvOnException(Exception e) {
        BLog.e("●再生開始前処理が異常終了");

        if(sttmvTaskListener != null) {
            sttmvTaskListener.sttmvOnException(e);
        }
    }

    public void startMovie() {
        BLog.i("★再生開始処理を開始");
        // Only the first call records a time, so a later call (for example after a pause) keeps K
        // measured from the first start.
        if(startPlayTime == 0) {
            startPlayTime = System.currentTimeMillis();
        }

        // Builds a new request bean on each call from the init result; putvlProcess throws
        // NotPreparationException until this has run.
        putvlRequestBean = new PutvlRequestBean(rtn.getVl_url());
        putvlRequestBean.setS(rtn.getInit_id());
    }

    /**
     *
     * 視聴ログ送信処理.(再生開始後)
     *
     * @param p
     *            プレーヤーの現在位置。（ミリ秒）
     * @throws NotPreparationException
     *             シンクライブラリが準備中の場合
     */
    public void putvlProcess(long p) throws NotPreparationException {

        try {
            BLog.d("-----> start BgnBroker#putvlProcess");
            BLog.i("★視聴ログ送信処理を開始");

            // A flag of "0" turns logging off; the method returns before the counter or the bean
            // changes.
            if (rtn.getVl_enable_f().equals("0")) {
                return;
            }

            if (putvlRequestBean == null) {
                throw new NotPreparationException("",
                        "システムエラーが発生しました。【putvl】");
            }

            // A limit of "0" means no limit; with a limit of "3", the limit is reported once the
            // error count reaches 4.
            if (!rtn.getVl_errlimit_cnt().equals("0")
                    && Integer.parseInt(rtn.getVl_errlimit_cnt()) < putvlErrorCnt) {
                failureLimitExceeded();
            }

            // Post-increment: this request carries the current count and the next one carries
            // count + 1.
            putvlRequestBean.setC(putvlRequestCnt++);
            putvlRequestBean.setP(p);

            long startTime = System.currentTimeMillis();

            // Whole seconds since the first startMovie, rounded down by integer division; 10,999
            // ms gives K = 10.
            long k = (startTime - startPlayTime) / MILLISECOND;

            putvlRequestBean.setK(k);

            // vl_timeout_sec must be an integer string; parseInt throws NumberFormatException
            // otherwise, and the value is then clamped to 5..300.
            int timeOut = Integer.parseInt(rtn.getVl_timeout_sec());
            if(timeOut < PUTVL_MINIMUM_TIMEOUT) {
                timeOut = PUTVL_MINIMUM_TIMEOUT;
            } else if(PUTVL_MAXMUM_TIMEOUT < timeOut) {
                timeOut = PUTVL_MAXMUM_TIMEOUT;
            }
            // The shared request bean is reused, but each send uses a new task built with the
            // clamped timeout.
            PutvlTask task = new PutvlTask(timeOut);
            task.setPutvlTaskListener(this);
            task.execute(putvlRequestBean);

        } finally {
            BLog.d("<----- end BgnBroker#putvlProcess");
        }

    }

    /**
     * {@inheritDoc}
     */

    @Override
    public void putvlOnResponse(PutvlResponseBean putvlResponseBean) {
        BLog.i("○視聴ログ送信処理が正常終了【rcd】%s", putvlResponseBean.getRcd());
        
        // Only rcd "00" counts as success; any other code adds one failure even though the request
        // itself completed.
        if(!putvlResponseBean.getRcd().equals("00")) {
            putvlErrorCnt++;
        }

        if(putvlTaskListener != null) {
            
            // The limit check runs only when an app listener is set, and it fires
            // failureLimitExceeded before the response itself is forwarded.
            if(!rtn.getVl_errlimit_cnt().equals("0") && Integer.parseInt(rtn.getVl_errlimit_cnt()) < putvlErrorCnt){
                failureLimitExceeded();
            }
            
            putvlTaskListener.putvlOnResponse(putvlResponseBean);
        }
    }

    @Override
    public void failureLimitExceeded() {
        // Sends the limit signal straight to the app's putvl listener.
        putvlTaskListener.failureLimitExceeded();
    }
    
    /**
     * {@inheritDoc}
     */

    @Override
    public void putvlOnException(Exception e) {
        BLog.e("●視聴ログ送信処理が異常終了");
        // A transport exception always counts as a failure.
        putvlErrorCnt++;
        
        if(putvlTaskListener != null) {
            
            if(!rtn.getVl_errlimit_cnt().equals("0") && Integer.parseInt(rtn.getVl_errlimit_cnt()) < putvlErrorCnt){
                // Once the limit is passed, the app receives failureLimitExceeded in place of the
                // exception.
                failureLimitExceeded();
            } else {
                putvlTaskListener.putvlOnException(e);
            }
        }
    }

    /**
    *
    * パージ処理.
    */
    public void purge() {
        BLog.i("★パージ処理を開始");

        // Creates the manager if needed, so purge also works before any caption has been fetched.
        subttlManager = getSubttlManager();
        subttlManager.deleteCache();
    }
}
