/*
 * Shows the calendar screen, where the user picks dates and a leave type and saves them to a
 * per-person SQLite database. A navigation drawer lets the user view the saved leaves, add a team
 * or open an existing team. The "TEST" extra chooses the database: without it the user's own
 * LeaveDatabase.db is used; with it the file is the person name plus the team name plus ".db", the
 * same name TeamAdapter builds when it deletes a member. Team names are kept in this activity's
 * preferences under "TEAMS" as one comma-joined string. The save button stays disabled until
 * radio_selected records a type, and onResume clears the selection and disables the button again.
 */
package com.bridania.leavemanagement;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.applandeo.materialcalendarview.CalendarView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TreeMap;

public class MainActivity extends AppCompatActivity {

    NavigationView navigationView;
    DrawerLayout drawerLayout;
    Toolbar toolbar;
    TreeMap<String, Boolean> map;
    CalendarView calendarView;
    SQLDatabase DbHelper;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    List<Calendar> selectedDates;
    RadioGroup radioGroup;
    List<Calendar> new_list_calendar;

    /**
     * radio_selected sets leave_type and button_pressed writes it. teams holds the "TEAMS" string
     * last read before a name is appended.
     */
    String leave_type,teams;
    /**
     * Collects the formatted dates saved since the last resume, and onResume resets it.
     */
    ArrayList<String> str_load;

    Button button;
    /**
     * team_name comes from the "TEAM_NAMEE" extra and is null when the screen is not opened from
     * TeamAdapter.
     */
    String dates = "",team_name;
    /**
     * Both are passed to Main2Activity: the file to read and the title to show.
     */
    String database_name,person_name;
    AppCompatActivity context;
    View anchorView;
    ArrayList<String> team_names_arraylist_separate;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar = findViewById(R.id.toolbar);
        drawerLayout = findViewById(R.id.drawer);
        navigationView = findViewById(R.id.navigation);
        context = this;
        anchorView = navigationView;
        // getPreferences uses a file tied to this activity class, so "TEAMS" lives apart from the
        // member lists that TeamActivity keeps in its own preferences.
        sharedPreferences = getPreferences(Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        setSupportActionBar(toolbar);
        // The key is spelled "TEAM_NAMEE" to match what TeamAdapter puts in the intent.
        team_name = getIntent().getStringExtra("TEAM_NAMEE");

        toolbar.setNavigationIcon(R.drawable.ic_nav);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                drawerLayout.openDrawer(Gravity.START);
            }
        });

        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                int id = item.getItemId();

                switch (id) {
                    case R.id.check_leave:
                        drawerLayout.closeDrawer(Gravity.START);

                        // Opens the leave list for whichever database this screen is using.
                        open_second_activity(navigationView);

                        item.setChecked(false);
                        break;
                    case R.id.add_team:
                        item.setChecked(false);
                        drawerLayout.closeDrawer(Gravity.START);

                        LayoutInflater layoutInflater =
                                (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                        final View popupView = layoutInflater.inflate(R.layout.pop_up, null);
                        // The popup is 800 by 400 pixels, and focusable is true so its EditText
                        // can take typed input.
                        final PopupWindow popupWindow = new PopupWindow(
                                popupView,
                                800,
                                400,
                                true
                        );

                        popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
                        Button button = popupView.findViewById(R.id.pop_button);
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                EditText editText = popupView.findViewById(R.id.pop_edit);
                                editText.setHint("Enter the team's name");
                                String team_name_entered = editText.getText().toString();

                                // Each new name is appended after a comma. For example, empty
                                // preferences, then adding "A" and then "B", give ",A,B". The
                                // leading empty piece is dropped when update_leave_team splits the
                                // string. Names already present are not checked here.
                                teams = sharedPreferences.getString("TEAMS", "");
                                teams += "," + team_name_entered;
                                editor.putString("TEAMS", teams);
                                // commit writes at once, so the next read of "TEAMS" already
                                // includes the new name.
                                editor.commit();
                                popupWindow.dismiss();
                                Intent intent = new Intent(MainActivity.this, TeamActivity.class);
                                intent.putExtra("TEAM_NAME", team_name_entered);
                                Toast.makeText(MainActivity.this, team_name_entered, Toast.LENGTH_SHORT).show();
                                startActivity(intent);
                            }
                        });
                        break;
                    case R.id.update_leave_team:
                        String team_names = getPreferences(MODE_PRIVATE).getString("TEAMS", "");
                        // Splitting ",A,B" gives "", "A" and "B", and the length check below keeps
                        // only "A" and "B".
                        String team_names_arraylist[] = team_names.split(",");
                        team_names_arraylist_separate = new ArrayList<>();
                        for (String team : team_names_arraylist) {
                            if (team.length() != 0 && team != "" && team != " " && team != null)
                                team_names_arraylist_separate.add(team);
                        }
                        new MaterialDialog.Builder(MainActivity.this)
                                .title("Choose Team")
                                .items(team_names_arraylist_separate)
                                .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                                    @Override
                                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                        String item = team_names_arraylist_separate.get(which);
                                        Intent intent = new Intent(MainActivity.this, TeamActivity.class);
                                        intent.putExtra("TEAM_NAME", item);
                                        Toast.makeText(MainActivity.this, item, Toast.LENGTH_SHORT).show();
                                        startActivity(intent);
                                        return true;
                                    }
                                })
                                .show();

                        break;
                }
                return true;

            }
        });


        calendarView = findViewById(R.id.calendarView);
        new_list_calendar = new ArrayList<>();
        // An empty list clears any selection the calendar shows.
        calendarView.setSelectedDates(new_list_calendar);
        map = new TreeMap<>();

        String person_name = getIntent().getStringExtra("TEST");
        // With no "TEST" extra, the screen shows the device user's own leaves.
        if (person_name == null) {
            database_name = "LeaveDatabase.db";
            DbHelper = new SQLDatabase(this, database_name);
            getSupportActionBar().setTitle("My Leaves");
            this.person_name = "My";
        } else {
            // For example, member "X" of team "Y" gives "XY.db". TeamAdapter builds the same name
            // when it wipes that member's leaves.
            database_name = person_name+team_name+".db";
            DbHelper = new SQLDatabase(this, database_name);
            getSupportActionBar().setTitle(person_name + "'s Leaves");
            // This string is the title Main2Activity shows.
            this.person_name = person_name + "'s Leaves";
        }


        button = findViewById(R.id.button);
        leave_type = "";
        str_load = new ArrayList<>();

        radioGroup = findViewById(R.id.radiogroup);


        // The button stays off until a radio button is checked, so a save always has a leave type.
        button.setEnabled(false);

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the selection on every return keeps dates picked earlier from being saved again
        // by mistake.
        new_list_calendar = new ArrayList<>();
        calendarView.setSelectedDates(new_list_calendar);
        str_load = new ArrayList<>();
        button.setEnabled(false);
        radioGroup.clearCheck();
    }

    /**
     * Writes one LEAVE row for each date selected in the calendar, stored as zero-padded
     * year/month/day and tagged with the current leave_type.
     */
    public void button_pressed(View v) {

        // On first use of a new file, SQLDatabase.onCreate creates the LEAVE table.
        SQLiteDatabase data = DbHelper.getWritableDatabase();
        // One ContentValues is reused, and both keys are overwritten on every pass through the
        // loop.
        ContentValues contentValues = new ContentValues();


        String date;

        selectedDates = calendarView.getSelectedDates();
        for (Calendar day : selectedDates) {

            // Calendar.MONTH counts from zero, so 1 is added. For example, 5 March 2019 gives
            // month 3 and day 5, which takes the first branch and becomes "2019/03/05", while 15
            // November gives "2019/11/15". The padding keeps text sorting in date order and
            // matches the string MyAdapter rebuilds.
            Integer month = day.get(Calendar.MONTH) + 1;
            if (month < 10 && day.get(Calendar.DATE) < 10) {
                date = day.get(Calendar.YEAR) + "" + "/" + "0" + month + "" + "/" + "0" + day.get(Calendar.DATE);
            } else if (month < 10) {
                date = day.get(Calendar.YEAR) + "" + "/" + "0" + month + "" + "/" + day.get(Calendar.DATE);
            } else if (day.get(Calendar.DATE) < 10) {
                date = day.get(Calendar.YEAR) + "" + "/" + month + "/" + "0" + day.get(Calendar.DATE);
            } else {
                date = day.get(Calendar.YEAR) + "" + "/" + month + "" + "/" + day.get(Calendar.DATE);
            }
            str_load.add(date);

            contentValues.put("LEAVE_TYPE", leave_type);
            contentValues.put("LEAVE_DATE", date);

            // LEAVE_DATE is UNIQUE, so any row for the date is removed first. Saving a date again
            // then replaces its leave type instead of hitting a conflict on insert.
            data.execSQL("DELETE FROM LEAVE where LEAVE_DATE='" + date + "'");
            data.insert("LEAVE", null, contentValues);
        }

        Toast.makeText(this, "Leave Saved", Toast.LENGTH_SHORT).show();

    }

    /**
     * Acts only when the button is being checked: it enables saving and maps the view id to a type
     * string. The od button stores "WFH".
     */
    public void radio_selected(View v) {
        boolean checked = ((RadioButton) v).isChecked();
        if (checked) {
            button.setEnabled(true);
            switch (v.getId()) {
                case R.id.sick:
                    leave_type = "Sick";
                    break;
                case R.id.earned:
                    leave_type = "Earned";
                    break;
                case R.id.od:
                    leave_type = "WFH";
                    break;
            }
        }
    }

    /**
     * Starts Main2Activity with the current database name and title as extras.
     */
    public void open_second_activity(View v) {
        Intent intent = new Intent(MainActivity.this, Main2Activity.class);
        intent.putExtra("DB_NAME", database_name);
        intent.putExtra("PERSON_NAME", person_name);
        startActivity(intent);
    }

}
