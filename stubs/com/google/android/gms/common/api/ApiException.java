/* Stand-in for Play services' ApiException: a call to Play services failed. */
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    public ApiException(String message) {
        super(message);
    }
}
