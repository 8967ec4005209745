/*
 * Stores three local SQLite tables through SQLiteOpenHelper: medicine rows (id, name, price,
 * quantity), order notifications with a read flag, and prescription file entries. Each table has
 * its own insert, bulk delete and read-all method. Read methods turn every row into a HashMap
 * keyed by fixed strings that differ from the column names. Write methods reassign the shared db
 * field from getWritableDatabase before use, so none relies on an earlier call having opened it.
 * Every column is TEXT, so numbers such as quantity are stored as strings.
 */
package Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class MyDatabase extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "med_details.db";

    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade on existing installs, which drops
     * and recreates all three tables.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_NAME = "med_info";


    // Med_info Table Columns names
    private static final String COLUMN_Med_ID = "COLUMN_Med_ID";
    private static final String COLUMN_med_name = "COLUMN_med_name";
    private static final String COLUMN_med_price = "COLUMN_med_price";
    private static final String COLUMN_med_qty = "COLUMN_med_qty";

    private static final String TABLE_NAME_NOTIFICATION = "Notification";

    // Notification
    private static final String COLUMN_ORDER_ID = "order_id";
    private static final String COLUMN_ORDER_TIME = "time";
    private static final String COLUMN_TYPE = "type";
    private static final String COLUMN_ORDER_TITLE = "title";
    private static final String COLUMN_READ = "read";


    /**
     * This string is the table name on disk; onCreate only runs for a new database file, so
     * changing it without a version bump makes queries on existing installs target a table that
     * does not exist.
     */
    private static final String TABLE_NAME_PRESCRIPTION = "Precription";
    private static final String COLUMN_FILE_ID = "file_id";
    private static final String COLUMN_FILE_NAME = "file_name";

    /**
     * Handle reused by the write methods; onCreate also sets it to the database being created,
     * while the read methods use a local variable of the same name instead.
     */
    SQLiteDatabase db;

    public MyDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        this.db = db;
        // None of the three tables declares a primary key or unique constraint, so duplicate ids
        // are accepted and the id-based update and delete calls act on every matching row.
        String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ( " + COLUMN_Med_ID + " TEXT NOT NULL, " + COLUMN_med_name + " TEXT NOT NULL,"+ COLUMN_med_price + " TEXT NOT NULL, " + COLUMN_med_qty + " TEXT NOT NULL);";
        db.execSQL(CREATE_TABLE);

        String CREATE_NOTIFICATION = "CREATE TABLE " + TABLE_NAME_NOTIFICATION + " (" + COLUMN_ORDER_ID + " TEXT NOT NULL," + COLUMN_ORDER_TIME + " TEXT NOT NULL, "+ COLUMN_TYPE + " TEXT NOT NULL, " + COLUMN_ORDER_TITLE + " TEXT NOT NULL, " + COLUMN_READ + " TEXT NOT NULL);";
        db.execSQL(CREATE_NOTIFICATION);

        // Unlike the other two tables, these columns allow NULL, so getPrescriptionData can return
        // null values in its maps.
        String CREATE_PRESCRIPTION = "CREATE TABLE " + TABLE_NAME_PRESCRIPTION + " (" + COLUMN_FILE_ID + " TEXT, "+ COLUMN_FILE_NAME + " TEXT);";
        db.execSQL(CREATE_PRESCRIPTION);
    }

    /**
     * Adds one medicine row, with quantity converted to text: 3 is stored as "3" and comes back
     * from getAllMedicineData as the string "3". Calling this twice with the same id stores two
     * rows. The database is closed afterwards, and the next getWritableDatabase call reopens it.
     */
    public void insertMedDetails(String medicine_id, String medicine_name, String medicine_price, int quantity) {
        Log.e("Med_InfoDB", "Values Inserted");
        db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_Med_ID, medicine_id);
        values.put(COLUMN_med_name, medicine_name);
        values.put(COLUMN_med_price, medicine_price);
        values.put(COLUMN_med_qty, String.valueOf(quantity));
        db.insert(TABLE_NAME, null, values);
        db.close();
    }

    /**
     * Removes every medicine row whose id equals medId, binding it as a parameter rather than
     * splicing it into the SQL; unlike the insert methods, this one does not close the handle.
     */
    public void deleteMedicine(String medId) {
        db = getWritableDatabase();
        db.execSQL("delete from " + TABLE_NAME + " where " + COLUMN_Med_ID + " = ?", new Object[]{medId});
    }

    /**
     * Rewrites name, price and quantity of every row with id medId; the id column is set to the
     * same value, so it stays unchanged. The result is true on every path, for example also for an
     * id that matches no row.
     */
    public boolean updateMed(String medId, String medName,String medPrice, int medQty) {
        db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_Med_ID, medId);
        values.put(COLUMN_med_name, medName);
        values.put(COLUMN_med_price,medPrice);
        values.put(COLUMN_med_qty,String.valueOf(medQty));
        db.update(TABLE_NAME, values, COLUMN_Med_ID + " = ?", new String[]{medId});
        return true;
    }

    /**
     * Empties the medicine table but keeps its schema.
     */
    public void deleteAll() {
        db = getWritableDatabase();
        Log.e("Med_InfoDB", "Values Deleted");
        db.execSQL("DELETE FROM " + TABLE_NAME);
        // close the database
        db.close();
    }

    /**
     * Reads the whole medicine table, one map per row with keys medicine_id, medicine_name,
     * medicine_price and medicine_quantity, all holding strings; an empty table yields an empty
     * list, not null.
     */
    public ArrayList<HashMap<String, String>> getAllMedicineData() {
        final ArrayList<HashMap<String, String>> allData = new ArrayList<>();
        String selectQuery = "SELECT * FROM " + TABLE_NAME;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // The cursor starts before the first row, so moveToNext visits each row once and returns
        // false after the last.
        while (cursor.moveToNext()) {
            String medicine_id = cursor.getString(cursor.getColumnIndex(COLUMN_Med_ID));
            String medicine_name = cursor.getString(cursor.getColumnIndex(COLUMN_med_name));
            String medicine_price = cursor.getString(cursor.getColumnIndex(COLUMN_med_price));
            String medicine_quantity = cursor.getString(cursor.getColumnIndex(COLUMN_med_qty));
            HashMap<String,String> hashMap = new HashMap<>();
            hashMap.put("medicine_id",medicine_id);
            hashMap.put("medicine_name",medicine_name);
            hashMap.put("medicine_price",medicine_price);
            hashMap.put("medicine_quantity",medicine_quantity);
            allData.add(hashMap);
        }
        // The cursor is closed before the database; closing the database here also closes the
        // handle that the write methods share.
        cursor.close();
        db.close();
        return allData;
    }

    /**
     * Each new notification starts unread: the read column gets the literal "No", which
     * readNotification later changes to "Yes".
     */
    public void insertNotificationData(String order_id, String time, String type, String title) {
        db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_ORDER_ID, order_id);
        values.put(COLUMN_ORDER_TIME, time);
        values.put(COLUMN_TYPE, type);
        values.put(COLUMN_ORDER_TITLE, title);
        values.put(COLUMN_READ, "No");
        db.insert(TABLE_NAME_NOTIFICATION, null, values);
        db.close();
    }

    /**
     * Returns all notifications, one map per row with keys order_id, order_time, order_type,
     * order_title and read, where read holds the "No" or "Yes" written by this class.
     */
    public ArrayList<HashMap<String, String>> getdataOfNotification() {
        final ArrayList<HashMap<String, String>> allData = new ArrayList<>();
        String selectQuery = "SELECT * FROM " + TABLE_NAME_NOTIFICATION;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        while (cursor.moveToNext()) {
            String order_id = cursor.getString(cursor.getColumnIndex(COLUMN_ORDER_ID));
            String order_time = cursor.getString(cursor.getColumnIndex(COLUMN_ORDER_TIME));
            String order_type = cursor.getString(cursor.getColumnIndex(COLUMN_TYPE));
            String order_title = cursor.getString(cursor.getColumnIndex(COLUMN_ORDER_TITLE));
            String read = cursor.getString(cursor.getColumnIndex(COLUMN_READ));
            HashMap<String,String> hashMap = new HashMap<>();
            hashMap.put("order_id",order_id);
            hashMap.put("order_time",order_time);
            hashMap.put("order_type",order_type);
            hashMap.put("order_title",order_title);
            hashMap.put("read",read);
            allData.add(hashMap);
        }
        cursor.close();
        db.close();
        return allData;
    }

    /**
     * Marks as read every notification with this order id; if none matches, nothing changes.
     */
    public void readNotification(String order_id) {
        db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_READ, "Yes");
        db.update(TABLE_NAME_NOTIFICATION, values, COLUMN_ORDER_ID + " = ?", new String[]{order_id});
        db.close();
    }

    public void deleteNotificationData() {
        db = getWritableDatabase();
        Log.e("Notification","Values Deleted");
        db.execSQL("DELETE FROM " + TABLE_NAME_NOTIFICATION);
        db.close();
    }

    public void insertPrescriptionData(String file_id, String fileName) {
        db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_FILE_ID, file_id);
        values.put(COLUMN_FILE_NAME, fileName);
        db.insert(TABLE_NAME_PRESCRIPTION,null,values);
        db.close();
    }

    /**
     * Maps use the keys file_id and filename (no underscore) and hold String values under the
     * Object type.
     */
    public ArrayList<HashMap<String,Object>> getPrescriptionData() {
        final ArrayList<HashMap<String,Object>> allData = new ArrayList<>();
        String selectQuery = "SELECT * FROM " + TABLE_NAME_PRESCRIPTION;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        while (cursor.moveToNext()) {
            String file_id = cursor.getString(cursor.getColumnIndex(COLUMN_FILE_ID));
            String file_name = cursor.getString(cursor.getColumnIndex(COLUMN_FILE_NAME));
            HashMap<String,Object> hashMap = new HashMap<>();
            hashMap.put("file_id",file_id);
            hashMap.put("filename",file_name);
            allData.add(hashMap);
        }
        cursor.close();
        db.close();
        return allData;
    }

    /**
     * Deletes every prescription row whose file name equals filename, so two entries with the same
     * name are both removed; the handle here is a local variable, not the shared field.
     */
    public void deletePlusPic(String filename) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from " + TABLE_NAME_PRESCRIPTION + " where " + COLUMN_FILE_NAME + " = ?", new Object[]{filename});
    }

    public void deletePrescriptionData() {
        db = getWritableDatabase();
        Log.e(TABLE_NAME_PRESCRIPTION,"Values Deleted");
        db.execSQL("DELETE FROM " + TABLE_NAME_PRESCRIPTION);
        db.close();
    }

    /**
     * Any version change discards all stored medicines, notifications and prescriptions, because
     * the tables are dropped before onCreate builds them empty again.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if exists
        String query = "DROP TABLE IF EXISTS " + TABLE_NAME;
        db.execSQL(query);
        String query1 = "DROP TABLE IF EXISTS " + TABLE_NAME_PRESCRIPTION;
        db.execSQL(query1);
        String query2 = "DROP TABLE IF EXISTS " + TABLE_NAME_NOTIFICATION;
        db.execSQL(query2);
        // Create table again
        onCreate(db);
    }
}
