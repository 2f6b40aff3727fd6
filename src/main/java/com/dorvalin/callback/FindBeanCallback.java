/*
 * Callback whose parse step turns the whole response body into a FindBean through Gson; subclasses
 * handle the decoded result.
 */
package com.dorvalin.callback;

import com.google.gson.Gson;
import com.dorvalin.beans.FindBean;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Response;

public abstract class FindBeanCallback extends Callback {
    @Override
    public Object parseNetworkResponse(Response response, int id) throws Exception {
        return parseFindBean(response, id);
    }

    /**
     * A fresh Gson is built per call; malformed JSON throws and propagates out of
     * parseNetworkResponse.
     */
    public FindBean parseFindBean(Response response, int id) throws IOException {
        String result = response.body().string();
        Gson gson = new Gson();
        FindBean bean = gson.fromJson(result, FindBean.class);
        return bean;
    }
}
