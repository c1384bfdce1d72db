/*
 * Drives the app's main screen through Robolectric as a user would. It launches from the package's
 * launcher intent, picks calendar dates and a leave type, and saves. It then follows each started
 * intent into the list screen and checks two things: the rows read back from the SQLite file and
 * the rows the list displays. The static helpers are shared with the team tests, and a test calls
 * them in order: launch, then mark, then openList or next, then stored or shown.
 */
package com.bridania.leavemanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The launcher screen, marking, listing and deleting my own leaves, the drawer. */
@RunWith(RobolectricTestRunner.class)
public class MyLeavesTest {

    /**
     * Fails unless the manifest's launcher entry resolves to MainActivity. setup() takes the
     * activity through create, start and resume, so the returned controller's activity is ready
     * for clicks.
     */
    static ActivityController<MainActivity> launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.bridania.leavemanagement");
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, launcher).setup();
    }

    /**
     * Takes the intent the given activity last started, which Robolectric records rather than
     * launching, and fails if it names another class. The target is built from that same intent so
     * whatever extras it carries reach the new screen.
     */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Month is 1-based here and converted to Calendar's 0-based month. clear() zeroes the time
     * fields, so day(2019, 3, 7) is always midnight on 7 March 2019 and two calls for one date
     * compare equal.
     */
    static Calendar day(int year, int month, int date) {
        Calendar day = Calendar.getInstance();
        day.clear();
        day.set(year, month - 1, date);
        return day;
    }

    /**
     * The order matters: dates are selected first, then the type radio button, then save. Save
     * stays disabled until a type is picked, so clicking it earlier would do nothing.
     */
    static void mark(MainActivity screen, int type, Calendar... days) {
        screen.calendarView.setSelectedDates(Arrays.asList(days));
        screen.findViewById(type).performClick();
        screen.findViewById(R.id.button).performClick();
    }

    /**
     * Opens the named database through the app's own helper and returns "date type" strings
     * ordered by date. Dates are stored as yyyy/MM/dd text, as the expected rows show, so ordering
     * the text is chronological.
     */
    static List<String> stored(String database) {
        List<String> rows = new ArrayList<>();
        SQLiteDatabase data = new SQLDatabase(RuntimeEnvironment.getApplication(), database).getReadableDatabase();
        Cursor cursor = data.rawQuery("SELECT LEAVE_DATE, LEAVE_TYPE FROM LEAVE ORDER BY LEAVE_DATE", null);
        while (cursor.moveToNext()) {
            rows.add(cursor.getString(0) + " " + cursor.getString(1));
        }
        cursor.close();
        data.close();
        return rows;
    }

    /**
     * Idles the main looper first so pending adapter changes are laid out. Only attached child
     * views are read, so rows outside the visible area would be missing.
     */
    static List<String> shown(RecyclerView list, int text) {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(text)).getText().toString());
        }
        return rows;
    }

    /**
     * Clicks the list button and returns the list screen built from the intent that click started.
     */
    static Main2Activity openList(MainActivity screen) {
        screen.findViewById(R.id.show_leaves).performClick();
        return next(screen, Main2Activity.class);
    }

    @Test
    public void launcherOpensMyLeavesWithSaveDisabledUntilATypeIsPicked() {
        ActivityController<MainActivity> controller = launch();
        MainActivity screen = controller.get();
        assertEquals("My Leaves", screen.getSupportActionBar().getTitle());
        assertTrue(screen.calendarView.getSelectedDates().isEmpty());
        View save = screen.findViewById(R.id.button);
        assertFalse(save.isEnabled());

        screen.findViewById(R.id.sick).performClick();
        assertTrue(save.isEnabled());

        // A pause and resume cycle resets the choice: no radio button is checked (-1) and save is
        // disabled again.
        controller.pause().resume();
        assertFalse(save.isEnabled());
        assertEquals(-1, ((RadioGroup) screen.findViewById(R.id.radiogroup)).getCheckedRadioButtonId());
    }

    @Test
    public void savingStoresOneZeroPaddedRowADateAndReplacesItsType() {
        MainActivity screen = launch().get();
        // Four dates given out of order, all saved as Sick in one click, which produces the toast
        // checked next.
        mark(screen, R.id.sick, day(2019, 3, 7), day(2019, 11, 2), day(2019, 3, 15), day(2019, 11, 25));
        assertEquals("Leave Saved", ShadowToast.getTextOfLatestToast());
        // Marking an existing date again replaces its type rather than adding a row; R.id.od is
        // stored as "WFH", as the expected rows show.
        mark(screen, R.id.earned, day(2019, 3, 7));
        mark(screen, R.id.od, day(2019, 11, 25));

        // Month and day are padded to two digits; 2019/03/07 is now Earned and 2019/11/25 is now
        // WFH, still four rows.
        assertEquals(Arrays.asList("2019/03/07 Earned", "2019/03/15 Sick", "2019/11/02 Sick", "2019/11/25 WFH"),
                stored("LeaveDatabase.db"));
    }

    @Test
    public void listShowsMyLeavesSortedByDate() {
        MainActivity screen = launch().get();
        // November is given first so the list's own date ordering is what puts March on top.
        mark(screen, R.id.earned, day(2019, 11, 2), day(2019, 3, 7));

        Main2Activity list = openList(screen);
        assertEquals("My", list.getSupportActionBar().getTitle());
        // The list shows dd/MM/yyyy, a spaced dash, the type and a trailing newline; for the
        // user's own leaves the title is "My".
        assertEquals(Arrays.asList("07/03/2019   -   Earned\n", "02/11/2019   -   Earned\n"),
                shown(list.findViewById(R.id.recycler), R.id.text_recycle));
    }

    @Test
    public void rowButtonDeletesThatLeaveOnly() {
        MainActivity screen = launch().get();
        mark(screen, R.id.sick, day(2019, 3, 7), day(2019, 3, 15), day(2019, 11, 2));
        RecyclerView rows = openList(screen).findViewById(R.id.recycler);
        // Lays out the rows so a child exists to click.
        shown(rows, R.id.text_recycle);

        // Child 1 is 2019/03/15 in date order; its image button deletes only that date.
        rows.getChildAt(1).findViewById(R.id.imgbutton).performClick();

        assertEquals(Arrays.asList("2019/03/07 Sick", "2019/11/02 Sick"), stored("LeaveDatabase.db"));
        // The same RecyclerView updates without reopening the screen.
        assertEquals(Arrays.asList("07/03/2019   -   Sick\n", "02/11/2019   -   Sick\n"),
                shown(rows, R.id.text_recycle));
    }

    @Test
    public void drawerCheckLeaveListsTheSameLeaves() {
        MainActivity screen = launch().get();
        mark(screen, R.id.sick, day(2019, 3, 7));
        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        // Clicks each ImageButton child of the toolbar; the test relies on one of them opening the
        // drawer, as checked after the loop.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        // Robolectric draws no frames, so the drawer's slide is stepped as drawing would step it.
        for (int frame = 0; frame < 60 && !screen.drawerLayout.isDrawerOpen(Gravity.START); frame++) {
            screen.drawerLayout.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        assertTrue(screen.drawerLayout.isDrawerOpen(Gravity.START));

        // Fires the Check Leave menu action directly, as a tap on that drawer item would.
        screen.navigationView.getMenu().performIdentifierAction(R.id.check_leave, 0);

        Main2Activity list = next(screen, Main2Activity.class);
        assertEquals("My", list.getSupportActionBar().getTitle());
        assertEquals(Arrays.asList("07/03/2019   -   Sick\n"), shown(list.findViewById(R.id.recycler), R.id.text_recycle));
    }
}
