/*
 * Fetches a DFXP caption file, turns one language's cues into text lines, and posts viewing-log
 * forms for the current play session. Each operation runs as an AsyncTask. doInBackground does the
 * network or parsing work and returns either a result or the exception it caught. onPostExecute
 * then runs on the UI thread, updates shared state and notifies the matching listener if one is
 * set. getCaptionProcess must succeed before getNPFSubttlListProcess, because the latter reads the
 * document the former stores, and startMovie must run before putvlProcess. Every started task goes
 * into tasks so that purge can cancel them together.
 */
package com.brinoren.sfs.tenant.module.vod.helper;

import android.content.Context;
import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.response.PlayerParamV2ResponseBean;
import com.brinoren.sfs.libcommon.util.BLog;
import com.brinoren.sfs.tenant.module.vod.helper.response.NPFCaptionResponseBean;
import com.brinoren.sfs.tenant.module.vod.helper.response.NPFPutvlResponseBean;
import com.brinoren.sfs.tenant.module.vod.helper.task.listener.NPFGetCaptionTaskListener;
import com.brinoren.sfs.tenant.module.vod.helper.task.listener.NPFGetSubttlListTaskListener;
import com.brinoren.sfs.tenant.module.vod.helper.task.listener.NPFPutvlTaskListener;
import com.evtato.core.Property;

import net.arnx.jsonic.JSON;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * NPF（字幕取得・視聴ログ送信）の制御。再生パラメータ(v2)の字幕URLと視聴ログ送信先を使う。
 */
public class NPFHelper {

    /** 視聴ログ送信先 */
    public static final String VL_URL = "https://log.example/production/npfvlogput";
    /** 視聴ログ送信間隔（秒） */
    public static final Integer VL_INTERVAL_SEC = 60;
    /** 視聴ログ送信タイムアウト（秒） */
    public static final Integer VL_TIMEOUT_SEC = 10;
    /** 視聴ログ送信の失敗許容回数（0は無制限） */
    public static final Integer VL_ERRLIMIT_CNT = 5;

    /**
     * Result code that putvlProcess treats as success; any other rcd, including a missing one,
     * raises putvlErrorCnt.
     */
    private static final String RCD_OK = "00";

    /**
     * Player parameters; only the subtitle DFXP URL is read from them here.
     */
    private final PlayerParamV2ResponseBean.DataAttr dataAttr;

    /**
     * Listeners may be null or set at any time; each is read when its task finishes, so one set
     * after a task starts still gets that task's result.
     */
    private NPFGetCaptionTaskListener getNPFCaptionTaskListener;
    private NPFGetSubttlListTaskListener getNPFSubttlListTaskListener;
    private NPFPutvlTaskListener npfPutvlTaskListener;

    /** 取得済みの字幕ファイル */
    private Document captionDoc;
    /** 再生セッション（startMovie で採番） */
    private String sessionId;
    /**
     * Wall-clock millis of the first startMovie call; the base for the elapsed seconds sent as k.
     */
    private long startPlayTime = 0;
    /**
     * Sequence number sent as c; it starts at 1 and grows by one for each log request actually
     * issued, whatever its outcome.
     */
    private int putvlRequestCnt = 1;
    /**
     * Failed sends so far, counting exceptions and replies whose rcd is not 00; nothing in this
     * class lowers it, purge included.
     */
    private int putvlErrorCnt = 0;
    /**
     * Every task this helper starts, kept so purge can cancel them; finished tasks stay listed
     * until then.
     */
    private final List<AsyncTask<?, ?, ?>> tasks = new ArrayList<AsyncTask<?, ?, ?>>();

    /**
     * dataAttr must supply a subtitle DFXP URL by the time getCaptionProcess runs.
     */
    public NPFHelper(Context context, PlayerParamV2ResponseBean.DataAttr dataAttr) {
        this.dataAttr = dataAttr;
    }

    public void setGetNPFCaptionTaskListener(NPFGetCaptionTaskListener listener) {
        this.getNPFCaptionTaskListener = listener;
    }

    public void setGetNPFSubttlListTaskListener(NPFGetSubttlListTaskListener listener) {
        this.getNPFSubttlListTaskListener = listener;
    }

    public void setNpfPutvlTaskListener(NPFPutvlTaskListener listener) {
        this.npfPutvlTaskListener = listener;
    }

    /**
     * 字幕ファイル（DFXP）を取得し、言語一覧を返す
     */
    public void getCaptionProcess() {
        // Read on the calling thread, outside the task's try, so missing subtitle data surfaces
        // here as a thrown exception instead of reaching the listener.
        final String url = dataAttr.getSubtitle().getDfxp().getUrl();
        AsyncTask<Void, Void, Object> task = new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                try {
                    // Plain GET because params is null, and timeout 0 leaves the connection's
                    // default timeouts in place.
                    byte[] body = request(Property.getBrokerUrl(url), null, 0);
                    Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                            .parse(new java.io.ByteArrayInputStream(body));
                    List<String> langs = new ArrayList<String>();
                    List<String> displayLangs = new ArrayList<String>();
                    // Each div is one language block, and its lang attribute gives the code; codes
                    // are collected in document order, duplicates included, and both lists stay
                    // index-aligned.
                    NodeList divs = doc.getElementsByTagName("div");
                    for (int i = 0; i < divs.getLength(); i++) {
                        String lang = ((Element) divs.item(i)).getAttribute("lang");
                        langs.add(lang);
                        // The display name is in the device's default locale; when it comes back
                        // empty the raw code is shown instead.
                        String display = new Locale(lang).getDisplayLanguage();
                        displayLangs.add(display.length() == 0 ? lang : display);
                    }
                    NPFCaptionResponseBean bean = new NPFCaptionResponseBean();
                    bean.setCntryList(langs);
                    bean.setDisplayCntryList(displayLangs);
                    // The parsed document travels in the bean so onPostExecute can keep it for
                    // later subtitle-list requests.
                    bean.setSubttlDoc(doc);
                    return bean;
                } catch (Exception e) {
                    // Any failure, whether network, HTTP status or XML parsing, becomes the result
                    // and is told apart by its type in onPostExecute.
                    return e;
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                if (result instanceof NPFCaptionResponseBean) {
                    // Stored on the UI thread; getNPFSubttlListProcess snapshots this field, so
                    // that call sees a document only after this assignment.
                    captionDoc = ((NPFCaptionResponseBean) result).getSubttlDoc();
                    if (getNPFCaptionTaskListener != null) {
                        getNPFCaptionTaskListener.getNPFCaptionTaskOnResponse((NPFCaptionResponseBean) result);
                    }
                } else if (getNPFCaptionTaskListener != null) {
                    getNPFCaptionTaskListener.getNPFCaptionTaskOnException((Exception) result);
                }
            }
        };
        tasks.add(task);
        task.execute();
    }

    /**
     * 取得済みの字幕ファイルから、指定言語の字幕リストを作る
     */
    public void getNPFSubttlListProcess(final String lang) {
        // Snapshot taken on the calling thread; a later purge or reload does not change the
        // document this task reads.
        final Document doc = captionDoc;
        AsyncTask<Void, Void, Object> task = new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                try {
                    // Reached when called before getCaptionProcess succeeded or after purge; the
                    // listener then gets this exception rather than an empty list.
                    if (doc == null) {
                        throw new IllegalStateException("caption not loaded");
                    }
                    Map<String, List<NPFCaptionResponseBean.TextlineAttr>> map = new HashMap<String, List<NPFCaptionResponseBean.TextlineAttr>>();
                    // The map always holds exactly one key, the requested lang; a code with no
                    // matching div maps to an empty list.
                    map.put(lang, parseTextlines(doc, lang));
                    return map;
                } catch (Exception e) {
                    return e;
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void onPostExecute(Object result) {
                // Without a listener the result is discarded; nothing is cached.
                if (getNPFSubttlListTaskListener == null) {
                    return;
                }
                if (result instanceof Exception) {
                    getNPFSubttlListTaskListener.getNPFSubttlListTaskOnException((Exception) result);
                } else {
                    getNPFSubttlListTaskListener.getNPFSubttlListTaskOnResponse(
                            (Map<String, List<NPFCaptionResponseBean.TextlineAttr>>) result);
                }
            }
        };
        tasks.add(task);
        task.execute();
    }

    /**
     * Collects every p under each div whose lang equals the argument exactly. The begin and end
     * strings are kept as written, with no time parsing. Example: a p with begin 1s and end 2s,
     * whose children are the text Hello, a br and the text World, yields start 1s, end 2s, text
     * Hello CRLF World and lineCnt 2.
     */
    private static List<NPFCaptionResponseBean.TextlineAttr> parseTextlines(Document doc, String lang) {
        List<NPFCaptionResponseBean.TextlineAttr> list = new ArrayList<NPFCaptionResponseBean.TextlineAttr>();
        NodeList divs = doc.getElementsByTagName("div");
        for (int i = 0; i < divs.getLength(); i++) {
            Element div = (Element) divs.item(i);
            if (!lang.equals(div.getAttribute("lang"))) {
                continue;
            }
            NodeList ps = div.getElementsByTagName("p");
            for (int j = 0; j < ps.getLength(); j++) {
                Element p = (Element) ps.item(j);
                NPFCaptionResponseBean.TextlineAttr attr = new NPFCaptionResponseBean.TextlineAttr();
                attr.setStart(p.getAttribute("begin"));
                attr.setEnd(p.getAttribute("end"));
                StringBuilder text = new StringBuilder();
                // One line to begin with; each br adds one, so a cue without br counts 1.
                int lineCnt = 1;
                // Only the p's direct children are read. Text nodes lose their newlines and
                // surrounding spaces, and child elements other than br add nothing.
                for (Node n = p.getFirstChild(); n != null; n = n.getNextSibling()) {
                    if (n.getNodeType() == Node.ELEMENT_NODE && "br".equals(n.getNodeName())) {
                        lineCnt++;
                        text.append("\r\n");
                    } else if (n.getNodeType() == Node.TEXT_NODE) {
                        text.append(n.getNodeValue().replace("\n", "").trim());
                    }
                }
                attr.setTextline(text.toString());
                attr.setLineCnt(lineCnt);
                list.add(attr);
            }
        }
        return list;
    }

    /**
     * 再生開始。視聴ログのセッションを始める
     */
    public void startMovie() {
        // Both guards make startMovie idempotent: repeated calls keep the first start time and
        // session, and purge resets neither.
        if (startPlayTime == 0) {
            startPlayTime = System.currentTimeMillis();
        }
        if (sessionId == null) {
            sessionId = UUID.randomUUID().toString();
        }
    }

    /**
     * 視聴ログ送信
     *
     * @param p プレーヤーの現在位置（ミリ秒）
     */
    public void putvlProcess(long p) throws NPFNotPreparationException {
        // startMovie must run first; the exception carries an empty error code and a fixed
        // message.
        if (sessionId == null) {
            throw new NPFNotPreparationException("", "システムエラーが発生しました。【putvl】");
        }
        // A limit of 0 turns the check off. With the limit at 5 the comparison is strict: sends
        // continue through five failures and stop once the sixth is counted, and from then on each
        // call only notifies npfFailureLimitExceeded. The count rises in onPostExecute, so calls
        // made while earlier sends are still in flight pass this check.
        if (VL_ERRLIMIT_CNT != 0 && VL_ERRLIMIT_CNT < putvlErrorCnt) {
            if (npfPutvlTaskListener != null) {
                npfPutvlTaskListener.npfFailureLimitExceeded();
            }
            return;
        }
        final Map<String, String> params = new HashMap<String, String>();
        params.put("s", sessionId);
        // Post-increment: the first request sends c=1, and the counter moves on before anyone
        // knows whether the send succeeds.
        params.put("c", String.valueOf(putvlRequestCnt++));
        params.put("p", String.valueOf(p));
        // Whole seconds since the first startMovie, truncated; for example, 90,500 ms elapsed
        // sends 90.
        params.put("k", String.valueOf((System.currentTimeMillis() - startPlayTime) / 1000));

        AsyncTask<Void, Void, Object> task = new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... v) {
                try {
                    // POST form with 10 s connect and read timeouts (VL_TIMEOUT_SEC times 1000
                    // ms); the reply body is decoded as UTF-8 JSON into NPFPutvlResponseBean.
                    byte[] body = request(Property.getBrokerUrl(VL_URL), params, VL_TIMEOUT_SEC * 1000);
                    return JSON.decode(new String(body, "UTF-8"), NPFPutvlResponseBean.class);
                } catch (Exception e) {
                    return e;
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                if (result instanceof Exception) {
                    // Exceptions and non-00 replies both count toward the limit checked at the top
                    // of putvlProcess.
                    putvlErrorCnt++;
                    BLog.e("NPFHelper#putvl", (Exception) result);
                    if (npfPutvlTaskListener != null) {
                        npfPutvlTaskListener.npfPutvlOnException((Exception) result);
                    }
                    return;
                }
                NPFPutvlResponseBean response = (NPFPutvlResponseBean) result;
                // A reply with another code is counted and is still handed to npfPutvlOnResponse.
                if (!RCD_OK.equals(response.getRcd())) {
                    putvlErrorCnt++;
                }
                if (npfPutvlTaskListener != null) {
                    npfPutvlTaskListener.npfPutvlOnResponse(response);
                }
            }
        };
        tasks.add(task);
        task.execute();
    }

    /**
     * 実行中の処理と取得済みの字幕を破棄する
     */
    public void purge() {
        // cancel(true) may interrupt doInBackground; a cancelled AsyncTask does not run
        // onPostExecute, so no listener hears from it.
        for (AsyncTask<?, ?, ?> task : tasks) {
            task.cancel(true);
        }
        tasks.clear();
        // Until getCaptionProcess succeeds again, getNPFSubttlListProcess reports an exception;
        // the session, start time and counters are kept.
        captionDoc = null;
    }

    /** params が null なら GET、それ以外はフォームで POST */
    private static byte[] request(String url, Map<String, String> params, int timeOut) throws Exception {
        // No method is set when params is null, so the connection uses its default, GET.
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // timeOut is in milliseconds; 0 or less leaves the connection's defaults, which
            // getCaptionProcess relies on.
            if (timeOut > 0) {
                conn.setConnectTimeout(timeOut);
                conn.setReadTimeout(timeOut);
            }
            if (params != null) {
                StringBuilder form = new StringBuilder();
                // Builds key=value pairs joined by &, with both sides URL-encoded as UTF-8; the
                // order follows the HashMap's iteration, not insertion.
                for (Map.Entry<String, String> e : params.entrySet()) {
                    if (form.length() > 0) form.append('&');
                    form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(e.getValue(), "UTF-8"));
                }
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = conn.getOutputStream();
                out.write(form.toString().getBytes("UTF-8"));
                out.close();
            }
            // Any status other than 200 throws with the code and URL in the message, and the body
            // is not read.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new java.io.IOException("HTTP " + conn.getResponseCode() + " " + url);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            // Copies the body in 4 KB chunks until read reports the end of the stream.
            while ((n = in.read(b)) > 0) {
                buf.write(b, 0, n);
            }
            in.close();
            return buf.toByteArray();
        } finally {
            // Runs on success and on every exception, releasing the connection either way.
            conn.disconnect();
        }
    }
}
