package com.lanreza.vidmate.host.download.task;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * The socket factory of the download's HTTPS connections: the platform's, which checks certificates.
 */
class SslSocketFactories {
    static SSLSocketFactory getSocketFactory() {
        return HttpsURLConnection.getDefaultSSLSocketFactory();
    }
}
