/*
 * Adapter for Main2Activity's list of leave lines, where each row shows a formatted line and a
 * delete button. When the button is pressed, the handler takes the date from the start of the
 * shown text and turns day/month/year back into the stored year/month/day form. It then deletes
 * the matching row through Main2Activity.sqlite_db and removes the line from the list.
 * Main2Activity's static db must be set before this adapter is built.
 */
package com.bridania.leavemanagement;

import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;

public class MyAdapter extends RecyclerView.Adapter<MyAdapter.myVH> {

    /**
     * This is the same list object Main2Activity built as final_dates, so removals here change
     * that list too.
     */
    ArrayList<String> date_data;
    SQLiteDatabase dbs;

    MyAdapter(ArrayList<String> date) {
        date_data = date;
        // Main2Activity.db must not be null here, which is why helper creates db before the
        // adapter.
        dbs = Main2Activity.db.getWritableDatabase();
    }

    @NonNull
    @Override
    public myVH onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycler_layout, viewGroup, false);
        vg = viewGroup;
        return new myVH(view);
    }

    static ViewGroup vg;

    @Override
    public void onBindViewHolder(@NonNull myVH myVH, final int i) {
        myVH.textView.setText(date_data.get(i));
        myVH.imageButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String str = date_data.get(i);
                        int index = 0;
                        String date = "";
                        // Copies characters up to the first space. For example, "07/03/2019   -
                        // Sick\n" gives "07/03/2019", which the split below turns into
                        // "2019/03/07", the zero-padded form MainActivity stores.
                        while (index < str.length() && str.charAt(index) != ' ') {
                            date += str.charAt(index);
                            ++index;
                        }
                        // Displayed as day/month/year; stored as year/month/day
                        String date_split[] = date.split("/");
                        String actual_date = date_split[2] + "/" + date_split[1] + "/" + date_split[0];
                        String DELETE_QUERY = "DELETE FROM LEAVE where LEAVE_DATE='" + actual_date + "'";
                        Main2Activity.sqlite_db.execSQL(DELETE_QUERY);
                        // The line is removed from the list after the database delete and before
                        // the list is notified, so the row count matches the data.
                        date_data.remove(i);
                        Main2Activity.adapter.notifyItemRemoved(i);
                        Main2Activity.adapter.notifyDataSetChanged();
                    }
                }
        );

    }

    @Override
    public int getItemCount() {
        return date_data.size();
    }

    public class myVH extends RecyclerView.ViewHolder {
        private TextView textView;
        private ImageButton imageButton;

        public myVH(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.text_recycle);
            imageButton = itemView.findViewById(R.id.imgbutton);
        }
    }

}
