/*
 * A single shared sun.misc signal handler whose handle method does nothing, so any signal it is
 * registered for is ignored.
 */
package signals;

import sun.misc.Signal;
import sun.misc.SignalHandler;

public final class SignalReceiver implements SignalHandler {

    public static final SignalReceiver INSTANCE = new SignalReceiver();

    private SignalReceiver() {
    }

    @Override
    public void handle(Signal signal) {
    }
}
