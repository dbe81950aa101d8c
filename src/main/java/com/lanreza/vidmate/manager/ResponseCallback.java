package com.lanreza.vidmate.manager;

/**
 * The answer to a request of the app's services, on the main thread: the parsed answer, or an
 * error's message.
 */
public interface ResponseCallback {
    void onSuccess(Object response);

    void onError(String internalMessage);
}
