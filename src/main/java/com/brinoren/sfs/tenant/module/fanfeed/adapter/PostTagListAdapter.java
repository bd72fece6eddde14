/*
 * Shows a list of tag names, each after an optional prefix. The entry equal to the no-tag string
 * resource is shown without a prefix. addAll appends names and clear empties them, and rows reuse
 * a ViewHolder kept in the view's tag.
 */
package com.brinoren.sfs.tenant.module.fanfeed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.module.base.adapter.ModuleBaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class PostTagListAdapter extends ModuleBaseAdapter {

    private List<String> tagList;
    LayoutInflater inflater;
    private final String TAG_PREFIX;
    private String noneTag;

    public PostTagListAdapter(Context context, List<String> tagList, String prefix) {
        super(context);
        this.inflater = LayoutInflater.from(context);
        this.TAG_PREFIX = prefix;
        this.tagList = tagList;
        // Read once here. getViewInner compares each row's name to this value with equals.
        this.noneTag = context.getString(R.string.fanfeed_tag_choosable_none);
    }

    @Override
    public int getCountInner() {
        return tagList == null ? 0 : tagList.size();
    }

    @Override
    public Object getItemInner(int position) {
        return tagList == null ? null : tagList.get(position);
    }

    @Override
    public View getViewInner(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating with the parent but with attachToRoot false applies the row's layout_
            // attributes, while leaving attachment to the list.
            convertView = inflater.inflate(R.layout.list_row_module_fanfeed_post_tag_name,parent,false);

            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String hashTagName = (String) getItem(position);
        // hashTagName must be non-null, since equals is called on it further down.
        holder.hashTagNmTextView.setText(hashTagName);
        // A null or empty prefix hides the prefix view, so rows show the bare name.
        if (TAG_PREFIX != null && !TAG_PREFIX.isEmpty()) {
            holder.tagPrefixTextView.setText(TAG_PREFIX);
            holder.tagPrefixTextView.setVisibility(View.VISIBLE);
        } else {
            holder.tagPrefixTextView.setVisibility(View.GONE);
        }
        // NONEの場合には#非表示（これはタグ無しを選択したことになるので）
        if(hashTagName.equals(noneTag)){
            // This overrides the prefix check above. With a prefix of "#" and the no-tag entry,
            // the prefix view still ends up GONE.
            holder.tagPrefixTextView.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * タグリストに追加
     * @param list 追加したいリスト
     */
    public void addAll(List<String> list) {
        if (tagList == null) {
            // A null list is created on first use so the names can be appended.
            tagList = new ArrayList<>();
        }
        tagList.addAll(list);
    }

    /**
     * リストをクリア
     */
    public void clear() {
        if (tagList != null) {
            tagList.clear();
            notifyDataSetChanged();
        }
    }

    class ViewHolder {
        /** ＃ */
        TextView tagPrefixTextView;
        /** タグ名 */
        TextView hashTagNmTextView;

        public ViewHolder(View itemView) {
            this.tagPrefixTextView = (TextView) itemView.findViewById(R.id.tag_prefix_text);
            this.hashTagNmTextView = (TextView) itemView.findViewById(R.id.hash_tag_nm_text);
        }
    }

}
