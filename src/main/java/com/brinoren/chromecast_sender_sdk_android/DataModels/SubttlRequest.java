/*
 * Builds the JSON text of a subtitle control message. proc is always subttl_control,
 * subttl_display is 1 or 0 from isDispaly, and subttls and lang are added only when set. dataType
 * is expected to be one of the two constants, and with org.json a null value removes the key, so a
 * null dataType leaves data_type out. On a JSON error the method logs and returns null.
 */
package com.brinoren.chromecast_sender_sdk_android.DataModels;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class SubttlRequest {

    static public String DATA_TYPE_BGN = "BGN";
    static public String DATA_TYPE_BCH = "BCH";

    public boolean isDispaly;
    public String subttlData;
    public String dataType;
    public String selectedLang;

    public String createJsonString() {
        JSONObject jsonObj = new JSONObject();
        try
        {
            jsonObj.put("proc", "subttl_control");
            jsonObj.put("data_type", dataType);
            if (isDispaly) {
                jsonObj.put("subttl_display", 1);
            }else{
                jsonObj.put("subttl_display", 0);
            }

            if (subttlData != null) {
                jsonObj.put("subttls", subttlData);
            }

            if (selectedLang != null){
                jsonObj.put("lang", selectedLang);
            }
        }
        catch(JSONException e)
        {
            Log.e("Json error", "error" + e);
            return null;
        }
        return jsonObj.toString();
    }
}
