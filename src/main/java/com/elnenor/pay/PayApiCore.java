/*
 * Decides which paid goods the current device or user may use, by combining a local UserGoods
 * table with a remote shop API and the PayManager payment library. Local rows are keyed by the
 * device-level platform id from BitmapUtils2.getPhoneId. fetchPaidGoods mirrors the server's paid
 * orders into that table, and isPurchasedGoods, hasGoodsAccess, canBuyGoods and the other readers
 * then query it. Payment goes through PayManager: showPayDialog builds the pay environment, then
 * startPay initialises and launches one payment. Visibility of the "none" filter group is kept
 * apart, as an underscore-delimited id string in SettingCache under res_filter_none_show_ids.
 */
package com.elnenor.pay;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringDef;

import cn.garmevio.framework.EventCenter;
import cn.garmevio.materialcenter.api.listener.ReqListener;

import com.elnenor.album.tool.UserInfoStorage;
import com.elnenor.beautypaylibrary.PayType;
import com.elnenor.beautypaylibrary.PayEnvironment;
import com.elnenor.beautypaylibrary.PayManager;
import com.elnenor.beautypaylibrary.callback.PayListener;
import com.elnenor.framework.AppHolder;
import com.elnenor.pay.db.DatabaseManager;
import com.elnenor.pay.model.UserGoods;
import com.elnenor.resourceShop.api.ResourceShopApi;
import com.elnenor.resourceShop.entity.UpdateOrderPayEntity;
import com.elnenor.resourceShop.entity.UserPaidGoodsInfor;
import com.elnenor.resourceShop.entity.UserPaidGoodsInforEntity;
import com.elnenor.setting.SettingCache;
import com.elnenor.utils.BitmapUtils2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class PayApiCore {

    /**
     * Sent as the PayEnvironment app id by showPayDialog; the field is static and non-final, so a
     * reassignment before that call changes the id sent.
     */
    private static String appCode = "camhomme";

    /**
     * 初始化支付环境
     *
     * @param appKey 支付要用到的 Key
     * @param debug  是否为 debug 环境
     */
    public static void showPayDialog(String appKey, boolean debug) {
        PayEnvironment.PayEnvironmentBuilder builder = new PayEnvironment.PayEnvironmentBuilder();
        builder.setAppId(appCode);
        builder.setDebug(debug);
        builder.setAppKey(appKey);
        // The built environment is not stored or returned by this method.
        builder.build();
    }


    /**
     * 更新商品已分享状态（process: Shareable -> ShareTimeIng, ShareTimeIng -> ShareExpire)
     *
     * @param goodsId ：商品id
     */
    public static void updateShareStatus(@NonNull String goodsId, @NonNull String shareType) {
        // Share status is read and written only for the device platform id, never for a logged-in
        // user id.
        String platId = BitmapUtils2.getPhoneId(AppHolder.getInstance().getApplicationContext());
        UserGoods userGoods = DatabaseManager.getInstance().getUserGoodsManager().findByUserAndGoods(platId, goodsId);
        if (userGoods != null) {
            // Only two forward steps are applied: ShareTimeIng to ShareExpire when ShareExpire is
            // requested, and Shareable to ShareTimeIng when ShareTimeIng is requested. Any other
            // pair, such as requesting ShareExpire for a Shareable row, leaves the row untouched,
            // as does a missing row.
            if (shareType.equals(PayStatus.ShareExpire) && userGoods.getPayStatus().equals(PayStatus.ShareTimeIng)) {
                userGoods.setPayStatus(PayStatus.ShareExpire);
                DatabaseManager.getInstance().getUserGoodsManager().updateRecord(userGoods);
            } else if (shareType.equals(PayStatus.ShareTimeIng) && userGoods.getPayStatus().equals(PayStatus.Shareable)) {
                userGoods.setPayStatus(PayStatus.ShareTimeIng);
                DatabaseManager.getInstance().getUserGoodsManager().updateRecord(userGoods);
            }
        }
    }


    /**
     * 传入商品id，判断该商品是否已经被购买
     *
     * @return boolean
     */
    public static boolean isPurchasedGoods(@NonNull String goodsId) {
        AppHolder appHolder = AppHolder.getInstance();
        Context context = appHolder.getApplicationContext();
        // A logged-in user_id is preferred; a null or empty value falls back to the device id,
        // which sends hasGoodsAccess down its device branch.
        String userId = UserInfoStorage.getUserInfo(context, "user_id");
        if (TextUtils.isEmpty(userId)) {
            userId = BitmapUtils2.getPhoneId(context);
        }
        return hasGoodsAccess(userId, goodsId);
    }


    /**
     * 传入商品id，判断该商品是否能购买
     *
     * @return boolean
     */
    public static boolean canBuyGoods(@NonNull String goodsId) {
        String platId = BitmapUtils2.getPhoneId(AppHolder.getInstance().getApplicationContext());
        UserGoods userGoods = DatabaseManager.getInstance().getUserGoodsManager().findByUserAndGoods(platId, goodsId);
        // Buying is allowed when there is no local row or the row is still in a share state
        // (Shareable "5" or ShareTimeIng "6"). Any other status blocks it; for example ShareExpire
        // "7", NeedConfirm "1" or Ok "2" all return false.
        if (userGoods != null && !userGoods.getPayStatus().equals(PayStatus.Shareable) && !userGoods.getPayStatus().equals(PayStatus.ShareTimeIng)) {
            return false;
        } else {
            return true;
        }
    }


    /**
     * 传入平台唯一id(一般为手机id, 用户登录成功后是用户id), 获取所有已支付成功的商品
     */
    public static ArrayList<UserGoods> getPaidOrders(String platId) {
        // Only rows whose status equals PayStatus.Ok ("2") are returned.
        ArrayList<UserGoods> userGoodsArrayList = DatabaseManager.getInstance().getUserGoodsManager().queryByUserAndPayStatus(platId, PayStatus.Ok);
        return userGoodsArrayList;
    }


    /**
     * 初始化支付并发起支付
     */
    public static void startPay(Activity activity, String goods_id, String goods_name, String appid, PayType payType, PayListener payListener) {
        // Both calls go to the PayManager singleton in this order: init with the order details,
        // then pay with the caller's listener.
        PayManager.getInstance().init(appid, goods_id, activity, goods_name, payType);
        PayManager.getInstance().pay(payListener);
    }


    /**
     * 更新订单支付状态
     */
    public static void updatePayStatus(Context context, String package_name, String goods_id, String payStatus) {
        // Sends the new status to the server; the listener only logs the reply, so this method
        // changes no local UserGoods row.
        ResourceShopApi.updateOrderPayConfirmStatus(context, package_name, goods_id, payStatus, new ReqListener<UpdateOrderPayEntity>() {

            @Override
            public void onPreRequest() {

            }

            @Override
            public void onSuccess(UpdateOrderPayEntity updateOrderPayEntity) {
                // A null entity is ignored without logging.
                if (updateOrderPayEntity != null) {
                    Log.i("bbb", "updatePayStatus onSuccess: " + updateOrderPayEntity.isUpdate_result());

                    updateOrderPayEntity.isUpdate_result();
                }
            }

            @Override
            public void onException(int i, String s) {
                Log.i("bbb", "updatePayStatus onException: ");
            }

            @Override
            public void onFailure(Call call, Throwable throwable) {

            }

            @Override
            public void onExpire() {

            }

            @Override
            public void networkInvalid() {
            }
        }, UpdateOrderPayEntity.class);
    }


    /**
     * 请求用户已经购买的所有商品信息
     */
    public static void fetchPaidGoods(Context context, String platId, String package_name, @Nullable String tag, boolean isRespone) {
        //请求用户已经购买的所有商品信息
        ResourceShopApi.getUserPaidGoods(context, platId, package_name, tag, new ReqListener<UserPaidGoodsInforEntity>() {
            @Override
            public void onPreRequest() {
            }

            @Override
            public void onSuccess(UserPaidGoodsInforEntity result) {
                // Success is logged before any parsing, so it appears even when the body is null
                // or empty.
                Log.i("bbb", "getUserPaidGoods onSuccess: ");

                // Each server order that has order info and a pay status overwrites the local row
                // for (platId, goods_id) with the server fields. Goods the server does not list
                // are left as they are. Example: the server reports goods A with status "1" while
                // a local row exists, so that row is deleted; goods B with "2" and no local row is
                // inserted.
                if (result != null) {
                    List<UserPaidGoodsInfor> inforList = result.getList();
                    if (inforList != null && inforList.size() > 0) {

                        for (int i = 0; i < inforList.size(); i++) {
                            UserPaidGoodsInfor goodsInfor = inforList.get(i);
                            if (goodsInfor != null && goodsInfor.getOrder_info() != null) {
                                UserPaidGoodsInfor.OrderInfoBean orderInfoBean = goodsInfor.getOrder_info();

                                if (orderInfoBean != null && orderInfoBean.getPay_status() != null) {
                                    UserGoods userGoods = DatabaseManager.getInstance().getUserGoodsManager().findByUserAndGoods(platId, orderInfoBean.getGoods_id());
                                    // isNew records whether a row was found, which later chooses
                                    // between insert and update, and whether there is anything to
                                    // delete.
                                    boolean isNew = false;
                                    if (userGoods == null) {
                                        userGoods = new UserGoods();
                                        isNew = true;
                                    }
                                    // Fields are copied before the status check but reach the
                                    // database only on the Ok path.
                                    userGoods.setUserId(platId);
                                    userGoods.setOrderCode(orderInfoBean.getOrder_code());
                                    userGoods.setGoodsId(orderInfoBean.getGoods_id());
                                    userGoods.setArticleId(orderInfoBean.getArticle_id());
                                    userGoods.setPayWay(orderInfoBean.getPay_way());
                                    userGoods.setPayStatus(orderInfoBean.getPay_status());

                                    // Pay status is a string here and is compared by equals with
                                    // PayStatus.Ok.
                                    if (orderInfoBean.getPay_status().equals(PayStatus.Ok)) {
                                        if (isNew) {
                                            DatabaseManager.getInstance().getUserGoodsManager().insertRecord(userGoods);
                                        } else {
                                            DatabaseManager.getInstance().getUserGoodsManager().updateRecord(userGoods);
                                        }
                                    } else {
                                        //本地无记录时不需要进行其他操作
                                        if (!isNew) {
                                            // Deleting non-Ok rows keeps the local table limited
                                            // to confirmed purchases; a non-Ok order with no local
                                            // row is simply skipped.
                                            DatabaseManager.getInstance().getUserGoodsManager().removeRecord(userGoods);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // Event 0x30 is sent with true after processing, including when the result or its
                // list was null or empty; the failure callbacks below send false. No event is sent
                // from onPreRequest.
                if (isRespone) {
                    EventCenter.sendEvent(0x30, true);
                }
            }

            // Server exceptions, transport failures, expiry and an invalid network each report
            // false, but only when isRespone is set.
            @Override
            public void onException(int i, String s) {
                Log.i("bbb", "getUserPaidGoods onException: " + s);

                if (isRespone) {
                    EventCenter.sendEvent(0x30, false);
                }
            }

            @Override
            public void onFailure(Call call, Throwable throwable) {
                Log.i("bbb", "getUserPaidGoods onFailure: ");

                if (isRespone) {
                    EventCenter.sendEvent(0x30, false);
                }
            }

            @Override
            public void onExpire() {
                if (isRespone) {
                    EventCenter.sendEvent(0x30, false);
                }
            }

            @Override
            public void networkInvalid() {
                if (isRespone) {
                    EventCenter.sendEvent(0x30, false);
                }
            }
        }, UserPaidGoodsInforEntity.class);
    }


    /**
     * 判断该用户是否已经购买过该商品
     */
    public static boolean hasGoodsAccess(@NonNull String userId, @NonNull String goodsId) {
        // The comparison with the device id picks between two rule sets: device-owned rows and
        // rows of a logged-in user.
        String platId = BitmapUtils2.getPhoneId(AppHolder.getInstance().getApplicationContext());
        if (platId.equals(userId)) {
            UserGoods userGoods = DatabaseManager.getInstance().getUserGoodsManager().findByUserAndGoods(platId, goodsId);
            // Pay way is stored as text; "11" is the string form of PayWay.UpgradeHandSel and
            // grants access whatever the pay status or link id.
            if (userGoods != null && userGoods.getPayWay() != null && userGoods.getPayWay().equals("11")) {
                return true;
            } else if (userGoods == null || !userGoods.getPayStatus().equals(PayStatus.Ok) || !TextUtils.isEmpty(userGoods.getUserLinkId())) {
                return false;
            }
        } else {
            // Rows for this goods are queried with a null user argument and then filtered by user
            // id in the loop.
            ArrayList<UserGoods> userGoodsArr = DatabaseManager.getInstance().getUserGoodsManager().queryByUserAndGoods(null, goodsId);
            UserGoods useGo = null;
            // The loop stops at the first row owned by userId. Before that point, any other row
            // that is Ok and either unbound or bound to userId grants access at once. Example:
            // rows [device row Ok bound to userId, user row UnPaid] return true at the first row.
            for (UserGoods userGoods : userGoodsArr) {
                if (userGoods.getUserId().equals(userId)) {
                    useGo = userGoods;
                    break;
                }

                if (userGoods.getPayStatus().equals(PayStatus.Ok) && (TextUtils.isEmpty(userGoods.getUserLinkId()) || userId.equals(userGoods.getUserLinkId()))) {
                    return true;
                }
            }

            // The user's own row grants access when its status is NeedConfirm "1" or Ok "2"; with
            // no own row, and no earlier grant, the result is false.
            return useGo != null && (useGo.getPayStatus().equals(PayStatus.NeedConfirm)
                    || useGo.getPayStatus().equals(PayStatus.Ok));
        }
        // Reached only from the device branch, for a row that is Ok and unbound.
        return true;
    }


    /**
     * 获取该平台本人购买的订单
     */
    public static UserGoods getOrder(@NonNull String goodsId) {
        String platId = BitmapUtils2.getPhoneId(AppHolder.getInstance().getApplicationContext());
        // Returns null when the device has no row for this goods.
        UserGoods userGoods = DatabaseManager.getInstance().getUserGoodsManager().findByUserAndGoods(platId, goodsId);
        return userGoods;
    }


    /**
     * 获取该平台本人未绑定的订单
     */
    public static boolean hasPendingOrder() {
        String platId = BitmapUtils2.getPhoneId(AppHolder.getInstance().getApplicationContext());
        // Only a null link id counts as pending here, so a row with an empty-string link id is
        // treated as bound, unlike in hasGoodsAccess.
        ArrayList<UserGoods> userGoodsList = DatabaseManager.getInstance().getUserGoodsManager().queryByUserAndGoods(platId, null);
        for (UserGoods userGoods : userGoodsList) {
            if (userGoods.getUserLinkId() == null) {
                return true;
            }
        }
        return false;
    }


    /**
     * 根据用户id获取该平台已经购买的素材
     */
    public static ArrayList<UserGoods> getOrdersByUser(@NonNull String userId) {
        String platId = BitmapUtils2.getPhoneId(AppHolder.getInstance().getApplicationContext());
        // Returns the orders placed on this device whose pay way is the given value (SettingPage
        // passes "11", PayWay.UpgradeHandSel).
        ArrayList<UserGoods> userGoodsList = DatabaseManager.getInstance().getUserGoodsManager().queryByUserAndPayWay(platId, userId);
        return userGoodsList;
    }


    /**
     * @param articleId: 传入 null 判断 none 是否隐藏
     */
    public static boolean isResFilterVisible(Context context, @Nullable String articleId) {
        // A null articleId asks about the none group, which is visible whenever any show id has
        // been stored.
        if (articleId == null) {
            //获取 none 的显示隐藏状态
            return !SettingCache.getString(context, "res_filter_none_show_ids", "").equals("");
        }

        // Otherwise the article is visible only when the device row is Ok and its look tip status
        // is not UnTip "3". For example, NeedTip "2" gives true, while no row or a non-Ok row
        // gives false.
        String platId = BitmapUtils2.getPhoneId(AppHolder.getInstance().getApplicationContext());
        UserGoods userGoods = DatabaseManager.getInstance().getUserGoodsManager().findByUserAndArticle(platId, articleId);
        if (userGoods != null && userGoods.getPayStatus().equals(PayStatus.Ok)) {
            return !userGoods.getLookTipStatus().equals(LookTipStatus.UnTip);
        }
        return false;
    }


    /**
     * 更新用户绑定过的订单
     *
     * @param articleId:    用于标识素材组, 仅应用于 android
     * @param goodsId:      后台返回的 goodsId 标识主题组
     * @param srvTipStatus: 参考 LookTipStatus-根据本地存储得到
     */
    public static void updateOrderType(@Nullable String articleId, @Nullable String goodsId, @NonNull String srvTipStatus) {
        String platId = BitmapUtils2.getPhoneId(AppHolder.getInstance().getApplicationContext());
        // Null goodsId or articleId are passed through to the filter query as given; only the
        // first matching row is considered.
        ArrayList<UserGoods> userGoodsList = DatabaseManager.getInstance().getUserGoodsManager().queryByFilters(platId, goodsId, articleId, null, null, null);
        UserGoods userGoods = null;
        if (userGoodsList.size() > 0) {
            userGoods = userGoodsList.get(0);
        }

        // The write is skipped when the stored status already matches, so repeated calls with the
        // same status do nothing.
        if (userGoods != null && !userGoods.getLookTipStatus().equals(srvTipStatus)) {
            userGoods.setLookTipStatus(srvTipStatus);
            DatabaseManager.getInstance().getUserGoodsManager().updateRecord(userGoods);
        }
    }


    /**
     * @param articleIdArray: null - 清空 none 的 show id
     * @param statusFilter:   1 - add show id, 2 - remove show id
     */
    public static void updateGroupLookStatus(Context context, @Nullable ArrayList<String> articleIdArray, int statusFilter) {
        // A null context makes the call a no-op, because SettingCache needs it.
        if (context == null) {
            return;
        }

        // A null list clears every stored show id, whatever statusFilter is.
        if (articleIdArray == null) {
            SettingCache.putAndSave(context, "res_filter_none_show_ids", "");
            return;
        }

        // Ids are stored joined, each followed by "_". Example: from "" adding ["12","34"] gives
        // "12_34_"; removing ["12"] then gives "34_".
        String oldIDS = SettingCache.getString(context, "res_filter_none_show_ids", "");
        String newIDS = oldIDS;
        boolean hasChanged = false;

        for (String articleId : articleIdArray) {
            if (TextUtils.isEmpty(articleId)) {
                continue;
            }

            if (statusFilter == 1) {
                if (!newIDS.contains(articleId)) {
                    newIDS = newIDS.concat(articleId + "_");
                }
            } else if (statusFilter == 2) {
                newIDS = newIDS.replace(articleId + "_", "");
            }
            // Set for every non-empty id, even when the string did not change or statusFilter is
            // neither 1 nor 2, so the value is saved again in those cases.
            hasChanged = true;

            Log.i("bbb", "updateGroupLookStatus: old " + newIDS + ", change " + articleId);
        }

        if (hasChanged) {
            SettingCache.putAndSave(context, "res_filter_none_show_ids", newIDS);
        }
    }


    /**
     * Only PayWay.WeiChat maps to PayType.WEICAHT; AliPay and every other code, including unknown
     * values, fall back to PayType.ALIPAY.
     */
    public static PayType payTypeOf(int type) {
        switch (type) {
            case PayWay.WeiChat:
                return PayType.WEICAHT;
            case PayWay.AliPay:
                return PayType.ALIPAY;
        }
        return PayType.ALIPAY;
    }


    /**
     * ********************************************************************
     * 接口定义
     */

    @IntDef({
            PayWay.AliPay,
            PayWay.WeiChat,
            PayWay.Huawei,
            PayWay.HandSel,
            PayWay.UpgradeHandSel,
            PayWay.Share,
            PayWay.Google,
            PayWay.Oppo
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface PayWay {
        // Source-retention IntDef: lint checks these ints at compile time and they leave no trace
        // at runtime. The codes are not contiguous (3, 4 and 8 are unused), and UpgradeHandSel is
        // compared elsewhere in its string form "11".
        int AliPay = 1; //支付宝支付
        int WeiChat = 2; //微信支付
        int Huawei = 5; //华为支付
        int Google = 6; //谷歌支付
        int Oppo = 7; //OPPO 支付
        int Share = 9; //分享
        int HandSel = 10; //手选
        int UpgradeHandSel = 11; //等级升级手选
    }


    @StringDef({
            PayStatus.Ok,
            PayStatus.Failure,
            PayStatus.Refund,
            PayStatus.NeedConfirm,
            PayStatus.UnPaid,
            PayStatus.Shareable,
            PayStatus.ShareTimeIng,
            PayStatus.ShareExpire
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface PayStatus {
        // Status codes are strings that are matched by equals against server pay_status values and
        // stored rows, so whitespace or numeric formatting differences would not match.
        String Ok = "2";
        String Failure = "3";
        String Refund = "4";
        String NeedConfirm = "1";
        String UnPaid = "0";
        String Shareable = "5"; //可分享
        String ShareTimeIng = "6"; //限时分享
        String ShareExpire = "7"; //分享到期或分享失败
    }


    @StringDef({
            LookTipStatus.NoneShow,
            LookTipStatus.NeedTip,
            LookTipStatus.UnTip
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface LookTipStatus {
        // Only UnTip changes visibility in isResFilterVisible; NoneShow and NeedTip both count as
        // visible for an Ok row.
        String NoneShow = "1";
        String NeedTip = "2";
        String UnTip = "3";
    }


    @IntDef({
            PayProcess.Normal,
            PayProcess.CreteOrderIng,
            PayProcess.CreteOrderFailure,
            PayProcess.PayIng,
            PayProcess.PayOK,
            PayProcess.PayFailure,
            PayProcess.PayCancel,
            PayProcess.PayNetworkInvalid,
            PayProcess.TokenExpired,
            PayProcess.NotInstallWeiChat,
            PayProcess.RePay
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface PayProcess {
        // Each value is a distinct single bit, so they can be OR-ed together without overlap;
        // NotInstallWeiChat sits at 0x1000, above RePay at 0x800.
        int Normal = 0x00000004;
        int CreteOrderIng = 0x00000008;
        int CreteOrderFailure = 0x00000010;
        int PayIng = 0x00000020;
        int PayOK = 0x00000040;
        int PayFailure = 0x00000080;
        int PayCancel = 0x00000100;
        int PayNetworkInvalid = 0x00000200;
        int TokenExpired = 0x00000400;
        int NotInstallWeiChat = 0x00001000;  //未安装微信
        int RePay = 0x00000800;

    }
}
