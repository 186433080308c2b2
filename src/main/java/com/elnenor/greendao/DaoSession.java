/*
 * Builds the session's one DAO. It clones the UserGoodsDao config from the master's map, gives the
 * clone an identity scope of the requested type, creates the DAO on it and registers it for
 * UserGoods. clear empties that scope.
 */
package com.elnenor.greendao;

import com.elnenor.pay.model.UserGoods;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/** Holds the DAOs of one session on the pay database. */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig userGoodsDaoConfig;

    private final UserGoodsDao userGoodsDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning gives each session its own identity scope. The map must hold UserGoodsDao, which
        // DaoMaster registers, or the clone call fails on null.
        userGoodsDaoConfig = daoConfigMap.get(UserGoodsDao.class).clone();
        userGoodsDaoConfig.initIdentityScope(type);

        userGoodsDao = new UserGoodsDao(userGoodsDaoConfig, this);

        registerDao(UserGoods.class, userGoodsDao);
    }

    public void clear() {
        // Drops the cached entities, so later loads build new objects from the database.
        userGoodsDaoConfig.clearIdentityScope();
    }

    public UserGoodsDao getUserGoodsDao() {
        return userGoodsDao;
    }
}
