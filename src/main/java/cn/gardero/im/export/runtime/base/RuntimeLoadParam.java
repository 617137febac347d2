package cn.gardero.im.export.runtime.base;

/** One load request of a runtime provider: how many items, which way, and who hears the result. */
public class RuntimeLoadParam<T> {
    /** Load items before (older than) those already loaded. */
    public static final int DIRECTION_BEFORE = 1;

    private final int count;
    private final int direction;
    private final RuntimeProvider.ILoadResultCallback<T> callback;

    public RuntimeLoadParam(int count, int direction, RuntimeProvider.ILoadResultCallback<T> callback) {
        this.count = count;
        this.direction = direction;
        this.callback = callback;
    }

    public int getCount() {
        return count;
    }

    public int getDirection() {
        return direction;
    }

    public RuntimeProvider.ILoadResultCallback<T> getCallback() {
        return callback;
    }

    @Override
    public String toString() {
        return "RuntimeLoadParam{count=" + count + ", direction=" + direction + "}";
    }
}
