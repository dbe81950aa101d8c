/*
 * Exception for advanced downloads that carries an HTTP response code and a separate error code
 * next to the usual message or cause. The static factories pick a constructor and fill in the
 * codes, and toDetailString puts both codes and toString() on one line for logging.
 */
package com.lanreza.vidmate.download.advance;

public class AdvanceDownloadException  extends Exception {


    private int httpResponseCode;
    private int errorCode;

    public static AdvanceDownloadException DEFAULT_INSTANCE = new AdvanceDownloadException(0,null);

    /**
     * The int is stored as the HTTP response code, and errorCode stays 0 until setErrorCode is
     * called. For example, fromCode(503, e) yields errorCode 0 and httpResponseCode 503.
     */
    public AdvanceDownloadException(int httpResponseCode, Throwable cause) {
        super(cause);
        this.httpResponseCode = httpResponseCode;
    }

    public AdvanceDownloadException(String message) {
        super(message);
    }

    public AdvanceDownloadException(String message, Throwable cause) {
        super(message, cause);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getHttpResponseCode() {
        return this.httpResponseCode;
    }

    public static AdvanceDownloadException fromMessage(String message, Throwable cause) {
        return new AdvanceDownloadException(message, cause);
    }

    public static AdvanceDownloadException fromCode(int code, Throwable cause) {
        return new AdvanceDownloadException(code, cause);
    }

    public static AdvanceDownloadException create(int httpResponseCode, int errorCode, String message) {
        AdvanceDownloadException e = new AdvanceDownloadException(message);
        e.setHttpResponseCode(httpResponseCode);
        e.setErrorCode(errorCode);
        return e;
    }

    public void setHttpResponseCode(int httpResponseCode) {
        this.httpResponseCode = httpResponseCode;
    }


    /**
     * For create(404, 3, "timeout") this gives "errorCode:3, httpResponseCode:404, message:"
     * followed by the class name, a colon and "timeout".
     */
    public String toDetailString() {
        StringBuilder builder = new StringBuilder();
        builder.append("errorCode:").append(errorCode).append(", httpResponseCode:").append(httpResponseCode)
        .append(", message:").append(this.toString());
        return builder.toString();
    }
}
