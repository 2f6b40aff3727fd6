/*
 * Response callback that maps each reply body onto a HomePageListDetilsBean using Gson; concrete
 * subclasses supply what happens with the result.
 */
package com.dorvalin.callback;

import com.google.gson.Gson;
import com.dorvalin.beans.HomePageListDetilsBean;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Response;

public abstract class HomePageListDetilsBeanCallback extends Callback {
    @Override
    public Object parseNetworkResponse(Response response, int id) throws Exception {
        return parseHomePageListDetilsBean(response, id);
    }

    /**
     * Reads the entire body into memory at once; an empty body gives a null bean rather than an
     * exception.
     */
    public HomePageListDetilsBean parseHomePageListDetilsBean(Response response, int id) throws IOException {
        String result = response.body().string();
        Gson gson = new Gson();
        HomePageListDetilsBean bean = gson.fromJson(result, HomePageListDetilsBean.class);
        return bean;
    }
}
