package com.brinoren.sfs.libapi.bean;

import java.io.Serializable;

/**
 * リクエスト・レスポンスBeanの基底インターフェース
 */
public interface BaseBean extends Serializable {
}
