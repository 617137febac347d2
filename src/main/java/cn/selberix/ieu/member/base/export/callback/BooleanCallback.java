package cn.selberix.ieu.member.base.export.callback;

/** Answers a member SDK action that only succeeds or fails. */
public interface BooleanCallback {
    void onSuccess();

    void onError(String code, String msg);
}
