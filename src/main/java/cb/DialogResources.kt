package cb

import com.vip.gcmall.R

/** Layouts of the picture dialogs (cb.DialogLayouts). */
object DialogLayouts {
    @JvmField val saveImage = R.layout.picture_save_image_dialog
}

/** Themes of the picture dialogs (cb.DialogStyles). */
object DialogStyles {
    @JvmField val dialogTheme = R.style.PictureSaveImageDialog
}

/** View ids of the picture dialogs (cb.DialogViewIds). */
object DialogViewIds {
    @JvmField val touchView = R.id.picture_save_touch_view
    @JvmField val saveButton = R.id.picture_save_button
    @JvmField val cancelButton = R.id.picture_save_cancel
}
