/*
 * Handles a case-report error for a FetchReferenceStep. While the step is active it is reset and
 * sent back; in any other state the error is ignored.
 */
package app.call.step;

import android.util.Log;

import com.lanmezo.universal.scenario.Step;

import app.core.report.ReferenceErrorListener;
import app.model.ArContext;

public class ReferenceErrorHandler implements ReferenceErrorListener {

  public final FetchReferenceStep step;
  public final ArContext context;

  public ReferenceErrorHandler(FetchReferenceStep step, ArContext context) {
    this.step = step;
    this.context = context;
  }

  public void onCaseReportError() {
    if (step.state != Step.State.ACTIVE) {
      return;
    }
    Log.e("FetchReferenceStep", "onCaseReportError: ");
    step.reset();
    step.back();
  }
}
