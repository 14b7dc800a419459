/*
 * Implements BillingDao on a Room database, keeping SKU rows in billing_sku_details and purchase
 * rows in billing_purchase_details. The constructor builds two insertion adapters and one shared
 * delete statement, which the write methods reuse. Each write method runs in its own transaction,
 * so a failed batch rolls back as a whole. Each observe method binds its query once and hands a
 * Callable to the invalidation tracker. The tracker re-runs the query whenever a listed table
 * changes and delivers the result as LiveData. The SKU-with-purchases query reads SKU rows in two
 * passes around attachPurchasesToSkus, which loads the matching purchases in batches and groups
 * them by sku_id.
 */
package com.lorvono.easy.click.billing;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import androidx.collection.ArrayMap;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.lorvono.easy.click.purchase.PurchaseDetails;
import com.lorvono.easy.click.purchase.SkuInfo;
import com.lorvono.easy.click.purchase.BillingState;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class BillingDaoImpl implements BillingDao {

    /**
     * Every statement and query here runs against this database; it also supplies the transaction
     * calls and the invalidation tracker that the observe methods use.
     */
    private final RoomDatabase __db;

    /**
     * Writes SkuInfo objects into billing_sku_details, replacing any row they conflict with.
     */
    private final EntityInsertionAdapter<SkuInfo> __insertionAdapterOfSkuInfo;

    /**
     * Writes PurchaseDetails objects into billing_purchase_details, replacing any row they
     * conflict with.
     */
    private final EntityInsertionAdapter<PurchaseDetails> __insertionAdapterOfPurchaseDetails;

    /**
     * Pooled DELETE statement; each use must acquire it and release it afterwards, as
     * deleteAllPurchases does.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAllPurchases;

    /**
     * Only builds the reusable adapters and the delete statement for the given database; no SQL
     * runs here.
     */
    public BillingDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfSkuInfo = new EntityInsertionAdapter<SkuInfo>(__db) {
            @Override
            public String createQuery() {
                // The column order fixes the bind indexes: 1 is sku_id, 2 is sku_type, 3 is
                // sku_price and 4 is original_json.
                return "INSERT OR REPLACE INTO `billing_sku_details` (`sku_id`,`sku_type`,`sku_price`,`original_json`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SkuInfo value) {
                // A null field is bound as SQL NULL rather than passed to bindString; the same
                // pattern repeats for each String column.
                if (value.skuId == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.skuId);
                }
                if (value.skuType == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.skuType);
                }
                if (value.skuPrice == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.skuPrice);
                }
                if (value.originalJson == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.originalJson);
                }
            }
        };
        this.__insertionAdapterOfPurchaseDetails = new EntityInsertionAdapter<PurchaseDetails>(__db) {
            @Override
            public String createQuery() {
                // Same pattern as for SKUs: purchase_token, order_id, sku_id and purchase_time
                // bind to indexes 1 to 4.
                return "INSERT OR REPLACE INTO `billing_purchase_details` (`purchase_token`,`order_id`,`sku_id`,`purchase_time`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PurchaseDetails value) {
                if (value.purchaseToken == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.purchaseToken);
                }
                if (value.orderId == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.orderId);
                }
                if (value.sku == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.sku);
                }
                // purchaseTime is bound directly as a long, with no null branch.
                stmt.bindLong(4, value.purchaseTime);
            }
        };
        // The DELETE takes no arguments, so one statement is shared and reused across calls.
        this.__preparedStmtOfDeleteAllPurchases = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM billing_purchase_details";
                return _query;
            }
        };
    }

    @Override
    public void insertPurchases(List<PurchaseDetails> purchases) {
        // Room check that this blocking call is not made inside a suspending transaction.
        this.__db.assertNotSuspendingTransaction();
        // One transaction makes the batch all-or-nothing: if any row throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back every row already
        // inserted.
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfPurchaseDetails.insert(purchases);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void insertSkuDetails(List<SkuInfo> skuDetails) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfSkuInfo.insert(skuDetails);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void deleteAllPurchases() {
        this.__db.assertNotSuspendingTransaction();
        // The statement is taken from the pool before the transaction and handed back in finally,
        // after the transaction ends, so it is returned even when the delete fails.
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteAllPurchases.acquire();
        this.__db.beginTransaction();
        try {
            // Removes every purchase row but leaves SKU rows in place; LiveData watching
            // billing_purchase_details is re-run afterwards.
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteAllPurchases.release(_stmt);
        }
    }

    @Override
    public LiveData<List<BillingState>> observeSkuDetailsWithPurchases() {
        // Returns every SKU except the one whose id is app_premium_feature.
        final String _sql = "select * from billing_sku_details where sku_id != 'app_premium_feature'";
        // Acquired once per LiveData and released in finalize, so the same query is re-run on each
        // invalidation.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Both tables are watched, so a purchase insert or delete re-runs this query even though
        // it selects only SKUs; true makes the Callable run in a transaction.
        return __db.getInvalidationTracker().createLiveData(new String[]{"billing_purchase_details","billing_sku_details"}, true, new Callable<List<BillingState>>() {
            @Override
            public List<BillingState> call() throws Exception {
                // The transaction keeps the SKU rows read here consistent with the purchase rows
                // read by attachPurchasesToSkus.
                __db.beginTransaction();
                try {
                    final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
                    try {
                        final int _cursorIndexOfSkuId = CursorUtil.getColumnIndexOrThrow(_cursor, "sku_id");
                        final int _cursorIndexOfSkuType = CursorUtil.getColumnIndexOrThrow(_cursor, "sku_type");
                        final int _cursorIndexOfSkuPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "sku_price");
                        final int _cursorIndexOfOriginalJson = CursorUtil.getColumnIndexOrThrow(_cursor, "original_json");
                        // Keys are the distinct sku_ids; SKU rows that share an id also share one
                        // list.
                        final ArrayMap<String, ArrayList<PurchaseDetails>> _collectionPurchases = new ArrayMap<String, ArrayList<PurchaseDetails>>();
                        // The first pass only registers each sku_id with an empty list, for
                        // attachPurchasesToSkus to fill.
                        while (_cursor.moveToNext()) {
                            final String _tmpKey;
                            _tmpKey = _cursor.getString(_cursorIndexOfSkuId);
                            ArrayList<PurchaseDetails> _tmpPurchasesCollection = _collectionPurchases.get(_tmpKey);
                            if (_tmpPurchasesCollection == null) {
                                _tmpPurchasesCollection = new ArrayList<PurchaseDetails>();
                                _collectionPurchases.put(_tmpKey, _tmpPurchasesCollection);
                            }
                        }
                        // Rewinds the cursor so the second loop reads the rows again; without this
                        // it would find no rows.
                        _cursor.moveToPosition(-1);
                        attachPurchasesToSkus(_collectionPurchases);
                        // Sized to the SKU row count, since each row yields one BillingState.
                        final List<BillingState> _result = new ArrayList<BillingState>(_cursor.getCount());
                        while (_cursor.moveToNext()) {
                            final SkuInfo _item;
                            _item = new SkuInfo();
                            final String _tmpSkuId;
                            _tmpSkuId = _cursor.getString(_cursorIndexOfSkuId);
                            _item.skuId = _tmpSkuId;
                            final String _tmpSkuType;
                            _tmpSkuType = _cursor.getString(_cursorIndexOfSkuType);
                            _item.skuType = _tmpSkuType;
                            final String _tmpSkuPrice;
                            _tmpSkuPrice = _cursor.getString(_cursorIndexOfSkuPrice);
                            _item.skuPrice = _tmpSkuPrice;
                            final String _tmpOriginalJson;
                            _tmpOriginalJson = _cursor.getString(_cursorIndexOfOriginalJson);
                            _item.originalJson = _tmpOriginalJson;
                            ArrayList<PurchaseDetails> _tmpPurchasesCollection_1 = null;
                            final String _tmpKey_1;
                            _tmpKey_1 = _cursor.getString(_cursorIndexOfSkuId);
                            // Example: SKU rows A and B with purchases p1 and p2 for A give A the
                            // list [p1, p2], and B the empty list made in the first pass.
                            _tmpPurchasesCollection_1 = _collectionPurchases.get(_tmpKey_1);
                            // A SKU with no purchases still gets an empty list, so purchases
                            // is never null.
                            if(_tmpPurchasesCollection_1 == null) {
                                _tmpPurchasesCollection_1 = new ArrayList<PurchaseDetails>();
                            }
                            final BillingState _item_1;
                            _item_1 = new BillingState();
                            _item_1.skuInfo = _item;
                            _item_1.purchases = _tmpPurchasesCollection_1;
                            _result.add(_item_1);
                        }
                        // Marked successful only after every row is mapped, so a mapping exception
                        // ends the transaction without committing.
                        __db.setTransactionSuccessful();

                        return _result;
                    } finally {
                        _cursor.close();
                    }
                } finally {
                    __db.endTransaction();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public LiveData<SkuInfo> observeSkuDetails(String skuId) {
        // The id is bound once here, so each returned LiveData follows a single fixed sku_id.
        final String _sql = "select * from billing_sku_details where sku_id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null id binds SQL NULL, and sku_id = NULL matches no row, so the LiveData then emits
        // null.
        if (skuId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, skuId);
        }
        // Only SKU table changes re-run this query; false means the Callable runs outside a
        // transaction.
        return __db.getInvalidationTracker().createLiveData(new String[]{"billing_sku_details"}, false, new Callable<SkuInfo>() {
            @Override
            public SkuInfo call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfSkuId = CursorUtil.getColumnIndexOrThrow(_cursor, "sku_id");
                    final int _cursorIndexOfSkuType = CursorUtil.getColumnIndexOrThrow(_cursor, "sku_type");
                    final int _cursorIndexOfSkuPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "sku_price");
                    final int _cursorIndexOfOriginalJson = CursorUtil.getColumnIndexOrThrow(_cursor, "original_json");
                    final SkuInfo _result;
                    // Only the first matching row is mapped; no match yields null rather than an
                    // exception.
                    if(_cursor.moveToFirst()) {
                        _result = new SkuInfo();
                        final String _tmpSkuId;
                        _tmpSkuId = _cursor.getString(_cursorIndexOfSkuId);
                        _result.skuId = _tmpSkuId;
                        final String _tmpSkuType;
                        _tmpSkuType = _cursor.getString(_cursorIndexOfSkuType);
                        _result.skuType = _tmpSkuType;
                        final String _tmpSkuPrice;
                        _tmpSkuPrice = _cursor.getString(_cursorIndexOfSkuPrice);
                        _result.skuPrice = _tmpSkuPrice;
                        final String _tmpOriginalJson;
                        _tmpOriginalJson = _cursor.getString(_cursorIndexOfOriginalJson);
                        _result.originalJson = _tmpOriginalJson;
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

    /**
     * Fills the lists in place: each list in the map gets the purchase rows whose sku_id equals
     * its key, found by one IN query over the keys, and nothing is returned. An empty map runs no
     * query, and the lists must already be present, since rows are only appended to existing
     * lists.
     */
    private void attachPurchasesToSkus(ArrayMap<String, ArrayList<PurchaseDetails>> parsCollectionPurchases) {
        if(parsCollectionPurchases.isEmpty()) {
            return;
        }
        // Large key sets are split into batches of 999 keys, each loaded recursively.
        if(parsCollectionPurchases.size() > 999) {
            // Example: 2500 keys are sent after 999 and 1998 keys, and the remaining 502 go
            // through the final call below.
            ArrayMap<String, ArrayList<PurchaseDetails>> parsCollectionPurchases_inner = new ArrayMap<>(999);
            int _tmpIndex = 0;
            int _tmpCount = 0;
            final int _limit = parsCollectionPurchases.size();
            while(_tmpIndex < _limit) {
                // Batches hold the caller's own list objects, so purchases added during recursion
                // land in the caller's map.
                parsCollectionPurchases_inner.put(parsCollectionPurchases.keyAt(_tmpIndex), parsCollectionPurchases.valueAt(_tmpIndex));
                _tmpIndex++;
                _tmpCount++;
                if(_tmpCount == 999) {
                    attachPurchasesToSkus(parsCollectionPurchases_inner);
                    // Each batch starts with a fresh map, so keys already sent never repeat in the
                    // next query.
                    parsCollectionPurchases_inner = new ArrayMap<>(999);
                    _tmpCount = 0;
                }
            }
            if(_tmpCount > 0) {
                attachPurchasesToSkus(parsCollectionPurchases_inner);
            }
            return;
        }
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT `purchase_token`,`order_id`,`sku_id`,`purchase_time` FROM `billing_purchase_details` WHERE `sku_id` IN (");
        // One placeholder per key; 3 keys give IN (?,?,?).
        final int _inputSize = parsCollectionPurchases.keySet().size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // Binds the keys in the map's iteration order, matching placeholders 1 to n.
        for (String _item : parsCollectionPurchases.keySet()) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
        try {
            // getColumnIndex returns -1 for a missing column instead of throwing; without a sku_id
            // column no row can be matched to a list, so nothing is attached.
            final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "sku_id");
            if (_itemKeyIndex == -1) {
                return;
            }
            final int _cursorIndexOfPurchaseToken = CursorUtil.getColumnIndex(_cursor, "purchase_token");
            final int _cursorIndexOfOrderId = CursorUtil.getColumnIndex(_cursor, "order_id");
            final int _cursorIndexOfSkuId = CursorUtil.getColumnIndex(_cursor, "sku_id");
            final int _cursorIndexOfPurchaseTime = CursorUtil.getColumnIndex(_cursor, "purchase_time");
            while (_cursor.moveToNext()) {
                final ArrayList<PurchaseDetails> _tmpPurchasesCollection;
                final String _tmpKey;
                _tmpKey = _cursor.getString(_itemKeyIndex);
                // Rows whose sku_id is not a key of this batch are skipped.
                _tmpPurchasesCollection = parsCollectionPurchases.get(_tmpKey);
                if(_tmpPurchasesCollection != null) {
                    final PurchaseDetails _item_1;
                    _item_1 = new PurchaseDetails();
                    // A field whose column is absent keeps its PurchaseDetails default.
                    if(_cursorIndexOfPurchaseToken != -1) {
                        final String _tmpPurchaseToken;
                        _tmpPurchaseToken = _cursor.getString(_cursorIndexOfPurchaseToken);
                        _item_1.purchaseToken = _tmpPurchaseToken;
                    }
                    if(_cursorIndexOfOrderId != -1) {
                        final String _tmpOrderId;
                        _tmpOrderId = _cursor.getString(_cursorIndexOfOrderId);
                        _item_1.orderId = _tmpOrderId;
                    }
                    if(_cursorIndexOfSkuId != -1) {
                        final String _tmpSkuId;
                        _tmpSkuId = _cursor.getString(_cursorIndexOfSkuId);
                        _item_1.sku = _tmpSkuId;
                    }
                    if(_cursorIndexOfPurchaseTime != -1) {
                        final long _tmpPurchaseTime;
                        _tmpPurchaseTime = _cursor.getLong(_cursorIndexOfPurchaseTime);
                        _item_1.purchaseTime = _tmpPurchaseTime;
                    }
                    _tmpPurchasesCollection.add(_item_1);
                }
            }
        } finally {
            _cursor.close();
        }
    }


    @Override
    public LiveData<Boolean> observePurchaseExistence(String skuId) {
        // exists(...) yields 1 when at least one purchase has this sku_id, and 0 otherwise.
        final String _sql = "select exists(select * from billing_purchase_details where sku_id = ?)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (skuId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, skuId);
        }
        // Only purchase table changes re-run this query, so inserts and deleteAllPurchases update
        // the flag.
        return __db.getInvalidationTracker().createLiveData(new String[]{"billing_purchase_details"}, false, new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final Boolean _result;
                    // A missing row or a NULL value gives null; otherwise any non-zero value maps
                    // to true.
                    if(_cursor.moveToFirst()) {
                        final Integer _tmp;
                        if (_cursor.isNull(0)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getInt(0);
                        }
                        if(_tmp == null) {
                            _result = null;
                        } else {
                            _result = _tmp != 0;
                        }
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
}
