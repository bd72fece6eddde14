/*
 * Shows a horizontal row of user profile icons, an optional iine count box and a right-end mark,
 * all inflated from a layout into this FrameLayout. setIineCount stores a count that the next
 * setListData call reads to show or hide the count box. setListData removes previously added icon
 * views and defers building new ones to a one-shot global layout listener, because widths are only
 * known after layout. That listener fits as many icons as the free width allows and loads each
 * image through the given Volley ImageLoader. Only the most recently registered listener stays
 * pending.
 */
package com.brinoren.sfs.tenant.module.vod.renewal.customview;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.brinoren.sfs.libapi.bean.renewal.data.user_info;
import com.brinoren.sfs.tenant.R;

import java.util.ArrayList;
import java.util.List;

public class HorizontalUserIconListView extends FrameLayout {

    // いいね数が表示が -1 の場合、IINEViewは表示しない
    public static final int NO_IINE_COUNT_VIEW = -1;

    /**
     * Kept so the layout listener can create icon views after setListData has returned.
     */
    private Context context;

    // カスタムView
    private View layoutView;

    // ユーザ情報
    private LinearLayout headerUserLayout = null;

    // いいね数表示
    private RelativeLayout iineLayout = null;
    private TextView iineTv = null;

    // 右端のマーク
    private ImageView rightMark = null;

    // ユーザアイコンタグの先頭文字
    private String userIconTag = "userIcon_";

    /**
     * The default -1 equals NO_IINE_COUNT_VIEW, so the count box stays hidden until setIineCount
     * is given 0 or more.
     */
    private int iineCount = -1;

    // setListData で登録し、まだ実行されていないレイアウトリスナー
    private ViewTreeObserver.OnGlobalLayoutListener pendingLayoutListener = null;

    /**
     * Every constructor ends in init; inflate with this as root attaches the layout and returns
     * this view, so layoutView is the view itself.
     */
    public HorizontalUserIconListView(Context context) {
        super(context);

        init(context, null, 0);
    }

    public HorizontalUserIconListView(final Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs, 0);
    }

    public HorizontalUserIconListView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs, defStyleAttr);
    }

    /**
     * UI初期化
     * @param context
     * @param attrs
     * @param defStyleAttr
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr){

        // Context
        this.context = context;

        // 設定ファイル ロード
        layoutView = inflate(context, R.layout.custom_horizontal_user_icon_list, this);

    }

    /**
     * リストデータ(ユーザアイコン)設定
     * @param userInfoList
     * @param imageLoader
     */
    public void setListData(final List<user_info> userInfoList, final ImageLoader imageLoader){

        // ユーザ情報
        headerUserLayout = (LinearLayout)layoutView.findViewById(R.id.custom_hui_list_layout);

        /**********************************
         * 現在、表示されているユーザアイコンViewをList化
         */

        List<View> listView = new ArrayList<View>();

        // Tagged icon views are collected first and removed in a second loop, since removing by
        // index while iterating would shift later children and skip some. Only children whose tag
        // starts with userIcon_ are touched, so the count box and the mark stay.
        for (int i = 0; i < headerUserLayout.getChildCount(); i++) {

            // The tag is cast to String, so a child carrying a non-String tag makes this throw
            // ClassCastException out of setListData.
            String listTag = (String)headerUserLayout.getChildAt(i).getTag();
            if(listTag != null){

                if(listTag.startsWith(userIconTag)){

                    // listViewに追加
                    listView.add(headerUserLayout.getChildAt(i));

                }

            }

        }

        /**********************************
         * 現在、表示されているユーザアイコンViewをList化をreemoviewから削除
         */
        for(View view: listView){

            headerUserLayout.removeView(view);

        }

        // いいね数表示設定
        if(iineCount > NO_IINE_COUNT_VIEW){

            // IINEView設定
            iineLayout = (RelativeLayout)layoutView.findViewById(R.id.custom_hui_list_iine_layout);
            // Set before the layout pass, so the listener reads the box's width in its visible
            // state and subtracts it from the free space.
            iineLayout.setVisibility(View.VISIBLE);

            // IINE TEXT設定
            iineTv = (TextView)layoutView.findViewById(R.id.custom_hui_list_iine_count);
            // Shows the raw number, so a count of 0 displays "0".
            iineTv.setText(String.valueOf(iineCount));

        }else{

            // IINEView設定なし(非表示)
            iineLayout = (RelativeLayout)layoutView.findViewById(R.id.custom_hui_list_iine_layout);
            iineLayout.setVisibility(View.GONE);

        }

        // 右端のマークのViewを取得
        rightMark = (ImageView)findViewById(R.id.custom_hui_right_mark);

        /**
         * リスト大きさ制限通過(変更)後に処理
         */
        if (pendingLayoutListener != null) {
            // Drops the listener from an earlier call that has not run yet, so two calls before
            // one layout do not both add icons.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                headerUserLayout.getViewTreeObserver().removeOnGlobalLayoutListener(pendingLayoutListener);
            } else {
                headerUserLayout.getViewTreeObserver().removeGlobalOnLayoutListener(pendingLayoutListener);
            }
        }
        // Widths read inside this listener are only meaningful after layout, so registering it
        // defers the fitting to the next global layout pass.
        headerUserLayout.getViewTreeObserver().addOnGlobalLayoutListener(pendingLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                try {

                /**********************************
                 * リスト大きさ取得
                 */

                    // いいね数View Width (Padding含む)
                    int iineLayoutWidth = 0;
                    if(iineLayout != null){

                        iineLayoutWidth = iineLayout.getWidth();

                    }

                    // right mark View
                    int rightMarkWidth = rightMark.getWidth();

                /**********************************
                 * 表示数の計算
                 */

                    if(userInfoList.size() > 0) {

                        // ユーザアイコン１つ分の大きさ(BADGE含む)
                        int userIconBadgeSize = getResources().getDimensionPixelSize(R.dimen.fanfeed_feed_list_item_user_icon_with_badge_size);
                        int userIconSize = getResources().getDimensionPixelSize(R.dimen.fanfeed_feed_list_item_user_icon_size);
                        getResources().getDimensionPixelSize(R.dimen.fanfeed_feed_list_item_user_badge_size);


                        // 表示可能なユーザアイコン数
                        int showUserCount = (headerUserLayout.getWidth() - iineLayoutWidth - rightMarkWidth) / userIconBadgeSize;

                        /**********************************
                         * ユーザアイコンViewの作成
                         */
                        int count = 0;
                        for (user_info ui : userInfoList) {

                            // count is incremented before the test, so the loop stops when count
                            // reaches showUserCount. With 6 it adds five icons tagged userIcon_1
                            // to userIcon_5, and a showUserCount of 0 or 1 adds none. A shorter
                            // list adds all of its entries.
                            if (showUserCount <= ++count) {

                                break;

                            }

                            FrameLayout userIconLayout;
                            NetworkImageView userIcon;

                            /**********************************
                             * FrameLayout
                             */
                            userIconLayout = new FrameLayout(context);

                            // タグ設定
                            userIconLayout.setTag(userIconTag + count);

                            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                                    FrameLayout.LayoutParams.WRAP_CONTENT,
                                    FrameLayout.LayoutParams.WRAP_CONTENT
                            );

                            // The outer frame takes the badge size, the same slot width used in
                            // the fitting division.
                            layoutParams.width = userIconBadgeSize;
                            layoutParams.height = userIconBadgeSize;

                            // LayoutParam設定
                            userIconLayout.setLayoutParams(layoutParams);

                            /**********************************
                             * NetworkImageView
                             */
                            userIcon = new NetworkImageView(context);

                            FrameLayout.LayoutParams NetworkImagelayoutParams = new FrameLayout.LayoutParams(
                                    FrameLayout.LayoutParams.WRAP_CONTENT,
                                    FrameLayout.LayoutParams.WRAP_CONTENT
                            );

                            // The inner image takes the smaller icon size and is centered in the
                            // badge-sized frame.
                            NetworkImagelayoutParams.width = userIconSize;
                            NetworkImagelayoutParams.height = userIconSize;
                            NetworkImagelayoutParams.gravity = Gravity.CENTER;

                            // LayoutParam設定
                            userIcon.setLayoutParams(NetworkImagelayoutParams);

                            // プロフィール画像を設定
                            userIcon.setImageUrl(ui.getIcon(), imageLoader);

                            // AddView
                            userIconLayout.addView(userIcon);

                            // HeaderUserLayoutにViewを追加
                            headerUserLayout.addView(userIconLayout);

                        }
                    }

                    // SDKバージョンが16未満の場合はremoveGlobalOnLayoutListenerを使用
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        // Removing itself makes the fitting run once; the views added above
                        // trigger another layout, which would otherwise run this code again and
                        // append a second set of icons.
                        headerUserLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        headerUserLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }

                }catch(Exception e){

                    // An exception skips the self-removal above, so the listener stays registered
                    // and runs again on the next layout pass.
                    e.printStackTrace();

                }

            }

        });

    }

    /**
     * iine数設定
     * 0以上を設定するといいね数が表示される
     */
    public void setIineCount(int iineCount){

        // Takes effect only on the next setListData call: -1 or lower hides the box, and 0 or more
        // shows it.
        this.iineCount = iineCount;

    }

}
