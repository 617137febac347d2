package stats;

public class StatListenerHolder {

    private static volatile StatEventBuilder listener = new ForwardingListener(null);

    public static StatEventBuilder getListener() {
        return listener;
    }

    public static void setListener(StatEventBuilder listener) {
        StatListenerHolder.listener = new ForwardingListener(listener);
    }

    private static class ForwardingListener implements StatEventBuilder {

        private StatEventBuilder delegate;

        ForwardingListener(StatEventBuilder l) {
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
