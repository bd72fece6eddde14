/*
 * Base for download list adapters that holds an IPhotoDownloadBinderService reference in a
 * protected field for subclasses to use.
 */
package com.brinoren.sfs.tenant.module.base.adapter;

import android.content.Context;

import com.brinoren.sfs.tenant.module.base.service.IPhotoDownloadBinderService;

/**
 * ダウンロードの一覧のアダプターの基底. 行の表示とボタンはダウンロードの窓口（service）を通して操作する.
 * 窓口が設定されるまでは、ダウンロードの操作をせず表示だけ行う.
 */
public abstract class DownloadBaseAdapter extends ModuleBaseAdapter {

    protected IPhotoDownloadBinderService service;

    public DownloadBaseAdapter(Context context) {
        super(context);
    }

    public void setService(IPhotoDownloadBinderService service) {
        // The service, possibly null, is stored as given; notifyDataSetChanged then makes the list
        // rebuild every row against it.
        this.service = service;
        notifyDataSetChanged();
    }

    public IPhotoDownloadBinderService getService() {
        return service;
    }
}
