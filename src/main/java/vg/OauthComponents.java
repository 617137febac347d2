package vg;

import com.r2.diablo.sdk.unified_account.export.service.PassportOauthInterface;

import passport.PassportComponents;

/** Short access to the oauth component of the locator. */
public final class OauthComponents {
    private OauthComponents() {
    }

    public static PassportOauthInterface getOauthService() {
        return PassportComponents.instance().getOauthComponent();
    }
}
