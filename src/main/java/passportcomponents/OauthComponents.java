/*
 * Has no state of its own; getInstance() returns PassportOauthImp's instance, typed as the oauth
 * interface, so callers depend only on that interface.
 */
package passportcomponents;

import com.r2.diablo.sdk.unified_account.export.service.PassportOauthImp;
import com.r2.diablo.sdk.unified_account.export.service.PassportOauthInterface;

/** The passport's oauth (Alipay/Taobao) component. */
public final class OauthComponents {
    private OauthComponents() {
    }

    public static PassportOauthInterface getInstance() {
        return PassportOauthImp.getInstance();
    }
}
