// Stand-in for the mtop remote-login registry: remembers which sign-in implementation serves an mtop instance.
package com.taobao.tao.remotebusiness.login;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import mtopsdk.mtop.intf.Mtop;

/**
 * Only records the sign-in implementation per mtop instance; nothing here signs anyone in.
 */
public final class RemoteLogin {
    private static final Map<String, Object> IMPLS = new ConcurrentHashMap<>();

    private RemoteLogin() {
    }

    public static void setLoginImpl(Mtop mtop, Object loginImpl) {
        if (mtop == null || loginImpl == null) {
            return;
        }
        IMPLS.put(mtop.getInstanceId(), loginImpl);
    }

    public static Object getLoginImpl(Mtop mtop) {
        return mtop == null ? null : IMPLS.get(mtop.getInstanceId());
    }
}
