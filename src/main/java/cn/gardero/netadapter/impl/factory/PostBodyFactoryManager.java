package cn.gardero.netadapter.impl.factory;

import java.util.concurrent.ConcurrentHashMap;

/** The body factories by network key (the IM network registers its factory under key 5). */
public final class PostBodyFactoryManager {
    private static final PostBodyFactoryManager INSTANCE = new PostBodyFactoryManager();

    private final ConcurrentHashMap<Integer, PostBodyFactory> factories = new ConcurrentHashMap<>();
    private volatile int lastKey = -1;

    private PostBodyFactoryManager() {
    }

    public static PostBodyFactoryManager getInstance() {
        return INSTANCE;
    }

    public void registerFactory(int key, PostBodyFactory factory) {
        if (factory != null) {
            factories.put(key, factory);
            lastKey = key;
        }
    }

    public PostBodyFactory getFactory(int key) {
        return factories.get(key);
    }

    /** The most recently registered factory, or null when none is. */
    public PostBodyFactory getDefaultFactory() {
        return lastKey < 0 ? null : factories.get(lastKey);
    }
}
