/*
 * Resource ids of the three toast texts for a share's outcome, held as static ints; the private
 * constructor forbids instances.
 */
package com.gallafen.mall.share;

import com.vip.gcmall.R;

/** Toast texts of a share's outcome. */
public final class ShareStringIds {
    public static final int copySuccess = R.string.share_copy_success;
    public static final int shareSuccess = R.string.share_success;
    public static final int shareFailed = R.string.share_failed;

    private ShareStringIds() {
    }
}
