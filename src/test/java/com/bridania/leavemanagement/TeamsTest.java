/*
 * Exercises teams and members on top of MyLeavesTest's helpers. A team is created from the drawer
 * through a popup; its name goes into the main activity's preferences and the team screen opens.
 * Members are added through a second popup on that screen. Tapping a member's name reopens
 * MainActivity for that member, whose leaves go to a database named by member then team, such as
 * "AnnAlpha.db", kept apart from LeaveDatabase.db.
 */
package com.bridania.leavemanagement;

import static com.bridania.leavemanagement.MyLeavesTest.day;
import static com.bridania.leavemanagement.MyLeavesTest.launch;
import static com.bridania.leavemanagement.MyLeavesTest.mark;
import static com.bridania.leavemanagement.MyLeavesTest.next;
import static com.bridania.leavemanagement.MyLeavesTest.openList;
import static com.bridania.leavemanagement.MyLeavesTest.shown;
import static com.bridania.leavemanagement.MyLeavesTest.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.design.widget.CollapsingToolbarLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Teams from the drawer, their members, and each member's own leaves. */
@RunWith(RobolectricTestRunner.class)
public class TeamsTest {

    /**
     * Works on the most recently shown popup, which must still be showing: it types the text, then
     * clicks the popup's confirm button.
     */
    static void typeInPopup(int edit, int button, String text) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ((EditText) popup.getContentView().findViewById(edit)).setText(text);
        popup.getContentView().findViewById(button).performClick();
    }

    /**
     * Fires the add-team menu action, fills in the popup and returns the team screen that was
     * started.
     */
    static TeamActivity addTeam(MainActivity screen, String name) {
        screen.navigationView.getMenu().performIdentifierAction(R.id.add_team, 0);
        typeInPopup(R.id.pop_edit, R.id.pop_button, name);
        return next(screen, TeamActivity.class);
    }

    static void addMember(TeamActivity team, String name) {
        // The add-member control is taken to be the last child of the recycler view's parent
        // layout, so a change to that layout's order would send this click elsewhere.
        ViewGroup screen = (ViewGroup) team.recyclerView.getParent();
        screen.getChildAt(screen.getChildCount() - 1).performClick();
        typeInPopup(R.id.pop_edit2, R.id.pop_button2, name);
    }

    static View member(TeamActivity team, int row) {
        // Lays out the member rows before one is picked by index.
        shown(team.recyclerView, R.id.card_text);
        return team.recyclerView.getChildAt(row);
    }

    @Test
    public void addTeamStoresItsNameAndOpensItsScreen() {
        MainActivity screen = launch().get();
        TeamActivity team = addTeam(screen, "Alpha");

        // All team names share one preference string, each prefixed by a comma, so the single team
        // "Alpha" gives ",Alpha".
        assertEquals(",Alpha", screen.getPreferences(Context.MODE_PRIVATE).getString("TEAMS", null));
        assertEquals("Alpha", team.getSupportActionBar().getTitle());
        assertEquals("Alpha", ((CollapsingToolbarLayout) team.findViewById(R.id.collapse)).getTitle());
    }

    @Test
    public void chooseTeamListsSavedTeamsWithoutEmptyNamesAndOpensTheChoice() {
        MainActivity screen = launch().get();
        addTeam(screen, "Alpha");
        // An empty name is still accepted and opens a screen; it is only left out of the choice
        // list below.
        addTeam(screen, "");
        addTeam(screen, "Beta");

        screen.navigationView.getMenu().performIdentifierAction(R.id.update_leave_team, 0);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(Arrays.asList("Alpha", "Beta"), dialog.getItems());
        // Lets the dialog's list lay out its rows before the second row (Beta) is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        dialog.getRecyclerView().getChildAt(1).performClick();

        assertEquals("Beta", next(screen, TeamActivity.class).getSupportActionBar().getTitle());
    }

    @Test
    public void membersAreAddedOnceAndKeptForTheTeam() {
        TeamActivity team = addTeam(launch().get(), "Alpha");
        addMember(team, "Ann");
        addMember(team, "Bob");
        // Adding Ann a second time leaves a single Ann entry.
        addMember(team, "Ann");

        assertEquals(Arrays.asList("Ann", "Bob"), shown(team.recyclerView, R.id.card_text));
        // Rebuilding the screen from the same intent shows the members were saved, not only held
        // by the adapter.
        TeamActivity again = Robolectric.buildActivity(TeamActivity.class, team.getIntent()).setup().get();
        assertEquals(Arrays.asList("Ann", "Bob"), shown(again.recyclerView, R.id.card_text));
    }

    @Test
    public void memberLeavesAreKeptApartFromMine() {
        MainActivity mine = launch().get();
        mark(mine, R.id.earned, day(2019, 11, 2));
        TeamActivity team = addTeam(mine, "Alpha");
        addMember(team, "Ann");

        // The click goes on the name text, not the whole row, to open that member's leaves.
        member(team, 0).findViewById(R.id.card_text).performClick();
        MainActivity ann = next(team, MainActivity.class);
        assertEquals("Ann's Leaves", ann.getSupportActionBar().getTitle());
        mark(ann, R.id.sick, day(2019, 3, 7));

        assertEquals(Collections.singletonList("2019/03/07 Sick"), stored("AnnAlpha.db"));
        // The user's own earlier leave is untouched by Ann's save.
        assertEquals(Collections.singletonList("2019/11/02 Earned"), stored("LeaveDatabase.db"));
        Main2Activity list = openList(ann);
        // Member screens title the list with the member's name instead of "My".
        assertEquals("Ann's Leaves", list.getSupportActionBar().getTitle());
        assertEquals(Collections.singletonList("07/03/2019   -   Sick\n"), shown(list.findViewById(R.id.recycler), R.id.text_recycle));
    }

    @Test
    public void removingAMemberEmptiesTheirLeavesAndKeepsThemOff() {
        TeamActivity team = addTeam(launch().get(), "Alpha");
        addMember(team, "Ann");
        addMember(team, "Bob");
        member(team, 0).findViewById(R.id.card_text).performClick();
        mark(next(team, MainActivity.class), R.id.sick, day(2019, 3, 7));

        // The row's button removes the member; the checks below cover the list, Ann's database and
        // a rebuilt screen.
        member(team, 0).findViewById(R.id.card_button).performClick();

        assertEquals(Collections.singletonList("Bob"), shown(team.recyclerView, R.id.card_text));
        // Ann's database holds no rows once she is removed.
        assertEquals(Collections.emptyList(), stored("AnnAlpha.db"));
        TeamActivity again = Robolectric.buildActivity(TeamActivity.class, team.getIntent()).setup().get();
        assertEquals(Collections.singletonList("Bob"), shown(again.recyclerView, R.id.card_text));
    }
}
