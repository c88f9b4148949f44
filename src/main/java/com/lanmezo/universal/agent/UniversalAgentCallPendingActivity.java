package com.lanmezo.universal.agent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Parcelable;
import android.view.WindowManager;
import android.widget.Toast;

import com.lanmezo.engagesubsearemote.R;
import com.lanmezo.universal.fcm.messages.GuestReady;
import com.lanmezo.universal.internal.ui.UniversalNotification;

import sdk.universal.core.UiUtils;
import universal.di.UniversalSdk;
import sdk.universal.core.agent.call.CallStep;

import i.b.c.i_2;
import i.b.c.j_2;

import java.util.ArrayList;
import java.util.HashMap;

public class UniversalAgentCallPendingActivity extends j_2 {

    private static final String ACTION_ASK = "UniversalAgentCallPendingActivity.ASK";

    private static final String ACTION_FINISH = "UniversalAgentCallPendingActivity.FINISH";
    public static final IntentFilter finishFilter = new IntentFilter(ACTION_FINISH);

    public Parcelable guestReadyData;

    public boolean callPending = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // register finishReceiver with the local broadcast manager
        i.q.a.a broadcastManager = i.q.a.a.a(this);
        synchronized (broadcastManager.b) {
            i.q.a.a.c record = new i.q.a.a.c(finishFilter, finishReceiver);
            ArrayList<i.q.a.a.c> records = broadcastManager.b.get(finishReceiver);
            if (records == null) {
                records = new ArrayList<>(1);
                broadcastManager.b.put(finishReceiver, records);
            }
            records.add(record);
            for (int index = 0; index < finishFilter.countActions(); index++) {
                String action = finishFilter.getAction(index);
                ArrayList<i.q.a.a.c> actionRecords = broadcastManager.c.get(action);
                if (actionRecords == null) {
                    actionRecords = new ArrayList<>(1);
                    broadcastManager.c.put(action, actionRecords);
                }
                actionRecords.add(record);
            }
        }

        final Intent intent = getIntent();
        guestReadyData = intent.getParcelableExtra("extra_data");
        if (!(guestReadyData instanceof GuestReady)) {
            finish();
            return;
        }

        String s = intent.getAction();
        if (s == null) {
            s = "";
        }

        if (!s.equals(ACTION_ASK)) {
            finish();
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
            setTurnScreenOn(true);
        } else {
            getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG);
            //noinspection deprecation
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                //noinspection deprecation
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            }
        }

        if (guestReadyData instanceof GuestReady) {
            i_2.a alert = new i_2.a(this);
            Drawable icon = UiUtils.getIcon(this);
            alert.a.d = icon;
            final int titleRes = R.string.universal_agent_notification_guest_ready_title;
            alert.f(titleRes);
            int msgRes = R.string.universal_agent_notification_guest_ready_text;
            alert.b(msgRes);
            final int positiveRes = R.string.universal_agent_notification_guest_ready_accept;
            alert.d(positiveRes,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (guestReadyData instanceof GuestReady) {
                                UniversalSdk.instance.preferences.acceptGuestReady((GuestReady) guestReadyData);
                            }
                            finish();
                            callPending = false;
                        }
                    });
            final int negativeRes = R.string.universal_agent_notification_guest_ready_deny;
            alert.c(negativeRes,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            declineCall(UniversalAgentCallPendingActivity.this);
                            callPending = false;
                        }
                    });
            alert.a.p = new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    callPending = false;
                    if (!isFinishing()) {
                        finish();
                    }
                }
            };
            alert.a.o = new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    callPending = false;
                    declineCall(UniversalAgentCallPendingActivity.this);
                }
            };
            alert.a.n = false;
            i_2 dialog = alert.a();
            dialog.show();

            new CountDownTimer(60 * 1000, 10 * 1000) {
                public void onTick(long millisUntilFinished) {}
                public void onFinish() {
                    if (callPending) {
                       Toast.makeText(UniversalAgentCallPendingActivity.this,"Call request time out. Please try again later.", Toast.LENGTH_LONG).show();
                         finish();
                    }
                }
            }.start();

        }
    }

    public static void declineCall(UniversalAgentCallPendingActivity activity) {
        if (activity.guestReadyData instanceof GuestReady) {
            CallStep.declined = true;
            UniversalSdk.instance.preferences.declineGuestReady((GuestReady) activity.guestReadyData);
        }
        activity.finish();
    }

    @Override
    public void finish() {
        super.finish();
        if (guestReadyData instanceof GuestReady) {
            UniversalNotification.GUEST_READY.cancel(this, guestReadyData);
        }
    }

    @Override
    public void onDestroy() {
        // unregister finishReceiver from the local broadcast manager
        i.q.a.a broadcastManager = i.q.a.a.a(this);
        HashMap<BroadcastReceiver, ArrayList<i.q.a.a.c>> receivers = broadcastManager.b;
        synchronized (receivers) {
            ArrayList<i.q.a.a.c> records = broadcastManager.b.remove(finishReceiver);
            if (records != null) {
                for (int index = records.size() - 1; index >= 0; index--) {
                    i.q.a.a.c record = records.get(index);
                    record.d = true;
                    for (int actionIndex = 0; actionIndex < record.a.countActions(); actionIndex++) {
                        String action = record.a.getAction(actionIndex);
                        ArrayList<i.q.a.a.c> actionRecords = broadcastManager.c.get(action);
                        if (actionRecords != null) {
                            for (int recordIndex = actionRecords.size() - 1; recordIndex >= 0; recordIndex--) {
                                i.q.a.a.c actionRecord = actionRecords.get(recordIndex);
                                if (actionRecord.b == finishReceiver) {
                                    actionRecord.d = true;
                                    actionRecords.remove(recordIndex);
                                }
                            }
                            if (actionRecords.size() <= 0) {
                                broadcastManager.c.remove(action);
                            }
                        }
                    }
                }
            }
        }
        super.onDestroy();
    }

    public final BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isFinishing()) {
                return;
            }
            Parcelable extraData = intent.getParcelableExtra("extra_data");
            if (guestReadyData instanceof GuestReady && extraData instanceof GuestReady) {
                if (((GuestReady) guestReadyData).c((GuestReady) extraData)) {
                    finish();
                }
            }

        }
    };


}
