package cn.selberix.ieu.member.stat.service;

import com.gallafen.common.mtop.MtopClient;

/** The member SDK's remote log service, made on the app's mtop client. */
public final class LogInterfaceManager {
    private LogInterfaceManager() {
    }

    public static MemberLogRemoteApi getMemberRemoteApi() {
        return MtopClient.create(MemberLogRemoteApi.class);
    }
}
