// Stand-in for ARCore's com.google.ar.core.exceptions.UnavailableException (no ARCore here): ARCore
// cannot be used. The no-argument constructor sets no cause.
package com.google.ar.core.exceptions;

public class UnavailableException extends Exception {
    public UnavailableException() {
    }
}
