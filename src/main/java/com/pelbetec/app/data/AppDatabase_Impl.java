/*
 * Backs a Room database that holds a single `places` table. createOpenHelper wraps a delegate,
 * which creates, drops, validates and opens that schema, in a RoomOpenHelper and passes it to the
 * configured SQLite helper factory. When the database opens, the delegate stores the connection
 * and starts the invalidation tracker, which watches only `places`, so changes to that table reach
 * observers. placeDao lazily builds one PlaceDao_Impl that every caller shares, and clearAllTables
 * empties the table and then compacts the file.
 */
package com.pelbetec.app.data;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Volatile so the unlocked first read in placeDao sees a fully built instance that another
     * thread published.
     */
    private volatile PlaceDao _placeDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // Schema version 3. The first hash passed to RoomOpenHelper must equal the hash written
        // into room_master_table below. Room compares the stored hash on open, so changing the
        // table without changing both makes opening fail.
        RoomOpenHelper _openHelper = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(3) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Must match onValidateSchema column for column: each NOT NULL here is
                // notNull=true there, and id is the only primary-key column. Adding a column means
                // changing both places, the version and the hashes together.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `places` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sourceUrl` TEXT NOT NULL, `resolvedUrl` TEXT, `sharedText` TEXT NOT NULL, `platform` TEXT NOT NULL, `status` TEXT NOT NULL, `name` TEXT, `category` TEXT NOT NULL, `description` TEXT, `practicalInfo` TEXT, `website` TEXT, `city` TEXT, `region` TEXT, `country` TEXT, `countryCode` TEXT, `latitude` REAL, `longitude` REAL, `eventPeriod` TEXT, `confidence` REAL, `reasoning` TEXT, `sourceTitle` TEXT, `thumbnailUrl` TEXT, `error` TEXT, `createdAt` INTEGER NOT NULL, `serverId` TEXT, `videoStatus` TEXT, `videoUrl` TEXT, `addedBy` TEXT, `updatedAt` INTEGER NOT NULL, `duplicateOf` TEXT)");
                // SQLite unique indexes treat NULLs as distinct, so many rows may have a null
                // serverId, but two rows may never share a sourceUrl or a non-null serverId.
                _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_places_sourceUrl` ON `places` (`sourceUrl`)");
                _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_places_serverId` ON `places` (`serverId`)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The fixed id means INSERT OR REPLACE always overwrites the same row, so the
                // table keeps one stored hash.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '110ce117d671e805606f5cff07a60794')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Only `places` is dropped; room_master_table stays and its single row is
                // overwritten when createAllTables runs again.
                _db.execSQL("DROP TABLE IF EXISTS `places`");
                // Read into a local once; the list is null when no callbacks were registered, so
                // every loop here is skipped.
                List<? extends RoomDatabase.Callback> callbacks = mCallbacks;
                if (callbacks != null) {
                    Iterator<? extends RoomDatabase.Callback> it = callbacks.iterator();
                    while (it.hasNext()) {
                        RoomDatabase.Callback _callback = it.next();
                        // Runs after the drop, so callbacks see a database without the `places`
                        // table.
                        _callback.onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                List<? extends RoomDatabase.Callback> callbacks = mCallbacks;
                if (callbacks != null) {
                    Iterator<? extends RoomDatabase.Callback> it = callbacks.iterator();
                    while (it.hasNext()) {
                        RoomDatabase.Callback _callback = it.next();
                        _callback.onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // Stored before the tracker and the user callbacks run, so both work against this
                // open connection.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                List<? extends RoomDatabase.Callback> callbacks = mCallbacks;
                if (callbacks != null) {
                    Iterator<? extends RoomDatabase.Callback> it = callbacks.iterator();
                    while (it.hasNext()) {
                        RoomDatabase.Callback _callback = it.next();
                        _callback.onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Runs before any migration; this schema declares no FTS tables.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Capacity 30 matches the thirty columns in the CREATE TABLE statement.
                HashMap<String, TableInfo.Column> _columnsPlaces = new HashMap<>(30);
                // The arguments are name, SQL type, notNull, primary-key position (1 only for id,
                // 0 for every other column), default value (none) and origin.
                _columnsPlaces.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsPlaces.put("sourceUrl", new TableInfo.Column("sourceUrl", "TEXT", true, 0, null, 1));
                _columnsPlaces.put("resolvedUrl", new TableInfo.Column("resolvedUrl", "TEXT", false, 0, null, 1));
                _columnsPlaces.put("sharedText", new TableInfo.Column("sharedText", "TEXT", true, 0, null, 1));
                _columnsPlaces.put("platform", new TableInfo.Column("platform", "TEXT", true, 0, null, 1));
                _columnsPlaces.put("status", new TableInfo.Column("status", "TEXT", true, 0, null, 1));
                _columnsPlaces.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
                _columnsPlaces.put("category", new TableInfo.Column("category", "TEXT", true, 0, null, 1));
                _columnsPlaces.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
                _columnsPlaces.put("practicalInfo", new TableInfo.Column("practicalInfo", "TEXT", false, 0, null, 1));
                _columnsPlaces.put("website", new TableInfo.Column("website", "TEXT", false, 0, null, 1));
                _columnsPlaces.put("city", new TableInfo.Column("city", "TEXT", false, 0, null, 1));
                _columnsPlaces.put("region", new TableInfo.Column("region", "TEXT", false, 0, null, 1));
                _columnsPlaces.put("country", new TableInfo.Column("country", "TEXT", false, 0, null, 1));
                _columnsPlaces.put("countryCode", new TableInfo.Column("countryCode", "TEXT", false, 0, null, 1));
                _columnsPlaces.put("latitude", new TableInfo.Column("latitude", "REAL", false, 0, null, 1));
                _columnsPlaces.put("longitude", new TableInfo.Column("longitude", "REAL", false, 0, null, 1));
                _columnsPlaces.put("eventPeriod", new TableInfo.Column("eventPeriod", "TEXT", false, 0, null, 1));
                _columnsPlaces.put("confidence", new TableInfo.Column("confidence", "REAL", false, 0, null, 1));
                _columnsPlaces.put("reasoning", new TableInfo.Column("reasoning", "TEXT", false, 0, null, 1));
                _columnsPlaces.put("sourceTitle", new TableInfo.Column("sourceTitle", "TEXT", false, 0, null, 1));
                _columnsPlaces.put("thumbnailUrl", new TableInfo.Column("thumbnailUrl", "TEXT", false, 0, null, 1));
                _columnsPlaces.put("error", new TableInfo.Column("error", "TEXT", false, 0, null, 1));
                _columnsPlaces.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", true, 0, null, 1));
                _columnsPlaces.put("serverId", new TableInfo.Column("serverId", "TEXT", false, 0, null, 1));
                _columnsPlaces.put("videoStatus", new TableInfo.Column("videoStatus", "TEXT", false, 0, null, 1));
                _columnsPlaces.put("videoUrl", new TableInfo.Column("videoUrl", "TEXT", false, 0, null, 1));
                _columnsPlaces.put("addedBy", new TableInfo.Column("addedBy", "TEXT", false, 0, null, 1));
                _columnsPlaces.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", true, 0, null, 1));
                _columnsPlaces.put("duplicateOf", new TableInfo.Column("duplicateOf", "TEXT", false, 0, null, 1));
                // Empty, but still part of the comparison: a foreign key found on disk would make
                // validation fail.
                HashSet<TableInfo.ForeignKey> _foreignKeysPlaces = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesPlaces = new HashSet<>(2);
                // Names, uniqueness, column and ASC order must match the CREATE UNIQUE INDEX
                // statements exactly, or the equals check below fails.
                _indicesPlaces.add(new TableInfo.Index("index_places_sourceUrl", true, Arrays.asList("sourceUrl"), Arrays.asList("ASC")));
                _indicesPlaces.add(new TableInfo.Index("index_places_serverId", true, Arrays.asList("serverId"), Arrays.asList("ASC")));
                TableInfo _infoPlaces = new TableInfo("places", _columnsPlaces, _foreignKeysPlaces, _indicesPlaces);
                // Reads the live table's columns, foreign keys and indexes from the database file
                // for comparison with the expected description.
                TableInfo _existingPlaces = TableInfo.read(_db, "places");
                if (!_infoPlaces.equals(_existingPlaces)) {
                    // A false result carries the expected and found descriptions, so the failure
                    // message shows exactly which column or index differs.
                    return new RoomOpenHelper.ValidationResult(false, "places(com.pelbetec.app.data.Place).\n Expected:\n" + _infoPlaces + "\n Found:\n" + _existingPlaces);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "110ce117d671e805606f5cff07a60794", "62a346ba0791c68452ecbd2074053a15");
        // Registering the RoomOpenHelper as the callback routes the SQLite create, upgrade and
        // open events through the delegate above.
        SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openHelper).build();
        SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        Map<String, String> _shadowTablesMap = new HashMap<>(0);
        Map<String, Set<String>> _viewTables = new HashMap<>(0);
        // No shadow tables or views, so `places` is the only name that invalidation reports.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "places");
    }

    @Override
    public void clearAllTables() {
        // Fails when called on the main thread, unless the configuration allows main-thread
        // queries.
        super.assertNotMainThread();
        SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The delete runs in a transaction so that it is all or nothing.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `places`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs after endTransaction so that a full checkpoint can move the write-ahead log
            // into the main file before VACUUM; the returned cursor is closed at once because only
            // the side effect matters.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction. If clearAllTables is called while an outer
            // transaction is open, its endTransaction only closes the nested level, inTransaction
            // stays true, and the vacuum is skipped.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        Map<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<>();
        // Lists the converter classes PlaceDao_Impl depends on, so Room can check them against the
        // converters supplied when the database is built.
        _typeConvertersMap.put(PlaceDao.class, PlaceDao_Impl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // Empty: no auto-migration specs are declared.
        Set<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<>();
        return _autoMigrationSpecsSet;
    }

    @Override
    public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
        // Empty: no auto-migrations exist, so moving to another schema version relies on
        // migrations given through the configuration.
        List<Migration> _autoMigrations = new ArrayList<>();
        return _autoMigrations;
    }

    @Override
    public PlaceDao placeDao() {
        // Fast path: once the DAO exists, callers get it without taking the lock.
        if (_placeDao != null) {
            return _placeDao;
        }
        synchronized (this) {
            // The second check stops two threads that both passed the first check from each
            // creating a separate DAO.
            if (_placeDao == null) {
                _placeDao = new PlaceDao_Impl(this);
            }
        }
        return _placeDao;
    }
}
