/*
 * Callback that parses a response body into an InfoBean with Gson and passes it on to the handlers
 * that subclasses define.
 */
package com.dorvalin.callback;

import com.google.gson.Gson;
import com.dorvalin.beans.InfoBean;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Response;

public abstract class InfoBeanCallback extends Callback {
    @Override
    public Object parseNetworkResponse(Response response, int id) throws Exception {
        return parseInfoBean(response, id);
    }

    /**
     * The body can be consumed only once, so nothing else may read it before this runs.
     */
    public InfoBean parseInfoBean(Response response, int id) throws IOException {
        String result = response.body().string();
        Gson gson = new Gson();
        InfoBean bean = gson.fromJson(result, InfoBean.class);
        return bean;
    }
}
