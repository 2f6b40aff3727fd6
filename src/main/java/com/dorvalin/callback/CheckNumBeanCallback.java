/*
 * Response callback that decodes each reply body into a CheckNumBean with Gson and leaves the
 * result and error handlers to subclasses.
 */
package com.dorvalin.callback;

import com.google.gson.Gson;
import com.dorvalin.beans.CheckNumBean;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Response;

public abstract class CheckNumBeanCallback extends Callback {
    @Override
    public Object parseNetworkResponse(Response response, int id) throws Exception {
        return parseCheckNumBean(response, id);
    }

    /**
     * The body is read as one string, which OkHttp allows once per response; an empty body makes
     * Gson return null.
     */
    public CheckNumBean parseCheckNumBean(Response response, int id) throws IOException {
        String result = response.body().string();
        Gson gson = new Gson();
        CheckNumBean bean = gson.fromJson(result, CheckNumBean.class);
        return bean;
    }
}
