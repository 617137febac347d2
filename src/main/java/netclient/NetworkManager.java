package netclient;

import apiclient.ApiRequest;
import apiclient.ApiResponse;

import g1.NetLogger;
import h1.NetErrors;
import logging.LogManager;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

/**
 * The network manager of the IM HTTP layer. Per network key it keeps the executor that talks to the
 * server and the interceptors every request passes through (in the order they were added); a call
 * runs the interceptors, then the executor, and is tried again up to the request's retry count
 * when no answer arrives. {@link #enqueue} runs the call on the executor set with
 * {@link #setExecutor}.
 */
public final class NetworkManager {

    /** Sends one request to the server and returns its answer. */
    public interface NetExecutor {
        ApiResponse execute(ApiRequest request, int attempt);
    }

    /** The result of an enqueued call. */
    public interface Callback {
        void onResponse(ApiRequest request, ApiResponse response);
    }

    private static final NetworkManager INSTANCE = new NetworkManager();

    private final ConcurrentHashMap<Integer, NetExecutor> executors = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<Integer, List<Interceptor>> interceptors = new ConcurrentHashMap<>();
    private volatile Executor executor;

    private NetworkManager() {
    }

    public static NetworkManager getInstance() {
        return INSTANCE;
    }

    public void setExecutor(Executor executor) {
        this.executor = executor;
    }

    public void registerExecutor(int key, NetExecutor netExecutor, LogManager.Logger logger) {
        if (netExecutor != null) {
            executors.put(key, netExecutor);
        }
        if (logger != null) {
            NetLogger.setLogger(logger);
        }
    }

    public void addInterceptor(int key, Interceptor interceptor) {
        if (interceptor != null) {
            interceptors.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>()).add(interceptor);
        }
    }

    /** Runs the call on the calling thread. */
    public ApiResponse execute(int key, ApiRequest request) {
        NetExecutor netExecutor = executors.get(key);
        if (netExecutor == null) {
            ApiResponse response = new ApiResponse();
            response.setSuccess(false);
            response.setError(NetErrors.NO_EXECUTOR_ERROR);
            return response;
        }
        List<Interceptor> list = interceptors.get(key);
        int retries = Math.max(0, request.getRetryTimes());
        ApiResponse response = null;
        for (int attempt = 0; attempt <= retries; attempt++) {
            response = new RealChain(list, 0, request, netExecutor, attempt).proceed(request);
            // Only a call that got no usable answer from the server is tried again.
            if (response != null && (response.isSuccess() || response.getHttpStatus() == 200)) {
                break;
            }
            NetLogger.log(request.getMode(), "retry " + request.getApiName() + " attempt=" + (attempt + 1));
        }
        return response;
    }

    /** Runs the call on the network executor (or a new thread when none is set). */
    public void enqueue(final int key, final ApiRequest request, final Callback callback) {
        Runnable task = () -> {
            ApiResponse response;
            try {
                response = execute(key, request);
            } catch (Throwable t) {
                NetLogger.logError(request.getMode(), t);
                response = new ApiResponse();
                response.setSuccess(false);
                response.setError(NetErrors.UNEXPECTED_ERROR);
            }
            if (callback != null) {
                callback.onResponse(request, response);
            }
        };
        Executor e = executor;
        if (e != null) {
            e.execute(task);
        } else {
            new Thread(task, "im-net").start();
        }
    }

    private static final class RealChain implements Interceptor.Chain {
        private final List<Interceptor> list;
        private final int index;
        private final ApiRequest request;
        private final NetExecutor netExecutor;
        private final int attempt;

        RealChain(List<Interceptor> list, int index, ApiRequest request, NetExecutor netExecutor, int attempt) {
            this.list = list;
            this.index = index;
            this.request = request;
            this.netExecutor = netExecutor;
            this.attempt = attempt;
        }

        @Override
        public ApiRequest request() {
            return request;
        }

        @Override
        public ApiResponse proceed(ApiRequest request) {
            if (list != null && index < list.size()) {
                return list.get(index).intercept(new RealChain(list, index + 1, request, netExecutor, attempt));
            }
            return netExecutor.execute(request, attempt);
        }
    }
}
