/*
 * Keeps one caption XML file in a private cache under the app's files directory: createCacheFile
 * writes a DOM document there, deleteCache removes the file and its folder, and getSubtitleList
 * streams the file back through a pull parser. The parser turns each p element inside a div whose
 * lang attribute matches the request into a timed text line. Because all three methods use the
 * same fixed paths, a newer write replaces the earlier cache and getSubtitleList reads whatever
 * was written last.
 */
package com.evtato.sdk.broker;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import com.evtato.bean.response.CaptionResponseBean;
import com.evtato.util.BLog;

import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.xmlpull.v1.XmlPullParser;

/**
 *
 * 字幕管理クラス.
 *
 */
class SubttlManager {

    /**
     * 定数.
     */
    private final String CAPTION_PATH = "caption";
    /**
     * Together with CAPTION_PATH this gives a path such as <filesDir>/caption/caption.xml.
     */
    private final String CAPTION_XML = "caption.xml";

    private String cacheDir;
    private String cacheFile;

    /**
     * コンストラクタ.
     *
     * @param context
     *            コンテキスト
     */
    public SubttlManager(Context context) {

        // Both paths are built once from the context's files directory, so every call on this
        // manager works on the same folder and file.
        this.cacheDir = String.format("%s/%s", context.getFilesDir().getPath(),
                CAPTION_PATH);
        this.cacheFile = String.format("%s/%s/%s", context.getFilesDir()
                .getPath(), CAPTION_PATH, CAPTION_XML);
    }

    /**
     * キャッシュファイル作成.
     *
     * @param xml
     *            Document
     * @return boolean
     */
    public boolean createCacheFile(Document xml) {

        try {

            BLog.d("-----> start SubttlManager#createCacheFile");

            File dir = new File(cacheDir);
            File file = new File(cacheFile);

            // mkdirs also creates any missing parent folders; its result is not checked.
            if (!dir.exists()) {
                dir.mkdirs();
                BLog.d("make directory: " + dir.toString());
            }

            // Any older cache is removed first, so the file holds only the newest document.
            if (file.exists()) {
                file.delete();
            }

            Transformer transformer = TransformerFactory.newInstance()
                    .newTransformer();
            // INDENT=yes makes the transformer write indented XML.
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.transform(new DOMSource(xml), new StreamResult(file));

        } catch (TransformerException e) {
            // A transform failure is logged and reported as false; true means the document was
            // written.
            BLog.e(e.getMessage(), e.getCause());
            return false;
        } finally {
            BLog.d("<----- end " + SubttlManager.class.getSimpleName()
                    + "#createCacheFile");
        }

        return true;
    }

    /**
     * キャッシュファイル削除.
     *
     */
    public void deleteCache() {

        File dir = new File(cacheDir);

        if (dir.exists()) {

            // ディレクトリは空でないと削除できないため、先にキャッシュファイルを削除する
            File file = new File(cacheFile);
            if (file.exists()) {
                file.delete();
            }

            dir.delete();
            BLog.d("delete directory: " + dir.toString());
        }
    }

    /**
     * 字幕リスト取得.
     *
     * @param lang
     *            言語
     * @return List
     * @throws Exception
     *             例外
     */
    public List<CaptionResponseBean.TextlineAttr> getSubtitleList(String lang) throws Exception {

        List<CaptionResponseBean.TextlineAttr> list;
        FileReader reader = null;
        try {

            BLog.v("-----> start getSubtitleList()");

            // Streams the cache file event by event and does not build a tree, keeping only the
            // element of the current p in memory.
            XmlPullParser parser = Xml.newPullParser();
            File file = new File(this.cacheFile);
            reader = new FileReader(file);
            parser.setInput(reader);
            BLog.v("★★★★★%d", System.currentTimeMillis());

            list = new ArrayList<CaptionResponseBean.TextlineAttr>();
            // isLang marks being inside the requested div; textline and lineCnt collect text for
            // the current p element.
            boolean isLang = false;
            CaptionResponseBean.TextlineAttr textlineAttr = null;
            String textline = "";
            int lineCnt = 1;
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                switch (eventType) {

                case XmlPullParser.START_TAG:
                    String tagName = parser.getName();
                    if (tagName.equals("div")) {

                        // Only a div whose lang equals the argument turns on collection; under any
                        // other div, isLang stays false, so its p and br elements are ignored.
                        if (parser.getAttributeValue(null, "lang").equals(lang)) {
                            isLang = true;
                        } else {
                            parser.nextTag();
                        }
                    } else
                        if (tagName.equals("p") && isLang) {

                        // A new attribute object is created for each p; begin and end are copied
                        // as raw strings, and other attributes are skipped.
                        textlineAttr = new CaptionResponseBean.TextlineAttr();

                        for (int i = 0; i < parser.getAttributeCount(); i++) {

                            String name = parser.getAttributeName(i);

                            if (name.equals("begin")) {
                                textlineAttr.setStart(parser.getAttributeValue(i));
                            } else if (name.equals("end")) {
                                textlineAttr.setEnd(parser.getAttributeValue(i));
                            }
                        }

                        // 字幕の内部テキストを保管する変数
                        textline = "";

                        // 行数カウンタ初期化(必ず1行は存在するので初期値を1とする)
                        lineCnt = 1;

                    } else
                        if (tagName.equals("br") && isLang) {
                            // 行数カウント
                            lineCnt++;

                            // Each br adds a CRLF, so <p>Hello<br/>World</p> gives
                            // "Hello\r\nWorld" with lineCnt 2.
                            textline += "\r\n";

                        }
                    break;

                case XmlPullParser.TEXT:
                    // Newlines in the source text are removed and edges trimmed, so XML
                    // indentation adds nothing; blank runs are skipped.
                    String tmpStr = parser.getText().replace("\n", "");
                    tmpStr = tmpStr.trim();
                    if (tmpStr.trim().length() != 0) {
                        textline += tmpStr;

                    }
                    break;

                case XmlPullParser.END_TAG:
                    tagName = parser.getName();
                    // Closing the div ends collection, so p elements in later divs are not picked
                    // up until a matching div opens.
                    if (tagName.equals("div")) {
                        isLang = false;
                    } else
                        if (tagName.equals("p") && isLang) {
                        // A p with no visible text is dropped and never reaches the list.
                        if (textlineAttr != null && !TextUtils.isEmpty(textline)) {
                            textlineAttr.setTextline(textline);
                            textlineAttr.setLineCnt(lineCnt);
                            list.add(textlineAttr);
                        }
                    }

                    break;

                default:
                    break;
                }

                eventType = parser.next();
            }
            BLog.v("★★★★★%d", System.currentTimeMillis());
        } finally {
            if (reader != null) {
                reader.close();
            }
            BLog.v("<----- end getSubtitleList()");
        }

        // Lines appear in document order; an unknown lang gives an empty list, and a missing file
        // makes FileReader throw before parsing.
        return list;
    }
}
