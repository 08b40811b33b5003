/*
 * Runs one HTTP or HTTPS request on an AsyncTask background thread and gives an HttpResponse to
 * ResponseCallback on the UI thread. executeRequest picks a plain or TLS connection by URL prefix.
 * Both paths call setupConnection for timeout, credentials, method and headers, then writeBody,
 * then read the status and the response or error stream, which executeRequest drains into a byte
 * array. Failures are caught and yield a response holding whatever fields were set. The
 * configuration fields are read on the background thread, so set them before execute.
 */
package jp.co.mellenex.grimms;

import android.os.AsyncTask;
import android.os.Build;
import android.util.Base64;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.PasswordAuthentication;
import java.net.ProtocolException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public final class HttpRequestTask extends AsyncTask {

    String userAgent = null;
    boolean trustAllCertificates = false;
    private InputStream trustCertStream = null;
    InputStream clientCertStream = null;
    String clientCertPassword = null;
    String username = null;
    String password = null;
    /**
     * Each entry becomes a request property. Entries are applied after User-Agent, so an entry
     * named User-Agent overrides userAgent.
     */
    Map<String, String> headers = new HashMap<>();
    private TaskListener taskListener = null;
    /**
     * This is called from onPostExecute even when the request failed, so check statusCode and
     * body.
     */
    ResponseCallback callback = null;
    private ProgressListener progressListener = null;
    CancelCallback cancelCallback = null;

    /**
     * execute must receive an actual HttpRequest[], for example execute(new
     * HttpRequest[]{request}). The Object[] that varargs would build fails this cast.
     */
    @Override
    protected final Object doInBackground(Object[] params) {
        return this.executeRequest((HttpRequest[]) params);
    }

    @Override
    protected final void onPostExecute(Object result) {
        HttpResponse response = (HttpResponse)result;
        super.onPostExecute(response);
        if (this.callback != null) {
            this.callback.onResponse(response);
        }
    }

    @Override
    protected final void onProgressUpdate(Object[] values) {
        Integer[] integerValues = (Integer[]) values;
        super.onProgressUpdate(integerValues);
        if (this.progressListener != null) {
            int progress = integerValues[0].intValue();
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * AsyncTask runs this instead of onPostExecute after cancel, so a cancelled task reaches
     * cancelCallback but not callback.
     */
    @Override
    protected final void onCancelled() {
        super.onCancelled();
        if (this.cancelCallback != null) {
            this.cancelCallback.onCancel();
        }
    }

    /**
     * Only the first request is used, and an empty array returns status 0 with no body. Example: a
     * 2,500-byte body is read in chunks of 1024, 1024 and 452 bytes, so totalBytes is 2500.
     */
    private HttpResponse executeRequest(HttpRequest... requests) {
        InputStream responseStream = null;
        HttpResponse responseObject = new HttpResponse();
        responseObject.statusCode = 0;
        responseObject.totalBytes = 0;
        responseObject.body = null;
        if (requests.length == 0) {
            return responseObject;
        }

        try {
            String method = requests[0].method;
            String urlString = requests[0].url;
            HttpRequest request = requests[0];
            URL url = new URL(urlString);
            try {
                // Below Froyo, keep-alive is turned off through a system property, which affects
                // every connection in the process.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
                    System.setProperty("http.keepAlive", "false");
                }
                String.format("Sending '%s' request to URL:%s", method, urlString);
                // The prefix check is case-sensitive. A URL starting with "HTTP:", or with any
                // other scheme, opens no connection and keeps status 0.
                if (urlString.startsWith("http:")) {
                    responseStream = openHttpConnection(method, url, request, responseObject);
                } else if (urlString.startsWith("https:")) {
                    responseStream = openHttpsConnection(method, url, request, responseObject);
                }
                String.format("Response status code : %d", Integer.valueOf(responseObject.statusCode));
                // The stream is null when opening failed or no error body exists, which leaves
                // body null and totalBytes 0.
                if (responseStream != null) {
                    ByteArrayOutputStream output = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    while (true) {
                        int count = responseStream.read(buffer);
                        if (count < 0) {
                            break;
                        }
                        output.write(buffer, 0, count);
                        responseObject.totalBytes += count;
                    }
                    responseObject.body = output.toByteArray();
                }
            } catch (IOException e) {
            }
        } catch (MalformedURLException e2) {
        }
        return responseObject;
    }

    /**
     * Setup and body writing must come before getResponseCode, because that call sends the
     * request. After it, request properties can no longer be set.
     */
    private InputStream openHttpConnection(String method, URL url, HttpRequest request, HttpResponse responseObject) {
        InputStream responseStream = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            setupConnection(connection, method);
            writeBody(connection, request);
            responseObject.statusCode = connection.getResponseCode();
            try {
                responseStream = connection.getInputStream();
            } catch (FileNotFoundException e) {
                responseStream = connection.getErrorStream();
            }
        } catch (IOException e2) {
        }
        return responseStream;
    }

    /**
     * Follows the same steps as openHttpConnection, plus an SSLContext installed before writeBody,
     * since writing opens the connection. Null key or trust manager arrays make SSLContext.init
     * use the platform defaults.
     */
    private InputStream openHttpsConnection(String method, URL url, HttpRequest request, HttpResponse responseObject) {
        InputStream responseStream = null;
        try {
            HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
            setupConnection(connection, method);
            KeyManager[] keyManagers = createKeyManagers(this.clientCertStream, this.clientCertPassword);
            TrustManager[] trustManagers = createTrustManagers(this.trustCertStream);
            SSLContext sslContext = null;
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(keyManagers, trustManagers, null);
            SSLSocketFactory socketFactory = sslContext.getSocketFactory();
            if (socketFactory != null) {
                connection.setSSLSocketFactory(socketFactory);
            }
            writeBody(connection, request);
            responseObject.statusCode = connection.getResponseCode();
            try {
                responseStream = connection.getInputStream();
            } catch (FileNotFoundException e) {
                responseStream = connection.getErrorStream();
            }
        } catch (NoSuchAlgorithmException | KeyManagementException | IOException e2) {
        }
        return responseStream;
    }

    /**
     * Loads a PKCS12 client certificate using one password both to open the store and to recover
     * its key. Returns null when no stream is set or loading throws.
     */
    private static KeyManager[] createKeyManagers(InputStream clientCertStream, String clientCertPassword) {
        if (clientCertStream != null) {
            try {
                char[] passwordChars;
                if (clientCertPassword != null) {
                    passwordChars = clientCertPassword.toCharArray();
                } else {
                    passwordChars = "".toCharArray();
                }
                KeyStore keyStore = KeyStore.getInstance("PKCS12");
                keyStore.load(clientCertStream, passwordChars);
                KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance("X509");
                keyManagerFactory.init(keyStore, passwordChars);
                return keyManagerFactory.getKeyManagers();
            } catch (KeyStoreException | NoSuchAlgorithmException | CertificateException | UnrecoverableKeyException | IOException e) {
            }
        }
        return null;
    }

    /**
     * Builds trust managers from a single X.509 certificate stored under alias ca. Returns null
     * when no stream is set or a step throws.
     */
    private static TrustManager[] createTrustManagers(InputStream trustCertStream) {
        if (trustCertStream != null) {
            try {
                BufferedInputStream trustCertBufferedStream = new BufferedInputStream(trustCertStream);
                Certificate trustCertificate = CertificateFactory.getInstance("X.509").generateCertificate(trustCertBufferedStream);
                KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                keyStore.setCertificateEntry("ca", trustCertificate);
                TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                trustManagerFactory.init(keyStore);
                return trustManagerFactory.getTrustManagers();
            } catch (CertificateException | KeyStoreException | NoSuchAlgorithmException e) {
            }
        }
        return null;
    }

    /**
     * The connect timeout is 60 seconds, and the read timeout keeps its default. Redirects are not
     * followed, so a 3xx status and its body come back as the result.
     */
    private void setupConnection(HttpURLConnection connection, String method) {
        connection.setConnectTimeout(60000);
        connection.setInstanceFollowRedirects(false);
        // When a username is set, a process-wide default Authenticator is installed. From Jelly
        // Bean on, a Basic header is also sent up front: user u with password p gives "u:p", which
        // becomes "Basic dTpw".
        if (this.username != null && this.username.length() > 0) {
            Authenticator.setDefault(new Authenticator() {
                @Override
                protected final PasswordAuthentication getPasswordAuthentication() {
                    return new PasswordAuthentication(HttpRequestTask.this.username, HttpRequestTask.this.password.toCharArray());
                }
            });
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                connection.setRequestProperty("Authorization", "Basic " + Base64.encodeToString((this.username + ":" + this.password).getBytes(), Base64.NO_WRAP));
            }
        }
        try {
            // If the method name is rejected, the connection keeps its default method, GET.
            connection.setRequestMethod(method);
        } catch (ProtocolException e) {
        }
        if (this.userAgent != null) {
            connection.setRequestProperty("User-Agent", this.userAgent);
        }
        for (String key : this.headers.keySet()) {
            connection.setRequestProperty(key, this.headers.get(key));
        }
    }

    /**
     * Sends the body only when contentLength is non-zero and the body is non-null and non-empty.
     * Content-Length comes from contentLength, while the whole array is written.
     */
    private static void writeBody(HttpURLConnection connection, HttpRequest request) {
        if (request.contentLength != 0 && request.body != null && request.body.length != 0) {
            try {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Length", Integer.toString(request.contentLength));
                OutputStream output = connection.getOutputStream();
                output.write(request.body);
                output.flush();
                output.close();
            } catch (IOException e) {
            }
        }
    }

    public interface ResponseCallback {
        void onResponse(HttpResponse httpResponse);
    }

    public interface CancelCallback {
        void onCancel();
    }

    public interface ProgressListener {
    }

    public interface TaskListener {
    }
}
