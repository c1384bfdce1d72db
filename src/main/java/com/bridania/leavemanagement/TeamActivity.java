/*
 * Shows the members of one team, named by the "TEAM_NAME" extra, and adds members through a popup.
 * Members are stored in this activity's preferences under the team name as one comma-joined
 * string. That string is read into team_members, duplicates are dropped, and the list goes to
 * TeamAdapter, which rewrites the same key when a member is deleted. myAdapter is static so
 * TeamAdapter's click handlers can notify the list through it.
 */
package com.bridania.leavemanagement;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Toast;

import java.util.ArrayList;

public class TeamActivity extends AppCompatActivity {


    AppBarLayout appBarLayout;
    CollapsingToolbarLayout collapsingToolbarLayout;
    /**
     * Gathers a Team record for each member added during this session, and the same list is passed
     * to the adapter.
     */
    ArrayList<Team> team_array;
    RecyclerView recyclerView;
    String team_name;
    RecyclerView.LayoutManager layoutManager;
    static TeamAdapter myAdapter;
    ArrayList<String> team_members;
    String string_for_recycler[];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team);

        Toolbar toolbar=findViewById(R.id.tool);
        setSupportActionBar(toolbar);
        team_name = getIntent().getStringExtra("TEAM_NAME");
        getSupportActionBar().setTitle(team_name);
        appBarLayout = findViewById(R.id.app);
        collapsingToolbarLayout = findViewById(R.id.collapse);

        collapsingToolbarLayout.setTitle(team_name);
        Toast.makeText(this, team_name, Toast.LENGTH_SHORT).show();

        team_array=new ArrayList<>();

        // Team members are kept as a comma-separated list under the team's name
        SharedPreferences sharedPreferences = getPreferences(MODE_PRIVATE);
        String from_shared_prefs = sharedPreferences.getString(team_name, "");
        // For example, a stored ",X,Y,X" splits into "", "X", "Y" and "X". The length check skips
        // the empty piece and contains skips the second "X", leaving [X, Y].
        string_for_recycler = from_shared_prefs.split(",");
        team_members=new ArrayList<>();
        for(String member:string_for_recycler){
            if(member==" "||member==""||member.length()==0)
                continue;
            if(!team_members.contains(member))
                team_members.add(member);
        }

        recyclerView = findViewById(R.id.recyclerr);
        layoutManager=new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // Passing this activity as the context lets TeamAdapter cast it to Activity and use the
        // same preferences file.
        myAdapter=new TeamAdapter(team_members,this,team_array,team_name);
        recyclerView.setAdapter(myAdapter);

    }

    /**
     * Opens an 800 by 400 focusable popup where the user types a new member's name. Saving appends
     * that name to the team's stored string and merges it into the shown list.
     */
    public void fab(View v) {
        LayoutInflater layoutInflater =
                (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        final View popupView = layoutInflater.inflate(R.layout.pop_up_2, null);
        final PopupWindow popupWindow = new PopupWindow(
                popupView,
                800,
                400,
                true
        );

        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
        Button button = popupView.findViewById(R.id.pop_button2);
        button.setText("Save");
        SharedPreferences sharedPreferences=getPreferences(MODE_PRIVATE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                EditText editText = popupView.findViewById(R.id.pop_edit2);
                editText.setHint("Enter team members's name");
                String team_member_name=editText.getText().toString();

                popupWindow.dismiss();

                Toast.makeText(TeamActivity.this, team_member_name, Toast.LENGTH_SHORT).show();

                String from_shared_prefs=sharedPreferences.getString(team_name,"");
                // An empty entry still adds a comma, but the resulting empty piece is skipped when
                // the string is split below.
                from_shared_prefs+=","+team_member_name;

                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString(team_name, from_shared_prefs);
                editor.commit();

                // The string is read back after commit and merged into team_members, not used to
                // rebuild it. Names already shown stay, and contains keeps repeated names from
                // being added twice.
                from_shared_prefs=sharedPreferences.getString(team_name,"");
                string_for_recycler=from_shared_prefs.split(",");
                for(String member:string_for_recycler){
                    if(member==" "||member==""||member.length()==0)
                        continue;
                    if(!team_members.contains(member))
                        team_members.add(member);
                }

                // Rebinds every row so each one's click handlers capture the current positions.
                myAdapter.notifyDataSetChanged();

                Team team=new Team(team_name,TeamActivity.this);
                team.teamMemberName=team_member_name;
                team_array.add(team);

            }
        });

    }
}
