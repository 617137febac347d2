/*
 * Request body that names the account by passportId and localId, two strings beside the inherited
 * scene code and step token; UserBasicInfo carries the same two ids.
 */
package com.r2.diablo.sdk.passport.account.api.dto.request.user;

/** Asks for the basic info of an account. */
public class QueryUserBasicInfoReqDTO extends com.r2.diablo.sdk.passport.account.api.dto.request.CommonStepBaseReqDTO {
    private String passportId;
    /**
     * Both ids are optional in this class; nothing here makes either one required.
     */
    private String localId;

    public String getPassportId() {
        return passportId;
    }

    public void setPassportId(String passportId) {
        this.passportId = passportId;
    }

    public String getLocalId() {
        return localId;
    }

    public void setLocalId(String localId) {
        this.localId = localId;
    }

    @Override
    public String toString() {
        return "QueryUserBasicInfoReqDTO{" + "passportId=" + passportId + ", " + "localId=" + localId + "}";
    }
}
