/*
 * Binds team member names to cards. Tapping a name opens MainActivity with the "TEST" and
 * "TEAM_NAMEE" extras, which choose that member's database. Tapping the button removes the member
 * from the list and from the stored preferences, then empties the LEAVE table in the member's
 * database.
 */
package com.bridania.leavemanagement;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;

public class TeamAdapter extends RecyclerView.Adapter<TeamAdapter.VH> {
    /**
     * This is the same list object as TeamActivity.team_members, so removing a name here also
     * changes what TeamActivity shows.
     */
    ArrayList<String> team_member_name;
    /**
     * Must be the TeamActivity, because the delete handler casts it to Activity to reach that
     * activity's preferences.
     */
    Context c;
    ArrayList<Team> team_array;
    String team_name;
    TeamAdapter(ArrayList<String> team, Context context, ArrayList<Team> team_array,String team_name) {
        team_member_name = team;
        c = context;
        this.team_array = team_array;
        this.team_name=team_name;
    }

    static ViewGroup vg;

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_layout, viewGroup, false);
        vg = viewGroup;
        return new VH(view);
    }

    View new_view;

    @Override
    public void onBindViewHolder(@NonNull VH viewHolder, final int i) {

        viewHolder.textView.setText(team_member_name.get(i));

        viewHolder.imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each member's leaves live in a database named after member and team
                String db_name=team_member_name.get(i)+team_name+".db";
                // The database name is built before removal, because removing shifts later names
                // down one place. For example, member "X" of team "T" gives "XT.db".
                team_member_name.remove(i);
                // The team's stored list is rewritten from the names left, so the member stays off.
                ((Activity) c).getPreferences(Context.MODE_PRIVATE).edit()
                        .putString(team_name, "," + TextUtils.join(",", team_member_name)).commit();
                // After "X" is removed from [X, Y], the stored string becomes ",Y". Removing the
                // last member stores ",", which splits into nothing on the next load.
                TeamActivity.myAdapter.notifyItemRemoved(i);
                TeamActivity.myAdapter.notifyDataSetChanged();
                // Opens the member's database, creating it if it is absent, and deletes every row.
                // The file remains with an empty LEAVE table.
                SQLDatabase sqlDatabase = new SQLDatabase(c,db_name);
                SQLiteDatabase data = sqlDatabase.getWritableDatabase();
                String delete_query = "delete from LEAVE";
                data.execSQL(delete_query);
                data.close();
            }
        });

        viewHolder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(c, MainActivity.class);
                // These keys must match what MainActivity reads: "TEST" for the person and
                // "TEAM_NAMEE" for the team.
                intent.putExtra("TEST", team_member_name.get(i));
                intent.putExtra("TEAM_NAMEE", team_name);
                c.startActivity(intent);
            }
        });


    }

    @Override
    public int getItemCount() {
        return team_member_name.size();

    }

    public class VH extends RecyclerView.ViewHolder {

        private TextView textView;
        private ImageButton imageButton;

        public VH(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.card_text);
            imageButton = itemView.findViewById(R.id.card_button);
            new_view = itemView;
        }
    }

}
