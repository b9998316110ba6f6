/*
 * Callback type with one no-argument method, onLoadMore, for implementers.
 */
package com.app.opperaprovider.listner;

public interface OnLoadMoreListener {
    void onLoadMore();
}
