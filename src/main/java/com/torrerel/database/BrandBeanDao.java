/*
 * Maps BrandBean objects to rows of the SQLite table BRAND_BEAN through greenDAO's AbstractDao,
 * with PPID as the Long key. The column order is one contract shared by every part: the Properties
 * ordinals 0 to 7, the column list in createTable, the 1-based bind indexes in bindValues, and the
 * cursor positions offset + ordinal in readKey and both readEntity methods. Reordering or adding a
 * column means changing all of these together. The Boolean flag is stored as an INTEGER 1 or 0,
 * and any field left null is written as SQL NULL.
 */
package com.torrerel.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.torrerel.database.bean.BrandBean;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "BRAND_BEAN".
 */
public class BrandBeanDao extends AbstractDao<BrandBean, Long> {

    /**
     * Must match the quoted table name in the CREATE, INDEX and DROP statements below.
     */
    public static final String TABLENAME = "BRAND_BEAN";

    /**
     * Properties of entity BrandBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column position used by the cursor reads. The true flag marks
         * PPID as the primary key.
         */
        public final static Property Ppid = new Property(0, Long.class, "ppid", true, "PPID");
        public final static Property Ppmc = new Property(1, String.class, "ppmc", false, "PPMC");
        public final static Property Small_logo = new Property(2, String.class, "small_logo", false, "SMALL_LOGO");
        public final static Property Large_logo = new Property(3, String.class, "large_logo", false, "LARGE_LOGO");
        public final static Property Pic_array = new Property(4, String.class, "pic_array", false, "PIC_ARRAY");
        public final static Property Brand_pic_array = new Property(5, String.class, "brand_pic_array", false, "BRAND_PIC_ARRAY");
        /**
         * Stored in an INTEGER column, so reads turn the number back into a Boolean.
         */
        public final static Property Flag = new Property(6, Boolean.class, "flag", false, "FLAG");
        public final static Property Scbs = new Property(7, String.class, "scbs", false, "SCBS");
    };

    /**
     * Builds the DAO without a session, so it is not tied to any DaoSession.
     */
    public BrandBeanDao(DaoConfig config) {
        super(config);
    }
    
    public BrandBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, both the table and the index statements get "IF NOT EXISTS ", so
        // running this against an existing schema does not throw. With false, an existing table
        // makes execSQL fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // PPID is declared INTEGER PRIMARY KEY, so in SQLite it is the rowid. Inserting a row with
        // a NULL PPID lets SQLite assign the number itself.
        db.execSQL("CREATE TABLE " + constraint + "\"BRAND_BEAN\" (" + //
                "\"PPID\" INTEGER PRIMARY KEY ," + // 0: ppid
                "\"PPMC\" TEXT," + // 1: ppmc
                "\"SMALL_LOGO\" TEXT," + // 2: small_logo
                "\"LARGE_LOGO\" TEXT," + // 3: large_logo
                "\"PIC_ARRAY\" TEXT," + // 4: pic_array
                "\"BRAND_PIC_ARRAY\" TEXT," + // 5: brand_pic_array
                "\"FLAG\" INTEGER," + // 6: flag
                "\"SCBS\" TEXT);"); // 7: scbs
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_BRAND_BEAN_PPID ON BRAND_BEAN" +
                " (\"PPID\");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BRAND_BEAN\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, BrandBean entity) {
        // The statement is reused across entities, and null fields below skip binding. Without
        // clearing, a null field would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
 
        Long ppid = entity.getPpid();
        if (ppid != null) {
            // Bind indexes are 1-based, one more than the Properties ordinal. For example, ppid is
            // ordinal 0 and binds at index 1.
            stmt.bindLong(1, ppid);
        }
 
        String ppmc = entity.getPpmc();
        if (ppmc != null) {
            stmt.bindString(2, ppmc);
        }
 
        String small_logo = entity.getSmall_logo();
        if (small_logo != null) {
            stmt.bindString(3, small_logo);
        }
 
        String large_logo = entity.getLarge_logo();
        if (large_logo != null) {
            stmt.bindString(4, large_logo);
        }
 
        String pic_array = entity.getPic_array();
        if (pic_array != null) {
            stmt.bindString(5, pic_array);
        }
 
        String brand_pic_array = entity.getBrand_pic_array();
        if (brand_pic_array != null) {
            stmt.bindString(6, brand_pic_array);
        }
 
        Boolean flag = entity.getFlag();
        if (flag != null) {
            // true is written as 1 and false as 0. A null flag leaves the parameter cleared, which
            // stores NULL.
            stmt.bindLong(7, flag ? 1L: 0L);
        }
 
        String scbs = entity.getScbs();
        if (scbs != null) {
            stmt.bindString(8, scbs);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets the key be read from a cursor where this entity's columns do not start
        // at column 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public BrandBean readEntity(Cursor cursor, int offset) {
        // Arguments follow the column order and must match the order of the eight-argument
        // BrandBean constructor. Each NULL column becomes a null field.
        BrandBean entity = new BrandBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // ppid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // ppmc
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // small_logo
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // large_logo
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // pic_array
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // brand_pic_array
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // flag
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // scbs
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BrandBean entity, int offset) {
        // Overwrites every field of an existing instance from the cursor, so values held only in
        // memory are replaced.
        entity.setPpid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPpmc(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSmall_logo(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLarge_logo(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPic_array(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setBrand_pic_array(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // Any nonzero stored value reads as true. For example, 1 gives true, 0 gives false, and
        // NULL gives null.
        entity.setFlag(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setScbs(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(BrandBean entity, long rowId) {
        // Because PPID is the rowid, the returned rowId equals the row's key. For example,
        // inserting with ppid null, when SQLite assigns rowId 5, leaves the entity with ppid 5.
        entity.setPpid(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(BrandBean entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getPpid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true allows greenDAO to run update operations on BRAND_BEAN rows.
        return true;
    }

}
