/*
 * Holds the common part of a response bean: a head with result code, message, maintenance image
 * URL, reload flag and timestamp, plus a server date. isMemtenance, isWarning, isError and isFatal
 * each read only the first character of the result code, upper-cased, and compare it with one of
 * four different letters, so at most one of them is true for a given head. A missing head, a null
 * code or an empty code makes all four false.
 */
package com.brinoren.sfs.libapi.bean.response;

import com.brinoren.sfs.libapi.bean.BaseBean;

import java.util.Date;

public class BaseResponseBean implements BaseBean {
    private static final long serialVersionUID = 4597957374605346561L;

    /**
     * Each check upper-cases the first character of resultCode before comparing with these
     * letters, so a lower-case "e" also counts as an error.
     */
    private static final String MENTENANCE_CODE = "M";
    private static final String WARNING_CODE = "W";
    private static final String ERROR_CODE = "E";
    private static final String FATAL_CODE = "F";

    private HeadAttr head;

    private Date serverDate;

    /**
     * Returns COOKIE_NOT_EXIST in every case here; the method is public and not final, so a
     * subclass can return COOKIE_EXIST instead.
     */
    public ResponseCookie getResponseCookie() {
        return ResponseCookie.COOKIE_NOT_EXIST;
    }

    public Date getServerDate() {
        return serverDate;
    }

    public void setServerDate(Date serverDate) {
        this.serverDate = serverDate;
    }

    /**
     * @return HeadAttr
     */
    public HeadAttr getHead() {
        return this.head;
    }

    /**
     * @param head
     */
    public void setHead(HeadAttr head) {
        this.head = head;
    }

    /**
     * メンテ判定
     *
     * @return boolean [true:メンテナンス中/false:メンテナンス中ではない]
     */
    public boolean isMemtenance() {
        // Checking null and empty codes first keeps substring(0, 1) from throwing; with no usable
        // code the answer is false.
        if (this.head == null || this.head.resultCode == null || this.head.resultCode.isEmpty()) {
            return false;
        }
        // For a code such as "m100" the first character becomes "M", so this returns true; the
        // rest of the code is never read.
        String firstChar = this.head.resultCode.substring(0, 1).toUpperCase();
        if (firstChar.equals(MENTENANCE_CODE)) {
            return true;
        }
        return false;
    }

    /**
     * ワーニング判定
     *
     * @return boolean [true:ワーニングがある/false:ワーニングがない]
     */
    public boolean isWarning() {
        if (this.head == null || this.head.resultCode == null || this.head.resultCode.isEmpty()) {
            return false;
        }
        // isWarning, isError and isFatal repeat the same guard and first-letter test, differing
        // only in the letter compared.
        String firstChar = this.head.resultCode.substring(0, 1).toUpperCase();
        if (firstChar.equals(WARNING_CODE)) {
            return true;
        }
        return false;
    }

    /**
     * エラー判定
     *
     * @return boolean [true:エラーがある/false:エラーがない]
     */
    public boolean isError() {
        if (this.head == null || this.head.resultCode == null || this.head.resultCode.isEmpty()) {
            return false;
        }
        String firstChar = this.head.resultCode.substring(0, 1).toUpperCase();
        if (firstChar.equals(ERROR_CODE)) {
            return true;
        }
        return false;
    }

    /**
     * 強制エラー判定
     *
     * @return boolean [true:エラーがある/false:エラーがない]
     */
    public boolean isFatal() {
        if (this.head == null || this.head.resultCode == null || this.head.resultCode.isEmpty()) {
            return false;
        }

        String firstChar = this.head.resultCode.substring(0, 1).toUpperCase();
        if (firstChar.equals(FATAL_CODE)) {
            return true;
        }
        return false;
    }

    public enum ResponseCookie {
        COOKIE_NOT_EXIST,
        COOKIE_EXIST
    }

    /**
     * The outer class reads resultCode through the private field directly, which Java allows for a
     * nested class, so renaming that field means changing all four checks too.
     */
    public static class HeadAttr {

        private String resultCode;

        private String message;

        private String maintenance_image_url;

        private Integer reload_flag;

        private Long timestamp;

        /**
         * @return String
         */
        public String getResultCode() {
            return this.resultCode;
        }

        /**
         * @param resultCode
         */
        public void setResultCode(String resultCode) {
            this.resultCode = resultCode;
        }

        /**
         * @return String
         */
        public String getMessage() {
            return this.message;
        }

        /**
         * @param message
         */
        public void setMessage(String message) {
            this.message = message;
        }


        public String getMaintenance_image_url() {
            return maintenance_image_url;
        }

        public void setMaintenance_image_url(String maintenance_image_url) {
            this.maintenance_image_url = maintenance_image_url;
        }

        public Integer getReload_flag() {
            return reload_flag;
        }

        public void setReload_flag(Integer reload_flag) {
            this.reload_flag = reload_flag;
        }

        public Long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(Long timestamp) {
            this.timestamp = timestamp;
        }
    }
}
