// Stand-in for Twitter Kit's Callback: the outcome of a Twitter request, success or failure.
package com.twitter.sdk.android.core;

public abstract class Callback<T> {
    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);
}
