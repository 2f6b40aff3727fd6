/*
 * Response callback that decodes the reply body into a NewPublishedBean with Gson, with the result
 * handling left to subclasses.
 */
package com.dorvalin.callback;

import com.google.gson.Gson;
import com.dorvalin.beans.NewPublishedBean;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Response;

public abstract class NewPublishedBeanCallback extends Callback {
    @Override
    public Object parseNetworkResponse(Response response, int id) throws Exception {
        return parseNewPublishedBean(response, id);
    }

    /**
     * Builds a new Gson on each call and reads the whole body first; an empty body yields null.
     */
    public NewPublishedBean parseNewPublishedBean(Response response, int id) throws IOException {
        String result = response.body().string();
        Gson gson = new Gson();
        NewPublishedBean bean = gson.fromJson(result, NewPublishedBean.class);
        return bean;
    }

}
