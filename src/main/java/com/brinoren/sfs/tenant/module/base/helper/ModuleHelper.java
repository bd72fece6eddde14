/*
 * Asks SfsModuleManager whether a module with the given signature is loaded. Any exception is
 * logged and reported as false.
 */
package com.brinoren.sfs.tenant.module.base.helper;

import com.brinoren.sfs.tenant.module.SfsModuleManager;
import com.brinoren.sfs.tenant.module.SfsModuleSignature;

import timber.log.Timber;

public class ModuleHelper {

	//**********************************************************************
	// static
	//**********************************************************************

	public static boolean isLoaded(SfsModuleSignature signature) {
		// Stays false when the lookup throws.
		boolean result = false;

		try {
			try {
				result = SfsModuleManager.getInstance().isLoaded(signature);
			} catch (Exception e) {
				Timber.e(e, e.getMessage());
				e.printStackTrace();
			}
		} finally {
		}

		return result;
	}

}
