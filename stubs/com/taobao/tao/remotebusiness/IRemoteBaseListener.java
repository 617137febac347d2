// Stand-in for the mtop remote-business listener: told the outcome of an asynchronous mtop call.
package com.taobao.tao.remotebusiness;

import mtopsdk.mtop.domain.MtopResponse;

public interface IRemoteBaseListener {
    /** The gateway answered with a SUCCESS ret code. */
    void onSuccess(MtopResponse response);

    /** Any failure: network, HTTP status, unreadable reply or a non-SUCCESS ret code. */
    void onError(MtopResponse response);
}
