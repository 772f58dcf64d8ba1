/*
 * Binds LibreryModel rows into whatever item layout the caller chooses. Each holder looks up the
 * title, desc and date views once, and each bind copies the row's three strings into them.
 */
package com.valnoto.payrollondemand;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows each leave balance row's title (leave type), subtitle (balance) and date
 * in the layout it is given.
 */
public class LeaveAdapter extends RecyclerView.Adapter<LeaveAdapter.MyViewHolder> {
    Context context;
    /**
     * The layout must contain TextViews with ids title, desc and date; if one is missing,
     * findViewById gives null and setText throws.
     */
    int layout;
    /**
     * The list is kept by reference, so getItemCount reads its current size.
     */
    ArrayList<LibreryModel> arrayList;

    public LeaveAdapter(Context context, int layout, ArrayList<LibreryModel> arrayList) {
        this.context = context;
        this.layout = layout;
        this.arrayList = arrayList;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView title, subtitle, date;

        MyViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            subtitle = (TextView) itemView.findViewById(R.id.desc);
            date = (TextView) itemView.findViewById(R.id.date);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false uses the parent's layout params without adding the
        // view, because RecyclerView attaches it itself and a second parent would throw.
        return new MyViewHolder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Position indexes arrayList directly, so the list must not shrink unless the adapter is
        // notified.
        holder.title.setText(arrayList.get(position).getTitle());
        holder.subtitle.setText(arrayList.get(position).getSubtitle());
        holder.date.setText(arrayList.get(position).getDate());
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }
}
