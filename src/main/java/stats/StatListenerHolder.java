/*
 * Keeps one process-wide FlowStatListener that getListener never returns as null, because the
 * stored value is a ForwardingListener that passes each event on only when a delegate is set.
 */
package stats;

public class StatListenerHolder {

    /**
     * volatile so a listener swapped by setListener on one thread is seen by others; the initial
     * wrapper has no delegate and drops events.
     */
    private static volatile FlowStatListener listener = new ForwardingListener(null);

    public static FlowStatListener getListener() {
        return listener;
    }

    /**
     * Passing null only clears the delegate; getListener still returns a wrapper.
     */
    public static void setListener(FlowStatListener listener) {
        StatListenerHolder.listener = new ForwardingListener(listener);
    }

    private static class ForwardingListener implements FlowStatListener {

        private FlowStatListener delegate;

        ForwardingListener(FlowStatListener l) {
            this.delegate = l;
        }

        @Override
        public void onEvent(FlowStat event) {
            if (delegate != null) {
                delegate.onEvent(event);
            }
        }
    }
}
