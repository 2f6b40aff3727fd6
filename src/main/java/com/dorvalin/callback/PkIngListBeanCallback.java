/*
 * Response callback that converts the reply body into a PkIngListBean with Gson, leaving the
 * handlers for the parsed bean to subclasses.
 */
package com.dorvalin.callback;

import com.google.gson.Gson;
import com.dorvalin.beans.pk.PkIngListBean;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Response;

public abstract class PkIngListBeanCallback extends Callback {

    @Override
    public Object parseNetworkResponse(Response response, int id) throws Exception {
        return parsePkIngListBean(response, id);
    }

    /**
     * An empty body makes Gson return null, so subclass handlers can receive null as the result.
     */
    public PkIngListBean parsePkIngListBean(Response response, int id) throws IOException {
        String result = response.body().string();
        Gson gson = new Gson();
        PkIngListBean bean = gson.fromJson(result, PkIngListBean.class);
        return bean;
    }
}
