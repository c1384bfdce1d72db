package com.bridania.leavemanagement;

import android.content.Context;

/**
 * Pairs a team name with one member name; the Context argument is not kept.
 */
public class Team {
    public String team_name;
    // Name of a member of this team
    public String teamMemberName;

    Team(String t, Context c) {
        team_name = t;
    }
}
