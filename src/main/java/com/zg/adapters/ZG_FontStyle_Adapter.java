/*
 * Shows one sample tile per font file name, each drawn in its own typeface loaded from the app's
 * fonts asset folder. A tap sends the tapped index to the screen that created the adapter. Which
 * constructor ran decides which of the two context fields is set. onBindViewHolder branches on
 * whether context is null to choose both the asset source and the callback. The screen size read
 * in the constructor sizes every tile when its holder is created.
 */
package com.zg.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrotor.cutphonedialer.R;
import com.selrotor.cutphonedialer.ZG_Change_Font;
import com.selrotor.cutphonedialer.ZG_Main_Screen_Font;

/**
 * Lists the font files and hands the tapped index to whichever of the two screens built the
 * adapter; only one of context and mainScreenContext is ever set.
 */
public class ZG_FontStyle_Adapter extends RecyclerView.Adapter<ZG_FontStyle_Adapter.MyViewHolder>{
    Context context,mainScreenContext;
    /**
     * Indexed by position for both the asset path and the index handed back on a tap.
     */
    String[] fontstyle; //fontstyle is Array. Used to store the new fonts.
    int screenheight,screenwidth;
    DisplayMetrics metrics;
    String ttf;
    /**
     * Used by ZG_Change_Font; mainScreenContext stays null.
     */
    public ZG_FontStyle_Adapter(ZG_Change_Font context, String[] fontstyle) {
        this.context=context;
        this.fontstyle=fontstyle;

        Log.e("context)change", ""+this.context);
        // Read in the constructor because each holder, created later, sizes its tile from these
        // fields.
        metrics = this.context.getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;
    }
    /**
     * Used by ZG_Main_Screen_Font; context stays null, which sends onBindViewHolder into its else
     * branch.
     */
    public ZG_FontStyle_Adapter(ZG_Main_Screen_Font context, String[] fontstyle) {
        this.mainScreenContext=context;
        this.fontstyle=fontstyle;

        Log.e("context)main", ""+this.mainScreenContext);
        metrics = this.mainScreenContext.getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;
    }
    @Override
    public int getItemCount() {
        //now based on the fonts size array only we need to split the view into Textview.
        return fontstyle.length;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        if (context != null)
        {
            // The asset path is the folder name plus the file name at this position, and the
            // typeface is loaded again on every bind.
            ttf= "fonts/"+fontstyle[position];
            Typeface typeface = Typeface.createFromAsset(context.getAssets(),
                    ttf);
              holder.tv_font.setTypeface(typeface);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The cast holds because only the ZG_Change_Font constructor sets context.
                    if (context != null) {
                        ZG_Change_Font change_font = (ZG_Change_Font)context;

                        // Hands back the position captured at bind time, an index into fontstyle.
                        change_font.setFontStyle(position);
                    }
                }
            });
        }
        else
        {
            // Builds the same asset path as above, but loads it through mainScreenContext, the
            // only context set in this case.
            ttf= "fonts/"+fontstyle[position];
            Typeface typeface = Typeface.createFromAsset(mainScreenContext.getAssets(),
                    ttf);
            holder.tv_font.setTypeface(typeface);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast holds because only the ZG_Main_Screen_Font constructor sets
                    // mainScreenContext.
                    ZG_Main_Screen_Font main_screen = (ZG_Main_Screen_Font)mainScreenContext;

                    main_screen.setFontStyle(position);
                }
            });

        }


    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.zg_card_font_style, parent, false);
        return new MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder  {
        TextView tv_font;
        LinearLayout main;
        public MyViewHolder(View itemView) {
            super(itemView);
            tv_font = itemView.findViewById(R.id.tv_font);
            main = itemView.findViewById(R.id.main);

            LinearLayout.LayoutParams layoutParams= (LinearLayout.LayoutParams)main.getLayoutParams();
            // The tile is 310 by 244 on a 1080 by 1920 design, scaled with integer division; for
            // example, it is 206 by 162 on a 720 by 1280 screen.
            layoutParams.width=(screenwidth*310)/1080;
            layoutParams.height=(screenheight*244)/1920;
            layoutParams.gravity= Gravity.CENTER;
            main.setLayoutParams(layoutParams);

        }
    }


}
