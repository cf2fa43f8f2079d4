/*
 * Reads the body as text, parses its code and, when the code is not 1, rewrites it to a
 * BaseResponse with null data before the adapter builds T.
 */
package com.telrarix.module_http.factory;

import com.telrarix.module_http.base.BaseResponse;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final TypeAdapter<T> adapter;

    public GsonResponseBodyConverter(TypeAdapter<T> adapter) {
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        // string() consumes the body, so the text is kept here and reused for both parses.
        String response = value.string();

        FactoryResponse detail = new Gson().fromJson(response, FactoryResponse.class);

        if (detail.getCode() != 1) {
            //当code不为1时，只保留响应码和响应信息，data置空
            response = new Gson().toJson(new BaseResponse<>(detail.getCode(), detail.getInfo(), null));
        }
        T t = adapter.fromJson(response);
        value.close();
        return t;
    }
}
