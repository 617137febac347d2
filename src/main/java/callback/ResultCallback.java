package callback;

/** The answer of an asynchronous request: a value, or a failure code and message. */
public interface ResultCallback<T> {
    void onSuccess(T result);

    void onFailure(String code, String message);
}
