/*
 * Callback with one method for a successful restore of annual subscription info and one for a
 * failed restore.
 */
package com.brinoren.sfs.tenant.module.inappbilling.helper.annual;

/**
 * (年間)購読情報の復元結果を受け取るリスナー
 */
public interface AnnualRestoreListener {
    void restoreOnCompleted();

    void restoreOnFailed();
}
