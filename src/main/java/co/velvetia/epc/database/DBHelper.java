/*
 * Stores spare-part records in one SQLite table and reads them back as Plantmodel objects; apart
 * from the integer id, every column holds text. Writers (insertSpare, deleteSparePart,
 * deletealldata) and readers all open the database on demand through getWritableDatabase or
 * getReadableDatabase. Each of the two search methods runs a query capped at five rows and a
 * second, unpaged query with the same filter. It stores the full match count in the static
 * searchdbcount, so a caller can work out how many pages remain after reading the returned page.
 */
package co.velvetia.epc.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import co.velvetia.epc.models.Plantmodel;

import java.util.ArrayList;

public class DBHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "epc.db";

    //spare tablename
    public static final String SPARE_TABLENAME = "Spareparts";
    /**
     * Column names used in the content values and in the search queries; they must match the
     * literal names in the CREATE TABLE statement in onCreate, which does not use these constants.
     */
    public static final String SPARE_COLUMN_ID= "id";
    public static final String SPARE_PART_NO = "partno";
    public static final String SPARE_DESC = "description";
    public static final String SPARE_PLATE = "platename";
    public static final String SPARE_QUAN = "qty";
    public static final String SPARE_STATUS = "status";
    public static final String SPARE_VALID_FROM = "validfrom";
    public static final String SPARE_VALID_TO = "validto";


    /**
     * Total number of rows that matched the latest search, set as a side effect by both search
     * methods; because it is static, every caller sees the value from whichever search ran last.
     */
    public static int searchdbcount;

    public DBHelper(Context context)
    {
        // A null cursor factory means default cursors; with version 1, onUpgrade runs only once
        // this number is raised.
        super(context, DATABASE_NAME , null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when epc.db does not exist yet; qty and the validity dates are TEXT, so any
        // comparison or LIKE match on them is textual.
        db.execSQL(
                " CREATE TABLE " + SPARE_TABLENAME +" (id INTEGER PRIMARY KEY, partno TEXT , description TEXT , platename TEXT , qty TEXT , status TEXT , validfrom TEXT,validto TEXT);"
        );
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade keeps no data: the table is dropped and rebuilt empty.
        db.execSQL("DROP TABLE IF EXISTS "+SPARE_TABLENAME);
        onCreate(db);
    }


    //spare parts insertion
    public boolean insertSpare  (Plantmodel model)
    {
        // The id is left out of the values, so SQLite assigns the next INTEGER PRIMARY KEY itself.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(SPARE_PART_NO,model.getPartno());
        contentValues.put(SPARE_DESC,model.getPartdes());
        contentValues.put(SPARE_PLATE,model.getPlantname());
        contentValues.put(SPARE_QUAN,model.getPartquan());
        contentValues.put(SPARE_STATUS,model.getStatus());
        contentValues.put(SPARE_VALID_FROM,model.getValidityfrom());
        contentValues.put(SPARE_VALID_TO,model.getValidityto());
        // The row id or -1 that insert returns is not examined, so the method returns true
        // whenever no exception is thrown.
        db.insert(SPARE_TABLENAME, null, contentValues);
        return true;
    }

    public Cursor getData(int id)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        // Returns an open cursor positioned before the first row; the caller has to move it and
        // close it.
        Cursor res =  db.rawQuery( "select * from "+SPARE_TABLENAME+" where id="+id+"", null );
        return res;
    }

    public int numberOfRows()
    {
        SQLiteDatabase db = this.getReadableDatabase();
        int numRows = (int) DatabaseUtils.queryNumEntries(db, SPARE_TABLENAME);
        return numRows;
    }

    public void deletealldata(){

        SQLiteDatabase db = this.getWritableDatabase();
        // Removes every row but keeps the table, unlike onUpgrade, which drops and recreates it.
        db.execSQL("delete from " + SPARE_TABLENAME);

    }

    public Integer deleteSparePart (Integer id)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        // Returns the number of rows deleted; since id is the primary key, this is 1 if the id
        // exists and 0 otherwise.
        return db.delete(SPARE_TABLENAME,
                "id = ? ",
                new String[] { Integer.toString(id) });
    }



    public ArrayList<Plantmodel> getAllsearchspareparts(String search,String partnumber,String partdescription,int offset)
    {
        ArrayList<Plantmodel> sparearray = new ArrayList<>();
        sparearray.clear();
        Log.e("offset is = ", "" + offset);

        SQLiteDatabase db = this.getReadableDatabase();

        // A non-empty free-text search takes priority: partnumber and partdescription are ignored
        // and the term is matched against all seven text columns with OR. Otherwise, part number
        // and description must both match.
        if (!search.isEmpty()) {

            // Wrapping the term in % turns LIKE into a substring match, and SQLite's LIKE ignores
            // ASCII case; a % or _ typed by the user also acts as a wildcard. The same pattern is
            // bound to each of the seven placeholders.
            String like = "%" + search + "%";
            String[] args = new String[] { like, like, like, like, like, like, like };
            Cursor res1 =  db.rawQuery( "select * from "+SPARE_TABLENAME+" WHERE " + SPARE_PART_NO + " like ? or "+SPARE_DESC+" like ? " +"or "+SPARE_PLATE+" like ? or "+SPARE_QUAN+" like ?"+" or "+SPARE_STATUS+" like ? or "+SPARE_VALID_FROM+" like ? "+"or "+SPARE_VALID_TO+" like ? limit 5"+ " offset "+"'"+offset+"'", args );
            // Same WHERE clause without LIMIT, read only for its row count: for example, 12
            // matching rows with offset 10 give a two-row page in res1 while searchdbcount becomes
            // 12.
            Cursor data =  db.rawQuery( "select * from "+SPARE_TABLENAME+" WHERE " + SPARE_PART_NO + " like ? or "+SPARE_DESC+" like ? " +"or "+SPARE_PLATE+" like ? or "+SPARE_QUAN+" like ?"+" or "+SPARE_STATUS+" like ? or "+SPARE_VALID_FROM+" like ? "+"or "+SPARE_VALID_TO+" like ?", args );
            searchdbcount= data.getCount();
            data.close();
            // On an empty page, moveToFirst fails and isAfterLast is already true, so the loop is
            // skipped and an empty list is returned.
            res1.moveToFirst();

            while(!res1.isAfterLast()){
                Plantmodel spare = new Plantmodel();
                spare.setPartno(res1.getString(res1.getColumnIndex(SPARE_PART_NO)));
                spare.setPartdes(res1.getString(res1.getColumnIndex(SPARE_DESC)));
                spare.setPlantname(res1.getString(res1.getColumnIndex(SPARE_PLATE)));
                spare.setPartquan(res1.getString(res1.getColumnIndex(SPARE_QUAN)));
                spare.setStatus(res1.getString(res1.getColumnIndex(SPARE_STATUS)));
                spare.setValidityfrom(res1.getString(res1.getColumnIndex(SPARE_VALID_FROM)));
                spare.setValidityto(res1.getString(res1.getColumnIndex(SPARE_VALID_TO)));
                sparearray.add(spare);
                res1.moveToNext();
            }
            res1.close();
        }

        else{

            // An empty part number or description becomes %%, which matches any non-null value;
            // with both empty, every row whose partno and description are not null is returned,
            // one page at a time.
            String[] args = new String[] { "%" + partnumber + "%", "%" + partdescription + "%" };
            // Page size is fixed at five rows and offset is the number of matching rows to skip:
            // offset 0 gives rows 1–5, offset 5 gives rows 6–10.
            Cursor res1 =  db.rawQuery( "select * from "+SPARE_TABLENAME+" WHERE "+SPARE_PART_NO+" like ? " +"and "+SPARE_DESC+" like ?" +" LIMIT "+"'5'"+" OFFSET "+"'"+offset+"'", args );
            Cursor data =  db.rawQuery( "select * from "+SPARE_TABLENAME+" WHERE "+SPARE_PART_NO+" like ? " +"and "+SPARE_DESC+" like ?", args );
            searchdbcount= data.getCount();
            data.close();
            res1.moveToFirst();

            while(!res1.isAfterLast()){
                Plantmodel spare = new Plantmodel();
                spare.setPartno(res1.getString(res1.getColumnIndex(SPARE_PART_NO)));
                spare.setPartdes(res1.getString(res1.getColumnIndex(SPARE_DESC)));
                spare.setPlantname(res1.getString(res1.getColumnIndex(SPARE_PLATE)));
                spare.setPartquan(res1.getString(res1.getColumnIndex(SPARE_QUAN)));
                spare.setStatus(res1.getString(res1.getColumnIndex(SPARE_STATUS)));
                spare.setValidityfrom(res1.getString(res1.getColumnIndex(SPARE_VALID_FROM)));
                spare.setValidityto(res1.getString(res1.getColumnIndex(SPARE_VALID_TO)));
                sparearray.add(spare);
                res1.moveToNext();
            }
            res1.close();
        }



        return sparearray;
    }


    /**
     * Runs the same AND filter on part number and description as the non-search branch of
     * getAllsearchspareparts, with the same five-row paging and the same update of searchdbcount.
     */
    public ArrayList<Plantmodel> getsparesPartDesc(String spartnumber,String spartdesc,int offset)
    {
        ArrayList<Plantmodel> sparearray = new ArrayList<>();
        sparearray.clear();
        Log.e("offset is = ", "" + offset);

        SQLiteDatabase db = this.getReadableDatabase();
        String[] args = new String[] { "%" + spartnumber + "%", "%" + spartdesc + "%" };
        Cursor res1 =  db.rawQuery( "select * from "+SPARE_TABLENAME+" WHERE "+SPARE_PART_NO+" like ?"+" AND "+SPARE_DESC+" like ? limit 5"+ " offset "+"'"+offset+"'", args );
        Cursor  data =  db.rawQuery( "select * from "+SPARE_TABLENAME+" WHERE "+SPARE_PART_NO+" like ?"+" AND "+SPARE_DESC+" like ?", args );
        searchdbcount= data.getCount();
        data.close();
        res1.moveToFirst();

        while(!res1.isAfterLast()){
            Plantmodel spare = new Plantmodel();
            spare.setPartno(res1.getString(res1.getColumnIndex(SPARE_PART_NO)));
            spare.setPartdes(res1.getString(res1.getColumnIndex(SPARE_DESC)));
            spare.setPlantname(res1.getString(res1.getColumnIndex(SPARE_PLATE)));
            spare.setPartquan(res1.getString(res1.getColumnIndex(SPARE_QUAN)));
            spare.setStatus(res1.getString(res1.getColumnIndex(SPARE_STATUS)));
            spare.setValidityfrom(res1.getString(res1.getColumnIndex(SPARE_VALID_FROM)));
            spare.setValidityto(res1.getString(res1.getColumnIndex(SPARE_VALID_TO)));
            sparearray.add(spare);
            res1.moveToNext();
        }
        res1.close();

        return sparearray;
    }


}
