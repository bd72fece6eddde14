package com.brinoren.sfs.tenant.module.live.bean.request;

import java.io.Serializable;
import java.net.URI;

/**
 * ライブ用 HTTP GET リクエストの基底。HttpController はパス部分だけを送る。
 */
public abstract class BaseRequestBean implements Serializable {

	private static final long serialVersionUID = 6410218541750132857L;

	/**
	 * リクエスト先の URI を返す
	 */
	public abstract URI getRequestURI();
}
