/*
 * Implements the connect login interface as a single instance. initialize() does no work, and
 * isInConnectLogin() asks the main login service whether a connect login is running.
 */
package passportcomponents;

import android.content.Context;

import com.r2.diablo.sdk.passport.account.member.service.MainLoginService;
import com.r2.diablo.sdk.unified_account.export.service.PassportConnectInterface;

import org.json.JSONObject;

/** The passport's connect (cross-app, connect-code) login component. */
public final class ConnectComponents implements PassportConnectInterface {
    private static final ConnectComponents INSTANCE = new ConnectComponents();

    private ConnectComponents() {
    }

    public static PassportConnectInterface getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean initialize(Context context, JSONObject json) {
        // Reports success without using the context or the JSON, so there is nothing here that can
        // fail.
        return true;
    }

    @Override
    public boolean isInConnectLogin() {
        // Answers from MainLoginService's state at the moment of the call; nothing is cached here.
        return MainLoginService.Companion.getInstance().isConnectLoginRunning();
    }
}
