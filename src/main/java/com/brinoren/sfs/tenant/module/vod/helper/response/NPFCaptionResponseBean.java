package com.brinoren.sfs.tenant.module.vod.helper.response;

import org.w3c.dom.Document;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * NPF 字幕ファイル（DFXP）の情報
 */
public class NPFCaptionResponseBean {

    /** 字幕ファイルの言語コード */
    private List<String> cntryList;
    /** 表示用の言語名（cntryListと同じ並び） */
    private List<String> displayCntryList;
    /** 言語コードごとの字幕リスト */
    private Map<String, List<TextlineAttr>> subttlMap;
    /** 字幕ファイル */
    private Document subttlDoc;

    public List<String> getCntryList() {
        return cntryList;
    }

    public void setCntryList(List<String> cntryList) {
        this.cntryList = cntryList;
    }

    public List<String> getDisplayCntryList() {
        return displayCntryList;
    }

    public void setDisplayCntryList(List<String> displayCntryList) {
        this.displayCntryList = displayCntryList;
    }

    public Map<String, List<TextlineAttr>> getSubttlMap() {
        return subttlMap;
    }

    public void setSubttlMap(Map<String, List<TextlineAttr>> subttlMap) {
        this.subttlMap = subttlMap;
    }

    public void addSubttlMap(String lang, List<TextlineAttr> list) {
        if (subttlMap == null) {
            subttlMap = new HashMap<String, List<TextlineAttr>>();
        }
        subttlMap.put(lang, list);
    }

    public Document getSubttlDoc() {
        return subttlDoc;
    }

    public void setSubttlDoc(Document subttlDoc) {
        this.subttlDoc = subttlDoc;
    }

    /**
     * 字幕1件。開始・終了は "HH:mm:ss.SSS"
     */
    public static class TextlineAttr {
        private String start;
        private String end;
        private String textline;
        private int lineCnt;

        public String getStart() {
            return start;
        }

        public void setStart(String start) {
            this.start = start;
        }

        public String getEnd() {
            return end;
        }

        public void setEnd(String end) {
            this.end = end;
        }

        public String getTextline() {
            return textline;
        }

        public void setTextline(String textline) {
            this.textline = textline;
        }

        public int getLineCnt() {
            return lineCnt;
        }

        public void setLineCnt(int lineCnt) {
            this.lineCnt = lineCnt;
        }
    }
}
