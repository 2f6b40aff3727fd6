/*
 * Decodes each reply body into a SharedCheckBean with Gson, passing the result to handlers that
 * subclasses implement.
 */
package com.dorvalin.callback;

import com.google.gson.Gson;
import com.dorvalin.beans.SharedCheckBean;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Response;

public abstract class SharedCheckBeanCallback extends Callback {
    @Override
    public Object parseNetworkResponse(Response response, int id) throws Exception {
        return parseSharedCheckBean(response, id);
    }

    /**
     * Consumes the body as one string; an empty body yields null, and malformed JSON throws.
     */
    public SharedCheckBean parseSharedCheckBean(Response response, int id) throws IOException {
        String result = response.body().string();
        Gson gson = new Gson();
        SharedCheckBean bean = gson.fromJson(result, SharedCheckBean.class);
        return bean;
    }
}
