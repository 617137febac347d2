/*
 * Has no state of its own; getInstance() returns whatever MemberComponent.getInstance() returns,
 * so there is one place where the member component is looked up.
 */
package passportcomponents;

import com.r2.diablo.sdk.passport.account.member.MemberComponent;
import com.r2.diablo.sdk.unified_account.export.service.PassportMemberInterface;

/** The passport's member (login, session, profile) component. */
public final class MemberComponents {
    private MemberComponents() {
    }

    public static PassportMemberInterface getInstance() {
        return MemberComponent.getInstance();
    }
}
