package config

/**
 * A loading animation: a raw resource [animRes] or an asset [animFile], shown at [width] x [height] dp.
 */
class LoadingAnimConfig(
    val animRes: Int,
    val animFile: String?,
    val width: Int,
    val height: Int,
)
