/*
 * Single-method callback, so a lambda can implement it; it receives no details of the error.
 */
package app.core.report;

/**
 * Told when the case report of a reference cannot be used.
 */
public interface ReferenceErrorListener {
    void onCaseReportError();
}
