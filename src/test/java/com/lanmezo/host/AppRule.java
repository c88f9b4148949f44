/*
 * JUnit rule that every host test puts around each test. before() takes the Robolectric
 * application, starts and empties the back end, clears SDK state another test left on an older
 * application, creates the manifest's providers and runs the services they start. after() nulls
 * the static singletons and restores static defaults, so no test sees another's state. directCall
 * builds on this to reach an active call, and await and awaitNow pump the main looper until a
 * condition holds.
 */
package com.lanmezo.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;

import com.google.ar.core.SimulatedWorld;
import com.lanmezo.extras.qos.AuditService;
import com.lanmezo.universal.api.Environment;
import com.lanmezo.universal.internal.ui.CallOverlay;
import com.lanmezo.universal.scenario.Scenario;

import java.lang.reflect.Field;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.ar.scene.DistanceLabel;
import app.ar.upload.ArBridgeLoader;
import app.ar.upload.UnitSystem;
import app.call.step.CallStep;
import app.call.step.FetchReferenceStep;
import app.flags.FeatureFlagValues;
import app.flags.FeatureFlags;
import app.model.ReferenceInfo;
import app.util.Utils;
import backend.Backend;
import media.store.MediaExporter;
import net.rtccloud.sdk.Call;
import net.rtccloud.sdk.RemotePeer;
import universal.di.UniversalSdk;

/**
 * The host set-up of every job test: before it, the back-end stand-in runs, empty, as the base URL
 * of every Environment, and the manifest's providers are created as at process start; after it, the static state that outlives a Robolectric test (the SDK
 * instance and what holds the old application, the video-call peers, the simulated AR world) is
 * cleared.
 * <pre>
 * &#64;Rule public final AppRule host = new AppRule();
 * ... host.backend.createAgent() ... host.backend.list("case-reports") ...
 * </pre>
 */
public class AppRule extends ExternalResource {

    /**
     * The application of the current test, set again in every before().
     */
    public Application app;
    /**
     * The back end for the current test, emptied both before and after it.
     */
    public Backend backend;

    @Override
    protected void before() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = StandIns.start(app);
        backend.reset();
        // a test without this rule left its SDK (on the old application) behind: start this one's
        if (UniversalSdk.instance != null && UniversalSdk.instance.context != app) {
            after();
            UniversalSdk.init(app);
        }
        StandIns.createProviders(app);
        // the services they asked for (the new push token's) run, as the system starts them
        Intent started;
        // Each service start recorded on the application is built and started in turn. The loop
        // runs until none is left, so a service started by another one's onStartCommand runs too.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            Robolectric.buildService(Class.forName(started.getComponent().getClassName()).asSubclass(Service.class), started)
                    .create().startCommand(0, 1);
        }
    }

    @Override
    protected void after() {
        // Statics that hold SDK objects or a previous test's state are reset. Utils.sdk and
        // CallOverlay.instance are set through reflection by clear.
        UniversalSdk.instance = null;
        clear(Utils.class, "sdk");
        clear(CallOverlay.class, "instance");
        AuditService.instance = null;
        AuditService.lastAudit = null;
        MediaExporter.instance = null;
        ArBridgeLoader.instance = null;
        CallStep.declined = false;
        // Static settings return to their defaults: metric units, and FeatureFlagValues as the
        // flag supplier.
        DistanceLabel.unitSystem = UnitSystem.METRIC;
        FeatureFlags.valueSupplier = FeatureFlagValues::new;
        RemotePeer.reset();
        SimulatedWorld.reset();
        // The back end is emptied after the test as well as before it, so it keeps nothing of this
        // test.
        backend.reset();
    }

    /**
     * A guest's direct call (DirectCallStep) from reference h1 on the back end, fields added to its
     * json: the agent, a RemotePeer, accepts the request and calls; it is returned, its call active
     * and what it received cleared.
     */
    public RemotePeer directCall(String fields) {
        RemotePeer agent = RemotePeer.connect("agent");
        // The fields are pasted right after the opening brace, so they must be empty or end with a
        // comma, such as "\"caseId\":\"c1\",".
        backend.putReference("h1", null, "{" + fields + "\"reference\":{\"role\":\"GUEST\",\"recipient\":\"agent\"},\"meeting\":{}}");
        UniversalSdk.start(new Scenario(FetchReferenceStep.create(new ReferenceInfo("h1", Environment.PROD))));
        // The agent's first message is the guest's direct request. It is cleared so callers count
        // only what arrives once the call is up.
        await(() -> agent.received.size() == 1);
        agent.received.clear();
        // Accepting and then calling back brings the call to ACTIVE, which is what the await below
        // waits for.
        agent.send("@DIRECT_ACCEPT@");
        agent.callApp(true);
        await(() -> agent.call() != null && agent.call().status == Call.Status.ACTIVE);
        return agent;
    }

    /**
     * Runs the main looper (where Retrofit answers and bus events arrive) until condition holds,
     * for up to thirty seconds of real time: back-end answers come from another thread. The
     * looper's clock moves on meanwhile, so timers (the stand-ins' answers) fire.
     */
    public void await(java.util.function.BooleanSupplier condition) {
        // Steps of 10 ms move the looper clock forward, so scheduled timers fire while waiting.
        await(condition, 10);
    }

    /** Like await, but the clock stands still: only what is due runs, so no timer fires early. */
    public void awaitNow(java.util.function.BooleanSupplier condition) {
        await(condition, 0);
    }

    private void await(java.util.function.BooleanSupplier condition, long stepMillis) {
        // The deadline is in real time, not looper time. Each round takes at least 5 ms, so 30
        // seconds allow at most about 6000 rounds, up to about 60 seconds on the looper clock.
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in time");
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(stepMillis));
            try {
                // The sleep gives background threads, such as back-end answers, real time to
                // deliver before the condition is checked again.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static void clear(Class<?> owner, String name) {
        try {
            // getDeclaredField looks only at owner itself, not at its superclasses. A missing or
            // unsettable field fails the test with an AssertionError.
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
