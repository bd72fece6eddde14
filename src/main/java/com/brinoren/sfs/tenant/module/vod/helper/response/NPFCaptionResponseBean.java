package com.brinoren.sfs.tenant.module.vod.helper.response;

import com.evtato.bean.response.CaptionResponseBean;

/**
 * NPF 字幕ファイル（DFXP）の情報
 */
public class NPFCaptionResponseBean extends CaptionResponseBean {
}
