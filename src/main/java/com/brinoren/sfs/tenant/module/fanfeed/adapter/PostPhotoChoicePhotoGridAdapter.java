/*
 * Shows device images, given as MediaStore image ids, in a three-column grid of square cells. A
 * cell gets a check when its position is in the selected list. The caller supplies the grid width,
 * the ids and the selected positions through the setters. None of the setters refreshes the grid,
 * so notifyDataSetChanged is needed afterwards.
 */
package com.brinoren.sfs.tenant.module.fanfeed.adapter;

import android.content.ContentUris;
import android.content.Context;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brinoren.sfs.tenant.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 端末の写真(MediaStore の画像ID)を正方形のグリッドに並べる。選択中の写真にはチェックを表示する。
 */
public class PostPhotoChoicePhotoGridAdapter extends BaseAdapter {

    private static final int COLUMN_NUM = 3;

    private final Context context;
    private final LayoutInflater inflater;
    private List<Long> imageIds = new ArrayList<>();
    /**
     * Holds adapter positions, not image ids; getView tests it with the row position.
     */
    private List<Integer> selectedList = new ArrayList<>();
    /**
     * Stays zero until setGridViewWidth is called, and a zero width makes every cell zero by zero.
     */
    private int gridViewWidth;

    public PostPhotoChoicePhotoGridAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setGridViewWidth(int gridViewWidth) {
        this.gridViewWidth = gridViewWidth;
    }

    public void setData(List<Long> imageIds) {
        this.imageIds = imageIds;
    }

    public void setSelectedList(List<Integer> selectedList) {
        this.selectedList = selectedList;
    }

    @Override
    public int getCount() {
        return imageIds.size();
    }

    @Override
    public Object getItem(int position) {
        return imageIds.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The MediaStore id doubles as the row id.
        return imageIds.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : inflater.inflate(R.layout.list_row_module_fanfeed_post_photo_choice, parent, false);
        // Integer division drops the remainder: a width of 1000 gives cells of 333, leaving 1
        // pixel unused.
        int size = gridViewWidth / COLUMN_NUM;
        view.setLayoutParams(new AbsListView.LayoutParams(size, size));
        ImageView imageView = (ImageView) view.findViewById(R.id.photo_image);
        // Builds a content URI from the external images collection and the image id.
        imageView.setImageURI(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageIds.get(position)));
        view.findViewById(R.id.checkbox).setVisibility(selectedList.contains(position) ? View.VISIBLE : View.GONE);
        return view;
    }
}
