/*
 * Broadcast receiver that aborts the running AuditService when it gets the STOP action.
 */
package com.lanmezo.extras.qos;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The Stop action of the audit notification: aborts the running audit, which stops AuditService.
 */
public class AuditServiceReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The static instance is read once into a local, so the null check and abort() use the
        // same service; with no service running, the broadcast is ignored.
        AuditService service = AuditService.instance;
        if ("STOP".equals(intent.getAction()) && service != null) {
            service.abort();
        }
    }
}
