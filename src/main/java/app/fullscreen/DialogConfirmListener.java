/*
 * Dialog click handler that tells the SDK's scenarios to proceed, whichever button was pressed.
 */
package app.fullscreen;

import android.content.DialogInterface;

import universal.di.UniversalSdk;

public class DialogConfirmListener implements DialogInterface.OnClickListener {

  @Override
  public void onClick(DialogInterface dialog, int which) {
    UniversalSdk.instance.scenarios.proceed();
  }
}
