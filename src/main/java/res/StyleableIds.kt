package res

import com.vip.gcmall.R

/** Styleable attributes of the goods list menus and pages (res.StyleableIds), by the names the code uses. */
object StyleableIds {
    @JvmField val DropOptionMenu: IntArray = R.styleable.DropOptionMenu
    @JvmField val backgroundColor = R.styleable.DropOptionMenu_dropMenuBackgroundColor
    @JvmField val textColor = R.styleable.DropOptionMenu_dropMenuTextColor
}
