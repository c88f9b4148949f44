/*
 * Tests CaptionsPresenter as a state machine. Actions are pushed into its actions consumer, and
 * the resulting LiveTranslationState is read as the first value of getState(). Sentence time-outs
 * run on RxJava's computation scheduler, which the setup replaces with a TestScheduler so time
 * moves only when a test advances it. The handler is reset after each test so later tests do not
 * inherit the frozen clock.
 */
package app.captions;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.captions.Settings.Enabled.Color;
import app.captions.Settings.Enabled.FontSize;
import app.captions.Settings.Enabled.TranscriptHistory;
import app.room.RoomFeature;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.TestScheduler;

@RunWith(RobolectricTestRunner.class)
public class CaptionsReducersTest {
    private final TestScheduler time = new TestScheduler();
    private final Color red = new Color(0xFFFF0000);
    private final Color blue = new Color(0xFF0000FF);

    @Before
    public void useTestTime() {
        RxJavaPlugins.setComputationSchedulerHandler(s -> time);
    }

    @After
    public void resetSchedulers() {
        RxJavaPlugins.reset();
    }

    @Test
    public void sentencesTakeTheSpeakersColourAndEachTimesOutOnItsOwn() {
        // Each sentence takes its colour from its speaker's pid: pids 0 and 2 both get red, and
        // pid 3 gets blue.
        CaptionsPresenter captions = new CaptionsPresenter(enabled(Arrays.asList(red, blue)));
        say(captions, "a", 0);
        say(captions, "b", 3);
        // The third sentence comes 1000 ms after the first two. With the 3000 ms time-out from
        // enabled(), the first two expire at 3000 ms and the third at 4000 ms, so advancing to
        // 3000 ms leaves only the third live.
        time.advanceTimeBy(1000, TimeUnit.MILLISECONDS);
        say(captions, "a", 2);
        assertEquals(Arrays.asList(new Sentence("a", red), new Sentence("b", blue), new Sentence("a", red)),
                state(captions).liveMessages);
        time.advanceTimeBy(2000, TimeUnit.MILLISECONDS);
        assertEquals(Collections.singletonList(new Sentence("a", red)), state(captions).liveMessages);
        // History keeps all three sentences after they leave the live list.
        assertEquals(3, state(captions).history.size());
        // clear() ends the room: pending time-outs are dropped.
        captions.clear();
        // This moves the clock to 4000 ms, when the third sentence would have expired, yet one
        // sentence stays live.
        time.advanceTimeBy(1000, TimeUnit.MILLISECONDS);
        assertEquals(1, state(captions).liveMessages.size());

        // With an empty colour list a sentence still gets a colour: the fixed fallback asserted
        // below.
        CaptionsPresenter uncoloured = new CaptionsPresenter(enabled(Collections.emptyList()));
        say(uncoloured, "c", 5);
        assertEquals(new Color(0xFFFFFF00), state(uncoloured).liveMessages.get(0).color);
    }

    @Test
    public void displayActionsChangeOnlyTheirOwnSetting() {
        CaptionsPresenter captions = new CaptionsPresenter(enabled(Collections.singletonList(red)));
        say(captions, "a", 1);
        LiveTranslationState before = state(captions);
        // Index 2 of SUPPORTED_LANGUAGES is used as French, so the test depends on the order of
        // that list.
        Language french = Languages.SUPPORTED_LANGUAGES.get(2);
        // start() and stop() flip the first field of the display settings between true and false,
        // while the font size and the language chosen through SelectLanguage are left alone.
        captions.start();
        captions.setLargeFontSize();
        captions.actions.accept(new SelectLanguage(french));
        assertEquals(new LiveTranslationDisplaySettings(true, FontSize.Large, french, TranscriptHistory.Enabled),
                state(captions).displaySettings);
        captions.stop();
        captions.setSmallFontSize();
        assertEquals(new LiveTranslationDisplaySettings(false, FontSize.Small, french, TranscriptHistory.Enabled),
                state(captions).displaySettings);
        // The display actions must leave the history and the live messages exactly as they were
        // captured before.
        assertEquals(before.history, state(captions).history);
        assertEquals(before.liveMessages, state(captions).liveMessages);
    }

    /**
     * Builds settings with a 3000 ms sentence time-out, medium font, permanent display, US English
     * in auto mode and transcript history on; only the colour list varies.
     */
    private static Settings.Enabled enabled(List<Color> colors) {
        return new Settings.Enabled(Settings.Enabled.DisplayMode.Permanent, FontSize.Medium, new Settings.Enabled.Height(100),
                new Settings.Enabled.SentenceTimeOut(3000), colors, Languages.ENGLISH_US, Settings.Enabled.LanguageMode.Auto,
                TranscriptHistory.Enabled);
    }

    private static void say(CaptionsPresenter captions, String text, int pid) {
        captions.actions.accept(new NewMessage(new RoomFeature.Message(text), new RoomFeature.Pid(pid)));
    }

    private static LiveTranslationState state(CaptionsPresenter captions) {
        // blockingFirst waits for the state stream's first emission, so each call reads the state
        // after the actions already pushed.
        return captions.getState().blockingFirst();
    }
}
