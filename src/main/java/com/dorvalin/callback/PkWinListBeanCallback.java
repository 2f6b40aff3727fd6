/*
 * Parses each response body into a PkWinListBean with Gson and hands it to the handlers that
 * concrete subclasses provide.
 */
package com.dorvalin.callback;

import com.google.gson.Gson;
import com.dorvalin.beans.pk.PkWinListBean;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Response;

public abstract class PkWinListBeanCallback extends Callback {

    @Override
    public Object parseNetworkResponse(Response response, int id) throws Exception {
        return parsePkWinListBean(response,id);
    }

    /**
     * A new Gson is created per call; a reply with no content decodes to null rather than an empty
     * bean.
     */
    public PkWinListBean parsePkWinListBean(Response response, int id) throws IOException {
        String result = response.body().string();
        Gson gson = new Gson();
        PkWinListBean bean = gson.fromJson(result, PkWinListBean.class);
        return bean;
    }
}
