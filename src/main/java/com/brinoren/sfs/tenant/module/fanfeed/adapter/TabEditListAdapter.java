/*
 * Lists hash tags for tab editing, one row per Hash_tag_info, with an add/remove button whose
 * state mirrors the bean's selected value: null hides it, 0 shows add, any other value shows
 * remove. Tapping a button flips it and writes 1 or 0 back into the bean, which is found through
 * tabNamePositionMap keyed by the row's displayed name. The tap also moves currentSelectedTabCount
 * by one, and any change that would exceed tabTagMax is refused. Callers should set tabTagMax and
 * seed the count before the user taps, because both start at 0 and replacing the data does not
 * recount.
 */
package com.brinoren.sfs.tenant.module.fanfeed.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brinoren.sfs.libapi.bean.response.FCTTagListResponseBean;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.module.base.adapter.ModuleBaseAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class TabEditListAdapter extends ModuleBaseAdapter implements View.OnClickListener {

    private Context context;
    private LayoutInflater inflater;
    private Resources resources;

    /**
     * Backing list, which may be null; then the adapter reports no rows, and addData creates a new
     * ArrayList on first use.
     */
    List<FCTTagListResponseBean.Hash_tag_info> hashTagInfos;
    /**
     * Maps a tab name as shown in a row to its index in hashTagInfos, and onClick uses it to find
     * the bean behind a tapped button. Names must be unique for a button to reach its own row.
     */
    Map<String, Integer> tabNamePositionMap;
    private Integer tabTagMax;  // タブのタグ登録数上限値
    private Integer currentSelectedTabCount;    // 現在選択中のタグ数

    // コンストラクタ
    public TabEditListAdapter(Context context, List<FCTTagListResponseBean.Hash_tag_info> data, Map<String, Integer> tabNamePositionMap) {
        super(context);
        this.context = context;
        this.hashTagInfos = data;
        this.tabNamePositionMap = tabNamePositionMap;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.resources = context.getResources();

        // With the limit left at 0, every add tap fails the check in onClick (0 + 1 > 0) until
        // setTabTagMax is called.
        this.tabTagMax = 0;
        this.currentSelectedTabCount = 0;
    }

    @Override
    public int getCountInner() {
        if (hashTagInfos == null)
            return 0;
        return hashTagInfos.size();
    }

    @Override
    public Object getItemInner(int position) {
        return hashTagInfos == null ? null : hashTagInfos.get(position);
    }

    // 各行のタブ表示
    @Override
    public View getViewInner(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so every visibility, selection and text value below is set again on
        // each call and a reused view keeps nothing from its previous row.
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.list_row_module_tab_edit, null);
        }

        FCTTagListResponseBean.Hash_tag_info result = (FCTTagListResponseBean.Hash_tag_info) getItem(position);

        // show tab_tag_prefix
        TextView tagPrefixTextView = (TextView) view.findViewById(R.id.fanfeed_tab_edit_tag_prefix_textView);
        // タブ名textView
        TextView tabNameTextView = (TextView) view.findViewById(R.id.fanfeed_tab_edit_tab_name_textView);
        // タブ状態textView
        TextView stateTextView = (TextView) view.findViewById(R.id.fanfeed_tab_edit_state_textView);
        // One listener, this adapter, serves every row's button; onClick relies on the button
        // sitting directly in the row's RelativeLayout next to the name view.
        stateTextView.setOnClickListener(this);

        // 一覧のタブ名をセット
        tabNameTextView.setText(result.getHash_tag_nm());

        // 状態/ボタンの表示
        Integer selected = result.getSelected();

        if (selected == null) {
            tagPrefixTextView.setVisibility(View.GONE);
            stateTextView.setSelected(false);
            stateTextView.setVisibility(View.GONE);
        } else if (selected == 0) {
            tagPrefixTextView.setVisibility(View.VISIBLE);
            stateTextView.setSelected(false);
            stateTextView.setText(this.resources.getString(R.string.fanfeed_tab_edit_button_add));
            stateTextView.setVisibility(View.VISIBLE);
        } else {
            tagPrefixTextView.setVisibility(View.VISIBLE);
            stateTextView.setSelected(true);
            stateTextView.setText(this.resources.getString(R.string.fanfeed_tab_edit_button_remove));
            stateTextView.setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * Rows themselves are not clickable; only the state button inside each row reacts to taps.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    // 配列セット
    public void setData(@NonNull List<FCTTagListResponseBean.Hash_tag_info> data) {
        // Replaces the list without touching currentSelectedTabCount, so call
        // updateCurrentSelectedTabNumber afterwards if the new data carries selections.
        this.hashTagInfos = data;
    }

    // 配列の追加
    public void addData(@NonNull List<FCTTagListResponseBean.Hash_tag_info> data) {
        if ( this.hashTagInfos == null )
            this.hashTagInfos = new ArrayList<FCTTagListResponseBean.Hash_tag_info>();
        this.hashTagInfos.addAll(data);
    }

    // 配列の追加
    public void addData(@NonNull FCTTagListResponseBean.Hash_tag_info[] data) {
        if ( this.hashTagInfos == null )
            this.hashTagInfos = new ArrayList<FCTTagListResponseBean.Hash_tag_info>();
        this.hashTagInfos.addAll(Arrays.asList(data));
    }

    public void setTabNamePositionMapAndData(@Nullable Map<String, Integer> tabNamePositionMap, @Nullable List<FCTTagListResponseBean.Hash_tag_info> data) {
        this.hashTagInfos = data;
        this.tabNamePositionMap = tabNamePositionMap;
    }

    @Override
    public void onClick(View view) {

        TextView selectButton = (TextView) view;

        // +1 for adding a tag and -1 for removing one; the same delta drives both the limit check
        // and the final count update.
        int sign;
        // 「すでに選択済み」＞「解除(選択数－１)」／「未選択」＞「選択(選択数＋１)」
        if (selectButton.isSelected()) {
            // 選択済の場合、解除
            sign = -1;
        } else {
            sign = 1;
        }

        // 選択数を現在選択中の数＋変更する値で算出
        if (this.currentSelectedTabCount + sign > this.tabTagMax){
            Toast.makeText(this.context, R.string.fanfeed_tab_edit_toast_over_tag_max, Toast.LENGTH_SHORT).show();
            return;
        }

        if (selectButton.isSelected()) {
            // 選択済の場合、解除
            selectButton.setSelected(false);
            selectButton.setText(this.resources.getString(R.string.fanfeed_tab_edit_button_add));
        } else {
            // 未選択の場合、選択
            selectButton.setSelected(true);
            selectButton.setText(this.resources.getString(R.string.fanfeed_tab_edit_button_remove));
        }

        // タブ名から該当データを取得
        RelativeLayout relativeLayout = (RelativeLayout) view.getParent();
        TextView tabNameTextView = (TextView) relativeLayout.findViewById(R.id.fanfeed_tab_edit_tab_name_textView);
        FCTTagListResponseBean.Hash_tag_info info = (FCTTagListResponseBean.Hash_tag_info)getItemInner(this.tabNamePositionMap.get(tabNameTextView.getText().toString()));
        // When no bean is found, the button stays toggled and the count still changes.
        if (info != null)
            info.setSelected(selectButton.isSelected() ? 1 : 0);

        // 現在の選択中の数を変更
        this.currentSelectedTabCount += sign;
    }

    public List<FCTTagListResponseBean.Hash_tag_info> getAllData() {
        return hashTagInfos;
    }

    public void setTabTagMax(Integer tabTagMax) {
        this.tabTagMax = tabTagMax;
    }

    public void setCurrentSelectedTabNumber(Integer currentSelectedTabNumber) {
        this.currentSelectedTabCount = currentSelectedTabNumber;
    }

    /**
     * Recounts from the data, and only a selected value of exactly 1 counts: with values [1, 0,
     * null, 1] the count becomes 2.
     */
    public void updateCurrentSelectedTabNumber() {
        this.currentSelectedTabCount = 0;
        if( this.hashTagInfos != null && this.hashTagInfos.size() > 0 ) {
            for (FCTTagListResponseBean.Hash_tag_info info : this.hashTagInfos) {
                Integer selected = info.getSelected();
                if (selected != null && selected == 1)
                    this.currentSelectedTabCount++;
            }
        }
    }

}
