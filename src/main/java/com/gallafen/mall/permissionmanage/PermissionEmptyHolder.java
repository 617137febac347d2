/*
 * An empty final class with no members, fields or behaviour.
 */
package com.gallafen.mall.permissionmanage;

public final class PermissionEmptyHolder {
}
