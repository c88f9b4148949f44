/*
 * Shows a prompt over the lock screen that lets an agent accept or decline a guest-ready call
 * request. The request arrives as a GuestReady in EXTRA_DATA with the ACTION_ASK action. Accepting
 * calls agentManager.acceptGuestReady; declining sets CallStep.declined and calls
 * declineGuestReady. The callPending flag is shared by the dialog listeners and a one-minute
 * timer: if no choice has been made when the timer ends, the prompt closes with a toast. A local
 * ACTION_FINISH broadcast for the same request also closes it, and every finish cancels the
 * guest-ready notification for that request.
 */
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

import universal.di.ArRequestFactory;
import universal.di.UniversalSdk;
import app.call.step.CallStep;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class UniversalAgentCallPendingActivity extends AppCompatActivity {

    /**
     * The launching intent must carry this action; any other action, or none, finishes the
     * activity at once.
     */
    public static final String ACTION_ASK = "UniversalAgentCallPendingActivity.ASK";

    /**
     * A local broadcast with this action, carrying a matching GuestReady in EXTRA_DATA, closes
     * this prompt.
     */
    public static final String ACTION_FINISH = "UniversalAgentCallPendingActivity.FINISH";
    public static final String EXTRA_DATA = "extra_data";
    public static final IntentFilter finishFilter = new IntentFilter(ACTION_FINISH);

    /**
     * If this is not a GuestReady, onCreate finishes early; the listeners and finish() still
     * re-check the type before casting.
     */
    public Parcelable guestReadyData;

    /**
     * Stays true until a button is pressed or the dialog closes; the timer acts only while it is
     * true.
     */
    public boolean callPending = true;

    /**
     * Started once the dialog is shown and cancelled in onDestroy.
     */
    public CountDownTimer timeoutTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // register finishReceiver with the local broadcast manager
        LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, finishFilter);

        // The receiver is registered before the checks below, so even the early-finish paths pair
        // with the unregister in onDestroy.
        final Intent intent = getIntent();
        guestReadyData = intent.getParcelableExtra(EXTRA_DATA);
        if (!(guestReadyData instanceof GuestReady)) {
            finish();
            return;
        }

        // A missing action is treated as the empty string, so it fails the check below instead of
        // throwing.
        String action = intent.getAction();
        if (action == null) {
            action = "";
        }

        if (!action.equals(ACTION_ASK)) {
            finish();
            return;
        }

        // API 27 and above use the activity's own lock-screen methods; older versions set the
        // window type and flags, and FLAG_DISMISS_KEYGUARD is added only below API 26.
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
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            Drawable icon = ArRequestFactory.getDialogIcon(this);
            alert.setIcon(icon);
            final int titleRes = R.string.universal_agent_notification_guest_ready_title;
            alert.setTitle(titleRes);
            int msgRes = R.string.universal_agent_notification_guest_ready_text;
            alert.setMessage(msgRes);
            final int positiveRes = R.string.universal_agent_notification_guest_ready_accept;
            // Accept sends the acceptance and then finishes; finish() does not stop this method,
            // so callPending is still cleared afterwards.
            alert.setPositiveButton(positiveRes,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (guestReadyData instanceof GuestReady) {
                                UniversalSdk.instance.agentManager.acceptGuestReady((GuestReady) guestReadyData);
                            }
                            finish();
                            callPending = false;
                        }
                    });
            final int negativeRes = R.string.universal_agent_notification_guest_ready_deny;
            alert.setNegativeButton(negativeRes,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            declineCall(UniversalAgentCallPendingActivity.this);
                            callPending = false;
                        }
                    });
            // Runs whenever the dialog closes, including after a button press; the isFinishing
            // check avoids a second finish and a second notification cancel.
            alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    callPending = false;
                    if (!isFinishing()) {
                        finish();
                    }
                }
            });
            alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    callPending = false;
                    declineCall(UniversalAgentCallPendingActivity.this);
                }
            });
            // Back and outside touches cannot close the dialog, so only a button or the timer ends
            // the prompt.
            alert.setCancelable(false);
            AlertDialog dialog = alert.create();
            dialog.show();

            // 60000 ms in total, with ticks every 10000 ms; onTick does nothing, so only onFinish
            // matters.
            timeoutTimer = new CountDownTimer(60 * 1000, 10 * 1000) {
                public void onTick(long millisUntilFinished) {}
                public void onFinish() {
                    // Once a button has been pressed nothing happens here; otherwise the prompt
                    // closes with a toast, neither accepting nor declining the request.
                    if (callPending) {
                       Toast.makeText(UniversalAgentCallPendingActivity.this,"Call request time out. Please try again later.", Toast.LENGTH_LONG).show();
                         finish();
                    }
                }
            }.start();

        }
    }

    /**
     * Sets CallStep.declined before telling the agent manager; the activity finishes even when the
     * data is not a GuestReady.
     */
    public static void declineCall(UniversalAgentCallPendingActivity activity) {
        if (activity.guestReadyData instanceof GuestReady) {
            CallStep.declined = true;
            UniversalSdk.instance.agentManager.declineGuestReady((GuestReady) activity.guestReadyData);
        }
        activity.finish();
    }

    /**
     * Every path that closes the prompt goes through here, so the guest-ready notification is
     * always cleared with it.
     */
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
        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
        // A prompt closed before the minute is up does not time out later.
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
        super.onDestroy();
    }

    public final BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive once the activity is already finishing are ignored, so finish
            // is not repeated.
            if (isFinishing()) {
                return;
            }
            Parcelable extraData = intent.getParcelableExtra(EXTRA_DATA);
            // Both values must be GuestReady and match by sameRequest; a broadcast for a different
            // request leaves this prompt open.
            if (guestReadyData instanceof GuestReady && extraData instanceof GuestReady) {
                if (((GuestReady) guestReadyData).sameRequest((GuestReady) extraData)) {
                    finish();
                }
            }

        }
    };


}
