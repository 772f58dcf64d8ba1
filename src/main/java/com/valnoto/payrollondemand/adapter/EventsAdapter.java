/*
 * Shows SchollistModel rows in leavelist_item, one title, text and date per row. Each bind sets a
 * click listener that passes that row to the context's onRowClick, but only when the context is a
 * ServiceListActivity. Subclasses such as MyTeamActivity therefore get the whole row object, not a
 * position.
 */
package com.valnoto.payrollondemand.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnoto.payrollondemand.R;
import com.valnoto.payrollondemand.ServiceListActivity;
import com.valnoto.payrollondemand.model.SchollistModel;

import java.util.ArrayList;

/**
 * Rows of title, text and date. A tapped row is handed to the ServiceListActivity showing it.
 */
public class EventsAdapter extends RecyclerView.Adapter<EventsAdapter.MyViewHolder> {
    /**
     * For the taps to reach onRowClick, this must be the ServiceListActivity showing the list; any
     * other context still shows the rows, but taps do nothing.
     */
    Context context;
    ArrayList<SchollistModel> allmenu;

    public EventsAdapter(Context context, ArrayList<SchollistModel> allmenu) {
        this.context = context;
        this.allmenu = allmenu;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView title, text, date;

        MyViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            text = (TextView) itemView.findViewById(R.id.desc);
            date = (TextView) itemView.findViewById(R.id.date);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // leavelist_item must contain TextViews with ids title, desc and date, which the holder
        // looks up once.
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.leavelist_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The row is captured for this bind. A recycled holder gets a new listener with its new
        // row, so a tap always reports the row that is shown.
        final SchollistModel row = allmenu.get(position);
        holder.title.setText(row.getTitle());
        holder.text.setText(row.getText());
        holder.date.setText(row.getDate());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check keeps the adapter usable outside a ServiceListActivity without a
                // ClassCastException.
                if (context instanceof ServiceListActivity) {
                    ((ServiceListActivity) context).onRowClick(row);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return allmenu.size();
    }
}
