/*
 * Lays out a photo album list for a RecyclerView in which an optional banner row comes before the
 * album rows. setData rebuilds two parallel structures, a per-row type list and the album list,
 * and counts the banner and album rows. getItemViewType, getSpanSize and onBindViewHolder all read
 * the type list, and album rows map to the album list by subtracting the banner count. Taps on
 * either kind of row go to an AdapterView.OnItemClickListener set through setOnItemClickListener,
 * with the row kind passed in the id argument; the constructor expects a GlobalNaviActivity whose
 * application is a TenantApplication and takes its image loader from there.
 */
package com.brinoren.sfs.tenant.module.photo.adapter;

import android.content.Context;
import android.graphics.Point;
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
import com.brinoren.sfs.libapi.bean.response.PhotoAlbumListV2ResponseBean;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.app.activity.renewal.GlobalNaviActivity;
import com.brinoren.sfs.tenant.common.ui.customview.CustomImageLoaderView;
import com.brinoren.sfs.tenant.module.base.util.RenewalUtil;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class PhotoAlbumListRecyclerAdapter extends RecyclerView.Adapter<PhotoAlbumListRecyclerAdapter.ViewHolder> {

	/**
	 * View type codes stored in rowSectionTypeList; these are separate from the ON_TAP codes sent
	 * to the click listener.
	 */
	private final int MRB_SECTION = 0;
	private final int DATA_SECTION = 1;
  public final static int ON_TAP_MRB_SECTION = 1;
  public final static int ON_TAP_DATA_SECTION = 2;

	/**
	 * Banner row count (0 or 1) and album row count; their sum is getItemCount, and the banner
	 * count is the offset from row position to album index.
	 */
	private int MRB_SECTION_NUM = 0;
	private int DATA_SECTION_NUM = 0;

	/**
	 * One entry per row in display order; null until the first setData.
	 */
	private ArrayList<Integer> rowSectionTypeList = null;
	private Context mContext = null;
	private List<PhotoAlbumListV2ResponseBean.Photo_album_list_info> photoAlbumInfoList = new ArrayList<>(0);

  protected AdapterView.OnItemClickListener listener = null;

	private String mSubscriptionImagePath = "";
	private boolean mIsMember = false;
  private ImageLoader mImageLoader;
  private int userMemberLevel;

	/**
	 * コンストラクター.
	 */
	public PhotoAlbumListRecyclerAdapter(Context context) {

    mContext = context;
    mImageLoader = ((TenantApplication) ((GlobalNaviActivity) mContext).getApplication()).getImageLoader();
	}

	@Override
	public int getItemViewType(int position) {
		Timber.d("getItemViewType start position :: " + position);

		int row = DATA_SECTION;
		// Falls back to an album row when the type list is still null (before setData) or the
		// position lies outside it.
		try {
			row = rowSectionTypeList.get(position);
		} catch (Exception e) {
		}

		return row;
	}

	@Override
	public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
		Timber.d("onCreateViewHolder start viewType :: " + viewType);
		ViewHolder holder = null;
		// Any view type other than the two codes yields a null holder.
		if (viewType == MRB_SECTION) {
			holder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_module_member_registration_banner, parent, false));
		} else if (viewType == DATA_SECTION) {
			holder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_module_photo_album_grid_layout, parent, false));
		}

		return holder;
	}

	@Override
  public void onBindViewHolder(final ViewHolder holder, final int position) {
		Timber.d("onBindViewHolder start position :: " + position);
		if (getItemViewType(position) == MRB_SECTION) {
			/** このセクションはMRB画像表示 **/
			CustomImageLoaderView mrbImageView = (CustomImageLoaderView)holder.memberGroup.findViewById(R.id.memberRegistrationImage);
			mrbImageView.setImageUrl(mSubscriptionImagePath, mImageLoader);
			WindowManager wm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			Timber.d("onBindViewHolder point.x :: " + size.x);
			// Banner width is the screen width minus a 12 dp margin on each side, and the height
			// keeps a 16:9 ratio; for example, 1080 px wide with a 36 px margin gives 1008 by 567.
			int width = size.x - ((RenewalUtil.convertDpToPx(mContext, 12)) * 2);
			int height = width * 9 / 16;
			Timber.d("onBindViewHolder width :: " + width + " height :: " + height);
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
			layoutParams.gravity = Gravity.CENTER;
			mrbImageView.setLayoutParams(layoutParams);
      mrbImageView.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          // Reports the banner tap with ON_TAP_MRB_SECTION in the id slot and no AdapterView;
          // position is the value captured at bind time.
          listener.onItemClick(null, holder.memberGroup, position, ON_TAP_MRB_SECTION);
        }
      });

			holder.memberGroup.setBackgroundColor(ContextCompat.getColor(mContext, R.color.COL_HMENU_BASE));
		} else if (getItemViewType(position) == DATA_SECTION) {
      Timber.d(" holder.dataGroup :: " +holder.dataGroup);
      /** このセクションはアルバムリスト表示 **/
			PhotoAlbumListV2ResponseBean.Photo_album_list_info info = photoAlbumInfoList.get(position - MRB_SECTION_NUM);

			CustomImageLoaderView albumCover = (CustomImageLoaderView) holder.dataGroup.findViewById(R.id.music_album_thumbnail);
			albumCover.setDefaultImageResId(R.drawable.default_loading_image_background);
			albumCover.setErrorImageResId(R.drawable.error_loading_image_background);
      albumCover.setImageUrl(info.getImage_mid_url(), mImageLoader);

      ImageView imvUnlocked = (ImageView) holder.dataGroup.findViewById(R.id.part_free_mark);
      TextView txtUnlocked = (TextView) holder.dataGroup.findViewById(R.id.part_free_mark_text);
			TextView titleView = (TextView) holder.dataGroup.findViewById(R.id.photo_title);
			titleView.setText(info.getP_album_title());
      // Both member-mark views are hidden on every bind, whatever the member flag.
      imvUnlocked.setVisibility(View.INVISIBLE);
      txtUnlocked.setVisibility(View.INVISIBLE);

			holder.dataGroup.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          listener.onItemClick(null, holder.dataGroup, position, ON_TAP_DATA_SECTION);
        }
      });

		}
	}

	@Override
	public int getItemCount() {
		Timber.d("getItemCount start MRB_SECTION_NUM :: " + MRB_SECTION_NUM + " DATA_SECTION_NUM :: " + DATA_SECTION_NUM);
		return MRB_SECTION_NUM + DATA_SECTION_NUM;
	}

	/**
	 * データカウント取得.
	 * 	機能：有効なデータの件数を取得
	 */
	public int getDataCount() {
		return DATA_SECTION_NUM;
	}

	/**
	 * クリックリスナーのセット.
	 * 	機能：BaseAdapterのOnItemClickListenerと同様のインターフェースを持たせる.
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener paramOnItemClickListener)
	{
		listener = paramOnItemClickListener;
	}

  /**
   * Clears both lists and puts the banner row first only when mrbImagePath is non-empty (it must
   * not be null). It then appends the albums through addData so the type list and album list stay
   * aligned.
   */
  public void setData(PhotoAlbumListV2ResponseBean.Photo_album_list_info[] info, String mrbImagePath, boolean paramMemberFlag) {
		Timber.d("setData start :: ");
		if (rowSectionTypeList == null) {
			rowSectionTypeList = new ArrayList<>(0);
		} else {
			rowSectionTypeList.clear();
		}

		mIsMember = paramMemberFlag;
		mSubscriptionImagePath = mrbImagePath;
		if (mSubscriptionImagePath.length() > 0) {
			rowSectionTypeList.add(MRB_SECTION);
			MRB_SECTION_NUM = 1;
		} else {
			MRB_SECTION_NUM = 0;
		}

		if (photoAlbumInfoList == null) {
			photoAlbumInfoList = new ArrayList<>(0);
		} else {
			photoAlbumInfoList.clear();
		}

		addData(info);
		Timber.d("setData end rowSectionTypeList.size() :: " + rowSectionTypeList.size());
	}

  public void addData(PhotoAlbumListV2ResponseBean.Photo_album_list_info[] info) {

    // Each album adds one row type entry, which keeps the type list length equal to the banner
    // count plus the album count; info must not be null.
    for (int i = 0; i < info.length; i++) {
      photoAlbumInfoList.add(info[i]);
      rowSectionTypeList.add(DATA_SECTION);
    }
    DATA_SECTION_NUM = photoAlbumInfoList.size();
  }

	/**
	 * コンテンツ情報取得.
	 * 	機能：コンテンツ情報を取得
	 */
	public PhotoAlbumListV2ResponseBean.Photo_album_list_info getPhotoAlbumInfo(int position) {
		// Converts a row position to an album index; the banner position or any out-of-range
		// position returns null.
		try {
			return photoAlbumInfoList.get(position-MRB_SECTION_NUM);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * スパンサイズ取得.
	 * 	機能：スパンサイズの取得
	 * 	補足：1列分を1として返す
	 */
	public int getSpanSize(int position) {

		// The banner spans 2 columns and each album 1, so in a two-column grid the banner takes a
		// full line.
		if (getItemViewType(position) == MRB_SECTION) {
			return 2;
		} else if (getItemViewType(position) == DATA_SECTION) {
			return 1;
		}

		return 0;

	}

	/**
	 * ユーザーメンバーレベル設定.
	 * 	機能：ユーザーレベルの設定
	 */
	public void setUserMemberLebel(int memberLevel) {
		if (userMemberLevel != memberLevel) {
			userMemberLevel = memberLevel;
		}
	}
	
	public static class ViewHolder extends RecyclerView.ViewHolder {
		public ViewGroup memberGroup;
		public ViewGroup dataGroup;

		public ViewHolder(View v) {
			super(v);
			// Only the group matching the root view id is set and the other stays null; binding
			// relies on the inflated layouts having these root ids.
			if (v.getId() == R.id.member_registration_row) {
				memberGroup = (ViewGroup)v;
			} else if (v.getId() == R.id.list_photo_album_row) {
				dataGroup = (ViewGroup)v;
			}
		}

	}
}
