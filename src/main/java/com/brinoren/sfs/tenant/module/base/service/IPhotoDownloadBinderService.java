package com.brinoren.sfs.tenant.module.base.service;

import android.os.RemoteException;

import com.brinoren.sfs.tenant.module.base.bean.DownloadListBean;

import java.util.List;

/**
 * 写真のダウンロードを受け付ける窓口. キーはDownloadListBean.getKey()の形式.
 * アルバム単位の操作はアルバムの写真のキーの一覧で指定する.
 */
public interface IPhotoDownloadBinderService {

    /** 写真をダウンロード待ちに加える */
    void enQueue(DownloadListBean bean) throws RemoteException;

    /** 待ちのダウンロードを始める（実行中なら何もしない） */
    void getFile(boolean flg) throws RemoteException;

    /** 一覧のうちダウンロードが終わった数. 失敗したものがあれば負の値 */
    long getAlbumProgress(List<String> list) throws RemoteException;

    /** 一覧のうち待ちまたは実行中のものがあるか */
    boolean isDownloading(List<String> list) throws RemoteException;

    /** 一覧の完了・失敗の記録を消す */
    void removeList(List<String> list) throws RemoteException;

    /** 一覧のダウンロードを取り消す（待ちから外し、実行中は止める） */
    void stopAlbumDownload(List<String> list) throws RemoteException;
}
