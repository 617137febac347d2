/*
 * Login flow business logs are built in two steps. A factory method makes a MetaLog from up to
 * three spm parts and puts only the fields that are not null, under shared keys such as result,
 * error_code, error_msg and login_type. The caller then commits it through one of MetaLog's three
 * commit methods. Boolean outcomes are written as "success" or "fail", and a null Boolean leaves
 * the result key out.
 */
package metalog

import com.gallafen.common.stat.StatTracker

/**
 * The passport's business logs (login page exposures and clicks, login results). Each factory form
 * builds a [MetaLog] for the spm "tanhao.<spmb>.<spmc>.<spmd>"; committing it hands it to the app's
 * StatTracker as a click, an exposure or a custom event.
 */
class MetaLogFactory {

    /** Same as the companion's create, for callers holding the instance. */
    fun create(
        spmb: String?, spmc: String? = null, spmd: String? = null,
        method: String? = null, code: String? = null, msg: String? = null,
        isSuccess: Boolean? = null, loginType: String? = null, okHintExt: String? = null, immediately: Boolean = false
    ): MetaLog = Companion.create(spmb, spmc, spmd, method, code, msg, isSuccess, loginType, okHintExt, immediately)

    /**
     * The three texts become the spm parts in order. The optional success adds result, so
     * createBizLog("a", "b", "c", true) gives spm a.b.c with result=success.
     */
    fun createBizLog(
        key: String? = null, action: String? = null, result: String? = null, success: Boolean? = null
    ): MetaLog = MetaLog(key, action, result).apply { success?.let { put("result", if (it) "success" else "fail") } }

    companion object {
        /**
         * One shared instance, so Java callers need not build a factory. The instance getter below
         * returns this same object.
         */
        @JvmField
        val INSTANCE = MetaLogFactory()

        @JvmStatic
        val instance: MetaLogFactory
            get() = INSTANCE

        /**
         * loginResult is stored as the given text, with no success/fail mapping. Keys enter the
         * log in the order of the puts below.
         */
        @JvmStatic
        fun createMetaLog(
            spmb: String?, spmc: String? = null, spmd: String? = null,
            code: String? = null, msg: String? = null, okHintExt: String? = null,
            loginType: String? = null, loginResult: String? = null, method: String? = null, immediately: Boolean = false
        ): MetaLog = MetaLog(spmb, spmc, spmd).apply {
            // A null code or message leaves the key out rather than writing an empty value.
            put("error_code", code)
            put("error_msg", msg)
            put("type", okHintExt)
            put("login_type", loginType)
            put("result", loginResult)
            put("method", method)
        }

        /** The positional form with an explicit default mask, as some pages call it. */
        @JvmStatic
        fun createMetaLog(
            factory: MetaLogFactory, spmb: String?, spmc: String?, spmd: String?,
            code: String?, msg: String?, okHintExt: String?, loginType: String?, loginResult: String?, method: String?,
            immediately: Boolean, mask: Int, marker: Any?
        ): MetaLog = createMetaLog(spmb, spmc, spmd, code, msg, okHintExt, loginType, loginResult, method, immediately)

        /**
         * protResult goes under "type", the same key createMetaLog uses for okHintExt.
         */
        @JvmStatic
        fun createLog(
            spmb: String?, spmc: String? = null, spmd: String? = null,
            protResult: String? = null, success: Boolean? = null, code: String? = null, msg: String? = null
        ): MetaLog = MetaLog(spmb, spmc, spmd).apply {
            put("type", protResult)
            success?.let { put("result", if (it) "success" else "fail") }
            put("error_code", code)
            put("error_msg", msg)
        }

        /**
         * build("login", "sms", null, "sms", false) gives spm parts login and sms, with
         * login_type=sms and result=fail.
         */
        @JvmStatic
        fun build(
            spmb: String?, spmc: String? = null, spmd: String? = null,
            loginType: String? = null, loginResult: Boolean? = null
        ): MetaLog = MetaLog(spmb, spmc, spmd).apply {
            put("login_type", loginType)
            loginResult?.let { put("result", if (it) "success" else "fail") }
        }

        /**
         * Takes the same keys as createMetaLog, but the outcome is a Boolean here. The instance
         * create forwards to this method.
         */
        fun create(
            spmb: String?, spmc: String? = null, spmd: String? = null,
            method: String? = null, code: String? = null, msg: String? = null,
            isSuccess: Boolean? = null, loginType: String? = null, okHintExt: String? = null, immediately: Boolean = false
        ): MetaLog = MetaLog(spmb, spmc, spmd).apply {
            put("method", method)
            put("error_code", code)
            put("error_msg", msg)
            isSuccess?.let { put("result", if (it) "success" else "fail") }
            put("login_type", loginType)
            put("type", okHintExt)
        }

        /** A real-person result log: the call it ended in and the face SDK's error. */
        fun create(
            spmb: String?, spmc: String?, success: Boolean?, call: String?,
            rpErrCode: String? = null, rpErrMessage: String? = null
        ): MetaLog = MetaLog(spmb, spmc, null).apply {
            // A non-null Boolean argument picks the scene overload below, since Boolean is more
            // specific than Boolean?. Only a Boolean? value reaches this form.
            success?.let { put("result", if (it) "success" else "fail") }
            put("method", call)
            put("error_code", rpErrCode)
            put("error_msg", rpErrMessage)
        }

        /** An identity-check result log of a scene. */
        fun create(
            spmb: String?, spmc: String?, isSuccess: Boolean, scene: String?,
            errorCode: String? = null, errorMessage: String? = null
        ): MetaLog = MetaLog(spmb, spmc, null).apply {
            // isSuccess cannot be null, so result is always written.
            put("result", if (isSuccess) "success" else "fail")
            put("scene", scene)
            put("error_code", errorCode)
            put("error_msg", errorMessage)
        }

        /** A result log of a method, with its code and message. */
        @JvmStatic
        fun createLog(
            spmb: String?, spmc: String?, code: String? = null, message: String? = null,
            success: Boolean, method: String?
        ): MetaLog = MetaLog(spmb, spmc, null).apply {
            // success is required, so result is always present. The build overload below only
            // reorders its arguments into this call.
            put("result", if (success) "success" else "fail")
            put("method", method)
            put("error_code", code)
            put("error_msg", message)
        }

        /** A result log of a method, with its error. */
        @JvmStatic
        fun build(
            spmb: String?, spmc: String?, isSuccess: Boolean, errorCode: String? = null,
            errorMessage: String? = null, methodName: String?
        ): MetaLog = createLog(spmb, spmc, errorCode, errorMessage, isSuccess, methodName)

        /**
         * Only the spm parts and an optional result are recorded.
         */
        @JvmStatic
        fun createEvent(spmb: String?, spmc: String? = null, spmd: String? = null, result: Boolean? = null): MetaLog =
            MetaLog(spmb, spmc, spmd).apply { result?.let { put("result", if (it) "success" else "fail") } }

        /**
         * The parameters fill the spm parts in the order given, so spma becomes the second part
         * and spmc the third.
         */
        fun createBizLog(
            spmb: String? = null, spma: String? = null, spmc: String? = null, result: Boolean? = null
        ): MetaLog = MetaLog(spmb, spma, spmc).apply { result?.let { put("result", if (it) "success" else "fail") } }

        /** A login step of the given type (auto, sms ...) and state (start, end) with its prerequisite result. */
        @JvmStatic
        fun createLoginLog(
            loginType: String? = null, state: String? = null, prerequisitesResult: Boolean? = null,
            prerequisitesReturnCode: String? = null, prerequisitesReturnMsg: String? = null
        ): MetaLog = MetaLog("login", loginType, state).apply {
            // createLoginLog("sms", "start", true) gives spm login.sms.start with login_type=sms,
            // state=start and prerequisites_result=true. That last key is written as
            // "true"/"false" through toString, not as success/fail.
            put("login_type", loginType)
            put("state", state)
            prerequisitesResult?.let { put("prerequisites_result", it.toString()) }
            put("prerequisites_return_code", prerequisitesReturnCode)
            put("prerequisites_return_msg", prerequisitesReturnMsg)
        }
    }
}

/** One business log being built. */
class MetaLog(private val spmb: String?, private val spmc: String?, private val spmd: String?) {
    /**
     * A LinkedHashMap keeps insertion order. A repeated key replaces the value but keeps its first
     * position.
     */
    private val args = LinkedHashMap<String, String>()

    /**
     * A null value is dropped, so it never clears a value already set under that key.
     */
    internal fun put(key: String, value: String?) {
        if (value != null) args[key] = value
    }

    /**
     * Returns the same log so that adds can be chained before a commit.
     */
    fun add(key: String, value: String?): MetaLog = apply { put(key, value) }

    /**
     * A null map adds nothing.
     */
    fun add(map: Map<String, String>?): MetaLog = apply { map?.forEach { (k, v) -> put(k, v) } }

    /**
     * Each commit builds a new tracker from the current args, so committing twice sends two
     * events.
     */
    fun commitToWidgetClick() = StatTracker.click().setSpm(spmb, spmc, spmd).putAll(args).commit()

    fun commitToWidgetExpose() = StatTracker.exposure().setSpm(spmb, spmc, spmd).putAll(args).commit()

    /**
     * The event name joins the non-null spm parts with "_". MetaLog("login", "sms", null) gives
     * "login_sms".
     */
    fun commitToCustom() = StatTracker.event(listOfNotNull(spmb, spmc, spmd).joinToString("_"))
        .setSpm(spmb, spmc, spmd).putAll(args).commit()
}
