/*
 * Turns monitor events into Log records, adds them to LogStoreMgr, and hands the event objects
 * back to BalancedPool for reuse. aggregateEvents folds each dimension set's cached events into
 * one event. Its args carry a JSON object with meta and a data array of the dumped events.
 * aggregateSingleEvent does the same for one event under a fixed event id. Objects passed to offer
 * go back to the pool, so callers should not touch them after these methods return.
 */
package app.monitor.events;

import com.alibaba.analytics.core.model.Log;
import com.alibaba.analytics.core.model.LogField;
import com.alibaba.analytics.core.store.LogStoreMgr;
import com.alibaba.appmonitor.event.Event;
import com.alibaba.appmonitor.event.EventType;
import com.alibaba.appmonitor.event.UTEvent;
import com.alibaba.appmonitor.model.UTDimensionValueSet;
import com.alibaba.appmonitor.pool.BalancedPool;
import com.alibaba.appmonitor.pool.ReuseJSONArray;
import com.alibaba.fastjson.JSON;

import monitorcommon.FeatureToggles;
import monitorcommon.SearchQueryListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 这里是所有Event最终被存储的地方
 */
public class UTEventDispatcher {

    /**
     * A null event is ignored. Otherwise the Log is built from the event's fields before the event
     * goes back to the pool.
     */
    public static void commitEvent(UTEvent event){
        if(event == null){
            return;
        }
        Log pageEvent = new Log(event.page, String.valueOf(event.eventId), event.arg1, event.arg2, event.arg3, event.args);
        LogStoreMgr.getInstance().add(pageEvent);
        BalancedPool.getInstance().offer(event);
    }

    public static void aggregateSingleEvent(UTDimensionValueSet dvs, Event event){
        Integer eventId = dvs.getEventId();
        if(null != eventId) {
            EventType eventType = EventType.getEventType(eventId);
            // A pooled event is reused for the aggregate; its id and args are set below, and
            // storeEvent returns it to the pool.
            UTEvent aggregationEvent = BalancedPool.getInstance().poll(UTEvent.class);
            // The same fixed id is also written into the args under the EVENTID field further
            // down.
            aggregationEvent.eventId = 6699;
            aggregationEvent.arg1 = event.module;
            aggregationEvent.arg2 = event.monitorPoint;
            // Common args go in first, so dimension values with the same key override them.
            // commitDay is then dropped from the stored args.
            aggregationEvent.args.putAll(SearchQueryListener.getCommonArgs());
            if(null != dvs.getMap()) {
                aggregationEvent.args.putAll(dvs.getMap());
                aggregationEvent.args.remove("commitDay");
            }
            Map<String, Object> head = new HashMap<String, Object>();
            head.put("meta", FeatureToggles.getMeta());
            head.put("_event_id", eventId);
            ReuseJSONArray dataArray = BalancedPool.getInstance().poll(ReuseJSONArray.class);
            // Dumped before the event is offered back to the pool, because the pool may hand it
            // out again afterwards.
            dataArray.add(event.dumpToJSONObject());
            //将做完持久化的Event放回缓冲池
            BalancedPool.getInstance().offer(event);
            head.put("data", dataArray);
            // Example: head serializes to a JSON object with the keys meta, _event_id and data,
            // where data holds the one dumped event. The string is stored under the key the event
            // type supplies.
            String value = JSON.toJSONString(head);
            aggregationEvent.args.put(eventType.getAggregateEventArgsKey(), value);
            aggregationEvent.args.put(LogField.EVENTID.toString(), String.valueOf(6699));
            storeEvent(aggregationEvent);
            // The array goes back only after the JSON string has been built from it. The dimension
            // set stays with the caller, unlike in aggregateEvents.
            BalancedPool.getInstance().offer(dataArray);
        }
    }

    public static void storeEvent(UTEvent utEvent){
        // The Log is built first because the event is handed back to the pool right after.
        Log pageEvent = new Log(utEvent.page, String.valueOf(utEvent.eventId), utEvent.arg1, utEvent.arg2, utEvent.arg3, utEvent.args);
        LogStoreMgr.getInstance().add(pageEvent);
        BalancedPool.getInstance().offer(utEvent);
    }

    public static void aggregateEvents(Map<UTDimensionValueSet, List<Event>> allCachedEvents){
        for (Map.Entry<UTDimensionValueSet, List<Event>> eventsEntry : allCachedEvents.entrySet()) {
            StringBuilder arg1 = new StringBuilder();
            StringBuilder arg2 = new StringBuilder();
            UTDimensionValueSet dvs = eventsEntry.getKey();
            List<Event> events = eventsEntry.getValue();
            // An empty list or a missing event id produces no record, but the dimension set is
            // still returned to the pool at the end of the loop.
            if(events.size() != 0) {
                Integer eventId = dvs.getEventId();
                if(null != eventId){
                    EventType eventType = EventType.getEventType(eventId);
                    UTEvent aggregateEvent = BalancedPool.getInstance().poll(UTEvent.class);
                    aggregateEvent.eventId = eventId;
                    aggregateEvent.args.putAll(SearchQueryListener.getCommonArgs());

                    if(null != dvs.getMap()){
                        aggregateEvent.args.putAll(dvs.getMap());
                        aggregateEvent.args.remove("commitDay");
                    }

                    Map<String, Object> head = new HashMap<String, Object>();
                    head.put("meta", FeatureToggles.getMeta());
                    // Counts events so that the first module and monitor point are appended
                    // without a leading comma.
                    int i = 0;

                    ReuseJSONArray dataArray = BalancedPool.getInstance().poll(ReuseJSONArray.class);
                    for(Event event : events){
                        dataArray.add(event.dumpToJSONObject());
                        // Example: events with modules m1 and m2 and points p1 and p2 give arg1
                        // "m1,m2" and arg2 "p1,p2".
                        if(i == 0) {
                            arg1.append(event.module);
                            arg2.append(event.monitorPoint);
                        } else {
                            arg1.append(",").append(event.module);
                            arg2.append(",").append(event.monitorPoint);
                        }
                        i++;
                        //将每个做完持久化的Event放回缓冲池
                        BalancedPool.getInstance().offer(event);
                    }
                    // head has no _event_id here, unlike in aggregateSingleEvent; the id is
                    // carried by the event itself.
                    head.put("data", dataArray);
                    String value = JSON.toJSONString(head);
                    aggregateEvent.args.put(eventType.getAggregateEventArgsKey(), value);
                    String arg1Str = arg1.toString();
                    String arg2Str = arg2.toString();
                    //map中需要存储聚合事件使用的两个表外字段
                    aggregateEvent.args.put(LogField.ARG1.toString(), arg1Str);
                    // The joined strings go both into args under the ARG1 and ARG2 field names and
                    // into the event's own arg fields.
                    aggregateEvent.args.put(LogField.ARG2.toString(), arg2Str);
                    aggregateEvent.arg1 = arg1Str;
                    aggregateEvent.arg2 = arg2Str;
                    storeEvent(aggregateEvent);
                    // Returned to the pool only after the JSON string has been built from it.
                    BalancedPool.getInstance().offer(dataArray);
                }
            }
            //将每个进行聚合计算的一个统计维度的维度值收集器放回缓冲池
            BalancedPool.getInstance().offer(dvs);
        }
    }
}
