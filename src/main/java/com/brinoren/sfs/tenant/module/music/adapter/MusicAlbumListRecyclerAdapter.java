/*
 * Drives a RecyclerView music album list in which an optional banner row (MRB_SECTION) at position
 * 0 comes before the album rows (DATA_SECTION). setData clears and rebuilds rowSectionTypeList,
 * which maps each adapter position to its section, and musicAlbumInfoList. It adds the banner
 * entry only when the subscription image path is non-empty, and addData appends albums along with
 * their section entries. Binding turns a position into an album index by subtracting
 * MRB_SECTION_NUM. Taps on either row type go to the listener, with ON_TAP_MRB_SECTION or
 * ON_TAP_DATA_SECTION as the id argument. getSpanSize lets a grid layout give the banner two spans
 * and each album one.
 */
package com.brinoren.sfs.tenant.module.music.adapter;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.brinoren.sfs.libapi.bean.renewal.data.music;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.app.activity.renewal.GlobalNaviActivity;
import com.brinoren.sfs.tenant.common.ui.customview.CustomImageLoaderView;
import com.brinoren.sfs.tenant.module.base.util.RenewalUtil;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class MusicAlbumListRecyclerAdapter extends RecyclerView.Adapter<MusicAlbumListRecyclerAdapter.ViewHolder> {
    /**
     * View type values that getItemViewType returns and that rowSectionTypeList stores for each
     * position.
     */
    private final int MRB_SECTION = 0;
    private final int DATA_SECTION = 1;

    /**
     * Passed as the id argument of onItemClick so the listener can tell which kind of row was
     * tapped.
     */
    public static final int ON_TAP_MRB_SECTION = 1;
    public static final int ON_TAP_DATA_SECTION = 2;

    /**
     * 1 when the banner row exists, otherwise 0. This is the offset between an adapter position
     * and an album index.
     */
    private int MRB_SECTION_NUM = 0;        //会員登録状態かどうかでセクション数を変える
    /**
     * Set by addData to the size of musicAlbumInfoList.
     */
    private int DATA_SECTION_NUM = 0;

    private Context mContext = null;

    /**
     * Null until the first setData. After that its size is MRB_SECTION_NUM + DATA_SECTION_NUM.
     */
    private ArrayList<Integer> rowSectionTypeList = null;   //各idx が何のセクションかを表す

    private List<music> musicAlbumInfoList = new ArrayList<>();

    /**
     * Must be set through setOnItemClickListener before any row is tapped, because the click
     * handlers call it without a null check.
     */
    protected AdapterView.OnItemClickListener listener = null;

    private String mSubscriptionImagePath = "";              //会員登録画像へのパス

    private ImageLoader mImageLoader;

    private boolean mIsMember = false;//会員登録状態

    private int userMemberLevel;

    public static class ViewHolder extends RecyclerView.ViewHolder{
        public ViewGroup memberGroup;
        public ViewGroup dataGroup;

        /**
         * 自作クラスのポイント
         * ViewHolder を継承したクラスにする
         * ここの部分のクラスの Member を使って、中のビューを制御する
         */
        public ViewHolder(View v){
            super(v);
            // Only one of memberGroup and dataGroup is set, depending on the root view id; the
            // other stays null. Binding relies on the view type matching the layout that was
            // inflated for it.
            if(v.getId() == R.id.member_registration_row){
                memberGroup  = (ViewGroup) v;
            }else if(v.getId() == R.id.music_album_list_row){
                dataGroup  = (ViewGroup) v;
            }
        }
    }

    /**
     * コンストラクタ
     * @param context
     */
    public MusicAlbumListRecyclerAdapter(Context context){
        mContext = context;
        // The constructor requires context to be a GlobalNaviActivity whose Application is a
        // TenantApplication; otherwise the casts throw ClassCastException.
        mImageLoader = ((TenantApplication)((GlobalNaviActivity)context).getApplication()).getImageLoader();
    }


    /**
     * このクラスでセクション管理したいセクションを定数化する
     * @param position
     * @return
     */
    @Override
    public int getItemViewType(int position) {
        Timber.d("getItemViewType start position :: " + position);
        int result = DATA_SECTION;
        // Positions outside rowSectionTypeList, or a list that is still null before setData, fall
        // back to DATA_SECTION because the exception is swallowed.
        try{
            result = rowSectionTypeList.get(position);
        }catch(Exception e){
            //何もしない
        }
        return result;
    }

    /**
     * 自作した layout を ViewGheder にセットする
     * @param parent
     * @param viewType
     * @return
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Timber.d("onCreateViewHolder start viewType :: " + viewType);
        // Any view type other than the two sections gives a null holder.
        if(viewType == MRB_SECTION){
            // 会員登録を促すレイアウトの表示
            return new ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_row_module_member_registration_banner, parent, false));
        }else if(viewType == DATA_SECTION){
            // 通常のレイアウトの表示
            return new ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_module_music_grid_item, parent, false));
        }
        //どっちでもないセクションはnullを返す
        return null;
    }

    /**
     * Holder にビューのデータをセットする
     * @param holder
     * @param position
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        Timber.d("onBindViewHolder start position :: " + position);
        if(getItemViewType(position) == MRB_SECTION){
            CustomImageLoaderView memberRegistrationImage = (CustomImageLoaderView) holder.memberGroup.findViewById(R.id.memberRegistrationImage);
            memberRegistrationImage.setImageUrl(mSubscriptionImagePath,mImageLoader);

            //画像のサイズ設定
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            Display disp = wm.getDefaultDisplay();
            Point point = new Point();
            disp.getSize(point);
            Timber.d("onBindViewHolder point.x :: " + point.x);
            // The banner is the screen width minus 12dp on each side, at a 16:9 ratio. For
            // example, a 1080px-wide screen at 3x density gives 1080 - 36*2 = 1008 wide and
            // 1008*9/16 = 567 high.
            int width = point.x - RenewalUtil.convertDpToPx(mContext, 12) * 2;
            int height = width * 9 / 16;
            Timber.d("onBindViewHolder width :: " + width + " height :: " + height);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
            layoutParams.gravity = Gravity.CENTER;
            memberRegistrationImage.setLayoutParams(layoutParams);

            memberRegistrationImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position captured at bind time; the AdapterView argument is
                    // null.
                    listener.onItemClick(null, holder.memberGroup, position, ON_TAP_MRB_SECTION);
                }
            });

            holder.memberGroup.setBackgroundColor(ContextCompat.getColor(mContext, R.color.COL_HMENU_BASE));

        }else if(getItemViewType(position) == DATA_SECTION){
            Timber.d(" holder.dataGroup :: " + holder.dataGroup);
            // Skips the banner: with a banner present, adapter position 3 maps to album index 2.
            int index = position - MRB_SECTION_NUM;
            music item = musicAlbumInfoList.get(index);

            //サムネイル画像をセット
            CustomImageLoaderView thumbnail = (CustomImageLoaderView) holder.dataGroup.findViewById(R.id.music_series_list_thumbnail);
            thumbnail.setDefaultImageResId(R.drawable.default_loading_image_background);
            thumbnail.setErrorImageResId(R.drawable.error_loading_image_background);
            thumbnail.setImageUrl(item.getImage_small_url(), mImageLoader);

            //タイトルをセット
            ((TextView) holder.dataGroup.findViewById((R.id.music_series_list_title))).setText(item.getTitle());

            //アーティスト名をセット
            ((TextView) holder.dataGroup.findViewById((R.id.music_artist_name))).setText(item.getArtist());

            //会員限定フラグを取得
            ImageView part_free_mark = (ImageView) holder.dataGroup.findViewById((R.id.part_free_mark));
            TextView part_free_mark_text = (TextView) holder.dataGroup.findViewById(R.id.part_free_mark_text);
            // The mark shows only when the user is not a member and the album's free flag is 1.
            // INVISIBLE keeps the mark's space so rows line up.
            if(mIsMember == false && item.getFree_flg() == 1) {
                part_free_mark.setVisibility(View.VISIBLE);
                part_free_mark_text.setVisibility(View.VISIBLE);
            } else {
                part_free_mark.setVisibility(View.INVISIBLE);
                part_free_mark_text.setVisibility(View.INVISIBLE);
            }
            TextView priceText = ((TextView) holder.dataGroup.findViewById((R.id.music_series_list_price_text)));
            // A non-empty label gets a trailing " ～"; a null or empty label clears the text and
            // hides it with GONE.
            if(item.getMin_price_label() != null){
                if(item.getMin_price_label().length()>0){
                    priceText.setText(item.getMin_price_label() + " ～");
                    priceText.setVisibility(View.VISIBLE);
                }else{
                    priceText.setText("");
                    priceText.setVisibility(View.GONE);
                }
            }else{
                priceText.setText("");
                priceText.setVisibility(View.GONE);
            }

            // The bordered background is added only to a visible price: a base-colored fill with a
            // 1dp dark gray stroke. setBackground needs API 16 (JELLY_BEAN).
            if(priceText.getVisibility() == View.VISIBLE){
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setColor(ContextCompat.getColor(mContext, R.color.COL_HMENU_BASE));
                gradientDrawable.setStroke(RenewalUtil.convertDpToPx(mContext, 1), ContextCompat.getColor(mContext, R.color.COL_DARKGRAY));
                if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    priceText.setBackground(gradientDrawable);
                }else{
                    priceText.setBackgroundDrawable(gradientDrawable);
                }
            }

            //リストの各部をクリックした時のイベントを生成
            holder.dataGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the adapter position, not the album index; getMusicAlbumInfo turns
                    // it back into an album.
                    listener.onItemClick(null, holder.dataGroup, position, ON_TAP_DATA_SECTION);
                }
            });
        }
    }

    /**
     * セクションの数を返す
     * @return
     */
    @Override
    public int getItemCount() {
        Timber.d("getItemCount start MRB_SECTION_NUM :: " + MRB_SECTION_NUM + " DATA_SECTION_NUM :: " + DATA_SECTION_NUM);
        // The banner row plus every album row, which matches the size of rowSectionTypeList after
        // setData and addData.
        return MRB_SECTION_NUM + DATA_SECTION_NUM;
    }

    /**
     * Counts albums only, leaving out the banner row.
     */
    public int getDataCount() {
        return DATA_SECTION_NUM;
    }

    /**
     * クリックイベントのセット
     * @param listener
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener){
        this.listener = listener;
    }

    /**
     * データのセット
     * @param data
     */
    public void setData(music[] data, String subscriptionImagePath, boolean isMember){
        Timber.d("setData start :: ");
        if(rowSectionTypeList == null){
            // 初めてデータをセットする場合はインスタンスを生成する
            rowSectionTypeList = new ArrayList<>();
        }else{
            // 既にデータがセットされていたら一旦破棄する
            rowSectionTypeList.clear();
        }

        // Members never see the free mark, because onBindViewHolder checks mIsMember.
        mIsMember = isMember;
        mSubscriptionImagePath = subscriptionImagePath;

        // subscriptionImagePath must not be null. A non-empty path adds the banner at index 0, which
        // works because the list was just cleared.
        if(mSubscriptionImagePath.length() > 0){
            // 会員登録段位アルバムカバー画像がセットされるている時
            rowSectionTypeList.add(MRB_SECTION);

            // 会員登録バナーが必要
            MRB_SECTION_NUM = 1;
        }else{
            // 会員登録バナーは不要
            MRB_SECTION_NUM = 0;
        }

        // The album list is emptied here so that addData below rebuilds both lists in step.
        if(musicAlbumInfoList == null){
            // 初めてデータをセットする場合はインスタンスを生成する
            musicAlbumInfoList = new ArrayList<>();
        }else{
            // 既にデータがセットされていたら一旦破棄する
            musicAlbumInfoList.clear();
        }

        // Albums are appended after the optional banner entry, so their section entries start at
        // MRB_SECTION_NUM.
        addData(data);
        Timber.d("setData end rowSectionTypeList.size() :: " + rowSectionTypeList.size());
    }

    /**
     * 追加データのセット
     * @param data
     */
    public void addData(music[] data){
        // data must not be null. This needs setData to have run first, because rowSectionTypeList
        // is null until then. Each album adds one DATA_SECTION entry, which keeps the section list
        // in step with getItemCount.
        for(int i = 0; i < data.length; i++){
            musicAlbumInfoList.add(data[i]);
            rowSectionTypeList.add(DATA_SECTION);
        }

        DATA_SECTION_NUM = musicAlbumInfoList.size();
    }

    /**
     * MusicAlbumInfo の取得
     * @param position
     * @return
     */
    public music getMusicAlbumInfo(int position){
        try{
            // Takes an adapter position. The banner at position 0 maps to index -1, which throws
            // and is returned as null.
            return musicAlbumInfoList.get(position - MRB_SECTION_NUM);
        }catch(Exception e){
            return null;
        }
    }

    /**
     * 行幅の取得
     * @param position
     * @return
     */
    public int getSpanSize(int position){
        // The banner returns 2 and each album returns 1, for use as the span size in a grid
        // layout.
        if(getItemViewType(position) == MRB_SECTION){
            return 2;
        }else if(getItemViewType(position) == DATA_SECTION){
            return 1;
        }

        return 0;
    }

    /**
     * ユーザのレベルをセットする
     * @param userMemberLevel
     */
    public void setUserMemberLebel(int userMemberLevel){
        // Stores the level; onBindViewHolder does not read it.
        if (this.userMemberLevel != userMemberLevel){
            this.userMemberLevel = userMemberLevel;
        }
    }

}
