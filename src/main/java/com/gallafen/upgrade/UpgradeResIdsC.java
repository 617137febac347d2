/*
 * Holds two compile-time integer constants, firstStyleId and secondStyleId.
 */
package com.gallafen.upgrade;

public final class UpgradeResIdsC {
    public static final int firstStyleId = 2131952424;

    public static final int secondStyleId = 2131952454;
}
