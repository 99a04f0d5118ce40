/*
 * Holds the backend endpoint addresses as public static final String constants. Every one is an
 * absolute https URL on the same host under /api/, with the next path segment naming a server
 * module such as member.user, member.store, member.order, member.purchase, member.chat or
 * member.vip. There is no state or behaviour: callers read a field and pass the URL to their own
 * request code. Because each value is a compile-time constant, javac copies it into every class
 * that reads it, so a changed URL only takes effect in callers that are recompiled.
 */
package com.obvotra.glib.constant;

public class Api {

    /**
     * Every entry repeats the full scheme and host rather than joining a shared base, so pointing
     * the app at another server means editing each constant in this class.
     */
    public static final String LOGIN = "https://service.example/api/member.login/index"; //登陆
    public static final String GET_CODE = "https://service.example/api/member.tool/sendCode"; //发送验证码
    /**
     * MAIN, MAIN_RED_LIST and TAKE_MAIN_RED, like DAY_RED, YHXY, CUSTOMER_MSG and CUSTOMER_TOKEN
     * further down, all live under the member.index module.
     */
    public static final String MAIN = "https://service.example/api/member.index/index"; //首页
    public static final String MAIN_RED_LIST = "https://service.example/api/member.index/redpackList"; //首页任务
    public static final String TAKE_MAIN_RED = "https://service.example/api/member.index/receiveRedpack"; //领取首页任务
    public static final String USER_CENTER = "https://service.example/api/member.user/index"; //个人中心
    public static final String USER_INFO = "https://service.example/api/member.user/info"; //个人资料
    public static final String ADD_LIST = "https://service.example/api/member.user/addressList"; //地址列表
    public static final String BANK_DETAIL = "https://service.example/api/member.user/bankDetail"; //银行卡详情
    public static final String USER_BANK = "https://service.example/api/member.user/bankList"; //银行卡列表
    /**
     * DEL_BANK, EDIT_DETAIL and BANK_DETAIL share member.user with USER_BANK; EDIT_DETAIL, despite
     * its name, addresses editBank.
     */
    public static final String DEL_BANK = "https://service.example/api/member.user/removeBank"; //删除银行卡
    public static final String EDIT_DETAIL = "https://service.example/api/member.user/editBank"; //修改银行卡
    public static final String MY_SC = "https://service.example/api/member.user/keepList"; //我的收藏
    public static final String SC = "https://service.example/api/member.user/keep"; //收藏
    public static final String RED_LIST = "https://service.example/api/member.user/redpackList"; //我的红包列表
    public static final String MODIFY_NICKNAME = "https://service.example/api/member.user/editNickname"; //修改昵称
    /**
     * NEW_LIST and SYS_MSG hold the identical URL, so both names reach one endpoint; they are
     * separate fields, though, so editing one leaves the other unchanged.
     */
    public static final String NEW_LIST = "https://service.example/api/member.user/systemMessageList"; //系统消息
    public static final String SYS_MSG = "https://service.example/api/member.user/systemMessageList"; //系统消息
    public static final String POST_PARK = "https://service.example/api/member.user/postPark"; //POST PARK
    public static final String UP_HEAD = "https://service.example/api/member.user/editHeadimg"; //修改头像

    public static final String ALL_CATE = "https://service.example/api/member.store/cate"; //所有分类
    /**
     * Differs from ALL_CATE only in the final segment, cate_tree instead of cate.
     */
    public static final String ALL_CATE_NEW = "https://service.example/api/member.store/cate_tree"; //所有分类树形列表
    public static final String CATE_BANNER = "https://service.example/api/member.store/cateDetail"; //分类bannner和推荐

    /**
     * Shares the member.tool module with GET_CODE.
     */
    public static final String UP_IMAGE = "https://service.example/api/member.tool/uploadImg"; //上传图片

    /**
     * The member.purchase constants form their own module. CANCEL_RUN_ORDER and CANCEL_ORDER, or
     * RUN_REMINDER and REMINDER, look alike but target member.purchase and member.order
     * respectively, so the two groups are not interchangeable.
     */
    public static final String CANCEL_RUN_ORDER=  "https://service.example/api/member.purchase/cancelOrder"; //取消代购订单
    public static final String CONFIRM_RUN_ORDER=  "https://service.example/api/member.purchase/confirm"; //确认收货代购订单
    public static final String RUN_TIP=  "https://service.example/api/member.purchase/warm_tips"; //代购温馨提示
    public static final String RUN_TAKE_ORDER=  "https://service.example/api/member.purchase/createOrder"; //创建代购订单
    public static final String RUN_ORDER_DETAIL=  "https://service.example/api/member.purchase/orderDetail"; //代购订单详情
    public static final String RUN_ORDER_LIST=  "https://service.example/api/member.purchase/orderList"; //代购订单列表
    /**
     * RUN_PAY ends in pay_twice while RUN_PAY_OME ends in pay, so the two constants address
     * different endpoints of the same module.
     */
    public static final String RUN_PAY=  "https://service.example/api/member.purchase/pay_twice"; //二次支付
    public static final String RUN_PAY_OME=  "https://service.example/api/member.purchase/pay"; //一次支付
    public static final String RUN_PRICE=  "https://service.example/api/member.purchase/order_info"; //代购费用明细
    public static final String RUN_PJ=  "https://service.example/api/member.purchase/eval"; //代购评价
    public static final String RUN_REMINDER=  "https://service.example/api/member.purchase/reminder"; //代购催单
    /**
     * Although listed among the purchase constants, SHOP_PL, SEARCH_GOODS, GOODS_DETAIL and
     * SHOP_DETAIL point at member.store.
     */
    public static final String SHOP_PL=  "https://service.example/api/member.store/evalList"; //商品评论
    public static final String RUN_UP_CLAIM=  "https://service.example/api/member.purchase/appeal"; //代购申诉
    public static final String SEARCH_GOODS=  "https://service.example/api/member.store/goodsList"; //搜索商品
    public static final String GOODS_DETAIL=  "https://service.example/api/member.store/goodsDetail"; //商品详情
    public static final String SHOP_DETAIL=  "https://service.example/api/member.store/detail"; //拼单详情
    public static final String CONFIRM_ORDER=  "https://service.example/api/member.order/orderConfirm"; //确认订单
    public static final String UP_ORDER=  "https://service.example/api/member.order/create"; //上传订单
    public static final String CANCEL_ORDER=  "https://service.example/api/member.order/orderCancel"; //取消订单
    public static final String UP_CLAIM=  "https://service.example/api/member.order/orderClaim"; //提交理赔
    public static final String CLAIM_DETAIL=  "https://service.example/api/member.order/orderClaimDetail"; //理赔详情
    public static final String CANCEL_CLAIM=  "https://service.example/api/member.order/orderClaimCancel"; //撤销理赔
    public static final String CANCEL_REFUND= "https://service.example/api/member.order/orderRefundCancel"; //撤销退款
    public static final String REMINDER= "https://service.example/api/member.order/reminder"; //拼团催单
    /**
     * JOIN and OUT are the pair joinCollage and exitCollage under member.store, not member.order
     * like most constants around them.
     */
    public static final String JOIN= "https://service.example/api/member.store/joinCollage"; //参与拼团
    public static final String ZLYD= "https://service.example/api/member.order/again"; //再来一单
    public static final String CLEAR_CART= "https://service.example/api/member.order/cartClear"; //清空购物车
    /**
     * PAY, RUN_PAY_OME and GET_VIP_PAY all end in /pay but sit under member.order, member.purchase
     * and member.vip, so only the module segment tells them apart.
     */
    public static final String PAY= "https://service.example/api/member.order/pay"; //支付
    public static final String GET_CONFIRM= "https://service.example/api/member.order/orderPage"; //下单确认信息
    public static final String DAY_RED= "https://service.example/api/member.index/receiveDaily"; //日常红包
    public static final String YHXY= "https://service.example/api/member.index/single"; //用户协议
    public static final String OUT= "https://service.example/api/member.store/exitCollage"; //退出拼团
    public static final String REFUND_INFO= "https://service.example/api/member.order/orderRefundInfo"; //退款信息
    public static final String CUSTOMER_MSG= "https://service.example/api/member.index/history"; //客服消息
    public static final String REFUND_ORDER= "https://service.example/api/member.order/orderRefund"; //申请退款
    public static final String CUSTOMER_TOKEN= "https://service.example/api/member.index/getCustomerToken"; //客服对话token
    public static final String REFUND_DETAIL= "https://service.example/api/member.order/orderRefundDetail"; //退款详情
    /**
     * CHAT_TOKEN and CUSTOMER_TOKEN point at different modules, member.chat/getToken and
     * member.index/getCustomerToken.
     */
    public static final String CHAT_TOKEN= "https://service.example/api/member.chat/getToken"; //聊天token
    public static final String PJ= "https://service.example/api/member.order/orderEval"; //评价
    public static final String PJ_INFO= "https://service.example/api/member.order/orderEvalDetail"; //评价详情
    public static final String CHAT_MSG= "https://service.example/api/member.chat/historyList"; //聊天消息
    public static final String CHAT_LIST= "https://service.example/api/member.chat/chatList"; //聊天列表
    public static final String SHOP_LIST= "https://service.example/api/member.store/index"; //拼单首页
    public static final String EDIT_CART= "https://service.example/api/member.order/cart"; //编辑购物车
    public static final String DEL_ADDRESS= "https://service.example/api/member.user/removeAddress"; //删除地址
    public static final String EDIT_ADDRESS= "https://service.example/api/member.user/editAddress"; //编辑地址
    /**
     * SHOP_DH targets convertPack while SHOP_JLJ_DH targets convertPlatformPack; that second URL
     * is also held, character for character, by GET_JLJ_RED below.
     */
    public static final String SHOP_DH= "https://service.example/api/member.store/convertPack"; //兑换队长红包
    public static final String SHOP_JLJ_DH= "https://service.example/api/member.store/convertPlatformPack"; //兑换激励金红包
    public static final String PT_LIST= "https://service.example/api/member.store/collageList"; //拼团列表
    public static final String VIP_OPEN_INFO= "https://service.example/api/member.vip/vipinfo"; //vip开通信息
    public static final String VIP_PRICE= "https://service.example/api/member.vip/vipPack"; //vip价格
    public static final String GET_VIP_PAY= "https://service.example/api/member.vip/pay"; //开通vip
    public static final String VIV_INFO= "https://service.example/api/member.vip/vipRedInfo"; //vip红包信息
    public static final String GET_JLJ_RED= "https://service.example/api/member.store/convertPlatformPack"; //领取激励金红包
    /**
     * The only constant outside the member.* modules; it addresses driver.index.
     */
    public static final String GET_LAUNCH= "https://service.example/api/driver.index/leader"; //获取队长
}
