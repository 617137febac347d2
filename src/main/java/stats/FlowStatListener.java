package stats;

/** Told the traffic of each network request (StatListenerHolder keeps the one in use). */
public interface FlowStatListener {
    void onEvent(FlowStat event);
}
