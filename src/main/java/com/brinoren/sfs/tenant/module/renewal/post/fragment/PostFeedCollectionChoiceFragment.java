/*
 * Reuses the attachment-select grid page as a collection picker; the factory hands setUp a fresh
 * instance, null as its second argument, the member number and the image loader.
 */
package com.brinoren.sfs.tenant.module.renewal.post.fragment;

import com.android.volley.toolbox.ImageLoader;

/**
 * 自分のコレクション（種別を問わず）を選べるグリッド。選択・解除はホストの PostFeedTopChoiceActivity へ伝える。
 * 取得・表示・選択は PostAttachmentSelectTabPageFragment と同じ。
 */
public class PostFeedCollectionChoiceFragment extends PostAttachmentSelectTabPageFragment {

    public static PostFeedCollectionChoiceFragment createInstance(int membershipNumber, ImageLoader imageLoader) {
        return setUp(new PostFeedCollectionChoiceFragment(), null, membershipNumber, imageLoader);
    }
}
