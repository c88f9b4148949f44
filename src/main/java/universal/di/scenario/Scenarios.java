/*
 * Each operation reads current once under the lock and then acts on that snapshot outside the
 * lock. A scenario replaced in the meantime therefore still receives the call that was already
 * under way.
 */
package universal.di.scenario;

import com.lanmezo.universal.scenario.Scenario;
import com.lanmezo.universal.scenario.Step;

import sdk.core.internal.logging.LogChannel;

/**
 * Holds the one current scenario of the SDK (set by UniversalSdk.start under lock). An ended
 * scenario stays current until another one starts.
 */
public final class Scenarios {

  public static final LogChannel LOG = LogChannel.create("UNIVERSAL", "SCENARIOS");

  public final Object lock = new Object();
  public Scenario current;

  /** Short text for logs; the identity tells two scenarios apart. */
  public static String describe(Scenario scenario) {
    // identityHashCode adds an identity suffix to the text, so two scenarios whose toString is the
    // same still log differently.
    return scenario == null ? "null" : scenario + "@" + Integer.toHexString(System.identityHashCode(scenario));
  }

  public Scenario.Status status() {
    Scenario scenario = current();
    // Before any scenario exists, the status reads IDLE rather than null.
    return scenario != null ? scenario.status : Scenario.Status.IDLE;
  }

  public Step currentStep() {
    Scenario scenario = current();
    return scenario != null ? scenario.currentStep() : null;
  }

  /** Brings back the current scenario's screen (the scenario decides whether it still runs). */
  public void resume() {
    Scenario scenario = current();
    if (scenario != null) {
      scenario.resume();
    }
  }

  /** Goes on with the current scenario after the user confirmed a dialog. */
  public void proceed() {
    // Proceeding does exactly what resuming does.
    resume();
  }

  /** Ends the current scenario (the loading screen's time-out). */
  public void cancel() {
    Scenario scenario = current();
    if (scenario != null) {
      LOG.debug("cancel(%s)", describe(scenario));
      // end() runs without holding the lock, so the scenario can call back into this class while
      // it ends.
      scenario.end();
    }
  }

  private Scenario current() {
    synchronized (lock) {
      return current;
    }
  }
}
