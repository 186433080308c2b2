/*
 * Collects the wallet service endpoints as static strings. Each endpoint joins one of three base
 * addresses (account, credit, topic) with a service path. The endpoint strings are concatenated
 * once, during class initialization, so assigning accountBaseUrl, creditBaseUrl or topicBaseUrl
 * later leaves every endpoint unchanged. To redirect a single endpoint, assign that endpoint field
 * itself. pageTraceUrl and pageTraceRecordUrl hold the same account path.
 */
package com.elnenor.datingwalletlib.wallet.config;

public class ApiUrls {

    public static boolean enabledFlag = false;

    /**
     * Static fields initialize in declaration order, so these hosts must stay above the base
     * fields. If a base field were declared first, it would read null and produce endpoints such
     * as "null/services/wallet/balance".
     */
    public static String ACCOUNT_HOST = "https://account.example";
    public static String CREDIT_HOST = "https://credit.openapi.example";
    public static String TOPIC_HOST = "https://topic.openapi.example";


    //基础地址
    public static String accountBaseUrl = ACCOUNT_HOST;
    /**
     * Base for the coupon and credit endpoints, which include the coupon list, delete, receive,
     * agreement, ranking, log and rule endpoints.
     */
    public static String creditBaseUrl = CREDIT_HOST;
    /**
     * Base for creditRecommendUrl only; every other endpoint uses the account or credit base.
     */
    public static String topicBaseUrl = TOPIC_HOST;


    /**
     * 获取优惠券列表
     */
    public static String couponNumListUrl = creditBaseUrl + "/services/coupon/cash/findCouponListInCash";
    /**
     * 删除优惠券
     */
    public static String deleteCouponUrl = creditBaseUrl + "/services/coupon/cash/deleteCouponListInCash";
    /**
     * 领取优惠券
     */
    public static String receiveCouponUrl = creditBaseUrl + "/services/coupon/receiveCoupon";
    /**
     * 优惠券协议
     */
    public static String couponAgreementUrl = creditBaseUrl + "/services/coupon/agreement";

    /**
     * 校验手机号
     */
    public static String checkBindPhoneUrl = accountBaseUrl + "/services/account/transactionPassword/checkBindPhone";
    /**
     * 查询提现账户
     */
    public static String findWithdrawAccountUrl = accountBaseUrl + "/services/wallet/withdrawAccount/find";
    /**
     * 获取余额
     */
    public static String balanceUrl = accountBaseUrl + "/services/wallet/balance";
    /**
     * 获取提现规则
     */
    public static String withdrawRuleUrl = accountBaseUrl + "/services/wallet/getWithdrawRule";
    /**
     * 提现
     */
    public static String withdrawUrl = accountBaseUrl + "/services/wallet/withdraw";
    /**
     * 创建提现账户
     */
    public static String createWithdrawAccountUrl = accountBaseUrl + "/services/wallet/withdrawAccount/create";
    /**
     * 删除提现账户
     */
    public static String deleteWithdrawAccountUrl = accountBaseUrl + "/services/wallet/withdrawAccount/delete";
    /**
     * 钱包交易记录查询详情
     */
    public static String traceDetailUrl = accountBaseUrl + "/services/wallet/traceDetail";
    /**
     * 钱包记录查询
     */
    public static String pageTraceUrl = accountBaseUrl + "/services/wallet/pageTrace";
    /**
     * 发送验证码
     */
    public static String sendVerifyCodeUrl = accountBaseUrl + "/services/account/transactionPassword/sendVerifyCode";
    /**
     * 验证验证码
     */
    public static String validateVerifyCodeUrl = accountBaseUrl + "/services/account/transactionPassword/validateVerifyCode";
    /**
     * 密码设置修改
     */
    public static String changePasswordUrl = accountBaseUrl + "/services/account/transactionPassword/changePassword";
    /**
     * 获取钱包首页信息
     */
    public static String showUrl = accountBaseUrl + "/services/wallet/show";
    /**
     * 获取特权信息
     */
    public static String creditRecommendUrl = topicBaseUrl + "/services/topic/creditRecommendList";
    /**
     * 获取钱包设置信息
     */
    public static String walletSettingsUrl = accountBaseUrl + "/services/wallet/walletSettings";
    /**
     * 查询协议
     */
    public static String agreementListUrl = accountBaseUrl + "/services/wallet/agreementList";
    /**
     * help info
     */
    public static String helpInfoUrl = accountBaseUrl + "/services/wallet/helpInfo";
    /**
     * 点充值信息
     */
    public static String socialRechargeUrl = accountBaseUrl + "/services/socialpay/trade/socialRecharge";
    /**
     * 下单
     */
    public static String socialOrderUrl = accountBaseUrl + "/services/socialpay/trade/order";
    /**
     * 社区点充值信息
     */
    public static String socialDepositUrl = accountBaseUrl + "/services/socialpay/trade/deposit";
    /**
     * 钱包记录打点
     */
    public static String pageTraceRecordUrl = accountBaseUrl + "/services/wallet/pageTrace";
    /**
     * 钱包退出打点
     */
    public static String pageTraceOutUrl = accountBaseUrl + "/services/wallet/pageTraceOut";
    /**
     * 收益
     */
    public static String earningsUrl = accountBaseUrl + "/services/wallet/earnings";
    /**
     * 社区点提现
     */
    public static String socialWithdrawUrl = accountBaseUrl + "/services/socialpay/trade/withdraw";
    /**
     * 说明
     */
    public static String instructionsUrl = accountBaseUrl + "/services/socialpay/trade/instructions";
    /**
     * 社区点收入
     */
    public static String virtualIncomeUrl = accountBaseUrl + "/services/wallet/virtualMoney/inCome";
    /**
     * 社区点支出
     */
    public static String virtualOutputUrl = accountBaseUrl + "/services/wallet/virtualMoney/outPut";
    /**
     * Another socialpay trade path on the account base, alongside the deposit, order, recharge and
     * withdraw endpoints.
     */
    public static String abandonDepositUrl = accountBaseUrl + "/services/socialpay/trade/abandonDeposit";
    /**
     * 花瓣充值
     */
    public static String deposit4PetalUrl = accountBaseUrl + "/services/socialpay/trade/deposit4Petal";
    /**
     * 信用排名
     */
    public static String creditRankingUrl = creditBaseUrl + "/services/credit/inner/getUserCreditWithRanking";
    /**
     * 信用日志
     */
    public static String creditLogUrl = creditBaseUrl + "/services/credit/inner/getUserCreditLogByDays";
    /**
     * 信用规则
     */
    public static String creditRuleUrl = creditBaseUrl + "/services/credit/inner/creditRule";
}
