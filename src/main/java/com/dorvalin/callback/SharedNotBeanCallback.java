/*
 * Response callback mapping the body onto a SharedNotBean through Gson; subclasses decide how the
 * parsed bean or an error is handled.
 */
package com.dorvalin.callback;

import com.google.gson.Gson;
import com.dorvalin.beans.shared.SharedNotBean;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Response;

public abstract class SharedNotBeanCallback extends Callback {
    @Override
    public Object parseNetworkResponse(Response response, int id) throws Exception {
        return parseSharedNotBean(response, id);
    }

    /**
     * Unknown JSON keys are ignored and missing ones leave the bean's fields at their defaults.
     */
    public SharedNotBean parseSharedNotBean(Response response, int id) throws IOException {
        String result = response.body().string();
        Gson gson = new Gson();
        SharedNotBean bean = gson.fromJson(result, SharedNotBean.class);
        return bean;
    }
}
