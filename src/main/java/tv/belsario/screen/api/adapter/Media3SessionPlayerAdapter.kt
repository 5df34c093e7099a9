package tv.belsario.screen.api.adapter

import androidx.media3.common.Player
import androidx.media3.session.MediaSession
import tv.belsario.screen.api.messages.PlaybackStatus
import tv.belsario.screen.api.messages.VideoStatus
import tv.belsario.utils.Logger

/**
 * Player adapter that relies on a MediaSession to control playback
 *
 * Playback commands are forwarded to the Player of the MediaSession.
 */
open class Media3SessionPlayerAdapter(mediaSession: MediaSession) : BelsarioPlayerAdapter() {

    // Tracks whether the last reported ad has been completed
    private var adCompleted = true

    // Set once the player has been seen playing content
    private var hasPlayed = false

    private var player: Player? = null

    /**
     * Retrieves state of this adapter.
     */
    override fun getVideoStatus(): VideoStatus {
        Logger.v(TAG, "get VideoStatus")
        return buildVideoStatus()
    }

    // Initialize the underlying player
    init {
        player = mediaSession.player
        if (player == null) {
            Logger.w(TAG, "Could not get Player from MediaSession")
        }
    }

    private fun buildVideoStatus(): VideoStatus {

        val videoStatus = VideoStatus()

        if (player != null) {
            // Ad start and end are inferred from polling, so listener callbacks fire only when
            // getVideoStatus is called and isPlayingAd has flipped since the previous call.
            if (player!!.isPlayingAd) {

                if (adCompleted) {
                    adStatusListener?.onAdStart("unknown")
                    adCompleted = false
                }

                videoStatus.mPlaybackStatus = PlaybackStatus.PAUSED_BY_AD
                // -1 duration and position mark content timing as unavailable while an ad is
                // playing.
                videoStatus.mDuration = -1
                videoStatus.mPosition = -1

            } else {
                // Only the transition into the non-ad state reports completion; repeated polls
                // after that stay silent until another ad starts.
                if (!adCompleted) {
                    adStatusListener?.onAdCompleted()
                    adCompleted = true
                }

                videoStatus.mPlaybackStatus = when (player!!.playbackState) {
                    Player.STATE_BUFFERING -> PlaybackStatus.BUFFERING
                    Player.STATE_ENDED -> PlaybackStatus.FINISHED
                    // READY alone cannot tell a paused video from one that has not started yet, so
                    // hasPlayed separates PAUSED_BY_USER from LOADING.
                    Player.STATE_READY -> {
                        if (player!!.playWhenReady) {
                            hasPlayed = true
                            PlaybackStatus.PLAYING
                        } else if (hasPlayed) {
                            PlaybackStatus.PAUSED_BY_USER
                        } else {
                            PlaybackStatus.LOADING
                        }
                    }
                    else -> videoStatus.mPlaybackStatus
                }

                // Duration and position are passed to the millisecond setters as the player
                // reports them; they store an unset duration, before media is prepared, as -1.
                videoStatus.setDurationMs(player!!.duration)
                videoStatus.setPositionMs(player!!.currentPosition)
            }
        }

        return videoStatus
    }

    /**
     * Controls playback on the local device.
     *
     * Asks the session's player to start playback.
     */
    override fun play() {
        Logger.v(TAG, "Play - player available = " + (player != null))
        // With no player, each command is only logged and does nothing.
        player?.play()
    }

    /**
     * Controls playback on the local device.
     *
     * Asks the session's player to pause playback.
     */
    override fun pause() {
        Logger.v(TAG, "Pause - player available = " + (player != null))
        player?.pause()
    }

    /**
     * Controls playback on the local device.
     *
     * Asks the session's player to seek.
     */
    override fun seek(position: Long) {
        Logger.v(TAG, "Seek to " + position + " milliseconds - player available = " + (player != null))
        player?.seekTo(position)
    }

    override fun skipNext() {
        Logger.v(TAG, "Skip to next item - player available = " + (player != null))
        player?.seekToNextMediaItem()
    }

    override fun skipPrev() {
        Logger.v(TAG, "Skip to prev item - player available = " + (player != null))
        player?.seekToPreviousMediaItem()
    }

    /**
     * Controls playback on the local device.
     *
     * Asks the session's player to stop.
     */
    override fun stop(statusCode: Int) {
        Logger.v(TAG, "Stop with status code " + statusCode + " - player available = " + (player != null))
        // statusCode is logged only; the player is stopped the same way for every code.
        player?.stop()
    }

    companion object {
        private const val TAG = "VZBSDK_Media3MediaSessionPlayerAdapter"
    }
}
