/*
 * Keeps the local purchased-goods table, the UserGoods records saved through DatabaseManager, in
 * line with the resource-shop server, using four static methods. Each method sends one
 * ResourceShopApi request and does all of its work inside that request's ReqListener callbacks.
 * syncUniqueOrders pulls the orders tied to this device's phone id and rebuilds the
 * ResourceLimitRecord buffer. authorizeGoods records one granted article and, when the user is
 * logged in, continues into syncUserOrders. syncUserOrders pulls the account's orders, and
 * upgradeOlderUsers uploads goods held on the device to the account. Only the last two report
 * their outcome to listeners, through EventCenter events 50 to 53.
 */
package com.elnenor.resource;

import android.content.Context;
import android.text.TextUtils;

import cn.garmevio.framework.EventCenter;
import cn.garmevio.materialcenter.api.listener.ReqListener;

import com.elnenor.account.util.AccountHelper;
import com.elnenor.album.tool.UserInfoStorage;
import com.elnenor.camera.util.ResourceLimitRecord;
import com.elnenor.framework.AppHolder;
import com.elnenor.mancamera2017.R;
import com.elnenor.pay.PayApiCore;
import com.elnenor.pay.db.DatabaseManager;
import com.elnenor.pay.model.UserGoods;
import com.elnenor.resourceShop.api.ResourceShopApi;
import com.elnenor.resourceShop.entity.AuthGoodsEntity;
import com.elnenor.resourceShop.entity.OlderUsrUpgrateEntity;
import com.elnenor.resourceShop.entity.OrderFromUniqueEntityList;
import com.elnenor.resourceShop.entity.OrderFromUniqueInfor;
import com.elnenor.resourceShop.entity.OrderInfo;
import com.elnenor.setting.CustomView.LoadingDialog;
import com.elnenor.utils.BitmapUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Holds no fields, so the only state the methods share is the goods database, the
 * ResourceLimitRecord buffer and the events they send.
 */
public class PayOrderSync {

    /**
     * Only onSuccess does any work; every other callback is empty, so a failed request leaves the
     * database and the limit record as they were.
     */
    public static void syncUniqueOrders(Context context) {
        ResourceShopApi.getOrderFromUnique(context,
                BitmapUtils2.getPhoneId(AppHolder.getInstance().getApplicationContext()),
                new ReqListener<OrderFromUniqueEntityList>() {
                    @Override
                    public void onSuccess(OrderFromUniqueEntityList entity) {
                        // A null or empty list returns before clearBuffer and saveRecord run, so
                        // the limit record from the previous sync stays in force.
                        if (entity != null && entity.getList() != null && entity.getList().size() > 0) {
                            String hWareID = BitmapUtils2.getPhoneId(AppHolder.getInstance().getApplicationContext());
                            List<OrderFromUniqueInfor> orderInfors = entity.getList();
                            // 更新已购买项目
                            ArrayList<String> buyArticleList = new ArrayList<String>();
                            // Clearing first makes the limit record a rebuild from this response
                            // alone; only goods marked -1 below are appended, and saveRecord
                            // persists the result after the loop.
                            ResourceLimitRecord.clearBuffer();
                            for (int i = 0; i < orderInfors.size(); i++){
                                OrderFromUniqueInfor temp = orderInfors.get(i);
                                if (temp != null){
                                    // Starting from the stored record keeps fields the server does
                                    // not send, such as res type, look-tip status and pay way, so
                                    // saveOrUpdate does not lose them.
                                    UserGoods orderItem = PayApiCore.getOrder(temp.getGoods_id());
                                    if (orderItem == null) {
                                        orderItem = new UserGoods();
                                    }
                                    // Records from this sync are keyed by the phone id as user id,
                                    // the same id that syncUserOrders later queries to fill in
                                    // link ids.
                                    orderItem.setUserId(hWareID);
                                    orderItem.setGoodsId(temp.getGoods_id());
                                    orderItem.setShareExpireTime(temp.getPay_material_expire_time());
                                    if (temp.getOrder_info() != null){
                                        orderItem.setArticleId(temp.getOrder_info().getArticle_id());
                                        orderItem.setOrderCode(temp.getOrder_info().getOrder_code());
                                        // The link id is only overwritten when the server sends a
                                        // non-empty user id, so an earlier account binding
                                        // survives an order that carries none.
                                        if (!TextUtils.isEmpty(temp.getOrder_info().getUser_id())){
                                            orderItem.setUserLinkId(temp.getOrder_info().getUser_id());
                                        }
                                    }
                                    // Items of res type "2" keep their pay status and pay way and
                                    // only get the look-tip step; a null res type takes this first
                                    // branch, because "2".equals(null) is false.
                                    if (!"2".equals(orderItem.getResType())){
                                        // 根据后台返回的免费可用状态设置限制状态
                                        if (temp.getPay_material_is_free_usable() == -1) {
                                            orderItem.setPayStatus("7");
                                            ResourceLimitRecord.appendRecord(orderItem.getGoodsId());
                                        } else if (temp.getPay_material_is_free_usable() == 0) {
                                            orderItem.setPayStatus("5");
                                        } else if (temp.getPay_material_is_free_usable() == 2) {
                                            // Only an item whose look-tip status is "1" and whose
                                            // order info has an article id is moved to "2", and
                                            // its article is queued for the batch look-status
                                            // update.
                                            if(orderItem.getLookTipStatus().equals("1")) {
                                                if(null != temp.getOrder_info()) {
                                                    if(null != temp.getOrder_info().getArticle_id()) {
                                                        orderItem.setLookTipStatus("2");
                                                        buyArticleList.add(temp.getOrder_info().getArticle_id());
                                                    }
                                                }
                                            }
                                            orderItem.setPayStatus("2");
                                        } else {
                                            orderItem.setPayStatus("6");
                                        }
                                        // Pay way "11", which upgradeOlderUsers writes for
                                        // imported orders, is kept; any other value, including an
                                        // empty one, becomes "9".
                                        if (TextUtils.isEmpty(orderItem.getPayWay()) || !orderItem.getPayWay().equals("11")) {
                                            orderItem.setPayWay("9");
                                        }
                                    }else{
                                        // Same look-tip step as above, applied only when the flag
                                        // is 2.
                                        if (temp.getPay_material_is_free_usable() == 2){
                                            if(orderItem.getLookTipStatus().equals("1")) {
                                                if(null != temp.getOrder_info()) {
                                                    if(null != temp.getOrder_info().getArticle_id()) {
                                                        orderItem.setLookTipStatus("2");
                                                        buyArticleList.add(temp.getOrder_info().getArticle_id());
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // Every non-null entry is saved, whichever branch it took.
                                    DatabaseManager.getInstance().getUserGoodsManager().saveOrUpdate(orderItem);
                                }

                            }
                            // All queued articles go to the server in one call after the loop,
                            // rather than one call per item.
                            if (buyArticleList.size() > 0 ){
                                PayApiCore.updateGroupLookStatus(context,buyArticleList,1);
                            }
                            // Runs even when nothing was appended, which persists an empty record
                            // and clears earlier limits.
                            ResourceLimitRecord.saveRecord(context);
                        }
                    }

                    @Override
                    public void networkInvalid() {

                    }

                    @Override
                    public void onExpire() {

                    }

                    @Override
                    public void onPreRequest() {

                    }

                    @Override
                    public void onException(int errCode, String errString) {

                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {

                    }
                }, OrderFromUniqueEntityList.class);
    }

    /**
     * Asks the server to authorize one article's goods. On success it writes a fresh UserGoods,
     * not merged with any stored one, with the given user id, pay way "9" and status "2".
     */
    public static void authorizeGoods(Context context, final String articleId, String orderCode, String goodsCode, String userId) {
        ResourceShopApi.authGoods(context, articleId, orderCode, goodsCode, userId, new ReqListener<AuthGoodsEntity>() {
            @Override
            public void onSuccess(AuthGoodsEntity entity) {
                UserGoods orderItem = new UserGoods();
                orderItem.setUserId(userId);
                orderItem.setArticleId(articleId);
                orderItem.setPayWay("9");
                orderItem.setPayStatus("2");
                OrderInfo orderInfo = entity.getOrderInfo();
                // Order code and goods id are set only when the response carries them; otherwise
                // the new record leaves them unset.
                if (orderInfo != null) {
                    if (orderInfo.getOrder_code() != null) {
                        orderItem.setOrderCode(orderInfo.getOrder_code());
                    }
                    if (orderInfo.getGoods_id() != null) {
                        orderItem.setGoodsId(orderInfo.getGoods_id());
                    }
                }

                DatabaseManager.getInstance().getUserGoodsManager().saveOrUpdate(orderItem);
                // With a null article id, the look-status update and the follow-up account sync
                // are both skipped, although the record is still saved.
                if (articleId != null) {
                    ArrayList<String> articlArrayList = new ArrayList<>(3);
                    articlArrayList.add(orderItem.getArticleId());
                    PayApiCore.updateGroupLookStatus(context, articlArrayList, 1);
                    if(AccountHelper.isLoggedIn(context)) {
                        // Passes loading as false, so this chained sync shows no dialog but still
                        // sends its events.
                        syncUserOrders(context, false);
                    }

                }
            }

            @Override
            public void networkInvalid() {

            }

            @Override
            public void onExpire() {

            }

            @Override
            public void onPreRequest() {

            }

            @Override
            public void onException(int errCode, String errString) {

            }

            @Override
            public void onFailure(Call call, Throwable t) {

            }
        }, AuthGoodsEntity.class);
    }

    /**
     * Does nothing, and sends no event, when no account is logged in. Otherwise it downloads the
     * account's orders into the table; the dialog is built either way but only shown when loading
     * is true.
     */
    public static void syncUserOrders(Context context, final boolean loading) {
        if(AccountHelper.isLoggedIn(context)){
            final LoadingDialog loadingDialog = LoadingDialog.create(context, 3,
                    context.getString(R.string.loading_dialog_txt));
            // The dialog cannot be cancelled, so it stays up until a callback switches or
            // dismisses it.
            loadingDialog.setCancelable(false);
            final String phoneId = BitmapUtils2.getPhoneId(context);
            final String userId = UserInfoStorage.getUserInfo(context,"user_id");
            ResourceShopApi.authAccount(context, userId, phoneId, new ReqListener<AuthGoodsEntity>() {
                @Override
                public void networkInvalid() {
                    // Every failure path ends with event 51 carrying false; this path dismisses
                    // the dialog only if it is actually showing.
                    if (loadingDialog.isShowing() && loading) loadingDialog.dismiss();
                    EventCenter.sendEvent(51, false);
                }

                @Override
                public void onExpire() {
                    if (loading) {
                        loadingDialog.dismiss();
                    }
                    EventCenter.sendEvent(51, false);
                }

                @Override
                public void onPreRequest() {
                    if (loading) {
                        loadingDialog.show();
                    }
                    // Event 53 marks the start of the request and is sent whether or not the
                    // dialog is shown.
                    EventCenter.sendEvent(53);
                }

                @Override
                public void onException(int errCode, String errString) {
                    if (loading) {
                        // On failure the dialog is switched to type 1 with the failure text
                        // instead of being dismissed.
                        loadingDialog.switchType(1, context.getString(R.string.loading_dialog_failed));
                    }
                    EventCenter.sendEvent(51, false);
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    if (loading) {
                        loadingDialog.switchType(1, context.getString(R.string.loading_dialog_failed));
                    }
                    EventCenter.sendEvent(51, false);
                }

                @Override
                public void onSuccess(AuthGoodsEntity result) {
                    // Each server order is saved as a new record, with the account id as user id
                    // and the phone id as link id, pay way "9" and status "2".
                    ArrayList<OrderInfo> arrayList = result.getOrderInfoArrayList();
                    if (arrayList != null && arrayList.size() > 0) {
                        for (OrderInfo orderInfo : arrayList) {
                            UserGoods order = new UserGoods();
                            order.setUserId(userId);
                            order.setUserLinkId(phoneId);
                            order.setGoodsId(orderInfo.getGoods_id());
                            order.setArticleId(orderInfo.getArticle_id());
                            order.setOrderCode(orderInfo.getOrder_code());
                            order.setPayWay("9");
                            order.setPayStatus("2");
                            DatabaseManager.getInstance().getUserGoodsManager().saveOrUpdate(order);
                        }
                        // 为没有用户ID的记录补上当前用户ID
                        List<UserGoods> list = DatabaseManager.getInstance().getUserGoodsManager().queryByUserAndGoods(phoneId, null);
                        // Of the records returned for the phone id, any with an empty link id gets
                        // the account's user id and is updated in place.
                        for(UserGoods uinfo : list){
                            if(TextUtils.isEmpty(uinfo.getUserLinkId())){
                                uinfo.setUserLinkId(userId);
                                DatabaseManager.getInstance().getUserGoodsManager().updateRecord(uinfo);
                            }
                        }
                        // Success sends event 50 and then event 51 with true. An empty or missing
                        // order list is treated as a failure in the else branch.
                        if (loading) loadingDialog.switchType(2, context.getString(R.string.loading_dialog_success_txt));
                        EventCenter.sendEvent(50);
                        EventCenter.sendEvent(51, true);
                    } else {
                        if (loading) loadingDialog.switchType(1, context.getString(R.string.loading_dialog_failed));
                        EventCenter.sendEvent(51, false);
                    }
                }

            }, AuthGoodsEntity.class);
        }
    }

    /**
     * Uploads the given device goods to the logged-in account, using the stored user id and access
     * token. Goods the server accepts are rewritten with pay way "11".
     */
    public static void upgradeOlderUsers(Context context, final List<UserGoods> goodsList) {
        final JSONArray jsonArray = new JSONArray();
        final String phoneId = BitmapUtils2.getPhoneId(context);
        final String userId = UserInfoStorage.getUserInfo(context, "user_id");
        final String accessToken = UserInfoStorage.getUserInfo(context, "accessToken");
        for (UserGoods orderItem : goodsList) {
            JSONObject ci = new JSONObject();
            try {
                ci.put("goods_id", orderItem.getGoodsId());
                ci.put("pay_serial_number", phoneId);
                jsonArray.put(ci);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("user_id", userId);
        hashMap.put("access_token", accessToken);
        // For example, one item produces the order_list
        // [{"goods_id":"a1","pay_serial_number":"<phone id>"}], sent as a single string parameter.
        hashMap.put("order_list", jsonArray.toString());

        ResourceShopApi.importOrder(context, hashMap, new ReqListener<OlderUsrUpgrateEntity>() {
            @Override
            public void onSuccess(OlderUsrUpgrateEntity otgrOrder) {
                // Each server result is matched against every local item by goods id; only results
                // with code 0 produce a record, and results with any other code are ignored.
                if (otgrOrder.getmUpgrateBeen() != null && otgrOrder.getmUpgrateBeen().size() > 0) {
                    for (OlderUsrUpgrateEntity.OlderUsrUpgrateBeen upOrder : otgrOrder.getmUpgrateBeen()) {
                        for (UserGoods localOrder : goodsList) {
                            if (upOrder.getCode() == 0 && localOrder.getGoodsId().equals(upOrder.getGoods_id())) {
                                UserGoods order = new UserGoods();
                                order.setUserId(userId);
                                order.setUserLinkId(phoneId);
                                if (!TextUtils.isEmpty(localOrder.getGoodsId())) {
                                    order.setGoodsId(localOrder.getGoodsId());
                                }
                                if (!TextUtils.isEmpty(localOrder.getArticleId())) {
                                    order.setArticleId(localOrder.getArticleId());
                                }
                                if (!TextUtils.isEmpty(localOrder.getOrderCode())) {
                                    order.setOrderCode(localOrder.getOrderCode());
                                }
                                // Pay way "11" marks the order as imported, and syncUniqueOrders
                                // keeps that value when it refreshes the item later.
                                order.setPayWay("11");
                                order.setPayStatus("2");
                                DatabaseManager.getInstance().getUserGoodsManager().saveOrUpdate(order);
                            }
                        }
                    }
                    // 为没有用户ID的记录补上当前用户ID
                    for (UserGoods uinfo : goodsList) {
                        // This pass works on the caller's own objects and fills an empty link id
                        // for every item in the list, whether or not its import succeeded.
                        if (TextUtils.isEmpty(uinfo.getUserLinkId())) {
                            uinfo.setUserLinkId(userId);
                            DatabaseManager.getInstance().getUserGoodsManager().saveOrUpdate(uinfo);
                        }
                    }
                    // Sends true whenever the result list is non-empty, even if no entry in it had
                    // code 0.
                    EventCenter.sendEvent(52, true);
                } else {
                    EventCenter.sendEvent(52, false);
                }
            }

            @Override
            public void networkInvalid() {
                // Every failure callback sends event 52 with false; onPreRequest sends nothing, so
                // this method has no start event.
                EventCenter.sendEvent(52, false);
            }

            @Override
            public void onExpire() {
                EventCenter.sendEvent(52, false);
            }

            @Override
            public void onPreRequest() {

            }

            @Override
            public void onException(int errCode, String errString) {
                EventCenter.sendEvent(52, false);
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                EventCenter.sendEvent(52, false);
            }
        }, OlderUsrUpgrateEntity.class);
    }
}
