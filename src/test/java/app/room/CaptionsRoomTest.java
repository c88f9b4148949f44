/*
 * Checks the room feature built by the SDK's dependency graph. CaptionsSettingsFactory turns a
 * meeting's liveTranslation block into caption settings, taking the participant role and locale
 * into account. The feature then serves the overlay, history and settings panels, which all show
 * one caption state. The class runs under a German locale with native graphics, so text sizes and
 * colours can be read from real views and a PNG of the room can be written. Only the first test
 * installs the test computation scheduler, and it is reset after every test.
 */
package app.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.call.step.FetchReferenceStep;
import app.captions.Language;
import app.captions.Languages;
import app.captions.Settings;
import app.captions.Settings.Enabled.FontSize;
import app.model.ArContext;
import app.model.ReferenceInfo;
import app.room.history.HistoryPresenter;
import app.room.overlay.OverlayPresenter;
import app.room.settings.SettingsPresenter;
import app.room.settings.SettingsView;
import app.room.usecase.UseCaseSettings;
import app.util.Utils;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.TestScheduler;
import kotlin.Unit;
import room.meeting.RoomMeeting;
import universal.di.SdkComponentImpl;

/** Job 11: a host joins a meeting with live captions and follows them in the three panels. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "de-rDE")
public class CaptionsRoomTest {
    private final TestScheduler time = new TestScheduler();

    @After
    public void resetSchedulers() {
        RxJavaPlugins.reset();
    }

    @Test
    public void joinedRoomShowsSpeakersCaptionsUntilTheyTimeOutAndFollowsTheSettingsPanel() throws Exception {
        RxJavaPlugins.setComputationSchedulerHandler(s -> time);
        // The meeting turns captions on with a small font, a 3000 ms sentence time-out, two
        // colours and history, and the reference role is HOST.
        String json = "{\"reference\":{\"role\":\"HOST\"},\"meeting\":{\"liveTranslation\":{\"enabled\":true,"
                + "\"fontSize\":\"Small\",\"sentenceTimeOut\":3000,\"colors\":[\"#FF5722\",\"#03A9F4\"],\"transcriptHistory\":true}}}";
        ArContext context = ArContext.parse(json, new ReferenceInfo("hash", null));
        // joinMeeting sets up the room in the SDK, after which the use case provider returns the
        // RoomFeature for it.
        new FetchReferenceStep(context.referenceInfo).joinMeeting(context);
        RoomFeature feature = ((SdkComponentImpl) Utils.sdk()).useCaseComponentProvider.get();
        assertTrue(feature.isHostRole());
        // The current language comes from the de-DE locale set by the class's qualifiers.
        assertEquals("de-DE", feature.currentLanguage().tag);

        LinearLayout root = new LinearLayout(RuntimeEnvironment.getApplication());
        root.setOrientation(LinearLayout.VERTICAL);
        // Each panel adds its view to root, which is why root has three children after idling; the
        // close and open callbacks do nothing here.
        OverlayPresenter overlay = (OverlayPresenter) feature.createOverlay(root, new RoomFeature.CloseHistory(() -> Unit.INSTANCE));
        overlay.start();
        HistoryPresenter history = (HistoryPresenter) feature.createHistory(root,
                new RoomFeature.CloseSettings(() -> Unit.INSTANCE), new RoomFeature.OpenHistory(() -> Unit.INSTANCE));
        history.start();
        SettingsPresenter settings = (SettingsPresenter) feature.createSettingsPanel(root);
        settings.start();
        // The panels post work to the main looper, so it is idled before their views are counted.
        idle();
        assertEquals(3, root.getChildCount());
        assertEquals(Boolean.TRUE, feature.observeShowDisplay().blockingFirst());
        SettingsView panel = settings.component.view();
        // The panel preselects the Small font taken from the meeting.
        assertTrue(panel.fontSizes.get(FontSize.Small).isSelected());

        // Index 2 of SUPPORTED_LANGUAGES is taken as French.
        Language french = Languages.SUPPORTED_LANGUAGES.get(2);
        // Clicks in the settings panel change the feature's language and the font of the live
        // lines; the effects are asserted once the looper is idled.
        panel.fontSizes.get(FontSize.Large).performClick();
        panel.languages.get(french).performClick();
        // Pid 4 speaks at 0 ms and pid 7 at 1000 ms, so with the 3000 ms time-out the lines expire
        // at 3000 and 4000 ms.
        feature.sendMessage(new RoomFeature.Message("Hello, can you see the meter?"), new RoomFeature.Pid(4));
        time.advanceTimeBy(1000, TimeUnit.MILLISECONDS);
        feature.sendMessage(new RoomFeature.Message("Yes, it reads 42."), new RoomFeature.Pid(7));
        idle();
        assertEquals(french, feature.currentLanguage());
        assertTrue(panel.fontSizes.get(FontSize.Large).isSelected() && panel.languages.get(french).isSelected());
        LinearLayout live = overlay.component.view().layout;
        // Each line is a TextView in its speaker's colour from the meeting list, given as #RRGGBB
        // and read back with full alpha.
        assertLine(live, 0, "Hello, can you see the meter?", 0xFFFF5722);
        assertLine(live, 1, "Yes, it reads 42.", 0xFF03A9F4);
        writePng(root, new File("target/captions-room.png"));

        // At 3000 ms the first line is gone and the second remains; one more 1000 ms removes the
        // second as well.
        time.advanceTimeBy(2000, TimeUnit.MILLISECONDS);
        idle();
        assertEquals(1, live.getChildCount());
        assertLine(live, 0, "Yes, it reads 42.", 0xFF03A9F4);
        time.advanceTimeBy(1000, TimeUnit.MILLISECONDS);
        idle();
        assertEquals(0, live.getChildCount());
        // The transcript keeps both, under its title.
        assertEquals(3, history.component.view().layout.getChildCount());
    }

    @Test
    public void captionSettingsFollowTheMeetingRoleAndLocale() {
        // The RoomMeeting parsed by Gson is the UseCaseSettings the factory reads. Its
        // liveTranslation object is changed later in the test.
        UseCaseSettings meeting = new Gson().fromJson("{\"liveTranslation\":{\"enabled\":true}}", RoomMeeting.class);
        // A guest with locale fr-CA gets auto language mode and the tag fr-FR.
        Settings.Enabled guest = (Settings.Enabled) new CaptionsSettingsFactory(null, () -> meeting,
                () -> RoomFeature.Role.Guest, () -> new RoomFeature.LocaleLanguage("fr-CA")).get();
        assertEquals(Settings.Enabled.LanguageMode.Auto, guest.languageMode);
        assertEquals("fr-FR", guest.language.tag);
        // An attendee with locale pt-BR gets ENGLISH_US.
        CaptionsSettingsFactory attendee = new CaptionsSettingsFactory(null, () -> meeting,
                () -> RoomFeature.Role.Attendee, () -> new RoomFeature.LocaleLanguage("pt-BR"));
        assertEquals(Languages.ENGLISH_US, ((Settings.Enabled) attendee.get()).language);
        // get() reads the meeting when it is called, so after liveTranslation is turned off the
        // next result is the shared Disabled instance.
        meeting.liveTranslation.enabled = false;
        assertSame(Settings.Disabled.instance, attendee.get());
    }

    @Test
    public void roomWithoutCaptionsIgnoresMessagesAndHasNoSettingsPanel() {
        SdkComponentImpl sdk = (SdkComponentImpl) Utils.sdk();
        // The meeting has no liveTranslation. The feature then reports no host role although Host
        // is passed, uses ENGLISH_US rather than fr-FR, offers no settings panel and drops
        // messages without adding them to history.
        sdk.setupRoom(new Gson().fromJson("{}", RoomMeeting.class), RoomFeature.Role.Host, new RoomFeature.LocaleLanguage("fr-FR"));
        RoomFeature feature = sdk.useCaseComponentProvider.get();
        assertFalse(feature.isHostRole());
        assertEquals(Languages.ENGLISH_US, feature.currentLanguage());
        assertNull(feature.createSettingsPanel(new LinearLayout(RuntimeEnvironment.getApplication())));
        feature.sendMessage(new RoomFeature.Message("lost"), new RoomFeature.Pid(1));
        // The state is reached through RoomFeatureImpl's interactor to show that the dropped
        // message left history empty.
        assertTrue(((RoomFeatureImpl) feature).interactor.getState().blockingFirst().history.isEmpty());
    }

    private static void assertLine(LinearLayout lines, int index, String text, int color) {
        TextView line = (TextView) lines.getChildAt(index);
        assertEquals(text, line.getText().toString());
        assertEquals(color, line.getCurrentTextColor());
        // The text size is compared in sp: pixels divided by scaledDensity, within 0.01 of
        // FontSize.Large.size.
        assertEquals(FontSize.Large.size, line.getTextSize() / line.getResources().getDisplayMetrics().scaledDensity, 0.01);
    }

    private static void idle() {
        // Runs every task queued on the main looper; updates that the views post show up only
        // after this.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void writePng(View root, File file) throws Exception {
        // The root is measured and laid out at a fixed 720 by 900 so the bitmap has a known size;
        // it is drawn over a dark grey fill.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 900);
        Bitmap bitmap = Bitmap.createBitmap(720, 900, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.DKGRAY);
        root.draw(canvas);
        // Creates the target directory if it is missing; the result of mkdirs is ignored.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
