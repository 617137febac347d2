package douyinsdk

/** The app's Douyin open-platform client key. */
class DouyinConfig(val clientKey: String)
