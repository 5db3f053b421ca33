// Stand-in for the Google Play services Task: the result of a finished call.
package com.google.android.gms.tasks;

public abstract class Task<T> {
    /** The result, or the failure thrown when it is of exceptionType. */
    public abstract <X extends Throwable> T getResult(Class<X> exceptionType) throws X;
}
