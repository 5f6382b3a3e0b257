package com.pelbetec.app.data;

import android.database.Cursor;
import android.os.CancellationSignal;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import java.lang.Class;
import java.lang.Double;
import java.lang.Exception;
import java.lang.Long;
import java.lang.Object;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import javax.annotation.processing.Generated;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

@Generated("androidx.room.RoomProcessor")
@SuppressWarnings({"unchecked", "deprecation"})
public final class PlaceDao_Impl implements PlaceDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Place> __insertionAdapterOfPlace;

  private final EntityDeletionOrUpdateAdapter<Place> __updateAdapterOfPlace;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public PlaceDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPlace = new EntityInsertionAdapter<Place>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR IGNORE INTO `places` (`id`,`sourceUrl`,`resolvedUrl`,`sharedText`,`platform`,`status`,`name`,`category`,`description`,`practicalInfo`,`website`,`city`,`region`,`country`,`countryCode`,`latitude`,`longitude`,`eventPeriod`,`confidence`,`reasoning`,`sourceTitle`,`thumbnailUrl`,`error`,`createdAt`,`serverId`,`videoStatus`,`videoUrl`,`addedBy`,`updatedAt`,`duplicateOf`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final Place entity) {
        statement.bindLong(1, entity.getId());
        statement.bindString(2, entity.getSourceUrl());
        if (entity.getResolvedUrl() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getResolvedUrl());
        }
        statement.bindString(4, entity.getSharedText());
        statement.bindString(5, entity.getPlatform());
        statement.bindString(6, entity.getStatus());
        if (entity.getName() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getName());
        }
        statement.bindString(8, entity.getCategory());
        if (entity.getDescription() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getDescription());
        }
        if (entity.getPracticalInfo() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getPracticalInfo());
        }
        if (entity.getWebsite() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getWebsite());
        }
        if (entity.getCity() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getCity());
        }
        if (entity.getRegion() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getRegion());
        }
        if (entity.getCountry() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getCountry());
        }
        if (entity.getCountryCode() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getCountryCode());
        }
        if (entity.getLatitude() == null) {
          statement.bindNull(16);
        } else {
          statement.bindDouble(16, entity.getLatitude());
        }
        if (entity.getLongitude() == null) {
          statement.bindNull(17);
        } else {
          statement.bindDouble(17, entity.getLongitude());
        }
        if (entity.getEventPeriod() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, entity.getEventPeriod());
        }
        if (entity.getConfidence() == null) {
          statement.bindNull(19);
        } else {
          statement.bindDouble(19, entity.getConfidence());
        }
        if (entity.getReasoning() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, entity.getReasoning());
        }
        if (entity.getSourceTitle() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.getSourceTitle());
        }
        if (entity.getThumbnailUrl() == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, entity.getThumbnailUrl());
        }
        if (entity.getError() == null) {
          statement.bindNull(23);
        } else {
          statement.bindString(23, entity.getError());
        }
        statement.bindLong(24, entity.getCreatedAt());
        if (entity.getServerId() == null) {
          statement.bindNull(25);
        } else {
          statement.bindString(25, entity.getServerId());
        }
        if (entity.getVideoStatus() == null) {
          statement.bindNull(26);
        } else {
          statement.bindString(26, entity.getVideoStatus());
        }
        if (entity.getVideoUrl() == null) {
          statement.bindNull(27);
        } else {
          statement.bindString(27, entity.getVideoUrl());
        }
        if (entity.getAddedBy() == null) {
          statement.bindNull(28);
        } else {
          statement.bindString(28, entity.getAddedBy());
        }
        statement.bindLong(29, entity.getUpdatedAt());
        if (entity.getDuplicateOf() == null) {
          statement.bindNull(30);
        } else {
          statement.bindString(30, entity.getDuplicateOf());
        }
      }
    };
    this.__updateAdapterOfPlace = new EntityDeletionOrUpdateAdapter<Place>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "UPDATE OR ABORT `places` SET `id` = ?,`sourceUrl` = ?,`resolvedUrl` = ?,`sharedText` = ?,`platform` = ?,`status` = ?,`name` = ?,`category` = ?,`description` = ?,`practicalInfo` = ?,`website` = ?,`city` = ?,`region` = ?,`country` = ?,`countryCode` = ?,`latitude` = ?,`longitude` = ?,`eventPeriod` = ?,`confidence` = ?,`reasoning` = ?,`sourceTitle` = ?,`thumbnailUrl` = ?,`error` = ?,`createdAt` = ?,`serverId` = ?,`videoStatus` = ?,`videoUrl` = ?,`addedBy` = ?,`updatedAt` = ?,`duplicateOf` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final Place entity) {
        statement.bindLong(1, entity.getId());
        statement.bindString(2, entity.getSourceUrl());
        if (entity.getResolvedUrl() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getResolvedUrl());
        }
        statement.bindString(4, entity.getSharedText());
        statement.bindString(5, entity.getPlatform());
        statement.bindString(6, entity.getStatus());
        if (entity.getName() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getName());
        }
        statement.bindString(8, entity.getCategory());
        if (entity.getDescription() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getDescription());
        }
        if (entity.getPracticalInfo() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getPracticalInfo());
        }
        if (entity.getWebsite() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getWebsite());
        }
        if (entity.getCity() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getCity());
        }
        if (entity.getRegion() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getRegion());
        }
        if (entity.getCountry() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getCountry());
        }
        if (entity.getCountryCode() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getCountryCode());
        }
        if (entity.getLatitude() == null) {
          statement.bindNull(16);
        } else {
          statement.bindDouble(16, entity.getLatitude());
        }
        if (entity.getLongitude() == null) {
          statement.bindNull(17);
        } else {
          statement.bindDouble(17, entity.getLongitude());
        }
        if (entity.getEventPeriod() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, entity.getEventPeriod());
        }
        if (entity.getConfidence() == null) {
          statement.bindNull(19);
        } else {
          statement.bindDouble(19, entity.getConfidence());
        }
        if (entity.getReasoning() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, entity.getReasoning());
        }
        if (entity.getSourceTitle() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.getSourceTitle());
        }
        if (entity.getThumbnailUrl() == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, entity.getThumbnailUrl());
        }
        if (entity.getError() == null) {
          statement.bindNull(23);
        } else {
          statement.bindString(23, entity.getError());
        }
        statement.bindLong(24, entity.getCreatedAt());
        if (entity.getServerId() == null) {
          statement.bindNull(25);
        } else {
          statement.bindString(25, entity.getServerId());
        }
        if (entity.getVideoStatus() == null) {
          statement.bindNull(26);
        } else {
          statement.bindString(26, entity.getVideoStatus());
        }
        if (entity.getVideoUrl() == null) {
          statement.bindNull(27);
        } else {
          statement.bindString(27, entity.getVideoUrl());
        }
        if (entity.getAddedBy() == null) {
          statement.bindNull(28);
        } else {
          statement.bindString(28, entity.getAddedBy());
        }
        statement.bindLong(29, entity.getUpdatedAt());
        if (entity.getDuplicateOf() == null) {
          statement.bindNull(30);
        } else {
          statement.bindString(30, entity.getDuplicateOf());
        }
        statement.bindLong(31, entity.getId());
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM places WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM places";
        return _query;
      }
    };
  }

  @Override
  public Object insert(final Place place, final Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      @NonNull
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          final Long _result = __insertionAdapterOfPlace.insertAndReturnId(place);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object update(final Place place, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __updateAdapterOfPlace.handle(place);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object delete(final long id, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDelete.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteAll(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object get(final long id, final Continuation<? super Place> $completion) {
    final String _sql = "SELECT * FROM places WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Place>() {
      @Override
      @Nullable
      public Place call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Place _result;
          if (_cursor.moveToFirst()) {
            _result = __entityCursorConverter_comPelbetecAppDataPlace(_cursor);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Flow<List<Place>> observeAll() {
    final String _sql = "SELECT * FROM places ORDER BY createdAt DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"places"}, new Callable<List<Place>>() {
      @Override
      @NonNull
      public List<Place> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<Place> _result = new ArrayList<Place>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Place _item;
            _item = __entityCursorConverter_comPelbetecAppDataPlace(_cursor);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Object all(final Continuation<? super List<Place>> $completion) {
    final String _sql = "SELECT * FROM places ORDER BY createdAt DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<Place>>() {
      @Override
      @NonNull
      public List<Place> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<Place> _result = new ArrayList<Place>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Place _item;
            _item = __entityCursorConverter_comPelbetecAppDataPlace(_cursor);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Flow<Place> observe(final long id) {
    final String _sql = "SELECT * FROM places WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"places"}, new Callable<Place>() {
      @Override
      @Nullable
      public Place call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Place _result;
          if (_cursor.moveToFirst()) {
            _result = __entityCursorConverter_comPelbetecAppDataPlace(_cursor);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Object findByUrl(final String url, final Continuation<? super Place> $completion) {
    final String _sql = "SELECT * FROM places WHERE sourceUrl = ? OR resolvedUrl = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindString(_argIndex, url);
    _argIndex = 2;
    _statement.bindString(_argIndex, url);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Place>() {
      @Override
      @Nullable
      public Place call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Place _result;
          if (_cursor.moveToFirst()) {
            _result = __entityCursorConverter_comPelbetecAppDataPlace(_cursor);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object findByServerId(final String serverId, final Continuation<? super Place> $completion) {
    final String _sql = "SELECT * FROM places WHERE serverId = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, serverId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Place>() {
      @Override
      @Nullable
      public Place call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Place _result;
          if (_cursor.moveToFirst()) {
            _result = __entityCursorConverter_comPelbetecAppDataPlace(_cursor);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @NonNull
  private Place __entityCursorConverter_comPelbetecAppDataPlace(@NonNull final Cursor cursor) {
    final int cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
    final int cursorIndexOfSourceUrl = CursorUtil.getColumnIndexOrThrow(cursor, "sourceUrl");
    final int cursorIndexOfResolvedUrl = CursorUtil.getColumnIndexOrThrow(cursor, "resolvedUrl");
    final int cursorIndexOfSharedText = CursorUtil.getColumnIndexOrThrow(cursor, "sharedText");
    final int cursorIndexOfPlatform = CursorUtil.getColumnIndexOrThrow(cursor, "platform");
    final int cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(cursor, "status");
    final int cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(cursor, "name");
    final int cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(cursor, "category");
    final int cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(cursor, "description");
    final int cursorIndexOfPracticalInfo = CursorUtil.getColumnIndexOrThrow(cursor, "practicalInfo");
    final int cursorIndexOfWebsite = CursorUtil.getColumnIndexOrThrow(cursor, "website");
    final int cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(cursor, "city");
    final int cursorIndexOfRegion = CursorUtil.getColumnIndexOrThrow(cursor, "region");
    final int cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(cursor, "country");
    final int cursorIndexOfCountryCode = CursorUtil.getColumnIndexOrThrow(cursor, "countryCode");
    final int cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(cursor, "latitude");
    final int cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(cursor, "longitude");
    final int cursorIndexOfEventPeriod = CursorUtil.getColumnIndexOrThrow(cursor, "eventPeriod");
    final int cursorIndexOfConfidence = CursorUtil.getColumnIndexOrThrow(cursor, "confidence");
    final int cursorIndexOfReasoning = CursorUtil.getColumnIndexOrThrow(cursor, "reasoning");
    final int cursorIndexOfSourceTitle = CursorUtil.getColumnIndexOrThrow(cursor, "sourceTitle");
    final int cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(cursor, "thumbnailUrl");
    final int cursorIndexOfError = CursorUtil.getColumnIndexOrThrow(cursor, "error");
    final int cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(cursor, "createdAt");
    final int cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(cursor, "serverId");
    final int cursorIndexOfVideoStatus = CursorUtil.getColumnIndexOrThrow(cursor, "videoStatus");
    final int cursorIndexOfVideoUrl = CursorUtil.getColumnIndexOrThrow(cursor, "videoUrl");
    final int cursorIndexOfAddedBy = CursorUtil.getColumnIndexOrThrow(cursor, "addedBy");
    final int cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(cursor, "updatedAt");
    final int cursorIndexOfDuplicateOf = CursorUtil.getColumnIndexOrThrow(cursor, "duplicateOf");
    final long _tmpId;
    _tmpId = cursor.getLong(cursorIndexOfId);
    final String _tmpSourceUrl;
    _tmpSourceUrl = cursor.getString(cursorIndexOfSourceUrl);
    final String _tmpResolvedUrl;
    if (cursor.isNull(cursorIndexOfResolvedUrl)) {
      _tmpResolvedUrl = null;
    } else {
      _tmpResolvedUrl = cursor.getString(cursorIndexOfResolvedUrl);
    }
    final String _tmpSharedText;
    _tmpSharedText = cursor.getString(cursorIndexOfSharedText);
    final String _tmpPlatform;
    _tmpPlatform = cursor.getString(cursorIndexOfPlatform);
    final String _tmpStatus;
    _tmpStatus = cursor.getString(cursorIndexOfStatus);
    final String _tmpName;
    if (cursor.isNull(cursorIndexOfName)) {
      _tmpName = null;
    } else {
      _tmpName = cursor.getString(cursorIndexOfName);
    }
    final String _tmpCategory;
    _tmpCategory = cursor.getString(cursorIndexOfCategory);
    final String _tmpDescription;
    if (cursor.isNull(cursorIndexOfDescription)) {
      _tmpDescription = null;
    } else {
      _tmpDescription = cursor.getString(cursorIndexOfDescription);
    }
    final String _tmpPracticalInfo;
    if (cursor.isNull(cursorIndexOfPracticalInfo)) {
      _tmpPracticalInfo = null;
    } else {
      _tmpPracticalInfo = cursor.getString(cursorIndexOfPracticalInfo);
    }
    final String _tmpWebsite;
    if (cursor.isNull(cursorIndexOfWebsite)) {
      _tmpWebsite = null;
    } else {
      _tmpWebsite = cursor.getString(cursorIndexOfWebsite);
    }
    final String _tmpCity;
    if (cursor.isNull(cursorIndexOfCity)) {
      _tmpCity = null;
    } else {
      _tmpCity = cursor.getString(cursorIndexOfCity);
    }
    final String _tmpRegion;
    if (cursor.isNull(cursorIndexOfRegion)) {
      _tmpRegion = null;
    } else {
      _tmpRegion = cursor.getString(cursorIndexOfRegion);
    }
    final String _tmpCountry;
    if (cursor.isNull(cursorIndexOfCountry)) {
      _tmpCountry = null;
    } else {
      _tmpCountry = cursor.getString(cursorIndexOfCountry);
    }
    final String _tmpCountryCode;
    if (cursor.isNull(cursorIndexOfCountryCode)) {
      _tmpCountryCode = null;
    } else {
      _tmpCountryCode = cursor.getString(cursorIndexOfCountryCode);
    }
    final Double _tmpLatitude;
    if (cursor.isNull(cursorIndexOfLatitude)) {
      _tmpLatitude = null;
    } else {
      _tmpLatitude = cursor.getDouble(cursorIndexOfLatitude);
    }
    final Double _tmpLongitude;
    if (cursor.isNull(cursorIndexOfLongitude)) {
      _tmpLongitude = null;
    } else {
      _tmpLongitude = cursor.getDouble(cursorIndexOfLongitude);
    }
    final String _tmpEventPeriod;
    if (cursor.isNull(cursorIndexOfEventPeriod)) {
      _tmpEventPeriod = null;
    } else {
      _tmpEventPeriod = cursor.getString(cursorIndexOfEventPeriod);
    }
    final Double _tmpConfidence;
    if (cursor.isNull(cursorIndexOfConfidence)) {
      _tmpConfidence = null;
    } else {
      _tmpConfidence = cursor.getDouble(cursorIndexOfConfidence);
    }
    final String _tmpReasoning;
    if (cursor.isNull(cursorIndexOfReasoning)) {
      _tmpReasoning = null;
    } else {
      _tmpReasoning = cursor.getString(cursorIndexOfReasoning);
    }
    final String _tmpSourceTitle;
    if (cursor.isNull(cursorIndexOfSourceTitle)) {
      _tmpSourceTitle = null;
    } else {
      _tmpSourceTitle = cursor.getString(cursorIndexOfSourceTitle);
    }
    final String _tmpThumbnailUrl;
    if (cursor.isNull(cursorIndexOfThumbnailUrl)) {
      _tmpThumbnailUrl = null;
    } else {
      _tmpThumbnailUrl = cursor.getString(cursorIndexOfThumbnailUrl);
    }
    final String _tmpError;
    if (cursor.isNull(cursorIndexOfError)) {
      _tmpError = null;
    } else {
      _tmpError = cursor.getString(cursorIndexOfError);
    }
    final long _tmpCreatedAt;
    _tmpCreatedAt = cursor.getLong(cursorIndexOfCreatedAt);
    final String _tmpServerId;
    if (cursor.isNull(cursorIndexOfServerId)) {
      _tmpServerId = null;
    } else {
      _tmpServerId = cursor.getString(cursorIndexOfServerId);
    }
    final String _tmpVideoStatus;
    if (cursor.isNull(cursorIndexOfVideoStatus)) {
      _tmpVideoStatus = null;
    } else {
      _tmpVideoStatus = cursor.getString(cursorIndexOfVideoStatus);
    }
    final String _tmpVideoUrl;
    if (cursor.isNull(cursorIndexOfVideoUrl)) {
      _tmpVideoUrl = null;
    } else {
      _tmpVideoUrl = cursor.getString(cursorIndexOfVideoUrl);
    }
    final String _tmpAddedBy;
    if (cursor.isNull(cursorIndexOfAddedBy)) {
      _tmpAddedBy = null;
    } else {
      _tmpAddedBy = cursor.getString(cursorIndexOfAddedBy);
    }
    final long _tmpUpdatedAt;
    _tmpUpdatedAt = cursor.getLong(cursorIndexOfUpdatedAt);
    final String _tmpDuplicateOf;
    if (cursor.isNull(cursorIndexOfDuplicateOf)) {
      _tmpDuplicateOf = null;
    } else {
      _tmpDuplicateOf = cursor.getString(cursorIndexOfDuplicateOf);
    }
    final Place _entity = new Place(_tmpId,_tmpSourceUrl,_tmpResolvedUrl,_tmpSharedText,_tmpPlatform,_tmpStatus,_tmpName,_tmpCategory,_tmpDescription,_tmpPracticalInfo,_tmpWebsite,_tmpCity,_tmpRegion,_tmpCountry,_tmpCountryCode,_tmpLatitude,_tmpLongitude,_tmpEventPeriod,_tmpConfidence,_tmpReasoning,_tmpSourceTitle,_tmpThumbnailUrl,_tmpError,_tmpCreatedAt,_tmpServerId,_tmpVideoStatus,_tmpVideoUrl,_tmpAddedBy,_tmpUpdatedAt,_tmpDuplicateOf);
    return _entity;
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
