// Stand-in for ARCore's com.google.ar.core.exceptions.UnavailableUserDeclinedInstallationException (no ARCore here).
package com.google.ar.core.exceptions;

public class UnavailableUserDeclinedInstallationException extends UnavailableException {
}
