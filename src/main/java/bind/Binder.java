/*
 * Contract for finishing a download, which may fail with BindingException.
 */
package bind;

import manager.Download;

public interface Binder {

  void bindDownload(Download download) throws BindingException;

}
