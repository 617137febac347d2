/*
 * Holds two compile-time integer constants, firstResId and secondResId.
 */
package com.gallafen.upgrade;

public final class UpgradeResIdsB {
    public static final int firstResId = 2131558511;

    public static final int secondResId = 2131558512;
}
