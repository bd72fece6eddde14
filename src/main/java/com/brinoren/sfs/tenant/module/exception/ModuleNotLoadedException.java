/*
 * Checked exception for a module that is not loaded, with its signature in the message.
 */
package com.brinoren.sfs.tenant.module.exception;

import com.brinoren.sfs.tenant.module.SfsModuleSignature;

/**
 * 読み込まれていないモジュールを参照した場合の例外.
 */
public class ModuleNotLoadedException extends Exception {

	public ModuleNotLoadedException(SfsModuleSignature signature) {
		super("module is not loaded: " + signature);
	}
}
