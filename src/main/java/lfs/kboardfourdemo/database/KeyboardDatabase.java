/*
 * Stores the keyboard's word, phrase, symbol and autocomplete data in one SQLite database, with
 * one set of tables per index; table names come from the lists in SpanTextHelper and the number of
 * sets from KeyboardConfig.tableCount. onCreate builds the sets when the file is new.
 * createMissingTables, createAllTables and createTablesIfNotExist add sets later, and dropTableSet
 * removes one. Rows go in through insertRecord, insertAutocompleteRecord, updateRecord and
 * insertRow, which pick columns from the table-name prefix or take them from the caller. Rows come
 * out through queryTable, queryRecord, readRows and readLines, and every table keeps a text
 * recordId first, which the delete and update methods match as a bound string.
 */
package lfs.kboardfourdemo.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import lfs.kboardfourdemo.SpanTextHelper;
import lfs.kboardfourdemo.input.KeyboardConfig;

/**
 * A SQLiteOpenHelper normally hands the same cached database object to getReadableDatabase and
 * getWritableDatabase, so a close in one method closes the object another call fetched; each
 * method here fetches its database again rather than keeping one.
 */
public class KeyboardDatabase extends SQLiteOpenHelper{

    /**
     * Nothing is opened here; the helper opens or creates the file on the first
     * getReadableDatabase or getWritableDatabase call, and runs onCreate at that point if the file
     * is new. A null factory gives the default cursor type.
     */
    public KeyboardDatabase(Context context){

        //tamilsoftkb.db is a database name.  1 is the database version

        super(context, "tamilsoftkb.db", null,1);

    }

    /**
     * Opens, inserts and closes per call. True means neither caught exception was thrown;
     * SQLiteDatabase.insert reports its own failures by returning -1, and that value is not looked
     * at here.
     */
    private boolean insertValues(String keyboardTableName,ContentValues valuesDataBase){
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // The "" null-column argument only matters when valuesDataBase is empty, since SQLite
            // needs at least one column named for an insert.
            db.insert(keyboardTableName, "", valuesDataBase);
            db.close();
            return true;
        } catch (SQLiteException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Collects every row's first column, which is recordId in every table this class creates, then
     * deletes by each id in turn. Returns 1 when every delete removed at least one row, 0 when one
     * removed nothing or threw, and -1 for an empty table or a failed query. Duplicate ids make it return 0: for ids
     * "1","1","2" the deletes remove 2, 0 and 1 rows, so count is 2 against a totalCount of 3.
     */
    public int deleteAllRows(String keyboardTableName){
        // The read goes through the shared SpanTextHelper.database helper, while the deletes below
        // use this instance's own getWritableDatabase.
        SQLiteDatabase db = SpanTextHelper.database.getReadableDatabase();
        Cursor cursorIndirectSelected = SpanTextHelper.database.queryTable(db, keyboardTableName);
        if(cursorIndirectSelected == null)
            return -1;
        int totalCount = cursorIndirectSelected.getCount();
        if (totalCount != 0) {
            if(cursorIndirectSelected != null){
                // A fresh cursor sits at position -1, before the first row, so one moveToNext puts
                // it on row 0 before the collecting loop reads it.
                if(cursorIndirectSelected.getPosition() == -1){
                    cursorIndirectSelected.moveToNext();
                }
            }
            if(cursorIndirectSelected == null || cursorIndirectSelected.getCount() == 0){
                cursorIndirectSelected.close();
                db.close();
                return -1;
            }
            ArrayList<String> recordIdIndirectSelected = new ArrayList<>();
            int n=0;
            // Moving past the last row leaves the position at getCount(), not -1, so n is what
            // ends the loop: with 3 rows, n runs 1, 2, 3 and the loop stops when n == totalCount.
            while((cursorIndirectSelected.getPosition() != -1) && !(n == totalCount)) {
                String data0 = cursorIndirectSelected.getString(0);
                n++;
                cursorIndirectSelected.moveToNext();
                recordIdIndirectSelected.add(data0);
            }
            // The cursor and read database are closed before any delete, because each delete below
            // fetches and closes its own writable database.
            cursorIndirectSelected.close();
            db.close();
            int i=0;
            int count=0;
            // Each pass deletes every row whose recordId equals the collected id, compared as
            // text, so "5" and "05" count as different ids.
            while (i < totalCount) {
                String[] whereArgs = new String[]{recordIdIndirectSelected.get(i)};
                try {
                    SQLiteDatabase db1 = this.getWritableDatabase();
                    int rowsDeleted = db1.delete(keyboardTableName,"recordId =?",whereArgs);
                    if(rowsDeleted > 0){
                        count++;
                    }
                    db1.close();
                } catch (SQLiteException e) {
                    e.printStackTrace();
                    // An exception stops the loop at once; rows already deleted in earlier passes
                    // stay deleted.
                    return 0;
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    return 0;
                }
                i++;
            }
            if(totalCount == count)
                return 1;
            else
                return 0;
        }else{
            cursorIndirectSelected.close();
            db.close();
        }
        return -1;

    }

    /**
     * Returns the number of rows removed, which is 0 when no row has this id and more than 1 when
     * the id repeats; -1 means a caught exception.
     */
    public int deleteRecord(String keyboardTableName,String recordId){
        String[] whereArgs = new String[]{recordId};
        try{
            SQLiteDatabase db = this.getWritableDatabase();
            int result = db.delete(keyboardTableName,"recordId =?",whereArgs);
            db.close();
            return result;
        }catch(SQLiteException e){
            e.printStackTrace();
        }catch(IllegalStateException e){
            e.printStackTrace();
        }
        return -1;

    }

    /**
     * Deletes the rows of each id in the list; an empty table returns -1. Returns 1 only when
     * each of those deletes removed a row.
     */
    public int deleteRecords(String keyboardTableName,ArrayList<String> recordIds){
        // This query only tests that the table has rows; the ids in recordIds are not checked
        // against it before deleting.
        SQLiteDatabase db = SpanTextHelper.database.getReadableDatabase();
        Cursor cursorIndirectSelected = SpanTextHelper.database.queryTable(db, keyboardTableName);
        if(cursorIndirectSelected == null)
            return -1;
        int totalCount = cursorIndirectSelected.getCount();
        if (totalCount != 0) {
            if(cursorIndirectSelected != null){
                if(cursorIndirectSelected.getPosition() == -1){
                    cursorIndirectSelected.moveToNext();
                }
            }
            if(cursorIndirectSelected == null || cursorIndirectSelected.getCount() == 0){
                cursorIndirectSelected.close();
                db.close();
                return -1;
            }
            int i=0;
            int count=0;
            // Each id scores a point only if its own delete removed a row: for ids "4","9" where
            // only 4 exists, count ends at 1 against a size of 2, so the result is 0.
            while (i < recordIds.size()) {
                String[] whereArgs = new String[]{recordIds.get(i)};
                try {
                    SQLiteDatabase db1 = this.getWritableDatabase();
                    int rowsDeleted = db1.delete(keyboardTableName,"recordId =?",whereArgs);
                    if(rowsDeleted > 0){
                        count++;
                    }
                    db1.close();
                } catch (SQLiteException e) {
                    e.printStackTrace();
                    return 0;
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    return 0;
                }
                i++;
            }
            if(recordIds.size() == count)
                return 1;
            else
                return 0;
        }else{
            cursorIndirectSelected.close();
            db.close();
        }
        return -1;

    }

    /**
     * If the handle passed in has been closed, a readable one is fetched from this helper; the
     * caller gets an open cursor to close, or null when the query throws.
     */
    public Cursor queryTable(SQLiteDatabase db,String tableName) {
        if(!db.isOpen())
            db =this.getReadableDatabase();
        Cursor rs = null;
        // The table name is placed into the SQL text as is, so it must be a real table name in
        // this database.
        String sql = "SELECT * FROM "+tableName;
        try {
            rs = db.rawQuery(sql, null);
        } catch (SQLiteException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return rs;
    }

    /**
     * Unlike queryTable, this uses the handle as given and does not reopen it; the caller closes
     * the returned cursor, which is null on a caught exception.
     */
    public Cursor queryRecord(SQLiteDatabase db,String tableName, int index) {

        String sql;
        try {
            // The integer literal is compared against a TEXT-affinity column, so SQLite turns it
            // into text first: index 5 matches recordId "5" but not "05". Any negative index
            // returns the whole table.
            if(index >= 0)
                sql = "SELECT * FROM "+tableName+" where recordId = "+index;
            else
                sql = "SELECT * FROM "+tableName;
            return db.rawQuery(sql, null);
        } catch (SQLiteException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return null;
    }

    //this method is used to create tables for new keyboard,
    //to create table, table name is taken from SpanTextHelper list and table index is passed
    public void createAllTables(int tableindex) {
        // Plain CREATE TABLE throws SQLiteException if a name already exists, so this suits only
        // an index whose tables are absent; createMissingTables calls it only when that index's
        // autocomplete table is missing.
        SQLiteDatabase db = this.getWritableDatabase();
        int i = tableindex;

        // Every table-name list is read at the same index, so each list must hold an entry at
        // tableindex.
        String sqlrows = "CREATE TABLE "+ SpanTextHelper.rowNoTables.get(i) +" ( recordId TEXT, rowNo TEXT);";
        db.execSQL(sqlrows);

        String sqlrootdata = "CREATE TABLE "+ SpanTextHelper.rootTypeTables.get(i) +" ( recordId TEXT, root TEXT, type TEXT);";
        db.execSQL(sqlrootdata);

        String sqlfastwords = "CREATE TABLE "+ SpanTextHelper.fastWordsTables.get(i) +" ( recordId TEXT, root TEXT, type TEXT);";
        db.execSQL(sqlfastwords);

        String sqluserwords = "CREATE TABLE "+ SpanTextHelper.userWordTables.get(i) +" ( recordId TEXT, userWord TEXT);";
        db.execSQL(sqluserwords);

        // Autocomplete tables alone carry five columns; lfs and origWord are filled by
        // insertRecord, updateRecord or insertAutocompleteRecord.
        String sqlfauto = "CREATE TABLE "+ SpanTextHelper.autocompleteTables.get(i) +" ( recordId TEXT, tapSequence TEXT, cvWord TEXT, lfs TEXT, origWord TEXT);";
        db.execSQL(sqlfauto);

        String sqlmaths = "CREATE TABLE "+ SpanTextHelper.mathsTables.get(i) +" ( recordId TEXT,  keyWord TEXT, word TEXT);";
        db.execSQL(sqlmaths);

        String sqlouterboundary = "CREATE TABLE "+ SpanTextHelper.outerBoundaryTables.get(i) +" ( recordId TEXT,  keyWord TEXT, word TEXT);";
        db.execSQL(sqlouterboundary);

        String sqlprefix = "CREATE TABLE "+ SpanTextHelper.prefixTables.get(i) +" ( recordId TEXT,  keyWord TEXT, word TEXT);";
        db.execSQL(sqlprefix);

        String sqlsuffix = "CREATE TABLE "+ SpanTextHelper.suffixTables.get(i) +" ( recordId TEXT,  keyWord TEXT, word TEXT);";
        db.execSQL(sqlsuffix);

        String sqlphrases = "CREATE TABLE "+ SpanTextHelper.phrasesTables.get(i) +" ( recordId TEXT,  keyWord TEXT, word TEXT);";
        db.execSQL(sqlphrases);

        String sqlemoji = "CREATE TABLE "+ SpanTextHelper.emojiTables.get(i) +" ( recordId TEXT,  keyWord TEXT, word TEXT);";
        db.execSQL(sqlemoji);

        String sqlmathssymbol = "CREATE TABLE "+ SpanTextHelper.mathsSymbolTables.get(i) +" ( recordId TEXT,  keyWord TEXT, word TEXT);";
        db.execSQL(sqlmathssymbol);

        String sqlmusic = "CREATE TABLE "+ SpanTextHelper.musicTables.get(i) +" ( recordId TEXT,  keyWord TEXT, word TEXT);";
        db.execSQL(sqlmusic);

        String sqlsplssmid = "CREATE TABLE "+ SpanTextHelper.listSplitMidTables.get(i) +" ( recordId TEXT,  keyWord TEXT, word TEXT);";
        db.execSQL(sqlsplssmid);

        String sqlsplsend = "CREATE TABLE "+ SpanTextHelper.listSplitEndTables.get(i) +" ( recordId TEXT,  keyWord TEXT, word TEXT);";
        db.execSQL(sqlsplsend);

        // Through createTable, these four families get recordId, keyWord and word, as they do
        // in createTablesIfNotExist.
        createTable(i, db, SpanTextHelper.specialPhrasesTables);

        createTable(i, db, SpanTextHelper.fastWordsFilesTables);

        createTable(i, db, SpanTextHelper.localSymbolsTables);

        createTable(i, db, SpanTextHelper.specialListsTables);

        // The database is closed here, so a caller that fetched the same helper database before
        // this call must fetch it again before using it.
        db.close();
    }

    //this method is used to create a single table at particular index,
    // table names list and table index is passed to method
    void createTable(int index, SQLiteDatabase db, ArrayList<String> tablesList) {
        // Uses plain CREATE TABLE, so a table that already exists throws SQLiteException out to
        // the caller.
        String sqlStr = "CREATE TABLE "+ tablesList.get(index) +" ( recordId TEXT,  keyWord TEXT, word TEXT);";
        db.execSQL(sqlStr);
    }

    //this method is used to create the tables of one keyboard index if they don't exist yet
    public void createTablesIfNotExist(SQLiteDatabase db, int i) {

        // Every statement uses "if not exists", so calling this again for an index that already
        // has its tables changes nothing. The handle is left open; its owner closes it.
        String sqlrowsIfNotExists = "CREATE TABLE if not exists "+ SpanTextHelper.rowNoTables.get(i) +" ( recordId TEXT, rowNo TEXT);";
        db.execSQL(sqlrowsIfNotExists);

        String sqlrootdataIfNotExists = "CREATE TABLE if not exists "+ SpanTextHelper.rootTypeTables.get(i) +" ( recordId TEXT, root TEXT, type TEXT);";
        db.execSQL(sqlrootdataIfNotExists);

        String sqlfastwordsIfNotExists = "CREATE TABLE if not exists "+ SpanTextHelper.fastWordsTables.get(i) +" ( recordId TEXT, root TEXT, type TEXT);";
        db.execSQL(sqlfastwordsIfNotExists);

        String sqluserwordsIfNotExists = "CREATE TABLE if not exists "+ SpanTextHelper.userWordTables.get(i) +" ( recordId TEXT, userWord TEXT);";
        db.execSQL(sqluserwordsIfNotExists);

        String sqlmathsIfNotExists = "CREATE TABLE if not exists "+ SpanTextHelper.mathsTables.get(i) +" ( recordId TEXT, keyWord TEXT, word TEXT);";
        db.execSQL(sqlmathsIfNotExists);

        String sqlouterboundaryIfNotExists = "CREATE TABLE if not exists "+ SpanTextHelper.outerBoundaryTables.get(i) +" ( recordId TEXT, keyWord TEXT, word TEXT);";
        db.execSQL(sqlouterboundaryIfNotExists);

        String sqlautoIfNotExists = "CREATE TABLE if not exists "+ SpanTextHelper.autocompleteTables.get(i) +" ( recordId TEXT, tapSequence TEXT, cvWord TEXT, lfs TEXT, origWord TEXT);";
        db.execSQL(sqlautoIfNotExists);

        String sqlprefixIfNotExists = "CREATE TABLE if not exists "+ SpanTextHelper.prefixTables.get(i) +" ( recordId TEXT, keyWord TEXT, word TEXT);";
        db.execSQL(sqlprefixIfNotExists);

        String sqlsuffixIfNotExists = "CREATE TABLE if not exists "+ SpanTextHelper.suffixTables.get(i) +" ( recordId TEXT, keyWord TEXT, word TEXT);";
        db.execSQL(sqlsuffixIfNotExists);

        String sqlphrasesIfNotExists = "CREATE TABLE if not exists "+ SpanTextHelper.phrasesTables.get(i) +" ( recordId TEXT, keyWord TEXT, word TEXT);";
        db.execSQL(sqlphrasesIfNotExists);

        String sqlemojiIfNotExists = "CREATE TABLE if not exists "+ SpanTextHelper.emojiTables.get(i) +" ( recordId TEXT, keyWord TEXT, word TEXT);";
        db.execSQL(sqlemojiIfNotExists);

        String sqlmathssymbolIfNotExists = "CREATE TABLE if not exists "+ SpanTextHelper.mathsSymbolTables.get(i) +" ( recordId TEXT, keyWord TEXT, word TEXT);";
        db.execSQL(sqlmathssymbolIfNotExists);

        String sqlmusicIfNotExists = "CREATE TABLE if not exists "+ SpanTextHelper.musicTables.get(i) +" ( recordId TEXT, keyWord TEXT, word TEXT);";
        db.execSQL(sqlmusicIfNotExists);

        String sqlsplsMidIfNotExists = "CREATE TABLE if not exists "+ SpanTextHelper.listSplitMidTables.get(i) +" ( recordId TEXT, keyWord TEXT, word TEXT);";
        db.execSQL(sqlsplsMidIfNotExists);

        String sqlsplsEndIfNotExists = "CREATE TABLE if not exists "+ SpanTextHelper.listSplitEndTables.get(i) +" ( recordId TEXT, keyWord TEXT, word TEXT);";
        db.execSQL(sqlsplsEndIfNotExists);

        // These last four families use the same three-column layout that createAllTables gives
        // them through createTable.
        String sqlSpecPhrasesIfNotExists = "CREATE TABLE if not exists "+ SpanTextHelper.specialPhrasesTables.get(i) +" ( recordId TEXT, keyWord TEXT, word TEXT);";
        db.execSQL(sqlSpecPhrasesIfNotExists);

        String sqlfWordsFilesNotExists = "CREATE TABLE if not exists "+ SpanTextHelper.fastWordsFilesTables.get(i) +" ( recordId TEXT, keyWord TEXT, word TEXT);";
        db.execSQL(sqlfWordsFilesNotExists);

        String sqllocalsymbolsNotExists = "CREATE TABLE if not exists "+ SpanTextHelper.localSymbolsTables.get(i) +" ( recordId TEXT, keyWord TEXT, word TEXT);";
        db.execSQL(sqllocalsymbolsNotExists);

        String sqlspeciallistNotExists = "CREATE TABLE if not exists "+ SpanTextHelper.specialListsTables.get(i) +" ( recordId TEXT, keyWord TEXT, word TEXT);";
        db.execSQL(sqlspeciallistNotExists);

    }

    //this method is used to create multiple tables of same kind from
    // given table names list when the database is created
    void createTablesFromList(SQLiteDatabase db, ArrayList<String> tablesList) {
        // CREATE TABLE without "if not exists" throws on a repeated name, so a name that appears
        // at several indices of the list is created once and then skipped.
        ArrayList<String> allNewtablesAdded = new ArrayList<>();
        // The list must hold at least KeyboardConfig.tableCount entries, or get(i) throws
        // IndexOutOfBoundsException.
        for (int i = 0; i < KeyboardConfig.tableCount; i++) {
            if (!allNewtablesAdded.contains(tablesList.get(i))) {
                allNewtablesAdded.add(tablesList.get(i));
                String sqlrootdata = "CREATE TABLE "+ tablesList.get(i) +" ( recordId TEXT,  keyWord TEXT, word TEXT);";
                db.execSQL(sqlrootdata);
            }
        }

    }

    //this method is used to insert record into a table, columns are chosen by the table name prefix
    public void insertRecord(String keyboardTableName,String recordId,String column1,String column2){
        // If the name matches no branch, valuesDataBase stays empty and insertValues is still
        // called with it.
        ContentValues valuesDataBase = new ContentValues();

        // Only the exact name rootdatastore takes its column layout. The lower-case keys such as
        // "recordid" still reach the recordId column, because SQLite column names ignore case.
        if(keyboardTableName.equals("rootdatastore")){
            valuesDataBase.put("recordid", recordId);
            valuesDataBase.put("rootdata", column1);
            valuesDataBase.put("typedata", column2);
        }else{
            if(keyboardTableName.startsWith("userlist")){
                valuesDataBase.put("recordid", recordId);
                valuesDataBase.put("userWord", column1);
            }else if(keyboardTableName.startsWith("recentlistemoji")){
                valuesDataBase.put("recordId", recordId);
                valuesDataBase.put("keyWord", column1);
                valuesDataBase.put("word", column2);
            }else if(keyboardTableName.startsWith("recentlist")){
                valuesDataBase.put("recordid", recordId);
                valuesDataBase.put("rowNo", column1);
            }else if(keyboardTableName.startsWith("preferredlist")){
                valuesDataBase.put("recordid", recordId);
                valuesDataBase.put("root", column1);
                valuesDataBase.put("type", column2);
            }else if(keyboardTableName.startsWith("fastwordsfiles") || keyboardTableName.startsWith("specialphrasesfiles")){
                valuesDataBase.put("recordId", recordId);
                valuesDataBase.put("word", column1);
            }else if(keyboardTableName.startsWith("fastwordslist")){
                valuesDataBase.put("recordid", recordId);
                valuesDataBase.put("root", column1);
                valuesDataBase.put("type", column2);
            }else if(keyboardTableName.startsWith("autocompletemaths") || keyboardTableName.startsWith("autocompleteouterboundary")|| keyboardTableName.startsWith("autocompleteprefix") || keyboardTableName.startsWith("autocompletesuffix") || keyboardTableName.startsWith("autocompletephrases")|| keyboardTableName.startsWith("autocompleteemoji") || keyboardTableName.startsWith("autocompletemathssymbol") || keyboardTableName.startsWith("autocompletemusic") || keyboardTableName.startsWith("autocompletelistssplmid") || keyboardTableName.startsWith("autocompletelistssplend")){
                valuesDataBase.put("recordId", recordId);
                valuesDataBase.put("keyWord", column1);
                valuesDataBase.put("word", column2);
            }else if(keyboardTableName.startsWith("autocomplete")){
                valuesDataBase.put("recordId", recordId);
                valuesDataBase.put("tapSequence", column1);
                valuesDataBase.put("cvWord", column2);
                // lfs always starts as "0", and origWord starts equal to cvWord;
                // insertAutocompleteRecord is the path that sets both from the caller.
                valuesDataBase.put("lfs", "0");
                valuesDataBase.put("origWord", column2);
            }else if(keyboardTableName.startsWith("speciallistsone") || keyboardTableName.startsWith("specialliststwo")  || keyboardTableName.startsWith("specialliststhree")  || keyboardTableName.startsWith("speciallistsfour")  || keyboardTableName.startsWith("speciallistsfive")  || keyboardTableName.startsWith("speciallistssix") || keyboardTableName.startsWith("speciallistsseven")  || keyboardTableName.startsWith("speciallistseight")  || keyboardTableName.startsWith("speciallistsnine")  || keyboardTableName.startsWith("specialliststen")  || keyboardTableName.startsWith("speciallistseleven")  || keyboardTableName.startsWith("specialliststwelve")  || keyboardTableName.startsWith("speciallistsnameone")  || keyboardTableName.startsWith("speciallistsnametwo")  || keyboardTableName.startsWith("speciallistsnamethree")  || keyboardTableName.startsWith("speciallistsnamefour")  || keyboardTableName.startsWith("speciallistsnamefive")  || keyboardTableName.startsWith("speciallistsnamesix")  || keyboardTableName.startsWith("speciallistsnameseven")  || keyboardTableName.startsWith("speciallistsnameeight")  || keyboardTableName.startsWith("speciallistsnamenine")  || keyboardTableName.startsWith("speciallistsnameten")  || keyboardTableName.startsWith("speciallistsnameeleven")  || keyboardTableName.startsWith("speciallistsnametwelve") || keyboardTableName.startsWith("localsymbols") ){
                valuesDataBase.put("recordId", recordId);
                valuesDataBase.put("keyWord", column1);
                valuesDataBase.put("word", column2);
            }
        }
        // The boolean from insertValues is not passed on, so callers of insertRecord get no
        // success result.
        insertValues(keyboardTableName,valuesDataBase);

    }


    //this method is used to insert record into autocomplete tables
    public void insertAutocompleteRecord(String keyboardTableName,String recordId,String column1,String column2,String column3,String column4){
        ContentValues valuesDataBase = new ContentValues();

        // For a name without the "autocomplete" prefix, the values stay empty and the insert is
        // still attempted.
        if(keyboardTableName.startsWith("autocomplete")){
            valuesDataBase.put("recordId", recordId);
            valuesDataBase.put("tapSequence", column1);
            valuesDataBase.put("cvWord", column2);
            valuesDataBase.put("lfs", column3);
            valuesDataBase.put("origWord", column4);
        }
        insertValues(keyboardTableName,valuesDataBase);

    }

    //this method is used to delete all records of table
    public int clearTable(String keyboardTableName) {
        // Returns 1 once the table is emptied, -1 if it was already empty or could not be queried,
        // and 0 if a delete threw.
        SQLiteDatabase db = SpanTextHelper.database.getReadableDatabase();
        Cursor cursorIndirectSelected = SpanTextHelper.database.queryTable(db, keyboardTableName);
        if(cursorIndirectSelected == null)
            return -1;

        int totalCount = cursorIndirectSelected.getCount();
        if (totalCount == 0) {
            cursorIndirectSelected.close();
            db.close();
            return -1;
        }
        cursorIndirectSelected.close();
        db.close();
        int i=0;
        int j=0;
        // Because the delete has no where clause, the first pass empties the table: with 3 rows,
        // totalCount drops from 3 to 0, then 1 < 0 fails and the loop ends after one pass.
        while (i < totalCount) {
            j = i;
            String[] whereArgs = new String[]{String.valueOf(j)};
            try {
                SQLiteDatabase db1 = this.getWritableDatabase();
                // no where clause: every row goes, whatever its recordId; the rows removed are
                // counted off, so totalCount reaches 0 when the table is empty
                totalCount -= db1.delete(keyboardTableName,null,null);
                db1.close();
            } catch (SQLiteException e) {
                e.printStackTrace();
                // On an exception, rows an earlier pass already removed stay removed.
                return 0;
            } catch (IllegalStateException e) {
                e.printStackTrace();
                return 0;
            }
            i++;
        }
        if( totalCount == 0)
            return 1;
        else
            return 0;
    }

    //this method is used to update record or insert record if record is not present
    public void updateRecord(String keyboardTableName,String recordId,String column1,String column2){
        // The update layouts differ from insertRecord: several branches leave recordId out, since
        // the where clause keeps it unchanged, and the autocompletemaths and
        // autocompleteouterboundary group here sets only keyWord and word.
        ContentValues valuesDataBase = new ContentValues();
        String whereClause = "recordId =?";
        String[] whereArgs = new String[]{recordId};
        // As in insertRecord, "recentlistemoji" has to be tested before "recentlist", and the
        // named autocomplete groups before the plain "autocomplete" prefix.
        if(keyboardTableName.startsWith("recentlistemoji")){
            valuesDataBase.put("recordId", recordId);
            valuesDataBase.put("keyWord", column1);
            valuesDataBase.put("word", column2);
        }else if(keyboardTableName.startsWith("recentlist")){
            valuesDataBase.put("rowNo", column1);
        }else if(keyboardTableName.startsWith("preferredlist")){
            valuesDataBase.put("root", column1);
            valuesDataBase.put("type", column2);
        }else if(keyboardTableName.startsWith("fastwordsfiles") || keyboardTableName.startsWith("specialphrasesfiles")){
            valuesDataBase.put("recordId", recordId);
            valuesDataBase.put("word", column1);
        }else if(keyboardTableName.startsWith("fastwordslist")){
            valuesDataBase.put("root", column1);
            valuesDataBase.put("type", column2);
        }else if(keyboardTableName.startsWith("userlist")){
            valuesDataBase.put("userWord", column1);
        } else if(keyboardTableName.startsWith("autocompletephrases") || keyboardTableName.startsWith("autocompletemaths") || keyboardTableName.startsWith("autocompleteouterboundary")|| keyboardTableName.startsWith("autocompleteprefix")|| keyboardTableName.startsWith("autocompletesuffix") || keyboardTableName.startsWith("autocompleteemoji")){
            valuesDataBase.put("keyWord", column1);
            valuesDataBase.put("word", column2);
        }else if(keyboardTableName.startsWith("autocompletemathssymbol") || keyboardTableName.startsWith("autocompletemusic") || keyboardTableName.startsWith("autocompletelistssplmid") || keyboardTableName.startsWith("autocompletelistssplend")){
            valuesDataBase.put("recordId", recordId);
            valuesDataBase.put("keyWord", column1);
            valuesDataBase.put("word", column2);
        }else if(keyboardTableName.startsWith("autocomplete")){
            valuesDataBase.put("tapSequence", column1);
            valuesDataBase.put("cvWord", column2);
            valuesDataBase.put("lfs", "0");
            valuesDataBase.put("origWord", column2);
        }else if(keyboardTableName.startsWith("speciallistsone") || keyboardTableName.startsWith("specialliststwo")  || keyboardTableName.startsWith("specialliststhree")  || keyboardTableName.startsWith("speciallistsfour")  || keyboardTableName.startsWith("speciallistsfive")  || keyboardTableName.startsWith("speciallistssix") || keyboardTableName.startsWith("speciallistsseven")  || keyboardTableName.startsWith("speciallistseight")  || keyboardTableName.startsWith("speciallistsnine")  || keyboardTableName.startsWith("specialliststen")  || keyboardTableName.startsWith("speciallistseleven")  || keyboardTableName.startsWith("specialliststwelve")  || keyboardTableName.startsWith("speciallistsnameone")  || keyboardTableName.startsWith("speciallistsnametwo")  || keyboardTableName.startsWith("speciallistsnamethree")  || keyboardTableName.startsWith("speciallistsnamefour")  || keyboardTableName.startsWith("speciallistsnamefive")  || keyboardTableName.startsWith("speciallistsnamesix")  || keyboardTableName.startsWith("speciallistsnameseven")  || keyboardTableName.startsWith("speciallistsnameeight")  || keyboardTableName.startsWith("speciallistsnamenine")  || keyboardTableName.startsWith("speciallistsnameten")  || keyboardTableName.startsWith("speciallistsnameeleven")  || keyboardTableName.startsWith("speciallistsnametwelve") || keyboardTableName.startsWith("localsymbols")){
            valuesDataBase.put("recordId", recordId);
            valuesDataBase.put("keyWord", column1);
            valuesDataBase.put("word", column2);
        }

        SQLiteDatabase db1 = SpanTextHelper.database.getReadableDatabase();
        // recordId must parse as an int, or Integer.parseInt throws NumberFormatException. A
        // negative id makes queryRecord return the whole table, so a non-empty table takes the
        // update branch, and the update then matches nothing.
        Cursor  queryResult = queryRecord(db1, keyboardTableName, Integer.parseInt(recordId));
        // When no row has the id, the values built above are not used; insertRecord builds its own
        // set of columns for the table.
        if(queryResult.getCount() == 0){
            insertRecord(keyboardTableName,recordId,column1,column2);
        }else{
            try {
                SQLiteDatabase db = this.getWritableDatabase();
                // Every row whose recordId text equals the id is updated, so a repeated id updates
                // all of them.
                db.update(keyboardTableName,valuesDataBase,whereClause,whereArgs);
                db.close();
            } catch (SQLiteException e) {
                e.printStackTrace();
                queryResult.close();
                db1.close();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                queryResult.close();
                db1.close();
            }
        }
        // The cursor and read database are closed here on every path, including after the catch
        // blocks above.
        queryResult.close();
        db1.close();
    }

    //this method creates the table sets that are missing: onCreate runs on first use, a table set
    //added later (a new language) is created whole, and maths and prefix tables past index 0 are
    //added by createTablesIfNotExist
    public void createMissingTables() {
        // Running this again is harmless: an index whose autocomplete table exists skips
        // createAllTables, and createTablesIfNotExist only adds what is missing.
        for (int i = 0; i < KeyboardConfig.tableCount; i++) {
            SQLiteDatabase db = this.getWritableDatabase();
            // The check looks only at the autocomplete table of the index, so it alone decides
            // whether the whole set is built with plain CREATE TABLE.
            Cursor found = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{SpanTextHelper.autocompleteTables.get(i)});
            int count = found.getCount();
            found.close();
            if (count == 0)
                createAllTables(i);
            // createAllTables closes the database at its end, so it is fetched again before
            // createTablesIfNotExist uses it.
            db = this.getWritableDatabase();
            createTablesIfNotExist(db, i);
            db.close();
        }
    }

    //this method drops every table of one table set, so a deleted language leaves no table behind
    public void dropTableSet(int tableIndex) {
        // Nineteen families are listed, the same ones createTablesIfNotExist builds; rootdatastore
        // belongs to no index and is never dropped here.
        ArrayList<ArrayList<String>> families = new ArrayList<>();
        families.add(SpanTextHelper.rowNoTables); families.add(SpanTextHelper.rootTypeTables);
        families.add(SpanTextHelper.fastWordsTables); families.add(SpanTextHelper.userWordTables);
        families.add(SpanTextHelper.autocompleteTables); families.add(SpanTextHelper.mathsTables);
        families.add(SpanTextHelper.outerBoundaryTables); families.add(SpanTextHelper.prefixTables);
        families.add(SpanTextHelper.suffixTables); families.add(SpanTextHelper.phrasesTables);
        families.add(SpanTextHelper.emojiTables); families.add(SpanTextHelper.mathsSymbolTables);
        families.add(SpanTextHelper.musicTables); families.add(SpanTextHelper.listSplitMidTables);
        families.add(SpanTextHelper.listSplitEndTables); families.add(SpanTextHelper.specialPhrasesTables);
        families.add(SpanTextHelper.fastWordsFilesTables); families.add(SpanTextHelper.localSymbolsTables);
        families.add(SpanTextHelper.specialListsTables);
        SQLiteDatabase db = this.getWritableDatabase();
        for (int i = 0; i < families.size(); i++)
            db.execSQL("DROP TABLE IF EXISTS " + families.get(i).get(tableIndex));
        db.close();
    }

    //this method reads the named columns of every row; ids gets each row's recordId in the same order
    public ArrayList<String[]> readRows(String keyboardTableName, String[] columns, ArrayList<String> ids) {
        ArrayList<String[]> rows = new ArrayList<>();
        // recordId is put in front of the requested columns: {"keyWord","word"} becomes
        // {"recordId","keyWord","word"}, and row[0] is then the keyWord value.
        String[] allColumns = new String[columns.length + 1];
        allColumns[0] = "recordId";
        System.arraycopy(columns, 0, allColumns, 1, columns.length);
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(keyboardTableName, allColumns, null, null, null, null, null);
        // ids is added to, not cleared, so a list passed in with entries keeps them ahead of this
        // table's ids; rows and the new ids share the same order.
        while (cursor.moveToNext()) {
            ids.add(cursor.getString(0));
            String[] row = new String[columns.length];
            for (int c = 0; c < columns.length; c++)
                row[c] = cursor.getString(c + 1);
            rows.add(row);
        }
        cursor.close();
        db.close();
        return rows;
    }

    //this method gives each row as the text it was typed as: the text column, with the key column
    //in front unless the text begins with that word; ids gets the recordIds
    public String[] readLines(String keyboardTableName, String keyColumn, String textColumn, ArrayList<String> ids) {
        // Only the key and text columns are read, so each row comes back as a two-element array:
        // [0] is the key and [1] is the text.
        ArrayList<String[]> rows = readRows(keyboardTableName, new String[]{keyColumn, textColumn}, ids);
        String[] lines = new String[rows.size()];
        for (int i = 0; i < lines.length; i++) {
            String key = rows.get(i)[0];
            String text = rows.get(i)[1];
            // With key "hi": text "hi there" stays "hi there", text "hi" stays "hi", text "there"
            // becomes "hi there", and text "hithere" becomes "hi hithere", because the word must
            // be followed by a space.
            lines[i] = (text.equals(key) || text.startsWith(key + " ")) ? text : key + " " + text;
        }
        return lines;
    }

    //this method inserts a row under the next free recordId (one more than the highest in use);
    //returns false when the row was not written
    public boolean insertRow(String keyboardTableName, String[] columns, String[] values) {
        ArrayList<String> ids = new ArrayList<>();
        // With no columns asked for, readRows is used only to collect the ids.
        readRows(keyboardTableName, new String[0], ids);
        int next = 0;
        // Ids "0","4","2" give next = 5, and an empty table gives 0; an id that is not a whole
        // number makes Integer.parseInt throw NumberFormatException.
        for (int i = 0; i < ids.size(); i++)
            next = Math.max(next, Integer.parseInt(ids.get(i)) + 1);
        ContentValues valuesDataBase = new ContentValues();
        valuesDataBase.put("recordId", String.valueOf(next));
        for (int c = 0; c < columns.length; c++)
            valuesDataBase.put(columns[c], values[c]);
        SQLiteDatabase db = this.getWritableDatabase();
        // Unlike insertValues, the -1 that insert returns on failure is checked here.
        long rowId = db.insert(keyboardTableName, null, valuesDataBase);
        db.close();
        return rowId != -1;
    }

    //this method sets one column of the row with this recordId; returns how many rows changed
    public int updateRow(String keyboardTableName, String recordId, String column, String value) {
        // Returns 0 when no row has the id; rows that share the id are all changed.
        ContentValues valuesDataBase = new ContentValues();
        valuesDataBase.put(column, value);
        SQLiteDatabase db = this.getWritableDatabase();
        int changed = db.update(keyboardTableName, valuesDataBase, "recordId = ?", new String[]{recordId});
        db.close();
        return changed;
    }

    @Override
    public void close() {
        // Closes the helper's cached database, so the next get call reopens the file.
        super.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // onCreate runs inside the open started by the first get call, so it works only through
        // the db it is given; calling getWritableDatabase from here would throw
        // IllegalStateException for a recursive open.
        String sqlrootdata = "CREATE TABLE rootdatastore ( recordId TEXT, rootdata TEXT, typedata TEXT);";
        db.execSQL(sqlrootdata);

        // Names can repeat across indices of a list, and plain CREATE TABLE throws on a second use
        // of a name, so each family loop records what it created and is cleared before the next
        // family.
        ArrayList<String> allNewtablesAdded = new ArrayList<>();
        for(int i = 0;i < KeyboardConfig.tableCount;i++) {
            if (!allNewtablesAdded.contains(SpanTextHelper.rowNoTables.get(i))) {
                allNewtablesAdded.add(SpanTextHelper.rowNoTables.get(i));
                String sqlrows = "CREATE TABLE " + SpanTextHelper.rowNoTables.get(i) + " ( recordId TEXT, rowNo TEXT);";
                db.execSQL(sqlrows);
            }
        }
        allNewtablesAdded.clear();

        for(int i = 0;i < KeyboardConfig.tableCount;i++) {
            if (!allNewtablesAdded.contains(SpanTextHelper.fastWordsTables.get(i))) {
                allNewtablesAdded.add(SpanTextHelper.fastWordsTables.get(i));
                String sqlfastwords = "CREATE TABLE " + SpanTextHelper.fastWordsTables.get(i) + " ( recordId TEXT, root TEXT, type TEXT);";
                db.execSQL(sqlfastwords);
            }
        }
        allNewtablesAdded.clear();

        for(int i = 0;i < KeyboardConfig.tableCount;i++) {
            if (!allNewtablesAdded.contains(SpanTextHelper.userWordTables.get(i))) {
                allNewtablesAdded.add(SpanTextHelper.userWordTables.get(i));
                String sqluserwords = "CREATE TABLE " + SpanTextHelper.userWordTables.get(i) + " ( recordId TEXT, userWord TEXT);";
                db.execSQL(sqluserwords);
            }
        }
        allNewtablesAdded.clear();

        for(int i = 0;i < KeyboardConfig.tableCount;i++) {
            if (!allNewtablesAdded.contains(SpanTextHelper.autocompleteTables.get(i))) {
                allNewtablesAdded.add(SpanTextHelper.autocompleteTables.get(i));
                String sqlfauto = "CREATE TABLE " + SpanTextHelper.autocompleteTables.get(i) + " ( recordId TEXT, tapSequence TEXT, cvWord TEXT, lfs TEXT, origWord TEXT);";
                db.execSQL(sqlfauto);
            }
        }
        allNewtablesAdded.clear();

        // This loop runs for index 0 only; maths tables for other indices come from
        // createAllTables or createTablesIfNotExist.
        for(int i = 0;i < 1;i++) {
            if (!allNewtablesAdded.contains(SpanTextHelper.mathsTables.get(i))) {
                allNewtablesAdded.add(SpanTextHelper.mathsTables.get(i));
                String sqlmaths = "CREATE TABLE " + SpanTextHelper.mathsTables.get(i) + " ( recordId TEXT,  keyWord TEXT, word TEXT);";
                db.execSQL(sqlmaths);
            }
        }
        allNewtablesAdded.clear();

        for(int i = 0;i < KeyboardConfig.tableCount;i++) {
            if (!allNewtablesAdded.contains(SpanTextHelper.outerBoundaryTables.get(i))) {
                allNewtablesAdded.add(SpanTextHelper.outerBoundaryTables.get(i));
                String sqloouterboundary = "CREATE TABLE " + SpanTextHelper.outerBoundaryTables.get(i) + " ( recordId TEXT,  keyWord TEXT, word TEXT);";
                db.execSQL(sqloouterboundary);
            }
        }
        allNewtablesAdded.clear();

        // As with the maths tables, only index 0 of the prefix tables is created here.
        for(int i = 0;i < 1;i++) {
            if (!allNewtablesAdded.contains(SpanTextHelper.prefixTables.get(i))) {
                allNewtablesAdded.add(SpanTextHelper.prefixTables.get(i));
                String sqlprefix = "CREATE TABLE " + SpanTextHelper.prefixTables.get(i) + " ( recordId TEXT,  keyWord TEXT, word TEXT);";
                db.execSQL(sqlprefix);
            }
        }
        allNewtablesAdded.clear();

        for(int i = 0;i < KeyboardConfig.tableCount;i++) {
            if (!allNewtablesAdded.contains(SpanTextHelper.suffixTables.get(i))) {
                allNewtablesAdded.add(SpanTextHelper.suffixTables.get(i));
                String sqlsuffix = "CREATE TABLE " + SpanTextHelper.suffixTables.get(i) + " ( recordId TEXT,  keyWord TEXT, word TEXT);";
                db.execSQL(sqlsuffix);
            }
        }
        allNewtablesAdded.clear();

        for(int i = 0;i < KeyboardConfig.tableCount;i++) {
            if (!allNewtablesAdded.contains(SpanTextHelper.phrasesTables.get(i))) {
                allNewtablesAdded.add(SpanTextHelper.phrasesTables.get(i));
                String sqlphrases = "CREATE TABLE " + SpanTextHelper.phrasesTables.get(i) + " ( recordId TEXT,  keyWord TEXT, word TEXT);";
                db.execSQL(sqlphrases);
            }
        }
        allNewtablesAdded.clear();

        for(int i = 0;i < KeyboardConfig.tableCount;i++) {
            if (!allNewtablesAdded.contains(SpanTextHelper.emojiTables.get(i))) {
                allNewtablesAdded.add(SpanTextHelper.emojiTables.get(i));
                String sqlemoji = "CREATE TABLE " + SpanTextHelper.emojiTables.get(i) + " ( recordId TEXT,  keyWord TEXT, word TEXT);";
                db.execSQL(sqlemoji);
            }
        }
        allNewtablesAdded.clear();

        for(int i = 0;i < KeyboardConfig.tableCount;i++) {
            if (!allNewtablesAdded.contains(SpanTextHelper.mathsSymbolTables.get(i))) {
                allNewtablesAdded.add(SpanTextHelper.mathsSymbolTables.get(i));
                String sqlmathssymbol = "CREATE TABLE " + SpanTextHelper.mathsSymbolTables.get(i) + " ( recordId TEXT,  keyWord TEXT, word TEXT);";
                db.execSQL(sqlmathssymbol);
            }
        }
        allNewtablesAdded.clear();

        for(int i = 0;i < KeyboardConfig.tableCount;i++) {
            if (!allNewtablesAdded.contains(SpanTextHelper.musicTables.get(i))) {
                allNewtablesAdded.add(SpanTextHelper.musicTables.get(i));
                String sqlmusic = "CREATE TABLE " + SpanTextHelper.musicTables.get(i) + " ( recordId TEXT,  keyWord TEXT, word TEXT);";
                db.execSQL(sqlmusic);
            }
        }
        allNewtablesAdded.clear();

        for(int i = 0;i < KeyboardConfig.tableCount;i++) {
            if (!allNewtablesAdded.contains(SpanTextHelper.listSplitMidTables.get(i))) {
                allNewtablesAdded.add(SpanTextHelper.listSplitMidTables.get(i));
                String sqlsplsmid = "CREATE TABLE " + SpanTextHelper.listSplitMidTables.get(i) + " ( recordId TEXT,  keyWord TEXT, word TEXT);";
                db.execSQL(sqlsplsmid);
            }
        }
        allNewtablesAdded.clear();

        for(int i = 0;i < KeyboardConfig.tableCount;i++) {
            if (!allNewtablesAdded.contains(SpanTextHelper.listSplitEndTables.get(i))) {
                allNewtablesAdded.add(SpanTextHelper.listSplitEndTables.get(i));
                String sqlsplsend = "CREATE TABLE " + SpanTextHelper.listSplitEndTables.get(i) + " ( recordId TEXT,  keyWord TEXT, word TEXT);";
                db.execSQL(sqlsplsend);
            }
        }
        allNewtablesAdded.clear();

        for(int i = 0;i < KeyboardConfig.tableCount;i++) {
            if (!allNewtablesAdded.contains(SpanTextHelper.rootTypeTables.get(i))) {
                allNewtablesAdded.add(SpanTextHelper.rootTypeTables.get(i));
                String sqlrootTypedata = "CREATE TABLE "+ SpanTextHelper.rootTypeTables.get(i) +" ( recordId TEXT, root TEXT, type TEXT);";
                db.execSQL(sqlrootTypedata);
            }
        }
        allNewtablesAdded.clear();

        // These four families use the shared keyWord and word layout, created through
        // createTablesFromList with the same duplicate check.
        createTablesFromList(db, SpanTextHelper.specialPhrasesTables);

        createTablesFromList(db, SpanTextHelper.fastWordsFilesTables);

        createTablesFromList(db, SpanTextHelper.localSymbolsTables);

        createTablesFromList(db, SpanTextHelper.specialListsTables);

    }

    /**
     * The version passed to the constructor is fixed at 1, so the framework has no upgrade to run;
     * tables added for an existing install come from createMissingTables and
     * createTablesIfNotExist.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
