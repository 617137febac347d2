package com.gallafen.mall.permissionmanage;

public final class PermissionColors {

	/**
	 * B and C equal OnBoardColors.onBoardColorPrimary and onBoardColorSecondary.
	 */
	public static final int permissionColorA = 2131099810;
	public static final int permissionColorB = 2131099830;
	public static final int permissionColorC = 2131099832;

	/** "Granted" status text (muted: nothing to do). */
	public static final int granted = permissionColorC;
	/** "Go grant" status text (the action). */
	public static final int notGranted = permissionColorB;
	public static final int pageBackground = permissionColorA;
}
