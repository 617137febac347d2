// Stand-in for the mtop SDK's per-instance settings: extra request headers (and other params) per mtop instance id.
package mtopsdk.mtop.intf;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class MtopSetting {
    public static final String TYPE_HEADER = "HEADER";

    /** instanceId -> type -> key -> value */
    private static final Map<String, Map<String, Map<String, String>>> PARAMS = new ConcurrentHashMap<>();

    private MtopSetting() {
    }

    /**
     * Sets a parameter of the given type ("HEADER" values are sent as HTTP headers on every call of
     * that instance). An empty or null value removes the parameter.
     */
    public static void setParam(String instanceId, String type, String key, String value) {
        if (instanceId == null || type == null || key == null) {
            return;
        }
        Map<String, Map<String, String>> byType = PARAMS.computeIfAbsent(instanceId, k -> new ConcurrentHashMap<>());
        Map<String, String> values = byType.computeIfAbsent(type.toUpperCase(), k -> new ConcurrentHashMap<>());
        if (value == null || value.isEmpty()) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    public static void removeParam(String instanceId, String type, String key) {
        setParam(instanceId, type, key, null);
    }

    public static Map<String, String> getParams(String instanceId, String type) {
        if (instanceId == null || type == null) {
            return Collections.emptyMap();
        }
        Map<String, Map<String, String>> byType = PARAMS.get(instanceId);
        Map<String, String> values = byType == null ? null : byType.get(type.toUpperCase());
        return values == null ? Collections.emptyMap() : new LinkedHashMap<>(values);
    }

    public static Map<String, String> getHeaders(String instanceId) {
        return getParams(instanceId, TYPE_HEADER);
    }
}
