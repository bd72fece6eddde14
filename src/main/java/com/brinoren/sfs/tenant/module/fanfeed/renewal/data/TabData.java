/*
 * Holds a tab's display name, set in the constructor and read back with getName().
 */
package com.brinoren.sfs.tenant.module.fanfeed.renewal.data;

/**
 * タブの表示データ
 */
public class TabData {
    private String name;

    public TabData(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
