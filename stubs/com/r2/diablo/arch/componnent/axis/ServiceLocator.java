// Stand-in for the Diablo axis SDK's service locator (not served by any registry).
package com.r2.diablo.arch.componnent.axis;

import android.content.Context;
import android.util.Log;

import com.r2.diablo.arch.componnent.axis.annotation.ServiceRegister;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Maps service interfaces to implementations. At init it reads the class-path resource
 * META-INF/service-register.txt (one implementation class name a line), loads each class and maps the
 * interface named by its @ServiceRegister annotation to it. Instances are created on first lookup
 * (no-argument constructor) and kept. A lookup of an interface with no implementation answers null.
 */
public final class ServiceLocator {
    private static final String TAG = "ServiceLocator";
    public static final String INDEX = "META-INF/service-register.txt";

    private static final Map<Class<?>, Class<?>> IMPLEMENTATIONS = new ConcurrentHashMap<>();
    private static final Map<Class<?>, Object> INSTANCES = new ConcurrentHashMap<>();
    private static volatile boolean sInitialized;
    private static volatile boolean sDebug;
    private static Context sContext;

    private ServiceLocator() {
    }

    public static synchronized void init(Context context, boolean debug) {
        sContext = context == null ? null : context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sDebug = debug;
        if (sInitialized) {
            return;
        }
        sInitialized = true;
        ClassLoader loader = ServiceLocator.class.getClassLoader();
        try {
            Enumeration<URL> urls = loader.getResources(INDEX);
            while (urls.hasMoreElements()) {
                readIndex(loader, urls.nextElement());
            }
        } catch (Exception e) {
            Log.w(TAG, "cannot read " + INDEX, e);
        }
    }

    private static void readIndex(ClassLoader loader, URL url) {
        try (InputStream in = url.openStream();
             BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                try {
                    Class<?> impl = Class.forName(line, false, loader);
                    ServiceRegister register = impl.getAnnotation(ServiceRegister.class);
                    if (register == null) {
                        Log.w(TAG, line + " has no @ServiceRegister");
                        continue;
                    }
                    register(register.serviceInterface(), impl);
                } catch (Throwable t) {
                    Log.w(TAG, "cannot load service " + line, t);
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "cannot read " + url, e);
        }
    }

    /** Maps an interface to an implementation class, created on first lookup. */
    public static void register(Class<?> serviceInterface, Class<?> implementation) {
        if (serviceInterface == null || implementation == null) {
            return;
        }
        if (!serviceInterface.isAssignableFrom(implementation)) {
            Log.w(TAG, implementation.getName() + " does not implement " + serviceInterface.getName());
            return;
        }
        IMPLEMENTATIONS.put(serviceInterface, implementation);
        INSTANCES.remove(serviceInterface);
    }

    /** Maps an interface to a ready instance. */
    public static <T> void register(Class<T> serviceInterface, T instance) {
        if (serviceInterface == null || instance == null) {
            return;
        }
        IMPLEMENTATIONS.put(serviceInterface, instance.getClass());
        INSTANCES.put(serviceInterface, instance);
    }

    public static void unregister(Class<?> serviceInterface) {
        if (serviceInterface != null) {
            IMPLEMENTATIONS.remove(serviceInterface);
            INSTANCES.remove(serviceInterface);
        }
    }

    public static boolean isRegistered(Class<?> serviceInterface) {
        return serviceInterface != null && IMPLEMENTATIONS.containsKey(serviceInterface);
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> serviceInterface) {
        if (serviceInterface == null) {
            return null;
        }
        Object instance = INSTANCES.get(serviceInterface);
        if (instance != null) {
            return (T) instance;
        }
        Class<?> impl = IMPLEMENTATIONS.get(serviceInterface);
        if (impl == null) {
            if (sDebug) {
                Log.w(TAG, "no service registered for " + serviceInterface.getName());
            }
            return null;
        }
        synchronized (ServiceLocator.class) {
            instance = INSTANCES.get(serviceInterface);
            if (instance == null) {
                try {
                    java.lang.reflect.Constructor<?> constructor = impl.getDeclaredConstructor();
                    constructor.setAccessible(true);
                    instance = constructor.newInstance();
                    INSTANCES.put(serviceInterface, instance);
                } catch (Throwable t) {
                    Log.e(TAG, "cannot create " + impl.getName(), t);
                    return null;
                }
            }
        }
        return (T) instance;
    }

    public static <T> T get(Class<T> serviceInterface) {
        return getService(serviceInterface);
    }

    /** Same lookup; answers null (never throws) when nothing is registered. */
    public static <T> T explicitGetService(Class<T> serviceInterface) {
        return getService(serviceInterface);
    }

    public static Context getContext() {
        return sContext;
    }
}
