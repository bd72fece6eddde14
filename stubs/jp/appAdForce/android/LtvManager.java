// Stand-in for the FOX ad SDK's jp.appAdForce.android.LtvManager: LTV conversions are logged on the device, nothing is sent.
package jp.appAdForce.android;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class LtvManager {
    private final AdManager adManager;
    private final Map<String, String> params = new LinkedHashMap<>();

    public LtvManager(AdManager adManager) {
        this.adManager = adManager;
    }

    public void addParam(String name, String value) {
        params.put(name, value);
    }

    public void sendLtvConversion(int conversionId) {
        Log.d(AdManager.TAG, "ltv " + conversionId + " " + adManager.getContext().getPackageName() + " " + params);
        params.clear();
    }
}
