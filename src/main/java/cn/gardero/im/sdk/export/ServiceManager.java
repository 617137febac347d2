/*
 * Maps service interfaces to their implementations for one user id. Lookups check the stored
 * object against the requested class, and null classes or services are ignored rather than passed
 * to the ConcurrentHashMap, which rejects null keys and values.
 */
package cn.gardero.im.sdk.export;

import java.util.concurrent.ConcurrentHashMap;

/** The IM services of one logged-in user, by interface (IUserModule, IConversationModule, IMessageModule). */
public class ServiceManager {
    private final String uid;
    private final ConcurrentHashMap<Class<?>, Object> services = new ConcurrentHashMap<>();

    public ServiceManager(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    /** The service registered for this interface, or null. */
    public <T> T getService(Class<T> cls) {
        Object service = cls == null ? null : services.get(cls);
        // isInstance makes a null class, a missing entry or a mismatched object all return null
        // instead of throwing.
        return cls != null && cls.isInstance(service) ? cls.cast(service) : null;
    }

    public <T> void registerService(Class<T> cls, T service) {
        if (cls != null && service != null) {
            // Registering the same class again replaces the earlier service.
            services.put(cls, service);
        }
    }

    public void unregisterService(Class<?> cls) {
        if (cls != null) {
            services.remove(cls);
        }
    }

    @Override
    public String toString() {
        return "ServiceManager{uid=" + uid + ", services=" + services.keySet() + "}";
    }
}
