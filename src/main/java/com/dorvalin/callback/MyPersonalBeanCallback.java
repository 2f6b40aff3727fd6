/*
 * Turns each response body into a MyPersonalBean through Gson; subclasses decide what to do with
 * the decoded bean or an error.
 */
package com.dorvalin.callback;

import com.google.gson.Gson;
import com.dorvalin.beans.MyPersonalBean;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Response;

public abstract class MyPersonalBeanCallback extends Callback {
    @Override
    public Object parseNetworkResponse(Response response, int id) throws Exception {
        return parseMyPersonalBean(response, id);
    }

    /**
     * JSON fields absent from the reply leave the bean's matching fields at their defaults; a
     * malformed body throws.
     */
    public MyPersonalBean parseMyPersonalBean(Response response, int id) throws IOException {
        String result = response.body().string();
        Gson gson = new Gson();
        MyPersonalBean bean = gson.fromJson(result, MyPersonalBean.class);
        return bean;
    }
}
