/*
 * Builds a full-window dimmed layer in code with a centered title and an OK button, attaches it to
 * the activity's decor view so it covers the whole window, and removes it on any tap. show draws
 * nothing when an overlay is already up, the activity is finishing, the menu item is hidden, or a
 * single-time overlay was already shown. dismiss removes the layer and then notifies the listener,
 * while remove only removes it. overlayView holds the attached layer and is null whenever nothing
 * is shown.
 */
package com.brinoren.chromecast_sender_sdk_android.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A one-screen hint over the activity that points the user to the cast button: a dimmed layer with
 * the title text and an OK button. Any tap dismisses it. With setSingleTime it is shown once per
 * install.
 */
public class IntroductoryOverlay {
    /**
     * Every instance reads and writes the same preferences file and key, so once any single-time
     * overlay has been shown, all single-time overlays are suppressed.
     */
    private static final String PREFS_NAME = "chromecast_intro_overlay";
    private static final String PREF_SHOWN = "shown";

    public interface OnOverlayDismissedListener {
        void onOverlayDismissed();
    }

    private final Activity activity;
    private final MenuItem menuItem;
    private final CharSequence titleText;
    private final boolean singleTime;
    private final OnOverlayDismissedListener listener;
    private View overlayView;

    private IntroductoryOverlay(Builder builder) {
        activity = builder.activity;
        menuItem = builder.menuItem;
        titleText = builder.titleText;
        singleTime = builder.singleTime;
        listener = builder.listener;
    }

    public void show() {
        // The menu item only blocks showing while it is hidden; its position is never used to
        // place the hint.
        if (overlayView != null || activity.isFinishing() || (menuItem != null && !menuItem.isVisible())) {
            return;
        }
        SharedPreferences prefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (singleTime && prefs.getBoolean(PREF_SHOWN, false)) {
            return;
        }
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        TextView title = new TextView(activity);
        title.setText(titleText);
        title.setTextColor(Color.WHITE);
        title.setTextSize(20);
        title.setGravity(Gravity.CENTER);
        content.addView(title);
        Button ok = new Button(activity);
        ok.setText(android.R.string.ok);
        content.addView(ok);

        FrameLayout layer = new FrameLayout(activity);
        layer.setBackgroundColor(0xCC000000);
        // Clickable so that taps on the dim area reach the dismiss listener and not the views
        // beneath it.
        layer.setClickable(true);
        layer.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        View.OnClickListener dismiss = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        layer.setOnClickListener(dismiss);
        ok.setOnClickListener(dismiss);

        ((ViewGroup) activity.getWindow().getDecorView()).addView(layer,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Checked at the top of show, so a second show() does nothing while this layer is
        // attached.
        overlayView = layer;
        if (singleTime) {
            // The flag is written only after the layer is attached, so an early return above never
            // marks the hint as shown. apply writes it in the background.
            prefs.edit().putBoolean(PREF_SHOWN, true).apply();
        }
    }

    private void dismiss() {
        // Makes a second dismissal, after remove or an earlier tap, a no-op that does not call the
        // listener again.
        if (overlayView == null) {
            return;
        }
        remove();
        if (listener != null) {
            listener.onOverlayDismissed();
        }
    }

    /**
     * Takes the overlay off the screen without calling the dismissed listener.
     */
    public void remove() {
        // The parent check skips a layer already detached. overlayView is cleared either way, so
        // show can attach a new one.
        if (overlayView != null && overlayView.getParent() != null) {
            ((ViewGroup) overlayView.getParent()).removeView(overlayView);
        }
        overlayView = null;
    }

    public static class Builder {
        private final Activity activity;
        private MenuItem menuItem;
        private CharSequence titleText;
        private boolean singleTime;
        private OnOverlayDismissedListener listener;

        public Builder(Context context) {
            // An Activity is required because show needs its window and isFinishing.
            if (!(context instanceof Activity)) {
                throw new IllegalArgumentException("IntroductoryOverlay needs an Activity");
            }
            this.activity = (Activity) context;
        }

        public Builder setMenuItem(MenuItem menuItem) {
            this.menuItem = menuItem;
            return this;
        }

        /**
         * The text is resolved at once from the activity's resources. Without this call titleText
         * stays null and the title view shows no text.
         */
        public Builder setTitleText(int resId) {
            this.titleText = activity.getText(resId);
            return this;
        }

        public Builder setSingleTime() {
            this.singleTime = true;
            return this;
        }

        public Builder setOnDismissed(OnOverlayDismissedListener listener) {
            this.listener = listener;
            return this;
        }

        public IntroductoryOverlay build() {
            return new IntroductoryOverlay(this);
        }
    }
}
