// Stand-in for the mtop retrofit client's ResponseResult: a call's outcome as Success / Error / ErrorThrowable / Loading.
package com.r2.diablo.arch.component.mtopretrofit.retrofit2;

public abstract class ResponseResult<T> {
    protected final T data;
    protected final String code;
    protected final String message;

    ResponseResult(T data, String code, String message) {
        this.data = data;
        this.code = code;
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return this instanceof Success;
    }

    public static final class Success<T> extends ResponseResult<T> {
        public Success(T data) {
            this(data, "SUCCESS", "");
        }

        public Success(T data, String code, String message) {
            super(data, code, message);
        }

        @Override
        public String toString() {
            return "Success{data=" + data + "}";
        }
    }

    /** The gateway or the business refused: code / message say why. */
    public static final class Error<T> extends ResponseResult<T> {
        private final String retCode;

        public Error(String message, String code, String retCode) {
            super(null, code, message);
            this.retCode = retCode;
        }

        public Error(String message, String code) {
            this(message, code, code);
        }

        public String getRetCode() {
            return retCode;
        }

        @Override
        public String toString() {
            return "Error{code=" + code + ", retCode=" + retCode + ", message=" + message + "}";
        }
    }

    /** The call failed locally (network, decoding...). */
    public static final class ErrorThrowable<T> extends ResponseResult<T> {
        private final Throwable throwable;

        public ErrorThrowable(Throwable throwable) {
            this(throwable, "ANDROID_SYS_EXCEPTION");
        }

        public ErrorThrowable(Throwable throwable, String code) {
            super(null, code, throwable == null ? null : String.valueOf(throwable.getMessage()));
            this.throwable = throwable;
        }

        public Throwable getThrowable() {
            return throwable;
        }

        @Override
        public String toString() {
            return "ErrorThrowable{" + throwable + "}";
        }
    }

    public static final class Loading<T> extends ResponseResult<T> {
        public Loading() {
            super(null, null, null);
        }

        public Loading(T data) {
            super(data, null, null);
        }

        @Override
        public String toString() {
            return "Loading{" + data + "}";
        }
    }
}
