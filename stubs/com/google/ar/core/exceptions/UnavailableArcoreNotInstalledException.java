// Stand-in for ARCore's com.google.ar.core.exceptions.UnavailableArcoreNotInstalledException (no ARCore here).
package com.google.ar.core.exceptions;

public class UnavailableArcoreNotInstalledException extends UnavailableException {
}
