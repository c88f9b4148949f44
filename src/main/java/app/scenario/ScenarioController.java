/*
 * Holds no state or behaviour; its nested interfaces are empty and serve only as types that name
 * the controller's collaborators.
 */
package app.scenario;

/**
 * Controller of the SDK's call UI with its collaborators' types; only the never-built
 * UniversalComponentImpl creates it (universal.di.Settings_ScenarioControllerFactory).
 */
public class ScenarioController {

    public interface ScenarioFactory {
    }

    public interface ScenarioRepository {
    }

    public interface SessionStore {
    }

    public interface ScenarioHandler {
    }

    public interface ScenarioManager {
    }
}
