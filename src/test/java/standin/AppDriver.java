package standin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Drives the app as Android would: idles the main looper while background work runs, follows started activities. */
public final class AppDriver {
    private AppDriver() {}

    /** Idles the main looper (and lets AsyncTasks and the stand-in servers work) until the condition holds. */
    public static boolean idleUntil(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try { Thread.sleep(20); } catch (InterruptedException e) { return false; }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
    }

    /** Waits for the next activity the app starts and brings it up as Android would. */
    public static Activity followNext(long timeoutMillis) {
        final Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, timeoutMillis);
        if (next[0] == null) return null;
        try {
            Class<? extends Activity> cls = Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(cls, next[0]).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Starts the app as the launcher does (language choice switched off in the stand-in) and follows it to the top
     * screen; returns that activity, or fails.
     */
    public static Activity startTop(StandIns standIns) {
        standIns.api.section("app_settings").put("language_setting_enabled", 0);
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Top's first start opens the description slides once the server has listed their images; they are waited
        // for below, so that they never come late on top of what a test starts next (the started list is LIFO)
        java.util.Map<String, Object> appstart = standIns.api.section("appstart");
        boolean slides = com.brinoren.sfs.common.core.Preference.getFanfeedDispDiscriptionActivityFlag()
                && appstart.get("appstart_images") instanceof List && !((List<?>) appstart.get("appstart_images")).isEmpty()
                && appstart.get("background_color") != null && !"".equals(appstart.get("background_color"));
        Robolectric.buildActivity(com.brinoren.sfs.tenant.app.activity.StartupActivity.class, launcher).setup();
        Activity top = followNext(30000);
        if (!(top instanceof com.brinoren.sfs.tenant.app.activity.TopActivity)) {
            throw new AssertionError("the start did not reach TopActivity: " + top);
        }
        if (slides) awaitStarted(com.brinoren.sfs.tenant.module.fanfeed.activity.FanfeedDescriptionActivity.class, 30000);
        idleUntil(() -> false, 1000);
        return top;
    }

    /** Idles until the activity the app started last is one of the class; leaves it for followNext. */
    public static boolean awaitStarted(Class<? extends Activity> cls, long timeoutMillis) {
        return idleUntil(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return next != null && next.getComponent() != null && cls.getName().equals(next.getComponent().getClassName());
        }, timeoutMillis);
    }

    /** The progress dialogs the activity has shown so far (one while a request of it runs); isShowing() tells which are up. */
    public static List<android.app.Dialog> progressDialogs(Activity activity) {
        List<android.app.Dialog> out = new ArrayList<>();
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            android.content.Context context = dialog.getContext();
            while (!(context instanceof Activity) && context instanceof android.content.ContextWrapper) {
                context = ((android.content.ContextWrapper) context).getBaseContext();
            }
            if (dialog instanceof android.app.ProgressDialog && context == activity) out.add(dialog);
        }
        return out;
    }

    /** Whether a progress dialog of the activity is on screen. */
    public static boolean progressShowing(Activity activity) {
        return progressDialogs(activity).stream().anyMatch(android.app.Dialog::isShowing);
    }

    /** The texts a person sees on the screen, in layout order. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) out.add(text.toString().trim());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    public static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
