/*
 * Response data with a list of avatar strings, stored and returned as the same list object; the
 * list is null when the answer has none.
 */
package com.r2.diablo.sdk.passport.account.api.dto.response.login;

import java.util.List;

/** Avatars the account may pick. */
public class AvatarListRespDTO {
    private List<String> avatars;

    public List<String> getAvatars() {
        return avatars;
    }

    public void setAvatars(List<String> avatars) {
        this.avatars = avatars;
    }

    @Override
    public String toString() {
        return "AvatarListRespDTO{" + "avatars=" + avatars + "}";
    }
}
