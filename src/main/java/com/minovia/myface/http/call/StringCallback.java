package com.minovia.myface.http.call;

import okhttp3.Call;

/** Receives a request's answer as a string; both methods run on the main thread. */
public abstract class StringCallback {

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(String response, int id);
}
