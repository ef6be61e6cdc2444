/*
 * Static access points for the database layer. DAO getters ask DbCore's current session on every
 * call. Each service is created on its first request, wrapping the DAO from that moment, and the
 * same instance is returned afterwards.
 */
package com.torrerel.database;

import com.torrerel.service.BrandService;
import com.torrerel.service.UserService;

public class DbUtil
{

    /**
     * Cached after the first getUserService call and reused by every later caller.
     */
    private static UserService userService;

    /**
     * user db DAO
     */
    public static UserBeanDao getUserDao()
    {
        return DbCore.getDaoSession().getUserBeanDao();
    }

    /**
     * init user service
     */
    public static UserService getUserService()
    {
        if (userService == null)
        {
            // The service keeps the DAO from the session current at this first call. A later
            // session is not seen by it.
            userService = new UserService(DbUtil.getUserDao());
        }
        return userService;
    }

    private static BrandService brandService;

    /**
     * brand db DAO
     */
    public static BrandBeanDao getBrandDao()
    {
        return DbCore.getDaoSession().getBrandBeanDao();
    }

    /**
     * init brand service
     */
    public static BrandService getBrandService()
    {
        if (brandService == null)
        {
            // Created once, wrapping the BrandBeanDao from the session current at this first call.
            brandService = new BrandService(DbUtil.getBrandDao());
        }
        return brandService;
    }
}
