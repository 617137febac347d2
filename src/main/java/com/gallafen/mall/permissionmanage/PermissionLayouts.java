/*
 * Compile-time int layout constants, plus role-named aliases for the fragment, header and item
 * layouts. Each alias copies its value, so callers see identical numbers.
 */
package com.gallafen.mall.permissionmanage;

public final class PermissionLayouts {

	public static final int permissionLayoutA = 2131558566;
	public static final int permissionLayoutB = 2131558692;
	public static final int permissionLayoutC = 2131558693;

	public static final int fragmentLayout = permissionLayoutA;
	public static final int headerLayout = permissionLayoutB;
	public static final int itemLayout = permissionLayoutC;
}
