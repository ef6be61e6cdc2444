/*
 * Gives BaseService's generic operations to UserBean rows with Long keys, using the supplied
 * UserBeanDao.
 */
package com.torrerel.service;

import com.torrerel.database.BaseService;
import com.torrerel.database.UserBeanDao;
import com.torrerel.database.bean.UserBean;

public class UserService extends BaseService<UserBean, Long> {

    public UserService(UserBeanDao userBeanDao) {
        super(userBeanDao);
    }
}
