/*
 * Lists salary entries from SchollistModel rows, showing each row's title, text and date, and
 * opens SalarySlipActivity when a row is tapped. The tap listener is set once per holder in its
 * constructor and looks up the row by adapter position at click time. It stores that row's
 * financial year id and month id in preferences before starting the activity. onBindViewHolder
 * only sets the three texts, and the financialid and month fields it fills are not read by the
 * click path.
 */
package com.valnoto.payrollondemand.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnoto.payrollondemand.R;
import com.valnoto.payrollondemand.SalarySlipActivity;
import com.valnoto.payrollondemand.model.SchollistModel;
import com.valnoto.payrollondemand.utils.CommonUtils;

import java.util.ArrayList;

public class SalaryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    String url;
    String eventURL;

    String financialid;
    String month;

    ArrayList<SchollistModel> allPictures = new ArrayList<>();

    public SalaryAdapter(Context instance, ArrayList<SchollistModel> allPictures) {
        this.context = instance;
        this.allPictures = allPictures;


    }


    class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * Only title, upload and date are looked up below; textView, text, download, eventimage
         * and imageV stay null.
         */
        public TextView textView, title;
        public TextView upload, text, date;
        ImageView download, eventimage;
        public ImageView imageV;

        public MyViewHolder(View itemView) {
            super(itemView);

            title = (TextView) itemView.findViewById(R.id.title);
            upload = (TextView) itemView.findViewById(R.id.desc);
            date = (TextView) itemView.findViewById(R.id.date);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time, so the one listener set in the
                    // constructor follows whichever row the holder is bound to. It returns -1
                    // (NO_POSITION) while the row is being removed or the data is changing, and the
                    // tap is then ignored.
                    int pos = getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) {
                        return;
                    }


                    // All three values are written before the activity starts, and the month id
                    // goes under both Monthdi and month.
                    CommonUtils.savePreferences(context, "Financialiddd", allPictures.get(pos).getFinancialYearID());
                    CommonUtils.savePreferences(context, "Monthdi", allPictures.get(pos).getMonthID());
                    CommonUtils.savePreferences(context,"month",allPictures.get(pos).getMonthID());
                        Intent i = new Intent(context, SalarySlipActivity.class);
                    context.startActivity(i);
                    // Logs the position, read again after the start call.
                    Log.v("AdapterPosition", "" + getAdapterPosition());
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches each row view itself; parent is
        // passed so the layout's size attributes resolve.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.salary_layout, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MyViewHolder) {

            // These fields are overwritten on every bind and end up holding the last row bound,
            // which need not be the row that is tapped.
            financialid=allPictures.get(position).getFinancialYearID();
            month=allPictures.get(position).getMonthID();

            ((MyViewHolder) holder).title.setText(allPictures.get(position).getTitle());
            ((MyViewHolder) holder).upload.setText(allPictures.get(position).getText());
            ((MyViewHolder) holder).date.setText(allPictures.get(position).getDate());
        }
    }


    @Override
    public int getItemCount() {
        return allPictures.size();
    }

}
