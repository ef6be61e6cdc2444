package com.torrerel.database;

import java.util.List;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.query.QueryBuilder;

/**
 * Common table operations over one greenDAO DAO; T is the entity, K its key type.
 */
public class BaseService<T, K> {

    private AbstractDao<T, K> mDao;

    public BaseService(AbstractDao<T, K> dao) {
        mDao = dao;
    }

    /**
     * Inserts the entity, or replaces the row that has the same key.
     */
    public void save(T item) {
        mDao.insertOrReplace(item);
    }

    /**
     * Inserts or replaces every entity of the list in one transaction.
     */
    public void save(List<T> list) {
        mDao.insertOrReplaceInTx(list);
    }

    /**
     * Updates the row that has the entity's key.
     */
    public void update(T item) {
        mDao.update(item);
    }

    public void update(List<T> list) {
        mDao.updateInTx(list);
    }

    public void deleteAll() {
        mDao.deleteAll();
    }

    public List<T> queryAll() {
        return mDao.loadAll();
    }

    public QueryBuilder<T> queryBuilder() {
        return mDao.queryBuilder();
    }
}
