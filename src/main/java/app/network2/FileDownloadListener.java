/*
 * Callback interface with a single method that is passed a File.
 */
package app.network2;

import java.io.File;

public interface FileDownloadListener {
  void onFileDownloaded(File file);
}
