/*
 * Response callback that decodes the reply body into a ProductDetailsBean using Gson; the result
 * and error handling come from subclasses.
 */
package com.dorvalin.callback;

import com.google.gson.Gson;
import com.dorvalin.beans.ProductDetailsBean;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Response;

public abstract class ProductDetailsBeanCallback extends Callback {
    @Override
    public Object parseNetworkResponse(Response response, int id) throws Exception {
        return parseProductDetailsBean(response, id);
    }

    /**
     * Reads the entire body as text first, which OkHttp permits only once; malformed JSON throws
     * out of parseNetworkResponse.
     */
    public ProductDetailsBean parseProductDetailsBean(Response response, int id) throws IOException {
        String result = response.body().string();
        Gson gson = new Gson();
        ProductDetailsBean bean = gson.fromJson(result, ProductDetailsBean.class);
        return bean;
    }
}
