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
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfSourceUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceUrl");
          final int _cursorIndexOfResolvedUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "resolvedUrl");
          final int _cursorIndexOfSharedText = CursorUtil.getColumnIndexOrThrow(_cursor, "sharedText");
          final int _cursorIndexOfPlatform = CursorUtil.getColumnIndexOrThrow(_cursor, "platform");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfPracticalInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "practicalInfo");
          final int _cursorIndexOfWebsite = CursorUtil.getColumnIndexOrThrow(_cursor, "website");
          final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
          final int _cursorIndexOfRegion = CursorUtil.getColumnIndexOrThrow(_cursor, "region");
          final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
          final int _cursorIndexOfCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "countryCode");
          final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
          final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
          final int _cursorIndexOfEventPeriod = CursorUtil.getColumnIndexOrThrow(_cursor, "eventPeriod");
          final int _cursorIndexOfConfidence = CursorUtil.getColumnIndexOrThrow(_cursor, "confidence");
          final int _cursorIndexOfReasoning = CursorUtil.getColumnIndexOrThrow(_cursor, "reasoning");
          final int _cursorIndexOfSourceTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceTitle");
          final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
          final int _cursorIndexOfError = CursorUtil.getColumnIndexOrThrow(_cursor, "error");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
          final int _cursorIndexOfVideoStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "videoStatus");
          final int _cursorIndexOfVideoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "videoUrl");
          final int _cursorIndexOfAddedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "addedBy");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final int _cursorIndexOfDuplicateOf = CursorUtil.getColumnIndexOrThrow(_cursor, "duplicateOf");
          final Place _result;
          if (_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpSourceUrl;
            _tmpSourceUrl = _cursor.getString(_cursorIndexOfSourceUrl);
            final String _tmpResolvedUrl;
            if (_cursor.isNull(_cursorIndexOfResolvedUrl)) {
              _tmpResolvedUrl = null;
            } else {
              _tmpResolvedUrl = _cursor.getString(_cursorIndexOfResolvedUrl);
            }
            final String _tmpSharedText;
            _tmpSharedText = _cursor.getString(_cursorIndexOfSharedText);
            final String _tmpPlatform;
            _tmpPlatform = _cursor.getString(_cursorIndexOfPlatform);
            final String _tmpStatus;
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpCategory;
            _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            final String _tmpPracticalInfo;
            if (_cursor.isNull(_cursorIndexOfPracticalInfo)) {
              _tmpPracticalInfo = null;
            } else {
              _tmpPracticalInfo = _cursor.getString(_cursorIndexOfPracticalInfo);
            }
            final String _tmpWebsite;
            if (_cursor.isNull(_cursorIndexOfWebsite)) {
              _tmpWebsite = null;
            } else {
              _tmpWebsite = _cursor.getString(_cursorIndexOfWebsite);
            }
            final String _tmpCity;
            if (_cursor.isNull(_cursorIndexOfCity)) {
              _tmpCity = null;
            } else {
              _tmpCity = _cursor.getString(_cursorIndexOfCity);
            }
            final String _tmpRegion;
            if (_cursor.isNull(_cursorIndexOfRegion)) {
              _tmpRegion = null;
            } else {
              _tmpRegion = _cursor.getString(_cursorIndexOfRegion);
            }
            final String _tmpCountry;
            if (_cursor.isNull(_cursorIndexOfCountry)) {
              _tmpCountry = null;
            } else {
              _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
            }
            final String _tmpCountryCode;
            if (_cursor.isNull(_cursorIndexOfCountryCode)) {
              _tmpCountryCode = null;
            } else {
              _tmpCountryCode = _cursor.getString(_cursorIndexOfCountryCode);
            }
            final Double _tmpLatitude;
            if (_cursor.isNull(_cursorIndexOfLatitude)) {
              _tmpLatitude = null;
            } else {
              _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
            }
            final Double _tmpLongitude;
            if (_cursor.isNull(_cursorIndexOfLongitude)) {
              _tmpLongitude = null;
            } else {
              _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
            }
            final String _tmpEventPeriod;
            if (_cursor.isNull(_cursorIndexOfEventPeriod)) {
              _tmpEventPeriod = null;
            } else {
              _tmpEventPeriod = _cursor.getString(_cursorIndexOfEventPeriod);
            }
            final Double _tmpConfidence;
            if (_cursor.isNull(_cursorIndexOfConfidence)) {
              _tmpConfidence = null;
            } else {
              _tmpConfidence = _cursor.getDouble(_cursorIndexOfConfidence);
            }
            final String _tmpReasoning;
            if (_cursor.isNull(_cursorIndexOfReasoning)) {
              _tmpReasoning = null;
            } else {
              _tmpReasoning = _cursor.getString(_cursorIndexOfReasoning);
            }
            final String _tmpSourceTitle;
            if (_cursor.isNull(_cursorIndexOfSourceTitle)) {
              _tmpSourceTitle = null;
            } else {
              _tmpSourceTitle = _cursor.getString(_cursorIndexOfSourceTitle);
            }
            final String _tmpThumbnailUrl;
            if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
              _tmpThumbnailUrl = null;
            } else {
              _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
            }
            final String _tmpError;
            if (_cursor.isNull(_cursorIndexOfError)) {
              _tmpError = null;
            } else {
              _tmpError = _cursor.getString(_cursorIndexOfError);
            }
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final String _tmpServerId;
            if (_cursor.isNull(_cursorIndexOfServerId)) {
              _tmpServerId = null;
            } else {
              _tmpServerId = _cursor.getString(_cursorIndexOfServerId);
            }
            final String _tmpVideoStatus;
            if (_cursor.isNull(_cursorIndexOfVideoStatus)) {
              _tmpVideoStatus = null;
            } else {
              _tmpVideoStatus = _cursor.getString(_cursorIndexOfVideoStatus);
            }
            final String _tmpVideoUrl;
            if (_cursor.isNull(_cursorIndexOfVideoUrl)) {
              _tmpVideoUrl = null;
            } else {
              _tmpVideoUrl = _cursor.getString(_cursorIndexOfVideoUrl);
            }
            final String _tmpAddedBy;
            if (_cursor.isNull(_cursorIndexOfAddedBy)) {
              _tmpAddedBy = null;
            } else {
              _tmpAddedBy = _cursor.getString(_cursorIndexOfAddedBy);
            }
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            final String _tmpDuplicateOf;
            if (_cursor.isNull(_cursorIndexOfDuplicateOf)) {
              _tmpDuplicateOf = null;
            } else {
              _tmpDuplicateOf = _cursor.getString(_cursorIndexOfDuplicateOf);
            }
            _result = new Place(_tmpId,_tmpSourceUrl,_tmpResolvedUrl,_tmpSharedText,_tmpPlatform,_tmpStatus,_tmpName,_tmpCategory,_tmpDescription,_tmpPracticalInfo,_tmpWebsite,_tmpCity,_tmpRegion,_tmpCountry,_tmpCountryCode,_tmpLatitude,_tmpLongitude,_tmpEventPeriod,_tmpConfidence,_tmpReasoning,_tmpSourceTitle,_tmpThumbnailUrl,_tmpError,_tmpCreatedAt,_tmpServerId,_tmpVideoStatus,_tmpVideoUrl,_tmpAddedBy,_tmpUpdatedAt,_tmpDuplicateOf);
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
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfSourceUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceUrl");
          final int _cursorIndexOfResolvedUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "resolvedUrl");
          final int _cursorIndexOfSharedText = CursorUtil.getColumnIndexOrThrow(_cursor, "sharedText");
          final int _cursorIndexOfPlatform = CursorUtil.getColumnIndexOrThrow(_cursor, "platform");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfPracticalInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "practicalInfo");
          final int _cursorIndexOfWebsite = CursorUtil.getColumnIndexOrThrow(_cursor, "website");
          final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
          final int _cursorIndexOfRegion = CursorUtil.getColumnIndexOrThrow(_cursor, "region");
          final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
          final int _cursorIndexOfCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "countryCode");
          final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
          final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
          final int _cursorIndexOfEventPeriod = CursorUtil.getColumnIndexOrThrow(_cursor, "eventPeriod");
          final int _cursorIndexOfConfidence = CursorUtil.getColumnIndexOrThrow(_cursor, "confidence");
          final int _cursorIndexOfReasoning = CursorUtil.getColumnIndexOrThrow(_cursor, "reasoning");
          final int _cursorIndexOfSourceTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceTitle");
          final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
          final int _cursorIndexOfError = CursorUtil.getColumnIndexOrThrow(_cursor, "error");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
          final int _cursorIndexOfVideoStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "videoStatus");
          final int _cursorIndexOfVideoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "videoUrl");
          final int _cursorIndexOfAddedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "addedBy");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final int _cursorIndexOfDuplicateOf = CursorUtil.getColumnIndexOrThrow(_cursor, "duplicateOf");
          final List<Place> _result = new ArrayList<Place>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Place _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpSourceUrl;
            _tmpSourceUrl = _cursor.getString(_cursorIndexOfSourceUrl);
            final String _tmpResolvedUrl;
            if (_cursor.isNull(_cursorIndexOfResolvedUrl)) {
              _tmpResolvedUrl = null;
            } else {
              _tmpResolvedUrl = _cursor.getString(_cursorIndexOfResolvedUrl);
            }
            final String _tmpSharedText;
            _tmpSharedText = _cursor.getString(_cursorIndexOfSharedText);
            final String _tmpPlatform;
            _tmpPlatform = _cursor.getString(_cursorIndexOfPlatform);
            final String _tmpStatus;
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpCategory;
            _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            final String _tmpPracticalInfo;
            if (_cursor.isNull(_cursorIndexOfPracticalInfo)) {
              _tmpPracticalInfo = null;
            } else {
              _tmpPracticalInfo = _cursor.getString(_cursorIndexOfPracticalInfo);
            }
            final String _tmpWebsite;
            if (_cursor.isNull(_cursorIndexOfWebsite)) {
              _tmpWebsite = null;
            } else {
              _tmpWebsite = _cursor.getString(_cursorIndexOfWebsite);
            }
            final String _tmpCity;
            if (_cursor.isNull(_cursorIndexOfCity)) {
              _tmpCity = null;
            } else {
              _tmpCity = _cursor.getString(_cursorIndexOfCity);
            }
            final String _tmpRegion;
            if (_cursor.isNull(_cursorIndexOfRegion)) {
              _tmpRegion = null;
            } else {
              _tmpRegion = _cursor.getString(_cursorIndexOfRegion);
            }
            final String _tmpCountry;
            if (_cursor.isNull(_cursorIndexOfCountry)) {
              _tmpCountry = null;
            } else {
              _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
            }
            final String _tmpCountryCode;
            if (_cursor.isNull(_cursorIndexOfCountryCode)) {
              _tmpCountryCode = null;
            } else {
              _tmpCountryCode = _cursor.getString(_cursorIndexOfCountryCode);
            }
            final Double _tmpLatitude;
            if (_cursor.isNull(_cursorIndexOfLatitude)) {
              _tmpLatitude = null;
            } else {
              _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
            }
            final Double _tmpLongitude;
            if (_cursor.isNull(_cursorIndexOfLongitude)) {
              _tmpLongitude = null;
            } else {
              _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
            }
            final String _tmpEventPeriod;
            if (_cursor.isNull(_cursorIndexOfEventPeriod)) {
              _tmpEventPeriod = null;
            } else {
              _tmpEventPeriod = _cursor.getString(_cursorIndexOfEventPeriod);
            }
            final Double _tmpConfidence;
            if (_cursor.isNull(_cursorIndexOfConfidence)) {
              _tmpConfidence = null;
            } else {
              _tmpConfidence = _cursor.getDouble(_cursorIndexOfConfidence);
            }
            final String _tmpReasoning;
            if (_cursor.isNull(_cursorIndexOfReasoning)) {
              _tmpReasoning = null;
            } else {
              _tmpReasoning = _cursor.getString(_cursorIndexOfReasoning);
            }
            final String _tmpSourceTitle;
            if (_cursor.isNull(_cursorIndexOfSourceTitle)) {
              _tmpSourceTitle = null;
            } else {
              _tmpSourceTitle = _cursor.getString(_cursorIndexOfSourceTitle);
            }
            final String _tmpThumbnailUrl;
            if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
              _tmpThumbnailUrl = null;
            } else {
              _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
            }
            final String _tmpError;
            if (_cursor.isNull(_cursorIndexOfError)) {
              _tmpError = null;
            } else {
              _tmpError = _cursor.getString(_cursorIndexOfError);
            }
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final String _tmpServerId;
            if (_cursor.isNull(_cursorIndexOfServerId)) {
              _tmpServerId = null;
            } else {
              _tmpServerId = _cursor.getString(_cursorIndexOfServerId);
            }
            final String _tmpVideoStatus;
            if (_cursor.isNull(_cursorIndexOfVideoStatus)) {
              _tmpVideoStatus = null;
            } else {
              _tmpVideoStatus = _cursor.getString(_cursorIndexOfVideoStatus);
            }
            final String _tmpVideoUrl;
            if (_cursor.isNull(_cursorIndexOfVideoUrl)) {
              _tmpVideoUrl = null;
            } else {
              _tmpVideoUrl = _cursor.getString(_cursorIndexOfVideoUrl);
            }
            final String _tmpAddedBy;
            if (_cursor.isNull(_cursorIndexOfAddedBy)) {
              _tmpAddedBy = null;
            } else {
              _tmpAddedBy = _cursor.getString(_cursorIndexOfAddedBy);
            }
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            final String _tmpDuplicateOf;
            if (_cursor.isNull(_cursorIndexOfDuplicateOf)) {
              _tmpDuplicateOf = null;
            } else {
              _tmpDuplicateOf = _cursor.getString(_cursorIndexOfDuplicateOf);
            }
            _item = new Place(_tmpId,_tmpSourceUrl,_tmpResolvedUrl,_tmpSharedText,_tmpPlatform,_tmpStatus,_tmpName,_tmpCategory,_tmpDescription,_tmpPracticalInfo,_tmpWebsite,_tmpCity,_tmpRegion,_tmpCountry,_tmpCountryCode,_tmpLatitude,_tmpLongitude,_tmpEventPeriod,_tmpConfidence,_tmpReasoning,_tmpSourceTitle,_tmpThumbnailUrl,_tmpError,_tmpCreatedAt,_tmpServerId,_tmpVideoStatus,_tmpVideoUrl,_tmpAddedBy,_tmpUpdatedAt,_tmpDuplicateOf);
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
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfSourceUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceUrl");
          final int _cursorIndexOfResolvedUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "resolvedUrl");
          final int _cursorIndexOfSharedText = CursorUtil.getColumnIndexOrThrow(_cursor, "sharedText");
          final int _cursorIndexOfPlatform = CursorUtil.getColumnIndexOrThrow(_cursor, "platform");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfPracticalInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "practicalInfo");
          final int _cursorIndexOfWebsite = CursorUtil.getColumnIndexOrThrow(_cursor, "website");
          final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
          final int _cursorIndexOfRegion = CursorUtil.getColumnIndexOrThrow(_cursor, "region");
          final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
          final int _cursorIndexOfCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "countryCode");
          final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
          final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
          final int _cursorIndexOfEventPeriod = CursorUtil.getColumnIndexOrThrow(_cursor, "eventPeriod");
          final int _cursorIndexOfConfidence = CursorUtil.getColumnIndexOrThrow(_cursor, "confidence");
          final int _cursorIndexOfReasoning = CursorUtil.getColumnIndexOrThrow(_cursor, "reasoning");
          final int _cursorIndexOfSourceTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceTitle");
          final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
          final int _cursorIndexOfError = CursorUtil.getColumnIndexOrThrow(_cursor, "error");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
          final int _cursorIndexOfVideoStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "videoStatus");
          final int _cursorIndexOfVideoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "videoUrl");
          final int _cursorIndexOfAddedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "addedBy");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final int _cursorIndexOfDuplicateOf = CursorUtil.getColumnIndexOrThrow(_cursor, "duplicateOf");
          final List<Place> _result = new ArrayList<Place>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Place _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpSourceUrl;
            _tmpSourceUrl = _cursor.getString(_cursorIndexOfSourceUrl);
            final String _tmpResolvedUrl;
            if (_cursor.isNull(_cursorIndexOfResolvedUrl)) {
              _tmpResolvedUrl = null;
            } else {
              _tmpResolvedUrl = _cursor.getString(_cursorIndexOfResolvedUrl);
            }
            final String _tmpSharedText;
            _tmpSharedText = _cursor.getString(_cursorIndexOfSharedText);
            final String _tmpPlatform;
            _tmpPlatform = _cursor.getString(_cursorIndexOfPlatform);
            final String _tmpStatus;
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpCategory;
            _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            final String _tmpPracticalInfo;
            if (_cursor.isNull(_cursorIndexOfPracticalInfo)) {
              _tmpPracticalInfo = null;
            } else {
              _tmpPracticalInfo = _cursor.getString(_cursorIndexOfPracticalInfo);
            }
            final String _tmpWebsite;
            if (_cursor.isNull(_cursorIndexOfWebsite)) {
              _tmpWebsite = null;
            } else {
              _tmpWebsite = _cursor.getString(_cursorIndexOfWebsite);
            }
            final String _tmpCity;
            if (_cursor.isNull(_cursorIndexOfCity)) {
              _tmpCity = null;
            } else {
              _tmpCity = _cursor.getString(_cursorIndexOfCity);
            }
            final String _tmpRegion;
            if (_cursor.isNull(_cursorIndexOfRegion)) {
              _tmpRegion = null;
            } else {
              _tmpRegion = _cursor.getString(_cursorIndexOfRegion);
            }
            final String _tmpCountry;
            if (_cursor.isNull(_cursorIndexOfCountry)) {
              _tmpCountry = null;
            } else {
              _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
            }
            final String _tmpCountryCode;
            if (_cursor.isNull(_cursorIndexOfCountryCode)) {
              _tmpCountryCode = null;
            } else {
              _tmpCountryCode = _cursor.getString(_cursorIndexOfCountryCode);
            }
            final Double _tmpLatitude;
            if (_cursor.isNull(_cursorIndexOfLatitude)) {
              _tmpLatitude = null;
            } else {
              _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
            }
            final Double _tmpLongitude;
            if (_cursor.isNull(_cursorIndexOfLongitude)) {
              _tmpLongitude = null;
            } else {
              _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
            }
            final String _tmpEventPeriod;
            if (_cursor.isNull(_cursorIndexOfEventPeriod)) {
              _tmpEventPeriod = null;
            } else {
              _tmpEventPeriod = _cursor.getString(_cursorIndexOfEventPeriod);
            }
            final Double _tmpConfidence;
            if (_cursor.isNull(_cursorIndexOfConfidence)) {
              _tmpConfidence = null;
            } else {
              _tmpConfidence = _cursor.getDouble(_cursorIndexOfConfidence);
            }
            final String _tmpReasoning;
            if (_cursor.isNull(_cursorIndexOfReasoning)) {
              _tmpReasoning = null;
            } else {
              _tmpReasoning = _cursor.getString(_cursorIndexOfReasoning);
            }
            final String _tmpSourceTitle;
            if (_cursor.isNull(_cursorIndexOfSourceTitle)) {
              _tmpSourceTitle = null;
            } else {
              _tmpSourceTitle = _cursor.getString(_cursorIndexOfSourceTitle);
            }
            final String _tmpThumbnailUrl;
            if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
              _tmpThumbnailUrl = null;
            } else {
              _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
            }
            final String _tmpError;
            if (_cursor.isNull(_cursorIndexOfError)) {
              _tmpError = null;
            } else {
              _tmpError = _cursor.getString(_cursorIndexOfError);
            }
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final String _tmpServerId;
            if (_cursor.isNull(_cursorIndexOfServerId)) {
              _tmpServerId = null;
            } else {
              _tmpServerId = _cursor.getString(_cursorIndexOfServerId);
            }
            final String _tmpVideoStatus;
            if (_cursor.isNull(_cursorIndexOfVideoStatus)) {
              _tmpVideoStatus = null;
            } else {
              _tmpVideoStatus = _cursor.getString(_cursorIndexOfVideoStatus);
            }
            final String _tmpVideoUrl;
            if (_cursor.isNull(_cursorIndexOfVideoUrl)) {
              _tmpVideoUrl = null;
            } else {
              _tmpVideoUrl = _cursor.getString(_cursorIndexOfVideoUrl);
            }
            final String _tmpAddedBy;
            if (_cursor.isNull(_cursorIndexOfAddedBy)) {
              _tmpAddedBy = null;
            } else {
              _tmpAddedBy = _cursor.getString(_cursorIndexOfAddedBy);
            }
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            final String _tmpDuplicateOf;
            if (_cursor.isNull(_cursorIndexOfDuplicateOf)) {
              _tmpDuplicateOf = null;
            } else {
              _tmpDuplicateOf = _cursor.getString(_cursorIndexOfDuplicateOf);
            }
            _item = new Place(_tmpId,_tmpSourceUrl,_tmpResolvedUrl,_tmpSharedText,_tmpPlatform,_tmpStatus,_tmpName,_tmpCategory,_tmpDescription,_tmpPracticalInfo,_tmpWebsite,_tmpCity,_tmpRegion,_tmpCountry,_tmpCountryCode,_tmpLatitude,_tmpLongitude,_tmpEventPeriod,_tmpConfidence,_tmpReasoning,_tmpSourceTitle,_tmpThumbnailUrl,_tmpError,_tmpCreatedAt,_tmpServerId,_tmpVideoStatus,_tmpVideoUrl,_tmpAddedBy,_tmpUpdatedAt,_tmpDuplicateOf);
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
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfSourceUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceUrl");
          final int _cursorIndexOfResolvedUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "resolvedUrl");
          final int _cursorIndexOfSharedText = CursorUtil.getColumnIndexOrThrow(_cursor, "sharedText");
          final int _cursorIndexOfPlatform = CursorUtil.getColumnIndexOrThrow(_cursor, "platform");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfPracticalInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "practicalInfo");
          final int _cursorIndexOfWebsite = CursorUtil.getColumnIndexOrThrow(_cursor, "website");
          final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
          final int _cursorIndexOfRegion = CursorUtil.getColumnIndexOrThrow(_cursor, "region");
          final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
          final int _cursorIndexOfCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "countryCode");
          final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
          final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
          final int _cursorIndexOfEventPeriod = CursorUtil.getColumnIndexOrThrow(_cursor, "eventPeriod");
          final int _cursorIndexOfConfidence = CursorUtil.getColumnIndexOrThrow(_cursor, "confidence");
          final int _cursorIndexOfReasoning = CursorUtil.getColumnIndexOrThrow(_cursor, "reasoning");
          final int _cursorIndexOfSourceTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceTitle");
          final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
          final int _cursorIndexOfError = CursorUtil.getColumnIndexOrThrow(_cursor, "error");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
          final int _cursorIndexOfVideoStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "videoStatus");
          final int _cursorIndexOfVideoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "videoUrl");
          final int _cursorIndexOfAddedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "addedBy");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final int _cursorIndexOfDuplicateOf = CursorUtil.getColumnIndexOrThrow(_cursor, "duplicateOf");
          final Place _result;
          if (_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpSourceUrl;
            _tmpSourceUrl = _cursor.getString(_cursorIndexOfSourceUrl);
            final String _tmpResolvedUrl;
            if (_cursor.isNull(_cursorIndexOfResolvedUrl)) {
              _tmpResolvedUrl = null;
            } else {
              _tmpResolvedUrl = _cursor.getString(_cursorIndexOfResolvedUrl);
            }
            final String _tmpSharedText;
            _tmpSharedText = _cursor.getString(_cursorIndexOfSharedText);
            final String _tmpPlatform;
            _tmpPlatform = _cursor.getString(_cursorIndexOfPlatform);
            final String _tmpStatus;
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpCategory;
            _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            final String _tmpPracticalInfo;
            if (_cursor.isNull(_cursorIndexOfPracticalInfo)) {
              _tmpPracticalInfo = null;
            } else {
              _tmpPracticalInfo = _cursor.getString(_cursorIndexOfPracticalInfo);
            }
            final String _tmpWebsite;
            if (_cursor.isNull(_cursorIndexOfWebsite)) {
              _tmpWebsite = null;
            } else {
              _tmpWebsite = _cursor.getString(_cursorIndexOfWebsite);
            }
            final String _tmpCity;
            if (_cursor.isNull(_cursorIndexOfCity)) {
              _tmpCity = null;
            } else {
              _tmpCity = _cursor.getString(_cursorIndexOfCity);
            }
            final String _tmpRegion;
            if (_cursor.isNull(_cursorIndexOfRegion)) {
              _tmpRegion = null;
            } else {
              _tmpRegion = _cursor.getString(_cursorIndexOfRegion);
            }
            final String _tmpCountry;
            if (_cursor.isNull(_cursorIndexOfCountry)) {
              _tmpCountry = null;
            } else {
              _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
            }
            final String _tmpCountryCode;
            if (_cursor.isNull(_cursorIndexOfCountryCode)) {
              _tmpCountryCode = null;
            } else {
              _tmpCountryCode = _cursor.getString(_cursorIndexOfCountryCode);
            }
            final Double _tmpLatitude;
            if (_cursor.isNull(_cursorIndexOfLatitude)) {
              _tmpLatitude = null;
            } else {
              _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
            }
            final Double _tmpLongitude;
            if (_cursor.isNull(_cursorIndexOfLongitude)) {
              _tmpLongitude = null;
            } else {
              _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
            }
            final String _tmpEventPeriod;
            if (_cursor.isNull(_cursorIndexOfEventPeriod)) {
              _tmpEventPeriod = null;
            } else {
              _tmpEventPeriod = _cursor.getString(_cursorIndexOfEventPeriod);
            }
            final Double _tmpConfidence;
            if (_cursor.isNull(_cursorIndexOfConfidence)) {
              _tmpConfidence = null;
            } else {
              _tmpConfidence = _cursor.getDouble(_cursorIndexOfConfidence);
            }
            final String _tmpReasoning;
            if (_cursor.isNull(_cursorIndexOfReasoning)) {
              _tmpReasoning = null;
            } else {
              _tmpReasoning = _cursor.getString(_cursorIndexOfReasoning);
            }
            final String _tmpSourceTitle;
            if (_cursor.isNull(_cursorIndexOfSourceTitle)) {
              _tmpSourceTitle = null;
            } else {
              _tmpSourceTitle = _cursor.getString(_cursorIndexOfSourceTitle);
            }
            final String _tmpThumbnailUrl;
            if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
              _tmpThumbnailUrl = null;
            } else {
              _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
            }
            final String _tmpError;
            if (_cursor.isNull(_cursorIndexOfError)) {
              _tmpError = null;
            } else {
              _tmpError = _cursor.getString(_cursorIndexOfError);
            }
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final String _tmpServerId;
            if (_cursor.isNull(_cursorIndexOfServerId)) {
              _tmpServerId = null;
            } else {
              _tmpServerId = _cursor.getString(_cursorIndexOfServerId);
            }
            final String _tmpVideoStatus;
            if (_cursor.isNull(_cursorIndexOfVideoStatus)) {
              _tmpVideoStatus = null;
            } else {
              _tmpVideoStatus = _cursor.getString(_cursorIndexOfVideoStatus);
            }
            final String _tmpVideoUrl;
            if (_cursor.isNull(_cursorIndexOfVideoUrl)) {
              _tmpVideoUrl = null;
            } else {
              _tmpVideoUrl = _cursor.getString(_cursorIndexOfVideoUrl);
            }
            final String _tmpAddedBy;
            if (_cursor.isNull(_cursorIndexOfAddedBy)) {
              _tmpAddedBy = null;
            } else {
              _tmpAddedBy = _cursor.getString(_cursorIndexOfAddedBy);
            }
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            final String _tmpDuplicateOf;
            if (_cursor.isNull(_cursorIndexOfDuplicateOf)) {
              _tmpDuplicateOf = null;
            } else {
              _tmpDuplicateOf = _cursor.getString(_cursorIndexOfDuplicateOf);
            }
            _result = new Place(_tmpId,_tmpSourceUrl,_tmpResolvedUrl,_tmpSharedText,_tmpPlatform,_tmpStatus,_tmpName,_tmpCategory,_tmpDescription,_tmpPracticalInfo,_tmpWebsite,_tmpCity,_tmpRegion,_tmpCountry,_tmpCountryCode,_tmpLatitude,_tmpLongitude,_tmpEventPeriod,_tmpConfidence,_tmpReasoning,_tmpSourceTitle,_tmpThumbnailUrl,_tmpError,_tmpCreatedAt,_tmpServerId,_tmpVideoStatus,_tmpVideoUrl,_tmpAddedBy,_tmpUpdatedAt,_tmpDuplicateOf);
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
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfSourceUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceUrl");
          final int _cursorIndexOfResolvedUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "resolvedUrl");
          final int _cursorIndexOfSharedText = CursorUtil.getColumnIndexOrThrow(_cursor, "sharedText");
          final int _cursorIndexOfPlatform = CursorUtil.getColumnIndexOrThrow(_cursor, "platform");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfPracticalInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "practicalInfo");
          final int _cursorIndexOfWebsite = CursorUtil.getColumnIndexOrThrow(_cursor, "website");
          final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
          final int _cursorIndexOfRegion = CursorUtil.getColumnIndexOrThrow(_cursor, "region");
          final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
          final int _cursorIndexOfCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "countryCode");
          final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
          final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
          final int _cursorIndexOfEventPeriod = CursorUtil.getColumnIndexOrThrow(_cursor, "eventPeriod");
          final int _cursorIndexOfConfidence = CursorUtil.getColumnIndexOrThrow(_cursor, "confidence");
          final int _cursorIndexOfReasoning = CursorUtil.getColumnIndexOrThrow(_cursor, "reasoning");
          final int _cursorIndexOfSourceTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceTitle");
          final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
          final int _cursorIndexOfError = CursorUtil.getColumnIndexOrThrow(_cursor, "error");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
          final int _cursorIndexOfVideoStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "videoStatus");
          final int _cursorIndexOfVideoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "videoUrl");
          final int _cursorIndexOfAddedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "addedBy");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final int _cursorIndexOfDuplicateOf = CursorUtil.getColumnIndexOrThrow(_cursor, "duplicateOf");
          final Place _result;
          if (_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpSourceUrl;
            _tmpSourceUrl = _cursor.getString(_cursorIndexOfSourceUrl);
            final String _tmpResolvedUrl;
            if (_cursor.isNull(_cursorIndexOfResolvedUrl)) {
              _tmpResolvedUrl = null;
            } else {
              _tmpResolvedUrl = _cursor.getString(_cursorIndexOfResolvedUrl);
            }
            final String _tmpSharedText;
            _tmpSharedText = _cursor.getString(_cursorIndexOfSharedText);
            final String _tmpPlatform;
            _tmpPlatform = _cursor.getString(_cursorIndexOfPlatform);
            final String _tmpStatus;
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpCategory;
            _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            final String _tmpPracticalInfo;
            if (_cursor.isNull(_cursorIndexOfPracticalInfo)) {
              _tmpPracticalInfo = null;
            } else {
              _tmpPracticalInfo = _cursor.getString(_cursorIndexOfPracticalInfo);
            }
            final String _tmpWebsite;
            if (_cursor.isNull(_cursorIndexOfWebsite)) {
              _tmpWebsite = null;
            } else {
              _tmpWebsite = _cursor.getString(_cursorIndexOfWebsite);
            }
            final String _tmpCity;
            if (_cursor.isNull(_cursorIndexOfCity)) {
              _tmpCity = null;
            } else {
              _tmpCity = _cursor.getString(_cursorIndexOfCity);
            }
            final String _tmpRegion;
            if (_cursor.isNull(_cursorIndexOfRegion)) {
              _tmpRegion = null;
            } else {
              _tmpRegion = _cursor.getString(_cursorIndexOfRegion);
            }
            final String _tmpCountry;
            if (_cursor.isNull(_cursorIndexOfCountry)) {
              _tmpCountry = null;
            } else {
              _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
            }
            final String _tmpCountryCode;
            if (_cursor.isNull(_cursorIndexOfCountryCode)) {
              _tmpCountryCode = null;
            } else {
              _tmpCountryCode = _cursor.getString(_cursorIndexOfCountryCode);
            }
            final Double _tmpLatitude;
            if (_cursor.isNull(_cursorIndexOfLatitude)) {
              _tmpLatitude = null;
            } else {
              _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
            }
            final Double _tmpLongitude;
            if (_cursor.isNull(_cursorIndexOfLongitude)) {
              _tmpLongitude = null;
            } else {
              _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
            }
            final String _tmpEventPeriod;
            if (_cursor.isNull(_cursorIndexOfEventPeriod)) {
              _tmpEventPeriod = null;
            } else {
              _tmpEventPeriod = _cursor.getString(_cursorIndexOfEventPeriod);
            }
            final Double _tmpConfidence;
            if (_cursor.isNull(_cursorIndexOfConfidence)) {
              _tmpConfidence = null;
            } else {
              _tmpConfidence = _cursor.getDouble(_cursorIndexOfConfidence);
            }
            final String _tmpReasoning;
            if (_cursor.isNull(_cursorIndexOfReasoning)) {
              _tmpReasoning = null;
            } else {
              _tmpReasoning = _cursor.getString(_cursorIndexOfReasoning);
            }
            final String _tmpSourceTitle;
            if (_cursor.isNull(_cursorIndexOfSourceTitle)) {
              _tmpSourceTitle = null;
            } else {
              _tmpSourceTitle = _cursor.getString(_cursorIndexOfSourceTitle);
            }
            final String _tmpThumbnailUrl;
            if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
              _tmpThumbnailUrl = null;
            } else {
              _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
            }
            final String _tmpError;
            if (_cursor.isNull(_cursorIndexOfError)) {
              _tmpError = null;
            } else {
              _tmpError = _cursor.getString(_cursorIndexOfError);
            }
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final String _tmpServerId;
            if (_cursor.isNull(_cursorIndexOfServerId)) {
              _tmpServerId = null;
            } else {
              _tmpServerId = _cursor.getString(_cursorIndexOfServerId);
            }
            final String _tmpVideoStatus;
            if (_cursor.isNull(_cursorIndexOfVideoStatus)) {
              _tmpVideoStatus = null;
            } else {
              _tmpVideoStatus = _cursor.getString(_cursorIndexOfVideoStatus);
            }
            final String _tmpVideoUrl;
            if (_cursor.isNull(_cursorIndexOfVideoUrl)) {
              _tmpVideoUrl = null;
            } else {
              _tmpVideoUrl = _cursor.getString(_cursorIndexOfVideoUrl);
            }
            final String _tmpAddedBy;
            if (_cursor.isNull(_cursorIndexOfAddedBy)) {
              _tmpAddedBy = null;
            } else {
              _tmpAddedBy = _cursor.getString(_cursorIndexOfAddedBy);
            }
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            final String _tmpDuplicateOf;
            if (_cursor.isNull(_cursorIndexOfDuplicateOf)) {
              _tmpDuplicateOf = null;
            } else {
              _tmpDuplicateOf = _cursor.getString(_cursorIndexOfDuplicateOf);
            }
            _result = new Place(_tmpId,_tmpSourceUrl,_tmpResolvedUrl,_tmpSharedText,_tmpPlatform,_tmpStatus,_tmpName,_tmpCategory,_tmpDescription,_tmpPracticalInfo,_tmpWebsite,_tmpCity,_tmpRegion,_tmpCountry,_tmpCountryCode,_tmpLatitude,_tmpLongitude,_tmpEventPeriod,_tmpConfidence,_tmpReasoning,_tmpSourceTitle,_tmpThumbnailUrl,_tmpError,_tmpCreatedAt,_tmpServerId,_tmpVideoStatus,_tmpVideoUrl,_tmpAddedBy,_tmpUpdatedAt,_tmpDuplicateOf);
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
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfSourceUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceUrl");
          final int _cursorIndexOfResolvedUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "resolvedUrl");
          final int _cursorIndexOfSharedText = CursorUtil.getColumnIndexOrThrow(_cursor, "sharedText");
          final int _cursorIndexOfPlatform = CursorUtil.getColumnIndexOrThrow(_cursor, "platform");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfPracticalInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "practicalInfo");
          final int _cursorIndexOfWebsite = CursorUtil.getColumnIndexOrThrow(_cursor, "website");
          final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
          final int _cursorIndexOfRegion = CursorUtil.getColumnIndexOrThrow(_cursor, "region");
          final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
          final int _cursorIndexOfCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "countryCode");
          final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
          final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
          final int _cursorIndexOfEventPeriod = CursorUtil.getColumnIndexOrThrow(_cursor, "eventPeriod");
          final int _cursorIndexOfConfidence = CursorUtil.getColumnIndexOrThrow(_cursor, "confidence");
          final int _cursorIndexOfReasoning = CursorUtil.getColumnIndexOrThrow(_cursor, "reasoning");
          final int _cursorIndexOfSourceTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceTitle");
          final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
          final int _cursorIndexOfError = CursorUtil.getColumnIndexOrThrow(_cursor, "error");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
          final int _cursorIndexOfVideoStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "videoStatus");
          final int _cursorIndexOfVideoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "videoUrl");
          final int _cursorIndexOfAddedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "addedBy");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final int _cursorIndexOfDuplicateOf = CursorUtil.getColumnIndexOrThrow(_cursor, "duplicateOf");
          final Place _result;
          if (_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpSourceUrl;
            _tmpSourceUrl = _cursor.getString(_cursorIndexOfSourceUrl);
            final String _tmpResolvedUrl;
            if (_cursor.isNull(_cursorIndexOfResolvedUrl)) {
              _tmpResolvedUrl = null;
            } else {
              _tmpResolvedUrl = _cursor.getString(_cursorIndexOfResolvedUrl);
            }
            final String _tmpSharedText;
            _tmpSharedText = _cursor.getString(_cursorIndexOfSharedText);
            final String _tmpPlatform;
            _tmpPlatform = _cursor.getString(_cursorIndexOfPlatform);
            final String _tmpStatus;
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpCategory;
            _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            final String _tmpPracticalInfo;
            if (_cursor.isNull(_cursorIndexOfPracticalInfo)) {
              _tmpPracticalInfo = null;
            } else {
              _tmpPracticalInfo = _cursor.getString(_cursorIndexOfPracticalInfo);
            }
            final String _tmpWebsite;
            if (_cursor.isNull(_cursorIndexOfWebsite)) {
              _tmpWebsite = null;
            } else {
              _tmpWebsite = _cursor.getString(_cursorIndexOfWebsite);
            }
            final String _tmpCity;
            if (_cursor.isNull(_cursorIndexOfCity)) {
              _tmpCity = null;
            } else {
              _tmpCity = _cursor.getString(_cursorIndexOfCity);
            }
            final String _tmpRegion;
            if (_cursor.isNull(_cursorIndexOfRegion)) {
              _tmpRegion = null;
            } else {
              _tmpRegion = _cursor.getString(_cursorIndexOfRegion);
            }
            final String _tmpCountry;
            if (_cursor.isNull(_cursorIndexOfCountry)) {
              _tmpCountry = null;
            } else {
              _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
            }
            final String _tmpCountryCode;
            if (_cursor.isNull(_cursorIndexOfCountryCode)) {
              _tmpCountryCode = null;
            } else {
              _tmpCountryCode = _cursor.getString(_cursorIndexOfCountryCode);
            }
            final Double _tmpLatitude;
            if (_cursor.isNull(_cursorIndexOfLatitude)) {
              _tmpLatitude = null;
            } else {
              _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
            }
            final Double _tmpLongitude;
            if (_cursor.isNull(_cursorIndexOfLongitude)) {
              _tmpLongitude = null;
            } else {
              _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
            }
            final String _tmpEventPeriod;
            if (_cursor.isNull(_cursorIndexOfEventPeriod)) {
              _tmpEventPeriod = null;
            } else {
              _tmpEventPeriod = _cursor.getString(_cursorIndexOfEventPeriod);
            }
            final Double _tmpConfidence;
            if (_cursor.isNull(_cursorIndexOfConfidence)) {
              _tmpConfidence = null;
            } else {
              _tmpConfidence = _cursor.getDouble(_cursorIndexOfConfidence);
            }
            final String _tmpReasoning;
            if (_cursor.isNull(_cursorIndexOfReasoning)) {
              _tmpReasoning = null;
            } else {
              _tmpReasoning = _cursor.getString(_cursorIndexOfReasoning);
            }
            final String _tmpSourceTitle;
            if (_cursor.isNull(_cursorIndexOfSourceTitle)) {
              _tmpSourceTitle = null;
            } else {
              _tmpSourceTitle = _cursor.getString(_cursorIndexOfSourceTitle);
            }
            final String _tmpThumbnailUrl;
            if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
              _tmpThumbnailUrl = null;
            } else {
              _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
            }
            final String _tmpError;
            if (_cursor.isNull(_cursorIndexOfError)) {
              _tmpError = null;
            } else {
              _tmpError = _cursor.getString(_cursorIndexOfError);
            }
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final String _tmpServerId;
            if (_cursor.isNull(_cursorIndexOfServerId)) {
              _tmpServerId = null;
            } else {
              _tmpServerId = _cursor.getString(_cursorIndexOfServerId);
            }
            final String _tmpVideoStatus;
            if (_cursor.isNull(_cursorIndexOfVideoStatus)) {
              _tmpVideoStatus = null;
            } else {
              _tmpVideoStatus = _cursor.getString(_cursorIndexOfVideoStatus);
            }
            final String _tmpVideoUrl;
            if (_cursor.isNull(_cursorIndexOfVideoUrl)) {
              _tmpVideoUrl = null;
            } else {
              _tmpVideoUrl = _cursor.getString(_cursorIndexOfVideoUrl);
            }
            final String _tmpAddedBy;
            if (_cursor.isNull(_cursorIndexOfAddedBy)) {
              _tmpAddedBy = null;
            } else {
              _tmpAddedBy = _cursor.getString(_cursorIndexOfAddedBy);
            }
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            final String _tmpDuplicateOf;
            if (_cursor.isNull(_cursorIndexOfDuplicateOf)) {
              _tmpDuplicateOf = null;
            } else {
              _tmpDuplicateOf = _cursor.getString(_cursorIndexOfDuplicateOf);
            }
            _result = new Place(_tmpId,_tmpSourceUrl,_tmpResolvedUrl,_tmpSharedText,_tmpPlatform,_tmpStatus,_tmpName,_tmpCategory,_tmpDescription,_tmpPracticalInfo,_tmpWebsite,_tmpCity,_tmpRegion,_tmpCountry,_tmpCountryCode,_tmpLatitude,_tmpLongitude,_tmpEventPeriod,_tmpConfidence,_tmpReasoning,_tmpSourceTitle,_tmpThumbnailUrl,_tmpError,_tmpCreatedAt,_tmpServerId,_tmpVideoStatus,_tmpVideoUrl,_tmpAddedBy,_tmpUpdatedAt,_tmpDuplicateOf);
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
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
