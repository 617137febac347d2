package cn.gardero.im.core.module;

import java.util.HashMap;
import java.util.Map;

/** The device-only data of each user's conversations (peer name, avatar...), kept for this process. */
public final class LocalConversationStore {
    private static final Map<String, HashMap<String, Object>> STORE = new HashMap<>();

    private LocalConversationStore() {
    }

    private static String key(String uid, String cid) {
        return uid + "\n" + cid;
    }

    /** A copy of the conversation's local data (empty when none). */
    public static synchronized HashMap<String, Object> get(String uid, String cid) {
        HashMap<String, Object> data = STORE.get(key(uid, cid));
        return data == null ? new HashMap<>() : new HashMap<>(data);
    }

    public static synchronized void merge(String uid, String cid, Map<String, Object> values) {
        if (values == null) {
            return;
        }
        HashMap<String, Object> data = STORE.get(key(uid, cid));
        if (data == null) {
            data = new HashMap<>();
            STORE.put(key(uid, cid), data);
        }
        data.putAll(values);
    }
}
