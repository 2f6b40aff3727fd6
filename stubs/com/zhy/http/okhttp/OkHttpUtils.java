// Stand-in for okhttputils' (com.zhy) OkHttpUtils: initClient and the POST chain this app uses
// (post().url().addParams().files().build().execute(callback)), handed on to okhttp3.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.Callback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

public class OkHttpUtils {
    private static OkHttpClient client = new OkHttpClient();

    public static void initClient(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static class PostFormBuilder {
        private String url;
        private final Map<String, String> params = new LinkedHashMap<>();
        private final List<String[]> fileKeys = new ArrayList<>(); // {part name, file name}
        private final List<File> files = new ArrayList<>();

        public PostFormBuilder url(String url) {
            this.url = url;
            return this;
        }

        public PostFormBuilder addParams(String key, String val) {
            params.put(key, val);
            return this;
        }

        /** One multipart part per entry: part name key, file name the entry's key. */
        public PostFormBuilder files(String key, Map<String, File> files) {
            for (Map.Entry<String, File> e : files.entrySet()) {
                fileKeys.add(new String[]{key, e.getKey()});
                this.files.add(e.getValue());
            }
            return this;
        }

        public PostFormBuilder build() {
            return this;
        }

        /** Posts the form (multipart when files were given); non-2xx answers go to onError. */
        public <T> void execute(final Callback<T> callback) {
            // Always 0 here; okhttputils uses the id set on the builder.
            final int id = 0;
            RequestBody body;
            if (files.isEmpty()) {
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry<String, String> e : params.entrySet()) form.add(e.getKey(), e.getValue());
                body = form.build();
            } else {
                MultipartBody.Builder multi = new MultipartBody.Builder().setType(MultipartBody.FORM);
                for (Map.Entry<String, String> e : params.entrySet()) multi.addFormDataPart(e.getKey(), e.getValue());
                for (int i = 0; i < files.size(); i++) {
                    multi.addFormDataPart(fileKeys.get(i)[0], fileKeys.get(i)[1],
                            RequestBody.create(MediaType.parse("application/octet-stream"), files.get(i)));
                }
                body = counting(multi.build(), callback, id);
            }
            Request request = new Request.Builder().url(url).post(body).build();
            // A null callback throws NullPointerException here; okhttputils substitutes a default
            // callback.
            callback.onBefore(request, id);
            client.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    fail(call, e);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                        final T result = callback.parseNetworkResponse(response, id);
                        onMain(() -> {
                            callback.onResponse(result, id);
                            callback.onAfter(id);
                        });
                    } catch (Exception e) {
                        fail(call, e);
                    } finally {
                        response.close();
                    }
                }

                private void fail(Call call, Exception e) {
                    onMain(() -> {
                        callback.onError(call, e, id);
                        callback.onAfter(id);
                    });
                }
            });
        }
    }

    private static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** Reports upload progress (0..1 of the body length) to inProgress on the main thread. */
    private static RequestBody counting(final RequestBody body, final Callback<?> callback, final int id) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() throws IOException {
                return body.contentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                final long total = contentLength();
                BufferedSink counted = Okio.buffer(new ForwardingSink(sink) {
                    long written;

                    @Override
                    public void write(Buffer source, long byteCount) throws IOException {
                        super.write(source, byteCount);
                        written += byteCount;
                        final float progress = written * 1f / total;
                        onMain(() -> callback.inProgress(progress, total, id));
                    }
                });
                body.writeTo(counted);
                counted.flush();
            }
        };
    }
}
