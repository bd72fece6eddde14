/*
 * Turns one present-detail response into a vertical list of rows for a RecyclerView: a banner,
 * date, title, image pager, body text, spacers, an apply button and a status message. setData
 * stores the response and the banner image path, then reloadSetData rebuilds rowSectionTypeList,
 * which holds one section code per row. getItemCount, getItemViewType and onBindViewHolder all
 * read that list. Taps on the banner, the images, the button and the non-member message go to the
 * single AdapterView.OnItemClickListener, with an ON_TAP_* code in its id argument.
 * applicationCompleted marks the present as applied and rebuilds the rows.
 */
package com.brinoren.sfs.tenant.module.webcontents.adapter;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.brinoren.sfs.libapi.bean.response.renewal.GetPresentDetailResponseBean;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.app.activity.renewal.GlobalNaviActivity;
import com.brinoren.sfs.tenant.common.ui.customview.CustomImageLoaderView;
import com.brinoren.sfs.tenant.module.base.util.RenewalUtil;
import com.brinoren.sfs.tenant.module.fanfeed.customview.PageIndicatorView;
import com.brinoren.sfs.tenant.module.fanfeed.customview.SmoothScrollViewPager;

import java.util.ArrayList;

import timber.log.Timber;

public class PresentDetailRecyclerAdapter extends RecyclerView.Adapter<PresentDetailRecyclerAdapter.ViewHolder> {

    /**
     * Public tap codes passed as the id argument of onItemClick. They are not the same numbers as
     * the private view-type constants below; for example, the banner is view type 0 but tap code
     * 1.
     */
    public static final int ON_TAP_MRB_SECTION = 1;						// 会員登録バナーセクション
    public static final int ON_TAP_DATE_SECTION = 2;					// 日付セクション
    public static final int ON_TAP_TITLE_SECTION = 3;					// タイトルセクション
    public static final int ON_TAP_TEXT_SECTION = 4;					// テキストセクション
    public static final int ON_TAP_IMAGE_SECTION = 5;					// 画像セクション
    public static final int ON_TAP_SPACE_SECTION = 7;					// 余白セクション
    public static final int ON_TAP_BUTTON_SECTION = 8;					// ボタンセクション
    public static final int ON_TAP_MISMATCH_SECTION = 9;				// ミスマッチセクション
    public static final int ON_TAP_SPACE_SECTION2 = 10;					// 余白セクション

    // セクションの判定（getItemViewTypeの戻り値用）
    private final int MRB_SECTION	= 0;								// 会員登録バナーセクション
    /**
     * View-type codes stored in rowSectionTypeList and returned by getItemViewType; reloadSetData
     * and onBindViewHolder must use the same values.
     */
    private final int DATE_SECTION	= 1;								// 日付セクション
    private final int TITLE_SECTION	= 2;								// タイトルセクション
    private final int TEXT_SECTION	= 3;								// テキストセクション
    private final int IMAGE_SECTION	= 4;								// 画像セクション
    private final int SPACE_SECTION	= 5;								// 余白セクション
    private final int BUTTON_SECTION	= 6;							// ボタンセクション
    private final int MISMATCH_SECTION	= 7;							// ミスマッチセクション
    private final int SPACE_SECTION2	= 8;							// 余白セクション

    /**
     * One entry per visible row, in display order; it stays null until setData runs, so
     * getItemCount returns 0 before then.
     */
    private ArrayList<Integer> rowSectionTypeList = null;

    private Context mContext = null;

    private ImageLoader mImageLoader;

    // 戻り値格納
    private GetPresentDetailResponseBean.DataAttr mDataAttr = null;

    /**
     * Receives every tap forwarded by the rows; the click handlers call it with no null check, so
     * it must be set before any row can be tapped.
     */
    protected AdapterView.OnItemClickListener listener = null;

    /**
     * An empty path leaves out the banner row; a non-empty path puts the banner at position 0. It
     * must not be null, because reloadSetData calls length() on it.
     */
    private String mSubscriptionImagePath = "";

    /**
     * The context must be a GlobalNaviActivity whose application is a TenantApplication; otherwise
     * the casts below throw ClassCastException. The shared image loader is taken once here and
     * reused for the banner and the image pager.
     */
    public PresentDetailRecyclerAdapter(Context context) {

        super();

        // コンテキスト
        mContext = context;

        // アプリケーション取得
        TenantApplication application
                = (TenantApplication)((GlobalNaviActivity)mContext).getApplication();

        // 画像読み込み
        mImageLoader = application.getImageLoader();
    }

    /**
     * Looks up the section code for the row. If the list is still null or the position is out of
     * range, the exception is swallowed and -1 is returned, which matches none of the section
     * codes.
     */
    @Override
    public int getItemViewType(int position) {

        Timber.d("getItemViewType start position :: " + position);

        int viewType = -1;

        // 行タイプリスト内の要素タイプを返す
        try {
            viewType = rowSectionTypeList.get(position);

        } catch( Exception e )
        {
            // 例外時は無処理
        }
        return viewType;
    }

    /**
     * The banner and the image pager each get their own layout; every other section shares the
     * base-list layout and fills it in at bind time. An unknown view type, such as the -1 from
     * getItemViewType, returns null.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Timber.d("onCreateViewHolder start viewType :: " + viewType);

        if(viewType == MRB_SECTION) {
            return new ViewHolder(
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.list_row_module_member_registration_banner, parent, false));
        } else if( viewType == DATE_SECTION ){
            return new ViewHolder(
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.list_row_module_webcontents_base_list, parent, false));
        } else if( viewType == TITLE_SECTION ){
            return new ViewHolder(
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.list_row_module_webcontents_base_list, parent, false));
        } else if( viewType == TEXT_SECTION ){
            return new ViewHolder(
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.list_row_module_webcontents_base_list, parent, false));
        } else if( viewType == IMAGE_SECTION ){
            return new ViewHolder(
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.list_row_module_webcontents_page_image, parent, false));
        } else if( viewType == SPACE_SECTION ){
            return new ViewHolder(
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.list_row_module_webcontents_base_list, parent, false));
        } else if( viewType == BUTTON_SECTION ){
            return new ViewHolder(
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.list_row_module_webcontents_base_list, parent, false));
        } else if( viewType == MISMATCH_SECTION ){
            return new ViewHolder(
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.list_row_module_webcontents_base_list, parent, false));
        } else if( viewType == SPACE_SECTION2 ){
            return new ViewHolder(
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.list_row_module_webcontents_base_list, parent, false));
        }

        return null;
    }

    /**
     * Chooses what to build by the row's section code. Rows that share the base layout are
     * recycled across section types, so each of those branches first empties baseGroup and then
     * adds fresh views.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        Timber.d("onBindViewHolder start position :: " + position);


        if(getItemViewType(position) == MRB_SECTION) {

            // バナー画像
            CustomImageLoaderView networkImageView = (CustomImageLoaderView)holder.memberGroup.findViewById(R.id.memberRegistrationImage);

            // The banner uses memberGroup, which is set only when the inflated root is the
            // member-registration row.
            networkImageView.setImageUrl(mSubscriptionImagePath, mImageLoader);

            // 端末サイズを取得
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            Display disp = wm.getDefaultDisplay();
            Point size = new Point();
            disp.getSize(size);
            int displayWidth = size.x;

            // バナー表示幅
            int wvWidth = displayWidth -  2 * RenewalUtil.convertDpToPx(mContext, 12);
            // バナー表示領域の縦幅を取得
            int wvHeight = wvWidth * 9 / 16;

            FrameLayout.LayoutParams layoutParams
                    = new FrameLayout.LayoutParams(wvWidth, wvHeight);
            layoutParams.gravity = Gravity.CENTER;
            networkImageView.setLayoutParams(layoutParams);

            networkImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the adapter position and ON_TAP_MRB_SECTION, so the listener can tell
                    // a banner tap apart from the other taps.
                    listener.onItemClick(null,holder.memberGroup, position, PresentDetailRecyclerAdapter.ON_TAP_MRB_SECTION);
                }
            });

        } else if( getItemViewType(position) == DATE_SECTION )  // 取得日
        {
            // The date text is 12sp in the body colour, against 14sp for the title and body text.
            holder.baseGroup.removeAllViews();

            TextView textView = new TextView(mContext);
            textView.setText(mDataAttr.getPublish_start_date());
            textView.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
            textView.setTextSize(12);
            textView.setTextColor(ContextCompat.getColor(mContext, R.color.COL_TIMELINE_TEXT_BODY));
            textView.setTypeface(Typeface.DEFAULT);

            holder.baseGroup.addView(textView);

        } else if( getItemViewType(position) == TITLE_SECTION )  // タイトル
        {
            holder.baseGroup.removeAllViews();

            TextView textView = new TextView(mContext);
            textView.setText(mDataAttr.getPresent_title());
            textView.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
            textView.setTextSize(14);
            textView.setTextColor(ContextCompat.getColor(mContext, R.color.COL_TIMELINE_TEXT_BODY));
            textView.setTypeface(Typeface.DEFAULT_BOLD);

            holder.baseGroup.addView(textView);

        } else if( getItemViewType(position) == TEXT_SECTION )  // テキスト
        {
            holder.baseGroup.removeAllViews();

            TextView textView = new TextView(mContext);
            textView.setTextSize(14);
            textView.setTextColor(ContextCompat.getColor(mContext, R.color.COL_TIMELINE_TEXT_BODY));
            textView.setTypeface(Typeface.DEFAULT);

            textView.setText(mDataAttr.getBody_text());

            holder.baseGroup.addView(textView);

        } else if( getItemViewType(position) == IMAGE_SECTION ) //ページ画像
        {
            // This branch runs only when reloadSetData found at least one image, so images here is
            // non-null and non-empty.
            Timber.d("holder.imageGroup :: " + holder.imageGroup);
            // 画像
            GetPresentDetailResponseBean.present_images[] images =
                    mDataAttr.getPresent_images();

            // コントロールレイアウト
            FrameLayout controlLayout =
                    (FrameLayout) holder.imageGroup.findViewById(
                            R.id.webcontents_page_control_layout);

            // 端末サイズを取得
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            Display disp = wm.getDefaultDisplay();
            Point size = new Point();
            disp.getSize(size);
            int displayWidth = size.x;

            // On screens wider than 768dp, the pager width used for the height is cut to three
            // quarters. Example: 2560px at density 2 gives 768dp = 1536px; 2560 > 1536, so the
            // width becomes 1920 and the height 1920 * 9 / 16 = 1080.
            if( displayWidth > RenewalUtil.convertDpToPx(mContext, 768))
            {
                // 幅制限
                displayWidth =  displayWidth* 3 / 4;
            }

            // 表示領域の縦幅を取得
            int wvHeight = displayWidth * 9 / 16;

            // Only the height of the control layout is changed; it is cast to
            // LinearLayout.LayoutParams, so its parent in the image-row layout must be a
            // LinearLayout.
            LinearLayout.LayoutParams
                    layoutLParams = (LinearLayout.LayoutParams)controlLayout.getLayoutParams();
            layoutLParams.height = wvHeight;
            controlLayout.setLayoutParams(layoutLParams);

            // 配列変換
            String[] imageArr = new String[images.length];
            for( int i=0; i<images.length; i++ )
            {
                imageArr[i] = images[i].getThumbnail();
            }


            // viewPager設定
            SmoothScrollViewPager viewPager
                    = (SmoothScrollViewPager) holder.imageGroup.findViewById(
                    R.id.webcontents_page_list_container);

            // setAdapter
            WebContentsPageImagePagerAdapter adapter
                    = new WebContentsPageImagePagerAdapter(mContext, imageArr, mImageLoader, false);

            // クリックイベント設定
            adapter.setImageClickListener(new WebContentsPageImagePagerAdapter
                    .OnPageImageClickListener() {

                @Override
                public void OnPageImageClick(View v, int i) {

                    // クリックイベント
                    listener.onItemClick(null,holder.imageGroup, i, PresentDetailRecyclerAdapter.ON_TAP_IMAGE_SECTION);
                }
            });

            viewPager.setAdapter(adapter);

            // off-screen pageサイズ
            viewPager.setOffscreenPageLimit(1);

            // スクロール設定
            viewPager.setDuration(500);

            // リサイクル処理
            adapter.destroyAllItem(viewPager);

            adapter.notifyDataSetChanged();

            viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);

            // 初期位置
            viewPager.setCurrentItem(0);

            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(final int page) {
                }

                @Override
                public void onPageScrollStateChanged(final int state) {

            }});

            // ページャインジケータ設定
            PageIndicatorView mPageIndicator =
                    (PageIndicatorView) holder.imageGroup.findViewById(
                            R.id.webcontents_page_indicator_view);

            // The indicator is shown only when there is more than one image; with a single image
            // it is hidden and no ViewPager is attached to it.
            if( imageArr.length > 1 )
            {
                mPageIndicator.setViewPager(viewPager);
                mPageIndicator.setPosition(0); // 初期ページ
            }
            else
            {
                mPageIndicator.setVisibility(View.GONE);
            }

        } else if( getItemViewType(position) == SPACE_SECTION ) // 余白(画像とボタンの間)
        {

            // A fixed 50dp spacer in the base colour; SPACE_SECTION2 at the end of the list is the
            // same kind of spacer but 20dp.
            holder.baseGroup.removeAllViews();
            FrameLayout fl = new FrameLayout(mContext);
            fl.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    RenewalUtil.convertDpToPx(mContext, 50))
            );
            fl.setBackgroundColor(ContextCompat.getColor(mContext, R.color.COL_HMENU_BASE));

            holder.baseGroup.addView(fl);

        } else if( getItemViewType(position) == BUTTON_SECTION ) // ボタン
        {
            holder.baseGroup.removeAllViews();

            // ボタンの作成

            Button button = new Button(mContext);
            button.setText(mDataAttr.getButton_label());

            // 画面サイズを取得
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            Display disp = wm.getDefaultDisplay();
            Point size = new Point();
            disp.getSize(size);
            int displayWidth = size.x;

            button.setTextColor(ContextCompat.getColor(mContext, R.color.COL_WHITE));

            // The button is three quarters of the display width, centred horizontally, with the
            // row's full height.
            FrameLayout.LayoutParams layoutParams
                    = new FrameLayout.LayoutParams(displayWidth * 3 / 4, FrameLayout.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            button.setLayoutParams(layoutParams);

            // A rounded background with a 30dp corner radius, built in code rather than taken from
            // a drawable resource.
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(RenewalUtil.convertDpToPx(mContext, 30));
            drawable.setColor(ContextCompat.getColor(mContext, R.color.COL_TAB_TEXT_S));

            // View.setBackground exists only from API 16 (JELLY_BEAN); older devices use the older
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                button.setBackground(drawable);
            } else {
                button.setBackgroundDrawable(drawable);
            }

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position argument carries the present id instead of a row index, and the
                    // id argument carries ON_TAP_BUTTON_SECTION.
                    listener.onItemClick(null, holder.imageGroup,
                            mDataAttr.getPresent_id(), PresentDetailRecyclerAdapter.ON_TAP_BUTTON_SECTION);
                }

            });


            // レイアウトに追加
            holder.baseGroup.addView(button);

        }
        else if( getItemViewType(position) == MISMATCH_SECTION ) // ミスマッチ
        {
            // The text starts wine-red for the error cases; the applied case (status 1) switches
            // it to the bold body colour. Any status other than 1 to 3 leaves the text empty.
            holder.baseGroup.removeAllViews();
            TextView tv = new TextView(mContext);
            tv.setTextSize(14);
            tv.setTextColor(ContextCompat.getColor(mContext, R.color.COL_WINERED));
            tv.setTypeface(Typeface.DEFAULT);

            // 応募状況によって振り分ける
            if( mDataAttr.getApplicant_status() == 1 )
            {
                // 応募済み
                tv.setTextColor(ContextCompat.getColor(mContext, R.color.COL_TIMELINE_TEXT_BODY));
                tv.setTypeface(Typeface.DEFAULT_BOLD);
                tv.setText(mContext.getString(R.string.webcontents_present_default_thanks_text));
            }
            else if( mDataAttr.getApplicant_status() == 2 )
            {
                // 非会員
                tv.setText(mContext.getString(R.string.webcontents_present_error_nonmember));
                // A non-member message tap reports ON_TAP_MRB_SECTION, so the listener handles it
                // the same way as a banner tap.
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemClick(null, holder.memberGroup,
                                position, ON_TAP_MRB_SECTION);
                    }
                });
            }
            else if( mDataAttr.getApplicant_status() == 3 )
            {
                // 応募日数NG
                tv.setText(mContext.getString(R.string.webcontents_present_error_insufficient_number_of_days));
            }

            // レイアウトに追加
            holder.baseGroup.addView(tv);
        }
        else if( getItemViewType(position) == SPACE_SECTION2 ) // 最後尾の余白
        {
            // The final spacer, always the last row, added by reloadSetData whatever the
            // application status.
            holder.baseGroup.removeAllViews();
            FrameLayout fl = new FrameLayout(mContext);
            fl.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    RenewalUtil.convertDpToPx(mContext, 20))
            );
            fl.setBackgroundColor(ContextCompat.getColor(mContext, R.color.COL_HMENU_BASE));

            holder.baseGroup.addView(fl);
        }

    }

    // リスト行数の取得
    @Override
    public int getItemCount() {
        // The row count is the size of rowSectionTypeList, or 0 before setData has built it.
        Timber.d("getItemCount start rowSectionTypeList :: " + rowSectionTypeList );

        if(rowSectionTypeList != null){
            Timber.d("getItemCount start rowSectionTypeList.size() :: " + rowSectionTypeList.size() );
            return rowSectionTypeList.size();
        }else{
            return 0;
        }
    }

    /**
     * Holds exactly one of the three group fields, chosen by the id of the inflated root view; the
     * other two stay null. onBindViewHolder reads the field that matches the row's section type.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        // セクション単位
        public ViewGroup memberGroup;
        public ViewGroup imageGroup;
        public ViewGroup baseGroup;

        public ViewHolder(View itemView) {

            super(itemView);

            // member_registration_row
            if (itemView.getId()==R.id.member_registration_row){
                memberGroup = (ViewGroup) itemView;
            } else if (itemView.getId()==R.id.webcontents_page_image_row){   // webcontents_page_image_row
                imageGroup = (ViewGroup) itemView;
            } else if (itemView.getId()==R.id.webcontents_base_row){   // webcontents_base_row
                baseGroup = (ViewGroup) itemView;
            }
        }
    }

    /*!
     * Rowリストに表示するデータをセットする
     * @param dataAttr
     * @param subscription_image_path
     */
    public void setData(
            GetPresentDetailResponseBean.DataAttr dataAttr, String subscription_image_path) {

        Timber.d("setData start :: ");


        // Both values are replaced before the rebuild, because reloadSetData reads them; dataAttr
        // must be non-null and its image array must not be null.
        mDataAttr = dataAttr;
        mSubscriptionImagePath = subscription_image_path;
        reloadSetData();

    }

    /**
     * Rebuilds the row list in a fixed order: banner (only with an image path), date, title, image
     * pager (only with images), text, spacer, then rows that depend on the status, then the final
     * spacer. It does not notify the RecyclerView of the change itself.
     */
    private void reloadSetData(){

        // 行タイプリストの作成と要素の追加
        if( rowSectionTypeList == null )
        {
            rowSectionTypeList = new ArrayList<Integer>(0);

        }
        else
        {
            rowSectionTypeList.clear();
        }

        // A non-null, empty path adds no banner, so the date becomes position 0.
        if(mSubscriptionImagePath.length() > 0){
            rowSectionTypeList.add(MRB_SECTION);        // 会員登録バナーセクション
        }

        rowSectionTypeList.add(DATE_SECTION);            // 日付セクション
        rowSectionTypeList.add(TITLE_SECTION);            // タイトルセクション

        // 画像を持つならば
        if( mDataAttr.getPresent_images().length > 0)
        {
            rowSectionTypeList.add(IMAGE_SECTION);            // 画像セクション
        }

        rowSectionTypeList.add(TEXT_SECTION);            // テキストセクション
        rowSectionTypeList.add(SPACE_SECTION);            // 余白セクション

        // 応募状況で振り分け
        int applicaton_status = mDataAttr.getApplicant_status();

        // Status 0 adds a button only when there is a non-empty label and the link type is not 3.
        // Example: status 0, label present, link type 1, two images and no banner gives date,
        // title, image, text, spacer, button and end spacer, which is 7 rows.
        if( applicaton_status == 0 ) // 未応募
        {
            // ボタンセクションを設置
            if( mDataAttr.getButton_label() != null &&
                    mDataAttr.getButton_label().length() > 0
                    && mDataAttr.getLink_type() != 3 )
            {
                rowSectionTypeList.add(BUTTON_SECTION);            // ボタンセクション
            }
        }
        else if( applicaton_status == 1 )       // 応募済
        {
            // リンクタイプ
            if( mDataAttr.getLink_type() == 1 )
            {
                // ミスマッチセクション
                rowSectionTypeList.add(MISMATCH_SECTION);
            }
            else if( mDataAttr.getLink_type() == 2 )
            {
                // ボタンラベルがあればボタンを設定
                if(mDataAttr.getButton_label() != null &&
                        mDataAttr.getButton_label().length() > 0)
                {
                    // ボタンセクション
                    rowSectionTypeList.add(BUTTON_SECTION);
                }
            }
        }
        else if( applicaton_status == 2 || applicaton_status == 3 ) // 非会員 or 日数NG
        {
            // メッセージ表示
            rowSectionTypeList.add(MISMATCH_SECTION);
        }

        //最後尾に空スペースを設置
        rowSectionTypeList.add(SPACE_SECTION2);

        Timber.d("reloadSetData end rowSectionTypeList.size() :: " + rowSectionTypeList.size() );

    }

    /**
     * Does nothing before setData. Otherwise it forces status 1 and rebuilds, so a status-0 button
     * row becomes a thanks row for link type 1, or stays a button for link type 2.
     */
    public void applicationCompleted(){
        if( mDataAttr == null ) return;
        mDataAttr.setApplicant_status(1);   // 応募済みに設定
        reloadSetData();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
        listener = l;
    }

    // サムネイル参照リスト
    public ArrayList<String> getThumbnailPathList()
    {
        // Returns an empty list when there is no data or no image array; otherwise it returns one
        // thumbnail path per image, in array order.
        ArrayList<String> thumbnails = new ArrayList<String>(0);

        // データ定義チェック
        if( mDataAttr == null ) return thumbnails;

        // 画像情報の取得
        GetPresentDetailResponseBean.present_images[] images
                = mDataAttr.getPresent_images();

        if( images == null ) return thumbnails;

        for( int i=0; i<images.length; i++ )
        {
            // サムネイルパス格納
            thumbnails.add(images[i].getThumbnail());
        }
        return thumbnails;
    }

    /**
     * Returns -1 before setData; otherwise it returns the response's link type unchanged.
     */
    public int getLinkType()
    {
        // データ定義チェック
        if( mDataAttr == null ) return -1;

        return mDataAttr.getLink_type();
    }

    /**
     * Returns an empty string before setData; afterwards it returns whatever the response holds,
     * which may be null.
     */
    public String  getExternalLinkUrl()
    {
        // データ定義チェック
        if( mDataAttr == null ) return "";

        return mDataAttr.getExternal_link_url();
    }

    /**
     * Same pattern as getExternalLinkUrl: an empty string before setData, otherwise the response
     * value as is.
     */
    public String  getInternalThanksText()
    {
        // データ定義チェック
        if( mDataAttr == null ) return "";

        return mDataAttr.getInternal_thanks_text();
    }

}
