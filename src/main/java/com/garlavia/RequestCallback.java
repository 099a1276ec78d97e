package com.garlavia;

/**
 * Turns a request's body into API's checked answer for the caller's callback.
 */
public class RequestCallback implements Callback {
    private final Callback callback;

    public RequestCallback(Callback callback) {
        this.callback = callback;
    }

    public void onFinished(Object... objs) {
        if (callback != null) {
            callback.onFinished(API.apiPostProcess((String) objs[0]));
        }
    }
}
