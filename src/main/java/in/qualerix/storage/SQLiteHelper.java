/*
 * Maps objects of type T to rows of one SQLite table, with the schema, table name, id column and
 * row conversions supplied by a subclass through the abstract methods. Most public methods open
 * the helper's database, run their SQL against the table and close the connection before
 * returning; removeObject instead uses a database the caller passes in and leaves it open. Data
 * goes in through objectToCV and comes back through cursorToObject, and on insert the id is added
 * to the values separately.
 */
package in.qualerix.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public abstract class SQLiteHelper<T> extends SQLiteOpenHelper {


  public SQLiteHelper(Context context, String name,
      SQLiteDatabase.CursorFactory factory, int version) {
    super(context, name, factory, version);

  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    // Creates the single table from the subclass's SQL; onUpgrade and clearData also call this to
    // rebuild the table after dropping it.
    db.execSQL(getTableCreateSQL());
  }

  // Upgrading database
  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // Drop older table if existed
    db.execSQL("DROP TABLE IF EXISTS " + getTableName());

    // Create tables again
    onCreate(db);
  }

  // Getting single object by id

  public T getObject(String Id) {
    SQLiteDatabase db = this.getWritableDatabase();

    // The id is passed as a bind argument; only the first matching row is converted, and no row
    // gives null.
    Cursor cursor = db.query(getTableName(), null, getTableIdColumn()
        + "=?", new String[]{Id}, null,
        null, null, null);
    T ob = null;
    if (cursor != null) {
      if (cursor.moveToFirst())
        ob = cursorToObject(cursor);
      cursor.close();
      db.close();
      return ob;
    }
    else  {
      db.close();
      return ob;
    }
  }


  /**
   * Converts every row whose id column equals orderId, in cursor order; when nothing matches the
   * list is empty, not null.
   */
  public ArrayList<T> getAllObjects(int orderId) {
    ArrayList<T> wordList = new ArrayList<T>();
    SQLiteDatabase db = this.getWritableDatabase();

    Cursor cursor = db.query(getTableName(), null, getTableIdColumn()
        + "=?", new String[]{String.valueOf(orderId)},
        null, null, null, null);


    if (cursor.moveToFirst()) {
      do {
        T object = cursorToObject(cursor);

        //Add object to list
        wordList.add(object);
      } while (cursor.moveToNext());
    }
    cursor.close();
    db.close();
    return wordList;
  }


  /**
   * The given ID replaces any id column value that objectToCV already put into the values, so the
   * stored row always carries ID.
   */
  public void addObject(T object, int ID) {
    SQLiteDatabase db = this.getWritableDatabase();

    ContentValues values = objectToCV(object);
    values.put(getTableIdColumn(), ID);
    db.insert(getTableName(), null, values);
    db.close(); // Closing database connection
  }

  /**
   * All objects are inserted under the same ID on one connection, so a later getAllObjects(ID)
   * returns them together.
   */
  public void addObjects(ArrayList<T> objects, int ID) {
    SQLiteDatabase db = this.getWritableDatabase();
    addObjects(objects, ID, db);
    db.close(); // Closing database connection

  }

  private void addObjects(ArrayList<T> objects, int ID, SQLiteDatabase db) {

    for (int i = 0; i < objects.size(); i++) {
      ContentValues values = objectToCV(objects.get(i));
      values.put(getTableIdColumn(), ID);
      db.insert(getTableName(), null, values);
    }
  }

  /**
   * Deletes all rows with this id on the caller's open database; the caller keeps that connection
   * and closes it.
   */
  public void removeObject(int ID, SQLiteDatabase db) {
    db.delete(getTableName(), getTableIdColumn() + "=?",
        new String[]{String.valueOf(ID)});
  }

  /**
   * Writes the object's values to every row whose id column equals id and returns how many rows
   * changed, 0 when none match.
   */
  public int objectUpdate(T object, int id) {
    SQLiteDatabase db = this.getWritableDatabase();

    ContentValues values = objectToCV(object);

    // updating row
    int a = db.update(getTableName(), values, getTableIdColumn() + " = ?",
        new String[]{String.valueOf(id)});
    db.close();
    return a;
  }

  /**
   * Drops and recreates the table, so both the rows and the table definition are rebuilt, whereas
   * clear only deletes the rows.
   */
  public void clearData() {
    SQLiteDatabase db = this.getWritableDatabase();
    db.execSQL("DROP TABLE IF EXISTS " + getTableName());
    onCreate(db);
    db.close();

  }

  public void clear() {
    SQLiteDatabase db = this.getWritableDatabase();
    db.execSQL("DELETE FROM " + getTableName());
    db.close();

  }

  public abstract int getDatabaseVersion();

  @Override
  public abstract String getDatabaseName();

  public abstract String getTableName();

  public abstract String getTableCreateSQL();

  public abstract String getTableIdColumn();

  public abstract Cursor objectToCursor(T object);

  public abstract ContentValues objectToCV(T object);

  public abstract T cursorToObject(Cursor c);

}
