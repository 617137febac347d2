/*
 * Declares the member SDK's client-log upload as an mtop POST. LogInterfaceManager builds the
 * implementation through MtopClient.create, and each call sends one MtopIeuMemberClientLogRequest
 * and returns a Call for its response.
 */
package cn.selberix.ieu.member.stat.service;

import cn.selberix.ieu.member.stat.service.mtop.MtopIeuMemberClientLogRequest;
import cn.selberix.ieu.member.stat.service.mtop.MtopIeuMemberClientLogResponse;

import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.Call;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.MtopPost;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.method.ApiVersion;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.param.Body;

/** The member SDK's client log service. */
public interface MemberLogRemoteApi {
    /**
     * The mtop API name and version 1.0 together pick the server endpoint, and the request object
     * is sent as the post body.
     */
    @MtopPost("mtop.ieu.member.client.log")
    @ApiVersion("1.0")
    Call<MtopIeuMemberClientLogResponse> log(@Body MtopIeuMemberClientLogRequest request);
}
