/*
 * Holds the connection environment in one static field shared across the process; it reads
 * PRODUCTION until setEnvironment changes it.
 */
package com.brinoren.sfs.libcommon.core;

/**
 * ライブラリ共通のプロパティ.
 */
public class Property
{
	/** 接続環境 */
	public enum Environment
	{
		PRODUCTION,
		STAGING,
		DEVELOPMENT
	}

	private static Environment environment = Environment.PRODUCTION;

	public static Environment getEnvironment()
	{
		return environment;
	}

	public static void setEnvironment(Environment in_environment)
	{
		environment = in_environment;
	}
}
