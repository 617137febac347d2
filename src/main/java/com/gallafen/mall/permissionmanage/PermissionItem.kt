package com.gallafen.mall.permissionmanage

/** One row of the system permission page: the permissions it stands for, its texts and whether they are granted. */
class PermissionItem(
    val permission: Array<String>,
    val title: String,
    val desc: String,
) {
    var permit: Boolean = false
}
