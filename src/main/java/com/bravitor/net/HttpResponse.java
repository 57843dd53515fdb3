/*
 * Sends form-encoded POST requests off the calling thread and reports the outcome through an
 * HttpResponseHandler. Every call shares one static cached pool, so requests run in parallel and
 * the handler's callbacks fire on a pool thread, never on the caller's.
 */
package com.bravitor.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpResponse {

    /**
     * Idle threads are reused and new ones are made when all are busy, so concurrent calls never
     * queue behind each other.
     */
    private static final ExecutorService pool = Executors.newCachedThreadPool();

    /**
     * Form POST of params on a pool thread: onStart, then onSuccess with the body on HTTP 200,
     * onFailure with the status otherwise, or -1 on an I/O error.
     */
    public static void sendHttpRequest(final String url, final String params, final HttpResponseHandler handler) {
        pool.execute(new Runnable() {
            @Override
            public void run() {
                // onStart runs before the connection opens, so it fires even for a malformed URL,
                // and onFailure(-1) then follows.
                handler.onStart();
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    OutputStream out = conn.getOutputStream();
                    out.write(params.getBytes("UTF-8"));
                    out.close();
                    // getResponseCode sends the request; any code but 200, including another 2xx
                    // such as 201, goes to onFailure without the body being read.
                    int code = conn.getResponseCode();
                    if (code != HttpURLConnection.HTTP_OK) {
                        handler.onFailure(code);
                        return;
                    }
                    InputStream in = conn.getInputStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        body.write(buffer, 0, len);
                    }
                    in.close();
                    handler.onSuccess(body.toString("UTF-8"));
                } catch (IOException e) {
                    handler.onFailure(-1);
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }
}
