/*
 * Runs a Media3SessionPlayerAdapter over a two-item ExoPlayer session through play, seek,
 * skipNext, skipPrev, pause and stop, and prints the status after each command. It also prints any
 * ad events that reach the listener. The session wraps the player and the adapter wraps the
 * session. At the end the session is released before the player.
 */
package tv.belsario.screen.api.adapter

import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.session.MediaSession
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

// The caller's part, run by `mvn -q test -Dtest=Example`
@RunWith(RobolectricTestRunner::class)
class Example {

    @Test
    fun run() {
        val context = RuntimeEnvironment.getApplication()
        val player = ExoPlayer.Builder(context).build()
        // Two items give skipNext a next item to move to and skipPrev an earlier one to return to.
        player.setMediaItems(listOf(MediaItem.fromUri("file:///a.mp4"), MediaItem.fromUri("file:///b.mp4")))
        val session = MediaSession.Builder(context, player).build()
        val adapter = Media3SessionPlayerAdapter(session)
        adapter.adStatusListener = object : BelsarioPlayerAdapter.AdStatusListener {
            override fun onAdStart(adId: String) = println("ad start $adId")

            override fun onAdCompleted() = println("ad completed")
        }
        // Reads a fresh status after each command, so each printed line shows the state that
        // command left behind.
        val show = { command: String ->
            val status = adapter.getVideoStatus()
            println("$command: ${status.mPlaybackStatus}, position ${status.mPosition}, duration ${status.mDuration}")
        }
        adapter.play()
        show("play")
        adapter.seek(10_000)
        show("seek")
        adapter.skipNext()
        show("skipNext")
        adapter.skipPrev()
        show("skipPrev")
        adapter.pause()
        show("pause")
        adapter.stop(0)
        show("stop")
        session.release()
        player.release()
    }
}
