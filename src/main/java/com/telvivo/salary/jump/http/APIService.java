/*
 * Declares the app's HTTP API as a Retrofit interface. Each method maps to one POST endpoint path
 * and returns a Call wrapping ApiResponseBody. The wrapper is parameterised with the model class
 * to parse where the endpoint returns data, and left raw where only the outcome matters. Most
 * methods send their parameters as URL-encoded form fields from a single map. uploadFile,
 * user_auth and the second overloads of user_editUserInfo and user_submitIdCardInfo instead send
 * multipart bodies, made of file parts plus named text parts. The methods fall into a basic group
 * (codes, login, upload, base info, banners) and a user centre group (profile, messages, accounts,
 * protocols, bank binding).
 */
package com.telvivo.salary.jump.http;

import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.salary.jump.model.BankCardVO;
import com.telvivo.salary.jump.model.BankH5VO;
import com.telvivo.salary.jump.model.BankHtmlAccountVO;
import com.telvivo.salary.jump.model.BankVO;
import com.telvivo.salary.jump.model.BannerVO;
import com.telvivo.salary.jump.model.BaseInfoVO;
import com.telvivo.salary.jump.model.CashVO;
import com.telvivo.salary.jump.model.LoginTokenBean;
import com.telvivo.salary.jump.model.MoneyAccountDetailVO;
import com.telvivo.salary.jump.model.MyAssetsInfoVO;
import com.telvivo.salary.jump.model.NewsVO;
import com.telvivo.salary.jump.model.OrderInfoVO;
import com.telvivo.salary.jump.model.PreborrowAccountDetailVO;
import com.telvivo.salary.jump.model.PreborrowAccountRecordVO;
import com.telvivo.salary.jump.model.PreborrowPageInfoVO;
import com.telvivo.salary.jump.model.ProtocolVO;
import com.telvivo.salary.jump.model.QueryAssetDataVO;
import com.telvivo.salary.jump.model.QueryOrderDetailVO;
import com.telvivo.salary.jump.model.QueryPushBean;
import com.telvivo.salary.jump.model.SalaryAccountDetailVO;
import com.telvivo.salary.jump.model.SalaryAccountRecordVO;
import com.telvivo.salary.jump.model.SalaryPageInfoVO;
import com.telvivo.salary.jump.model.SignProtocolVO;
import com.telvivo.salary.jump.model.UploadFileBean;
import com.telvivo.salary.jump.model.UserInfoBean;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

public interface APIService {
    /****************************************************************基础*****************************************************************/

    /**
     * 短信验证码
     */
    @FormUrlEncoded
    @POST("app_sendVerificationCode.do")
    Call<ApiResponseBody> app_sendVerificationCode(@FieldMap Map<String, String> hashMap);

    /**
     * 发送手机号
     */
    @FormUrlEncoded
    @POST("app_sendmobile.do")
    Call<ApiResponseBody> app_sendMobile(@FieldMap Map<String, String> hashMap);

    /**
     * 检测短信验证码
     */
    @FormUrlEncoded
    @POST("app_checkSendCode.do")
    Call<ApiResponseBody> app_checkSendCode(@FieldMap Map<String, String> hashMap);

    /**
     * 用户注册
     */
    @FormUrlEncoded
    @POST("app_register.do")
    Call<ApiResponseBody<LoginTokenBean>> app_register(@FieldMap Map<String, String> hashMap);

    /**
     * 用户登录
     */
    @FormUrlEncoded
    @POST("app_login.do")
    Call<ApiResponseBody<LoginTokenBean>> app_login(@FieldMap Map<String, String> hashMap);

    /**
     * 忘记密码
     */
    @FormUrlEncoded
    @POST("app_forgetPassword.do")
    Call<ApiResponseBody> app_forgetPassword(@FieldMap Map<String, String> hashMap);

    /**
     * 文件上传
     */
    @Multipart
    @POST("uploadFile.do")
    Call<ApiResponseBody<UploadFileBean>> uploadFile(@Part List<MultipartBody.Part> parts, @PartMap Map<String, RequestBody> hashMap);

    /**
     * 基础信息接口
     */
    @FormUrlEncoded
    @POST("app_getBaseInfo.do")
    Call<ApiResponseBody<BaseInfoVO>> app_getBaseInfo(@FieldMap Map<String, String> hashMap);

    /**
     * 上传友盟信息
     */
    @FormUrlEncoded
    @POST("user_up_umeng.do")
    Call<ApiResponseBody> user_up_umeng(@FieldMap Map<String, String> hashMap);

    /**
     * 上传友盟信息
     */
    @FormUrlEncoded
    @POST("user_upUmeng.do")
    Call<ApiResponseBody> user_upUmeng(@FieldMap Map<String, String> hashMap);


    /**
     * 获取banner
     */
    @FormUrlEncoded
    @POST("app_findBannerList.do")
    Call<ApiResponseBody<List<BannerVO>>> app_findBannerList(@FieldMap Map<String, String> hashMap);

    /****************************************************************基础*****************************************************************/


    /****************************************************************用户中心******************************************************************/

    /**
     * 添加评论
     */
    @FormUrlEncoded
    @POST("user_addComment.do")
    Call<ApiResponseBody> user_addComment(@FieldMap Map<String, String> hashMap);

    /**
     * 用户退出登录
     */
    @FormUrlEncoded
    @POST("user_logout.do")
    Call<ApiResponseBody> user_logout(@FieldMap Map<String, String> hashMap);

    /**
     * 删除评论
     */
    @FormUrlEncoded
    @POST("user_deleteComment.do")
    Call<ApiResponseBody> user_deleteComment(@FieldMap Map<String, String> hashMap);

    /**
     * 用户中心
     */
    @FormUrlEncoded
    @POST("user_editMyCenter.do")
    Call<ApiResponseBody> user_editMyCenter(@FieldMap Map<String, String> hashMap);

    /**
     * 绑定银行卡
     */
    @FormUrlEncoded
    @POST("user_bindBankCard.do")
    Call<ApiResponseBody> user_bindBankCard(@FieldMap Map<String, String> hashMap);

    /**
     * 修改登录密码
     */
    @FormUrlEncoded
    @POST("user_editLoginPassword.do")
    Call<ApiResponseBody> user_editLoginPassword(@FieldMap Map<String, String> hashMap);


    /**
     * 修改提现密码
     */
    @FormUrlEncoded
    @POST("user_editCashPassword.do")
    Call<ApiResponseBody> user_editCashPassword(@FieldMap Map<String, String> hashMap);

    /**
     * 申请提现
     */
    @FormUrlEncoded
    @POST("user_applyCash.do")
    Call<ApiResponseBody> user_applyCash(@FieldMap Map<String, String> hashMap);

    /**
     * 金额用途列表
     */
    @FormUrlEncoded
    @POST("user_findCashList.do")
    Call<ApiResponseBody<List<CashVO>>> user_findCashList(@FieldMap Map<String, String> hashMap);

    /**
     * 获取消息列表
     */
    @FormUrlEncoded
    @POST("user_findNewsList.do")
    Call<ApiResponseBody<List<NewsVO>>> user_findNewsList(@FieldMap Map<String, String> hashMap);

    /**
     * 标记消息为已读
     */
    @FormUrlEncoded
    @POST("user_markAsRead.do")
    Call<ApiResponseBody> user_markAsRead(@FieldMap Map<String, String> hashMap);

    /**
     * 获取用户信息
     */
    @FormUrlEncoded
    @POST("user_personInfo.do")
    Call<ApiResponseBody<UserInfoBean>> user_personInfo(@FieldMap Map<String, String> hashMap);

    /**
     * 更新用户信息
     */
    @FormUrlEncoded
    @POST("user_editUserInfo.do")
    Call<ApiResponseBody> user_editUserInfo(@FieldMap Map<String, String> hashMap);

    /**
     * 更新用户信息 包含图片
     */
    @Multipart
    @POST("user_editUserInfo.do")
    Call<ApiResponseBody> user_editUserInfo(@Part List<MultipartBody.Part> parts, @PartMap Map<String, RequestBody> hashMap);

    /**
     * 获取账户信息
     */
    @FormUrlEncoded
    @POST("user_getMyAssetsInfo.do")
    Call<ApiResponseBody<MyAssetsInfoVO>> user_getMyAssetsInfo(@FieldMap Map<String, String> hashMap);

    /**
     * 获取银行卡信息
     */
    @FormUrlEncoded
    @POST("user_getBankCard.do")
    Call<ApiResponseBody<BankCardVO>> user_getBankCard(@FieldMap Map<String, String> hashMap);

    /**
     * 上传认证信息
     */
    @Multipart
    @POST("user_auth.do")
    Call<ApiResponseBody> user_auth(@Part List<MultipartBody.Part> parts, @PartMap Map<String, RequestBody> hashMap);


    /**
     * 获取推送状态
     */
    @FormUrlEncoded
    @POST("user_queryPushStatus.do")
    Call<ApiResponseBody<QueryPushBean>> user_queryPushStatus(@FieldMap Map<String, String> hashMap);


    /**
     * 设置推送状态
     */
    @FormUrlEncoded
    @POST("user_setPushStatus.do")
    Call<ApiResponseBody> user_setPushStatus(@FieldMap Map<String, String> hashMap);


    /**
     * 根据订单ID获取信息
     */
    @FormUrlEncoded
    @POST("user_getOrderInfo.do")
    Call<ApiResponseBody<OrderInfoVO>> user_getOrderInfo(@FieldMap Map<String, String> hashMap);

    /**
     * 报名工单
     */
    @FormUrlEncoded
    @POST("user_enrollOrder.do")
    Call<ApiResponseBody> user_enrollOrder(@FieldMap Map<String, String> hashMap);

    /**
     * 工资垫账页面信息
     */
    @FormUrlEncoded
    @POST("user_salaryPageInfo.do")
    Call<ApiResponseBody<SalaryPageInfoVO>> user_salaryPageInfo(@FieldMap Map<String, String> hashMap);

    /**
     * 预借账户页面信息
     */
    @FormUrlEncoded
    @POST("user_preborrowPageInfo.do")
    Call<ApiResponseBody<PreborrowPageInfoVO>> user_preborrowPageInfo(@FieldMap Map<String, String> hashMap);

    /**
     * 查询根据 ID 获取协议
     */
    @FormUrlEncoded
    @POST("user_getProtocolById.do")
    Call<ApiResponseBody<ProtocolVO>> user_getProtocolById(@FieldMap Map<String, String> hashMap);

    /**
     * 签署协议
     */
    @FormUrlEncoded
    @POST("user_signProtocol.do")
    Call<ApiResponseBody> user_signProtocol(@FieldMap Map<String, String> hashMap);

    /**
     * 查询我的资产数据
     */
    @FormUrlEncoded
    @POST("user_queryAssetData.do")
    Call<ApiResponseBody<QueryAssetDataVO>> user_queryAssetData(@FieldMap Map<String, String> hashMap);

    /**
     * 查询各种工资详情
     */
    @FormUrlEncoded
    @POST("user_queryOrderDetail.do")
    Call<ApiResponseBody<QueryOrderDetailVO>> user_queryOrderDetail(@FieldMap Map<String, String> hashMap);


    /**
     * 工资账户资产明细列表
     */
    @FormUrlEncoded
    @POST("user_salaryAccountDetail.do")
    Call<ApiResponseBody<List<SalaryAccountDetailVO>>> user_salaryAccountDetail(@FieldMap Map<String, String> hashMap);


    /**
     * 工资账户资产提现记录列表
     */
    @FormUrlEncoded
    @POST("user_salaryAccountRecord.do")
    Call<ApiResponseBody<SalaryAccountRecordVO>> user_salaryAccountRecord(@FieldMap Map<String, String> hashMap);


    /**
     * 工资账户资产提现
     */
    @FormUrlEncoded
    @POST("user_salaryAccountCash.do")
    Call<ApiResponseBody> user_salaryAccountCash(@FieldMap Map<String, String> hashMap);


    /**
     * 预借账户资产列表
     */
    @FormUrlEncoded
    @POST("user_preborrowAccountDetail.do")
    Call<ApiResponseBody<List<PreborrowAccountDetailVO>>> user_preborrowAccountDetail(@FieldMap Map<String, String> hashMap);


    /**
     * 预借账户提现记录列表
     */
    @FormUrlEncoded
    @POST("user_preborrowAccountRecord.do")
    Call<ApiResponseBody<PreborrowAccountRecordVO>> user_preborrowAccountRecord(@FieldMap Map<String, String> hashMap);


    /**
     * 预借账资产提现
     */
    @FormUrlEncoded
    @POST("user_preborrowAccountCash.do")
    Call<ApiResponseBody> user_preborrowAccountCash(@FieldMap Map<String, String> hashMap);


    /**
     * 电子账户资产明细列表
     */
    @FormUrlEncoded
    @POST("user_moneyAccountDetail.do")
    Call<ApiResponseBody<MoneyAccountDetailVO>> user_moneyAccountDetail(@FieldMap Map<String, String> hashMap);

    /**
     * 光大银行绑卡协议
     */
    @FormUrlEncoded
    @POST("user_getBankH5.do")
    Call<ApiResponseBody<BankH5VO>> user_getBankH5(@FieldMap Map<String, String> hashMap);


    /**
     * 签订协议提交身份证信息
     */
    @FormUrlEncoded
    @POST("user_submitIdCardInfo.do")
    Call<ApiResponseBody> user_submitIdCardInfo(@FieldMap Map<String, String> hashMap);

    /**
     * 银行绑卡身份信息接口 包含图片
     */
    @Multipart
    @POST("user_submitIdCardInfo.do")
    Call<ApiResponseBody> user_submitIdCardInfo(@Part List<MultipartBody.Part> parts, @PartMap Map<String, RequestBody> hashMap);


    /**
     * 查询银行列表信息
     */
    @FormUrlEncoded
    @POST("app_findBankList.do")
    Call<ApiResponseBody<List<BankVO>>> app_findBankList(@FieldMap Map<String, String> hashMap);


    /**
     * 提交银行要素信息
     */
    @FormUrlEncoded
    @POST("user_submitBankFactorInfo.do")
    Call<ApiResponseBody<BankHtmlAccountVO>> user_submitBankFactorInfo(@FieldMap Map<String, String> hashMap);

    /**
     * 绑定光大账户信息
     */
    @FormUrlEncoded
    @POST("user_bindGuangDaAccount.do")
    Call<ApiResponseBody> user_bindGuangDaAccount(@FieldMap Map<String, String> hashMap);


    /**
     * 绑定电子账户相关信息
     */
    @FormUrlEncoded
    @POST("user_bindElectricAccount.do")
    Call<ApiResponseBody> user_bindElectricAccount(@FieldMap Map<String, String> hashMap);

    /**
     * 替换银行卡信息
     */
    @FormUrlEncoded
    @POST("user_rebindBankCard.do")
    Call<ApiResponseBody> user_rebindBankCard(@FieldMap Map<String, String> hashMap);


    /**
     * 查询电子账户相关信息
     */
    @FormUrlEncoded
    @POST("user_queryElectricAccount.do")
    Call<ApiResponseBody<BankHtmlAccountVO>> user_queryElectricAccount(@FieldMap Map<String, String> hashMap);


    /**
     * 签订电子签约协议
     */
    @FormUrlEncoded
    @POST("user_signBestSignProtocol.do")
    Call<ApiResponseBody<SignProtocolVO>> user_signBestSignProtocol(@FieldMap Map<String, String> hashMap);


    /****************************************************************用户中心******************************************************************/

}
