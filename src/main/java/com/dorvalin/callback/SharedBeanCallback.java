/*
 * Callback that turns a response body into a SharedBean through Gson, leaving the handling of the
 * decoded bean to subclasses.
 */
package com.dorvalin.callback;

import com.google.gson.Gson;
import com.dorvalin.beans.shared.SharedBean;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Response;

public abstract class SharedBeanCallback extends Callback {
    @Override
    public Object parseNetworkResponse(Response response, int id) throws Exception {
        return parseSharedBean(response, id);
    }

    /**
     * With the raw Callback type, subclasses get this bean as an Object and must cast it.
     */
    public SharedBean parseSharedBean(Response response, int id) throws IOException {
        String result = response.body().string();
        Gson gson = new Gson();
        SharedBean bean = gson.fromJson(result, SharedBean.class);
        return bean;
    }

}
