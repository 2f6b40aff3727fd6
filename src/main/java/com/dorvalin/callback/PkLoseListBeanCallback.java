/*
 * Callback whose parse step maps the whole response body onto a PkLoseListBean through Gson;
 * subclasses consume the result.
 */
package com.dorvalin.callback;

import com.google.gson.Gson;
import com.dorvalin.beans.pk.PkLoseListBean;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Response;

public abstract class PkLoseListBeanCallback extends Callback {

    @Override
    public Object parseNetworkResponse(Response response, int id) throws Exception {
        return parsePkLoseListBean(response,id);
    }

    /**
     * The body stream is consumed here and cannot be read again; invalid JSON throws instead of
     * returning a bean.
     */
    public PkLoseListBean parsePkLoseListBean(Response response, int id) throws IOException {
        String result = response.body().string();
        Gson gson = new Gson();
        PkLoseListBean bean = gson.fromJson(result, PkLoseListBean.class);
        return bean;
    }

}
