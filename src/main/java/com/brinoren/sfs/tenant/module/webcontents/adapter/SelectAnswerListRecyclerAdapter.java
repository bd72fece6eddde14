/*
 * Shows a list of answer choices as either radio buttons or checkboxes and keeps track of which
 * answers are chosen. setData fixes the row kind, the answer texts and the preselected answers.
 * onBindViewHolder builds a new button for a row on every bind and checks it when its text is in
 * selectedMap, which the click handlers and getAnswerData also read. Radio rows allow one choice
 * at a time: each click clears selectedMap and redraws the previously chosen row, whose position
 * is kept in lastSelectedPosition. Selection is keyed by answer text, so answers with the same
 * text are checked together.
 */
package com.brinoren.sfs.tenant.module.webcontents.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.CompoundButtonCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;

import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.module.base.util.RenewalUtil;

import java.util.ArrayList;
import java.util.HashMap;

import timber.log.Timber;

public class SelectAnswerListRecyclerAdapter extends RecyclerView.Adapter<SelectAnswerListRecyclerAdapter.ViewHolder> {

    /**
     * View type codes; setData maps its type argument 1 to radio rows and 2 to checkbox rows.
     */
    private final int RADIOBUTTON_SECTION = 0;
    private final int CHECKBOX_SECTION = 1;

    private Context mContext = null;

    private ArrayList<Integer> rowSectionTypeList = null;

    private String[] answers = null;

    /**
     * Chosen answers, keyed by their text with the text as the value too; for radio rows it holds
     * at most one entry.
     */
    private HashMap<String, String> selectedMap = null;

    /**
     * Adapter position of the radio row currently chosen, or -1 when none is known.
     */
    private int lastSelectedPosition = -1;

    public SelectAnswerListRecyclerAdapter (Context context){
        mContext = context;
    }

    @Override
    public int getItemViewType(int position) {
        Timber.d("getItemViewType start position :: "+position);
        // Any failed lookup, such as before setData or past the end, yields -1, which matches
        // neither row kind.
        int rowType = -1;

        try{
            rowType = rowSectionTypeList.get(position);
        }catch(Exception e){
        }

        return rowType;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Both row kinds share one layout; the button inside it is created at bind time.
        if(viewType == RADIOBUTTON_SECTION) {
            View vi = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_row_module_webcontents_base_list, parent, false);
            return new ViewHolder(vi);

        }else if(viewType == CHECKBOX_SECTION){
            View vi = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_row_module_webcontents_base_list, parent, false);
            return new ViewHolder(vi);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        Timber.d("onBindViewHolder start position :: "+position);

        if(getItemViewType(position) == RADIOBUTTON_SECTION){
            // viewGroup の子を全て削除
            holder.baseGroup.removeAllViews();

            RadioButton radioButton = new RadioButton(mContext);
            radioButton.setText(answers[position]);
            radioButton.setTextSize(14);
            radioButton.setTextColor(ContextCompat.getColor(mContext, R.color.COL_TIMELINE_TEXT_BODY));
            // Checked and unchecked states use the same color, so the tint stays constant while
            // the check mark shows the state.
            ColorStateList colorStateList = new ColorStateList(
                    new int[][]{
                            new int[]{android.R.attr.state_checked},    //チェックされているとき
                            new int[]{}                                 //チェックされていないとき
                    },
                    new int[]{
                            ContextCompat.getColor(mContext, R.color.COL_BTN_BASE),
                            ContextCompat.getColor(mContext, R.color.COL_BTN_BASE)
                    });
            CompoundButtonCompat.setButtonTintList(radioButton, colorStateList);
            radioButton.setSingleLine(false);
            // The tag carries the position into the click handler below.
            radioButton.setTag(position);
            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RadioButton selectedRadio = (RadioButton)v;

                    // Choosing a new answer replaces the single entry and redraws the old row so
                    // its button unchecks. Clicking the chosen answer again clears the selection,
                    // and redrawing lastSelectedPosition, which is that same row, shows it
                    // unchecked.
                    if(!selectedMap.containsKey(selectedRadio.getText().toString())){
                        selectedMap.clear();
                        selectedMap.put(selectedRadio.getText().toString(), selectedRadio.getText().toString());

                        // 前回選択データのレイアウト再描画
                        if(lastSelectedPosition > -1){
                            notifyItemChanged(lastSelectedPosition);
                        }
                        // 選択データ保持
                        lastSelectedPosition = (int)selectedRadio.getTag();
                    }else{
                        selectedMap.clear();

                        // 前回選択データのレイアウト再描画
                        if(lastSelectedPosition > -1){
                            notifyItemChanged(lastSelectedPosition);
                        }
                        // 選択データ保持
                        lastSelectedPosition = -1;
                    }
                }
            });

            // 選択済み設定
            if(selectedMap.containsKey(answers[position])){
                radioButton.setChecked(true);
                lastSelectedPosition = position;
            }else{
                radioButton.setChecked(false);
            }

            // 表示
            holder.baseGroup.addView(radioButton);

            // 枠
            setBorderView(holder.baseGroup);

        }else if(getItemViewType(position) == CHECKBOX_SECTION){
            // viewGroup の子を全て削除
            holder.baseGroup.removeAllViews();

            CheckBox checkBox = new CheckBox(mContext);
            checkBox.setText(answers[position]);
            checkBox.setTextSize(14);
            checkBox.setTextColor(ContextCompat.getColor(mContext, R.color.COL_TIMELINE_TEXT_BODY));
            ColorStateList colorStateList = new ColorStateList(
                    new int[][]{
                            new int[]{android.R.attr.state_checked},    //チェックされているとき
                            new int[]{}                                 //チェックされていないとき
                    },
                    new int[]{
                            ContextCompat.getColor(mContext, R.color.COL_BTN_BASE),
                            ContextCompat.getColor(mContext, R.color.COL_BTN_BASE)
                    });
            CompoundButtonCompat.setButtonTintList(checkBox, colorStateList);
            checkBox.setSingleLine(false);
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox selectedCheck = (CheckBox)v;

                    // The click has already toggled the box, so isChecked gives the new state to
                    // mirror into selectedMap.
                    if(selectedCheck.isChecked()){
                        selectedMap.put(selectedCheck.getText().toString(), selectedCheck.getText().toString());
                    }else{
                        selectedMap.remove(selectedCheck.getText().toString());
                    }
                }
            });

            // 選択済み設定
            if(selectedMap.containsKey(answers[position])){
                checkBox.setChecked(true);
            }else{
                checkBox.setChecked(false);
            }

            // 表示
            holder.baseGroup.addView(checkBox);

            // 枠
            setBorderView(holder.baseGroup);
        }
    }

    /**
     * 枠の表示
     * @param baseGroup
     */
    private void setBorderView(ViewGroup baseGroup){
        GradientDrawable gradientDrawable = new GradientDrawable();

        // 線
        int stroke = RenewalUtil.convertDpToPx(mContext, 1);
        // The stroke width is 1dp converted to pixels and is reused below as the inset.
        gradientDrawable.setStroke(stroke, ContextCompat.getColor(mContext, R.color.COL_COMMENT_LINE));
        // 背景色
        gradientDrawable.setColor(ContextCompat.getColor(mContext, R.color.COL_HMENU_BASE));

        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{gradientDrawable});
        // The layer is pushed out by one stroke width on the left, top and right but not the
        // bottom, so those three edges fall outside the view and only the bottom line shows. With
        // a 3px stroke, for example, the layer spans from -3 to width + 3 across and from -3 down
        // to the bottom edge.
        int inset = -stroke;
        layerDrawable.setLayerInset(0, inset, inset, inset, 0);

        // View.setBackground exists from API 16; older versions use setBackgroundDrawable.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            baseGroup.setBackground(layerDrawable);
        } else {
            baseGroup.setBackgroundDrawable(layerDrawable);
        }
    }

    @Override
    public int getItemCount() {
        // Zero until setData has created the row list.
        int size = 0;

        if(rowSectionTypeList != null){
            size = rowSectionTypeList.size();
        }

        return size;
    }

    /**
     * Replaces all rows; a type other than 1 or 2 leaves no rows. answers refers to the given
     * array, and selectData must not be null. Empty strings in selectData are skipped when the
     * selection is rebuilt. lastSelectedPosition is reset and set again when a preselected radio
     * row is bound. The RecyclerView is not notified here.
     */
    public void setData(int type, String[] rowData, ArrayList<String> selectData){
        if(rowSectionTypeList == null){
            rowSectionTypeList = new ArrayList<>(0);
        }else{
            rowSectionTypeList.clear();
        }

        if(type == 1){
            // RadioButton
            for(int i = 0; i < rowData.length; i++){
                rowSectionTypeList.add(RADIOBUTTON_SECTION);
            }

        }else if(type == 2){
            // CheckBox
            for(int i = 0; i < rowData.length; i++){
                rowSectionTypeList.add(CHECKBOX_SECTION);
            }
        }

        answers = rowData;

        if(selectedMap == null){
            selectedMap = new HashMap<>(0);
        }else{
            selectedMap.clear();
        }

        for(int i = 0; i < selectData.size(); i++){
            if(selectData.get(i).length() > 0){
                selectedMap.put(selectData.get(i), selectData.get(i));
            }
        }

        // 選択項目(全て)クリア
        lastSelectedPosition = -1;
    }

    /**
     * 入力項目のデータの取得
     * @return - 入力項目のデータ
     */
    public ArrayList<String> getAnswerData(){
        // Returns the chosen answers in the order of answers, not the order they were clicked, and
        // an empty list when nothing is chosen. setData must have run first, since selectedMap is
        // read.
        ArrayList<String> selectList = new ArrayList<>(0);

        if(selectedMap.size() > 0){
            for(int i = 0; i < answers.length; i++){
                if(selectedMap.containsKey(answers[i])){
                    selectList.add(answers[i]);
                }
            }
        }

        return selectList;
    }

    /**
     * baseGroup is set only when the root view has the base row id.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewGroup baseGroup;

        public ViewHolder(View itemView) {
            super(itemView);

            if(itemView.getId() == R.id.webcontents_base_row) {
                baseGroup = (ViewGroup)itemView;
            }
        }
    }
}
