package cn.gardero.im.api;

/** The user the IM SDK is logged in as (set when a user's ServiceManager is created, cleared on release). */
public final class AccountManager {
    private static final AccountManager INSTANCE = new AccountManager();

    private volatile String curUid;

    private AccountManager() {
    }

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    public String getCurUid() {
        return curUid;
    }

    public void setCurUid(String uid) {
        this.curUid = uid;
    }

    /** Clears the current user if it is this one. */
    public void clearCurUid(String uid) {
        if (uid != null && uid.equals(curUid)) {
            curUid = null;
        }
    }
}
