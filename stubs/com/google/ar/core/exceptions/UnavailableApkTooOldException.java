// Stand-in for ARCore's com.google.ar.core.exceptions.UnavailableApkTooOldException (no ARCore here).
package com.google.ar.core.exceptions;

public class UnavailableApkTooOldException extends UnavailableException {
}
