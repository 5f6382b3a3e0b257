package com.pelbetec.app.data

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Raising the version without a matching Migration sends the database down the destructive
 * fallback, which wipes all places.
 */
@Database(entities = [Place::class], version = 3, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {
    abstract fun placeDao(): PlaceDao

    companion object {
        /**
         * Migratie v1 -> v2: serverId, videoStatus, videoUrl, addedBy en updatedAt.
         * De nieuwe kolommen zijn optioneel of hebben een default, dus bestaande
         * plaatsen blijven behouden.
         */
        private val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("ALTER TABLE places ADD COLUMN serverId TEXT")
                db.execSQL("ALTER TABLE places ADD COLUMN videoStatus TEXT")
                db.execSQL("ALTER TABLE places ADD COLUMN videoUrl TEXT")
                db.execSQL("ALTER TABLE places ADD COLUMN addedBy TEXT")
                // SQLite needs a DEFAULT to add a NOT NULL column to existing rows, so those rows
                // get 0.
                db.execSQL("ALTER TABLE places ADD COLUMN updatedAt INTEGER NOT NULL DEFAULT 0")
                // Zonder uniek index kunnen twee rijen dezelfde serverId krijgen.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS index_places_serverId ON places(serverId)")
            }
        }

        /**
         * Migratie v2 -> v3: duplicateOf. Optioneel, dus bestaande data blijft.
         */
        private val MIGRATION_2_3 = object : Migration(2, 3) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("ALTER TABLE places ADD COLUMN duplicateOf TEXT")
            }
        }

        /**
         * The migrations chain, so a v1 database runs 1->2 and then 2->3.
         */
        fun build(context: Context): AppDatabase =
            Room.databaseBuilder(context, AppDatabase::class.java, "travel-reels.db")
                .addMigrations(MIGRATION_1_2, MIGRATION_2_3)
                // Zonder migratiepad wordt de database leeggemaakt en opnieuw aangemaakt.
                .fallbackToDestructiveMigration()
                .build()
    }
}
