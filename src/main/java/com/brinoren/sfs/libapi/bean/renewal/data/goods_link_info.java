/*
 * Declares no fields, so a serialized instance carries only its class identity.
 */
package com.brinoren.sfs.libapi.bean.renewal.data;

import java.io.Serializable;

/**
 * フィードに紐づくグッズリンク情報
 */
public class goods_link_info implements Serializable {
    private static final long serialVersionUID = 1000564734117264851L;
}
