package ib

import com.vip.gcmall.R

/** Views of the privacy settings page (PrivacyManageFragment). */
object PrivacyViewIds {
    @JvmField val actionBar = R.id.privacy_action_bar
    @JvmField val faceAuthRow = R.id.privacy_face_auth_row
    @JvmField val permissionRow = R.id.privacy_permission_row
    @JvmField val policyRow = R.id.privacy_policy_row
    @JvmField val recommendSwitch = R.id.privacy_recommend_switch
    @JvmField val loadingView = R.id.privacy_manage_loading
}

object PrivacyLayouts {
    @JvmField val manageContent = R.layout.fragment_privacy_manage
}

object PrivacyStrings {
    /** The privacy policy's web address (the one the consent dialog links to). */
    @JvmField val privacyPolicyPage = R.string.privacy_url
}

object PrivacyColors {
    @JvmField val pageBackground = R.color.security_privacy_page_bg
}
