/*
 * Implements the abstract billing database for Room. It creates the two billing tables with their
 * sku_id indexes, checks on open that the stored schema still matches, and hands out one
 * BillingDao per database instance. Room calls createOpenHelper while building the database. The
 * delegate's callbacks then create tables for a new file, validate an existing one and record the
 * open connection. createAllTables, onValidateSchema, clearAllTables and the invalidation tracker
 * each name the same two tables, so a new table has to be added to all four.
 */
package com.lorvono.easy.click.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.lorvono.easy.click.billing.BillingDao;
import com.lorvono.easy.click.billing.BillingDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * volatile so that the unlocked read in billingDao sees a fully built instance that another
   * thread published.
   */
  private volatile BillingDao _billingDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) declares schema version 1. The first hash passed after the delegate is the same
    // one that createAllTables writes, and Room compares these hashes with the stored value when
    // it opens an existing file.
    final androidx.room.RoomOpenHelper _openCallback = new androidx.room.RoomOpenHelper(configuration, new androidx.room.RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // sku_id is the primary key, so a second row with an existing id meets the key constraint;
        // how that conflict resolves is decided by BillingDaoImpl.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `billing_sku_details` (`sku_id` TEXT NOT NULL, `sku_type` TEXT NOT NULL, `sku_price` TEXT NOT NULL, `original_json` TEXT NOT NULL, PRIMARY KEY(`sku_id`))");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_billing_sku_details_sku_id` ON `billing_sku_details` (`sku_id`)");
        // purchase_token is the key, and purchase_time is INTEGER to hold the long time taken from
        // each purchase.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `billing_purchase_details` (`purchase_token` TEXT NOT NULL, `order_id` TEXT NOT NULL, `sku_id` TEXT NOT NULL, `purchase_time` INTEGER NOT NULL, PRIMARY KEY(`purchase_token`))");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_billing_purchase_details_sku_id` ON `billing_purchase_details` (`sku_id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the identity hash in the master row so that a later open can compare it with the
        // hash handed to RoomOpenHelper.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3a0f83309b0fb274e1c7b7d5ecf37668')");
      }

      @Override
      public void dropAllTables(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // Only the two data tables are dropped; registered callbacks are then told that a
        // destructive migration happened.
        _db.execSQL("DROP TABLE IF EXISTS `billing_sku_details`");
        _db.execSQL("DROP TABLE IF EXISTS `billing_purchase_details`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // Stored first, so the database object holds its connection before the invalidation
        // tracker is set up and before callbacks see it.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPostMigrate(androidx.sqlite.db.SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPreMigrate(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // Neither table is full-text, but any sync triggers are still removed before a migration
        // step runs.
        androidx.room.util.DBUtil.dropFtsSyncTriggers(_db);
      }

      // Builds the expected columns, foreign keys and indexes for each table and compares them
      // with what TableInfo.read finds in the file. The first mismatch returns an invalid result
      // carrying both descriptions, and in that case the second table is not checked.
      @Override
      protected androidx.room.RoomOpenHelper.ValidationResult onValidateSchema(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsBillingSkuDetails = new HashMap<String, androidx.room.util.TableInfo.Column>(4);
        // The arguments are name, type, not-null, primary-key position (1 for the key column, 0
        // for the others), default value and origin.
        _columnsBillingSkuDetails.put("sku_id", new androidx.room.util.TableInfo.Column("sku_id", "TEXT", true, 1, null, androidx.room.util.TableInfo.CREATED_FROM_ENTITY));
        _columnsBillingSkuDetails.put("sku_type", new androidx.room.util.TableInfo.Column("sku_type", "TEXT", true, 0, null, androidx.room.util.TableInfo.CREATED_FROM_ENTITY));
        _columnsBillingSkuDetails.put("sku_price", new androidx.room.util.TableInfo.Column("sku_price", "TEXT", true, 0, null, androidx.room.util.TableInfo.CREATED_FROM_ENTITY));
        _columnsBillingSkuDetails.put("original_json", new androidx.room.util.TableInfo.Column("original_json", "TEXT", true, 0, null, androidx.room.util.TableInfo.CREATED_FROM_ENTITY));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysBillingSkuDetails = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesBillingSkuDetails = new HashSet<androidx.room.util.TableInfo.Index>(1);
        _indicesBillingSkuDetails.add(new androidx.room.util.TableInfo.Index("index_billing_sku_details_sku_id", false, Arrays.asList("sku_id")));
        final androidx.room.util.TableInfo _infoBillingSkuDetails = new androidx.room.util.TableInfo("billing_sku_details", _columnsBillingSkuDetails, _foreignKeysBillingSkuDetails, _indicesBillingSkuDetails);
        final androidx.room.util.TableInfo _existingBillingSkuDetails = androidx.room.util.TableInfo.read(_db, "billing_sku_details");
        if (! _infoBillingSkuDetails.equals(_existingBillingSkuDetails)) {
          return new androidx.room.RoomOpenHelper.ValidationResult(false, "billing_sku_details(com.lorvono.easy.click.billing.BillingSkuDetails).\n"
                  + " Expected:\n" + _infoBillingSkuDetails + "\n"
                  + " Found:\n" + _existingBillingSkuDetails);
        }
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsBillingPurchaseDetails = new HashMap<String, androidx.room.util.TableInfo.Column>(4);
        _columnsBillingPurchaseDetails.put("purchase_token", new androidx.room.util.TableInfo.Column("purchase_token", "TEXT", true, 1, null, androidx.room.util.TableInfo.CREATED_FROM_ENTITY));
        _columnsBillingPurchaseDetails.put("order_id", new androidx.room.util.TableInfo.Column("order_id", "TEXT", true, 0, null, androidx.room.util.TableInfo.CREATED_FROM_ENTITY));
        _columnsBillingPurchaseDetails.put("sku_id", new androidx.room.util.TableInfo.Column("sku_id", "TEXT", true, 0, null, androidx.room.util.TableInfo.CREATED_FROM_ENTITY));
        _columnsBillingPurchaseDetails.put("purchase_time", new androidx.room.util.TableInfo.Column("purchase_time", "INTEGER", true, 0, null, androidx.room.util.TableInfo.CREATED_FROM_ENTITY));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysBillingPurchaseDetails = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesBillingPurchaseDetails = new HashSet<androidx.room.util.TableInfo.Index>(1);
        _indicesBillingPurchaseDetails.add(new androidx.room.util.TableInfo.Index("index_billing_purchase_details_sku_id", false, Arrays.asList("sku_id")));
        final androidx.room.util.TableInfo _infoBillingPurchaseDetails = new androidx.room.util.TableInfo("billing_purchase_details", _columnsBillingPurchaseDetails, _foreignKeysBillingPurchaseDetails, _indicesBillingPurchaseDetails);
        final androidx.room.util.TableInfo _existingBillingPurchaseDetails = androidx.room.util.TableInfo.read(_db, "billing_purchase_details");
        if (! _infoBillingPurchaseDetails.equals(_existingBillingPurchaseDetails)) {
          return new androidx.room.RoomOpenHelper.ValidationResult(false, "billing_purchase_details(com.lorvono.easy.click.billing.BillingPurchaseDetails).\n"
                  + " Expected:\n" + _infoBillingPurchaseDetails + "\n"
                  + " Found:\n" + _existingBillingPurchaseDetails);
        }
        return new androidx.room.RoomOpenHelper.ValidationResult(true, null);
      }
    }, "3a0f83309b0fb274e1c7b7d5ecf37668", "ee1c4e4ab54278acaa253e020b71d037");
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
    _sqliteConfigBuilder.name(configuration.name);
    _sqliteConfigBuilder.callback(_openCallback);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Refuses to run on the main thread. Both tables are emptied in one transaction; finally the WAL
   * is checkpointed, and VACUUM runs only when no outer transaction is still open, because SQLite
   * cannot vacuum inside a transaction.
   */
  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final androidx.sqlite.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `billing_sku_details`");
      _db.execSQL("DELETE FROM `billing_purchase_details`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Tells the tracker which tables to watch for changes; there are no shadow tables or views, so
   * both maps stay empty.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "billing_sku_details","billing_purchase_details");
  }

  /**
   * Double-checked locking: the fast path reads without a lock, and the recheck under the lock
   * ensures only one BillingDaoImpl is ever built.
   */
  @Override
  public BillingDao billingDao() {
    if (_billingDao != null) {
      return _billingDao;
    } else {
      synchronized(this) {
        if(_billingDao == null) {
          _billingDao = new BillingDaoImpl(this);
        }
        return _billingDao;
      }
    }
  }
}
