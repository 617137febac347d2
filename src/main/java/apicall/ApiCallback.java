package apicall;

/** The outcome of one IM HTTP call made through ApiCaller. */
public abstract class ApiCallback<T> {
    public abstract void onFailure(String errorCode, String errorMessage);

    public abstract void onSuccess(T data);
}
