/*
 * Checks three things about Media3SessionPlayerAdapter: that it maps player state, ads and timing
 * into VideoStatus, that its commands reach the player behind a MediaSession, and that each ad
 * start and end reaches the listener once. TestPlayer wraps a real ExoPlayer, so a test can force
 * the state, ad flag and duration while commands still change the real player. The session is
 * built over that wrapper and the adapter over the session. JUnit creates fresh fields for each
 * test, and the After method releases the session before the player.
 */
package tv.belsario.screen.api.adapter

import androidx.media3.common.ForwardingPlayer
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.session.MediaSession
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import tv.belsario.screen.api.messages.PlaybackStatus

@RunWith(RobolectricTestRunner::class)
class Media3SessionPlayerAdapterTest {

    // Overrides only the getters that a test sets; commands reach the real ExoPlayer
    private class TestPlayer(player: Player) : ForwardingPlayer(player) {
        /**
         * Null falls back to the real player's state, and any other value overrides it.
         */
        var fakeState: Int? = null
        var fakeAd = false
        var fakeDuration: Long? = null

        override fun getPlaybackState() = fakeState ?: super.getPlaybackState()

        /**
         * Always returns the forced flag, so ad playback here comes only from the test.
         */
        override fun isPlayingAd() = fakeAd

        override fun getDuration() = fakeDuration ?: super.getDuration()
    }

    private val exoPlayer = ExoPlayer.Builder(RuntimeEnvironment.getApplication()).build()
    private val player = TestPlayer(exoPlayer)
    private val session = MediaSession.Builder(RuntimeEnvironment.getApplication(), player).build()
    private val adapter = Media3SessionPlayerAdapter(session)

    @After
    fun release() {
        session.release()
        exoPlayer.release()
    }

    @Test
    fun statusMapsPlayerStateAndTiming() {
        // An idle player without media has an unset duration
        assertEquals(-1L, adapter.getVideoStatus().mDuration)

        // With READY set and play not yet called, the status is LOADING. After pause below, the
        // same READY state gives PAUSED_BY_USER instead.
        player.fakeState = Player.STATE_READY
        player.fakeDuration = 120_000
        assertEquals(PlaybackStatus.LOADING, adapter.getVideoStatus().mPlaybackStatus)
        player.fakeState = Player.STATE_BUFFERING
        assertEquals(PlaybackStatus.BUFFERING, adapter.getVideoStatus().mPlaybackStatus)

        player.fakeState = Player.STATE_READY
        adapter.play()
        // The seek sets the position that the status reports as 5000 ms, and the duration comes
        // from the forced 120000.
        adapter.seek(5_000)
        val status = adapter.getVideoStatus()
        assertEquals(PlaybackStatus.PLAYING, status.mPlaybackStatus)
        assertEquals(120_000L, status.mDuration)
        assertEquals(5_000L, status.mPosition)

        adapter.pause()
        assertEquals(PlaybackStatus.PAUSED_BY_USER, adapter.getVideoStatus().mPlaybackStatus)
        player.fakeState = Player.STATE_ENDED
        assertEquals(PlaybackStatus.FINISHED, adapter.getVideoStatus().mPlaybackStatus)
    }

    @Test
    fun commandsReachTheSessionPlayer() {
        // Two items let skipNext reach index 1 and skipPrev bring it back to 0.
        exoPlayer.setMediaItems(listOf(MediaItem.fromUri("file:///a"), MediaItem.fromUri("file:///b")))

        adapter.play()
        assertTrue(exoPlayer.playWhenReady)
        adapter.pause()
        assertFalse(exoPlayer.playWhenReady)
        adapter.seek(3_000)
        assertEquals(3_000L, exoPlayer.currentPosition)
        adapter.skipNext()
        assertEquals(1, exoPlayer.currentMediaItemIndex)
        adapter.skipPrev()
        assertEquals(0, exoPlayer.currentMediaItemIndex)

        // Preparing moves the player out of IDLE first, so the IDLE check afterwards shows that
        // stop had an effect.
        exoPlayer.prepare()
        adapter.stop(0)
        assertEquals(Player.STATE_IDLE, exoPlayer.playbackState)
    }

    @Test
    fun adStartAndEndReachTheListenerOnce() {
        val heard = mutableListOf<String>()
        adapter.adStatusListener = object : BelsarioPlayerAdapter.AdStatusListener {
            override fun onAdStart(adId: String) {
                heard += "start"
            }

            override fun onAdCompleted() {
                heard += "completed"
            }
        }
        // Reading the status while no ad plays must not fire either callback.
        adapter.getVideoStatus()
        assertEquals(emptyList<String>(), heard)

        player.fakeAd = true
        // Two reads during the ad fire start only once. The status reports PAUSED_BY_AD and hides
        // both timing values as -1.
        val status = adapter.getVideoStatus()
        adapter.getVideoStatus()
        assertEquals(listOf("start"), heard)
        assertEquals(PlaybackStatus.PAUSED_BY_AD, status.mPlaybackStatus)
        assertEquals(-1L, status.mDuration)
        assertEquals(-1L, status.mPosition)

        player.fakeAd = false
        // Two reads after the ad flag clears fire completed only once. In this test, both ad
        // events are driven by getVideoStatus reads.
        adapter.getVideoStatus()
        adapter.getVideoStatus()
        assertEquals(listOf("start", "completed"), heard)
    }
}
