/*
 * Maps TrainingModules objects to rows of the TRAINING_MODULES table for greenDAO. Properties
 * gives each column an ordinal, a Java name and a column name, and the same order 0 to 11 is used
 * by the createTable column list, by the 1-based bind positions in both bindValues methods, and by
 * the cursor offsets in both readEntity methods. Writes flow from entity getters into statement
 * bindings, while reads flow from cursor columns into the constructor or the setters. After an
 * insert, updateKeyAfterInsert copies the new row id into the entity so later updates and
 * identity-scope lookups use it.
 */
package com.apps.svcl.DataBase;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "TRAINING_MODULES".
*/
public class TrainingModulesDao extends AbstractDao<TrainingModules, Long> {

    public static final String TABLENAME = "TRAINING_MODULES";

    /**
     * Properties of entity TrainingModules.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the primary-key flag true mark this as the key column, stored as _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Properties of Java type int map to NOT NULL INTEGER columns, and those of type String
         * map to nullable TEXT columns.
         */
        public final static Property ModuleID = new Property(1, int.class, "ModuleID", false, "MODULE_ID");
        public final static Property DataType = new Property(2, int.class, "DataType", false, "DATA_TYPE");
        public final static Property ContentType = new Property(3, String.class, "ContentType", false, "CONTENT_TYPE");
        public final static Property ContentTitle = new Property(4, String.class, "ContentTitle", false, "CONTENT_TITLE");
        public final static Property ContentDescription = new Property(5, String.class, "ContentDescription", false, "CONTENT_DESCRIPTION");
        public final static Property ContentFilePath = new Property(6, String.class, "ContentFilePath", false, "CONTENT_FILE_PATH");
        public final static Property ContentUploadDate = new Property(7, String.class, "ContentUploadDate", false, "CONTENT_UPLOAD_DATE");
        public final static Property ContentUploadBy = new Property(8, String.class, "ContentUploadBy", false, "CONTENT_UPLOAD_BY");
        public final static Property StaffCode = new Property(9, String.class, "StaffCode", false, "STAFF_CODE");
        public final static Property ContentDepartment = new Property(10, String.class, "ContentDepartment", false, "CONTENT_DEPARTMENT");
        /**
         * A Boolean is stored in an INTEGER column as 1 or 0, or as NULL.
         */
        public final static Property Locked = new Property(11, Boolean.class, "Locked", false, "LOCKED");
    }


    /**
     * Builds a DAO that is not bound to any session.
     */
    public TrainingModulesDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Used by DaoSession, which passes its own cloned config and itself.
     */
    public TrainingModulesDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The trailing space keeps the concatenated SQL valid: true gives CREATE TABLE IF NOT
        // EXISTS "TRAINING_MODULES" (...), while false gives a statement that fails if the table
        // already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite chooses the key when none is bound.
        // Columns must stay in Property ordinal order because the bind and read code relies on it.
        db.execSQL("CREATE TABLE " + constraint + "\"TRAINING_MODULES\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MODULE_ID\" INTEGER NOT NULL ," + // 1: ModuleID
                "\"DATA_TYPE\" INTEGER NOT NULL ," + // 2: DataType
                "\"CONTENT_TYPE\" TEXT," + // 3: ContentType
                "\"CONTENT_TITLE\" TEXT," + // 4: ContentTitle
                "\"CONTENT_DESCRIPTION\" TEXT," + // 5: ContentDescription
                "\"CONTENT_FILE_PATH\" TEXT," + // 6: ContentFilePath
                "\"CONTENT_UPLOAD_DATE\" TEXT," + // 7: ContentUploadDate
                "\"CONTENT_UPLOAD_BY\" TEXT," + // 8: ContentUploadBy
                "\"STAFF_CODE\" TEXT," + // 9: StaffCode
                "\"CONTENT_DEPARTMENT\" TEXT," + // 10: ContentDepartment
                "\"LOCKED\" INTEGER);"); // 11: Locked
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false the result is DROP TABLE "TRAINING_MODULES", which fails when the
        // table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TRAINING_MODULES\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TrainingModules entity) {
        // Statements are reused across entities and null fields are skipped rather than bound, so
        // without this a null field would keep the previous entity's value instead of becoming
        // NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind positions are 1-based, equal to ordinal plus 1. A null id leaves position 1
            // NULL, so the database assigns the key.
            stmt.bindLong(1, id);
        }
        // The int fields cannot be null, so they are bound every time with no check.
        stmt.bindLong(2, entity.getModuleID());
        stmt.bindLong(3, entity.getDataType());
 
        String ContentType = entity.getContentType();
        if (ContentType != null) {
            // A null string is skipped, leaving this position NULL after clearBindings.
            stmt.bindString(4, ContentType);
        }
 
        String ContentTitle = entity.getContentTitle();
        if (ContentTitle != null) {
            stmt.bindString(5, ContentTitle);
        }
 
        String ContentDescription = entity.getContentDescription();
        if (ContentDescription != null) {
            stmt.bindString(6, ContentDescription);
        }
 
        String ContentFilePath = entity.getContentFilePath();
        if (ContentFilePath != null) {
            stmt.bindString(7, ContentFilePath);
        }
 
        String ContentUploadDate = entity.getContentUploadDate();
        if (ContentUploadDate != null) {
            stmt.bindString(8, ContentUploadDate);
        }
 
        String ContentUploadBy = entity.getContentUploadBy();
        if (ContentUploadBy != null) {
            stmt.bindString(9, ContentUploadBy);
        }
 
        String StaffCode = entity.getStaffCode();
        if (StaffCode != null) {
            stmt.bindString(10, StaffCode);
        }
 
        String ContentDepartment = entity.getContentDepartment();
        if (ContentDepartment != null) {
            stmt.bindString(11, ContentDepartment);
        }
 
        Boolean Locked = entity.getLocked();
        if (Locked != null) {
            // Stores true as 1 and false as 0; null is left unbound and becomes NULL.
            stmt.bindLong(12, Locked ? 1L: 0L);
        }
    }

    /**
     * Same binding logic for Android's SQLiteStatement. Any column change must be made in both
     * overloads with identical positions.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TrainingModules entity) {
        // Cleared for the same reason as in the other overload.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getModuleID());
        stmt.bindLong(3, entity.getDataType());
 
        String ContentType = entity.getContentType();
        if (ContentType != null) {
            stmt.bindString(4, ContentType);
        }
 
        String ContentTitle = entity.getContentTitle();
        if (ContentTitle != null) {
            stmt.bindString(5, ContentTitle);
        }
 
        String ContentDescription = entity.getContentDescription();
        if (ContentDescription != null) {
            stmt.bindString(6, ContentDescription);
        }
 
        String ContentFilePath = entity.getContentFilePath();
        if (ContentFilePath != null) {
            stmt.bindString(7, ContentFilePath);
        }
 
        String ContentUploadDate = entity.getContentUploadDate();
        if (ContentUploadDate != null) {
            stmt.bindString(8, ContentUploadDate);
        }
 
        String ContentUploadBy = entity.getContentUploadBy();
        if (ContentUploadBy != null) {
            stmt.bindString(9, ContentUploadBy);
        }
 
        String StaffCode = entity.getStaffCode();
        if (StaffCode != null) {
            stmt.bindString(10, StaffCode);
        }
 
        String ContentDepartment = entity.getContentDepartment();
        if (ContentDepartment != null) {
            stmt.bindString(11, ContentDepartment);
        }
 
        Boolean Locked = entity.getLocked();
        if (Locked != null) {
            stmt.bindLong(12, Locked ? 1L: 0L);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, so the key is read at
        // offset + 0 and a NULL key becomes null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public TrainingModules readEntity(Cursor cursor, int offset) {
        // Each nullable column is checked with isNull before reading so SQL NULL becomes Java
        // null, while the two int columns are read directly. Locked is read as a short compared
        // with 0: 1 gives true, 0 gives false and NULL gives null.
        TrainingModules entity = new TrainingModules( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // ModuleID
            cursor.getInt(offset + 2), // DataType
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // ContentType
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // ContentTitle
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // ContentDescription
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // ContentFilePath
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // ContentUploadDate
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // ContentUploadBy
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // StaffCode
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // ContentDepartment
            cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0 // Locked
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, TrainingModules entity, int offset) {
        // Overwrites an existing object in place, for example on refresh, using the same offsets
        // as the constructor version, so both readEntity methods must change together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setModuleID(cursor.getInt(offset + 1));
        entity.setDataType(cursor.getInt(offset + 2));
        entity.setContentType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setContentTitle(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setContentDescription(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setContentFilePath(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setContentUploadDate(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setContentUploadBy(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setStaffCode(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setContentDepartment(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setLocked(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(TrainingModules entity, long rowId) {
        // rowId is the key SQLite assigned on insert; storing it makes the entity updatable by
        // key, and returning it lets greenDAO cache the object under that key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(TrainingModules entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TrainingModules entity) {
        // Unlike getKey this dereferences entity, so a null argument throws NullPointerException;
        // false means the object has no row id yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
