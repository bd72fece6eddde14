/*
 * Binds hash tag entries to list rows that show a shared prefix, the tag name and a check mark.
 * Each row's check state is read from the entry's selected value on every getView call.
 */
package com.brinoren.sfs.tenant.module.fanfeed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brinoren.sfs.libapi.bean.response.FCTTagListResponseBean;
import com.brinoren.sfs.tenant.R;

import java.util.List;

/**
 * タグ選択一覧。選択中(selected == 1)の行にはチェックを表示する。
 */
public class FeedTagListAdapter extends ArrayAdapter<FCTTagListResponseBean.Hash_tag_info> {

    private final LayoutInflater inflater;
    /**
     * The same text goes on every row; it is set once in the constructor.
     */
    private final String tagPrefix;

    public FeedTagListAdapter(Context context, int resource, List<FCTTagListResponseBean.Hash_tag_info> objects, String tagPrefix) {
        super(context, resource, objects);
        this.inflater = LayoutInflater.from(context);
        this.tagPrefix = tagPrefix;
    }

    public int getCountInner() {
        return getCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : inflater.inflate(R.layout.list_row_module_fanfeed_feed_tag, parent, false);
        FCTTagListResponseBean.Hash_tag_info info = getItem(position);
        ((TextView) view.findViewById(R.id.tag_prefix_text)).setText(tagPrefix);
        ((TextView) view.findViewById(R.id.hash_tag_nm_text)).setText(info.getHash_tag_nm());
        // Only a selected value of exactly 1 counts as chosen. Null, 0 or any other number leaves
        // the row unchecked.
        boolean selected = info.getSelected() != null && info.getSelected() == 1;
        View check = view.findViewById(R.id.movie_top_menu_item_next);
        // Selection and visibility are both set on every call, so a recycled row never keeps the
        // check of the tag it showed before.
        check.setSelected(selected);
        check.setVisibility(selected ? View.VISIBLE : View.GONE);
        return view;
    }
}
