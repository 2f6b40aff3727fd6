/*
 * Callback that parses each reply body into a NickNameBean with Gson; subclasses implement the
 * success and error handlers.
 */
package com.dorvalin.callback;

import com.google.gson.Gson;
import com.dorvalin.beans.NickNameBean;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Response;

public abstract class NickNameBeanCallback extends Callback {
    @Override
    public Object parseNetworkResponse(Response response, int id) throws Exception {
        return parseNickNameBean(response, id);
    }

    /**
     * Because Callback is raw here, the returned bean reaches subclasses typed as Object and needs
     * a cast.
     */
    public NickNameBean parseNickNameBean(Response response, int id) throws IOException {
        String result = response.body().string();
        Gson gson = new Gson();
        NickNameBean bean = gson.fromJson(result, NickNameBean.class);
        return bean;
    }
}
