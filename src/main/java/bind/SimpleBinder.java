package bind;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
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
        File f;
        try {
          f = new File(chunkFilePath);
          IOUtils.copy(FileUtils.openInputStream(f), fos);
          // Only a copied chunk is deleted; a chunk that fails to copy is skipped and its file
          // kept.
          f.delete();
        } catch (IOException e) {
          // Skip chunks that cannot be copied.
        }
      }
      File workDir = download.getWorkDir();
      // A directory delete fails while files remain, so skipped chunks keep the work directory.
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
