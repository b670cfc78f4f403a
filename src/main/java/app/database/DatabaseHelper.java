/*
 * Stores app data in a local SQLite database with seven tables and offers static helpers that read
 * rows into TKMark, Icon and BraridorItem objects and write TKMark, Icon, Message and memo rows.
 * Each helper that touches the database goes through getInstance(), which returns the static
 * instance field, so that field must hold a DatabaseHelper before any of them runs. Readers open a
 * cursor with rawQuery, map each row with the cursorTo methods or by column name, and close the
 * cursor themselves. Writers build ContentValues and either update by _id or insert, some with
 * replace-on-conflict against a UNIQUE column.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renvinor.app.marks.TKMark;

import com.renvinor.app.icons.Icon;
import com.renvinor.app.messages.Message;

import app.braridor.BraridorItem;

import java.util.ArrayList;

public final class DatabaseHelper extends SQLiteOpenHelper
{
  /**
   * Must be assigned before any static database helper runs, since getInstance() hands it back
   * unchanged.
   */
  public static DatabaseHelper instance;

  public static synchronized DatabaseHelper getInstance() {
    return instance;
  }

  public DatabaseHelper(final Context context)
  {
    // The database file is xvxdb at schema version 35; SQLiteOpenHelper calls onCreate for a new
    // file and onUpgrade when an existing file has a lower version, so raising this number
    // triggers the drop-and-recreate below.
    super(context, "xvxdb", null, 35);
  }

  public static ArrayList<TKMark> getAllTkmarks()
  {
    final ArrayList<TKMark> list = new ArrayList<>();
    final SQLiteDatabase db = getInstance().getReadableDatabase();
    // SELECT * returns columns in table order, which cursorToTkmark relies on for _id at index 0;
    // rows come back sorted by name.
    final Cursor cursor = db.rawQuery("SELECT * FROM tkmarks ORDER BY name", null);

    // Passing false keeps the cursor open so the loop can go on; it is closed once after the last
    // row, and an empty table yields an empty list.
    while(cursor.moveToNext())
      list.add(cursorToTkmark(cursor, false));
    cursor.close();
    return list;
  }

  @Override
  public void onCreate(final SQLiteDatabase db)
  {
    // memo.col is UNIQUE, which lets saveMemoValue replace a key's row instead of adding a second
    // one; getMemoValue reads val by index 2, so the column order here matters.
    db.execSQL("CREATE TABLE memo(_id INTEGER PRIMARY KEY, col TEXT NOT NULL UNIQUE, val TEXT )");
    db.execSQL("CREATE TABLE zona(_id INTEGER PRIMARY KEY, pie TEXT, nombre TEXT, moneda TEXT, eslogan TEXT )");
    db.execSQL("CREATE TABLE vendedor(_id INTEGER PRIMARY KEY, id INTEGER NOT NULL UNIQUE, codigo TEXT, nombre TEXT, comision TEXT, recargas_providers TEXT, bono TEXT, cuadre INTEGER, whatsapp INTEGER, recargas INTEGER, mezclar INTEGER, ticket_use_name INTEGER )");
    db.execSQL("CREATE TABLE icons(_id INTEGER PRIMARY KEY, name TEXT, code TEXT )");
    // tkmarks.name is UNIQUE, so saveTkmark's CONFLICT_REPLACE removes any row with the same name
    // before inserting.
    db.execSQL("CREATE TABLE tkmarks(_id INTEGER PRIMARY KEY, name TEXT NOT NULL UNIQUE, code TEXT )");
    db.execSQL("CREATE TABLE numerologia(_id INTEGER PRIMARY KEY, name TEXT, value TEXT )");
    db.execSQL("CREATE TABLE messages(_id INTEGER PRIMARY KEY, message TEXT, visto INTEGER )");
  }

  @Override
  public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion)
  {
    // Every upgrade discards all seven tables and their rows whatever oldVersion is, then rebuilds
    // the empty schema; nothing is migrated.
    db.execSQL("DROP TABLE IF EXISTS memo");
    db.execSQL("DROP TABLE IF EXISTS zona");
    db.execSQL("DROP TABLE IF EXISTS vendedor");
    db.execSQL("DROP TABLE IF EXISTS icons");
    db.execSQL("DROP TABLE IF EXISTS tkmarks");
    db.execSQL("DROP TABLE IF EXISTS numerologia");
    db.execSQL("DROP TABLE IF EXISTS messages");
    onCreate(db);
  }

  public static TKMark cursorToTkmark(final Cursor cursor, final boolean closeCursor)
  {
    final TKMark tkmark = new TKMark();

    // Column 0 is _id because each table declares _id first and the queries use SELECT *; name and
    // code are looked up by name, and getColumnIndexOrThrow throws IllegalArgumentException if one
    // is absent.
    tkmark._id  = cursor.getInt(0);
    tkmark.name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
    tkmark.code = cursor.getString(cursor.getColumnIndexOrThrow("code"));

    // Single-row callers pass true; the list loops pass false and close the cursor themselves
    // after the last row.
    if(closeCursor)
      cursor.close();
    return tkmark;
  }

  public static TKMark findTkmark(final String name)
  {
    // A null name returns null at once with no query.
    if(name == null)
      return null;

    TKMark tkmark = null;
    final SQLiteDatabase db = getInstance().getReadableDatabase();
    final Cursor cursor = db.rawQuery("SELECT * FROM tkmarks WHERE name = ?", new String[] { name });

    // Only the first matching row is mapped, and since name is UNIQUE there is at most one; either
    // branch closes the cursor exactly once, through cursorToTkmark or directly.
    if(cursor != null && cursor.moveToFirst())
      tkmark = cursorToTkmark(cursor, true);
    else if(cursor != null)
      cursor.close();
    return tkmark;
  }

  public static ArrayList<Icon> getAllIcons()
  {
    final ArrayList<Icon> list = new ArrayList<>();
    final SQLiteDatabase db = getInstance().getReadableDatabase();
    final Cursor cursor = db.rawQuery("SELECT * FROM icons ORDER BY name", null);

    while(cursor.moveToNext())
      list.add(cursorToIcon(cursor, false));
    cursor.close();
    return list;
  }

  public static Icon cursorToIcon(final Cursor cursor, final boolean closeCursor)
  {
    final Icon icon = new Icon();

    icon._id  = cursor.getInt(0);
    icon.name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
    icon.code = cursor.getString(cursor.getColumnIndexOrThrow("code"));

    if(closeCursor)
      cursor.close();
    return icon;
  }

  public static Icon findIcon(final String name)
  {
    Icon icon = null;
    final SQLiteDatabase db = getInstance().getReadableDatabase();
    final Cursor cursor = db.rawQuery("SELECT * FROM icons WHERE name = ?", new String[] { name });

    // icons.name has no UNIQUE constraint, so when several rows share a name only the first row
    // the query returns is mapped.
    if(cursor != null && cursor.moveToFirst())
      icon = cursorToIcon(cursor, true);
    else if(cursor != null)
      cursor.close();
    return icon;
  }

  public static String getMemoValue(final String col)
  {
    String val = null;
    final SQLiteDatabase db = getInstance().getReadableDatabase();
    final Cursor cursor = db.rawQuery("SELECT * FROM memo WHERE col = ?", new String[] { col });

    if(cursor != null && cursor.moveToFirst())
    {
      // Index 2 is val, following _id and col in the memo schema; an unknown col leaves val null.
      val = cursor.getString(2); // val
      cursor.close();
    }
    else if(cursor != null)
      cursor.close();
    return val;
  }

  public static ArrayList<BraridorItem> getNumerologia()
  {
    final SQLiteDatabase db = getInstance().getReadableDatabase();
    final ArrayList<BraridorItem> items = new ArrayList<BraridorItem>();
    // A one-element array holds the current item; each row gets a fresh BraridorItem, so list
    // entries are distinct objects.
    final BraridorItem numerologia[] = new BraridorItem[1];
    final Cursor cursor = db.rawQuery("SELECT * FROM numerologia ORDER BY name", null);

    while(cursor.moveToNext())
    {
      numerologia[0] = new BraridorItem(null, null);
      cursor.getInt(0); // _id is read but not kept
      numerologia[0].name    = cursor.getString(cursor.getColumnIndexOrThrow("name"));
      // The value column is stored in numbers.
      numerologia[0].numbers = cursor.getString(cursor.getColumnIndexOrThrow("value"));
      items.add(numerologia[0]);
    }
    cursor.close();
    return items;
  }

  /**
   * Writes one memo value: the row of col is replaced, so getMemoValue(col) reads val back.
   */
  public static void saveMemoValue(final String col, final String val)
  {
    final ContentValues values = new ContentValues();
    values.put("col", col);
    values.put("val", val);
    // Replacing deletes the old row and inserts a new one, so the memo row for col gets a new _id
    // on each save.
    getInstance().getWritableDatabase().insertWithOnConflict("memo", null, values, SQLiteDatabase.CONFLICT_REPLACE);
  }

  public static void saveIcon(final Icon icon)
  {
    final ContentValues values = new ContentValues();
    values.put("name", icon.name);
    values.put("code", icon.code);
    final SQLiteDatabase db = getInstance().getWritableDatabase();
    // A positive _id updates the existing row in place; otherwise insert stores the new rowid back
    // into icon, or -1 on failure, which is not positive, so a later save inserts again.
    if(icon._id > 0)
      db.update("icons", values, "_id = ?", new String[] { String.valueOf(icon._id) });
    else
      icon._id = (int) db.insert("icons", null, values);
  }

  public static void saveTkmark(final TKMark tkmark)
  {
    final ContentValues values = new ContentValues();
    values.put("name", tkmark.name);
    values.put("code", tkmark.code);
    // _id is not put into values, so this always inserts: an existing row with the same name is
    // deleted first, and tkmark._id receives the new rowid, or -1 on failure.
    tkmark._id = (int) getInstance().getWritableDatabase().insertWithOnConflict("tkmarks", null, values, SQLiteDatabase.CONFLICT_REPLACE);
  }

  public static void saveMessage(final Message message)
  {
    final ContentValues values = new ContentValues();
    values.put("message", message.message);
    values.put("visto", message.visto);
    final SQLiteDatabase db = getInstance().getWritableDatabase();
    // Same update-or-insert rule as saveIcon, keyed on message._id.
    if(message._id > 0)
      db.update("messages", values, "_id = ?", new String[] { String.valueOf(message._id) });
    else
      message._id = (int) db.insert("messages", null, values);
  }
}
