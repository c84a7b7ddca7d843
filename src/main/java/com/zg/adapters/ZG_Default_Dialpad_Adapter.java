/*
 * Shows dialpad style thumbnails from a list of bitmaps and reports a tap to the hosting screen.
 * It inflates the same card layout as the background picker. It differs from it only in the card
 * size and in calling setDefault on a ZG_Default_Dialpad. The context passed to the constructor
 * must therefore be that screen, or the cast fails on the first tap.
 */
package com.zg.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selrotor.cutphonedialer.R;
import com.selrotor.cutphonedialer.ZG_Default_Dialpad;

import java.util.ArrayList;

public class ZG_Default_Dialpad_Adapter extends RecyclerView.Adapter<ZG_Default_Dialpad_Adapter.MyViewHolder> {
    Context context;
    ArrayList<Bitmap> bmp_list = new ArrayList<>();
    DisplayMetrics metrics;
    int screenheight, screenwidth;
    public ZG_Default_Dialpad_Adapter(Context context, ArrayList<Bitmap> bmp_list) {
        this.context = context;
        // The list reference is stored as is, so later changes by the caller show up on the next
        // bind or count.
        this.bmp_list = bmp_list;
        // Screen size is read once here, and holders read these fields when they are created, so
        // they must be set before the RecyclerView asks for a holder.
        metrics = this.context.getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;
    }

    @Override
    public ZG_Default_Dialpad_Adapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.zg_card_dialpad_bg, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder,final int position) {
        // The click keeps the position captured at bind time and passes it unchanged to
        // setDefault.
        holder.img_dialpad.setImageBitmap(bmp_list.get(position));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ZG_Default_Dialpad) context).setDefault(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return bmp_list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView img_dialpad;
        LinearLayout main_layout;
        public MyViewHolder(View itemView) {
            super(itemView);
            img_dialpad = itemView.findViewById(R.id.img_dialpad);
            main_layout= itemView.findViewById(R.id.main_layout);


            /*LinearLayout*/
            LinearLayout.LayoutParams cardParams = (LinearLayout.LayoutParams)main_layout.getLayoutParams();
            // Scales an 852 by 820 card from a 1080 by 1920 design, truncating; for example, a 720
            // by 1280 screen gives 568 by 546.
            cardParams.width = (screenwidth * 852) / 1080;
            cardParams.height = (screenheight * 820) / 1920;
            cardParams.gravity= Gravity.CENTER;
            main_layout.setLayoutParams(cardParams);
        }
    }
}
