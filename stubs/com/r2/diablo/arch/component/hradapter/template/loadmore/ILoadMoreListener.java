// Stand-in for the Diablo hradapter SDK's load-more callback (not served by any registry).
package com.r2.diablo.arch.component.hradapter.template.loadmore;

/** Asked to load the next page when the load-more footer comes into view. */
public interface ILoadMoreListener {
    void onLoadMore();
}
