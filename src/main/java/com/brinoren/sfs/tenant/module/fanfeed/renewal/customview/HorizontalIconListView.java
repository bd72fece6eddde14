/*
 * Lays out a single row of tappable icons, each with an optional caption, from a list of IconData.
 * setListData clears the view and adds a horizontal LinearLayout, wrapped in a
 * HorizontalScrollView for the profile-following style and added directly otherwise. Building the
 * icons waits for the first global layout pass, when the row's width is known. Outside the
 * scrolling style, icons are added only while they fit that width, and an icon's right margin is
 * dropped if that alone makes it fit. The layout listener removes itself after one pass, so each
 * setListData call builds the row once.
 */
package com.brinoren.sfs.tenant.module.fanfeed.renewal.customview;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.brinoren.sfs.tenant.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import timber.log.Timber;

public class HorizontalIconListView extends FrameLayout {
    /**
     * Called with the tapped icon container and the icon's index in the list given to setListData.
     */
    public interface OnIconClickListener {
        void onIconClick(View v, int position);
    }

    /**
     * Describes one icon; its display type decides sizes and, for the first item, how the whole
     * row is laid out.
     */
    public static class IconData{
        public static final int DISP_TYPE_FANFEED_IINE_COUNT = 1;
        public static final int DISP_TYPE_MYPAGE_PROFILE_FOLLOWING = 2;
        public static final int DISP_TYPE_TAG_FEED_FOLLOW = 3;

        public String iconImageUrl = null;
        public OnIconClickListener iconClickListener = null;
        public int iconSize = 0;
        public String iconCaption = null;
        public float iconCaptionTextSize = 0;
        public int rightMargin = 0;
        /**
         * When true, the icon is drawn with a CircleImageView instead of a square
         * NetworkImageView.
         */
        public boolean clipRequired = false;
        public int type = 0;

        /**
         * Values are stored as given and later used directly as pixel sizes; clipRequired stays
         * false.
         */
        public IconData(String imgUrl,
                        OnIconClickListener cilckListener,
                        int iconDp,
                        String caption,
                        float textSp,
                        int marginDp,
                        int dispType) {
            iconImageUrl = imgUrl;
            iconClickListener = cilckListener;
            iconSize = iconDp;
            iconCaption = caption;
            iconCaptionTextSize = textSp;
            rightMargin = marginDp;
            type = dispType;
        }

        public IconData(String imgUrl,
                        OnIconClickListener cilckListener,
                        String caption,
                        int dispType,
                        Context context,
                        boolean clip) {
            iconImageUrl = imgUrl;
            iconClickListener = cilckListener;
            iconCaption = caption;
            type = dispType;
            clipRequired = clip;

            // Converts fixed dp and sp sizes to pixels for the current display; any other dispType
            // leaves the size, text size and margin at 0.
            switch (dispType) {
                case DISP_TYPE_FANFEED_IINE_COUNT:
                    iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, context.getResources().getDisplayMetrics());
                    iconCaptionTextSize = 0;
                    // A negative margin of 8dp makes the 24dp icons overlap, so each one advances
                    // the row by only 16dp.
                    rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -8, context.getResources().getDisplayMetrics());

                    // This type and the tag-feed type drop any caption passed in.
                    iconCaption = null;
                    break;
                case DISP_TYPE_MYPAGE_PROFILE_FOLLOWING:
                    iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64, context.getResources().getDisplayMetrics());
                    // The sp text size is truncated to whole pixels before being stored.
                    iconCaptionTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, context.getResources().getDisplayMetrics());
                    rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
                    break;
                case DISP_TYPE_TAG_FEED_FOLLOW:
                    iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, context.getResources().getDisplayMetrics());
                    iconCaptionTextSize = 0;
                    rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());

                    iconCaption = null;
                    break;
            }
        }

        public IconData(String imgUrl,
                        OnIconClickListener cilckListener,
                        String caption,
                        int dispType,
                        Context context) {
            // Defaults to a square, unclipped icon.
            this(imgUrl, cilckListener, caption, dispType, context, false);
        }
    }

    private Context context = null;

    public HorizontalIconListView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public HorizontalIconListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public HorizontalIconListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    /**
     * Only keeps the context used later to create child views; attrs and defStyle are not read.
     */
    private void init(Context context, AttributeSet attrs, int defStyle) {
        this.context = context;
    }

    public void setListData(final List<IconData> iconDataList, final ImageLoader imageLoader) {
        try {
            // 既存ビューの削除
            this.removeAllViews();

            // LinearLayout defaults to horizontal orientation, so icons are placed left to right.
            final LinearLayout iconListLayout = new LinearLayout(context);
            iconListLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

            // The style of the whole row comes from the first item; a null or empty list, or a
            // null first item, falls back to the like-count style.
            final int dispType = (iconDataList != null && iconDataList.size() > 0 && iconDataList.get(0) != null) ? iconDataList.get(0).type : IconData.DISP_TYPE_FANFEED_IINE_COUNT;

            // Only the profile-following style scrolls horizontally, so its icons skip every width
            // check below.
            if (dispType == IconData.DISP_TYPE_MYPAGE_PROFILE_FOLLOWING) {
                HorizontalScrollView scrollView = new HorizontalScrollView(context);
                scrollView.setHorizontalScrollBarEnabled(false);
                scrollView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                scrollView.addView(iconListLayout);
                this.addView(scrollView);
            } else {
                this.addView(iconListLayout);
            }

            // 横スクロールできるようにするかどうかで表示可能枠計算
            iconListLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    try {
                        // Runs after layout so the row's real width is known; icon sizes and
                        // margins are compared against it in pixels.
                        int baseWidth = iconListLayout.getWidth();
                        int currentWidth = 0;
                        // A null list throws here; the exception is caught below, the row stays
                        // empty and the listener is still removed.
                        for(int i = 0; i < iconDataList.size(); i++) {
                            final int position = i;
                            IconData iconData = iconDataList.get(i);
                            // Positive margins are included in the fit check; zero or negative
                            // margins are handled in the else branch.
                            if(iconData.rightMargin > 0) {
                                // 右マージン付きの幅を計算
                                int chkWidth = iconData.iconSize + iconData.rightMargin;
                                // マージンあり
                                // 表示エリアに収まらない場合はマージンなしで判定
                                if (dispType != IconData.DISP_TYPE_MYPAGE_PROFILE_FOLLOWING && baseWidth <= currentWidth + chkWidth) {
                                    // リサイズ後の幅と判定
                                    chkWidth = iconData.iconSize;
                                    // Example with a 115px row, 32px icons and 8px margins: the
                                    // first two icons use 80px. The third fails with its margin
                                    // (120) but fits without it (112), so its margin is set to 0
                                    // in the caller's IconData and stays 0 if that list is reused.
                                    // The fourth fails both ways and ends the loop.
                                    if (baseWidth <= currentWidth + chkWidth) {
                                        // マージンなしでも表示エリア外に出る場合は、表示処理中断
                                        break;
                                    }
                                    // リサイズ後の幅で表示可能
                                    iconData.rightMargin = 0;
                                }
                                currentWidth += chkWidth;
                            } else {
                                // マージンが無い場合はアイコンサイズで幅計算
                                int chkWidth = iconData.iconSize;
                                // In the scrolling style, icons are added without any width check.
                                if(dispType == IconData.DISP_TYPE_MYPAGE_PROFILE_FOLLOWING) {
                                    currentWidth += chkWidth;
                                } else {
                                    if (baseWidth <= currentWidth + chkWidth) {
                                        // 表示エリア外に出る場合は、表示処理中断
                                        break;
                                    }
                                    // A negative margin shrinks the advance; for example, a 24px
                                    // icon with a -8px margin adds 16px.
                                    currentWidth += chkWidth + iconData.rightMargin;
                                }
                            }

                            CircleImageView circleImageView;
                            NetworkImageView networkImageView = null;

                            if (iconData.clipRequired) {
                                // リクエストが丸表示の場合
                                circleImageView = new CircleImageView(context);
                                // 以下、networkImageViewにかかる処理は、null代入だが別処理と判断できるように分けておく（注意）
                                networkImageView = null;
                            } else {
                                circleImageView = null;
                                networkImageView = new NetworkImageView(context);
                            }

                            // どちらか一方のイメージビューを表示させる
                            NetworkImageView imgView = (circleImageView != null) ? circleImageView : networkImageView;
                            imgView.setLayoutParams(new LinearLayout.LayoutParams(iconData.iconSize, iconData.iconSize));
                            imgView.setImageUrl(iconData.iconImageUrl, imageLoader);

                            TextView captionView = null;

                            if (iconData.iconCaption != null && !iconData.iconCaption.equals("")) {
                                // Captions use two lines ending in an ellipsis, centred, with the
                                // text size in pixels as stored in IconData and a 4dp gap above.
                                captionView = new TextView(context);
                                captionView.setText(iconData.iconCaption);
                                captionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, iconData.iconCaptionTextSize);
                                captionView.setTextColor(context.getResources().getColor(R.color.COL_TIMELINE_TEXT_BODY));
                                captionView.setLines(2);
                                captionView.setEllipsize(TextUtils.TruncateAt.END);
                                captionView.setGravity(Gravity.CENTER_HORIZONTAL);
                                LinearLayout.LayoutParams captionParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                captionParams.setMargins(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics()), 0, 0);
                                captionView.setLayoutParams(captionParams);
                            }

                            LinearLayout oneIconLayout = new LinearLayout(context);
                            LinearLayout.LayoutParams oneIconParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            // Zero margins are left unset; negative ones are applied, so the icons
                            // overlap.
                            if (iconData.rightMargin != 0) {
                                oneIconParams.rightMargin = iconData.rightMargin;
                            }
                            oneIconLayout.setLayoutParams(oneIconParams);
                            oneIconLayout.setOrientation(LinearLayout.VERTICAL);

                            // The tap listener sits on the icon's container, and position is the
                            // icon's index in iconDataList.
                            if (iconData.iconClickListener != null) {
                                oneIconLayout.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        iconData.iconClickListener.onIconClick(v, position);
                                    }
                                });
                            }

                            oneIconLayout.addView(imgView);
                            if (captionView != null) {
                                oneIconLayout.addView(captionView);
                            }

                            iconListLayout.addView(oneIconLayout);
                        }
                    } catch (Exception e) {
                        // A failure partway through leaves the icons already added in place and is
                        // only logged.
                        Timber.e(e, "");
                    }
                    // ListenerがJELLY_BEANの時点で変わっているので分岐しておく
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        // Removal runs outside the try block, so it also happens after a failure
                        // and keeps this a one-time build; the JELLY_BEAN check picks the method
                        // name available on each API level.
                        iconListLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        iconListLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            });


        } catch (Exception e) {
            // Errors while setting up the container are logged, and the view may be left empty.
            Timber.e(e, "");
        }
    }
}
