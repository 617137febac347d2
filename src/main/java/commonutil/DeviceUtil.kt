package commonutil

import com.r2.diablo.sdk.passport.account.core.PassportEntry
import com.r2.diablo.sdk.passport.account.member.config.AccountOrangeConfig

/**
 * Which app the passport runs in (by the container's business id) and the defaults that follow
 * from it: the agreement list and the sister-app prompt of the login page, the checkbox style.
 */
object DeviceUtil {
    private const val BIZ_JYM = "jym"
    private const val BIZ_BIUBIU = "biubiu"
    private const val BIZ_JIUYOU = "gamemanager"

    private fun bizId(): String? = PassportEntry.getContainerConfig().bizId

    /** The agreements shown before any remote list: the host's own (LoginOpenConfig), else the app's. */
    @JvmStatic
    fun getDefaultLicenseList(): String {
        PassportEntry.getContainerAdapter().loginOpenConfig?.defaultLicenseConfig?.takeIf { it.isNotBlank() }?.let { return it }
        return when (bizId()) {
            BIZ_BIUBIU -> AccountOrangeConfig.getLicenseConfigBiubiu()
            BIZ_JIUYOU -> AccountOrangeConfig.getLicenseConfigJiuyou()
            else -> AccountOrangeConfig.getLicenseConfigJym()
        }
    }

    /** The sister apps named before any remote list: the host's own, else the app's. */
    @JvmStatic
    fun getDefaultSecondPartyLoginPrompt(): String {
        PassportEntry.getContainerAdapter().loginOpenConfig?.defaultSecondPartyLoginPrompt?.takeIf { it.isNotBlank() }?.let { return it }
        return when (bizId()) {
            BIZ_BIUBIU -> AccountOrangeConfig.getSecondPartyPromptBiubiu()
            BIZ_JIUYOU -> AccountOrangeConfig.getSecondPartyPromptJiuyou()
            else -> AccountOrangeConfig.getSecondPartyPromptJym()
        }
    }

    @JvmStatic
    fun isPrimaryStyle(): Boolean = bizId() == BIZ_JYM

    @JvmStatic
    fun isSecondaryStyle(): Boolean = bizId() == BIZ_BIUBIU || bizId() == BIZ_JIUYOU

    /** The password tip bubble belongs to the Biubiu app. */
    @JvmStatic
    fun isBiuBiuAvailable(): Boolean = bizId() == BIZ_BIUBIU

    /** Sessions migrated from the old client are listed only where the host still has an old login. */
    @JvmStatic
    fun isMigrateSupported(): Boolean = PassportEntry.getContainerAdapter().getOldLoginStGetter() != null
}
