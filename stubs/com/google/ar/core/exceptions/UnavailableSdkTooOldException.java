// Stand-in for ARCore's com.google.ar.core.exceptions.UnavailableSdkTooOldException (no ARCore here).
package com.google.ar.core.exceptions;

public class UnavailableSdkTooOldException extends UnavailableException {
}
