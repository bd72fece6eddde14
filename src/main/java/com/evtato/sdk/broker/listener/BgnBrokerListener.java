package com.evtato.sdk.broker.listener;

/**
 *
 * 字幕シンクロブローカーの全処理のリスナー.
 *
 */
public interface BgnBrokerListener extends GetCntryCdTaskListener, InitTaskListener, GetCaptionTaskListener,
        GetSubttlListTaskListener, SttmvTaskListener, PutvlTaskListener {
}
