/*
 * Target of JSON decoding for the initial-processing reply: InitTask decodes the whole body into
 * this bean, with the outer result code in rcd and the nested result object in rtn. Every Rtn
 * value, including intervals, timeouts and counts, is kept as a string, so a caller that needs a
 * number must parse it, and a key absent from the JSON leaves its field null. Nothing in this
 * class checks codes or values.
 */
package com.evtato.bean.response;

import java.util.List;
import java.util.Map;

/**
 *
 * 初期処理レスポンス.
 * {"rcd":"00","rtn":{...}} の形で返る.rcdが"00"以外はエラー.
 *
 */
public class InitResponseBean {

    /** 結果コード */
    private String rcd;
    /** 結果 */
    private Rtn rtn;

    /**
     * rcd is the only code outside rtn, and rtn stays null when the body has no rtn object, so rcd
     * is the value to check first.
     */
    public String getRcd() {
        return rcd;
    }

    public void setRcd(String rcd) {
        this.rcd = rcd;
    }

    public Rtn getRtn() {
        return rtn;
    }

    public void setRtn(Rtn rtn) {
        this.rtn = rtn;
    }

    /**
     * 初期処理の結果.
     */
    public static class Rtn {

        /** サブシステム結果コード（"00"または空で正常） */
        private String ssrcd;
        /** 初期処理ID（視聴ログの送信に使う） */
        private String init_id;
        /** 再生URL */
        private String play_url;
        /** 字幕ファイルURL（無い場合は空） */
        private String caption_url;
        /** 字幕言語（表示名 → 言語コード） */
        private List<Map<String, String>> caption_lang;
        /** 帯域ラベル */
        private List<String> bw_label;
        /** タイトル */
        private String title_str;
        /** シリーズ名 */
        private String series_str;
        /** 自動再生フラグ */
        private String autoplay_flag;
        /** 視聴ログ送信URL */
        private String vl_url;
        /** 視聴ログ送信有無（"1"で送信） */
        private String vl_enable_f;
        /** 視聴ログ送信間隔（秒） */
        private String vl_interval_sec;
        /** 視聴ログ送信タイムアウト（秒） */
        private String vl_timeout_sec;
        /** 視聴ログ送信の失敗許容回数（"0"で無制限） */
        private String vl_errlimit_cnt;

        /**
         * A fully successful call needs rcd "00" and also an ssrcd of "00" or empty; the two codes
         * are decoded and returned separately.
         */
        public String getSsrcd() {
            return ssrcd;
        }

        public void setSsrcd(String ssrcd) {
            this.ssrcd = ssrcd;
        }

        public String getInit_id() {
            return init_id;
        }

        public void setInit_id(String init_id) {
            this.init_id = init_id;
        }

        public String getPlay_url() {
            return play_url;
        }

        public void setPlay_url(String play_url) {
            this.play_url = play_url;
        }

        /**
         * A key absent from the JSON gives null, while the no-caption case gives an empty string,
         * so a check before fetching captions has to cover both.
         */
        public String getCaption_url() {
            return caption_url;
        }

        public void setCaption_url(String caption_url) {
            this.caption_url = caption_url;
        }

        /**
         * Kept as decoded: list order follows the JSON array, and entries from separate list
         * elements are not merged into one map.
         */
        public List<Map<String, String>> getCaption_lang() {
            return caption_lang;
        }

        public void setCaption_lang(List<Map<String, String>> caption_lang) {
            this.caption_lang = caption_lang;
        }

        public List<String> getBw_label() {
            return bw_label;
        }

        public void setBw_label(List<String> bw_label) {
            this.bw_label = bw_label;
        }

        public String getTitle_str() {
            return title_str;
        }

        public void setTitle_str(String title_str) {
            this.title_str = title_str;
        }

        public String getSeries_str() {
            return series_str;
        }

        public void setSeries_str(String series_str) {
            this.series_str = series_str;
        }

        public String getAutoplay_flag() {
            return autoplay_flag;
        }

        public void setAutoplay_flag(String autoplay_flag) {
            this.autoplay_flag = autoplay_flag;
        }

        public String getVl_url() {
            return vl_url;
        }

        public void setVl_url(String vl_url) {
            this.vl_url = vl_url;
        }

        public String getVl_enable_f() {
            return vl_enable_f;
        }

        public void setVl_enable_f(String vl_enable_f) {
            this.vl_enable_f = vl_enable_f;
        }

        /**
         * Seconds as text; e.g., "30" must be parsed and multiplied by 1000 before it can serve as
         * a millisecond delay.
         */
        public String getVl_interval_sec() {
            return vl_interval_sec;
        }

        public void setVl_interval_sec(String vl_interval_sec) {
            this.vl_interval_sec = vl_interval_sec;
        }

        /**
         * Seconds as text; PutvlTask takes its timeout in whole seconds and multiplies by 1000, so
         * a parsed "10" would give 10000 ms for both connect and read.
         */
        public String getVl_timeout_sec() {
            return vl_timeout_sec;
        }

        public void setVl_timeout_sec(String vl_timeout_sec) {
            this.vl_timeout_sec = vl_timeout_sec;
        }

        /**
         * Because "0" means no limit, a failure-count check has to treat zero separately instead
         * of reading it as "stop after no failures".
         */
        public String getVl_errlimit_cnt() {
            return vl_errlimit_cnt;
        }

        public void setVl_errlimit_cnt(String vl_errlimit_cnt) {
            this.vl_errlimit_cnt = vl_errlimit_cnt;
        }
    }
}
