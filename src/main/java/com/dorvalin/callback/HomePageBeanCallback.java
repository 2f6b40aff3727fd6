/*
 * Decodes a response body into a HomePageBean with Gson, leaving the success and failure handlers
 * to subclasses.
 */
package com.dorvalin.callback;

import com.google.gson.Gson;
import com.dorvalin.beans.HomePageBean;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Response;

public abstract class HomePageBeanCallback extends Callback {
    @Override
    public Object parseNetworkResponse(Response response, int id) throws Exception {
        return parseHomePageBean(response, id);
    }

    /**
     * Callback is used raw, so subclasses receive this bean as an Object and must cast it.
     */
    public HomePageBean parseHomePageBean(Response response, int id) throws IOException {
        String result = response.body().string();
        Gson gson = new Gson();
        HomePageBean bean = gson.fromJson(result, HomePageBean.class);
        return bean;
    }
}
