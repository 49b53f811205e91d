package com.ZallaVio.expansion.downloader;

import android.os.Messenger;

/**
 * Define the interface to your downloading service that you wish to present to
 * clients. This allows them to pause and restart your download, be notified of
 * completion, and determine progress.
 */
public interface IDownloaderService {

  /**
   * Flag for <code>setDownloadFlags</code> that allows the download service to
   * download files over a cellular connection.
   */
  public static int FLAGS_DOWNLOAD_OVER_CELLULAR = 1;

  /**
   * Sets the flags that further control the behavior of the file downloader.
   *
   * @param flags the bitmask of flags
   */
  public void setDownloadFlags(int flags);

  /**
   * Requests the status from the downloading service. Will result in sending
   * the status back to the registered client.
   */
  public void requestDownloadStatus();

  /**
   * Request a pause of the current download.
   */
  public void requestPauseDownload();

  /**
   * Request a continuation of the current download.
   */
  public void requestContinueDownload();

  /**
   * Request that the download be aborted.
   */
  public void requestAbortDownload();

  /**
   * Registers a callback client through its messenger.
   */
  public void onClientUpdated(Messenger clientMessenger);

}
