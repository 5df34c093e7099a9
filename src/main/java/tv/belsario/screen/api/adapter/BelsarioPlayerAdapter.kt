package tv.belsario.screen.api.adapter

import tv.belsario.screen.api.messages.VideoStatus

// Through an adapter the screen SDK reads and controls an app's player
abstract class BelsarioPlayerAdapter {

    // Set by the caller to hear of ad start and end
    var adStatusListener: AdStatusListener? = null

    abstract fun getVideoStatus(): VideoStatus

    abstract fun play()

    abstract fun pause()

    /**
     * Position is in milliseconds, the same unit VideoStatus reports.
     */
    abstract fun seek(position: Long)

    abstract fun skipNext()

    abstract fun skipPrev()

    abstract fun stop(statusCode: Int)

    /**
     * The session adapter test expects one onAdStart and one onAdCompleted per ad, however often
     * status is read.
     */
    interface AdStatusListener {
        fun onAdStart(adId: String)

        fun onAdCompleted()
    }
}
