/*
 * Marker interface whose only effect is to make a bean Serializable.
 */
package com.brinoren.sfs.tenant.module.vod.bean;

import java.io.Serializable;

public interface BaseBean extends Serializable {
}
