package passportcomponents;

import com.r2.diablo.sdk.unified_account.export.service.PassportSecurityInterface;

/** The passport's real-name / real-person component, registered by the security module (null until then). */
public final class SecurityComponents {
    private static volatile PassportSecurityInterface sInstance;

    private SecurityComponents() {
    }

    public static PassportSecurityInterface getInstance() {
        return sInstance;
    }

    public static void register(PassportSecurityInterface component) {
        sInstance = component;
    }
}
