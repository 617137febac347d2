package pushstat

import com.gallafen.push.api.model.AgooMessage

/** The fields of a push message that its log lines carry. */
object MessageMapper {
    @JvmStatic
    fun map(message: AgooMessage?): Map<String, String?> {
        val data = message?.internalPushData()
        return linkedMapOf(
            "messageId" to message?.messageId,
            "source" to message?.messageSource,
            "bizType" to message?.bizType,
            "msgType" to message?.msgType?.toString(),
            "msgId" to data?.msgId,
            "pushId" to data?.pushId
        )
    }
}
