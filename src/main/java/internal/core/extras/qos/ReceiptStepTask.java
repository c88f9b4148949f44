/*
 * Sends the audit receipt synchronously on the thread that runs this task, then hands the outcome
 * to the main handler, where the audit's state is changed. A results url completes the step and
 * advances; no url aborts the whole audit.
 */
package internal.core.extras.qos;

import android.text.TextUtils;
import android.util.Log;

import app.api.ArServiceLocator;

import com.lanmezo.extras.qos.AuditService;
import com.lanmezo.universal.api.Environment;

import qos.audit.core.model.ResultsStep;

import retrofit2.Response;

import universal.di.UniversalSdk;

/**
 * Sends the audit's receipt to the back end of the default environment and keeps the results url
 * it answers. Without one, the audit is aborted (its results were not sent).
 */
public class ReceiptStepTask implements Runnable {

    public final AuditService service;
    public final ResultsStep step;
    // built on the main thread, where the audit changes
    public final AuditReceipt receipt;

    public ReceiptStepTask(AuditService service, ResultsStep step) {
        this.service = service;
        this.step = step;
        this.receipt = new AuditReceipt(service.audit);
    }

    @Override
    public void run() {
        // Stays null on any failure, which the main-thread part treats as not sent.
        String url = null;
        try {
            Environment environment = UniversalSdk.instance.settings.defaultEnvironment().get();
            // Falls back to PROD when no default environment is set or it resolves to null.
            AuditApi api = ArServiceLocator.create(AuditApi.class, environment != null ? environment : Environment.PROD);
            // execute() blocks this thread until the answer or an error.
            Response<AuditReceipt> response = api.createAudit(receipt).execute();
            // A non-2xx answer or an empty body gives null.
            url = response.isSuccessful() && response.body() != null ? response.body().url() : null;
        } catch (Exception e) {
            Log.w("QoS", "audit receipt not sent", e);
        }
        final String resultsUrl = url;
        service.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The step ended while the request was in flight, so the result is dropped.
                if (!service.isStepActive(step)) {
                    return;
                }
                // isEmpty covers both null and "". abort() ends the whole audit, not just this
                // step.
                if (TextUtils.isEmpty(resultsUrl)) {
                    service.abort();
                } else {
                    step.url = resultsUrl;
                    service.completeStep(step);
                    service.advance();
                }
            }
        });
    }
}
