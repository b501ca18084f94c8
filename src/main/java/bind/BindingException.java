/*
 * Signals a failed binding step; as a DownloadException subtype it reaches DownloadException
 * handlers, and each constructor delegates to the parent.
 */
package bind;

import manager.DownloadException;

public class BindingException extends DownloadException {

  public BindingException() {
    super();
  }

  public BindingException(String detailMessage) {
    super(detailMessage);
  }

  public BindingException(Throwable throwable) {
    super(throwable);
  }

  public BindingException(String detailMessage, Throwable throwable) {
    super(detailMessage, throwable);
  }
}
