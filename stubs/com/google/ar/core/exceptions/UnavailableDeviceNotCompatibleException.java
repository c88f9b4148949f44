// Stand-in for ARCore's com.google.ar.core.exceptions.UnavailableDeviceNotCompatibleException (no ARCore here).
package com.google.ar.core.exceptions;

public class UnavailableDeviceNotCompatibleException extends UnavailableException {
}
