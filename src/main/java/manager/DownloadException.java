/*
 * Reports download failures as unchecked exceptions; the four constructors mirror
 * RuntimeException's, passing message and cause straight through.
 */
package manager;

/**
 * Unchecked exception for download failures.
 */
public class DownloadException extends RuntimeException {
    public DownloadException() {
    }

    public DownloadException(String detailMessage) {
        super(detailMessage);
    }

    public DownloadException(Throwable throwable) {
        super(throwable);
    }

    public DownloadException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
