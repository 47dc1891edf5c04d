package com.linecorp.games.modules.LGNetworkModule;

import com.linecorp.games.modules.LGNetworkModule.exception.NetworkException;

/**
 * Receives exactly one of onResult or onError for each request, on the main thread.
 */
public interface NetworkCallback<T> {
    void onResult(T result);

    void onError(NetworkException exception);
}
