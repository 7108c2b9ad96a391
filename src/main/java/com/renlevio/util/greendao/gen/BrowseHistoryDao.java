/*
 * Maps BrowseHistory objects to rows of the BROWSE_HISTORY table through the greenDAO AbstractDao
 * hooks. It binds entity fields into insert and update statements, rebuilds entities from cursor
 * rows and keeps the Long id in step with SQLite's row id. The seven columns appear in the same
 * order in Properties, the CREATE statement, bindValues and both readEntity methods, so adding or
 * moving a column means editing all of them. DaoMaster creates and drops the table through the
 * static methods.
 */
package com.renlevio.util.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.renlevio.util.greendao.bean.BrowseHistory;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "BROWSE_HISTORY", in the shape greenDAO's generator gives it.
 */
public class BrowseHistoryDao extends AbstractDao<BrowseHistory, Long> {

    public static final String TABLENAME = "BROWSE_HISTORY";

    /**
     * Properties of entity BrowseHistory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 6 give each column's cursor position relative to offset. Id is the primary
         * key and is stored in _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CollectId = new Property(1, String.class, "collectId", false, "COLLECT_ID");
        public final static Property ProjectId = new Property(2, String.class, "projectId", false, "PROJECT_ID");
        public final static Property ProjName = new Property(3, String.class, "projName", false, "PROJ_NAME");
        public final static Property PubTime = new Property(4, String.class, "pubTime", false, "PUB_TIME");
        public final static Property ProjOwnerText = new Property(5, String.class, "projOwnerText", false, "PROJ_OWNER_TEXT");
        public final static Property ProjStatus = new Property(6, String.class, "projStatus", false, "PROJ_STATUS");
    }

    public BrowseHistoryDao(DaoConfig config) {
        super(config);
    }

    public BrowseHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Every non-key column is plain TEXT with no NOT NULL constraint, which matches the null
        // handling in bindString and readString.
        db.execSQL("CREATE TABLE " + constraint + "\"BROWSE_HISTORY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"COLLECT_ID\" TEXT," + // 1: collectId
                "\"PROJECT_ID\" TEXT," + // 2: projectId
                "\"PROJ_NAME\" TEXT," + // 3: projName
                "\"PUB_TIME\" TEXT," + // 4: pubTime
                "\"PROJ_OWNER_TEXT\" TEXT," + // 5: projOwnerText
                "\"PROJ_STATUS\" TEXT);"); // 6: projStatus
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BROWSE_HISTORY\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BrowseHistory entity) {
        // bindString skips nulls, so without clearing, a field that is null in this entity would
        // keep the value bound for the previous entity.
        stmt.clearBindings();
        Long id = entity.getId();
        // The bind index is the Property ordinal plus one; for example, PROJ_STATUS, with ordinal
        // 6, binds at 7. A null id binds nothing, which leaves the key to AUTOINCREMENT.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        bindString(stmt, 2, entity.getCollectId());
        bindString(stmt, 3, entity.getProjectId());
        bindString(stmt, 4, entity.getProjName());
        bindString(stmt, 5, entity.getPubTime());
        bindString(stmt, 6, entity.getProjOwnerText());
        bindString(stmt, 7, entity.getProjStatus());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BrowseHistory entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    /**
     * Skipping null values relies on clearBindings having already reset the slot to NULL.
     */
    private static void bindString(DatabaseStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    /**
     * Checks isNull first so that an SQL NULL reads back as a Java null in every text column.
     */
    private static String readString(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getString(index);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public BrowseHistory readEntity(Cursor cursor, int offset) {
        // With offset 0 the columns are read from positions 0 to 6. A query that places other
        // columns first passes a larger offset, so this entity's columns are read further along
        // the row.
        return new BrowseHistory(
                readKey(cursor, offset), // id
                readString(cursor, offset + 1), // collectId
                readString(cursor, offset + 2), // projectId
                readString(cursor, offset + 3), // projName
                readString(cursor, offset + 4), // pubTime
                readString(cursor, offset + 5), // projOwnerText
                readString(cursor, offset + 6) // projStatus
        );
    }

    @Override
    public void readEntity(Cursor cursor, BrowseHistory entity, int offset) {
        // Refills an existing object in place, using the same column mapping as the constructor
        // form.
        entity.setId(readKey(cursor, offset));
        entity.setCollectId(readString(cursor, offset + 1));
        entity.setProjectId(readString(cursor, offset + 2));
        entity.setProjName(readString(cursor, offset + 3));
        entity.setPubTime(readString(cursor, offset + 4));
        entity.setProjOwnerText(readString(cursor, offset + 5));
        entity.setProjStatus(readString(cursor, offset + 6));
    }

    @Override
    protected final Long updateKeyAfterInsert(BrowseHistory entity, long rowId) {
        // After the insert the entity holds its row id, so hasKey returns true and later updates
        // find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(BrowseHistory entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(BrowseHistory entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Reports that the entity's fields can be set after construction, which the in-place
        // readEntity depends on.
        return true;
    }
}
