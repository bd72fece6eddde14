/*
 * Backs a list of music genres in which each row can be toggled on or off, keeping the on/off
 * state in a list separate from the genre data. The constructor and addData append genres to
 * musicGenreInfoList and the same number of TAG_NOT_SELECTED flags to selectedList, so position i
 * in one list lines up with position i in the other. Callers flip a row with updateGenreSelected,
 * and getViewInner shows the check image for selected rows. getSelectedGenreCount and
 * getSelectedGenreList then read the selections back in list order.
 */
package com.brinoren.sfs.tenant.module.music.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinoren.sfs.libapi.bean.response.MusicGenreListResponseBean;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.module.base.adapter.ModuleBaseAdapter;

import java.util.ArrayList;
import java.util.Collections;

public class MusicGenreListAdapter extends ModuleBaseAdapter {

    /**
     * These are the values stored per row in selectedList; getViewInner makes the check image
     * visible for any value other than TAG_NOT_SELECTED.
     */
    public static final int TAG_SELECTED = 1;
    public static final int TAG_NOT_SELECTED = 0;

    private LayoutInflater inflater;
    private ArrayList<MusicGenreListResponseBean.Music_genre_info> musicGenreInfoList = new ArrayList<MusicGenreListResponseBean.Music_genre_info>();
    /**
     * Holds one flag per genre, at the same index as musicGenreInfoList; only TAG_SELECTED and
     * TAG_NOT_SELECTED are ever written.
     */
    private ArrayList<Integer> selectedList;

    public MusicGenreListAdapter(Context context, ArrayList<MusicGenreListResponseBean.Music_genre_info> musicGenreInfos) {
        super(context);
        musicGenreInfoList.addAll(musicGenreInfos);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        selectedList = new ArrayList<Integer>();
        if (musicGenreInfos != null) {
            // Starts every genre unselected, since the literal 0 equals TAG_NOT_SELECTED.
            selectedList.addAll(Collections.nCopies(musicGenreInfos.size(), 0));
        }
    }

    @Override
    public int getCountInner() {
        return musicGenreInfoList == null ? 0 : musicGenreInfoList.size();
    }

    @Override
    public Object getItemInner(int position) {
        return musicGenreInfoList == null ? null : musicGenreInfoList.get(position);
    }

    @Override
    public View getViewInner(int position, View convertView, ViewGroup parent) {
        ContentsListViewHolder viewHolder;
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.list_row_module_fanfeed_taglist_item, parent, false);
            viewHolder = new ContentsListViewHolder();
            viewHolder.tagPrefixTextView = (TextView) view.findViewById(R.id.tag_prefix_text);
            viewHolder.musicGenreNameTextView = (TextView) view.findViewById(R.id.hash_tag_nm_text);
            viewHolder.musicGenreCheckedImageView = (ImageView) view.findViewById(R.id.movie_top_menu_item_next);
            viewHolder.tagPrefixTextView.setVisibility(View.VISIBLE);
            // The image is hidden only until the first bind, because getViewInner sets it to
            // VISIBLE or INVISIBLE on every call, so a recycled row never keeps a stale check.
            viewHolder.musicGenreCheckedImageView.setVisibility(View.GONE);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ContentsListViewHolder) view.getTag();
        }

        MusicGenreListResponseBean.Music_genre_info contents = (MusicGenreListResponseBean.Music_genre_info) getItem(position);
        viewHolder.musicGenreNameTextView.setText(contents.getGenre_nm());
        viewHolder.musicGenreCheckedImageView.setVisibility(selectedList.get(position) == TAG_NOT_SELECTED ? ImageView.INVISIBLE : ImageView.VISIBLE);
        return view;
    }

    static class ContentsListViewHolder {
        TextView tagPrefixTextView;
        TextView musicGenreNameTextView;
        ImageView musicGenreCheckedImageView;
    }

    public void addData(ArrayList<MusicGenreListResponseBean.Music_genre_info> musicGenreInfos){
        if (musicGenreInfoList == null) musicGenreInfoList = new ArrayList<MusicGenreListResponseBean.Music_genre_info>();

        musicGenreInfoList.addAll(musicGenreInfos);

        // Pads selectedList with unselected flags for the new rows so it stays the same length as
        // musicGenreInfoList; for example, 3 existing rows plus 2 added gives 5 entries in each,
        // with the new ones unselected.
        selectedList.addAll(Collections.nCopies(musicGenreInfos.size(), 0));

    }

    /**
     * Toggles the flag at index, so 0 becomes 1 and 1 becomes 0; an index outside selectedList
     * throws IndexOutOfBoundsException, and the caller must refresh the list itself.
     */
    public void updateGenreSelected(int index) {
        if (selectedList.get(index) == TAG_NOT_SELECTED) {
            selectedList.set(index, TAG_SELECTED);
        } else {
            selectedList.set(index, TAG_NOT_SELECTED);
        }
    }

    public int getSelectedGenreCount() {
        int count = 0;
        for(int state : selectedList) {
            if (state == TAG_SELECTED) count++;
        }
        return count;
    }

    public ArrayList<MusicGenreListResponseBean.Music_genre_info> getSelectedGenreList() {
        ArrayList<MusicGenreListResponseBean.Music_genre_info> genreList = new ArrayList<MusicGenreListResponseBean.Music_genre_info>();
        // Starts at -1 so that the increment at the top of the loop matches the loop position;
        // with flags [0,1,1] the result holds the genres at positions 1 and 2, in that order.
        int index = -1;
        for(int selectedFlag : selectedList) {
            index++;
            if (selectedFlag==TAG_SELECTED) {
                genreList.add(musicGenreInfoList.get(index));
            }
        }
        return genreList;
    }
}
