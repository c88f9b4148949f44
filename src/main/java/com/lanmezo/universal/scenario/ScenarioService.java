/*
 * Bound service whose LocalBinder hands the binding Scenario this very instance; binding with
 * BIND_AUTO_CREATE creates it, and it has no work of its own here.
 */
package com.lanmezo.universal.scenario;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Bound by a running Scenario: keeps the process alive while it runs. Its connection lets the
 * active step begin its work (Step.onServiceConnected).
 */
public class ScenarioService extends Service {

    public class LocalBinder extends Binder {
        public ScenarioService getService() {
            return ScenarioService.this;
        }
    }

    /**
     * One binder for every bind, so all clients reach the same service instance.
     */
    private final IBinder binder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
