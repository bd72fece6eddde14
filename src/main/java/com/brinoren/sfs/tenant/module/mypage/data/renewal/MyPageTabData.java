/*
 * Pairs a tab type code with its display name, and offers a static linear search that maps a type
 * to its position in a list of tabs.
 */
package com.brinoren.sfs.tenant.module.mypage.data.renewal;

import java.util.List;

/**
 * マイページのタブ情報（種別と表示名）
 */
public class MyPageTabData {

    /** タブ種別 */
    private int type;

    /** タブ名 */
    private String name;

    public MyPageTabData(int type, String name) {
        this.type = type;
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    /**
     * 指定の種別のタブの位置を返す。見つからない場合は -1
     */
    public static int getTabIndexByType(List<MyPageTabData> tabDataList, int type) {
        // A null list gives -1, the same result as no match; an empty list also reaches -1 because
        // the loop never runs.
        if (tabDataList == null) {
            return -1;
        }
        // Returns the first match, so with duplicate types the earliest wins, e.g. types [1, 2, 2]
        // searched for 2 give 1.
        for (int i = 0; i < tabDataList.size(); i++) {
            if (tabDataList.get(i).getType() == type) {
                return i;
            }
        }
        return -1;
    }
}
