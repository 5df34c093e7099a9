/*
 * Names the playback states that VideoStatus reports, from unknown to finished.
 */
package tv.belsario.screen.api.messages

enum class PlaybackStatus {
    UNKNOWN,
    LOADING,
    BUFFERING,
    PLAYING,
    PAUSED_BY_USER,
    PAUSED_BY_AD,
    FINISHED
}
