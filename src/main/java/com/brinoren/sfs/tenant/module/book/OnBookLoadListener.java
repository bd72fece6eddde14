/*
 * Single-method callback that is given the page's image view after its image loads successfully.
 */
package com.brinoren.sfs.tenant.module.book;

import com.brinoren.sfs.tenant.module.book.view.ObservableNetworkImageView;

/**
 * 絵本のページ画像の読み込み完了を受け取る
 */
public interface OnBookLoadListener {
    void onLoadFinish(ObservableNetworkImageView image);
}
