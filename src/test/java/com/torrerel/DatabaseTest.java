/*
 * Checks the storage layer on its own, without the UI. Running the DAO generator must write its
 * source files, a saved user must come back from queryAll, and each saveBrands call must replace
 * the whole brand list. The tests count rows exactly, so each one relies on the database being
 * empty when it starts.
 */
package com.torrerel;

import com.obmeren.GreenDaoGenerator;
import com.torrerel.database.DbUtil;
import com.torrerel.database.bean.UserBean;
import com.torrerel.response.entity.EBrand;
import com.torrerel.service.BrandService;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The app's lower layer: the DAO generator, the user store and the local brand cache. */
public class DatabaseTest extends AppTestBase {

    @Test
    public void generatorWritesTheDaoClasses() throws Exception {
        // A relative path, so the output is only found when the test runs with the project root as
        // its working directory.
        File out = new File("app/src/main/java-gen");
        GreenDaoGenerator.main(new String[0]);
        File dao = new File(out, "com/torrerel/database/UserBeanDao.java");
        assertTrue(dao.isFile());
        // The generated DAO must hold this column name as a quoted string literal.
        assertTrue(new String(Files.readAllBytes(dao.toPath()), "UTF-8").contains("\"WB_OPENID\""));
        assertTrue(new File(out, "com/torrerel/database/bean/BrandBean.java").isFile());
        assertTrue(new File(out, "com/torrerel/database/DaoMaster.java").isFile());
    }

    @Test
    public void savedUserIsFoundAgain() {
        UserBean user = new UserBean();
        user.setUserid(42L);
        user.setUser_name("saved");
        user.push_siXin = 1;
        DbUtil.getUserService().save(user);

        List<UserBean> all = DbUtil.getUserService().queryAll();
        // Exactly one row is expected, so a user left over from another test would break this
        // count.
        assertEquals(1, all.size());
        assertEquals("saved", all.get(0).getUser_name());
        assertEquals(Long.valueOf(42), all.get(0).getUserid());
    }

    @Test
    public void brandCacheKeepsAndReplacesTheList() {
        BrandService brands = DbUtil.getBrandService();
        brands.saveBrands(Arrays.asList(brand("1", "甲", true, "X"), brand("2", "乙", false, "")));
        // Only brand 1 has the hot flag and a non-empty scbs, so one hot brand and one favourite
        // brand are expected.
        assertEquals(2, brands.getAllBrands().size());
        assertEquals("甲", brands.getBrand("1").getPpmc());
        assertEquals(1, brands.getHotBrands().size());
        assertEquals("1", brands.getFavBrands().get(0).getPpid());

        // A second save with a single brand must drop brands 1 and 2. No brand now has a non-empty
        // scbs, and getFavBrands is expected to return null here rather than an empty list.
        brands.saveBrands(Arrays.asList(brand("3", "丙", false, "")));
        assertEquals(1, brands.getAllBrands().size());
        assertNull(brands.getBrand("1"));
        assertNull(brands.getFavBrands());
    }

    private static EBrand brand(String ppid, String name, boolean hot, String scbs) {
        EBrand b = new EBrand();
        b.setPpid(ppid);
        b.setPpmc(name);
        b.setFlag(hot);
        b.setScbs(scbs);
        return b;
    }
}
