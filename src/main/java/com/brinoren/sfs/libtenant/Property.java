/*
 * Keeps the tenant ID and the tenant app's package name in static fields; both stay null until
 * their setters run.
 */
package com.brinoren.sfs.libtenant;

/**
 * テナント固有のプロパティ.
 */
public class Property {

	/** テナントID */
	private static String tenantId;
	/** テナントアプリのパッケージ名 */
	private static String tenantPackageName;

	public static String getTenantId() {
		return tenantId;
	}

	public static void setTenantId(String in_tenantId) {
		tenantId = in_tenantId;
	}

	public static void setTenantPackageName(String in_tenantPackageName) {
		tenantPackageName = in_tenantPackageName;
	}
}
