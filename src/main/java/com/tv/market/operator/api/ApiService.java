package com.tv.market.operator.api;

import com.allen.library.bean.BaseData;
import com.tv.market.operator.entity.GameConfigBean;
import com.tv.market.operator.entity.PageInfo;
import com.tv.market.operator.entity.QrCodeUrl;
import com.tv.market.operator.entity.RemainTimeBean;
import com.tv.market.operator.entity.ResourceBean;
import com.tv.market.operator.entity.RewardRecordBean;
import com.tv.market.operator.entity.SubjectBean;
import com.tv.market.operator.entity.TabBean;
import com.tv.market.operator.entity.UserInfo;
import com.tv.market.operator.entity.VipBean;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The app's server API. Every call posts its parameters as a form to api/&lt;method&gt;; the reply is
 * raw text (String) or a BaseData envelope (code 10000 = ok).
 */
public interface ApiService {

    @FormUrlEncoded
    @POST("api/getInitInfo")
    Observable<String> getInitInfo(@Field("authInfo") String authInfo, @Field("channel") String channel,
                                   @Field("versionCode") int versionCode);

    @FormUrlEncoded
    @POST("api/checkUpdate")
    Observable<String> checkUpdate(@Field("authInfo") String authInfo);

    @FormUrlEncoded
    @POST("api/fetchTabs")
    Observable<BaseData<List<TabBean>>> fetchTabs(@Field("token") String token);

    @FormUrlEncoded
    @POST("api/fetchTabMaterial")
    Observable<BaseData<List<PageInfo>>> fetchTabMaterial(@Field("token") String token, @Field("tabId") String tabId);

    @FormUrlEncoded
    @POST("api/fetchTopicMaterial")
    Observable<BaseData<SubjectBean>> fetchTopicMaterial(@Field("token") String token, @Field("topicId") String topicId);

    @FormUrlEncoded
    @POST("api/fetchResource")
    Observable<BaseData<ResourceBean>> fetchResource(@Field("token") String token, @Field("resourceId") int resourceId,
                                                     @Field("type") int type);

    /**
     * account is the signed-in user's account.
     */
    @FormUrlEncoded
    @POST("api/fetchGamePlay")
    Observable<BaseData<GameConfigBean>> fetchGamePlay(@Field("token") String token, @Field("account") String account,
                                                       @Field("pkgName") String pkgName, @Field("gameId") String gameId,
                                                       @Field("channel") String channel, @Field("type") String type,
                                                       @Field("lastPaySuccessPage") int lastPaySuccessPage,
                                                       @Field("lastPaySuccessFeeID") int lastPaySuccessFeeID);

    @FormUrlEncoded
    @POST("api/postKeyConfig")
    Observable<String> postKeyConfig(@Field("authInfo") String authInfo, @Field("gameId") int gameId);

    @FormUrlEncoded
    @POST("api/postMouseConfig")
    Observable<String> postMouseConfig(@Field("authInfo") String authInfo, @Field("gameId") int gameId);

    @FormUrlEncoded
    @POST("api/setRemoteKeys")
    Observable<String> setRemoteKeys(@Field("authInfo") String authInfo, @Field("gameId") int gameId,
                                     @Field("A") String a, @Field("B") String b,
                                     @Field("X") String x, @Field("Y") String y);

    @FormUrlEncoded
    @POST("api/fetchGameInto")
    Observable<String> fetchGameInto(@Field("authInfo") String authInfo, @Field("account") String account,
                                     @Field("deviceId") String deviceId, @Field("playWay") String playWay);

    @FormUrlEncoded
    @POST("api/fetchGameExit")
    Observable<String> fetchGameExit(@Field("authInfo") String authInfo, @Field("account") String account,
                                     @Field("gameHistoryId") long gameHistoryId);

    @FormUrlEncoded
    @POST("api/fetchPlayGameExitNotify")
    Observable<String> fetchPlayGameExitNotify(@Field("authInfo") String authInfo);

    @FormUrlEncoded
    @POST("api/postActivityDetails")
    Observable<String> postActivityDetails(@Field("authInfo") String authInfo, @Field("activityId") int activityId);

    @FormUrlEncoded
    @POST("api/postRedeemInfo")
    Observable<String> postRedeemInfo(@Field("token") String token, @Field("redeemCode") String redeemCode);

    /**
     * param is the JSON of an OnQRCodeRequest.
     */
    @FormUrlEncoded
    @POST("api/postQrCodeGenerate")
    Observable<BaseData<QrCodeUrl>> postQrCodeGenerate(@Field("auth") String auth, @Field("param") String param);

    /**
     * requestBody is {"sessionId": ...}; data 1 means the code was scanned.
     */
    @FormUrlEncoded
    @POST("api/postQrCodeLoop")
    Observable<BaseData<Integer>> postQrCodeLoop(@Field("auth") String auth, @Field("requestBody") String requestBody);

    /**
     * encodeData is the encrypted, tab-joined event record; posted to the report host.
     */
    @FormUrlEncoded
    @POST("api/reportEvent")
    Observable<String> reportEvent(@Field("encodeData") String encodeData);

    /**
     * The server's user for the operator sign-in's authInfo.
     */
    @FormUrlEncoded
    @POST("api/login")
    Observable<BaseData<UserInfo>> login(@Field("authInfo") String authInfo);

    /**
     * category: 1 Mine tab, 2 queue, 3 time over, 4 no input, 5 VIP game.
     */
    @FormUrlEncoded
    @POST("api/fetchVipInfo")
    Observable<BaseData<VipBean>> fetchVipInfo(@Field("token") String token, @Field("category") int category);

    @FormUrlEncoded
    @POST("api/fetchRemainTime")
    Observable<BaseData<RemainTimeBean>> fetchRemainTime(@Field("token") String token);

    /**
     * resourceIds is the ids joined with commas; the reply keeps their order.
     */
    @FormUrlEncoded
    @POST("api/fetchResources")
    Observable<BaseData<List<ResourceBean>>> fetchResources(@Field("token") String token,
                                                            @Field("resourceIds") String resourceIds);

    /**
     * data is the address the server sees the box at.
     */
    @FormUrlEncoded
    @POST("api/fetchIp")
    Observable<String> fetchIp(@Field("authInfo") String authInfo);

    /**
     * type 1: every current activity; 2: the ones with a push guide. data is a JSON array of
     * ActivitiesPushBean.
     */
    @FormUrlEncoded
    @POST("api/fetchActivityPushList")
    Observable<String> fetchActivityPushList(@Field("authInfo") String authInfo, @Field("type") int type);

    /**
     * type 0 reads, 1 counts one more show; data is how many more times the push may show.
     */
    @FormUrlEncoded
    @POST("api/fetchActivityPushShowNum")
    Observable<BaseData<Integer>> fetchActivityPushShowNum(@Field("authInfo") String authInfo,
                                                           @Field("activityId") int activityId,
                                                           @Field("bombFrequency") int bombFrequency,
                                                           @Field("type") int type);

    /**
     * type 0 reads, 1 also tells of a draw being made; data is {"lotteryNum","activityExpiryFlag"}.
     * expiryDate may be null.
     */
    @FormUrlEncoded
    @POST("api/fetchLotteryNum")
    Observable<String> fetchLotteryNum(@Field("authInfo") String authInfo, @Field("activityId") int activityId,
                                       @Field("type") int type, @Field("expiryDate") Long expiryDate);

    /**
     * Draws a prize; data is {"prizeName","prizeType"} (type 3: no prize).
     */
    @FormUrlEncoded
    @POST("api/fetchLotteryResult")
    Observable<String> fetchLotteryResult(@Field("authInfo") String authInfo, @Field("activityId") int activityId);

    /**
     * activityId "" lists the prizes of every activity.
     */
    @FormUrlEncoded
    @POST("api/fetchRewardRecords")
    Observable<BaseData<List<RewardRecordBean>>> fetchRewardRecords(@Field("authInfo") String authInfo,
                                                                    @Field("activityId") String activityId);

    /**
     * The heartbeat of a running game.
     */
    @FormUrlEncoded
    @POST("api/reportGamePlaying")
    Observable<String> reportGamePlaying(@Field("authInfo") String authInfo);
}
