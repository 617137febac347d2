/*
 * Keeps one process-wide passport service object. initialize() sets up the member component, then
 * the oauth component, and reports success or failure from the member step alone.
 * registerListener() files each listener under every event name it is given, and dispatchEvent()
 * calls the listeners filed under one name. Downgrade state and the local grey switch are read
 * from and passed on to PassportEntry.
 */
package passport;

import android.content.Context;

import androidx.annotation.NonNull;

import com.r2.diablo.sdk.passport.account.core.PassportEntry;
import com.r2.diablo.sdk.unified_account.export.callback.IPassportInitCallBack;
import com.r2.diablo.sdk.unified_account.export.entity.AccountEventListener;
import com.r2.diablo.sdk.unified_account.export.service.PassportAccountServiceInterface;
import com.r2.diablo.sdk.unified_account.export.service.PassportMemberInterface;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The passport component locator: hands out the member, oauth, security and connect components,
 * or the downgrade adapter's ones while the passport grey level switches it off.
 */
public class PassportComponents extends PassportAccountServiceInterface {
    /**
     * Created eagerly; instance() and getInstance() return this same object.
     */
    private static final PassportComponents INSTANCE = new PassportComponents();

    /**
     * Volatile, so a thread calling isInitialized() sees the result written by initialize() on
     * another thread.
     */
    private volatile boolean initialized;
    /**
     * Maps each event name to its listeners; copy-on-write lists let dispatchEvent iterate while
     * other threads register.
     */
    private final Map<String, CopyOnWriteArrayList<AccountEventListener>> listeners = new ConcurrentHashMap<>();

    private PassportComponents() {
    }

    public static PassportComponents instance() {
        return INSTANCE;
    }

    public static PassportComponents getInstance() {
        return INSTANCE;
    }

    /** Sets up the member and oauth components and reports the outcome. */
    @Override
    public void initialize(Context context, boolean debugEnabled, JSONObject initInfo, IPassportInitCallBack initCallBack) {
        PassportMemberInterface member = getMemberComponent();
        // A missing member component counts as a failure, and its initialize() is then not called.
        boolean ok = member != null && member.initialize(context, initInfo);
        // The oauth component is set up whatever the member result, and its outcome does not
        // change ok.
        if (getOauthComponent() != null) {
            getOauthComponent().initialize(context, initInfo);
        }
        initialized = ok;
        if (initCallBack != null) {
            if (ok) {
                initCallBack.onInitSuccess();
            } else {
                // Failures report code -1, with the text chosen by the downgrade state at the
                // moment of failure.
                initCallBack.onInitFailed(-1, isDowngrade() ? "passport is downgraded" : "member component failed");
            }
        }
    }

    @Override
    public boolean isDowngrade() {
        return PassportEntry.isDowngrade();
    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public void registerListener(@NonNull String[] accountInitInfoList, @NonNull AccountEventListener eventListener) {
        for (String name : accountInitInfoList) {
            CopyOnWriteArrayList<AccountEventListener> list = listeners.get(name);
            if (list == null) {
                list = new CopyOnWriteArrayList<>();
                // If another thread stored a list for this name first, that list is used, so
                // neither registration is lost.
                CopyOnWriteArrayList<AccountEventListener> existing = listeners.putIfAbsent(name, list);
                if (existing != null) {
                    list = existing;
                }
            }
            // The same listener registered twice for one name, for example with ["login",
            // "login"], is kept once and called once per event.
            list.addIfAbsent(eventListener);
        }
    }

    /** Tells the listeners registered for the event. */
    public void dispatchEvent(String event, android.os.Bundle data) {
        CopyOnWriteArrayList<AccountEventListener> list = listeners.get(event);
        if (list != null) {
            for (AccountEventListener l : list) {
                // Listeners run on the calling thread, in registration order.
                l.onEvent(event, data);
            }
        }
    }

    @Override
    public void setLocalPassportGray() {
        PassportEntry.setLocalPassportGray();
    }
}
