/*
 * Holds one compile-time integer constant, resourceId.
 */
package com.gallafen.upgrade;

public final class UpgradeResIdsA {
    public static final int resourceId = 2131099821;
}
