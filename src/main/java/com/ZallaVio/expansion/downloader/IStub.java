package com.ZallaVio.expansion.downloader;

import android.content.Context;
import android.os.Messenger;

/**
 * This class defines the stub to bind to an existing downloader service with
 * your client.
 */
public interface IStub {

  /**
   * When creating the stub for an IDownloaderClient, be sure to call this from
   * onStart of your main activity's onStart().
   */
  void connect(Context c);

  /**
   * When terminating your main activity's onStop(), call this method.
   */
  void disconnect(Context c);

  /**
   * Convenience method to retrieve the messenger used to register your stub
   * with the download service.
   */
  Messenger getMessenger();
}
