/*
 * Shows a row of background thumbnails, one per bitmap in the list it is given, and reports a tap
 * back to the hosting screen. The constructor reads the screen size once, and each new holder uses
 * that size for its card. A tap calls setDefault on the context with the tapped position, so the
 * context passed in must be a ZG_Default_BG or the cast fails on the first tap.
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
import com.selrotor.cutphonedialer.ZG_Default_BG;

import java.util.ArrayList;

public class ZG_Default_BG_Adapter extends RecyclerView.Adapter<ZG_Default_BG_Adapter.MyViewHolder> {
    Context context;
    ArrayList<Bitmap> bmp_list = new ArrayList<>();
    DisplayMetrics metrics;
    int screenheight, screenwidth;
    /**
     * The list reference is kept, not copied, so the item count and the bound images follow
     * whatever the caller later does to that list.
     */
    public ZG_Default_BG_Adapter(Context context, ArrayList<Bitmap> bmp_list) {
        this.context = context;
        this.bmp_list = bmp_list;
        // Screen size is read here because the holders, created later, size their cards from these
        // fields.
        metrics = this.context.getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;
    }

    @Override
    public ZG_Default_BG_Adapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.zg_card_dialpad_bg, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder,final int position) {
        // The position is fixed when the row is bound, so the click below reports the index this
        // image had at bind time.
        holder.img_dialpad.setImageBitmap(bmp_list.get(position));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ZG_Default_BG) context).setDefault(position);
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


            /* LinearLayout */
            LinearLayout.LayoutParams cardParams = (LinearLayout.LayoutParams)main_layout.getLayoutParams();
            // Scales a 508 by 760 card from a 1080 by 1920 design to the real screen, truncating
            // by integer division; for example, a 720 by 1280 screen gives 338 by 506.
            cardParams.width = (screenwidth * 508) / 1080;
            cardParams.height = (screenheight * 760) / 1920;
            cardParams.gravity= Gravity.CENTER;
            main_layout.setLayoutParams(cardParams);
        }
    }
}
