// Stand-in for the mtop retrofit client's Response: the decoded answer of one Call.
package com.r2.diablo.arch.component.mtopretrofit.retrofit2.export;

import mtopsdk.mtop.domain.MtopResponse;

public final class Response<T> {
    private final MtopResponse raw;
    private final T body;

    public Response(MtopResponse raw, T body) {
        this.raw = raw;
        this.body = body;
    }

    public boolean isSuccess() {
        return raw != null && raw.isApiSuccess();
    }

    /** HTTP status of the reply (0 when none arrived). */
    public int code() {
        return raw == null ? 0 : raw.getResponseCode();
    }

    /** The mtop ret code, e.g. "SUCCESS" or "FAIL_BIZ_...". */
    public String errorCode() {
        return raw == null ? null : raw.getRetCode();
    }

    /** The mtop ret message. */
    public String msg() {
        return raw == null ? null : raw.getRetMsg();
    }

    public T body() {
        return body;
    }

    public MtopResponse raw() {
        return raw;
    }

    @Override
    public String toString() {
        return "Response{" + raw + ", body=" + body + "}";
    }
}
