package com.drasarel.utils;

import retrofit2.Retrofit;

public class RetrofitService {

    /** The one Retrofit of the app: MyRetrofit's, on Class_Global.BASE_URL with its lenient Gson and client. */
    public static Retrofit getRetrofit() {
        MyRetrofit.getRetrofitAPI();
        return MyRetrofit.retrofit;
    }
}
