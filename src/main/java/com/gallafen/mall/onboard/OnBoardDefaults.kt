package com.gallafen.mall.onboard

/** The bundled default games (asset JSON, same shape as getHomeLayout's result), used while nothing is stored. */
internal const val OnBoardDialogStyle = "onboard_default_games.json"
