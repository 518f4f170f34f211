/*
 * Keeps state strings with a timestamp in one SQLite table, "state", whose rows have an integer
 * id, a current_state text and a date_time text. Callers get one shared helper from
 * getDatabaseHandlerInstance and then add, read, update or delete rows by id, or count them. The
 * table is built when the database is first opened, and any version change drops it and builds it
 * again.
 */
package com.telverio.samvidya.app.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHandler extends SQLiteOpenHelper
{
    //database version
    private static final int DATABASE_VERSION=1;

    //database name
    private static final String DATABASE_NAME="saveInstanceState";

    //table name
    private static final String TABLE_STATE="state";

    //column names
    private static final String KEY_ID="id";
    private static final String KEY_CURRENT_STATE="current_state";
    private static final String KEY_DATE_TIME="date_time";

    //single instance
    private static DatabaseHandler dbHandler;

    public DatabaseHandler(Context context)
    {
        // SQLiteOpenHelper does not open the file here; the first getWritableDatabase or
        // getReadableDatabase call creates it and runs onCreate.
        super(context,DATABASE_NAME,null,DATABASE_VERSION);
    }

    //create table
    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // An INTEGER PRIMARY KEY column aliases the rowid, so SQLite assigns the id when addState
        // leaves it out; the first row gets 1, the next 2.
        String CREATE_STATE_TABLE="CREATE TABLE "+TABLE_STATE+"("+
                KEY_ID+" INTEGER PRIMARY KEY,"+
                KEY_CURRENT_STATE+" TEXT,"+
                KEY_DATE_TIME+" TEXT)";
        db.execSQL(CREATE_STATE_TABLE);

        Log.e("DATABASE", "Database state created.");
    }

    //upgrade database
    @Override
    public void onUpgrade(SQLiteDatabase db,int oldVersion, int newVersion)
    {
        // Every saved row is lost on upgrade; the drop must come first because onCreate uses a
        // plain CREATE TABLE, which fails if the table exists.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_STATE);
        onCreate(db);

        Log.e("DATABASE", "Database state upgraded.");
    }

    //return single instance to class
    public static DatabaseHandler getDatabaseHandlerInstance(Context context)
    {
        // Only the first call's context builds the helper; later calls return that same instance
        // and ignore their argument.
        if(dbHandler==null)
            dbHandler=new DatabaseHandler(context);
        Log.e("DATABASE", "Database state instance created.");
        return dbHandler;
    }

    //add state to database
    public void addState(String currentState,String dateTime)
    {
        SQLiteDatabase db=this.getWritableDatabase();

        ContentValues values=new ContentValues();
        values.put(KEY_CURRENT_STATE,currentState);
        values.put(KEY_DATE_TIME,dateTime);

        // The id is not given, so SQLite assigns it; the new row id that insert returns is not
        // passed back to the caller.
        db.insert(TABLE_STATE,null,values);

        db.close();

        Log.e("DATABASE", "Database state values inserted.");
    }

    //get database state
    public String getState(int id)
    {
        String state;

        SQLiteDatabase db=this.getReadableDatabase();

        // The projection order fixes the column indexes read below (0 id, 1 state, 2 date_time);
        // an id of 5 is bound as the string "5".
        Cursor cursor=db.query(TABLE_STATE,new String[]{KEY_ID,KEY_CURRENT_STATE,KEY_DATE_TIME},KEY_ID+"=?",new String[]{String.valueOf(id)},null,null,null,null);
        // No row with this id gives null.
        if(cursor!=null && !cursor.moveToFirst())
        {
            cursor.close();
            return null;
        }

        // The cursor sits on the first match, and since id is the primary key at most one row
        // matches.
        state=cursor.getString(1);

        Log.e("DATABASE", "Database state values retrieved.");

        Log.e("DB_CURRENT_STATE", " || "+Integer.parseInt(cursor.getString(0))+" | "+cursor.getString(1)+" | "+cursor.getString(2)+" || ");

        cursor.close();

        return state;
    }

    //update data at an id
    public int updateState(int id,String currentState,String dateTime)
    {
        SQLiteDatabase db=this.getWritableDatabase();

        ContentValues values=new ContentValues();
        values.put(KEY_CURRENT_STATE,currentState);
        values.put(KEY_DATE_TIME,dateTime);

        Log.e("DATABASE", "Database state updated.");

        // Returns the number of changed rows, 1 when the id exists and 0 when it does not.
        return db.update(TABLE_STATE,values,KEY_ID+" = ?",new String[]{String.valueOf(id)});
    }

    //delete an state
    public void deleteState(int id)
    {
        SQLiteDatabase db=this.getWritableDatabase();
        // An id with no row deletes nothing and raises no error.
        db.delete(TABLE_STATE,KEY_ID+" = ?",new String[]{String.valueOf(id)});
        db.close();

        Log.e("DATABASE", "Database state entry deleted.");
    }

    //get count of data items
    public int getStatesCount()
    {
        // queryNumEntries returns a long, narrowed here to int.
        int count=(int)DatabaseUtils.queryNumEntries(this.getReadableDatabase(),TABLE_STATE);

        Log.e("DATABASE", "Database state size is "+count);

        return count;
    }
}
