/*
 * Backs a grid for choosing a user icon; each cell has two circular views, one loading a URL
 * through a Volley ImageLoader and one showing a bitmap or a drawable resource. When useCamera is
 * on, cell 0 is special: it shows the user's own photo if usePhoto is set, otherwise a camera
 * button in the cases described below. setSelected marks one position, getView draws its border in
 * a different colour and records it as lastSelectedPosition, and getSelectedPosition reads that
 * value back. setData and addData rebuild two maps, icon id to position and position to icon id.
 */
package com.brinoren.sfs.tenant.module.mypage.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.brinoren.sfs.libapi.bean.response.IconListResponseBean.Icons_Info;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.ui.customview.NoImageCache;
import com.brinoren.sfs.tenant.module.base.manager.FileManager;

import de.hdodenhof.circleimageview.CircleImageView;
import de.hdodenhof.circleimageview.CircleImageViewForResource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class SelectIconGridAdapter extends BaseAdapter {

	private Context context;
	private List<Icons_Info> icons_infos;
	private int gridViewWidth;
	private int gridViewHeight;
	private LayoutInflater inflater;
	private RequestQueue requestQueue;
	private ImageLoader.ImageCache imageCache = new NoImageCache();
	private ImageLoader mImageLoader;
	private float borderWidth;
	/**
	 * Both maps are rebuilt together; if an id occurs twice, the later position wins, so ids
	 * [5,7,5] give iconIdMap {5:2, 7:1}.
	 */
	private HashMap<Integer, Integer> iconIdMap = new HashMap<>();
    private HashMap<Integer, Integer> iconPositionMap = new HashMap<>();
    private boolean usePhoto = false;
	private int membershipId = 0;
	/**
	 * Set only while the selected cell is being drawn, so it lags setSelected until the grid
	 * redraws that cell.
	 */
	private int lastSelectedPosition = -1;
	private int selectedPosition = -1;
	private boolean useCamera = true;
	private Bitmap receivedBitmapFromAsyncTask;

	public SelectIconGridAdapter(Context context,Icons_Info[] iconsInfoArray, RequestQueue requestQueue) {
		// The array is copied into an ArrayList because Arrays.asList is fixed-size and addData
		// must be able to append.
		this(context, new ArrayList<Icons_Info>(Arrays.asList(iconsInfoArray)), requestQueue);
	}
	public SelectIconGridAdapter(Context context, RequestQueue requestQueue) {
		this.context = context;
		this.requestQueue = requestQueue;
		this.mImageLoader = new ImageLoader(this.requestQueue, imageCache);
		this.borderWidth = context.getResources().getDimension(R.dimen.mypage_select_icon_border_width);
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	/**
	 * Does not build the id maps, so getIconIdPosition returns -1 and getIconId has no entries
	 * until setData or addData runs.
	 */
	public SelectIconGridAdapter(Context context, List<Icons_Info> icons_infos, RequestQueue requestQueue) {
		this.context = context;
		this.icons_infos = icons_infos;
		this.requestQueue = requestQueue;
		this.mImageLoader = new ImageLoader(this.requestQueue, imageCache);
		this.borderWidth = context.getResources().getDimension(R.dimen.mypage_select_icon_border_width);
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setSize(int w, int h) {
		this.gridViewWidth = w;
		this.gridViewHeight = h;
	}
	public int getSize() {
        // A width that is unset or 0 is reported as -1; the height is never returned.
        if (this.gridViewWidth == 0) {
            return -1;
        }
        return this.gridViewWidth;
	}

    public int getCount() {
        if (this.icons_infos == null)
            return 0;
        return this.icons_infos.size();
    }

    @Override
    public Object getItem(int position) {
        if (this.icons_infos == null)
            return null;
        return this.icons_infos.get(position);
    }

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Icons_Info item = (Icons_Info) getItem(position);

		FrameLayout frameLayout = (FrameLayout)convertView;
		CircleImageView imageView;
		CircleImageViewForResource imageView2;

		// A new cell is inflated with no parent; a recycled cell just has its two views looked up
		// again.
		if(convertView == null){
			frameLayout = (FrameLayout)inflater.inflate(R.layout.view_module_my_page_user_icon,null);
			imageView = (CircleImageView)frameLayout.findViewById(R.id.my_page_user_icon);
			imageView2 = (CircleImageViewForResource)frameLayout.findViewById(R.id.my_page_user_icon_res);
		}else{
			imageView = (CircleImageView)convertView.findViewById(R.id.my_page_user_icon);
			imageView2 = (CircleImageViewForResource)convertView.findViewById(R.id.my_page_user_icon_res);
		}

		// Both views always get the same border width; only the colour marks the selected cell.
		if (this.selectedPosition == position) {
			imageView.setBorderWidth((int) borderWidth);
			imageView.setBorderColor(context.getResources().getColor(R.color.COL_BTN_BASE));
			imageView2.setBorderWidth((int) borderWidth);
			imageView2.setBorderColor(context.getResources().getColor(R.color.COL_BTN_BASE));
			lastSelectedPosition = position;
		} else {
			imageView.setBorderWidth((int) borderWidth);
			imageView.setBorderColor(context.getResources().getColor(R.color.colorPrimary));
			imageView2.setBorderWidth((int) borderWidth);
			imageView2.setBorderColor(context.getResources().getColor(R.color.colorPrimary));
		}

		// usePhoto is checked first, so cell 0 shows the user's photo whenever both useCamera and
		// usePhoto are on.
		if(useCamera && position == 0 && usePhoto){
			imageView.setVisibility(View.GONE);
			// A bitmap from setReceivedBitmapFromAsyncTask takes priority; otherwise the ".jpg"
			// file at the FileManager icon path for membershipId is decoded, and decodeFile gives
			// null if that cannot be read.
			if (receivedBitmapFromAsyncTask == null) {

				Bitmap bitmap = BitmapFactory.decodeFile(new FileManager(context).getPath(FileManager.TYPE_ICON, membershipId) + ".jpg");
				imageView2.setImageBitmap(bitmap);
			} else {
				imageView2.setImageBitmap(receivedBitmapFromAsyncTask);
			}
			imageView2.setVisibility(View.VISIBLE);
		}else if(useCamera && position == 0 && (item.getIcon() == null || item.getIcon().equals("") || (item.getIcon_id() != null && item.getIcon_id() != -1))) {
			imageView2.setImageResource(R.drawable.mypage_icon_edit_icon_camera2);
			imageView2.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setVisibility(View.GONE);
			imageView2.setVisibility(View.VISIBLE);
		}else{
			// Every other cell loads its icon URL through the loader.
			imageView.setImageUrl(item.getIcon(), this.mImageLoader);
			imageView.setVisibility(View.VISIBLE);
			imageView2.setVisibility(View.GONE);
		}

        return frameLayout;
	}

	/**
	 * Only stores the position; the border changes after the grid redraws.
	 */
	public void setSelected(int pos) {
		this.selectedPosition = pos;
	}

    public void setUsePhoto(boolean usePhoto) {
        this.usePhoto = usePhoto;
    }

    public boolean getUsePhoto(){
        return this.usePhoto;
    }

	public void setMembershipId(int membershipId) {
		this.membershipId = membershipId;
	}

	public void setData(@NonNull Icons_Info[] iconsInfoArray){
		setData(new ArrayList<Icons_Info>(Arrays.asList(iconsInfoArray)));
	}

	public void setData(@NonNull List<Icons_Info> icons_infos){
		this.icons_infos = icons_infos;
		createIconIdMap();
	}

	public void addData(@NonNull Icons_Info[] iconsInfoArray){
		addData(Arrays.asList(iconsInfoArray));
	}

	public void addData(@NonNull List<Icons_Info> data){
		if(this.icons_infos == null){
			this.icons_infos = new ArrayList<Icons_Info>();
		}
		this.icons_infos.addAll(data);
		createIconIdMap();
	}

	public int getSelectedPosition(){
		return this.lastSelectedPosition;
	}

	/**
	 * Assumes at least one item, replaces item 0's URL in place, and triggers no redraw.
	 */
	public void updateUserIconUrl(@NonNull String userIconUrl) {
		final Icons_Info item = (Icons_Info)this.getItem(0);
		item.setIcon(userIconUrl);
	}

	/**
	 * Returns -1 for an id that is not in the current list.
	 */
	public int getIconIdPosition(int iconId){
		Integer position = this.iconIdMap.get(iconId);

        if(position == null){
            return -1;
        }else{
            return position;
        }
	}

	public int getIconId(int position) {
		// The position must be one mapped by the last createIconIdMap, because the map's Integer
		// is unboxed directly.
		return this.iconPositionMap.get(position);
	}

	public String getIconUrl(int position) {
		return ((Icons_Info) this.getItem(position)).getIcon();
	}

	private void createIconIdMap(){
		// アイコンリストからＩＤを取り出して辞書に映しとる
		this.iconIdMap.clear();
		this.iconPositionMap.clear();
		// icons_infos is non-null here, because both callers set it or fill it just before.
		for (int i = 0; i < this.icons_infos.size(); i++) {
			this.iconIdMap.put(this.icons_infos.get(i).getIcon_id(), i);
            this.iconPositionMap.put(i, this.icons_infos.get(i).getIcon_id());
		}
	}

	public void setUseCamera(boolean useCamera) {
		this.useCamera = useCamera;
	}

	public boolean getUseCamera() {
		return this.useCamera;
	}

	/**
	 * The previous bitmap is recycled, so callers must stop using it; passing null sends cell 0
	 * back to decoding the saved file.
	 */
	public void setReceivedBitmapFromAsyncTask(Bitmap bitmap){
		if(receivedBitmapFromAsyncTask != null){
			receivedBitmapFromAsyncTask.recycle();
			receivedBitmapFromAsyncTask = null;
		}

		receivedBitmapFromAsyncTask = bitmap;
	}

	public Bitmap getReceivedBitmapFromAsyncTask(){
		return receivedBitmapFromAsyncTask;
	}
}
