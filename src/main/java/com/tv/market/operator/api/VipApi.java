package com.tv.market.operator.api;

import com.allen.library.bean.BaseData;
import com.tv.market.operator.entity.VipBean;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface VipApi {

    @FormUrlEncoded
    @POST("api/getVipList")
    Observable<BaseData<List<VipBean>>> getVipList(@Field("token") String token, @Field("type") int type);
}
