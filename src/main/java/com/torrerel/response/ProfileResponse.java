package com.torrerel.response;

import com.torrerel.database.bean.UserBean;

import java.util.List;

/**
 * Carries the reply's result as a list of users, in the shape of the UserBean entity.
 */
public class ProfileResponse extends BaseResponse {

    List<UserBean> result;

    public List<UserBean> getResult() {
        return result;
    }

}
