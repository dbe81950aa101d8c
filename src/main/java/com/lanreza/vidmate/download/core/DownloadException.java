/*
 * Download-core exception that holds an error code and an HTTP response code alongside a message
 * or a cause. Each static factory builds one from either a message or a cause and then sets the
 * remaining code.
 */
package com.lanreza.vidmate.download.core;

public class DownloadException extends Exception {

        private int errorCode;
        private int httpResponseCode;

        /**
         * Unlike the AdvanceDownloadException constructor, the int here is the error code.
         * httpResponseCode stays 0 unless it is set.
         */
        public DownloadException(int errorCode, Throwable cause) {
            super(cause);
            this.errorCode = errorCode;
        }

        public DownloadException(String message) {
            super(message);
        }

        public int getHttpResponseCode() {
            return httpResponseCode;
        }

        public void setHttpResponseCode(int httpResponseCode) {
            this.httpResponseCode = httpResponseCode;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public void setErrorCode(int code) {
            this.errorCode = code;
        }

        /**
         * Takes the error code first and the HTTP code second, the reverse order of
         * AdvanceDownloadException.create.
         */
        public static DownloadException create(int errorCode, int httpResponseCode, String message) {
            DownloadException exception = new DownloadException(message);
            exception.setErrorCode(errorCode);
            exception.setHttpResponseCode(httpResponseCode);
            return exception;
        }

        public static DownloadException createFromCause(int errorCode, int httpResponseCode, Throwable error) {
            DownloadException exception = new DownloadException(errorCode, error);
            exception.setHttpResponseCode(httpResponseCode);
            return exception;
        }


    }
