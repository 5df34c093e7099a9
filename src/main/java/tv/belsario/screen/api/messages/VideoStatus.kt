package tv.belsario.screen.api.messages

// Duration and position are in milliseconds; -1 marks them unavailable
class VideoStatus {

    var mPlaybackStatus = PlaybackStatus.UNKNOWN

    var mDuration: Long = -1

    var mPosition: Long = -1

    /**
     * Any negative input collapses to -1, so the player's unset time and -5 both read -1.
     */
    fun setDurationMs(durationMs: Long) {
        mDuration = if (durationMs < 0) -1 else durationMs
    }

    fun setPositionMs(positionMs: Long) {
        mPosition = if (positionMs < 0) -1 else positionMs
    }
}
