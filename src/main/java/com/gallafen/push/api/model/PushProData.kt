package com.gallafen.push.api.model

import java.io.Serializable

/** The business part of a push: its business type (e.g. "CHAT") and data. */
class PushProData(var bizType: String? = null, var data: PushData? = null) : Serializable
