package com.gallafen.base.net.host

/** The server environments the app can talk to. */
enum class Env {
    TEST,
    PREPARE,
    ONLINE
}
