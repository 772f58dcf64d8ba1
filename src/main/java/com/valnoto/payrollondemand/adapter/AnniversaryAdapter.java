package com.valnoto.payrollondemand.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnoto.payrollondemand.AnniversaryWish;
import com.valnoto.payrollondemand.R;
import com.valnoto.payrollondemand.model.RecyclerviewModel;
import com.valnoto.payrollondemand.utils.AppConstant;
import com.valnoto.payrollondemand.utils.CommonUtils;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Binds RecyclerviewModel rows into birthadayitemlayout. Each row shows the name, the date text
 * from getDate and an optional picture. Rows dated today or later can be tapped to send an
 * anniversary wish.
 */
public class AnniversaryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    String url;
    Boolean IS_BULLETINE = false;
    Boolean IS_ANNIVERSARY = false;
    Boolean IS_FOOD_MENU = false;
    Boolean IS_EVENT = false;
    Boolean IS_LEAVE = false;
    Boolean IS_THOUGHT = false;
    Boolean IS_ATTANDANCE = false;
    Boolean IS_SALARY = false;
    Boolean IS_BIRTHDAY = false;
    Boolean IS_TASK = false;
    int bulletinecount, anniversarycount, foodcount, eventcount, leavecount, thoughtcount,
            attandancecount, taskcount, salarycount, birthdaycount;
    ArrayList<RecyclerviewModel> allPictures = new ArrayList<>();

    public AnniversaryAdapter(Context instance, ArrayList<RecyclerviewModel> allPictures) {
        this.context = instance;
        this.allPictures = allPictures;


    }


    class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        public TextView birthday;
        CircleImageView imageV;
        private ProgressDialog progressDialog;

        public MyViewHolder(View itemView) {
            super(itemView);

            textView = (TextView) itemView.findViewById(R.id.country_name);

            birthday = (TextView) itemView.findViewById(R.id.birthDate);

            imageV = (CircleImageView) itemView.findViewById(R.id.cimageView);


        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.birthadayitemlayout, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MyViewHolder) {

            // The url field is overwritten on every bind and holds only the last row bound. A row
            // with no picture path shows the layout's own picture.
            url = allPictures.get(position).getPictureURI();
            if (url != null) {
                Log.v("Image URL", "" + url);
                // The picture path is relative and is appended to the fixed host, e.g.
                // "/pics/7.jpg" becomes the host followed by "/pics/7.jpg".
                String pictureurl = AppConstant.server() + url;
                // Picasso scales the image to 80 by 100 pixels before placing it into the circular
                // view.
                Picasso.with(context).load(pictureurl).resize(80, 100).into(((MyViewHolder) holder).imageV);

            } else {
                Picasso.with(context).cancelRequest(((MyViewHolder) holder).imageV);
                ((MyViewHolder) holder).imageV.setImageResource(R.drawable.payroll_logo);
            }

            Calendar c = Calendar.getInstance();

// Print the current time
            System.out.println("Current time => " + c.getTime());

            // Today is formatted and then parsed back with the same pattern, so both dates carry
            // the same fields. The pattern has no year, so the comparison ignores it and rests on
            // day and month.
            SimpleDateFormat df = new SimpleDateFormat("EEEE, dd MMM");
            String formattedDate = df.format(c.getTime());
            try {

                SimpleDateFormat sdf = new SimpleDateFormat("EEEE, dd MMM");

                Date today = sdf.parse(formattedDate);
                // getDate must hold text in the "EEEE, dd MMM" form. Any other text throws
                // ParseException, and the row keeps the colours and click listener its recycled
                // view last had.
                Date rowdate = sdf.parse(allPictures.get(position).getDate());

                // Today's and upcoming dates are highlighted and clickable; past ones are greyed out
                if (today.before(rowdate) || today.equals(rowdate)) {

                    ((MyViewHolder) holder).birthday.setTextColor(Color.BLUE);
                    ((MyViewHolder) holder).textView.setTextColor(Color.RED);
                    ((MyViewHolder) holder).imageV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // position is captured at bind time. The row's employee id is saved
                            // under "BirthEmpId" before the wish dialog is shown.
                            CommonUtils.savePreferences(context, "BirthEmpId", allPictures.get(position).getEmployeeId());
                            AnniversaryWish.showCustomDialog(context, "Send Anniversary Wish");


                        }
                    });

                } else if (today.after(rowdate)) {
                    ((MyViewHolder) holder).birthday.setTextColor(Color.GRAY);
                    ((MyViewHolder) holder).textView.setTextColor(Color.LTGRAY);
                    // A recycled view may carry the listener of an upcoming row.
                    ((MyViewHolder) holder).imageV.setOnClickListener(null);
                }

            } catch (ParseException ex) {
                ex.printStackTrace();
            }


            ((MyViewHolder) holder).birthday.setText(allPictures.get(position).getDate());
            ((MyViewHolder) holder).textView.setText(allPictures.get(position).getName());

        }
    }


    @Override
    public int getItemCount() {
        return allPictures.size();
    }

}
