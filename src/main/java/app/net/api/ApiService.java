package app.net.api;

import com.valmeren.box.dnsw.bean.ReqBody;
import com.valmeren.box.dnsw.bean.ResultContent;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

/**
 * @describe： API接口定义，接口中定义的方法代表接口地址，返回值代表响应结果
 */
public interface ApiService {

    //版本
    @POST("api/version/getAppVersion")
    Observable<ResultContent> getAppVersion(@Body ReqBody body);

    //参与任务记录
    @POST("api/advertTask/joinRecord")
    Observable<ResultContent> getJoinRecord(@Body ReqBody body);

    //查看任务详情
    @POST("api/advertTask/getDetail")
    Observable<ResultContent> getAdvertDetail(@Body ReqBody body);

    //红包详情
    @POST("api/red/redPaperDetail")
    Observable<ResultContent> getRedPaperDetail(@Body ReqBody body);

    //猜你喜欢
    @POST("api/advertTask/getLikeAdverts")
    Observable<ResultContent> getLikeAdverts(@Body ReqBody body);

    //领取红包
    @POST("api/red/receiveRedPaper")
    Observable<ResultContent> receiveRedPaper(@Body ReqBody body);

    //我的零钱列表
    @POST("api/user/getPaymentsRecord")
    Observable<ResultContent> getPaymentsRecord(@Body ReqBody body);

    //模拟器
    @POST("api/user/simulator")
    Observable<ResultContent> simulate(@Body ReqBody body);

    //初始化配置
    @POST("api/initConfig")
    Observable<ResultContent> initConfig(@Body ReqBody body);

    //发送验证码
    @POST("api/user/sendCode")
    Observable<ResultContent> sendCode(@Body ReqBody body);

    //绑定手机号
    @POST("api/user/bindMobile")
    Observable<ResultContent> bindMobile(@Body ReqBody body);

    //获取userInfo
    @POST("api/user/getUserInfo")
    Observable<ResultContent> getUserInfo(@Body ReqBody body);

    //更新用户信息
    @POST("api/user/updateUserInfo")
    Observable<ResultContent> updateUserInfo(@Body ReqBody body);

    //红包初始化
    @POST("api/red/init")
    Observable<ResultContent> initRed(@Body ReqBody body);

    //获取用户资产
    @POST("api/user/getUserWallet")
    Observable<ResultContent> getUserWallet(@Body ReqBody body);

    //发放红包
    @POST("api/red/sendRedPaper")
    Observable<ResultContent> sendRedPaper(@Body ReqBody body);

    //提现
    @POST("api/user/withdraw")
    Observable<ResultContent> withdraw(@Body ReqBody body);

    //提现记录
    @POST("api/user/getWithdrawalRecord")
    Observable<ResultContent> getWithdrawalRecord(@Body ReqBody body);

    //红包列表
    @POST("api/red/redPaperList")
    Observable<ResultContent> getRedPaperList(@Body ReqBody body);

    //游戏大厅列表
    @POST("api/gameHall")
    Observable<ResultContent> getGameHall(@Body ReqBody body);

    //邀请奖励首页
    @POST("api/invitation/index")
    Observable<ResultContent> getInvitationIndex(@Body ReqBody body);

    //邀请排行榜
    @POST("api/invitation/getInvitationRank")
    Observable<ResultContent> getInvitationRank(@Body ReqBody body);

    //我的主页
    @POST("api/user/myIndex")
    Observable<ResultContent> getMyIndex(@Body ReqBody body);

    //每日福利列表
    @POST("api/dailyWelfare/index")
    Observable<ResultContent> getDailyWelfare(@Body ReqBody body);

    //完成新手任务
    @POST("api/user/finishNewTasK")
    Observable<ResultContent> finishNewTask(@Body ReqBody body);

    //领取每日福利
    @POST("api/dailyWelfare/receive")
    Observable<ResultContent> receiveDailyWelfare(@Body ReqBody body);

    //领取新人福利
    @POST("api/user/receiveNewWelfare")
    Observable<ResultContent> receiveNewWelfare(@Body ReqBody body);

    //绑定邀请码
    @POST("api/user/bindingCode")
    Observable<ResultContent> bindCode(@Body ReqBody body);

    //上传文件（multipart）
    @Multipart
    @POST
    Observable<ResultContent> uploadFile(@Url String url, @Part List<MultipartBody.Part> parts);
}
