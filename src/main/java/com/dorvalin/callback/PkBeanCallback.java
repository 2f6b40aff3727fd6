/*
 * Decodes a response body into a PkBean with Gson for subclasses that handle the parsed result or
 * the error.
 */
package com.dorvalin.callback;

import com.google.gson.Gson;
import com.dorvalin.beans.pk.PkBean;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Response;

public abstract class PkBeanCallback extends Callback {
    @Override
    public Object parseNetworkResponse(Response response, int id) throws Exception {
        return parsePkBean(response, id);
    }

    /**
     * Reads the body once as a string; malformed JSON throws out of this method.
     */
    public PkBean parsePkBean(Response response, int id) throws IOException {
        String result = response.body().string();
        Gson gson = new Gson();
        PkBean bean = gson.fromJson(result, PkBean.class);
        return bean;
    }
}
