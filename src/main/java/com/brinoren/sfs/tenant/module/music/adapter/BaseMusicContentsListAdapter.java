/*
 * Holds the shared state for music contents list adapters: a list of BaseContentsListData rows, a
 * Volley ImageLoader built on the given RequestQueue and imageCache, and a paging cursor.
 * Subclasses supply the row views and createDummyData. Callers replace rows with setContentsData
 * or append them with addContentsData, and track how far loading has reached with startNo and
 * totalCount.
 */
package com.brinoren.sfs.tenant.module.music.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.brinoren.sfs.tenant.common.ui.customview.NoImageCache;
import com.brinoren.sfs.tenant.module.base.adapter.ModuleBaseAdapter;
import com.brinoren.sfs.tenant.module.music.data.BaseContentsListData;

import java.util.ArrayList;

/**
 * <PRE>
 * シリーズ 一覧用のベースアダプタクラス
 * 各シリーズ一覧用のアダプタクラスの、基底クラスとして継承する
 * </PRE>
 */
public abstract class BaseMusicContentsListAdapter extends ModuleBaseAdapter {

    /**
     * Holds the very list passed to the constructor or setContentsList, not a copy, so
     * setContentsData and addContentsData change the caller's list in place.
     */
    protected ArrayList<BaseContentsListData> contentsList;        //コンテンツデータ
    protected RequestQueue requestQueue;                        //リクエストキュー
    protected ImageLoader imageLoader;
    /**
     * Initialized at declaration, so it already exists when the constructor builds imageLoader
     * from it.
     */
    protected ImageLoader.ImageCache imageCache = new NoImageCache();
    protected Context context;
    protected LayoutInflater inflater;
    private int contentsType;                                    //表示するコンテンツタイプ
    /**
     * Moved forward by addStartNo after each page is fetched; for example, 0 followed by
     * addStartNo(20) twice gives 40.
     */
    protected int startNo = 0; //これからコンテンツデータを取得する開始インデックス
    /**
     * Stays -1 until setTotalCount is called, which marks the total as not yet known.
     */
    protected int totalCount = - 1; //当コンテンツの所有数

    //*******************************************************************************
    // コンストラクタ
    //*******************************************************************************
    public BaseMusicContentsListAdapter(Context context, ArrayList<BaseContentsListData> objects, int contentsType, RequestQueue requestQueue) {
        super(context);
        this.context = context;
        this.contentsList = objects;
        this.contentsType = contentsType;
        this.requestQueue = requestQueue;
        // The loader is bound to the queue passed in here, so setting requestQueue later does not
        // change the loader.
        imageLoader = new ImageLoader(requestQueue, imageCache);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    //*******************************************************************************
    // コンテンツリスト内のアイテム数を返す
    //*******************************************************************************
    public int getCountInner() {
        // A null list reports zero rows, so the base adapter shows an empty list instead of
        // failing.
        if(contentsList == null) {
            return 0;
        } else {
            return (contentsList.size());
        }
    }

    //*******************************************************************************
    // リスト内の、要素のオブジェクト取得
    //*******************************************************************************
    public Object getItemInner(int position) {
        if(contentsList == null) {
            return null;
        } else {
            // A position outside 0..size-1 makes ArrayList.get throw IndexOutOfBoundsException.
            return contentsList.get(position);
        }
    }

    //*******************************************************************************
    // 行のビューを返す（既定ではnull）
    //*******************************************************************************
    @Override
    public View getViewInner(int position, View convertView, ViewGroup parent) {
        // Returns null here; subclasses override this to inflate and fill their own rows using
        // inflater.
        return null;
    }

    public int getContentsType() {
        return contentsType;
    }

    public ArrayList<BaseContentsListData> getContentsList() {
        return contentsList;
    }

    public void setContentsList(ArrayList<BaseContentsListData> contentsList) {
        this.contentsList = contentsList;
    }

    public void setContentsData(ArrayList<BaseContentsListData> contentsList) {
        if(this.contentsList == null) {
            this.contentsList = new ArrayList<BaseContentsListData>();
        }
        // The list is cleared before the new rows are added, so it ends up with exactly the given
        // rows. If the argument is the same list object as the field, clear empties it and nothing
        // is added back. A null argument makes addAll throw.
        this.contentsList.clear();
        this.contentsList.addAll(contentsList);
    }

    public void addContentsData(ArrayList<BaseContentsListData> contentsList) {
        if(this.contentsList == null) {
            this.contentsList = new ArrayList<BaseContentsListData>();
        }
        // Appends after the existing rows, which is how a following page is added.
        this.contentsList.addAll(contentsList);
    }

    public abstract void createDummyData(int max);

    public int getStartNo() {
        return startNo;
    }

    public void setStartNo(int startNo) {
        this.startNo = startNo;
    }

    public void addStartNo(int plus_num) {
        this.startNo += plus_num;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

}
