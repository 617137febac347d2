package com.gallafen.push.api.model

import java.io.Serializable

/** The extras of a push body. */
class PushMsgExts(var prodata: PushProData? = null) : Serializable
