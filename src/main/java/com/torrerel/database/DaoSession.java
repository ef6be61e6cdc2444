/*
 * Creates one DAO for UserBean and one for BrandBean from a shared map of DaoConfig templates.
 * Each template is cloned, so this session gets its own identity scope of the requested type. Both
 * DAOs are registered by entity class so that greenDAO's generic session methods reach the right
 * DAO. clear empties both identity scopes.
 */
package com.torrerel.database;

import android.database.sqlite.SQLiteDatabase;

import com.torrerel.database.bean.BrandBean;
import com.torrerel.database.bean.UserBean;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * {@inheritDoc}
 * 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig userBeanDaoConfig;
    private final DaoConfig brandBeanDaoConfig;

    private final UserBeanDao userBeanDao;
    private final BrandBeanDao brandBeanDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity scope separate from other sessions built from the
        // same map. If the map has no entry for the class, get returns null and the clone call
        // throws.
        userBeanDaoConfig = daoConfigMap.get(UserBeanDao.class).clone();
        userBeanDaoConfig.initIdentityScope(type);

        brandBeanDaoConfig = daoConfigMap.get(BrandBeanDao.class).clone();
        brandBeanDaoConfig.initIdentityScope(type);

        // Passing this session lets the DAO reach its owning session.
        userBeanDao = new UserBeanDao(userBeanDaoConfig, this);
        brandBeanDao = new BrandBeanDao(brandBeanDaoConfig, this);

        // Registers the DAO under its entity class, which is how session-level calls taking an
        // entity find the DAO for that type.
        registerDao(UserBean.class, userBeanDao);
        registerDao(BrandBean.class, brandBeanDao);
    }
    
    /**
     * Drops the cached entities of both DAOs, so later loads build objects from the database again
     * instead of returning cached instances.
     */
    public void clear() {
        userBeanDaoConfig.getIdentityScope().clear();
        brandBeanDaoConfig.getIdentityScope().clear();
    }

    public UserBeanDao getUserBeanDao() {
        return userBeanDao;
    }

    public BrandBeanDao getBrandBeanDao() {
        return brandBeanDao;
    }

}
