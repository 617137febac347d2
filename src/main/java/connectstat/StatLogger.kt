/*
 * Connect-login statistics helpers. build and createStat return MetaLog records holding a result,
 * an error code and a message. The log methods all funnel into write, which prints one PassportLog
 * line, and they differ only in the event-name suffix and the success value they pass: _start
 * passes none, _success passes true, and _failure and _cancel pass false.
 */
package connectstat

import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginRespDTO
import com.r2.diablo.sdk.passport.account.base.log.PassportLog
import connectmodel.ConnectError
import connectmodel.ConnectInfo
import metalog.MetaLog

/** Statistics of connect logins: business logs ("connect" page) and log lines of each step. */
object StatLogger {

    /**
     * Lets Java callers use StatLogger.getInstance(), which returns the object itself.
     */
    @JvmStatic
    val instance: StatLogger
        get() = this

    /** A security-check result log ("realman" page): its code, message and the call it came from. */
    fun build(
        spmb: String?, spmc: String?, code: String? = null, message: String? = null,
        success: Boolean, source: String?
    ): MetaLog = MetaLog(spmb, spmc, null)
        .add("result", if (success) "success" else "fail")
        .add("error_code", code)
        .add("error_msg", message)
        .add("method", source)

    /**
     * A null success passes a null result rather than "fail". Only fromBizId and connectScene are
     * read from the info.
     */
    @JvmStatic
    fun createStat(name: String, connectInfo: ConnectInfo?, success: Boolean? = null, connectError: ConnectError? = null): MetaLog =
        MetaLog("connect", name, null)
            .add("from_biz", connectInfo?.fromBizId)
            .add("scene", connectInfo?.connectScene)
            .add("result", success?.let { if (it) "success" else "fail" })
            .add("error_code", connectError?.code)
            .add("error_msg", connectError?.msg)

    /**
     * Writes the step name as given, with no suffix and no ticket.
     */
    @JvmStatic
    fun logLoginStep(step: String, connectInfo: ConnectInfo?, success: Boolean? = null, connectError: ConnectError? = null) =
        write(step, connectInfo, success, connectError, null)

    @JvmStatic
    fun logEvent(
        name: String, connectInfo: ConnectInfo? = null, success: Boolean? = null,
        connectError: ConnectError? = null, loginTicket: LoginRespDTO? = null
    ) = write(name, connectInfo, success, connectError, loginTicket)

    @JvmStatic
    fun logStart(name: String, connectInfo: ConnectInfo? = null, loginTicket: LoginRespDTO? = null) =
        write("${name}_start", connectInfo, null, null, loginTicket)

    @JvmStatic
    fun logSuccess(name: String, connectInfo: ConnectInfo? = null, loginTicket: LoginRespDTO? = null) =
        write("${name}_success", connectInfo, true, null, loginTicket)

    /**
     * For example, logFailure("sms", info, ConnectError("E1", "x")) writes the event sms_failure
     * with success=false and error=ConnectError(E1, x).
     */
    @JvmStatic
    fun logFailure(name: String, connectInfo: ConnectInfo?, connectError: ConnectError?) =
        write("${name}_failure", connectInfo, false, connectError, null)

    @JvmStatic
    fun logCancel(name: String, connectInfo: ConnectInfo?, connectError: ConnectError?) =
        write("${name}_cancel", connectInfo, false, connectError, null)

    /**
     * From the ticket, only its passportId is logged, read null-safely. The info and error print
     * through their own toString.
     */
    private fun write(event: String, info: ConnectInfo?, success: Boolean?, error: ConnectError?, ticket: LoginRespDTO?) {
        PassportLog.log("connect $event info=$info success=$success error=$error passportId=${ticket?.userBasicInfo?.passportId}")
    }
}
