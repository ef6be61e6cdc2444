/*
 * Builds a greenDAO schema at version 5, with entity classes in one package and DAO classes in
 * another, adds the user and brand entities through initBeans, and then writes all generated
 * sources under ./app/src/main/java-gen. Keep sections are switched on before generation, so
 * regions that were edited by hand survive when the files are regenerated.
 */
package com.obmeren;

import de.greenrobot.daogenerator.DaoGenerator;
import de.greenrobot.daogenerator.Entity;
import de.greenrobot.daogenerator.Schema;

public class GreenDaoGenerator {

    public static void main(String[] args) throws Exception {
        //指定用于存放所有 ORM 实体类的类包。
        //第一个参数为数据库的版本号
        Schema schema = new Schema(5, "com.torrerel.database.bean");

        //指定数据库相关类的包名
        schema.setDefaultJavaPackageDao("com.torrerel.database");

        //Indicates if section fragments shall not be overwritten by the generator by default once the files have been modified.
        schema.enableKeepSectionsByDefault();

        // Entities must be in the schema before generateAll runs, because the generator emits only
        // what the schema holds at that moment.
        initBeans(schema);

        // The output path is relative to the JVM's working directory, so the generator must be run
        // from the project root for the files to land in the app module.
        new DaoGenerator().generateAll(schema, "./app/src/main/java-gen");
    }

    private static void initBeans(Schema schema) {
        addUser(schema);
        addBrand(schema);
    }

    /** 用户 */
    private static void addUser(Schema schema) {
        Entity user = schema.addEntity("UserBean");
        // userid is the primary key and is also indexed, while the separate id column is an
        // ordinary long column.
        user.addLongProperty("userid").primaryKey().index();
        user.addLongProperty("id");
        user.addStringProperty("user_name");
        user.addStringProperty("password");
        user.addStringProperty("nickname");
        user.addStringProperty("name");
        user.addStringProperty("avatar");
        user.addStringProperty("backgroundImage");
        user.addStringProperty("email");
        user.addStringProperty("mobile_phone");
        user.addIntProperty("sex");
        user.addStringProperty("birthday");
        user.addStringProperty("city");
        user.addStringProperty("address");
        user.addStringProperty("signature");
        user.addStringProperty("wx_openid");
        user.addIntProperty("collect_count");
        user.addIntProperty("follow_count");
        user.addIntProperty("fans_count");
        user.addStringProperty("rongyun_token");
        user.addStringProperty("qq_openid");
        user.addStringProperty("wb_openid");
    }

    private static void addBrand(Schema schema) {
        Entity user = schema.addEntity("BrandBean");
        // The local is called user but holds the BrandBean entity, and ppid is its indexed primary
        // key.
        user.addLongProperty("ppid").primaryKey().index();
        user.addStringProperty("ppmc");
        user.addStringProperty("small_logo");
        user.addStringProperty("large_logo");
        user.addStringProperty("pic_array");
        user.addStringProperty("brand_pic_array");
        user.addBooleanProperty("flag");
        user.addStringProperty("scbs");
    }
}
