package cn.gardero.im.export.runtime.base;

import android.os.Handler;

import cn.gardero.im.common.MainLooperHandler;
import cn.gardero.im.export.runtime.reactive.ObservableList;

import java.util.List;

/**
 * Keeps a live list for the UI (conversations, or one conversation's messages). The list is only
 * changed on the main thread; loads report to their callback there too.
 */
public abstract class RuntimeProvider<T> {

    /** The result of one load: onSuccess or onError, then onFinish. */
    public interface ILoadResultCallback<T> {
        void onError(RuntimeLoadParam<T> param, int code, String msg);

        void onFinish(RuntimeLoadParam<T> param);

        void onSuccess(RuntimeLoadParam<T> param, List<T> data);
    }

    protected final String uid;
    private final ObservableList<T> list = new ObservableList<>();
    private volatile boolean created;

    protected RuntimeProvider(String uid) {
        this.uid = uid;
    }

    public ObservableList<T> getList() {
        return list;
    }

    public String getUid() {
        return uid;
    }

    public boolean isCreated() {
        return created;
    }

    public void onCreate() {
        created = true;
    }

    public void onDestroy() {
        created = false;
    }

    /** Loads items as the param says; the result goes to the param's callback. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public abstract void load(RuntimeLoadParam param);

    protected static Handler mainHandler() {
        return MainLooperHandler.instance();
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    protected static void deliverSuccess(RuntimeLoadParam param, List data) {
        if (param != null && param.getCallback() != null) {
            param.getCallback().onSuccess(param, data);
            param.getCallback().onFinish(param);
        }
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    protected static void deliverError(RuntimeLoadParam param, int code, String msg) {
        if (param != null && param.getCallback() != null) {
            param.getCallback().onError(param, code, msg);
            param.getCallback().onFinish(param);
        }
    }
}
