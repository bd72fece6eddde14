/*
 * Shows each tag string as a reusable row, with a fixed prefix text before the tag name.
 * ArrayAdapter holds the list, and getItem supplies the tag for each position.
 */
package com.brinoren.sfs.tenant.module.fanfeed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brinoren.sfs.tenant.R;

import java.util.List;

/**
 * フィード詳細のタグ一覧
 */
public class FanfeedDetailTagListAdapter extends ArrayAdapter<String> {

    private final LayoutInflater inflater;

    public FanfeedDetailTagListAdapter(Context context, List<String> tags) {
        // The resource id is 0 because getView is overridden and inflates its own row layout, so
        // ArrayAdapter's own view creation is never used.
        super(context, 0, tags);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when offered, and both texts are set on every call, so a reused
        // row never keeps the previous tag.
        View view = convertView != null ? convertView : inflater.inflate(R.layout.list_row_module_fanfeed_post_tag_name, parent, false);
        ((TextView) view.findViewById(R.id.tag_prefix_text)).setText(R.string.fanfeed_tag_prefix);
        ((TextView) view.findViewById(R.id.hash_tag_nm_text)).setText(getItem(position));
        return view;
    }
}
