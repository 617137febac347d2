/*
 * Response data made of eight plain strings: a business id, the default phone area code and six
 * page addresses. Nothing is derived or checked here. Each getter returns what the response set,
 * and any entry the answer lacks stays null.
 */
package com.r2.diablo.sdk.passport.account.api.dto.response.config;

/** App initialisation settings of the passport: the default area code and the pages of the account centre and account help. */
public class AppInitConfigRespDTO {
    private String bizId;
    /**
     * The default area code is held as a string exactly as the server sent it, with no check
     * against the codes listed by AppAreaConfigRespDTO.
     */
    private String defaultAreaCode;
    /**
     * Each of the six *Url fields stands alone: a null entry means the answer gave no address for
     * that page, and this class computes no fallback from the other fields.
     */
    private String accountSafeUrl;
    private String destroyAccountUrl;
    private String snsAuthManageUrl;
    private String bindPhoneUrl;
    private String changeMobileUrl;
    private String forgotPasswordUrl;

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public String getDefaultAreaCode() {
        return defaultAreaCode;
    }

    public void setDefaultAreaCode(String defaultAreaCode) {
        this.defaultAreaCode = defaultAreaCode;
    }

    public String getAccountSafeUrl() {
        return accountSafeUrl;
    }

    public void setAccountSafeUrl(String accountSafeUrl) {
        this.accountSafeUrl = accountSafeUrl;
    }

    public String getDestroyAccountUrl() {
        return destroyAccountUrl;
    }

    public void setDestroyAccountUrl(String destroyAccountUrl) {
        this.destroyAccountUrl = destroyAccountUrl;
    }

    public String getSnsAuthManageUrl() {
        return snsAuthManageUrl;
    }

    public void setSnsAuthManageUrl(String snsAuthManageUrl) {
        this.snsAuthManageUrl = snsAuthManageUrl;
    }

    public String getBindPhoneUrl() {
        return bindPhoneUrl;
    }

    public void setBindPhoneUrl(String bindPhoneUrl) {
        this.bindPhoneUrl = bindPhoneUrl;
    }

    public String getChangeMobileUrl() {
        return changeMobileUrl;
    }

    public void setChangeMobileUrl(String changeMobileUrl) {
        this.changeMobileUrl = changeMobileUrl;
    }

    public String getForgotPasswordUrl() {
        return forgotPasswordUrl;
    }

    public void setForgotPasswordUrl(String forgotPasswordUrl) {
        this.forgotPasswordUrl = forgotPasswordUrl;
    }

    @Override
    public String toString() {
        // toString prints all eight fields in declaration order, so every page address appears in
        // log output.
        return "AppInitConfigRespDTO{" + "bizId=" + bizId + ", " + "defaultAreaCode=" + defaultAreaCode + ", " + "accountSafeUrl=" + accountSafeUrl + ", " + "destroyAccountUrl=" + destroyAccountUrl + ", " + "snsAuthManageUrl=" + snsAuthManageUrl + ", " + "bindPhoneUrl=" + bindPhoneUrl + ", " + "changeMobileUrl=" + changeMobileUrl + ", " + "forgotPasswordUrl=" + forgotPasswordUrl + "}";
    }
}
