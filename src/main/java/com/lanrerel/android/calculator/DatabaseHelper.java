/*
 * Keeps a calculator's saved state in one SQLite database: history lists, numbered memory slots,
 * user formulas and functions, conversion lists, currency rates and single-value settings. The
 * constructor opens a writable connection through the nested OpenHelper and runs its table setup.
 * It then compiles reusable insert statements and seeds the currency table when it is empty; every
 * other method shares that one connection. Many methods also create their table on demand, and
 * slot tables get default rows on their first read, so setters that only UPDATE need a matching
 * getter to have run first. Lists read from the same table are ordered by id, so parallel lists
 * line up index by index.
 */
package com.lanrerel.android.calculator;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import org.joda.time.DateTime;

import java.util.ArrayList;
import java.util.List;

/**
 * Silences Android lint's warning about the hard-coded /data/data path literal assigned to DB_PATH
 * below; that literal is only a starting value, replaced as soon as an OpenHelper is built.
 */
@SuppressLint("SdCardPath")
public class DatabaseHelper {
    /**
     * Every query names its table only through these constants, so the string decides where rows
     * go. Changing one points all methods at a new, empty table, and existing rows stay behind in
     * the table the old string named.
     */
    private static final String TABLE_NAME = "calculation";
    private static final String TABLE_NAME1 = "myconstants";
    private static final String TABLE_NAME2 = "sci_memories";
    private static final String TABLE_NAME3 = "hex_memories";
    private static final String TABLE_NAME4 = "mat_memories";
    private static final String TABLE_NAME5 = "textsize";
    private static final String TABLE_NAME6 = "design_change";
    private static final String TABLE_NAME7 = "currency_data";
    private static final String TABLE_NAME8 = "currency_updated";
    private static final String TABLE_NAME9 = "time_memories";
    private static final String TABLE_NAME10 = "complex_memories";
    private static final String TABLE_NAME11 = "graph_memories";
    private static final String TABLE_NAME12 = "new_formulas";
    private static final String TABLE_NAME13 = "new_formula_variables";
    private static final String TABLE_NAME14 = "date_format_change";
    private static final String TABLE_NAME15 = "fav_formulas";
    private static final String TABLE_NAME16 = "fav_conversions";
    private static final String TABLE_NAME17 = "interpolate_memories";
    private static final String TABLE_NAME18 = "stopwatch_history";
    private static final String TABLE_NAME19 = "financial";
    private static final String TABLE_NAME20 = "finmemories";
    private static final String TABLE_NAME21 = "forex";
    private static final String TABLE_NAME22 = "ftinmemories";
    private static final String TABLE_NAME23 = "feetinches";
    private static final String TABLE_NAME24 = "udfs";
    private static final String TABLE_NAME25 = "convert_cats";
    private static final String TABLE_NAME26 = "convert_items";
    private static final String TABLE_NAME27 = "ad_times";
    private static final String TABLE_NAME28 = "ad_shown";
    private static final String TABLE_NAME29 = "basic_rpn_history";
    private static final String TABLE_NAME30 = "rpn_history";
    private static final String TABLE_NAME31 = "hex_rpn_history";
    private static final String TABLE_NAME32 = "basic_rpn_memories";
    private static final String TABLE_NAME33 = "rpn_memories";
    private static final String TABLE_NAME34 = "hex_rpn_memories";
    private static final String TABLE_NAME35 = "unit_price_history";
    private static final String TABLE_NAME36 = "function_library";
    private static final String TABLE_NAME37 = "ephemerides_inputs";
    private static final String TABLE_NAME38 = "polygon_area_history";
    /**
     * Used only as the nullColumnHack argument of insertOrThrow in insert(String, ContentValues);
     * Android uses that argument only when the ContentValues passed in is empty.
     */
    private static final String TYPE = "type";
    /**
     * File name that SQLiteOpenHelper opens inside the app's database folder; checkDataBase
     * appends it to DB_PATH to probe the same file.
     */
    private static final String DATABASE_NAME = "history.db";
    /**
     * SQLiteOpenHelper compares this number with the one stored in the file; raising it makes the
     * next open call onUpgrade, which drops the calculation table.
     */
    private static final int DATABASE_VERSION = 1;
    /**
     * Mutable and static: every OpenHelper constructor overwrites it and checkDataBase reads it,
     * so the existence check uses whichever path the most recent helper set.
     */
    private static String DB_PATH = "/data/data/com.lanrerel.android.calculator/databases/";
    /**
     * These prepared inserts bind only the name column. The id gets the next rowid, and any
     * comments column stays NULL until updateComments or updateFunctionLibraryComments writes it.
     */
    private static final String INSERT = "insert into "
            + TABLE_NAME + "(name) values (?)";
    private static final String INSERT_FUNLIB = "insert into "
            + TABLE_NAME36 + "(name) values (?)";
    private static final String INSERT_FTIN = "insert into "
            + TABLE_NAME23 + "(name) values (?)";
    private static final String INSERT_FOREX = "insert into "
            + TABLE_NAME21 + "(name) values (?)";
    private static final String INSERT_FINANCIAL = "insert into "
            + TABLE_NAME19 + "(name) values (?)";


    /**
     * Kept for resource lookups during construction: currency names, rates and the rates date.
     */
    private final Context context;
    /**
     * The single writable connection behind every method; it stays open until close() and nothing
     * here reopens it.
     */
    private final SQLiteDatabase db;
    /**
     * Each statement is compiled once in the constructor and reused for every insert into its
     * table; each call rebinds parameter 1, replacing the value bound by the previous call.
     */
    private SQLiteStatement insertStmt;
    private SQLiteStatement insertStmt_function_lib;
    private SQLiteStatement insertStmt_ftin;
    private SQLiteStatement insertStmt_forex;
    private SQLiteStatement insertStmt_financial;

    /**
     * Order matters here. Building the OpenHelper sets DB_PATH, and getWritableDatabase creates
     * the file if it is absent. Only after both can doSetup's existence check find the file and
     * create the tables. The statements compiled next need their tables, so they come after setup,
     * and the currency seeding comes last.
     */
    public DatabaseHelper(Context context) {
        this.context = context;
        OpenHelper openHelper = new OpenHelper(
                this.context);
        // Creates the database file on first run, and calls onUpgrade when the number stored in
        // the file is lower than DATABASE_VERSION.
        this.db = openHelper.getWritableDatabase();
        // Runs on every construction; its CREATE TABLE IF NOT EXISTS statements leave existing
        // tables and their rows untouched.
        openHelper.doSetup(this.db);

        try {
            // compileStatement throws when the table does not exist. The catch creates it with the
            // same layout doSetup uses and compiles again, so a second failure propagates out of
            // the constructor.
            this.insertStmt = this.db.compileStatement(INSERT);
        } catch (Exception e) {
            this.db.execSQL("CREATE TABLE IF NOT EXISTS "
                    + TABLE_NAME
                    + " (id INTEGER PRIMARY KEY, name TEXT, comments TEXT)");
            this.insertStmt = this.db.compileStatement(INSERT);
        }

        try {
            this.insertStmt_financial = this.db.compileStatement(INSERT_FINANCIAL);
        } catch (Exception e) {
            this.db.execSQL("CREATE TABLE IF NOT EXISTS "
                    + TABLE_NAME19
                    + " (id INTEGER PRIMARY KEY, name TEXT)");
            this.insertStmt_financial = this.db.compileStatement(INSERT_FINANCIAL);
        }

        try {
            this.insertStmt_forex = this.db.compileStatement(INSERT_FOREX);
        } catch (Exception e) {
            // Unlike the other four statements, a failure in this retry is caught and ignored,
            // which leaves insertStmt_forex null while construction goes on.
            try {
                this.db.execSQL("CREATE TABLE IF NOT EXISTS "
                        + TABLE_NAME21
                        + " (id INTEGER PRIMARY KEY, name TEXT)");
                this.insertStmt_forex = this.db.compileStatement(INSERT_FOREX);
            } catch (Exception ignored) {
            }
        }

        try {
            this.insertStmt_ftin = this.db.compileStatement(INSERT_FTIN);
        } catch (Exception e) {
            this.db.execSQL("CREATE TABLE IF NOT EXISTS "
                    + TABLE_NAME23
                    + " (id INTEGER PRIMARY KEY, name TEXT)");
            this.insertStmt_ftin = this.db.compileStatement(INSERT_FTIN);
        }

        try {
            this.insertStmt_function_lib = this.db.compileStatement(INSERT_FUNLIB);
        } catch (Exception e) {
            this.db.execSQL("CREATE TABLE IF NOT EXISTS "
                    + TABLE_NAME36
                    + " (id INTEGER PRIMARY KEY, name TEXT, comments TEXT)");
            this.insertStmt_function_lib = this.db.compileStatement(INSERT_FUNLIB);
        }

        // An empty currency table gets the rates shipped in arrays_currency.xml, dated when
        // they were published (selectCurrency_date adds the row updateCurrency_date sets)
        if (selectAllCurrencies().isEmpty()) {
            // names and rates are read as parallel arrays, and rates[i] is stored as the value for
            // names[i]. rates must therefore have at least as many entries as names, or the loop
            // throws ArrayIndexOutOfBoundsException.
            String[] names = context.getResources().getStringArray(R.array.ConvertOptions);
            String[] rates = context.getResources().getStringArray(R.array.currency_rates);
            for (int i = 0; i < names.length; i++) {
                insertCurrency_Values(names[i], rates[i]);
            }
            selectCurrency_date();
            // The resource string is parsed by Joda's DateTime constructor as ISO-8601 text and
            // stored as the decimal text of its epoch milliseconds. Text that Joda cannot parse
            // throws IllegalArgumentException out of the constructor.
            updateCurrency_date(Long.toString(new DateTime(context.getString(R.string.currency_rates_date)).getMillis()));
        }
    }

    /**
     * Tests whether the database file exists at DB_PATH by opening a separate read-only connection
     * and closing it at once. A SQLiteException from a missing or unreadable file is caught and
     * reported as false.
     */
    private static boolean checkDataBase() {
        SQLiteDatabase checkDB = null;

        try {
            String myPath = DB_PATH + DATABASE_NAME;
            checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);

        } catch (SQLiteException e) {

            //database does't exist yet.

        }

        if (checkDB != null) {

            checkDB.close();

        }

        // checkDB is non-null only when openDatabase returned normally, so this is true exactly
        // when the probe open succeeded; that connection was already closed above.
        return checkDB != null;
    }

    /**
     * Tells whether a table has a column without reading any rows: LIMIT 0 returns an empty cursor
     * that still carries the column names. Any failure, including a missing table, yields false.
     * Callers then run ALTER TABLE, which throws if the table itself does not exist.
     */
    private boolean existsColumnInTable(String inTable, String columnToCheck) {
        try {
            //query no rows, only the column layout
            try (Cursor mCursor = db.rawQuery("SELECT * FROM " + inTable + " LIMIT 0", null)) {

                //getColumnIndex() will return the index of the column or -1
                return mCursor.getColumnIndex(columnToCheck) != -1;
            }

        } catch (Exception e) {
            //Something went wrong. but let's assume the column DOESN'T exists:
            return false;
        }
    }

    /**
     * Pass-throughs to the connection's transaction calls, always returning true. With Android's
     * SQLiteDatabase, work done after beginTransaction is committed only if
     * setTransactionSuccessful runs before endTransaction; otherwise endTransaction rolls it back.
     */
    public boolean beginTransaction() {
        db.beginTransaction();
        return true;
    }

    /**
     * Closes the shared connection. Every method uses db, so any later call on this instance fails
     * instead of reopening it.
     */
    public void close() {

        db.close();

    }

    /**
     * Removes calculation rows matching where, with its ? placeholders filled from selectionArgs;
     * a null where removes every row, as deleteAll does.
     */
    public void delete(String where, String[] selectionArgs) {

        db.delete(TABLE_NAME, where, selectionArgs);
    }

    /**
     * Empties the table but keeps it. Ids are plain INTEGER PRIMARY KEY rowids, so the next insert
     * into the now empty table gets id 1 again.
     */
    void deleteAll() {
        db.delete(TABLE_NAME, null, null);
    }

    void deleteAllBasicRPNHistory_Values() {
        db.delete(TABLE_NAME29, null, null);
    }

    /**
     * Leaves the currency table empty, so the next DatabaseHelper construction finds no currencies
     * and reseeds the table from the bundled resources.
     */
    public void deleteAllCurrencies() {
        db.delete(TABLE_NAME7, null, null);
    }

    void deleteAllFinancial() {
        db.delete(TABLE_NAME19, null, null);
    }

    void deleteAllForex() {
        db.delete(TABLE_NAME21, null, null);
    }

    void deleteAllFtIn() {
        db.delete(TABLE_NAME23, null, null);
    }

    void deleteAllFunctionLibraryRecords() {
        db.delete(TABLE_NAME36, null, null);
    }

    void deleteAllHexRPNHistory_Values() {
        db.delete(TABLE_NAME31, null, null);
    }

    void deleteAllRPNHistory_Values() {
        db.delete(TABLE_NAME30, null, null);
    }

    void deleteAllStopwatch_Values() {
        db.delete(TABLE_NAME18, null, null);
    }

    void deleteAllUnitPriceRecords() {
        db.delete(TABLE_NAME35, null, null);
    }

    /**
     * Like the other delete methods that take where and selectionArgs, it hands both unchanged to
     * SQLiteDatabase.delete on its own table. For example, "id=?" with {"7"} removes row 7.
     */
    public void deleteBasicRPNRecord(String where, String[] selectionArgs) {

        db.delete(TABLE_NAME29, where, selectionArgs);
    }

    /**
     * The int goes into the SQL as a bare number, so it matches the INTEGER id directly; an id
     * with no row deletes nothing and raises no error.
     */
    void deleteEpheridesInput(int idStr) {
        db.execSQL("DELETE FROM " + TABLE_NAME37 + " WHERE id = " + idStr);
    }

    public void deleteFinancial(String where, String[] selectionArgs) {

        db.delete(TABLE_NAME19, where, selectionArgs);
    }

    public void deleteForex(String where, String[] selectionArgs) {

        db.delete(TABLE_NAME21, where, selectionArgs);
    }

    void deleteFtIn(String where, String[] selectionArgs) {

        db.delete(TABLE_NAME23, where, selectionArgs);
    }

    public void deleteFunctionLibraryRecord(String where, String[] selectionArgs) {

        db.delete(TABLE_NAME36, where, selectionArgs);
    }

    public void deleteHexRPNRecord(String where, String[] selectionArgs) {

        db.delete(TABLE_NAME31, where, selectionArgs);
    }

    /**
     * Removes one polygon-area history row by its numeric id; nothing happens when no row has that
     * id.
     */
    void deletePolygonAreaHistory(int idStr) {
        db.execSQL("DELETE FROM " + TABLE_NAME38 + " WHERE id = " + idStr);
    }

    public void deleteRPNRecord(String where, String[] selectionArgs) {

        db.delete(TABLE_NAME30, where, selectionArgs);
    }

    void deleteStopwatch(String where, String[] selectionArgs) {
        db.delete(TABLE_NAME18, where, selectionArgs);
    }

    void deleteUnitPriceRecord(String where, String[] selectionArgs) {
        db.delete(TABLE_NAME35, where, selectionArgs);
    }

    /**
     * Removes every category row whose index_value equals index, so duplicates that newConvCats
     * wrote for the same index all go together.
     */
    void delete_myConvCats(int index) {
        String deleter = "DELETE FROM " + TABLE_NAME25 + " WHERE index_value=" + index;
        db.execSQL(deleter);
    }

    /**
     * Same as delete_myConvCats, applied to the convert_items table.
     */
    void delete_myConvList(int index) {
        String deleter = "DELETE FROM " + TABLE_NAME26 + " WHERE index_value=" + index;
        db.execSQL(deleter);
    }

    /**
     * The trig check runs before the delete even though the delete never touches that column, so
     * this call also adds the column to a table lacking it. The table must exist, or the ALTER
     * TABLE throws.
     */
    void delete_myFormula(String name) {
        //Add trig column if it doesn't exist
        if (!existsColumnInTable(TABLE_NAME12, "trig")) {
            String sql = "ALTER TABLE " + TABLE_NAME12 + " ADD COLUMN trig TEXT";
            db.execSQL(sql);
        }
        // Removes every formula whose name matches exactly; rows in new_formula_variables are left
        // for delete_myFormulaVariables to remove.
        String deleter = "DELETE FROM " + TABLE_NAME12 + " WHERE name='" + name + "'";
        db.execSQL(deleter);
    }

    /**
     * varid is compared as text, so id must be the same string newFormulaVariables received as its
     * first argument.
     */
    void delete_myFormulaVariables(String id) {
        String deleter = "DELETE FROM " + TABLE_NAME13 + " WHERE varid='" + id + "'";
        db.execSQL(deleter);
    }

    /**
     * Removes every UDF row whose name matches exactly; with no match nothing changes.
     */
    void delete_myUDF(String udf) {
        String deleter = "DELETE FROM " + TABLE_NAME24 + " WHERE name='" + udf + "'";
        db.execSQL(deleter);
    }

    /**
     * Builds the condition as name followed by the quoted where value, so name must carry the
     * column and the operator itself. For example, table "myconstants", name "name=" and where
     * "pi" give DELETE FROM myconstants WHERE name='pi'.
     */
    void delete_myconstant(String table, String name, String where) {

        String deleter = "DELETE FROM " + table + " WHERE " + name + "'" + where + "'";

        db.execSQL(deleter);
    }

    /**
     * Drops the table outright instead of emptying it. insertEpheridesInputs recreates it on its
     * next call. If selectEpheridesInputs runs before that, both of its reads fail and the
     * exception reaches the caller.
     */
    void dropEpheridesInputs() {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME37);
    }

    /**
     * Drops polygon_area_history entirely; insertPolygonAreaHistory recreates it with the same
     * four columns on its next call.
     */
    void dropPolygonAreaHistory() {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME38);
    }

    /**
     * Ends the transaction begun by beginTransaction; Android requires these calls to pair up on
     * the same thread.
     */
    public boolean endTransaction() {
        db.endTransaction();
        return true;
    }

    /**
     * Returns the new row's id from executeInsert, or -1 if the insert failed; name is bound as a
     * parameter and stored exactly as given.
     */
    public long insert(String name) {

        this.insertStmt.bindString(1, name);

        return this.insertStmt.executeInsert();
    }

    /**
     * The first argument is a table name, not a value. The table is created on demand with id,
     * name and value columns, and then contentValues is inserted.
     */
    public void insert(String values, ContentValues contentValues) {
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + values
                + " (id INTEGER PRIMARY KEY, name TEXT, value TEXT)");
        // insertOrThrow throws SQLException instead of returning -1 when the row cannot be
        // inserted.
        db.insertOrThrow(values, TYPE, contentValues);
    }

    /**
     * Each history inserter creates its table on demand, so the matching select methods work once
     * a row has been added here or once doSetup has run.
     */
    void insertBasicRPNHistory_Values(String values) {
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + TABLE_NAME29
                + " (id INTEGER PRIMARY KEY, name TEXT)");
        // VALUES lists one entry per column in table order; null for the INTEGER PRIMARY KEY id
        // lets SQLite assign the next rowid.
        db.execSQL("INSERT INTO " + TABLE_NAME29 + " VALUES (null, '" + values + "')");
    }

    /**
     * Appends one currency and its rate as text. The ascending-id order of these inserts is what
     * keeps selectAllCurrencies and selectAllCurrency_Values paired.
     */
    public void insertCurrency_Values(String values, String values2) {
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + TABLE_NAME7
                + " (id INTEGER PRIMARY KEY, currency TEXT, value TEXT)");
        db.execSQL("INSERT INTO " + TABLE_NAME7 + " VALUES (null, '" + values + "', '" + values2 + "')");
    }

    /**
     * The four arguments map in order to lat, lng, location and timezone; selectEpheridesInputs
     * reads them back from those same column positions.
     */
    void insertEpheridesInputs(String values, String values2, String values3, String values4) {
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + TABLE_NAME37
                + " (id INTEGER PRIMARY KEY, lat TEXT, lng TEXT, location TEXT, timezone TEXT)");
        db.execSQL("INSERT INTO " + TABLE_NAME37 + " VALUES (null, '" + values + "', '" + values2 + "', '" + values3 + "', '" + values4 + "')");
    }

    void insertHexRPNHistory_Values(String values) {
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + TABLE_NAME31
                + " (id INTEGER PRIMARY KEY, name TEXT)");
        db.execSQL("INSERT INTO " + TABLE_NAME31 + " VALUES (null, '" + values + "')");
    }

    /**
     * Stores one polygon-area entry as type, data and comments text. selectPolygonAreaHistory
     * later turns each ± in the comment into an apostrophe as it reads.
     */
    void insertPolygonAreaHistory(String type, String str, String comment) {
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + TABLE_NAME38
                + " (id INTEGER PRIMARY KEY, type TEXT, data TEXT, comments TEXT)");
        db.execSQL("INSERT INTO " + TABLE_NAME38 + " VALUES (null, '" + type + "', '" + str + "', '" + comment + "')");
    }

    /**
     * Appends one entry to rpn_history, creating the table on first use; selectAllRPNHistory lists
     * the entries newest first.
     */
    void insertRPNHistory_Values(String values) {
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + TABLE_NAME30
                + " (id INTEGER PRIMARY KEY, name TEXT)");
        db.execSQL("INSERT INTO " + TABLE_NAME30 + " VALUES (null, '" + values + "')");
    }

    /**
     * Appends one stopwatch entry; selectAllStopwatches and selectAllStopwatchIDs return it first,
     * since they order by descending id.
     */
    void insertStopwatch_Values(String values) {
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + TABLE_NAME18
                + " (id INTEGER PRIMARY KEY, name TEXT)");
        db.execSQL("INSERT INTO " + TABLE_NAME18 + " VALUES (null, '" + values + "')");
    }

    /**
     * Inserts with a caller-chosen id instead of a fresh one. An id already in use violates the
     * primary key and execSQL throws, so the row holding that id has to be deleted before it can
     * be reused.
     */
    void insertUnitPriceValues(int id, String name, int unitType, String values) {
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + TABLE_NAME35
                + " (id INTEGER PRIMARY KEY, name TEXT, unit_type INTEGER, value TEXT)");
        db.execSQL("INSERT INTO " + TABLE_NAME35 + " VALUES (" + id + ", '" + name + "', " + unitType + ", '" + values + "')");
    }

    /**
     * Same row layout as the overload above, but id is NULL, so SQLite assigns one above the
     * current highest id.
     */
    void insertUnitPriceValues(String name, int unitType, String values) {
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + TABLE_NAME35
                + " (id INTEGER PRIMARY KEY, name TEXT, unit_type INTEGER, value TEXT)");
        db.execSQL("INSERT INTO " + TABLE_NAME35 + " VALUES (null, '" + name + "', " + unitType + ", '" + values + "')");
    }

    /**
     * Discards the row id that executeInsert returns, unlike insert_financial and insert_forex.
     */
    void insert_FunctionLibrary(String name) {

        this.insertStmt_function_lib.bindString(1, name);

        this.insertStmt_function_lib.executeInsert();
    }

    /**
     * Returns the new financial row's id, or -1 when executeInsert fails.
     */
    public long insert_financial(String name) {

        this.insertStmt_financial.bindString(1, name);

        return this.insertStmt_financial.executeInsert();
    }

    /**
     * Uses the statement compiled in the constructor, which is null when both compile attempts
     * there failed.
     */
    public long insert_forex(String name) {

        this.insertStmt_forex.bindString(1, name);

        return this.insertStmt_forex.executeInsert();
    }

    /**
     * Binds name into the reused ftin statement; the new row id is discarded.
     */
    void insert_ftin(String name) {

        this.insertStmt_ftin.bindString(1, name);

        this.insertStmt_ftin.executeInsert();
    }

    /**
     * Stores one list string under an integer index. Nothing stops a second row with the same
     * index, and selectConvCats then returns only the first row its query yields.
     */
    void newConvCats(int index, String listVal) {
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + TABLE_NAME25
                + " (id INTEGER PRIMARY KEY, index_value INTEGER, index_list TEXT)");
        db.execSQL("INSERT INTO " + TABLE_NAME25 + " VALUES (null, " + index + ", '" + listVal + "')");
    }

    /**
     * Same storage as newConvCats, applied to the convert_items table.
     */
    void newConvList(int index, String listVal) {
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + TABLE_NAME26
                + " (id INTEGER PRIMARY KEY, index_value INTEGER, index_list TEXT)");
        db.execSQL("INSERT INTO " + TABLE_NAME26 + " VALUES (null, " + index + ", '" + listVal + "')");
    }

    /**
     * The order is CREATE, then the trig check, then INSERT. The INSERT supplies six values, so a
     * table without the trig column must gain it before the INSERT runs, or the column count does
     * not match and execSQL throws.
     */
    void newFormula(String name, String value1, String value2, String value3, String trig) {
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + TABLE_NAME12
                + " (id INTEGER PRIMARY KEY, name TEXT, formula1 TEXT, formula2 TEXT, count TEXT, trig TEXT)");

        //Add trig column if it doesn't exist
        if (!existsColumnInTable(TABLE_NAME12, "trig")) {
            String sql = "ALTER TABLE " + TABLE_NAME12 + " ADD COLUMN trig TEXT";
            db.execSQL(sql);
        }

        db.execSQL("INSERT INTO " + TABLE_NAME12 + " VALUES (null, '" + name + "', '" + value1 + "', '" + value2 + "', '" + value3 + "', '" + trig + "')");
    }

    /**
     * Links rows to a formula only through varid, the first argument; the second and third
     * arguments fill variable and name.
     */
    void newFormulaVariables(String name, String values, String value2) {
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + TABLE_NAME13
                + " (id INTEGER PRIMARY KEY, varid TEXT, variable TEXT, name TEXT)");
        db.execSQL("INSERT INTO " + TABLE_NAME13 + " VALUES (null, '" + name + "', '" + values + "', '" + value2 + "')");
    }

    /**
     * Does not create the udfs table, so selectAllUDFNames or doSetup must have created it. The
     * values go to name, vars1, vars2 and formula in that order.
     */
    void newUDF(String name, String nameval, String val, String formula) {
        db.execSQL("INSERT INTO " + TABLE_NAME24 + " VALUES (null, '" + name + "', '" + nameval + "', '" + val + "', '" + formula + "')");

    }

    /**
     * Returns the first row's name, or "0" when the table is empty. Creating the table first means
     * the count query cannot fail on a missing table.
     */
    public String selectAdShown() {
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + TABLE_NAME28
                + " (id INTEGER PRIMARY KEY, name TEXT)");
        Cursor result4 = db.rawQuery("SELECT COUNT(*) FROM "
                + TABLE_NAME28, null);
        // COUNT(*) always yields exactly one row, so moveToFirst lands on it and column 0 holds
        // the number of rows.
        if(result4 != null) {
            result4.moveToFirst();
            //Returns the default if no values present
            if (result4.getInt(0) == 0) {
                if(!result4.isClosed())
                    result4.close();
                return "0";
            }
            else if(!result4.isClosed())
                result4.close();
        }

        // Reached only when at least one row exists, so moveToFirst below succeeds; with several
        // rows, the row with the lowest id wins.
        Cursor mCursor = db.query(TABLE_NAME28, new String[]{"name"},
                null, null, null, null, "id asc");
        String time = "0";

        if (mCursor != null) {
            mCursor.moveToFirst();
            time = mCursor.getString(0);
            if(!mCursor.isClosed())
                mCursor.close();
        }

        return time;
    }

    /**
     * Same pattern as selectAdShown, except that an empty table yields an empty string instead of
     * "0".
     */
    public String selectAdTime() {
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + TABLE_NAME27
                + " (id INTEGER PRIMARY KEY, name TEXT)");
        Cursor result3 = db.rawQuery("SELECT COUNT(*) FROM "
                + TABLE_NAME27, null);
        if(result3 != null) {
            result3.moveToFirst();
            //Returns the default if no values present
            if (result3.getInt(0) == 0) {
                if(!result3.isClosed())
                    result3.close();
                return "";
            }
            else if(!result3.isClosed())
                result3.close();
        }

        Cursor mCursor = db.query(TABLE_NAME27, new String[]{"name"},
                null, null, null, null, "id asc");
        String time = "";

        if (mCursor != null) {
            mCursor.moveToFirst();
            time = mCursor.getString(0);
            if(!mCursor.isClosed())
                mCursor.close();
        }

        return time;
    }

    /**
     * Returns calculation names newest first. selectAllIDs and selectAllComments use the same
     * order, so index i in all three lists refers to the same row. The comments column is added
     * before reading so that a table lacking it gains it.
     */
    public List<String> selectAll() {
        //Add comments column if it doesn't exist
        if (!existsColumnInTable(TABLE_NAME, "comments")) {
            String sql = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN comments TEXT";
            db.execSQL(sql);
        }
        List<String> list = new ArrayList<>();
        // If the query helper fails part way, the catch drops any rows already collected and
        // reruns the same SELECT through rawQuery.
        try {
            Cursor mCursor = db.query(TABLE_NAME, new String[]{"name"},
                    null, null, null, null, "id desc");

            if (mCursor != null) {
                if (mCursor.moveToFirst()) {
                    do {
                        list.add(mCursor.getString(0));
                    } while (mCursor.moveToNext());
                }
                if(!mCursor.isClosed())
                    mCursor.close();
            }
        } catch (Exception ex) {
            list.clear();
            String selectQuery = "SELECT "
                    + "name"
                    + " FROM " + TABLE_NAME
                    + " ORDER BY " + "id" + " DESC";
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        list.add(cursor.getString(0));
                    }
                }
                finally {
                    if(!cursor.isClosed())
                        cursor.close();
                }
            }
        }
        return list;
    }

    /**
     * Reads rows newest first. This method does not create the table, so doSetup or
     * insertBasicRPNHistory_Values must have made it, or the query throws.
     */
    List<String> selectAllBasicRPNHistory() {
        List<String> list = new ArrayList<>();
        Cursor mCursor = db.query(TABLE_NAME29, new String[]{"name"},
                null, null, null, null, "id desc");

        if (mCursor != null) {
            if (mCursor.moveToFirst()) {
                do {
                    list.add(mCursor.getString(0));
                } while (mCursor.moveToNext());
            }
            if(!mCursor.isClosed())
                mCursor.close();
        }
        return list;
    }

    /**
     * Returns ids in the same descending order as selectAllBasicRPNHistory, as text, so index i
     * names the row behind entry i of that list.
     */
    List<String> selectAllBasicRPNHistoryIDs() {
        List<String> list = new ArrayList<>();
        Cursor mCursor = db.query(TABLE_NAME29, new String[]{"id"},
                null, null, null, null, "id desc");

        if (mCursor != null) {
            if (mCursor.moveToFirst()) {
                do {
                    list.add(mCursor.getString(0));
                } while (mCursor.moveToNext());
            }
            if(!mCursor.isClosed())
                mCursor.close();
        }
        return list;
    }

    /**
     * Returns comments newest first, aligned with selectAll and selectAllIDs. Rows that never got
     * a comment add null entries, because Cursor.getString returns null for SQL NULL.
     */
    List<String> selectAllComments() {
        List<String> list = new ArrayList<>();
        try {
            Cursor mCursor = db.query(TABLE_NAME, new String[]{"comments"},
                    null, null, null, null, "id desc");
            if (mCursor != null) {
                if (mCursor.moveToFirst()) {
                    do {
                        list.add(mCursor.getString(0));
                    } while (mCursor.moveToNext());
                }
                if(!mCursor.isClosed())
                    mCursor.close();
            }
        } catch (Exception ex) {
            list.clear();
            String selectQuery = "SELECT "
                    + "comments"
                    + " FROM " + TABLE_NAME
                    + " ORDER BY " + "id" + " DESC";
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        list.add(cursor.getString(0));
                    }
                }
                finally {
                    if(!cursor.isClosed())
                        cursor.close();
                }
            }
        }
        return list;
    }

    /**
     * Ascending counterpart of selectAllComments, aligned with selectAll_Asc and selectAllIDs_Asc.
     */
    List<String> selectAllComments_Asc() {
        List<String> list = new ArrayList<>();
        try {
            Cursor mCursor = db.query(TABLE_NAME, new String[]{"comments"},
                    null, null, null, null, "id asc");
            if (mCursor != null) {
                if (mCursor.moveToFirst()) {
                    do {
                        list.add(mCursor.getString(0));
                    } while (mCursor.moveToNext());
                }
                if(!mCursor.isClosed())
                    mCursor.close();
            }
        } catch (Exception ex) {
            list.clear();
            String selectQuery = "SELECT "
                    + "comments"
                    + " FROM " + TABLE_NAME
                    + " ORDER BY " + "id" + " ASC";
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        list.add(cursor.getString(0));
                    }
                }
                finally {
                    if(!cursor.isClosed())
                        cursor.close();
                }
            }
        }
        return list;
    }

    /**
     * Returns names in ascending id order, which is the order insertCurrency_Values added them.
     * The constructor treats an empty result as its signal to seed the table.
     */
    public List<String> selectAllCurrencies() {
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + TABLE_NAME7
                + " (id INTEGER PRIMARY KEY, currency TEXT, value TEXT)");
        List<String> list = new ArrayList<>();
        Cursor mCursor = db.query(TABLE_NAME7, new String[]{"currency"},
                null, null, null, null, "id asc");


        if (mCursor != null) {
            if (mCursor.moveToFirst()) {
                do {
                    list.add(mCursor.getString(0));
                } while (mCursor.moveToNext());
            }
            if(!mCursor.isClosed())
                mCursor.close();
        }
        return list;
    }

    /**
     * Returns rates in the same ascending id order as selectAllCurrencies, so element i is the
     * rate of currency i; an empty table gives an empty list.
     */
    public List<String> selectAllCurrency_Values() {
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + TABLE_NAME7
                + " (id INTEGER PRIMARY KEY, currency TEXT, value TEXT)");
        List<String> list = new ArrayList<>();
        Cursor mCursor = db.query(TABLE_NAME7, new String[]{"value"},
                null, null, null, null, "id asc");


        if (mCursor != null) {
            if (mCursor.moveToFirst()) {
                do {
                    list.add(mCursor.getString(0));
                } while (mCursor.moveToNext());
            }
            if(!mCursor.isClosed())
                mCursor.close();
        }
        return list;
    }

    /**
     * Returns financial entries newest first. The table exists once the constructor has compiled
     * insertStmt_financial, which creates it if needed.
     */
    public List<String> selectAllFinancial() {
        List<String> list = new ArrayList<>();
        Cursor mCursor = db.query(TABLE_NAME19, new String[]{"name"},
                null, null, null, null, "id desc");

        if (mCursor != null) {
            if (mCursor.moveToFirst()) {
                do {
                    list.add(mCursor.getString(0));
                } while (mCursor.moveToNext());
            }
            if(!mCursor.isClosed())
                mCursor.close();
        }
        return list;
    }

    /**
     * Returns ids matching selectAllFinancial index by index, as text.
     */
    List<String> selectAllFinancialIDs() {
        List<String> list = new ArrayList<>();
        Cursor mCursor = db.query(TABLE_NAME19, new String[]{"id"},
                null, null, null, null, "id desc");

        if (mCursor != null) {
            if (mCursor.moveToFirst()) {
                do {
                    list.add(mCursor.getString(0));
                } while (mCursor.moveToNext());
            }
            if(!mCursor.isClosed())
                mCursor.close();
        }
        return list;
    }

    /**
     * Returns forex entries newest first. Nothing here creates the table, so if it does not exist
     * the query throws.
     */
    public List<String> selectAllForex() {
        List<String> list = new ArrayList<>();
        Cursor mCursor = db.query(TABLE_NAME21, new String[]{"name"},
                null, null, null, null, "id desc");

        if (mCursor != null) {
            if (mCursor.moveToFirst()) {
                do {
                    list.add(mCursor.getString(0));
                } while (mCursor.moveToNext());
            }
            if(!mCursor.isClosed())
                mCursor.close();
        }
        return list;
    }

    /**
     * Returns forex ids newest first, aligned with selectAllForex.
     */
    List<String> selectAllForexIDs() {
        List<String> list = new ArrayList<>();
        Cursor mCursor = db.query(TABLE_NAME21, new String[]{"id"},
                null, null, null, null, "id desc");

        if (mCursor != null) {
            if (mCursor.moveToFirst()) {
                do {
                    list.add(mCursor.getString(0));
                } while (mCursor.moveToNext());
            }
            if(!mCursor.isClosed())
                mCursor.close();
        }
        return list;
    }

    /**
     * Returns formula names in creation order. Creating the table and adding the trig column
     * before reading lets this call bring a table lacking that column up to the six-column layout.
     */
    public List<String> selectAllFormulaNames() {
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + TABLE_NAME12
                + " (id INTEGER PRIMARY KEY, name TEXT, formula1 TEXT, formula2 TEXT, count TEXT, trig TEXT)");

        //Add trig column if it doesn't exist
        if (!existsColumnInTable(TABLE_NAME12, "trig")) {
            String sql = "ALTER TABLE " + TABLE_NAME12 + " ADD COLUMN trig TEXT";
            db.execSQL(sql);
        }

        List<String> list = new ArrayList<>();
        Cursor mCursor = db.query(TABLE_NAME12, new String[]{"name"},
                null, null, null, null, "id asc");


        if (mCursor != null) {
            if (mCursor.moveToFirst()) {
                do {
                    list.add(mCursor.getString(0));
                } while (mCursor.moveToNext());
            }
            if(!mCursor.isClosed())
                mCursor.close();
        }
        return list;
    }

    /**
     * Returns rows of feetinches newest first, paired index by index with selectAllFtInIDs.
     */
    List<String> selectAllFtIn() {
        List<String> list = new ArrayList<>();
        Cursor mCursor = db.query(TABLE_NAME23, new String[]{"name"},
                null, null, null, null, "id desc");

        if (mCursor != null) {
            if (mCursor.moveToFirst()) {
                do {
                    list.add(mCursor.getString(0));
                } while (mCursor.moveToNext());
            }
            if(!mCursor.isClosed())
                mCursor.close();
        }
        return list;
    }

    List<String> selectAllFtInIDs() {
        List<String> list = new ArrayList<>();
        Cursor mCursor = db.query(TABLE_NAME23, new String[]{"id"},
                null, null, null, null, "id desc");

        if (mCursor != null) {
            if (mCursor.moveToFirst()) {
                do {
                    list.add(mCursor.getString(0));
                } while (mCursor.moveToNext());
            }
            if(!mCursor.isClosed())
                mCursor.close();
        }
        return list;
    }

    /**
     * Returns comments newest first, aligned with selectAllFunctionLibraryRecords and
     * selectAllFunctionLibraryIDs. It does not add a missing comments column, so on a table
     * lacking it both reads throw.
     */
    List<String> selectAllFunctionLibraryComments() {
        List<String> list = new ArrayList<>();
        try {
            Cursor mCursor = db.query(TABLE_NAME36, new String[]{"comments"},
                    null, null, null, null, "id desc");
            if (mCursor != null) {
                if (mCursor.moveToFirst()) {
                    do {
                        list.add(mCursor.getString(0));
                    } while (mCursor.moveToNext());
                }
                if(!mCursor.isClosed())
                    mCursor.close();
            }
        } catch (Exception ex) {
            list.clear();
            String selectQuery = "SELECT "
                    + "comments"
                    + " FROM " + TABLE_NAME36
                    + " ORDER BY " + "id" + " DESC";
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        list.add(cursor.getString(0));
                    }
                }
                finally {
                    if(!cursor.isClosed())
                        cursor.close();
                }
            }
        }
        return list;
    }

    /**
     * Returns function-library ids newest first as text; the catch retries once through rawQuery
     * with the same ordering.
     */
    List<String> selectAllFunctionLibraryIDs() {
        List<String> list = new ArrayList<>();
        try {
            Cursor mCursor = db.query(TABLE_NAME36, new String[]{"id"},
                    null, null, null, null, "id desc");
            if (mCursor != null) {
                if (mCursor.moveToFirst()) {
                    do {
                        list.add(mCursor.getString(0));
                    } while (mCursor.moveToNext());
                }
                if(!mCursor.isClosed())
                    mCursor.close();
            }
        } catch (Exception ex) {
            list.clear();
            String selectQuery = "SELECT "
                    + "id"
                    + " FROM " + TABLE_NAME36
                    + " ORDER BY " + "id" + " DESC";
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        list.add(cursor.getString(0));
                    }
                }
                finally {
                    if(!cursor.isClosed())
                        cursor.close();
                }
            }
        }
        return list;
    }

    /**
     * Returns names newest first, after adding the comments column to a function_library table
     * that lacks it.
     */
    public List<String> selectAllFunctionLibraryRecords() {
        //Add comments column if it doesn't exist
        if (!existsColumnInTable(TABLE_NAME36, "comments")) {
            String sql = "ALTER TABLE " + TABLE_NAME36 + " ADD COLUMN comments TEXT";
            db.execSQL(sql);
        }
        List<String> list = new ArrayList<>();
        try {
            Cursor mCursor = db.query(TABLE_NAME36, new String[]{"name"},
                    null, null, null, null, "id desc");

            if (mCursor != null) {
                if (mCursor.moveToFirst()) {
                    do {
                        list.add(mCursor.getString(0));
                    } while (mCursor.moveToNext());
                }
                if(!mCursor.isClosed())
                    mCursor.close();
            }
        } catch (Exception ex) {
            list.clear();
            String selectQuery = "SELECT "
                    + "name"
                    + " FROM " + TABLE_NAME36
                    + " ORDER BY " + "id" + " DESC";
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        list.add(cursor.getString(0));
                    }
                }
                finally {
                    if(!cursor.isClosed())
                        cursor.close();
                }
            }
        }
        return list;
    }

    List<String> selectAllHexRPNHistory() {
        List<String> list = new ArrayList<>();
        Cursor mCursor = db.query(TABLE_NAME31, new String[]{"name"},
                null, null, null, null, "id desc");

        if (mCursor != null) {
            if (mCursor.moveToFirst()) {
                do {
                    list.add(mCursor.getString(0));
                } while (mCursor.moveToNext());
            }
            if(!mCursor.isClosed())
                mCursor.close();
        }
        return list;
    }

    List<String> selectAllHexRPNHistoryIDs() {
        List<String> list = new ArrayList<>();
        Cursor mCursor = db.query(TABLE_NAME31, new String[]{"id"},
                null, null, null, null, "id desc");

        if (mCursor != null) {
            if (mCursor.moveToFirst()) {
                do {
                    list.add(mCursor.getString(0));
                } while (mCursor.moveToNext());
            }
            if(!mCursor.isClosed())
                mCursor.close();
        }
        return list;
    }

    /**
     * Returns ids newest first, aligned with selectAll and selectAllComments; getString renders
     * each integer id as decimal text.
     */
    List<String> selectAllIDs() {
        List<String> list = new ArrayList<>();
        try {
                Cursor mCursor = db.query(TABLE_NAME, new String[]{"id"},
                        null, null, null, null, "id desc");

                if (mCursor != null) {
                    if (mCursor.moveToFirst()) {
                        do {
                            list.add(mCursor.getString(0));
                        } while (mCursor.moveToNext());
                    }
                    if(!mCursor.isClosed())
                        mCursor.close();
                }
        } catch (Exception ex) {
            list.clear();
            String selectQuery = "SELECT "
                    + "id"
                    + " FROM " + TABLE_NAME
                    + " ORDER BY " + "id" + " DESC";
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        list.add(cursor.getString(0));
                    }
                }
                finally {
                    if(!cursor.isClosed())
                        cursor.close();
                }
            }
        }
        return list;
    }

    /**
     * Returns ascending ids, aligned with selectAll_Asc and selectAllComments_Asc.
     */
    List<String> selectAllIDs_Asc() {
        List<String> list = new ArrayList<>();
        try {
            Cursor mCursor = db.query(TABLE_NAME, new String[]{"id"},
                    null, null, null, null, "id asc");

            if (mCursor != null) {
                if (mCursor.moveToFirst()) {
                    do {
                        list.add(mCursor.getString(0));
                    } while (mCursor.moveToNext());
                }
                if(!mCursor.isClosed())
                    mCursor.close();
            }
        } catch (Exception ex) {
            list.clear();
            String selectQuery = "SELECT "
                    + "id"
                    + " FROM " + TABLE_NAME
                    + " ORDER BY " + "id" + " ASC";
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        list.add(cursor.getString(0));
                    }
                }
                finally {
                    if(!cursor.isClosed())
                        cursor.close();
                }
            }
        }
        return list;
    }

    /**
     * Returns rpn_history entries newest first; the table must already exist, from doSetup or
     * insertRPNHistory_Values.
     */
    List<String> selectAllRPNHistory() {
        List<String> list = new ArrayList<>();
        Cursor mCursor = db.query(TABLE_NAME30, new String[]{"name"},
                null, null, null, null, "id desc");

        if (mCursor != null) {
            if (mCursor.moveToFirst()) {
                do {
                    list.add(mCursor.getString(0));
                } while (mCursor.moveToNext());
            }
            if(!mCursor.isClosed())
                mCursor.close();
        }
        return list;
    }

    /**
     * Returns rpn_history ids, aligned with selectAllRPNHistory.
     */
    List<String> selectAllRPNHistoryIDs() {
        List<String> list = new ArrayList<>();
        Cursor mCursor = db.query(TABLE_NAME30, new String[]{"id"},
                null, null, null, null, "id desc");

        if (mCursor != null) {
            if (mCursor.moveToFirst()) {
                do {
                    list.add(mCursor.getString(0));
                } while (mCursor.moveToNext());
            }
            if(!mCursor.isClosed())
                mCursor.close();
        }
        return list;
    }

    /**
     * Returns stopwatch ids newest first, aligned with selectAllStopwatches.
     */
    List<String> selectAllStopwatchIDs() {
        List<String> list = new ArrayList<>();
        Cursor mCursor = db.query(TABLE_NAME18, new String[]{"id"},
                null, null, null, null, "id desc");

        if (mCursor != null) {
            if (mCursor.moveToFirst()) {
                do {
                    list.add(mCursor.getString(0));
                } while (mCursor.moveToNext());
            }
            if(!mCursor.isClosed())
                mCursor.close();
        }
        return list;
    }

    /**
     * Returns stopwatch entries newest first; this method does not create the table.
     */
    List<String> selectAllStopwatches() {
        List<String> list = new ArrayList<>();
        Cursor mCursor = db.query(TABLE_NAME18, new String[]{"name"},
                null, null, null, null, "id desc");

        if (mCursor != null) {
            if (mCursor.moveToFirst()) {
                do {
                    list.add(mCursor.getString(0));
                } while (mCursor.moveToNext());
            }
            if(!mCursor.isClosed())
                mCursor.close();
        }
        return list;
    }

    /**
     * Returns UDF names in creation order, creating the five-column table on first use so that
     * newUDF has a table to write into.
     */
    public List<String> selectAllUDFNames() {
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + TABLE_NAME24
                + " (id INTEGER PRIMARY KEY, name TEXT, vars1 TEXT, vars2 TEXT, formula TEXT)");
        List<String> list = new ArrayList<>();
        Cursor mCursor = db.query(TABLE_NAME24, new String[]{"name"},
                null, null, null, null, "id asc");


        if (mCursor != null) {
            if (mCursor.moveToFirst()) {
                do {
                    list.add(mCursor.getString(0));
                } while (mCursor.moveToNext());
            }
            if(!mCursor.isClosed())
                mCursor.close();
        }
        return list;
    }

    /**
     * Returns unit-price ids newest first, aligned with selectAllUnitPriceNames.
     */
    List<String> selectAllUnitPriceIDs() {
        List<String> list = new ArrayList<>();
        Cursor mCursor = db.query(TABLE_NAME35, new String[]{"id"},
                null, null, null, null, "id desc");

        if (mCursor != null) {
            if (mCursor.moveToFirst()) {
                do {
                    list.add(mCursor.getString(0));
                } while (mCursor.moveToNext());
            }
            if(!mCursor.isClosed())
                mCursor.close();
        }
        return list;
    }

    /**
     * Returns unit-price names newest first; a name can then be passed to selectUnitPriceID,
     * selectUnitPriceType or selectUnitPriceValue.
     */
    List<String> selectAllUnitPriceNames() {
        List<String> list = new ArrayList<>();
        Cursor mCursor = db.query(TABLE_NAME35, new String[]{"name"},
                null, null, null, null, "id desc");

        if (mCursor != null) {
            if (mCursor.moveToFirst()) {
                do {
                    list.add(mCursor.getString(0));
                } while (mCursor.moveToNext());
            }
            if(!mCursor.isClosed())
                mCursor.close();
        }
        return list;
    }

    /**
     * Ascending counterpart of selectAll, with the same comments-column step run first.
     */
    List<String> selectAll_Asc() {
        //Add comments column if it doesn't exist
        if (!existsColumnInTable(TABLE_NAME, "comments")) {
            String sql = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN comments TEXT";
            db.execSQL(sql);
        }
        List<String> list = new ArrayList<>();
        try {
            Cursor mCursor = db.query(TABLE_NAME, new String[]{"name"},
                    null, null, null, null, "id asc");

            if (mCursor != null) {
                if (mCursor.moveToFirst()) {
                    do {
                        list.add(mCursor.getString(0));
                    } while (mCursor.moveToNext());
                }
                if(!mCursor.isClosed())
                    mCursor.close();
            }
        } catch (Exception ex) {
            list.clear();
            String selectQuery = "SELECT "
                    + "name"
                    + " FROM " + TABLE_NAME
                    + " ORDER BY " + "id" + " ASC";
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        list.add(cursor.getString(0));
                    }
                }
                finally {
                    if(!cursor.isClosed())
                        cursor.close();
                }
            }
        }
        return list;
    }

    /**
     * On its first read an empty table is filled with twenty rows of '0'. After that the list
     * always holds one expression per slot in id order, so slot k is at list index k-1.
     */
    List<String> selectBasicRPNMemoryExpressions() {
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + TABLE_NAME32
                + " (id INTEGER PRIMARY KEY, expression TEXT, value TEXT)");
        Cursor result6 = db.rawQuery("SELECT COUNT(*) FROM "
                + TABLE_NAME32, null);

        if(result6 != null) {
            result6.moveToFirst();
            //Adds default rows if no values present
            if (result6.getInt(0) == 0) {
                if(!result6.isClosed())
                    result6.close();

                // The table is empty at this point, so SQLite numbers these rows 1 to 20;
                // selectBasicRPNMemoryValue and updateBasicRPNMemoryValues address slots by those
                // ids.
                int length = 20;
                for (int i = 0; i < length; i++) {
                    db.execSQL("INSERT INTO " + TABLE_NAME32 + " VALUES (null, '0', '0')");
                }
            }
            else if(!result6.isClosed())
                result6.close();
        }

        List<String> list = new ArrayList<>();
        Cursor mCursor = db.query(TABLE_NAME32, new String[]{"expression"},
                null, null, null, null, "id asc");


        if (mCursor != null) {
            if (mCursor.moveToFirst()) {
                do {
                    list.add(mCursor.getString(0));
                } while (mCursor.moveToNext());
            }
            if(!mCursor.isClosed())
                mCursor.close();
        }
        return list;
    }

    /**
     * Looks up one slot's value by id. The id is quoted, but SQLite converts '3' to the number 3
     * when it compares against an INTEGER column, so it matches row 3. An unknown id returns an
     * empty string.
     */
    String selectBasicRPNMemoryValue(String row) {
        Cursor mCursor = db.rawQuery("SELECT value FROM " + TABLE_NAME32 + " WHERE id='" + row + "'", null);
        String value = "";
        if (mCursor != null) {
            if (mCursor.moveToFirst())
                value = mCursor.getString(0);
            if(!mCursor.isClosed())
                mCursor.close();
        }
        return value;
    }

    /**
     * Returns the comment of one calculation row: "" when no row has that id, and null when the
     * row exists without a comment.
     */
    public String selectComment(String myId) {

        String comments = "";
        try {
            Cursor mCursor = db.rawQuery("SELECT "
                    + "comments " + "FROM " + TABLE_NAME + " WHERE id='" + myId + "'", null);
            if (mCursor != null) {
                if (mCursor.moveToFirst())
                    comments = mCursor.getString(0);
                if(!mCursor.isClosed())
                    mCursor.close();
            }
        } catch (Exception ex) {
            Cursor cursor = db.rawQuery("SELECT "
                    + "comments " + "FROM " + TABLE_NAME + " WHERE id='" + myId + "'", null);

            if (cursor != null) {
                try {
                    if (cursor.moveToFirst())
                        comments = cursor.getString(0);

                }
                finally {
                    if(!cursor.isClosed())
                        cursor.close();
                }
            }
        }
        return comments;
    }

    /**
     * Rows of complex_memories keep their expression in the name column; the twenty-row seeding
     * and id ordering work as in selectBasicRPNMemoryExpressions.
     */
    List<String> selectComplexMemoryExpressions() {
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + TABLE_NAME10
                + " (id INTEGER PRIMARY KEY, name TEXT, value TEXT)");
        Cursor result6 = db.rawQuery("SELECT COUNT(*) FROM "
                + TABLE_NAME10, null);

        if(result6 != null) {
            result6.moveToFirst();
            //Adds default rows if no values present
            if (result6.getInt(0) == 0) {
                if(!result6.isClosed())
                    result6.close();

                int length = 20;
                for (int i = 0; i < length; i++) {
                    db.execSQL("INSERT INTO " + TABLE_NAME10 + " VALUES (null, '0', '0')");
                }
            }
            else if(!result6.isClosed())
                result6.close();
        }

        List<String> list = new ArrayList<>();
        Cursor mCursor = db.query(TABLE_NAME10, new String[]{"name"},
                null, null, null, null, "id asc");


        if (mCursor != null) {
            if (mCursor.moveToFirst()) {
                do {
                    list.add(mCursor.getString(0));
                } while (mCursor.moveToNext());
            }
            if(!mCursor.isClosed())
                mCursor.close();
        }
        return list;
    }

    /**
     * Returns the value of one complex_memories slot by id, or "" when no slot has that id.
     */
    String selectComplexMemoryValue(String row) {
        Cursor mCursor = db.rawQuery("SELECT value FROM " + TABLE_NAME10 + " WHERE id='" + row + "'", null);
        String value = "";
        if (mCursor != null) {
            if (mCursor.moveToFirst())
                value = mCursor.getString(0);
            if(!mCursor.isClosed())
                mCursor.close();
        }
        return value;
    }

    /**
     * Returns the list string stored for index, or "" when there is none. With duplicate indexes,
     * the first row the unordered query yields wins. A missing table makes rawQuery throw.
     */
    String selectConvCats(int id) {
        String index_list = "";

        Cursor mCursor = db.rawQuery("SELECT index_list FROM " + TABLE_NAME25 + " WHERE index_value=" + id, null);
        if (mCursor != null) {
            if (mCursor.moveToFirst())
                index_list = mCursor.getString(0);
            if(!mCursor.isClosed())
                mCursor.close();
        }

        return index_list;
    }

    /**
     * Same lookup as selectConvCats on convert_items, except that a SQLiteException, such as a
     * missing table, is caught and yields "".
     */
    String selectConvList(int id) {
        String index_list = "";
        try {

            String selectQuery = "SELECT index_list FROM " + TABLE_NAME26 + " WHERE index_value=" + id;

            Cursor mCursor = db.rawQuery(selectQuery, null);
            if (mCursor != null) {
                if (mCursor.moveToFirst())
                    index_list = mCursor.getString(0);
                if(!mCursor.isClosed())
                    mCursor.close();
            }
        } catch (SQLiteException ignored) {
        }
        return index_list;
    }

    /**
     * Returns the text in the lowest-id row. An empty table first gets "0" and then reads it back,
     * so callers see "0" until a real date is stored.
     */
    public String selectCurrency_date() {
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + TABLE_NAME8
                + " (id INTEGER PRIMARY KEY, newdate TEXT)");
        String s;
        Cursor result4 = db.rawQuery("SELECT COUNT(*) FROM "
                + TABLE_NAME8, null);
        if(result4 != null) {
            result4.moveToFirst();
            //Adds a default row if no values present
            if (result4.getInt(0) == 0) {
                if(!result4.isClosed())
                    result4.close();
                // The default goes into an empty table, which numbers it row 1, matching the WHERE
                // id='1' in updateCurrency_date.
                s = "0";

                db.execSQL("INSERT INTO " + TABLE_NAME8 + " VALUES (null, '" + s + "')");

                Cursor nCursor = db.query(TABLE_NAME8, new String[]{"newdate"},
                        null, null, null, null, "id asc");
                String date = "";

                if (nCursor != null) {
                    nCursor.moveToFirst();
                    date = nCursor.getString(0);
                    if (!nCursor.isClosed())
                        nCursor.close();
                }

                return date;
            }
            else if(!result4.isClosed())
                result4.close();

        }

        Cursor mCursor = db.query(TABLE_NAME8, new String[]{"newdate"},
                null, null, null, null, "id asc");
        String date = "";

        if (mCursor != null) {
            mCursor.moveToFirst();
            date = mCursor.getString(0);
            if(!mCursor.isClosed())
                mCursor.close();
        }

        return date;
    }

    /**
     * Same single-row pattern with "No" as the default. updateDateFormat_change changes only row
     * 1, so it has no effect until this method has run once.
     */
    public String selectDateFormat_change() {
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + TABLE_NAME14
                + " (id INTEGER PRIMARY KEY, name TEXT)");
        String s;
        Cursor result4 = db.rawQuery("SELECT COUNT(*) FROM "
                + TABLE_NAME14, null);
        if(result4 != null) {
            result4.moveToFirst();
            //Adds a default row if no values present
            if (result4.getInt(0) == 0) {
                if(!result4.isClosed())
                    result4.close();
                s = "No";

                db.execSQL("INSERT INTO " + TABLE_NAME14 + " VALUES (null, '" + s + "')");

                Cursor nCursor = db.query(TABLE_NAME14, new String[]{"name"},
                        null, null, null, null, "id asc");
                String date = "";

                if (nCursor != null) {
                    nCursor.moveToFirst();
                    date = nCursor.getString(0);
                    if (!nCursor.isClosed())
                        nCursor.close();
                }

                return date;
            }
            else if(!result4.isClosed())
                result4.close();

        }

        Cursor mCursor = db.query(TABLE_NAME14, new String[]{"name"},
                null, null, null, null, "id asc");
        String date = "";

        if (mCursor != null) {
            mCursor.moveToFirst();
            date = mCursor.getString(0);
            if(!mCursor.isClosed())
                mCursor.close();
        }

        return date;
    }

    /**
     * Builds one Ephemerides_Inputs per row of SELECT *, reading columns by position: 0 id, 1 lat,
     * 2 lng, 3 location, 4 timezone, as the CREATE statements define them. There is no ORDER BY,
     * so rows come in whatever order SQLite returns them.
     */
    List<Ephemerides_Inputs> selectEpheridesInputs() {

        List<Ephemerides_Inputs> ephemerides_inputsList = new ArrayList<>();
        try {

            String selectQuery = "SELECT "
                    + "*"
                    + " FROM " + TABLE_NAME37;

            Cursor mCursor = db.rawQuery(selectQuery, null);

            if (mCursor != null) {
                if (mCursor.moveToFirst()) {
                    do {
                        Ephemerides_Inputs ephemerides_input = new Ephemerides_Inputs();
                        ephemerides_input.setId(mCursor.getInt(0));
                        ephemerides_input.setLat(mCursor.getString(1));
                        ephemerides_input.setLng(mCursor.getString(2));
                        ephemerides_input.setLocation(mCursor.getString(3));
                        ephemerides_input.setTimeZone(mCursor.getString(4));

                        ephemerides_inputsList.add(ephemerides_input);
                    } while (mCursor.moveToNext());
                }
                if(!mCursor.isClosed())
                    mCursor.close();
            }

        } catch (Exception ex) {
            // Drops records built before the failure so that the retry does not add them a second
            // time.
            ephemerides_inputsList.clear();
            String selectQuery = "SELECT "
                    + "*"
                    + " FROM " + TABLE_NAME37;
            Cursor cursor = db.rawQuery(selectQuery, null);

            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        Ephemerides_Inputs ephemerides_input = new Ephemerides_Inputs();
                        ephemerides_input.setId(cursor.getInt(0));
                        ephemerides_input.setLat(cursor.getString(1));
                        ephemerides_input.setLng(cursor.getString(2));
                        ephemerides_input.setLocation(cursor.getString(3));
                        ephemerides_input.setTimeZone(cursor.getString(4));
                        ephemerides_inputsList.add(ephemerides_input);
                    }
                }
                finally {
                    if(!cursor.isClosed())
                        cursor.close();
                }
            }
        }
        return ephemerides_inputsList;
    }

    /**
     * Fills an empty table with default rows and then returns parameters in id order.
     * updateFavConversions addresses those rows by id.
     */
    List<String> selectFavConversions() {
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + TABLE_NAME16
                + " (id INTEGER PRIMARY KEY, parameters TEXT)");
        Cursor result = db.rawQuery("SELECT COUNT(*) FROM "
                + TABLE_NAME16, null);
        if(result != null) {
            result.moveToFirst();
            if (result.getInt(0) == 0) {
                if(!result.isClosed())
                    result.close();
                // i runs from 1 to 9, so exactly nine '0,0,0' rows are added, numbered 1 to 9 in
                // the empty table.
                for (int i = 1; i < 10; i++)
                    db.execSQL("INSERT INTO " + TABLE_NAME16 + " VALUES (null, '0,0,0')");
            }
            else if(!result.isClosed())
                result.close();
        }

        List<String> list = new ArrayList<>();
        Cursor mCursor = db.query(TABLE_NAME16, new String[]{"parameters"},
                null, null, null, null, "id asc");


        if (mCursor != null) {
            if (mCursor.moveToFirst()) {
                do {
                    list.add(mCursor.getString(0));
                } while (mCursor.moveToNext());
            }
            if(!mCursor.isClosed())
                mCursor.close();
        }
        return list;
    }

    /**
     * Uses the same nine-row seeding as selectFavConversions, with each row starting as '0';
     * updateFavFormulas changes them by id.
     */
    public List<String> selectFavFormulas() {
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + TABLE_NAME15
                + " (id INTEGER PRIMARY KEY, value TEXT)");
        Cursor result = db.rawQuery("SELECT COUNT(*) FROM "
                + TABLE_NAME15, null);
        if(result != null) {
            result.moveToFirst();
            if (result.getInt(0) == 0) {
                if(!result.isClosed())
                    result.close();
                for (int i = 1; i < 10; i++)
                    db.execSQL("INSERT INTO " + TABLE_NAME15 + " VALUES (null, '0')");
            }
            else if(!result.isClosed())
                result.close();
        }

        List<String> list = new ArrayList<>();
        Cursor mCursor = db.query(TABLE_NAME15, new String[]{"value"},
                null, null, null, null, "id asc");


        if (mCursor != null) {
            if (mCursor.moveToFirst()) {
                do {
                    list.add(mCursor.getString(0));
                } while (mCursor.moveToNext());
            }
            if(!mCursor.isClosed())
                mCursor.close();
        }
        return list;
    }

    /**
     * Gives finmemories twenty '0' slots on first read and returns expressions in slot order.
     */
    List<String> selectFinMemoryExpressions() {
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + TABLE_NAME20
                + " (id INTEGER PRIMARY KEY, expression TEXT, value TEXT)");
        Cursor result6 = db.rawQuery("SELECT COUNT(*) FROM "
                + TABLE_NAME20, null);
        if(result6 != null) {
            result6.moveToFirst();

            //Adds default rows if no values present
            if (result6.getInt(0) == 0) {
                if(!result6.isClosed())
                    result6.close();

                int length = 20;
                for (int i = 0; i < length; i++) {
                    db.execSQL("INSERT INTO " + TABLE_NAME20 + " VALUES (null, '0', '0')");
                }
            }
            else if(!result6.isClosed())
                result6.close();
        }

        List<String> list = new ArrayList<>();
        Cursor mCursor = db.query(TABLE_NAME20, new String[]{"expression"},
                null, null, null, null, "id asc");


        if (mCursor != null) {
            if (mCursor.moveToFirst()) {
                do {
                    list.add(mCursor.getString(0));
                } while (mCursor.moveToNext());
            }
            if(!mCursor.isClosed())
                mCursor.close();
        }
        return list;
    }

    /**
     * Returns one finmemories value by id, as in selectBasicRPNMemoryValue; an id outside the
     * seeded range yields "".
     */
    public String selectFinMemoryValue(String row) {
        Cursor mCursor = db.rawQuery("SELECT value FROM " + TABLE_NAME20 + " WHERE id='" + row + "'", null);
        String value = "";
        if (mCursor != null) {
            if (mCursor.moveToFirst())
                value = mCursor.getString(0);
            if(!mCursor.isClosed())
                mCursor.close();
        }
        return value;
    }

    /**
     * Returns the lowest id in basic_rpn_history, which is the oldest entry, or "" when the table
     * is empty.
     */
    public String selectFirstBasicRPNHistoryID() {
        String id = "";

        try {
            Cursor mCursor = db.query(TABLE_NAME29, new String[]{"id"},
                    null, null, null, null, "id asc");

            if (mCursor != null) {
                if (mCursor.moveToFirst())
                    id = mCursor.getString(0);
                if(!mCursor.isClosed())
                    mCursor.close();
            }
        } catch (Exception ex) {
            String selectQuery = "SELECT "
                    + "id"
                    + " FROM " + TABLE_NAME29
                    + " ORDER BY " + "id" + " ASC";
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor != null) {
                try {
                    if(cursor.moveToFirst())
                        id = cursor.getString(0);
                }
                finally {
                    if(!cursor.isClosed())
                        cursor.close();
                }
            }
        }

        return id;
    }

    /**
     * Returns the lowest financial id as text, or "" for an empty table; this method has no retry
     * branch.
     */
    public String selectFirstFinancialID() {
        String id = "";

        Cursor mCursor = db.query(TABLE_NAME19, new String[]{"id"},
                null, null, null, null, "id asc");

        if (mCursor != null) {
            if (mCursor.moveToFirst())
                id = mCursor.getString(0);
            if(!mCursor.isClosed())
                mCursor.close();
        }

        return id;
    }

    /**
     * Returns the lowest forex id, or "" when the table is empty.
     */
    public String selectFirstForexID() {
        String id = "";

        Cursor mCursor = db.query(TABLE_NAME21, new String[]{"id"},
                null, null, null, null, "id asc");

        if (mCursor != null) {
            if (mCursor.moveToFirst())
                id = mCursor.getString(0);
            if(!mCursor.isClosed())
                mCursor.close();
        }

        return id;
    }

    /**
     * Returns the lowest feetinches id, or "" when the table is empty.
     */
    String selectFirstFtInID() {
        String id = "";

        Cursor mCursor = db.query(TABLE_NAME23, new String[]{"id"},
                null, null, null, null, "id asc");

        if (mCursor != null) {
            if (mCursor.moveToFirst())
                id = mCursor.getString(0);
            if(!mCursor.isClosed())
                mCursor.close();
        }

        return id;
    }

    /**
     * Returns the oldest hex_rpn_history id; the catch repeats the same ascending query through
     * rawQuery.
     */
    public String selectFirstHexRPNHistoryID() {
        String id = "";

        try {
            Cursor mCursor = db.query(TABLE_NAME31, new String[]{"id"},
                    null, null, null, null, "id asc");

            if (mCursor != null) {
                if (mCursor.moveToFirst())
                    id = mCursor.getString(0);
                if(!mCursor.isClosed())
                    mCursor.close();
            }
        } catch (Exception ex) {
            String selectQuery = "SELECT "
                    + "id"
                    + " FROM " + TABLE_NAME31
                    + " ORDER BY " + "id" + " ASC";
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor != null) {
                try {
                    if(cursor.moveToFirst())
                        id = cursor.getString(0);
                }
                finally {
                    if(!cursor.isClosed())
                        cursor.close();
                }
            }
        }

        return id;
    }

    /**
     * Returns the oldest calculation id, or "" when there are no rows.
     */
    public String selectFirstID() {
        String id = "";
        try {
            Cursor mCursor = db.query(TABLE_NAME, new String[]{"id"},
                    null, null, null, null, "id asc");

            if (mCursor != null) {
                if (mCursor.moveToFirst())
                    id = mCursor.getString(0);
                if(!mCursor.isClosed())
                    mCursor.close();
            }
        } catch (Exception ex) {
            String selectQuery = "SELECT "
                    + "id"
                    + " FROM " + TABLE_NAME
                    + " ORDER BY " + "id" + " ASC";
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor != null) {
                try {
                    if(cursor.moveToFirst())
                        id = cursor.getString(0);
                }
                finally {
                    if(!cursor.isClosed())
                        cursor.close();
                }
            }
        }
        return id;
    }

    /**
     * Returns the oldest rpn_history id, or "" when the table is empty.
     */
    public String selectFirstRPNHistoryID() {
        String id = "";
        try {
            Cursor mCursor = db.query(TABLE_NAME30, new String[]{"id"},
                    null, null, null, null, "id asc");

            if (mCursor != null) {
                if (mCursor.moveToFirst())
                    id = mCursor.getString(0);
                if(!mCursor.isClosed())
                    mCursor.close();
            }
        } catch (Exception ex) {
            String selectQuery = "SELECT "
                    + "id"
                    + " FROM " + TABLE_NAME30
                    + " ORDER BY " + "id" + " ASC";
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor != null) {
                try {
                    if(cursor.moveToFirst())
                        id = cursor.getString(0);
                }
                finally {
                    if(!cursor.isClosed())
                        cursor.close();
                }
            }
        }
        return id;
    }

    /**
     * Returns the oldest unit_price_history id, or "" when there are no rows.
     */
    String selectFirstUnitPriceHistoryID() {
        String id = "";

        try {
            Cursor mCursor = db.query(TABLE_NAME35, new String[]{"id"},
                    null, null, null, null, "id asc");

            if (mCursor != null) {
                if (mCursor.moveToFirst())
                    id = mCursor.getString(0);
                if(!mCursor.isClosed())
                    mCursor.close();
            }
        } catch (Exception ex) {
            String selectQuery = "SELECT "
                    + "id"
                    + " FROM " + TABLE_NAME35
                    + " ORDER BY " + "id" + " ASC";
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor != null) {
                try {
                    if(cursor.moveToFirst())
                        id = cursor.getString(0);
                }
                finally {
                    if(!cursor.isClosed())
                        cursor.close();
                }
            }
        }

        return id;
    }

    /**
     * Returns formula1 of the first formula with exactly this name, or "" when none matches;
     * SQLite's default text comparison is case-sensitive.
     */
    String selectFormula1(String name) {
        String formula = "";

        //Add trig column if it doesn't exist
        if (!existsColumnInTable(TABLE_NAME12, "trig")) {
            String sql = "ALTER TABLE " + TABLE_NAME12 + " ADD COLUMN trig TEXT";
            db.execSQL(sql);
        }

        Cursor mCursor = db.rawQuery("SELECT formula1 " +
                "FROM " + TABLE_NAME12 + " WHERE name='" + name + "'", null);
        if (mCursor != null) {
            if (mCursor.moveToFirst())
                formula = mCursor.getString(0);
            if(!mCursor.isClosed())
                mCursor.close();
        }
        return formula;
    }

    /**
     * Returns formula2 of the named formula, or "" when none matches; like the other lookups, it
     * adds the trig column first if it is missing.
     */
    String selectFormula2(String name) {
        String formula = "";

        //Add trig column if it doesn't exist
        if (!existsColumnInTable(TABLE_NAME12, "trig")) {
            String sql = "ALTER TABLE " + TABLE_NAME12 + " ADD COLUMN trig TEXT";
            db.execSQL(sql);
        }

        Cursor mCursor = db.rawQuery("SELECT formula2 " +
                "FROM " + TABLE_NAME12 + " WHERE name='" + name + "'", null);
        if (mCursor != null) {
            if (mCursor.moveToFirst())
                formula = mCursor.getString(0);
            if(!mCursor.isClosed())
                mCursor.close();
        }
        return formula;
    }

    /**
     * Returns the count column of the named formula; it is stored and returned as text.
     */
    String selectFormulaCount(String name) {
        String count = "";

        //Add trig column if it doesn't exist
        if (!existsColumnInTable(TABLE_NAME12, "trig")) {
            String sql = "ALTER TABLE " + TABLE_NAME12 + " ADD COLUMN trig TEXT";
            db.execSQL(sql);
        }

        Cursor mCursor = db.rawQuery("SELECT count " +
                "FROM " + TABLE_NAME12 + " WHERE name='" + name + "'", null);
        if (mCursor != null) {
            if (mCursor.moveToFirst())
                count = mCursor.getString(0);
            if(!mCursor.isClosed())
                mCursor.close();
        }
        return count;
    }

    /**
     * Returns the named formula's id as text, in the form updateFormula1, updateFormula2,
     * updateFormulaCount, updateFormulaName and updateFormulaTrig take.
     */
    public String selectFormulaId(String name) {
        String id = "";

        //Add trig column if it doesn't exist
        if (!existsColumnInTable(TABLE_NAME12, "trig")) {
            String sql = "ALTER TABLE " + TABLE_NAME12 + " ADD COLUMN trig TEXT";
            db.execSQL(sql);
        }

        Cursor mCursor = db.rawQuery("SELECT id " +
                "FROM " + TABLE_NAME12 + " WHERE name='" + name + "'", null);
        if (mCursor != null) {
            if (mCursor.moveToFirst())
                id = mCursor.getString(0);
            if(!mCursor.isClosed())
                mCursor.close();
        }
        return id;
    }

    /**
     * Returns name itself when such a formula exists and "" otherwise, which makes this an
     * existence check.
     */
    String selectFormulaName(String name) {
        String formulaname = "";

        //Add trig column if it doesn't exist
        if (!existsColumnInTable(TABLE_NAME12, "trig")) {
            String sql = "ALTER TABLE " + TABLE_NAME12 + " ADD COLUMN trig TEXT";
            db.execSQL(sql);
        }

        Cursor mCursor = db.rawQuery("SELECT name " +
                "FROM " + TABLE_NAME12 + " WHERE name='" + name + "'", null);
        if (mCursor != null) {
            if (mCursor.moveToFirst())
                formulaname = mCursor.getString(0);
            if(!mCursor.isClosed())
                mCursor.close();
        }
        return formulaname;
    }

    /**
     * Returns the trig value of the named formula. A row stored before the column was added holds
     * NULL there, so this returns null for it.
     */
    String selectFormulaTrig(String name) {
        String trig = "";

        //Add trig column if it doesn't exist
        if (!existsColumnInTable(TABLE_NAME12, "trig")) {
            String sql = "ALTER TABLE " + TABLE_NAME12 + " ADD COLUMN trig TEXT";
            db.execSQL(sql);
        }

        Cursor mCursor = db.rawQuery("SELECT trig " +
                "FROM " + TABLE_NAME12 + " WHERE name='" + name + "'", null);
        if (mCursor != null) {
            if (mCursor.moveToFirst())
                trig = mCursor.getString(0);
            if(!mCursor.isClosed())
                mCursor.close();
        }
        return trig;
    }

    /**
     * Returns column index 3 of each row whose varid matches. The CREATE here runs only when the
     * table is missing, so the layout comes from whichever CREATE ran first; in doSetup's layout
     * (id, varid, variable, name), index 3 is name.
     */
    List<String> selectFormulaVariableNames(String id) {
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + TABLE_NAME13
                + " (id INTEGER PRIMARY KEY, varid TEXT, name TEXT, variable TEXT)");
        List<String> list = new ArrayList<>();
        Cursor mCursor = db.rawQuery("SELECT * FROM " + TABLE_NAME13 + " WHERE varid='" + id + "'", null);

        if (mCursor != null) {
            if (mCursor.moveToFirst()) {
                do {
                    list.add(mCursor.getString(3));
                } while (mCursor.moveToNext());
            }
            if(!mCursor.isClosed())
                mCursor.close();
        }
        return list;
    }

    /**
     * Returns column index 2 of each matching row, which is the variable column in doSetup's
     * layout. There is no ORDER BY, so rows come in SQLite's order.
     */
    List<String> selectFormulaVariables(String id) {
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + TABLE_NAME13
                + " (id INTEGER PRIMARY KEY, varid TEXT, variable TEXT, name TEXT)");
        List<String> list = new ArrayList<>();
        Cursor mCursor = db.rawQuery("SELECT * FROM " + TABLE_NAME13 + " WHERE varid='" + id + "'", null);

        if (mCursor != null) {
            if (mCursor.moveToFirst()) {
                do {
                    list.add(mCursor.getString(2));
                } while (mCursor.moveToNext());
            }
            if(!mCursor.isClosed())
                mCursor.close();
        }
        return list;
    }

    /**
     * Gives ftinmemories twenty '0' slots on first read, addressed by ids 1 to 20.
     */
    List<String> selectFtinMemoryExpressions() {
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + TABLE_NAME22
                + " (id INTEGER PRIMARY KEY, expression TEXT, value TEXT)");
        Cursor result6 = db.rawQuery("SELECT COUNT(*) FROM "
                + TABLE_NAME22, null);
        if(result6 != null) {
            result6.moveToFirst();

            //Adds default rows if no values present
            if (result6.getInt(0) == 0) {
                if(!result6.isClosed())
                    result6.close();

                int length = 20;
                for (int i = 0; i < length; i++) {
                    db.execSQL("INSERT INTO " + TABLE_NAME22 + " VALUES (null, '0', '0')");
                }
            }
            else if(!result6.isClosed())
                result6.close();
        }

        List<String> list = new ArrayList<>();
        Cursor mCursor = db.query(TABLE_NAME22, new String[]{"expression"},
                null, null, null, null, "id asc");


        if (mCursor != null) {
            if (mCursor.moveToFirst()) {
                do {
                    list.add(mCursor.getString(0));
                } while (mCursor.moveToNext());
            }
            if(!mCursor.isClosed())
                mCursor.close();
        }
        return list;
    }

    /**
     * Returns one ftinmemories value by id, or "" for an id with no row.
     */
    String selectFtinMemoryValue(String row) {
        Cursor mCursor = db.rawQuery("SELECT value FROM " + TABLE_NAME22 + " WHERE id='" + row + "'", null);
        String value = "";
        if (mCursor != null) {
            if (mCursor.moveToFirst())
                value = mCursor.getString(0);
            if(!mCursor.isClosed())
                mCursor.close();
        }
        return value;
    }

    /**
     * Returns the comment of one function_library row, "" when no row has that id, or null when
     * the row has no comment.
     */
    public String selectFunctionLibraryComment(String myId) {

        String comments = "";
        try {
            Cursor mCursor = db.rawQuery("SELECT "
                    + "comments " + "FROM " + TABLE_NAME36 + " WHERE id='" + myId + "'", null);
            if (mCursor != null) {
                if (mCursor.moveToFirst())
                    comments = mCursor.getString(0);
                if(!mCursor.isClosed())
                    mCursor.close();
            }
        } catch (Exception ex) {
            Cursor cursor = db.rawQuery("SELECT "
                    + "comments " + "FROM " + TABLE_NAME36 + " WHERE id='" + myId + "'", null);

            if (cursor != null) {
                try {
                    if (cursor.moveToFirst())
                        comments = cursor.getString(0);

                }
                finally {
                    if(!cursor.isClosed())
                        cursor.close();
                }
            }
        }
        return comments;
    }

    /**
     * Rows of graph_memories keep their expression in the name column; twenty '0' slots are added
     * on the first read of an empty table.
     */
    List<String> selectGraphMemoryExpressions() {
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + TABLE_NAME11
                + " (id INTEGER PRIMARY KEY, name TEXT, value TEXT)");
        Cursor result6 = db.rawQuery("SELECT COUNT(*) FROM "
                + TABLE_NAME11, null);
        if(result6 != null) {
            result6.moveToFirst();
            //Adds default rows if no values present
            if (result6.getInt(0) == 0) {
                if(!result6.isClosed())
                    result6.close();

                int length = 20;
                for (int i = 0; i < length; i++) {
                    db.execSQL("INSERT INTO " + TABLE_NAME11 + " VALUES (null, '0', '0')");
                }
            }
            else if(!result6.isClosed())
                result6.close();
        }

        List<String> list = new ArrayList<>();
        Cursor mCursor = db.query(TABLE_NAME11, new String[]{"name"},
                null, null, null, null, "id asc");


        if (mCursor != null) {
            if (mCursor.moveToFirst()) {
                do {
                    list.add(mCursor.getString(0));
                } while (mCursor.moveToNext());
            }
            if(!mCursor.isClosed())
                mCursor.close();
        }
        return list;
    }

    /**
     * Returns the value of one graph_memories slot by id.
     */
    String selectGraphMemoryValue(String row) {
        Cursor mCursor = db.rawQuery("SELECT value FROM " + TABLE_NAME11 + " WHERE id='" + row + "'", null);
        String value = "";
        if (mCursor != null) {
            if (mCursor.moveToFirst())
                value = mCursor.getString(0);
            if(!mCursor.isClosed())
                mCursor.close();
        }
        return value;
    }

    /**
     * Each hex_memories slot holds an operation as well as an expression, and new slots start as
     * 'Any', '0', '0'. Whichever of this method and selectHexMemoryOperators runs first seeds the
     * table; the other then finds twenty rows and adds none.
     */
    List<String> selectHexMemoryExpressions() {
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + TABLE_NAME3
                + " (id INTEGER PRIMARY KEY, operation TEXT, expression TEXT, value TEXT)");

        Cursor result6 = db.rawQuery("SELECT COUNT(*) FROM "
                + TABLE_NAME3, null);
        if(result6 != null) {
            result6.moveToFirst();

            //Adds default rows if no values present
            if (result6.getInt(0) == 0) {
                if(!result6.isClosed())
                    result6.close();

                int length = 20;
                for (int i = 0; i < length; i++) {
                    db.execSQL("INSERT INTO " + TABLE_NAME3 + " VALUES (null, 'Any', '0', '0')");
                }
            }
            else if(!result6.isClosed())
                result6.close();
        }

        List<String> list = new ArrayList<>();
        Cursor mCursor = db.query(TABLE_NAME3, new String[]{"expression"},
                null, null, null, null, "id asc");

        if (mCursor != null) {
            if (mCursor.moveToFirst()) {
                do {
                    list.add(mCursor.getString(0));
                } while (mCursor.moveToNext());
            }
            if(!mCursor.isClosed())
                mCursor.close();
        }
        return list;
    }

    /**
     * Returns the operation of one hex slot by id, or "" for an unknown id.
     */
    String selectHexMemoryOperation(String row) {
        String operation = "";

        Cursor mCursor = db.rawQuery("SELECT operation FROM " + TABLE_NAME3 + " WHERE id='" + row + "'", null);
        if (mCursor != null) {
            if (mCursor.moveToFirst())
                operation = mCursor.getString(0);
            if(!mCursor.isClosed())
                mCursor.close();
        }

        return operation;
    }

    /**
     * Returns operations in slot order, aligned index by index with selectHexMemoryExpressions.
     */
    List<String> selectHexMemoryOperators() {
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + TABLE_NAME3
                + " (id INTEGER PRIMARY KEY, operation TEXT, expression TEXT, value TEXT)");

        Cursor result6 = db.rawQuery("SELECT COUNT(*) FROM "
                + TABLE_NAME3, null);
        if(result6 != null) {
            result6.moveToFirst();

            //Adds default rows if no values present
            if (result6.getInt(0) == 0) {
                if(!result6.isClosed())
                    result6.close();

                int length = 20;
                for (int i = 0; i < length; i++) {
                    db.execSQL("INSERT INTO " + TABLE_NAME3 + " VALUES (null, 'Any', '0', '0')");
                }
            }
            else if(!result6.isClosed())
                result6.close();
        }

        List<String> list = new ArrayList<>();
        Cursor mCursor = db.query(TABLE_NAME3, new String[]{"operation"},
                null, null, null, null, "id asc");

        if (mCursor != null) {
            if (mCursor.moveToFirst()) {
                do {
                    list.add(mCursor.getString(0));
                } while (mCursor.moveToNext());
            }
            if(!mCursor.isClosed())
                mCursor.close();
        }
        return list;
    }

    /**
     * Returns the value of one hex slot by id, or "" when no row matches.
     */
    public String selectHexMemoryValue(String row) {
        Cursor mCursor = db.rawQuery("SELECT value FROM " + TABLE_NAME3 + " WHERE id='" + row + "'", null);
        String value = "";
        if (mCursor != null) {
            if (mCursor.moveToFirst())
                value = mCursor.getString(0);
            if(!mCursor.isClosed())
                mCursor.close();
        }

        return value;
    }

    /**
     * Uses the same three-column, twenty-slot scheme as selectHexMemoryExpressions, applied to
     * hex_rpn_memories.
     */
    List<String> selectHexRPNMemoryExpressions() {
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + TABLE_NAME34
                + " (id INTEGER PRIMARY KEY, operation TEXT, expression TEXT, value TEXT)");

        Cursor result6 = db.rawQuery("SELECT COUNT(*) FROM "
                + TABLE_NAME34, null);
        if(result6 != null) {
            result6.moveToFirst();

            //Adds default rows if no values present
            if (result6.getInt(0) == 0) {
                if(!result6.isClosed())
                    result6.close();

                int length = 20;
                for (int i = 0; i < length; i++) {
                    db.execSQL("INSERT INTO " + TABLE_NAME34 + " VALUES (null, 'Any', '0', '0')");
                }
            }
            else if(!result6.isClosed())
                result6.close();
        }

        List<String> list = new ArrayList<>();
        Cursor mCursor = db.query(TABLE_NAME34, new String[]{"expression"},
                null, null, null, null, "id asc");

        if (mCursor != null) {
            if (mCursor.moveToFirst()) {
                do {
                    list.add(mCursor.getString(0));
                } while (mCursor.moveToNext());
            }
            if(!mCursor.isClosed())
                mCursor.close();
        }
        return list;
    }

    /**
     * Returns the operation of one hex_rpn_memories slot, or "" for an unknown id.
     */
    String selectHexRPNMemoryOperation(String row) {
        String operation = "";

        Cursor mCursor = db.rawQuery("SELECT operation FROM " + TABLE_NAME34 + " WHERE id='" + row + "'", null);
        if (mCursor != null) {
            if (mCursor.moveToFirst())
                operation = mCursor.getString(0);
            if(!mCursor.isClosed())
                mCursor.close();
        }

        return operation;
    }

    /**
     * Returns hex_rpn_memories operations, aligned with selectHexRPNMemoryExpressions; either
     * method may do the seeding.
     */
    List<String> selectHexRPNMemoryOperators() {
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + TABLE_NAME34
                + " (id INTEGER PRIMARY KEY, operation TEXT, expression TEXT, value TEXT)");

        Cursor result6 = db.rawQuery("SELECT COUNT(*) FROM "
                + TABLE_NAME34, null);
        if(result6 != null) {
            result6.moveToFirst();

            //Adds default rows if no values present
            if (result6.getInt(0) == 0) {
                if(!result6.isClosed())
                    result6.close();

                int length = 20;
                for (int i = 0; i < length; i++) {
                    db.execSQL("INSERT INTO " + TABLE_NAME34 + " VALUES (null, 'Any', '0', '0')");
                }
            }
            else if(!result6.isClosed())
                result6.close();
        }

        List<String> list = new ArrayList<>();
        Cursor mCursor = db.query(TABLE_NAME34, new String[]{"operation"},
                null, null, null, null, "id asc");

        if (mCursor != null) {
            if (mCursor.moveToFirst()) {
                do {
                    list.add(mCursor.getString(0));
                } while (mCursor.moveToNext());
            }
            if(!mCursor.isClosed())
                mCursor.close();
        }
        return list;
    }

    /**
     * Returns the value of one hex_rpn_memories slot by id.
     */
    public String selectHexRPNMemoryValue(String row) {
        Cursor mCursor = db.rawQuery("SELECT value FROM " + TABLE_NAME34 + " WHERE id='" + row + "'", null);
        String value = "";

        if (mCursor != null) {
            if (mCursor.moveToFirst())
                value = mCursor.getString(0);
            if(!mCursor.isClosed())
                mCursor.close();
        }

        return value;
    }

    /**
     * Rows of interpolate_memories keep their expression in the name column, with twenty '0' slots
     * added on first read.
     */
    List<String> selectInterpolateMemoryExpressions() {
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + TABLE_NAME17
                + " (id INTEGER PRIMARY KEY, name TEXT, value TEXT)");
        Cursor result6 = db.rawQuery("SELECT COUNT(*) FROM "
                + TABLE_NAME17, null);
        if(result6 != null) {
            result6.moveToFirst();
            //Adds default rows if no values present
            if (result6.getInt(0) == 0) {
                if(!result6.isClosed())
                    result6.close();

                int length = 20;
                for (int i = 0; i < length; i++) {
                    db.execSQL("INSERT INTO " + TABLE_NAME17 + " VALUES (null, '0', '0')");
                }
            }
            else if(!result6.isClosed())
                result6.close();
        }

        List<String> list = new ArrayList<>();
        Cursor mCursor = db.query(TABLE_NAME17, new String[]{"name"},
                null, null, null, null, "id asc");


        if (mCursor != null) {
            if (mCursor.moveToFirst()) {
                do {
                    list.add(mCursor.getString(0));
                } while (mCursor.moveToNext());
            }
            if(!mCursor.isClosed())
                mCursor.close();
        }
        return list;
    }

    /**
     * Returns the value of one interpolate_memories slot by id.
     */
    String selectInterpolateMemoryValue(String row) {
        Cursor mCursor = db.rawQuery("SELECT value FROM " + TABLE_NAME17 + " WHERE id='" + row + "'", null);
        String value = "";
        if (mCursor != null) {
            if (mCursor.moveToFirst())
                value = mCursor.getString(0);
            if(!mCursor.isClosed())
                mCursor.close();
        }
        return value;
    }

    /**
     * Returns the highest calculation id, which is the newest entry, as text, or "" when the table
     * is empty.
     */
    public String selectLastID() {
        String id = "";
        try {
            Cursor mCursor = db.query(TABLE_NAME, new String[]{"id"},
                    null, null, null, null, "id desc");

            if (mCursor != null) {
                if (mCursor.moveToFirst())
                    id = mCursor.getString(0);
                if(!mCursor.isClosed())
                    mCursor.close();
            }
        } catch (Exception ex) {
            String selectQuery = "SELECT "
                    + "id"
                    + " FROM " + TABLE_NAME
                    + " ORDER BY " + "id" + " ASC";
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor != null) {
                try {
                    if(cursor.moveToFirst())
                        id = cursor.getString(0);
                }
                finally {
                    if(!cursor.isClosed())
                        cursor.close();
                }
            }
        }

        return id;
    }

    /**
     * Returns the expression stored in one mat_memories slot, or "" for an id with no row.
     */
    String selectMatMemoryExpression(String row) {
        String value = "";
        Cursor mCursor = db.rawQuery("SELECT expression FROM " + TABLE_NAME4 + " WHERE id='" + row + "'", null);

        if (mCursor != null) {
            if (mCursor.moveToFirst())
                value = mCursor.getString(0);
            if(!mCursor.isClosed())
                mCursor.close();
        }

        return value;
    }

    /**
     * Gives mat_memories twenty '0' slots on first read and returns their expressions in id order.
     */
    List<String> selectMatMemoryExpressions() {
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + TABLE_NAME4
                + " (id INTEGER PRIMARY KEY, expression TEXT, value TEXT)");
        Cursor result6 = db.rawQuery("SELECT COUNT(*) FROM "
                + TABLE_NAME4, null);
        if(result6 != null) {
            result6.moveToFirst();

            //Adds default rows if no values present
            if (result6.getInt(0) == 0) {
                if(!result6.isClosed())
                    result6.close();

                int length = 20;
                for (int i = 0; i < length; i++) {
                    db.execSQL("INSERT INTO " + TABLE_NAME4 + " VALUES (null, '0', '0')");
                }
            }
            else if(!result6.isClosed())
                result6.close();
        }

        List<String> list = new ArrayList<>();
        Cursor mCursor = db.query(TABLE_NAME4, new String[]{"expression"},
                null, null, null, null, "id asc");

        if (mCursor != null) {
            if (mCursor.moveToFirst()) {
                do {
                    list.add(mCursor.getString(0));
                } while (mCursor.moveToNext());
            }
            if(!mCursor.isClosed())
                mCursor.close();
        }
        return list;
    }

    /**
     * Returns the value of one mat_memories slot by id.
     */
    String selectMatMemoryValue(String row) {
        String value = "";
        Cursor mCursor = db.rawQuery("SELECT value FROM " + TABLE_NAME4 + " WHERE id='" + row + "'", null);

        if (mCursor != null) {
            if (mCursor.moveToFirst())
                value = mCursor.getString(0);
            if(!mCursor.isClosed())
                mCursor.close();
        }

        return value;
    }

    /**
     * Returns constant names in ascending id order, aligned with selectValues. Any exception while
     * reading is swallowed, and whatever was collected up to that point is returned.
     */
    public List<String> selectNames() {
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + TABLE_NAME1
                + " (id INTEGER PRIMARY KEY, name TEXT, value TEXT)");
        List<String> list = new ArrayList<>();
        Cursor mCursor = db.query(TABLE_NAME1, new String[]{"name"},
                null, null, null, null, "id asc");


        try {
            if (mCursor != null) {
                if (mCursor.moveToFirst()) {
                    do {
                        list.add(mCursor.getString(0));
                    } while (mCursor.moveToNext());
                }
                if(!mCursor.isClosed())
                    mCursor.close();
            }
        } catch (Exception ignored) {
        }
        return list;
    }

    /**
     * Turns every row of SELECT * into a PolygonHistoryRecord, reading by position: id, type,
     * data, comments.
     */
    List<PolygonHistoryRecord> selectPolygonAreaHistory() {

        List<PolygonHistoryRecord> polygonHistoryRecordList = new ArrayList<>();
        try {

            String selectQuery = "SELECT "
                    + "*"
                    + " FROM " + TABLE_NAME38;

            Cursor mCursor = db.rawQuery(selectQuery, null);

            if (mCursor != null) {
                if (mCursor.moveToFirst()) {
                    do {
                        // Each ± in the stored comment becomes an apostrophe. A NULL comment makes
                        // replaceAll throw NullPointerException, which sends control to the catch,
                        // where all rows are read again with comments left as stored.
                        PolygonHistoryRecord polygonHistoryRecord = new PolygonHistoryRecord(
                                mCursor.getInt(0),
                                mCursor.getString(1),
                                mCursor.getString(2),
                                mCursor.getString(3).replaceAll("±", "'")
                        );

                        polygonHistoryRecordList.add(polygonHistoryRecord);
                    } while (mCursor.moveToNext());
                }
                if(!mCursor.isClosed())
                    mCursor.close();
            }

        } catch (Exception ex) {
            // Records built before the failure are dropped, so each row appears once in the
            // result.
            polygonHistoryRecordList.clear();
            String selectQuery = "SELECT "
                    + "*"
                    + " FROM " + TABLE_NAME38;
            Cursor cursor = db.rawQuery(selectQuery, null);

            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        PolygonHistoryRecord polygonHistoryRecord = new PolygonHistoryRecord(
                                cursor.getInt(0),
                                cursor.getString(1),
                                cursor.getString(2),
                                cursor.getString(3)
                        );

                        polygonHistoryRecordList.add(polygonHistoryRecord);
                    }
                }
                finally {
                    if(!cursor.isClosed())
                        cursor.close();
                }
            }
        }
        return polygonHistoryRecordList;
    }

    /**
     * Returns the stored comment without the ± replacement that selectPolygonAreaHistory applies;
     * "" when no row has that id.
     */
    public String selectPolygonAreaHistoryComment(String myId) {
        String comments = "";
        try {
            Cursor mCursor = db.rawQuery("SELECT "
                    + "comments " + "FROM " + TABLE_NAME38 + " WHERE id='" + myId + "'", null);
            if (mCursor != null) {
                if (mCursor.moveToFirst())
                    comments = mCursor.getString(0);
                if(!mCursor.isClosed())
                    mCursor.close();
            }
        } catch (Exception ex) {
            Cursor cursor = db.rawQuery("SELECT "
                    + "comments " + "FROM " + TABLE_NAME38 + " WHERE id='" + myId + "'", null);

            if (cursor != null) {
                try {
                    if (cursor.moveToFirst())
                        comments = cursor.getString(0);

                }
                finally {
                    if(!cursor.isClosed())
                        cursor.close();
                }
            }
        }
        return comments;
    }

    /**
     * Gives rpn_memories twenty '0' slots on first read and returns expressions in slot order.
     */
    List<String> selectRPNMemoryExpressions() {
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + TABLE_NAME33
                + " (id INTEGER PRIMARY KEY, expression TEXT, value TEXT)");
        Cursor result6 = db.rawQuery("SELECT COUNT(*) FROM "
                + TABLE_NAME33, null);
        if(result6 != null) {
            result6.moveToFirst();
            //Adds default rows if no values present
            if (result6.getInt(0) == 0) {
                if(!result6.isClosed())
                    result6.close();

                int length = 20;
                for (int i = 0; i < length; i++) {
                    db.execSQL("INSERT INTO " + TABLE_NAME33 + " VALUES (null, '0', '0')");
                }
            }
            else if(!result6.isClosed())
                result6.close();
        }

        List<String> list = new ArrayList<>();
        Cursor mCursor = db.query(TABLE_NAME33, new String[]{"expression"},
                null, null, null, null, "id asc");


        if (mCursor != null) {
            if (mCursor.moveToFirst()) {
                do {
                    list.add(mCursor.getString(0));
                } while (mCursor.moveToNext());
            }
            if(!mCursor.isClosed())
                mCursor.close();
        }
        return list;
    }

    /**
     * Returns one rpn_memories value by id, or "" for an unknown id.
     */
    String selectRPNMemoryValue(String row) {
        Cursor mCursor = db.rawQuery("SELECT value FROM " + TABLE_NAME33 + " WHERE id='" + row + "'", null);
        String value = "";
        if (mCursor != null) {
            if (mCursor.moveToFirst())
                value = mCursor.getString(0);
            if(!mCursor.isClosed())
                mCursor.close();
        }
        return value;
    }

    /**
     * Gives sci_memories twenty '0' slots on first read; slot k is list index k-1.
     */
    List<String> selectSciMemoryExpressions() {
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + TABLE_NAME2
                + " (id INTEGER PRIMARY KEY, expression TEXT, value TEXT)");
        Cursor result6 = db.rawQuery("SELECT COUNT(*) FROM "
                + TABLE_NAME2, null);
        if(result6 != null) {
            result6.moveToFirst();

            //Adds default rows if no values present
            if (result6.getInt(0) == 0) {
                if(!result6.isClosed())
                    result6.close();

                int length = 20;
                for (int i = 0; i < length; i++) {
                    db.execSQL("INSERT INTO " + TABLE_NAME2 + " VALUES (null, '0', '0')");
                }
            }
            else if(!result6.isClosed())
                result6.close();
        }

        List<String> list = new ArrayList<>();
        Cursor mCursor = db.query(TABLE_NAME2, new String[]{"expression"},
                null, null, null, null, "id asc");

        if (mCursor != null) {
            if (mCursor.moveToFirst()) {
                do {
                    list.add(mCursor.getString(0));
                } while (mCursor.moveToNext());
            }
            if(!mCursor.isClosed())
                mCursor.close();
        }
        return list;
    }

    /**
     * Returns the value of one sci_memories slot by id.
     */
    public String selectSciMemoryValue(String row) {
        Cursor mCursor = db.rawQuery("SELECT value FROM " + TABLE_NAME2 + " WHERE id='" + row + "'", null);
        String value = "";

        if (mCursor != null) {
            if (mCursor.moveToFirst())
                value = mCursor.getString(0);
            if(!mCursor.isClosed())
                mCursor.close();
        }

        return value;
    }

    /**
     * The default comes from the caller. On an empty table, setsize is stored as row 1 and
     * returned; after that the stored value is returned and setsize is ignored.
     */
    public String selectTextsize(String setsize) {
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + TABLE_NAME5
                + " (id INTEGER PRIMARY KEY, name TEXT)");
        String s;
        Cursor result4 = db.rawQuery("SELECT COUNT(*) FROM "
                + TABLE_NAME5, null);
        if(result4 != null) {
            result4.moveToFirst();
            //Adds a default row if no values present
            if (result4.getInt(0) == 0) {
                if(!result4.isClosed())
                    result4.close();
                s = setsize;

                db.execSQL("INSERT INTO " + TABLE_NAME5 + " VALUES (null, '" + s + "')");

                Cursor nCursor = db.query(TABLE_NAME5, new String[]{"name"},
                        null, null, null, null, "id asc");
                String date = "";

                if (nCursor != null) {
                    nCursor.moveToFirst();
                    date = nCursor.getString(0);
                    if (!nCursor.isClosed())
                        nCursor.close();
                }

                return date;
            }
            else if(!result4.isClosed())
                result4.close();

        }

        Cursor mCursor = db.query(TABLE_NAME5, new String[]{"name"},
                null, null, null, null, "id asc");
        String date = "";

        if (mCursor != null) {
            mCursor.moveToFirst();
            date = mCursor.getString(0);
            if(!mCursor.isClosed())
                mCursor.close();
        }

        return date;
    }

    /**
     * Rows of time_memories keep their expression in the name column; twenty '0' slots are added
     * on first read.
     */
    List<String> selectTimeMemoryExpressions() {
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + TABLE_NAME9
                + " (id INTEGER PRIMARY KEY, name TEXT, value TEXT)");
        Cursor result6 = db.rawQuery("SELECT COUNT(*) FROM "
                + TABLE_NAME9, null);
        if(result6 != null) {
            result6.moveToFirst();
            //Adds default rows if no values present
            if (result6.getInt(0) == 0) {
                if(!result6.isClosed())
                    result6.close();

                int length = 20;
                for (int i = 0; i < length; i++) {
                    db.execSQL("INSERT INTO " + TABLE_NAME9 + " VALUES (null, '0', '0')");
                }
            }
            else if(!result6.isClosed())
                result6.close();
        }

        List<String> list = new ArrayList<>();
        Cursor mCursor = db.query(TABLE_NAME9, new String[]{"name"},
                null, null, null, null, "id asc");


        if (mCursor != null) {
            if (mCursor.moveToFirst()) {
                do {
                    list.add(mCursor.getString(0));
                } while (mCursor.moveToNext());
            }
            if(!mCursor.isClosed())
                mCursor.close();
        }
        return list;
    }

    /**
     * Returns the value of one time_memories slot by id.
     */
    String selectTimeMemoryValue(String row) {
        Cursor mCursor = db.rawQuery("SELECT value FROM " + TABLE_NAME9 + " WHERE id='" + row + "'", null);
        String value = "";
        if (mCursor != null) {
            if (mCursor.moveToFirst())
                value = mCursor.getString(0);
            if(!mCursor.isClosed())
                mCursor.close();
        }
        return value;
    }

    /**
     * Returns the id of the UDF with this exact name as text, or "" when there is none; updateUDF
     * takes this id.
     */
    String selectUDFId(String name) {
        String id = "";

        Cursor mCursor = db.rawQuery("SELECT id " +
                "FROM " + TABLE_NAME24 + " WHERE name='" + name + "'", null);
        if (mCursor != null) {
            if (mCursor.moveToFirst())
                id = mCursor.getString(0);
            if(!mCursor.isClosed())
                mCursor.close();
        }
        return id;
    }

    /**
     * Returns the formula of the first UDF with this name, or "" when none matches.
     */
    public String selectUDFformula(String name) {
        String formula = "";

        Cursor mCursor = db.rawQuery("SELECT formula FROM " + TABLE_NAME24 + " WHERE name='" + name + "'", null);
        if (mCursor != null) {
            if (mCursor.moveToFirst())
                formula = mCursor.getString(0);
            if(!mCursor.isClosed())
                mCursor.close();
        }
        return formula;
    }

    /**
     * Returns name when such a UDF exists and "" otherwise, which serves as an existence check.
     */
    String selectUDFname(String name) {
        String formulaname = "";

        Cursor mCursor = db.rawQuery("SELECT name " +
                "FROM " + TABLE_NAME24 + " WHERE name='" + name + "'", null);
        if (mCursor != null) {
            if (mCursor.moveToFirst())
                formulaname = mCursor.getString(0);
            if(!mCursor.isClosed())
                mCursor.close();
        }
        return formulaname;
    }

    /**
     * Returns vars1 of the named UDF, or "" when the name is not found.
     */
    public String selectUDFvars1(String name) {
        String vars1 = "";

        Cursor mCursor = db.rawQuery("SELECT vars1 FROM "
                + TABLE_NAME24 + " WHERE name='" + name + "'", null);
        if (mCursor != null) {
            if (mCursor.moveToFirst())
                vars1 = mCursor.getString(0);
            if(!mCursor.isClosed())
                mCursor.close();
        }

        return vars1;
    }

    /**
     * Returns vars2 of the named UDF, or "" when the name is not found.
     */
    public String selectUDFvars2(String name) {
        String vars2 = "";

        Cursor mCursor = db.rawQuery("SELECT vars2 FROM " +
                TABLE_NAME24 + " WHERE name='" + name + "'", null);
        if (mCursor != null) {
            if (mCursor.moveToFirst())
                vars2 = mCursor.getString(0);
            if(!mCursor.isClosed())
                mCursor.close();
        }

        return vars2;
    }

    /**
     * Returns the id of the first unit-price row with this name, or 0 when no row has that name.
     */
    int selectUnitPriceID(String name) {
        int id = 0;

        Cursor mCursor = db.rawQuery("SELECT id FROM "
                + TABLE_NAME35 + " WHERE name='" + name + "'", null);
        if (mCursor != null) {
            if (mCursor.moveToFirst())
                id = mCursor.getInt(0);
            if(!mCursor.isClosed())
                mCursor.close();
        }

        return id;
    }

    /**
     * Returns unit_type of the named row, or 0 when it is missing, so a missing name and a stored
     * type of 0 look the same.
     */
    int selectUnitPriceType(String name) {
        int type = 0;

        Cursor mCursor = db.rawQuery("SELECT unit_type FROM "
                + TABLE_NAME35 + " WHERE name='" + name + "'", null);
        if (mCursor != null) {
            if (mCursor.moveToFirst())
                type = mCursor.getInt(0);
            if(!mCursor.isClosed())
                mCursor.close();
        }

        return type;
    }

    /**
     * Returns the stored value text of the named unit-price row, or "" when none matches.
     */
    String selectUnitPriceValue(String name) {
        String value = "";

        Cursor mCursor = db.rawQuery("SELECT value FROM "
                + TABLE_NAME35 + " WHERE name='" + name + "'", null);
        if (mCursor != null) {
            if (mCursor.moveToFirst())
                value = mCursor.getString(0);
            if(!mCursor.isClosed())
                mCursor.close();
        }

        return value;
    }

    /**
     * Returns constant values in ascending id order, so element i belongs to name i from
     * selectNames.
     */
    public List<String> selectValues() {
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + TABLE_NAME1
                + " (id INTEGER PRIMARY KEY, name TEXT, value TEXT)");
        List<String> list = new ArrayList<>();
        Cursor mCursor = db.query(TABLE_NAME1, new String[]{"value"},
                null, null, null, null, "id asc");


        if (mCursor != null) {
            if (mCursor.moveToFirst()) {
                do {
                    list.add(mCursor.getString(0));
                } while (mCursor.moveToNext());
            }
            if(!mCursor.isClosed())
                mCursor.close();
        }
        return list;
    }

    /**
     * Marks the current transaction to be committed when endTransaction runs; always returns true.
     */
    public boolean setTransactionSuccessful() {
        db.setTransactionSuccessful();
        return true;
    }

    /**
     * Keeps its setting in row 1 of ad_shown. This method does not create the table, so
     * selectAdShown or doSetup must have run.
     */
    void updateAdShown(String newTime) {

        Cursor result = db.rawQuery("SELECT COUNT(*) FROM "
                + TABLE_NAME28, null);

        if(result != null) {
            result.moveToFirst();

            //Adds the first row if no values present
            if (result.getInt(0) == 0) {
                if(!result.isClosed())
                    result.close();

                // On an empty table the first call stores '0', not newTime, and returns; only
                // later calls write newTime. So two calls with "5" leave "5" stored, and one call
                // leaves "0".
                db.execSQL("INSERT INTO " + TABLE_NAME28 + " VALUES (null, '0')");
                return;
            }
            if(!result.isClosed())
                result.close();
        }

        // Targets only id 1, the row inserted on an empty table; any other rows stay as they are.
        db.execSQL("UPDATE " + TABLE_NAME28 + " SET name='" + newTime + "' WHERE id='1'");
    }

    /**
     * Unlike updateAdShown, the first call on an empty table stores newTime itself as row 1; later
     * calls overwrite that row.
     */
    void updateAdTime(String newTime) {

        Cursor result = db.rawQuery("SELECT COUNT(*) FROM "
                + TABLE_NAME27, null);

        if(result != null) {
            result.moveToFirst();

            //Adds the first row if no values present
            if (result.getInt(0) == 0) {
                if(!result.isClosed())
                    result.close();

                db.execSQL("INSERT INTO " + TABLE_NAME27 + " VALUES (null, '" + newTime + "')");
                return;
            }
            if(!result.isClosed())
                result.close();
        }

        db.execSQL("UPDATE " + TABLE_NAME27 + " SET name='" + newTime + "' WHERE id='1'");
    }

    /**
     * The updateAll methods reset every slot to '0', and the hex tables' operation to 'Any',
     * without deleting rows, so slot ids 1 to 20 keep addressing the same slots.
     */
    void updateAllBasicRPNMemoryValues() {
        String insert = "UPDATE " + TABLE_NAME32 + " SET expression='0', value='0'";
        db.execSQL(insert);
    }

    void updateAllComplexMemoryValues() {
        String insert = "UPDATE " + TABLE_NAME10 + " SET name='0', value='0'";
        db.execSQL(insert);
    }

    void updateAllFinMemoryValues() {
        String insert = "UPDATE " + TABLE_NAME20 + " SET expression='0', value='0'";
        db.execSQL(insert);
    }

    void updateAllFtinMemoryValues() {
        String insert = "UPDATE " + TABLE_NAME22 + " SET expression='0', value='0'";
        db.execSQL(insert);
    }

    void updateAllGraphMemoryValues() {
        String insert = "UPDATE " + TABLE_NAME11 + " SET name='0', value='0'";
        db.execSQL(insert);
    }

    void updateAllHexMemoryValues() {
        // Resets the operation as well as the expression and value, returning every hex slot to
        // its seeded state.
        String insert = "UPDATE " + TABLE_NAME3 + " SET operation = 'Any', expression='0', value='0'";
        db.execSQL(insert);
    }

    void updateAllHexRPNMemoryValues() {
        String insert = "UPDATE " + TABLE_NAME34 + " SET operation = 'Any', expression='0', value='0'";
        db.execSQL(insert);
    }

    void updateAllInterpolateMemoryValues() {
        String insert = "UPDATE " + TABLE_NAME17 + " SET name='0', value='0'";
        db.execSQL(insert);
    }

    void updateAllMatMemoryValues() {
        String insert = "UPDATE " + TABLE_NAME4 + " SET expression='0', value='0'";
            db.execSQL(insert);
    }

    void updateAllRPNMemoryValues() {
        String insert = "UPDATE " + TABLE_NAME33 + " SET expression='0', value='0'";
        db.execSQL(insert);
    }

    void updateAllSciMemoryValues() {
        String insert = "UPDATE " + TABLE_NAME2 + " SET expression='0', value='0'";
        db.execSQL(insert);
    }

    void updateAllTimeMemoryValues() {
        String insert = "UPDATE " + TABLE_NAME9 + " SET name='0', value='0'";
        db.execSQL(insert);
    }

    /**
     * Writes one basic RPN slot; row is the slot id as text, and an id with no row changes nothing
     * and raises no error.
     */
    void updateBasicRPNMemoryValues(String expression, String value, String row) {
        String insert = "UPDATE " + TABLE_NAME32 + " SET expression='" + expression + "', value='" + value + "' WHERE id='" + row + "'";
        db.execSQL(insert);
    }

    /**
     * Applies contentValues to the calculation row whose id equals _id, inserted unquoted into the
     * WHERE clause; CONFLICT_IGNORE makes a constraint violation skip the change instead of
     * throwing.
     */
    public void updateComments(ContentValues contentValues, String _id) {
        db.updateWithOnConflict(TABLE_NAME, contentValues, "id=" + _id, null, SQLiteDatabase.CONFLICT_IGNORE);

    }

    /**
     * Writes the expression argument into the name column, the column
     * selectComplexMemoryExpressions reads.
     */
    void updateComplexMemoryValues(String expression, String value, String row) {
        String insert = "UPDATE " + TABLE_NAME10 + " SET name='" + expression + "', value='" + value + "' WHERE id='" + row + "'";
        db.execSQL(insert);
    }

    /**
     * Changes the list of every row with this index. When no such row exists, nothing is written,
     * so newConvCats has to add the row first.
     */
    void updateConvCats(int index, String listVal) {
        String update = "UPDATE " + TABLE_NAME25 + " SET index_list='" + listVal + "' WHERE index_value=" + index;
        db.execSQL(update);
    }

    /**
     * Same update as updateConvCats, applied to convert_items; it has no effect until newConvList
     * has stored that index.
     */
    void updateConvList(int index, String listVal) {
        String update = "UPDATE " + TABLE_NAME26 + " SET index_list='" + listVal + "' WHERE index_value=" + index;
        db.execSQL(update);
    }

    /**
     * Stores newdate as given; the constructor writes epoch milliseconds as decimal text here.
     */
    public void updateCurrency_date(String newdate) {
        db.execSQL("UPDATE " + TABLE_NAME8 + " SET newdate='" + newdate + "' WHERE id='1'");
    }

    /**
     * Changes only row 1, which exists once selectDateFormat_change has run on the table.
     */
    public void updateDateFormat_change(String newTime) {
        db.execSQL("UPDATE " + TABLE_NAME14 + " SET name='" + newTime + "' WHERE id='1'");
    }

    /**
     * row is a slot id from 1 to 9, the rows selectFavConversions seeds, and parameters replaces
     * the whole stored string.
     */
    void updateFavConversions(String parameters, String row) {

        String update = "UPDATE " + TABLE_NAME16 + " SET parameters='" + parameters + "' "
                + "WHERE id='" + row + "'";

        db.execSQL(update);
    }

    /**
     * Overwrites one of the nine favourite-formula slots by id; an id with no row changes nothing.
     */
    void updateFavFormulas(String value, String row) {
        String update = "UPDATE " + TABLE_NAME15 + " SET value='" + value + "' WHERE id='" + row + "'";
        db.execSQL(update);
    }

    void updateFinMemoryValues(String expression, String value, String row) {
        String insert = "UPDATE " + TABLE_NAME20 + " SET expression='" + expression + "', value='" + value + "' WHERE id='" + row + "'";
        db.execSQL(insert);
    }

    /**
     * Like the other formula updaters, it runs the trig check and then changes one column of the
     * row whose id equals id, the text form selectFormulaId returns.
     */
    void updateFormula1(String name, String id) {

        //Add trig column if it doesn't exist
        if (!existsColumnInTable(TABLE_NAME12, "trig")) {
            String sql = "ALTER TABLE " + TABLE_NAME12 + " ADD COLUMN trig TEXT";
            db.execSQL(sql);
        }

        db.execSQL("UPDATE " + TABLE_NAME12 + " SET formula1='" + name + "' WHERE id='" + id + "'");
    }

    void updateFormula2(String name, String id) {

        //Add trig column if it doesn't exist
        if (!existsColumnInTable(TABLE_NAME12, "trig")) {
            String sql = "ALTER TABLE " + TABLE_NAME12 + " ADD COLUMN trig TEXT";
            db.execSQL(sql);
        }

        db.execSQL("UPDATE " + TABLE_NAME12 + " SET formula2='" + name + "' WHERE id='" + id + "'");
    }

    void updateFormulaCount(String name, String id) {

        //Add trig column if it doesn't exist
        if (!existsColumnInTable(TABLE_NAME12, "trig")) {
            String sql = "ALTER TABLE " + TABLE_NAME12 + " ADD COLUMN trig TEXT";
            db.execSQL(sql);
        }

        db.execSQL("UPDATE " + TABLE_NAME12 + " SET count='" + name + "' WHERE id='" + id + "'");
    }

    void updateFormulaName(String name, String id) {

        //Add trig column if it doesn't exist
        if (!existsColumnInTable(TABLE_NAME12, "trig")) {
            String sql = "ALTER TABLE " + TABLE_NAME12 + " ADD COLUMN trig TEXT";
            db.execSQL(sql);
        }

        // Renames the formula with this id; rows in new_formula_variables are not changed by this
        // method.
        db.execSQL("UPDATE " + TABLE_NAME12 + " SET name='" + name + "' WHERE id='" + id + "'");
    }

    void updateFormulaTrig(String name, String id) {

        //Add trig column if it doesn't exist
        if (!existsColumnInTable(TABLE_NAME12, "trig")) {
            String sql = "ALTER TABLE " + TABLE_NAME12 + " ADD COLUMN trig TEXT";
            db.execSQL(sql);
        }

        db.execSQL("UPDATE " + TABLE_NAME12 + " SET trig='" + name + "' WHERE id='" + id + "'");
    }

    void updateFtinMemoryValues(String expression, String value, String row) {
        String insert = "UPDATE " + TABLE_NAME22 + " SET expression='" + expression + "', value='" + value + "' WHERE id='" + row + "'";
        db.execSQL(insert);
    }

    /**
     * Applies contentValues to one function_library row by id; CONFLICT_IGNORE skips a conflicting
     * change instead of throwing.
     */
    void updateFunctionLibraryComments(ContentValues contentValues, String _id) {
        db.updateWithOnConflict(TABLE_NAME36, contentValues, "id=" + _id, null, SQLiteDatabase.CONFLICT_IGNORE);

    }

    /**
     * Writes the expression into graph_memories' name column and the value into value for one
     * slot.
     */
    void updateGraphMemoryValues(String expression, String value, String row) {
        String insert = "UPDATE " + TABLE_NAME11 + " SET name='" + expression + "', value='" + value + "' WHERE id='" + row + "'";
        db.execSQL(insert);
    }

    /**
     * Sets all three columns of one hex slot together, keeping the operation aligned with its
     * expression and value.
     */
    void updateHexMemoryValues(String operation, String expression, String value, String row) {
        String insert = "UPDATE " + TABLE_NAME3 + " SET operation ='" + operation
                + "', expression='" + expression + "', value='" + value + "' WHERE id='" + row + "'";
        db.execSQL(insert);
    }

    void updateHexRPNMemoryValues(String operation, String expression, String value, String row) {
        String insert = "UPDATE " + TABLE_NAME34 + " SET operation ='" + operation
                + "', expression='" + expression + "', value='" + value + "' WHERE id='" + row + "'";
        db.execSQL(insert);
    }

    void updateInterpolateMemoryValues(String expression, String value, String row) {
        String insert = "UPDATE " + TABLE_NAME17 + " SET name='" + expression + "', value='" + value + "' WHERE id='" + row + "'";
        db.execSQL(insert);
    }

    void updateMatMemoryValues(String expression, String value, String row) {
        String insert = "UPDATE " + TABLE_NAME4 + " SET expression='" + expression + "', value='" + value + "' WHERE id='" + row + "'";
        db.execSQL(insert);
    }

    /**
     * idVal goes into the SQL unquoted as the row id, and comments is written exactly as given.
     */
    void updatePolygonAreaHistory(String idVal, String comments) {
        db.execSQL("UPDATE " + TABLE_NAME38 + " SET comments='" + comments + "' WHERE id=" + idVal);
    }

    void updateRPNMemoryValues(String expression, String value, String row) {
        String insert = "UPDATE " + TABLE_NAME33 + " SET expression='" + expression + "', value='" + value + "' WHERE id='" + row + "'";
        db.execSQL(insert);
    }

    void updateSciMemoryValues(String expression, String value, String row) {
        String insert = "UPDATE " + TABLE_NAME2 + " SET expression='" + expression + "', value='" + value + "' WHERE id='" + row + "'";
        db.execSQL(insert);
    }

    /**
     * Changes only row 1, which selectTextsize creates on an empty table.
     */
    public void updateTextsize(String newtext) {
        db.execSQL("UPDATE " + TABLE_NAME5 + " SET name='" + newtext + "' WHERE id='1'");
    }

    void updateTimeMemoryValues(String expression, String value, String row) {
        String insert = "UPDATE " + TABLE_NAME9 + " SET name='" + expression + "', value='" + value + "' WHERE id='" + row + "'";
        db.execSQL(insert);
    }

    /**
     * Rewrites all four columns of the UDF with this id; the id is the text selectUDFId returns.
     */
    void updateUDF(String udf, String udfvars1, String udfvars2, String formula, String id) {
        db.execSQL("UPDATE " + TABLE_NAME24 + " SET name='" + udf + "', vars1='" + udfvars1 + "', vars2='" + udfvars2 + "', formula='" + formula + "' WHERE id='" + id + "'");
    }

    /**
     * Returns true regardless of what the underlying yieldIfContendedSafely call reported.
     */
    public boolean yieldIfContendedSafely() {
        db.yieldIfContendedSafely();
        return true;
    }

    /**
     * Handles only opening history.db. Table creation lives in doSetup, which DatabaseHelper calls
     * after getWritableDatabase, not in onCreate.
     */
    private static class OpenHelper extends SQLiteOpenHelper {

        /**
         * super records the name and version but opens nothing; the file is created later, when
         * getWritableDatabase is called.
         */
        OpenHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            // the app's own databases folder, wherever the system keeps it
            DB_PATH = context.getDatabasePath(DATABASE_NAME).getParent() + "/";
        }

        /**
         * Creates every table with CREATE TABLE IF NOT EXISTS, so running it on each construction
         * keeps existing tables and rows. An exception stops the block silently, and any table not
         * created yet is made later only by the methods that create their own.
         */
        void doSetup(SQLiteDatabase db) {
            try {
                // The constructor's getWritableDatabase has normally created the file by now, so
                // this check usually passes; it still opens a second, read-only connection to
                // confirm.
                if (checkDataBase()) {
                    db.execSQL("CREATE TABLE IF NOT EXISTS "
                            + TABLE_NAME
                            + " (id INTEGER PRIMARY KEY, name TEXT, comments TEXT)");
                    db.execSQL("CREATE TABLE IF NOT EXISTS "
                            + TABLE_NAME1
                            + " (id INTEGER PRIMARY KEY, name TEXT, value TEXT)");
                    db.execSQL("CREATE TABLE IF NOT EXISTS "
                            + TABLE_NAME2
                            + " (id INTEGER PRIMARY KEY, expression TEXT, value TEXT)");
                    db.execSQL("CREATE TABLE IF NOT EXISTS "
                            + TABLE_NAME3
                            + " (id INTEGER PRIMARY KEY, operation TEXT, expression TEXT, value TEXT)");
                    db.execSQL("CREATE TABLE IF NOT EXISTS "
                            + TABLE_NAME4
                            + " (id INTEGER PRIMARY KEY, expression TEXT, value TEXT)");
                    db.execSQL("CREATE TABLE IF NOT EXISTS "
                            + TABLE_NAME5
                            + " (id INTEGER PRIMARY KEY, name TEXT)");
                    db.execSQL("CREATE TABLE IF NOT EXISTS "
                            + TABLE_NAME6
                            + " (id INTEGER PRIMARY KEY, name TEXT)");
                    db.execSQL("CREATE TABLE IF NOT EXISTS "
                            + TABLE_NAME7
                            + " (id INTEGER PRIMARY KEY, currency TEXT, value TEXT)");
                    db.execSQL("CREATE TABLE IF NOT EXISTS "
                            + TABLE_NAME8
                            + " (id INTEGER PRIMARY KEY, newdate TEXT)");
                    db.execSQL("CREATE TABLE IF NOT EXISTS "
                            + TABLE_NAME9
                            + " (id INTEGER PRIMARY KEY, name TEXT, value TEXT)");
                    db.execSQL("CREATE TABLE IF NOT EXISTS "
                            + TABLE_NAME10
                            + " (id INTEGER PRIMARY KEY, name TEXT, value TEXT)");
                    db.execSQL("CREATE TABLE IF NOT EXISTS "
                            + TABLE_NAME11
                            + " (id INTEGER PRIMARY KEY, name TEXT, value TEXT)");
                    db.execSQL("CREATE TABLE IF NOT EXISTS "
                            + TABLE_NAME12
                            + " (id INTEGER PRIMARY KEY, name TEXT, formula1 TEXT, formula2 TEXT, count TEXT, trig TEXT)");
                    db.execSQL("CREATE TABLE IF NOT EXISTS "
                            + TABLE_NAME13
                            + " (id INTEGER PRIMARY KEY, varid TEXT, variable TEXT, name TEXT)");
                    db.execSQL("CREATE TABLE IF NOT EXISTS "
                            + TABLE_NAME14
                            + " (id INTEGER PRIMARY KEY, name TEXT)");
                    db.execSQL("CREATE TABLE IF NOT EXISTS "
                            + TABLE_NAME15
                            + " (id INTEGER PRIMARY KEY, value TEXT)");
                    db.execSQL("CREATE TABLE IF NOT EXISTS "
                            + TABLE_NAME16
                            + " (id INTEGER PRIMARY KEY, parameters TEXT)");
                    db.execSQL("CREATE TABLE IF NOT EXISTS "
                            + TABLE_NAME17
                            + " (id INTEGER PRIMARY KEY, name TEXT, value TEXT)");
                    db.execSQL("CREATE TABLE IF NOT EXISTS "
                            + TABLE_NAME18
                            + " (id INTEGER PRIMARY KEY, name TEXT)");
                    db.execSQL("CREATE TABLE IF NOT EXISTS "
                            + TABLE_NAME19
                            + " (id INTEGER PRIMARY KEY, name TEXT)");
                    db.execSQL("CREATE TABLE IF NOT EXISTS "
                            + TABLE_NAME20
                            + " (id INTEGER PRIMARY KEY, expression TEXT, value TEXT)");
                    db.execSQL("CREATE TABLE IF NOT EXISTS "
                            + TABLE_NAME21
                            + " (id INTEGER PRIMARY KEY, name TEXT)");
                    db.execSQL("CREATE TABLE IF NOT EXISTS "
                            + TABLE_NAME22
                            + " (id INTEGER PRIMARY KEY, expression TEXT, value TEXT)");
                    db.execSQL("CREATE TABLE IF NOT EXISTS "
                            + TABLE_NAME23
                            + " (id INTEGER PRIMARY KEY, name TEXT)");
                    db.execSQL("CREATE TABLE IF NOT EXISTS "
                            + TABLE_NAME24
                            + " (id INTEGER PRIMARY KEY, name TEXT, vars1 TEXT, vars2 TEXT, formula TEXT)");
                    db.execSQL("CREATE TABLE IF NOT EXISTS "
                            + TABLE_NAME25
                            + " (id INTEGER PRIMARY KEY, index_value INTEGER, index_list TEXT)");
                    db.execSQL("CREATE TABLE IF NOT EXISTS "
                            + TABLE_NAME26
                            + " (id INTEGER PRIMARY KEY, index_value INTEGER, index_list TEXT)");
                    db.execSQL("CREATE TABLE IF NOT EXISTS "
                            + TABLE_NAME27
                            + " (id INTEGER PRIMARY KEY, name TEXT)");
                    db.execSQL("CREATE TABLE IF NOT EXISTS "
                            + TABLE_NAME28
                            + " (id INTEGER PRIMARY KEY, name TEXT)");
                    db.execSQL("CREATE TABLE IF NOT EXISTS "
                            + TABLE_NAME29
                            + " (id INTEGER PRIMARY KEY, name TEXT)");
                    db.execSQL("CREATE TABLE IF NOT EXISTS "
                            + TABLE_NAME30
                            + " (id INTEGER PRIMARY KEY, name TEXT)");
                    db.execSQL("CREATE TABLE IF NOT EXISTS "
                            + TABLE_NAME31
                            + " (id INTEGER PRIMARY KEY, name TEXT)");
                    db.execSQL("CREATE TABLE IF NOT EXISTS "
                            + TABLE_NAME32
                            + " (id INTEGER PRIMARY KEY, expression TEXT, value TEXT)");
                    db.execSQL("CREATE TABLE IF NOT EXISTS "
                            + TABLE_NAME33
                            + " (id INTEGER PRIMARY KEY, expression TEXT, value TEXT)");
                    db.execSQL("CREATE TABLE IF NOT EXISTS "
                            + TABLE_NAME34
                            + " (id INTEGER PRIMARY KEY, operation TEXT, expression TEXT, value TEXT)");
                    db.execSQL("CREATE TABLE IF NOT EXISTS "
                            + TABLE_NAME35
                            + " (id INTEGER PRIMARY KEY, name TEXT, unit_type INTEGER, value TEXT)");
                    db.execSQL("CREATE TABLE IF NOT EXISTS "
                            + TABLE_NAME36
                            + " (id INTEGER PRIMARY KEY, name TEXT, comments TEXT)");
                    db.execSQL("CREATE TABLE IF NOT EXISTS "
                            + TABLE_NAME37
                            + " (id INTEGER PRIMARY KEY, lat TEXT, lng TEXT, location TEXT, timezone TEXT)");
                    db.execSQL("CREATE TABLE IF NOT EXISTS "
                            + TABLE_NAME38
                            + " (id INTEGER PRIMARY KEY, type TEXT, data TEXT, comments TEXT)");
                }
            } catch (Exception ignored) {
            }
        }

        /**
         * Creates nothing; on a fresh file the tables come from doSetup, which runs right after
         * getWritableDatabase returns.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {

        }

        /**
         * Runs when the number stored in the file is lower than DATABASE_VERSION. Only the
         * calculation table is dropped, and onCreate adds nothing back; doSetup and the
         * constructor's INSERT fallback recreate that table.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion,
                              int newVersion) {
            Log.w("History",
                    "Upgrading database, this will drop tables and recreate.");
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
            onCreate(db);
        }
    }
}
