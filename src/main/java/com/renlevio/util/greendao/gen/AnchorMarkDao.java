/*
 * Maps AnchorMark objects to rows of the ANCHOR_MARK table for greenDAO's AbstractDao. AbstractDao
 * calls these hooks to bind insert and update parameters, to read rows back from cursors and to
 * manage the Long primary key. Column positions are shared by Properties, createTable, bindValues
 * and readEntity, so all four must change together. DaoMaster creates and drops the table through
 * the static methods.
 */
package com.renlevio.util.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.renlevio.util.greendao.bean.AnchorMark;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ANCHOR_MARK", in the shape greenDAO's generator gives it.
 */
public class AnchorMarkDao extends AbstractDao<AnchorMark, Long> {

    public static final String TABLENAME = "ANCHOR_MARK";

    /**
     * Properties of entity AnchorMark.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 3 are the cursor offsets that readEntity uses. The id maps to the _id
         * column and is the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property EventName = new Property(1, String.class, "eventName", false, "EVENT_NAME");
        public final static Property StartTime = new Property(2, String.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(3, String.class, "endTime", false, "END_TIME");
    }

    public AnchorMarkDao(DaoConfig config) {
        super(config);
    }

    public AnchorMarkDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, creating a table that already exists does nothing instead of
        // raising an SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"ANCHOR_MARK\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"EVENT_NAME\" TEXT," + // 1: eventName
                "\"START_TIME\" TEXT," + // 2: startTime
                "\"END_TIME\" TEXT);"); // 3: endTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ANCHOR_MARK\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AnchorMark entity) {
        // Statements are reused and null fields are left unbound, so clearing first makes those
        // fields bind as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, so SQLite picks the next AUTOINCREMENT key.
        // Parameter indexes are 1-based, one above each Property ordinal.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        bindString(stmt, 2, entity.getEventName());
        bindString(stmt, 3, entity.getStartTime());
        bindString(stmt, 4, entity.getEndTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AnchorMark entity) {
        // Wraps the raw Android statement so both overloads share one binding path.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    private static void bindString(DatabaseStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    private static String readString(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getString(index);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public AnchorMark readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so offset + 1 is EVENT_NAME;
        // a plain query reads positions 0 to 3.
        return new AnchorMark(
                readKey(cursor, offset), // id
                readString(cursor, offset + 1), // eventName
                readString(cursor, offset + 2), // startTime
                readString(cursor, offset + 3) // endTime
        );
    }

    @Override
    public void readEntity(Cursor cursor, AnchorMark entity, int offset) {
        entity.setId(readKey(cursor, offset));
        entity.setEventName(readString(cursor, offset + 1));
        entity.setStartTime(readString(cursor, offset + 2));
        entity.setEndTime(readString(cursor, offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(AnchorMark entity, long rowId) {
        // Writes the generated row id back so the object can later be updated or deleted by key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AnchorMark entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(AnchorMark entity) {
        // A non-null id marks the entity as already stored.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
