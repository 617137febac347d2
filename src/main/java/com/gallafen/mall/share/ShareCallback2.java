/*
 * Declares three callbacks for events, messages and code-tagged events with integer ids.
 */
package com.gallafen.mall.share;

public interface ShareCallback2 {

    void onEvent(String $event_id, Object eventData);

    void onMessage(String $eventData);

    void onCodeEvent(String code, int $event_id, String eventData);
}
