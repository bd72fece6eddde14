// Stand-in for support-v13's android.support.v13.app.ActivityCompat (checkSelfPermission only).
package android.support.v13.app;

import android.content.Context;
import android.os.Process;

public class ActivityCompat {
    public static int checkSelfPermission(Context context, String permission) {
        // A null permission isn't rejected here; the support library throws
        // IllegalArgumentException.
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
