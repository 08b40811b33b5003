package jp.co.galterix.android.tracking;

import android.os.AsyncTask;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Background worker that sleeps until enqueue or finish notifies it, then sends every queued URL
 * in FIFO order as one GET each.
 */
final class TrackTask extends AsyncTask {
    private volatile boolean finished;
    private List pendingUrls = Collections.synchronizedList(new LinkedList());
    private String userAgent;

    TrackTask(String userAgent) {
        this.userAgent = userAgent;
    }

    // ----------------------------------------
    // Public Method
    // ----------------------------------------

    final synchronized void finish() {
        finished = true;
        notify();
    }

    final synchronized void enqueue(String url) {
        pendingUrls.add(url);
        notify();
    }

    // ----------------------------------------
    // Private Method
    // ----------------------------------------

    private Void runLoop() {
        while (!finished) {
            synchronized (this) {
                try {
                    // Waits only while nothing is queued, so a URL or finish that came before
                    // this point is not missed.
                    if (!finished && pendingUrls.isEmpty()) {
                        wait();
                    }
                } catch (InterruptedException ie) {
                    new StringBuilder("TrackTask faild. ").append(ie.getMessage());
                }
            }
            // sendPending runs without this monitor, so enqueue and finish never wait for the
            // network. URLs still queued at finish are sent once before the loop exits.
            sendPending();
        }
        // finish may come while a batch is sent: what is queued then is sent here.
        sendPending();
        return null;
    }

    private void sendPending() {
        // キューに溜まっていた場合、そのまま
        // ではなく、FIFOに1件ずつデキューして送信
        if (pendingUrls.size() != 0) {
            while (pendingUrls.size() > 0) {
                String url = (String) pendingUrls.get(0);

                // request
                HttpClient httpClient = new DefaultHttpClient();
                httpClient.getParams().setParameter("http.useragent", userAgent);
                try {
                    HttpGet httpRequest = new HttpGet(url);
                    httpClient.execute(httpRequest);
                } catch (Exception e) {
                    new StringBuilder("TrackTask faild. ").append(e.getMessage());
                } finally {
                    // Each request gets its own client, which is shut down even when execute
                    // throws.
                    httpClient.getConnectionManager().shutdown();
                }
                // Removed only after the request completes or fails, so a failed send is dropped,
                // not retried.
                pendingUrls.remove(0);
            }
        }
    }

    // ----------------------------------------
    // Override Method
    // ----------------------------------------

    @Override
    protected final Object doInBackground(Object... params) {
        return runLoop();
    }
}
