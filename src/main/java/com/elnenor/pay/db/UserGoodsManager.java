/*
 * Wraps the UserGoods DAO with filtered queries, single-row lookups, and insert, update and delete
 * calls that silently skip records lacking a user or goods id. Most list queries route through
 * queryByFilters, which adds one equality clause per non-null argument. saveOrUpdate combines
 * findByUserAndGoods with either an insert or a copyFrom-and-update, so it overwrites the row
 * already stored for a user and goods pair. Every query is run through forCurrentThread, so each
 * calling thread gets its own Query instance.
 */
package com.elnenor.pay.db;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elnenor.greendao.UserGoodsDao;
import com.elnenor.pay.model.UserGoods;

import java.util.ArrayList;

import org.greenrobot.greendao.query.QueryBuilder;

public class UserGoodsManager {
    /**
     * Set once in the constructor and shared by every method.
     */
    private UserGoodsDao dao;

    public UserGoodsManager(UserGoodsDao _dao) {
        dao = _dao;
    }

    /**
     * 通过UserId和GoodsId查询订单
     *
     * @param userId
     * @param goodsId
     * @return
     */
    public ArrayList<UserGoods> queryByUserAndGoods(@Nullable String userId, @Nullable String goodsId) {
        return queryByFilters(userId, goodsId, null, null, null, null);
    }

    /**
     * 通过UserId和支付状态查询订单
     *
     * @param userId
     * @param payStatus
     * @return
     */
    public ArrayList<UserGoods> queryByUserAndPayStatus(@Nullable String userId, @Nullable String payStatus) {
        return queryByFilters(userId, null, null, payStatus, null, null);
    }

    public ArrayList<UserGoods> queryByUserAndPayWay(@Nullable String userId, @Nullable String payWay) {
        return queryByFilters(userId, null, null, null, payWay, null);
    }

    /**
     * 通过UserId和ArticleId获取唯一用户商品数据
     *
     * @param userId
     * @param articleId
     * @return
     */
    public UserGoods findByUserAndArticle(@NonNull String userId, @NonNull String articleId) {
        QueryBuilder<UserGoods> qb = dao.queryBuilder();
        qb.where(UserGoodsDao.Properties.UserID.eq(userId));
        qb.where(UserGoodsDao.Properties.ArticleID.eq(articleId));
        // greenDAO's unique() returns null when no row matches and throws when more than one row
        // does.
        UserGoods userGoods = qb.build().forCurrentThread().unique();
        return userGoods;
    }

    /**
     * 通过UserId和GoodsId获取唯一用户商品数据，任一参数为空串时返回null
     *
     * @param userId
     * @param goodsId
     * @return
     */
    public UserGoods findByUserAndGoods(@NonNull String userId, @NonNull String goodsId) {
        // Empty ids short-circuit to null without a query; saveOrUpdate reaches this only with
        // non-null ids, after isValidRecord.
        if ("".equals(userId) || "".equals(goodsId)) return null;
        QueryBuilder<UserGoods> qb = dao.queryBuilder();
        qb.where(UserGoodsDao.Properties.UserID.eq(userId));
        qb.where(UserGoodsDao.Properties.GoodsID.eq(goodsId));
        return qb.build().forCurrentThread().unique();
    }

    /**
     * 通过UserId查找支付状态为2的订单
     *
     * @param userId
     * @return
     */
    public ArrayList<UserGoods> queryPaidByUser(@NonNull String userId) {
        QueryBuilder<UserGoods> qb = dao.queryBuilder();
        qb.where(UserGoodsDao.Properties.UserID.eq(userId));
        // Matches rows whose PayStatus equals the integer 2.
        qb.where(UserGoodsDao.Properties.PayStatus.eq(2));
        return (ArrayList<UserGoods>) qb.build().forCurrentThread().list();
    }

    /**
     * 插入一条记录
     *
     * @param userGoods
     */
    public void insertRecord(UserGoods userGoods) {
        // A null record, or one missing userId or goodsId, is dropped without an exception.
        if(!isValidRecord(userGoods)) {
            return;
        }
        dao.insert(userGoods);
    }

    /**
     * 保存一个用户记录<br>
     * 如果同一用户和商品的记录已存在则更新它<br>
     * 如果没有记录则添加它
     *
     * @param userGoods
     */
    public void saveOrUpdate(UserGoods userGoods) {
        if(!isValidRecord(userGoods)) {
            return;
        }

        // An empty userId or goodsId makes this lookup return null, so such a record is always
        // inserted as a new row.
        UserGoods old = findByUserAndGoods(userGoods.getUserId(), userGoods.getGoodsId());
        // Inserts when no stored row exists for the pair; otherwise the stored row is merged and
        // updated.
        if (old == null || !(old.getUserId().equals(userGoods.getUserId()) && old.getGoodsId().equals(userGoods.getGoodsId()))) {
            insertRecord(userGoods);
        } else {
            // copyFrom changes neither recordId nor orderCode, so the stored key is kept and
            // dao.update writes to the existing row.
            old.copyFrom(userGoods);
            updateRecord(old);
        }
    }

    /**
     * 只更新而不新建
     *
     * @param userGoods
     */
    public void updateRecord(UserGoods userGoods) {
        if(!isValidRecord(userGoods)) {
            return;
        }

        dao.update(userGoods);
    }

    /**
     * 如果记录不符合要求返回false
     *
     * @param userGoods
     * @return
     */
    private boolean isValidRecord(UserGoods userGoods) {
        // Only null is rejected; empty strings pass this check.
        if (userGoods == null || userGoods.getUserId() == null || userGoods.getGoodsId() == null) {
            return false;
        }
        return true;
    }

    /**
     * 根据传入的不为Null的条件查询数据
     * 条件为null时不查询该条件
     *
     * @param userId
     * @param goodsId
     * @param articleId
     * @param payStatus
     * @param payWay
     * @param lookTipStatus
     * @return
     */
    public ArrayList<UserGoods> queryByFilters(@Nullable String userId, @Nullable String goodsId, @Nullable String articleId,
                                               @Nullable String payStatus, @Nullable String payWay, @Nullable String lookTipStatus) {
        // Each where call is ANDed with the others, e.g. queryByUserAndPayWay("u1", "wx") filters
        // on UserID = 'u1' AND PayWay = 'wx'. With all six arguments null, every row is returned.
        QueryBuilder<UserGoods> qb = dao.queryBuilder();
        if (userId != null) {
            qb.where(UserGoodsDao.Properties.UserID.eq(userId));
        }
        if (goodsId != null) {
            qb.where(UserGoodsDao.Properties.GoodsID.eq(goodsId));
        }
        if (articleId != null) {
            qb.where(UserGoodsDao.Properties.ArticleID.eq(articleId));
        }
        if (payStatus != null) {
            qb.where(UserGoodsDao.Properties.PayStatus.eq(payStatus));
        }
        if(payWay != null) {
            qb.where(UserGoodsDao.Properties.PayWay.eq(payWay));
        }
        if(lookTipStatus != null) {
            qb.where(UserGoodsDao.Properties.LookTipStatus.eq(lookTipStatus));
        }
        return (ArrayList<UserGoods>) qb.build().forCurrentThread().list();
    }

    /**
     * 按条件删除记录，条件全为null时删除全部记录
     *
     * @param userId
     * @param goodsId
     * @param articleId
     */
    public void deleteByFilters(@Nullable String userId, @Nullable String goodsId, @Nullable String articleId) {
        // With no filter given, the whole table is cleared in one call. Otherwise matching rows
        // are loaded first and deleted one at a time through removeRecord.
        if (userId == null && goodsId == null && articleId == null) {
            dao.deleteAll();
        } else {
            ArrayList<UserGoods> data = queryByFilters(userId, goodsId, articleId, null, null, null);
            for (UserGoods userGoods : data) {
                removeRecord(userGoods);
            }
        }
    }

    /**
     * 删除一个记录
     *
     * @param userGoods
     */
    public void removeRecord(UserGoods userGoods) {
        if(!isValidRecord(userGoods)) {
            return;
        }
        dao.delete(userGoods);
    }
}
