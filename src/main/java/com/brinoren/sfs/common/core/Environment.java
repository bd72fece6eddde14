/*
 * Lists the connection environments; Property defaults to PRODUCTION.
 */
package com.brinoren.sfs.common.core;

/**
 * 接続環境.
 */
public enum Environment {
	PRODUCTION,
	STAGING,
	DEVELOPMENT
}
