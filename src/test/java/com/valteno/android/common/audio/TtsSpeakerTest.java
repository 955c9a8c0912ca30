package com.valteno.android.common.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.speech.tts.TextToSpeech;

import com.valteno.android.common.location.LocationTestSupport;

import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

/** Alert speech: the text is read a sentence at a time, and the caller hears when it is done. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocationTestSupport.App.class)
public class TtsSpeakerTest {

    @Test
    public void anAlertIsReadSentenceBySentenceUntilDoneOrCancelled() {
        // The host's speech engine: US English is installed and the engine reports ready.
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        TtsSpeaker speaker = TtsSpeaker.getInstance();
        speaker.init(RuntimeEnvironment.getApplication());
        // The engine is made once per process; an earlier test of this sandbox may have made it.
        TextToSpeech engine = ReflectionHelpers.getField(speaker, "tts");
        shadowOf(engine).getOnInitListener().onInit(TextToSpeech.SUCCESS);

        final String[] completed = {null};
        speaker.speak("Flood warning until noon. Move to higher ground.", "fl.w_7", id -> completed[0] = id);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Flood warning until noon", "Move to higher ground."),
                shadowOf(engine).getSpokenTextList());
        assertEquals("fl.w_7", completed[0]);

        completed[0] = null;
        speaker.speak("Wind advisory. Secure loose objects.", "wi.y_8", id -> completed[0] = id);
        speaker.cancel("wi.y_8");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, shadowOf(engine).getSpokenTextList().size());
        assertNull(completed[0]);
    }
}
