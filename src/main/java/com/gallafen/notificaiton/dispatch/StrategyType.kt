package com.gallafen.notificaiton.dispatch

/** How a notification is shown: in the system shade, or as a banner inside the app. */
enum class StrategyType {
    System,
    Inner,
}
