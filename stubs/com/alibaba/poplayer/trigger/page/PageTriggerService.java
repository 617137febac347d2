// Stand-in for the PopLayer SDK's page trigger service (not served by any registry).
package com.alibaba.poplayer.trigger.page;

import java.util.concurrent.ConcurrentHashMap;

/** Keeps the live pop requests of pages by trace id. */
public final class PageTriggerService {
    private static final PageTriggerService INSTANCE = new PageTriggerService();

    private final ConcurrentHashMap<String, Object> requests = new ConcurrentHashMap<>();

    private PageTriggerService() {
    }

    public static PageTriggerService instance() {
        return INSTANCE;
    }

    public void putRequest(String traceId, Object request) {
        if (traceId == null) return;
        if (request == null) {
            requests.remove(traceId);
        } else {
            requests.put(traceId, request);
        }
    }

    public void removeRequest(String traceId) {
        if (traceId != null) requests.remove(traceId);
    }

    /** The request registered under the trace id, or null. */
    @SuppressWarnings("unchecked")
    public <T> T getRequestByTraceId(String traceId) {
        return traceId == null ? null : (T) requests.get(traceId);
    }
}
