/*
 * Supports an OBB download driven from Unity by storing settings as extras on the current
 * activity's intent and by measuring a remote file's size. GetFileLength starts a background task
 * that opens a connection to the URL, reads the content length, and sends it to the Unity object
 * named in the constructor through the jcbFinishGetFileSize message. The settings and the measured
 * size share the same intent, so whatever reads that intent later sees the values set last.
 */
package com.ZallaVio.ISOBBDownloader;

import android.os.AsyncTask;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class ISOBBDownloader
{
    final String TAG = "ISOBBDownloader";

    /**
     * Static, so the most recently constructed instance decides which Unity object receives the
     * size callback for every task.
     */
    public static String caller;

    public ISOBBDownloader(String obj_name)
    {
        Log.d(TAG, "constructor");
        caller = obj_name;
    }

    public void SetServerUrl(String server_url)
    {
        Log.d(TAG, "Set url = " + server_url);
        UnityPlayer.currentActivity.getIntent().putExtra("serverurl",server_url);
    }

    public void SetOBBFileName(String obb_file_name)
    {
        Log.d(TAG, "Set filename = " + obb_file_name);
        UnityPlayer.currentActivity.getIntent().putExtra("obbFileName",obb_file_name);
    }

    public void SetOBBFileSize(String obb_file_size)
    {
        // Long.parseLong throws NumberFormatException when the text is not a decimal number.
        long fileSize = Long.parseLong(obb_file_size);

        Log.d(TAG, "Set fileSize = " + fileSize);
    }

    public void GetFileLength(final String url)
    {
        Log.d(TAG, "GetFileLength url = " + url);

        // AsyncTask.execute is started on the UI thread, where older Android versions require it
        // to be called.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                DownloadTask downloadTask = new DownloadTask();
                downloadTask.execute(url);
            }
        });
    }

    class DownloadTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... urls) {


            long fileLength = 0;
            try {


                URL url = new URL(urls[0]);
                URLConnection connection = url.openConnection();

                connection.setReadTimeout(10000);
                connection.setConnectTimeout(10000);
                connection.connect();
                // getContentLength returns -1 when the server sends no length, and that -1 is
                // reported unchanged.
                fileLength = connection.getContentLength();
                if (connection instanceof HttpURLConnection) {
                    ((HttpURLConnection) connection).disconnect();
                }
            } catch (Exception e) {


                e.printStackTrace();
            } finally {
                // Report the size (0 on failure) to Unity and keep it on the intent
                UnityPlayer.UnitySendMessage
                        (caller, "jcbFinishGetFileSize", Long.toString(fileLength));
                UnityPlayer.currentActivity.getIntent().putExtra("obbFileSize",Long.toString(fileLength));

            }
            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);
        }
    }

}
