package com.ixsavan.memoryanimals.highscores;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Wraps one SQLite database per level name. Each database holds the single HighScores table.
 */
public class DBAdapter {
   
	 // The index (key) column in the database
    public static final String KEY_ROWID = "_id";     // column 0
     // the name and its associated score (value)
    public static final String KEY_NAME = "name";
    public static final String KEY_SCORE = "score";
    private static final int DATABASE_VERSION = 1;
    
    // Logcat tag
    private static final String TAG = "DBAdapter"; // for Log
    
    // default database, table and create statement
    private static String DATABASE_NAME;
    public static String DATABASE_TABLE = "HighScores";
    private static String DATABASE_CREATE =
        "create table " + DATABASE_TABLE + " ("
         + "_id integer primary key autoincrement, "
         + "name text not null, "
         + "score integer " 
         + "); ";   
    
    
   
    // Context of application who uses us.
    private Context context;
       
    private DatabaseHelper DBHelper;
    private SQLiteDatabase db;
    private String MyTable;
    
  
    
    public DBAdapter(Context ctx, String dbLevel) 
    {
        this.context = ctx;
        MyTable = DATABASE_TABLE;
        // DATABASE_NAME is static and DatabaseHelper reads it when it is built, so it must be set
        // before the next line. Each new adapter changes it for all later helpers.
        DATABASE_NAME = dbLevel;
        DBHelper = new DatabaseHelper(context);
    }
    
    private static class DatabaseHelper extends SQLiteOpenHelper 
    {
        DatabaseHelper(Context context) 
        {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) 
        {
           
            try 
            {
                db.execSQL(DATABASE_CREATE);
            } 
            catch (SQLException e) 
            {
               Log.w(TAG, "Problem Creating HighScores Tables!!!");
               e.printStackTrace();

            } // end try catch
        } // end onCreate(..)

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
        {
            // Runs only when DATABASE_VERSION is raised above the version stored in the database
            // file.
            Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
            onCreate(db);
        }
    }  
    
    //---opens the database---
    public DBAdapter Open() throws SQLException 
    {
        // Call Open before any other method; db stays null until then.
        db = DBHelper.getWritableDatabase();
        return this;
    } // end Open

    //---closes the database---    
    public void Close() 
    {
    	DBHelper.close();
    } // end Close()
    
    /*
     * Public methods
     */
    
    /**
     *  insert the Name and associated Score
     */
    public long insertName(String Name, int score) 
    {
    	ContentValues Val = new ContentValues();
        Val.put(KEY_NAME, Name);
        Val.put(KEY_SCORE, score);
        
			
        // Returns the new row id, or -1 if the insert fails.
        return db.insert(MyTable, null, Val);
    } // end insertName()

    
  //---deletes all entries with the given name---
    public boolean deleteName(String Name) 
    {
    	int nRows=0;
    	db.beginTransaction();  
    	try{
    		// Removes every row with this name, not just one.
    		nRows = db.delete(MyTable, KEY_NAME + "=?", new String[] { String.valueOf(Name) });
    		db.setTransactionSuccessful();   		
    	} catch (SQLException anyDbError) {
            Log.w(TAG, "Error Deleting Team: " + anyDbError.getMessage());
      }

    	// Commits only if setTransactionSuccessful was reached. Otherwise the delete is rolled
    	// back, nRows stays 0 and the method returns false.
    	db.endTransaction();
        return nRows > 0;
    } // end deleteName(..)

    //---retrieves all the entries---
    public Cursor getAllNames() 
    {
    	// Column 0 is name and column 1 is score; callers read them by these indexes. No ordering
    	// is given, and callers treat the returned row order as the ranking.
    	return db.query(MyTable, new String[] { KEY_NAME, KEY_SCORE }, 
    			null, null, null, null, null);
    } // end getAllNames()


    //---updates a name and score---
    public boolean updateName(long rowId, String Name, Integer Number) 
    {
        ContentValues args = new ContentValues();
        args.put(KEY_NAME, Name);
        args.put(KEY_SCORE, Number);
        return db.update(MyTable, args, 
                KEY_ROWID + "=" + rowId, null) > 0;
    } // end updateName(..)

    public void ClearTable() 
    {// Pass "NULL" as our where value, and the result will be to remove all rows
       db.delete(MyTable, null, null);
       
    } // end ClearTable()
    
    
    
    
} // end class DBAdapter
