package com.bravitor.net;

/**
 * Callbacks for HttpResponse.sendHttpRequest, all invoked on a pool thread.
 */
public interface HttpResponseHandler {

    void onStart();

    void onSuccess(String response);

    void onFailure(int errorCode);
}
