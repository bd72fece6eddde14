package com.brinoren.sfs.tenant.module.externalid.task.listener;

/**
 * ExternalIdLinkGetUrlTask の結果を受け取るリスナー
 */
public interface ExternalIdLinkGetUrlTaskListener {

    /**
     * @param loginstate        外部IDでログイン中か（取得できなかった場合は null）
     * @param logouturl_status  外部IDのアカウントで会員登録済みか
     */
    void ExternalIdLinkGetUrlTaskOnResponse(Boolean loginstate, Boolean logouturl_status);

    void ExternalIdLinkGetUrlTaskOnError(Exception e);
}
