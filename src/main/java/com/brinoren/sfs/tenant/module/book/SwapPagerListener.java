/*
 * Both callbacks pass the full vertical and horizontal pair, so receivers need not track either
 * axis themselves.
 */
package com.brinoren.sfs.tenant.module.book;

/**
 * 本棚（縦：シリーズ、横：エピソード）のページ位置の変更を受け取る
 */
public interface SwapPagerListener {
    void onChangeHorizontalPosition(int verticalPosition, int horizontalPosition);

    void onChangeVerticalPosition(int verticalPosition, int horizontalPosition);
}
