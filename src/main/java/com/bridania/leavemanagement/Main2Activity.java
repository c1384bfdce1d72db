/*
 * Lists the leave records of one SQLite database as lines in a RecyclerView, in stored-date order,
 * and MyAdapter handles the delete button on each line. The database file name and the title come
 * from the "DB_NAME" and "PERSON_NAME" extras set by MainActivity.open_second_activity. helper
 * opens the connection, reads every LEAVE row, formats each one and installs a new adapter. It
 * runs from onCreate and again from onResume, so the list is rebuilt each time the screen comes
 * back. The static db, sqlite_db and adapter are shared with MyAdapter, which uses them in its
 * constructor and in its delete handler.
 */
package com.bridania.leavemanagement;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;

import com.whiteelephant.monthpicker.MonthPickerDialog;

import java.util.ArrayList;

public class Main2Activity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Static so MyAdapter's delete handler can notify the list through it after removing a row.
     */
    public static MyAdapter adapter;
    ArrayList<String> final_dates;
    /**
     * Holds the raw stored date strings, in the same order as the formatted lines in final_dates.
     */
    public static ArrayList<String> stored_dates;
    /**
     * Must be assigned before a MyAdapter is built, because the MyAdapter constructor calls
     * getWritableDatabase on it.
     */
    public static SQLDatabase db;
    /**
     * MyAdapter runs its DELETE statements through this connection.
     */
    public static SQLiteDatabase sqlite_db;
    MonthPickerDialog.Builder builder;
    Button date_button;
    static String text;

    private void helper() {

        Intent intent = getIntent();
        String database_name = intent.getStringExtra("DB_NAME");
        String person_name = intent.getStringExtra("PERSON_NAME");

        getSupportActionBar().setTitle(person_name);
        // helper runs on every resume; the previous run's connection is closed before a new one.
        if (db != null) db.close();
        db = new SQLDatabase(this, database_name);
        sqlite_db = db.getReadableDatabase();
        String projection[] = {BaseColumns._ID,
                "LEAVE_DATE",
                "LEAVE_TYPE"
        };
        text = "";

        recyclerView = findViewById(R.id.recycler);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        final_dates = new ArrayList<>();
        stored_dates = new ArrayList<>();

        // Rows are sorted by the LEAVE_DATE text. MainActivity writes dates as zero-padded
        // year/month/day, so text order is the same as calendar order.
        Cursor cursor = sqlite_db.query("LEAVE",
                projection,
                null,
                null,
                null,
                null,
                "LEAVE_DATE"+" ASC"
        );


        while (cursor.moveToNext()) {
            String date = cursor.getString(cursor.getColumnIndexOrThrow("LEAVE_DATE"));
            stored_dates.add(date);
            // Stored as year/month/day; shown as day/month/year with single digits zero-padded
            String sub_dates[] = date.split("/");
            String leave_type = cursor.getString(cursor.getColumnIndexOrThrow("LEAVE_TYPE"));
            // For example, a stored "2019/03/07" has two-digit parts, so it takes the last branch
            // and becomes "07/03/2019   -   Sick\n". A stored "2019/3/7" would take this first
            // branch and give the same text. MyAdapter reads the date back only up to the first
            // space, so the spaced separator must stay.
            if (sub_dates[2].length() == 1 && sub_dates[1].length() == 1) {
                text += "0" + sub_dates[2] + "/0" + sub_dates[1] + "/" + sub_dates[0] + "   -   " + leave_type + "\n";
                final_dates.add("0" + sub_dates[2] + "/0" + sub_dates[1] + "/" + sub_dates[0] + "   -   " + leave_type + "\n");
            } else if (sub_dates[2].length() == 1) {
                text += "0" + sub_dates[2] + "/" + sub_dates[1] + "/" + sub_dates[0] + "   -   " + leave_type + "\n";
                final_dates.add("0" + sub_dates[2] + "/" + sub_dates[1] + "/" + sub_dates[0] + "   -   " + leave_type + "\n");
            } else if (sub_dates[1].length() == 1) {
                text += sub_dates[2] + "/0" + sub_dates[1] + "/" + sub_dates[0] + "   -   " + leave_type + "\n";
                final_dates.add(sub_dates[2] + "/0" + sub_dates[1] + "/" + sub_dates[0] + "   -   " + leave_type + "\n");
            } else {
                text += sub_dates[2] + "/" + sub_dates[1] + "/" + sub_dates[0] + "   -   " + leave_type + "\n";
                final_dates.add(sub_dates[2] + "/" + sub_dates[1] + "/" + sub_dates[0] + "   -   " + leave_type + "\n");
            }
        }
        cursor.close();

        // This comes after db is set, because the adapter's constructor reads Main2Activity.db.
        adapter = new MyAdapter(final_dates);
        recyclerView.setAdapter(adapter);

        return;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        helper();
    }

    @Override
    protected void onResume() {
        super.onResume();
        helper();
    }
}
