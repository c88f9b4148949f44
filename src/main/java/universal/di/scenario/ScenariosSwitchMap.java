package universal.di.scenario;

import com.lanmezo.universal.scenario.Scenario;

/**
 * Case numbers of UniversalSdk.start for the previous scenario's status: 1 and 2 replace it with a
 * log, 3 (still running) resumes it and drops the new one, 0 replaces it silently.
 */
public final class ScenariosSwitchMap {

  public static final int[] SCENARIO_STATUS = new int[Scenario.Status.values().length];

  static {
    SCENARIO_STATUS[Scenario.Status.IDLE.ordinal()] = 1;
    SCENARIO_STATUS[Scenario.Status.ENDED.ordinal()] = 2;
    SCENARIO_STATUS[Scenario.Status.ACTIVE.ordinal()] = 3;
  }

  private ScenariosSwitchMap() {
  }
}
