/*
 * Maps brand records between the network entity EBrand and the database row BrandBean, and stores
 * and queries them through the inherited BaseService methods. saveBrands replaces the whole table,
 * while the two updateBrand overloads write over the stored rows. On the way in, the ppid string
 * becomes a Long and a non-empty scbs is lower-cased. On the way out, ppid is turned back into a
 * string and any non-empty scbs becomes "x". The read methods return null rather than an empty
 * list when nothing matches.
 */
package com.torrerel.service;

import android.text.TextUtils;

import com.torrerel.database.BaseService;
import com.torrerel.database.BrandBeanDao;
import com.torrerel.database.bean.BrandBean;
import com.torrerel.response.entity.EBrand;

import java.util.ArrayList;
import java.util.List;

public class BrandService extends BaseService<BrandBean, Long> {

    private BrandBeanDao brandDao;

    public BrandService(BrandBeanDao brandDao) {
        super(brandDao);
        this.brandDao = brandDao;
    }

    public void saveBrands(List<EBrand> eBrands) {
        // The table is cleared before the empty check, so passing null or an empty list wipes
        // every stored brand.
        deleteAll();//清空表记录
        if (eBrands == null || eBrands.isEmpty())
            return;

        List<BrandBean> beans = new ArrayList<>();
        for (int i = 0; i < eBrands.size(); i++) {
            EBrand eBrand = eBrands.get(i);
            BrandBean brandBean = new BrandBean();
            // Long.valueOf throws NumberFormatException for a null or non-numeric ppid, which
            // stops the whole batch.
            brandBean.setPpid(Long.valueOf(eBrand.getPpid()));
            brandBean.setPpmc(eBrand.getPpmc());
            brandBean.setSmall_logo(eBrand.getSmall_logo());
            brandBean.setLarge_logo(eBrand.getLarge_logo());
            brandBean.setPic_array(eBrand.getPic_array());
            brandBean.setBrand_pic_array(eBrand.getBrand_pic_array());
            brandBean.setFlag(eBrand.getFlag());
            // Lower-casing lets getFavBrands match with an exact eq("x"); an incoming "X" is
            // stored as "x". A null or empty scbs leaves the column unset.
            if (!TextUtils.isEmpty(eBrand.getScbs()))
                brandBean.setScbs(eBrand.getScbs().toLowerCase());
            beans.add(brandBean);
        }
        save(beans);
    }

    /**
     * Same mapping as saveBrands, but the table is not cleared and the beans go to update as one
     * batch; null or empty input does nothing.
     */
    public void updateBrand(List<EBrand> eBrands) {
        if (eBrands == null || eBrands.isEmpty())
            return;

        List<BrandBean> beans = new ArrayList<>();
        for (int i = 0; i < eBrands.size(); i++) {
            EBrand eBrand = eBrands.get(i);
            BrandBean brandBean = new BrandBean();
            brandBean.setPpid(Long.valueOf(eBrand.getPpid()));
            brandBean.setPpmc(eBrand.getPpmc());
            brandBean.setSmall_logo(eBrand.getSmall_logo());
            brandBean.setLarge_logo(eBrand.getLarge_logo());
            brandBean.setPic_array(eBrand.getPic_array());
            brandBean.setBrand_pic_array(eBrand.getBrand_pic_array());
            brandBean.setFlag(eBrand.getFlag());
            if (!TextUtils.isEmpty(eBrand.getScbs()))
                brandBean.setScbs(eBrand.getScbs().toLowerCase());
            beans.add(brandBean);
        }
        update(beans);
    }

    /**
     * Single-record form of the list overload; a null argument is ignored.
     */
    public void updateBrand(EBrand eBrand) {
        if (null != eBrand) {
            BrandBean brandBean = new BrandBean();
            brandBean.setPpid(Long.valueOf(eBrand.getPpid()));
            brandBean.setPpmc(eBrand.getPpmc());
            brandBean.setSmall_logo(eBrand.getSmall_logo());
            brandBean.setLarge_logo(eBrand.getLarge_logo());
            brandBean.setPic_array(eBrand.getPic_array());
            brandBean.setBrand_pic_array(eBrand.getBrand_pic_array());
            brandBean.setFlag(eBrand.getFlag());
            if (!TextUtils.isEmpty(eBrand.getScbs()))
                brandBean.setScbs(eBrand.getScbs().toLowerCase());
            update(brandBean);
        }
    }

    public EBrand getBrand(String ppid) {
        // ppid is compared as given; only the first matching row is converted, and null is
        // returned when none match.
        List<BrandBean> beans = queryBuilder().where(BrandBeanDao.Properties.Ppid.eq(ppid)).list();
        if (beans == null || beans.isEmpty())
            return null;
        return dataExchange(beans.get(0));
    }

    public List<EBrand> getFavBrands() {
        // Favourites are rows whose scbs is exactly "x", which the lower-casing on the write paths
        // produces from "x" or "X".
        List<BrandBean> beans = queryBuilder().where(BrandBeanDao.Properties.Scbs.eq("x")).list();
        if (beans == null || beans.isEmpty())
            return null;
        return dataExchange(beans);
    }

    public List<EBrand> getAllBrands() {
        List<BrandBean> beans = queryAll();
        if (beans == null || beans.isEmpty())
            return null;
        return dataExchange(beans);
    }

    public List<EBrand> getHotBrands() {
        // Hot brands are the rows whose flag column is true.
        List<BrandBean> beans = queryBuilder().where(BrandBeanDao.Properties.Flag.eq(true)).list();
        if (beans == null || beans.isEmpty())
            return null;
        return dataExchange(beans);
    }

    /**
     * Reverse mapping: a ppid of 12 becomes "12", and any non-empty scbs becomes "x", so callers
     * can test favourites against that single value.
     */
    private EBrand dataExchange(BrandBean bean) {
        if (null == bean)
            return null;
        EBrand eBrand = new EBrand();
        eBrand.setPpid(bean.getPpid()+"");
        eBrand.setPpmc(bean.getPpmc());
        eBrand.setSmall_logo(bean.getSmall_logo());
        eBrand.setLarge_logo(bean.getLarge_logo());
        eBrand.setPic_array(bean.getPic_array());
        eBrand.setBrand_pic_array(bean.getBrand_pic_array());
        eBrand.setFlag(bean.getFlag());
        if (!TextUtils.isEmpty(bean.getScbs()))
            eBrand.setScbs("x");
        return eBrand;
    }

    /**
     * List form of the mapping above, copying field by field in order; it returns null for null or
     * empty input.
     */
    private List<EBrand> dataExchange(List<BrandBean> beans) {
        if (beans == null || beans.isEmpty())
            return null;
        List<EBrand> eBrands = new ArrayList<EBrand>();
        for (int i = 0; i < beans.size(); i++) {
            EBrand eBrand = new EBrand();
            BrandBean brandBean = beans.get(i);
            eBrand.setPpid(brandBean.getPpid()+"");
            eBrand.setPpmc(brandBean.getPpmc());
            eBrand.setSmall_logo(brandBean.getSmall_logo());
            eBrand.setLarge_logo(brandBean.getLarge_logo());
            eBrand.setPic_array(brandBean.getPic_array());
            eBrand.setBrand_pic_array(brandBean.getBrand_pic_array());
            eBrand.setFlag(brandBean.getFlag());
            if (!TextUtils.isEmpty(brandBean.getScbs()))
                eBrand.setScbs("x");
            eBrands.add(eBrand);
        }
        return eBrands;
    }

}
