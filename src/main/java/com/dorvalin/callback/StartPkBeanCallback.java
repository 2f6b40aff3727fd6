/*
 * Callback that parses each response body into a StartPkBean with Gson for the handlers concrete
 * subclasses provide.
 */
package com.dorvalin.callback;

import com.google.gson.Gson;
import com.dorvalin.beans.pk.StartPkBean;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Response;

public abstract class StartPkBeanCallback extends Callback {
    @Override
    public Object parseNetworkResponse(Response response, int id) throws Exception {
        return parseStartPkBean(response, id);
    }

    /**
     * The body can be read only once, here; an empty reply gives null instead of a bean.
     */
    public StartPkBean parseStartPkBean(Response response, int id) throws IOException {
        String result = response.body().string();
        Gson gson = new Gson();
        StartPkBean bean = gson.fromJson(result, StartPkBean.class);
        return bean;
    }
}
