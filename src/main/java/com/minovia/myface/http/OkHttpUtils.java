/*
 * Builds form-encoded POST requests and sends them on one static OkHttpClient. Results go to a
 * StringCallback on the main thread. post() returns a PostFormBuilder that collects a url and form
 * fields, and build() turns them into a RequestCall holding a finished Request. execute enqueues
 * that request on the client, then posts either the body string or the error back through a
 * main-looper Handler.
 */
package com.minovia.myface.http;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.minovia.myface.http.call.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Form posts on one shared OkHttpClient:
 * OkHttpUtils.post().url(u).addParams(k, v).build().execute(callback).
 */
public class OkHttpUtils {
    /**
     * Shared by every RequestCall, so all requests use one connection pool and dispatcher.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static class PostFormBuilder {
        private String url;
        /**
         * Fields are kept in the order they are added, and adding the same key twice sends it
         * twice.
         */
        private final FormBody.Builder form = new FormBody.Builder();

        public PostFormBuilder url(String url) {
            this.url = url;
            return this;
        }

        /** A null value is sent as an empty string. */
        public PostFormBuilder addParams(String key, String value) {
            form.add(key, value == null ? "" : value);
            return this;
        }

        public RequestCall build() {
            // If the url was never set or cannot be parsed, Request.Builder throws here, before
            // anything is sent.
            return new RequestCall(new Request.Builder().url(url).post(form.build()).build());
        }
    }

    public static class RequestCall {
        private final Request request;

        RequestCall(Request request) {
            this.request = request;
        }

        /** Sends the request in the background; a non-2xx answer goes to onError. */
        public void execute(StringCallback callback) {
            // OkHttp calls back on its own worker thread, so results are re-posted through this
            // main-looper Handler.
            Handler main = new Handler(Looper.getMainLooper());
            CLIENT.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    // Connection errors, timeouts and cancellation land here, and the id passed is
                    // always 0.
                    main.post(() -> callback.onError(call, e, 0));
                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) {
                    // Try-with-resources closes the response on every path, including a non-2xx
                    // code and a failed body read.
                    try (Response r = response) {
                        if (!r.isSuccessful()) {
                            // Non-2xx answers share the onError path; for example a 404 becomes
                            // "Unexpected HTTP code 404".
                            throw new IOException("Unexpected HTTP code " + r.code());
                        }
                        // The body is read fully on the worker thread, so the main thread only
                        // receives a finished string.
                        String body = r.body().string();
                        main.post(() -> callback.onResponse(body, 0));
                    } catch (IOException e) {
                        main.post(() -> callback.onError(call, e, 0));
                    }
                }
            });
        }
    }
}
