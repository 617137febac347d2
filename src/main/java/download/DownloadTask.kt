package download

/**
 * One file download: where it is written, its state (0 waiting, 1 downloading, 2 finished,
 * 3 paused, 4 failed), progress in percent, size and the failure.
 */
class DownloadTask(val filePath: String) {
    @Volatile
    var state: Int = 0

    @Volatile
    var progress: Int = 0

    @Volatile
    var fileSize: Long = 0

    @Volatile
    var error: Throwable? = null

    override fun toString(): String = "DownloadTask(filePath=$filePath, state=$state, progress=$progress, fileSize=$fileSize, error=$error)"
}
