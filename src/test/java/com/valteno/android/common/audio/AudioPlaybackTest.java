/*
 * Tests the audio playback service over a generated two-second WAV served at a fixed URL. The
 * media player shadow gets the stream's duration by reading the WAV header, and it rejects calls
 * made in the wrong state, as a device would. The tests start the service, advance the main
 * looper's clock, and send headset, call and seek events. They check the static player, the
 * service's stop, and the buffer codes broadcast to local receivers. Every started service is
 * destroyed after its test.
 */
package com.valteno.android.common.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;

import com.valteno.android.whitelabel.managers.SessionTestSupport;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior;
import org.robolectric.shadows.util.DataSource;

/**
 * Audio playback: the service plays the stream it is started with, pauses for a call and
 * stops on a headset unplug; the screens hear buffering, playing and completion.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioPlaybackTest {

    private static final String STREAM = "http://audio.example/alerts/tornado.wav";

    @Rule
    public final SessionTestSupport session = new SessionTestSupport();

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Integer> bufferCodes = new ArrayList<>();
    /**
     * Each controller from play() is added here so that destroyServices can tear it down.
     */
    private final List<ServiceController<WDTAudioPlaybackService>> started = new ArrayList<>();

    /** The stand-in serves 2 s of 8 kHz mono sound; the host's player learns its length from the stream it reads. */
    @Before
    public void serveStream() throws Exception {
        // 8000 samples of 8 bits each per second, so 2 s of data is 16000 bytes.
        int rate = 8000;
        int length = 2 * rate;
        ByteBuffer wav = ByteBuffer.allocate(44 + length).order(ByteOrder.LITTLE_ENDIAN);
        // A 44-byte PCM header: RIFF size 36 plus the data length, a 16-byte fmt chunk, format 1,
        // one channel, 8000 Hz, a byte rate of 8000, block align 1, 8 bits, then the data length.
        // The sample bytes stay zero.
        wav.put("RIFF".getBytes()).putInt(36 + length).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(rate).putInt(rate).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes()).putInt(length);
        session.write("audio.example/alerts/tornado.wav", wav.array());
        // Only the test stream gets media info; any other data source gets none.
        ShadowMediaPlayer.setMediaInfoProvider(source -> source.equals(DataSource.toDataSource(STREAM)) ? read(STREAM) : null);
        // As on a device, a player refuses calls in a state that does not allow them.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(InvalidStateBehavior.EMULATE));
        // mediaPlayer is static and may survive an earlier test, having been created before this
        // test's create listener existed.
        if (WDTAudioPlaybackService.mediaPlayer != null) {
            shadowOf(WDTAudioPlaybackService.mediaPlayer).setInvalidStateBehavior(InvalidStateBehavior.EMULATE);
        }

        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Records each buffer broadcast's "data" extra, or -1 when the extra is missing.
                bufferCodes.add(intent.getIntExtra("data", -1));
            }
        }, new IntentFilter(WDTAudioPlaybackService.broadcastBufferAction));
    }

    @After
    public void destroyServices() {
        for (ServiceController<WDTAudioPlaybackService> service : started) {
            service.destroy();
        }
    }

    private static ShadowMediaPlayer.MediaInfo read(String url) {
        try (DataInputStream in = new DataInputStream(new URL(url).openStream())) {
            byte[] bytes = new byte[44];
            in.readFully(bytes);
            ByteBuffer header = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
            // The data length at offset 40 divided by the byte rate at offset 28 gives the
            // duration: 16000 * 1000 / 8000 = 2000 ms. The 1000L keeps the product in long. 300 is
            // the preparation delay in ms.
            return new ShadowMediaPlayer.MediaInfo((int) (header.getInt(40) * 1000L / header.getInt(28)), 300);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private WDTAudioPlaybackService play() {
        // The stream URL goes in as the intent's data.
        Intent intent = new Intent(app, WDTAudioPlaybackService.class).setData(Uri.parse(STREAM));
        ServiceController<WDTAudioPlaybackService> service = Robolectric.buildService(WDTAudioPlaybackService.class, intent)
                .create().startCommand(0, 1);
        started.add(service);
        // 500 ms covers the 300 ms preparation delay, so the player is already playing when play()
        // returns.
        idle(500);
        return service.get();
    }

    private static void idle(long millis) {
        // Advances the main looper's clock and runs whatever falls due, including player
        // callbacks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void broadcast(Intent intent) {
        // Idling after the broadcast lets the registered receivers run before the asserts.
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playsTheServedStreamAndStopsWhenTheHeadsetIsUnplugged() {
        WDTAudioPlaybackService service = play();
        assertTrue(WDTAudioPlaybackService.isPlaying());
        assertTrue(WDTAudioPlaybackService.mediaPlayer.isPlaying());
        assertEquals(2000, WDTAudioPlaybackService.mediaPlayer.getDuration());

        // State 1, a headset plugged in, must leave playback running; state 0, an unplug, must
        // stop it and make the service stop itself.
        broadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        assertTrue(WDTAudioPlaybackService.isPlaying());
        broadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));

        assertFalse(WDTAudioPlaybackService.mediaPlayer.isPlaying());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void theScreensHearBufferingThenPlayingThenCompletion() {
        play();
        // With 500 ms already idled, 2500 ms more passes the 2000 ms end of the stream, so the
        // completion code follows buffering (0) and playing (1).
        idle(2500);

        assertEquals(Arrays.asList(0, 1, 2), bufferCodes);
        assertFalse(WDTAudioPlaybackService.isPlaying());
    }

    @Test
    public void aCallPausesPlaybackUntilItEnds() {
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        play();

        // Ringing must pause the player, and returning to idle must resume it.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(WDTAudioPlaybackService.mediaPlayer.isPlaying());
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(WDTAudioPlaybackService.mediaPlayer.isPlaying());
    }

    @Test
    public void theSeekBarMovesThePlayback() {
        play();

        // "seekpos" is in milliseconds, and the player lands exactly on 1500.
        broadcast(new Intent(WDTAudioPlaybackService.sendSeekBarAction).putExtra("seekpos", 1500));

        assertEquals(1500, WDTAudioPlaybackService.mediaPlayer.getCurrentPosition());
    }

    @Test
    public void aServiceStartedAfterAnEarlierOneEndedPlaysAgain() {
        play();
        // The first controller is removed from started, so destroyServices does not destroy it a
        // second time.
        started.remove(0).destroy();

        play();

        assertTrue(WDTAudioPlaybackService.mediaPlayer.isPlaying());
    }
}
