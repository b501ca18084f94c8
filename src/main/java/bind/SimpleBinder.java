package bind;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import manager.ChunkDownload;
import manager.Download;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/**
 * A simple binder that creates the file from the chunks.
 */
public class SimpleBinder implements Binder {


  @Override
  public void bindDownload(Download download) throws BindingException {
    // Status and listener say BINDING before any file work, even if binding then fails.
    download.setStatus(Download.STATUS.BINDING);
    download.getListener().downloadBinding();
    List<ChunkDownload> chunks = download.getChunks();
    FileOutputStream fos = null;
    File targetFile = download.getFile();
    try {
      // Target bytes follow the chunk list order.
      fos = FileUtils.openOutputStream(targetFile);
      for (ChunkDownload chunk : chunks) {
        String chunkFilePath = chunk.getChunkFilePath();
        File f = new File(chunkFilePath);
        // A chunk that cannot be read fails the binding, so no short file passes for complete.
        try (InputStream in = FileUtils.openInputStream(f)) {
          IOUtils.copy(in, fos);
        }
        f.delete();
      }
      File workDir = download.getWorkDir();
      // A directory delete fails while files remain, such as the target file in it.
      workDir.delete();
    } catch (IOException e) {
      e.printStackTrace();
      throw new BindingException("IO Exception while copying the chunk "+e.getMessage(),e);
    } finally {
      // A close failure also throws BindingException.
      try {
        if (fos != null) {
          fos.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
        throw new BindingException("IO Exception while copying closing stream of the target file "+e.getMessage(),e);
      }
    }
  }



}
