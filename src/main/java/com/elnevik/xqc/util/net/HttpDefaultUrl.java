/*
 * Holds the endpoint addresses the app posts to, each built by appending an AppInterface path to
 * BASE_URL. NoHttpRequest takes one of these as its url argument and appends a query string that
 * starts with "?appFrom=", so none of these constants may carry a query part of its own. Every
 * field is a compile-time constant built by concatenating constants. Java inlines such constants
 * into the classes that read them, so a change to BASE_URL reaches those classes only after they
 * are recompiled too.
 */
package com.elnevik.xqc.util.net;

/**
 * BASE_URL must end with a slash because every path is appended to it directly. Suffixes such as
 * V13, V14, V15 and _1_3 are part of the server route, so editing them changes which endpoint is
 * called. Paths are copied exactly, including the lowercase ones (addIntegral, integral,
 * getCouponList). Field names and paths don't always match word for word: for example,
 * QUERY_PAY_ORDER_URL resolves to PayUnfinishedBillByWallet and QUERY_DEPOT_LIST resolves to
 * QueryStationList. When tracing a call from the server side, search by path, not by field name.
 */
public class HttpDefaultUrl {
    //    BASE_URL
    public static final String BASE_URL = "http://api.example/";

    //    http请求地址
    /*获取登录验证码*/
    public static final String SEND_VERIFIY_CODE = BASE_URL + "AppInterface/SendVerifiyCode";
    /*校验验证码*/
    public static final String CHECK_VERIFIY_CODE = BASE_URL + "AppInterface/CheckVerifiyCodeV13";
    /*用户注册*/
    public static final String USER_REGIST_URL = BASE_URL + "AppInterface/Register";
    /*用户登录*/
    public static final String USER_LOGIN_URL = BASE_URL + "AppInterface/UserLogin";
    /*添加积分*/
    public static final String ADD_INTEGRAL = BASE_URL + "AppInterface/addIntegral";
    /*初始当前登录用户信息*/
    public static final String GET_CONS_INFO = BASE_URL + "AppInterface/GetConsInfo";
    /*用户修改客户信息*/
    public static final String MODIFY_CONS_INFO = BASE_URL + "AppInterface/ModifyConsInfoV15";
    /*重置密码*/
    public static final String RESET_PASSWORD_URL = BASE_URL + "AppInterface/ResetPassword";
    /*旧密码修改*/
    public static final String CHECK_OLD_PASSWORD_URL = BASE_URL + "AppInterface/CheckPwd";
    /*修改支付密码*/
    public static final String MODIFY_PAY_WORD = BASE_URL + "AppInterface/ModifyPayWord";
    /*充电记录*/
    public static final String RECHARGE_RECORD = BASE_URL + "AppInterface/RechargeRecord";
    /*支付记录*/
    public static final String PAY_RECORD = BASE_URL + "AppInterface/PayRecordV14";
    /*用户钱包余额查询*/
    public static final String GET_WALLET_INFO_URL = BASE_URL + "AppInterface/GetWalletInfo";
    /*扫码查询请求*/
    public static final String SCAN_CODE_QUERY_REQUEST_URL = BASE_URL + "AppInterface/QueryPileByQrCode";
    /*预充条件校验*/
    public static final String TEST_CHARGE_CONDITION = BASE_URL + "AppInterface/TestChargeCondition";
    /*设备开始充电*/
    public static final String START_BATTERY_REQUEST_URL = BASE_URL + "AppInterface/StartCharge";
    /*设备停止充电请求*/
    public static final String STOP_CHARGE_URL = BASE_URL + "AppInterface/StopChargeV13";
    /*轮询"停止充电"接口:*/
    public static final String LOOP_QUERY_CHARGE_INFO_URL = BASE_URL + "AppInterface/QueryChargeInfo";
    /*账单明细查询*/
    public static final String BILL_RECHARGE_DETAIL_URL = BASE_URL + "AppInterface/BillRechargeDetail";
    /*未完成的支付的账单明细查询*/
    public static final String QUREY_ORDER_BILL_URL = BASE_URL + "AppInterface/QueryUnfinishedBill";
    /*账单缴费详情*/
    public static final String BILL_PAY_DETAIL = BASE_URL + "AppInterface/BillPayDetailV14";
    /*当前未完成的充电订单*/
    public static final String CURR_CHARGE_ORDER = BASE_URL + "AppInterface/CurrChargeOrder";
    /*查询助力基站列表*/
    public static final String QUERY_DEPOT_LIST = BASE_URL + "AppInterface/QueryStationList";
    /*查询基站详情*/
    public static final String QUERY_DEPOT_DETAILS = BASE_URL + "AppInterface/QueryStationDetail_1_3";
    /*标注车主位置*/
    public static final String MARK_STATION = BASE_URL + "AppInterface/MarkStation";
    /*获取标注车主和标注助力*/
    public static final String GET_MARK_STATIONS = BASE_URL + "AppInterface/GetMarkStations";
    /*请求开具发票*/
    public static final String ASKFOR_INVOICE_URL = BASE_URL + "AppInterface/AskForInvoice";
    /*查询开票详情*/
    public static final String QUERY_INVOICE_URL = BASE_URL + "AppInterface/QueryInvoice";
    /*支付宝下单*/
    public static final String ZFB_PAY_ORDER_URL = BASE_URL + "AppInterface/PayUnfinishedBillByAlipay";
    /*钱包余额支付*/
    public static final String QUERY_PAY_ORDER_URL = BASE_URL + "AppInterface/PayUnfinishedBillByWallet";
    /*微信支付下单*/
    public static final String WEI_XIN_PAY_URL = BASE_URL + "AppInterface/PayUnfinishedBillByWeixin";
    /*支付宝充值下单*/
    public static final String ALIPAY_ORDER_SIGN_URL = BASE_URL + "AppInterface/Alipay";
    /*查询微信账单信息*/
    public static final String QUERY_WEI_XIN_PAY_DETAILS_URL = BASE_URL + "AppInterface/WeixinPayResult";
    /*微信充值*/
    public static final String WEI_XIN_RECHARGE_URL = BASE_URL + "AppInterface/WeixinPay";
    /*检查是否已存在此手机号*/
    public static final String CHECK_EXIST_PHONE = BASE_URL + "AppInterface/CheckExistPhone";
    /*资讯列表*/
    public static final String FIND_LIST_URL = BASE_URL + "AppInterface/GetInfos";
    /*资讯详情*/
    public static final String FIND_DETAIL_URL = BASE_URL + "AppInterface/GetInfoDetail";
    /*资讯详情收藏*/
    public static final String FIND_DETAIL_FAVORINFO_URL = BASE_URL + "AppInterface/FavorInfo";
    /*资讯详情分享*/
    public static final String FIND_DETAIL_SHAREINFO_URL = BASE_URL + "AppInterface/ShareInfo";
    /*积分*/
    public static final String MY_INTEGRAL = BASE_URL + "AppInterface/integral";
    /*兑换积分*/
    public static final String CONS_POINTS = BASE_URL + "AppInterface/ConsPoints";
    /*兑换积分列表*/
    public static final String EXCHANGE_POINTS_LIST = BASE_URL + "AppInterface/ExchangePointsList";
    /*兑换礼品*/
    public static final String EXCHANGE_POINTS = BASE_URL + "AppInterface/ExchangePoints";
    /*车主使用时间*/
    public static final String TRIP_TIME = BASE_URL + "AppInterface/TripTime";
    /*车主优惠列表*/
    public static final String MY_BENEFIT_LIST = BASE_URL + "AppInterface/getCouponList";
    /*新版本查询*/
    public static final String QUERY_NEW_VERSION = BASE_URL + "AppInterface/QueryNewVersion";
}
