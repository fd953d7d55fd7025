/*
 * Stand-in for HttpTools of the app's modified volley-ext fork (com.android.volley.ext.tools),
 * which is not served anywhere. Requests and uploads go through a stock Volley RequestQueue (no
 * cache, no retries); downloads stream to a file on a background thread with HttpURLConnection.
 * Relative paths are joined to DomainSwitch.SERVER_URL, absolute URLs are kept. Every callback
 * is posted to the main thread.
 */
package com.android.volley.ext.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.ExecutorDelivery;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.ext.HttpCallback;
import com.android.volley.ext.RequestInfo;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.nordaza.code.debug.DomainSwitch;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HttpTools {

    private static final int TIMEOUT_MS = 20000;

    private static RequestQueue requestQueue = null;

    private final ThreadPoolExecutor downloadExecutor;

    private final List<DownloadTask> downloads = new ArrayList<DownloadTask>();

    public HttpTools(Context context) {
        // 下载队列：一次一个文件，空闲 30 秒后线程退出
        downloadExecutor = new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "HttpTools-download");
                t.setDaemon(true);
                return t;
            }
        });
        downloadExecutor.allowCoreThreadTimeOut(true);
    }

    /** Starts the shared request queue once. */
    public static synchronized void init(Context context) {
        if (requestQueue == null) {
            // The main looper is looked up at each delivery, not kept.
            requestQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()), 2,
                    new ExecutorDelivery(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            postMain(command);
                        }
                    }));
            requestQueue.start();
        }
    }

    private static void postMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static String fullUrl(String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        String base = DomainSwitch.SERVER_URL;
        if (base.endsWith("/") && url.startsWith("/")) {
            url = url.substring(1);
        }
        return base + url;
    }

    private static String encode(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        return sb.toString();
    }

    private static byte[] utf8(String s) {
        try {
            return s.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * method 0 sends the fields as a GET query, 1 as a POST form. With a JSON body the request is a
     * POST of the JSON and the fields, if any, go into the query.
     */
    public void sendRequest(int method, RequestInfo info, final HttpCallback callback) {
        init(null);
        String url = fullUrl(info.url);
        String query = encode(info.params);
        byte[] body = null;
        String contentType = null;
        int volleyMethod = Request.Method.GET;
        if (info.json != null) {
            volleyMethod = Request.Method.POST;
            body = utf8(info.json.toString());
            contentType = "application/json; charset=UTF-8";
        } else if (method == 1) {
            volleyMethod = Request.Method.POST;
            body = utf8(query);
            contentType = "application/x-www-form-urlencoded; charset=UTF-8";
            query = "";
        }
        if (query.length() > 0) {
            url += (url.indexOf('?') < 0 ? "?" : "&") + query;
        }
        final byte[] requestBody = body;
        final String bodyType = contentType;
        postMain(new Runnable() {
            @Override
            public void run() {
                callback.onStart();
            }
        });
        requestQueue.add(new TextRequest(volleyMethod, url, callback) {
            @Override
            public String getBodyContentType() {
                return bodyType != null ? bodyType : super.getBodyContentType();
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                return requestBody;
            }
        });
    }

    /**
     * Multipart POST: File values are sent as file parts, other values as text fields.
     */
    public void upload(String url, final Map<String, Object> params, final HttpCallback callback) {
        init(null);
        final String boundary = "----HttpTools" + System.currentTimeMillis();
        postMain(new Runnable() {
            @Override
            public void run() {
                callback.onStart();
            }
        });
        requestQueue.add(new TextRequest(Request.Method.POST, fullUrl(url), callback) {
            @Override
            public String getBodyContentType() {
                return "multipart/form-data; boundary=" + boundary;
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                // Built on the network thread; a file that cannot be read fails the request.
                try {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    for (Map.Entry<String, Object> e : params.entrySet()) {
                        out.write(utf8("--" + boundary + "\r\n"));
                        Object value = e.getValue();
                        if (value instanceof File) {
                            File file = (File) value;
                            out.write(utf8("Content-Disposition: form-data; name=\"" + e.getKey()
                                    + "\"; filename=\"" + file.getName() + "\"\r\n"
                                    + "Content-Type: application/octet-stream\r\n\r\n"));
                            InputStream in = new FileInputStream(file);
                            try {
                                copy(in, out, null);
                            } finally {
                                in.close();
                            }
                        } else {
                            out.write(utf8("Content-Disposition: form-data; name=\"" + e.getKey()
                                    + "\"\r\n\r\n" + (value == null ? "" : String.valueOf(value))));
                        }
                        out.write(utf8("\r\n"));
                    }
                    out.write(utf8("--" + boundary + "--\r\n"));
                    return out.toByteArray();
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    /**
     * Downloads one at a time into savePath and reports onLoading(total, done) as the percentage
     * grows, then onResult(savePath). With resume an existing partial file is continued.
     */
    public void download(String url, String savePath, boolean resume, final HttpCallback callback) {
        final DownloadTask task = new DownloadTask(fullUrl(url), savePath, resume, callback);
        synchronized (downloads) {
            downloads.add(task);
        }
        postMain(new Runnable() {
            @Override
            public void run() {
                callback.onStart();
            }
        });
        downloadExecutor.execute(task);
    }

    /** Cancels the running download and every queued one; each gets onCancelled. */
    public void quitDownloadQueue() {
        synchronized (downloads) {
            for (DownloadTask task : downloads) {
                task.cancel();
            }
            downloads.clear();
        }
    }

    private static void copy(InputStream in, OutputStream out, DownloadTask task) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            if (task != null && task.cancelled) {
                return;
            }
            out.write(buf, 0, n);
            if (task != null) {
                task.progress(n);
            }
        }
    }

    /** A request whose answer is the body as text; only status 200 counts as success. */
    private static class TextRequest extends Request<String> {
        private final HttpCallback callback;

        TextRequest(int method, String url, final HttpCallback callback) {
            super(method, url, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    callback.onError(error);
                    callback.onFinish();
                }
            });
            this.callback = callback;
            setShouldCache(false);
            // 不重试：上传日志等 POST 不能重复发送
            setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, 1f));
        }

        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {
            if (response.statusCode != 200) {
                return Response.error(new ServerError(response));
            }
            try {
                return Response.success(new String(response.data,
                        HttpHeaderParser.parseCharset(response.headers, "UTF-8")), null);
            } catch (UnsupportedEncodingException e) {
                return Response.error(new ParseError(e));
            }
        }

        @Override
        protected void deliverResponse(String response) {
            callback.onResult(response);
            callback.onFinish();
        }
    }

    private class DownloadTask implements Runnable {
        final String url;
        final String savePath;
        final boolean resume;
        final HttpCallback callback;
        volatile boolean cancelled = false;
        volatile HttpURLConnection connection = null;
        long total = -1;
        long current = 0;
        long lastPercent = -1;
        boolean written = false;// 已开始写文件

        DownloadTask(String url, String savePath, boolean resume, HttpCallback callback) {
            this.url = url;
            this.savePath = savePath;
            this.resume = resume;
            this.callback = callback;
        }

        void cancel() {
            cancelled = true;
            HttpURLConnection c = connection;
            if (c != null) {
                c.disconnect();// 中断阻塞中的读取
            }
        }

        void progress(int n) {
            current += n;
            // 按百分比上报；总长未知或不足 100 字节时只在结束时上报
            if (total >= 100) {
                long percent = current * 100 / total;
                if (percent != lastPercent && current < total) {
                    lastPercent = percent;
                    loading(total, current);
                }
            }
        }

        void loading(final long count, final long done) {
            postMain(new Runnable() {
                @Override
                public void run() {
                    callback.onLoading(count, done);
                }
            });
        }

        @Override
        public void run() {
            Exception error = null;
            File file = new File(savePath);
            try {
                if (!cancelled) {
                    long existing = resume && file.exists() ? file.length() : 0;
                    HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                    connection = c;
                    c.setConnectTimeout(TIMEOUT_MS);
                    c.setReadTimeout(TIMEOUT_MS);
                    if (existing > 0) {
                        c.setRequestProperty("Range", "bytes=" + existing + "-");
                    }
                    int status = c.getResponseCode();
                    boolean append = existing > 0 && status == HttpURLConnection.HTTP_PARTIAL;
                    if (status != HttpURLConnection.HTTP_OK && !append) {
                        throw new IOException("HTTP " + status + " " + url);
                    }
                    long length = c.getContentLengthLong();
                    current = append ? existing : 0;
                    total = length < 0 ? -1 : length + current;
                    if (file.getParentFile() != null) {
                        file.getParentFile().mkdirs();
                    }
                    InputStream in = c.getInputStream();
                    OutputStream out = new FileOutputStream(file, append);
                    written = true;
                    try {
                        copy(in, out, this);
                    } finally {
                        out.close();
                        in.close();
                        c.disconnect();
                    }
                }
            } catch (Exception e) {
                error = e;
            }
            synchronized (downloads) {
                downloads.remove(this);
            }
            if (cancelled) {
                if (written && !resume) {
                    file.delete();
                }
                postMain(new Runnable() {
                    @Override
                    public void run() {
                        callback.onCancelled();
                    }
                });
                return;
            }
            if (error != null) {
                if (written && !resume) {
                    file.delete();
                }
                final Exception exception = error;
                postMain(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(exception);
                        callback.onFinish();
                    }
                });
                return;
            }
            loading(current, current);
            postMain(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(savePath);
                    callback.onFinish();
                }
            });
        }
    }
}
