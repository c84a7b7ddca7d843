/*
 * Binds contact names and numbers to RecyclerView rows, each with the contact's round photo, a
 * colored letter icon or a fixed default picture. Tapping a row starts a direct call to that row's
 * number. The two-argument constructor reads the screen size, the color array and the saved font
 * and text color from the "dialpad" preferences. Each MyViewHolder applies that font and color and
 * sizes its views from the screen when it is created. The screen fields are static and shared by
 * every instance.
 */
package com.zg.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.ivbaranov.mli.MaterialLetterIcon;
import com.selrotor.cutphonedialer.R;
import com.zg.modal.ZG_ContactVO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ZG_Contacts_Adapter extends RecyclerView.Adapter<ZG_Contacts_Adapter.MyViewHolder>{
    Context context;
    static int screenwidth;
    static int screenheight;
    static DisplayMetrics metrics;
    /**
     * Starts as an empty list, so an adapter built with the one-argument constructor has zero
     * rows.
     */
    List<ZG_ContactVO> contact_List = new  ArrayList<>();
    /**
     * Scratch value that is reassigned on each bind before it is read.
     */
    Character firstChar;
    int[] mMaterialColors;
    SharedPreferences pref;
    SharedPreferences.Editor et;
    int font_color;
    int font;
    String[] font_list;
    Bitmap defaultBitmap;

    /**
     * Stores only the context: colors, fonts and screen size stay unset, and with the empty list
     * getItemCount returns 0.
     */
    public ZG_Contacts_Adapter(Context context)  {
        this.context = context;
    }

    public ZG_Contacts_Adapter(Context context, List<ZG_ContactVO> contact_List)  {
        this.context = context;
        this.contact_List = contact_List;
        metrics = context.getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;
        mMaterialColors = context.getResources().getIntArray(R.array.colors);
        pref = context.getSharedPreferences("dialpad", Context.MODE_PRIVATE);
        et = pref.edit();
        font_color = pref.getInt("main_f_color", 0);
        font = pref.getInt("main_f_font", 0);
        try {
            font_list = context.getAssets().list("fonts");
        } catch (IOException e) {
            e.printStackTrace();
        }
        defaultBitmap = BitmapFactory.decodeResource(context.getResources(),R.mipmap.ic_launcher);
    }
    @Override
    public ZG_Contacts_Adapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.zg_card_contacts, parent, false);
        return new ZG_Contacts_Adapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ZG_Contacts_Adapter.MyViewHolder holder, final int position)  {
        // An empty name counts as a non-letter, so it gets the default picture.
        firstChar = contact_List.get(position).getContactName().isEmpty() ? ' ' : contact_List.get(position).getContactName().charAt(0);
        holder.tv_name.setText(contact_List.get(position).getContactName());
        holder.tv_number.setText(contact_List.get(position).getContactNumber());
        Bitmap bitmap = contact_List.get(position).getContactImage();
        // A photo comes first. Each branch sets both visibilities because a recycled holder may
        // have shown the other view for an earlier row.
        if (bitmap!=null)
        {
            holder.img_photo.setVisibility(View.VISIBLE);
            holder.mateial_letter.setVisibility(View.GONE);
            RoundedBitmapDrawable roundedBitmapDrawable;
            // Creating Rounded Bitmap Drawable
            roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
            roundedBitmapDrawable.setCornerRadius(Math.max(bitmap.getWidth(), bitmap.getHeight()) / 2.0f);
            roundedBitmapDrawable.setCircular(true);
            // Setting Rounded Bitmap into ImageView
            holder.img_photo.setImageDrawable(roundedBitmapDrawable);
        }
        else
        {
            // Names that start with a non-letter get the layout's default picture.
            if (Character.isLetter(firstChar)) {
                holder.mateial_letter.setVisibility(View.VISIBLE);
                holder.img_photo.setVisibility(View.GONE);
                holder.mateial_letter.setInitials(true);
                holder.mateial_letter.setInitialsNumber(2);

                holder.mateial_letter.setLetterSize(20);
                // The color follows the name, so a contact keeps it as it scrolls back into view.
                holder.mateial_letter.setShapeColor(mMaterialColors[Math.abs(contact_List.get(position).getContactName().hashCode() % mMaterialColors.length)]);
                holder.mateial_letter.setLetter(firstChar.toString());
            }
            else
            {
                holder.img_photo.setVisibility(View.VISIBLE);
                holder.mateial_letter.setVisibility(View.GONE);
                holder.img_photo.setImageResource(R.drawable.contact_images);
            }
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent iCall = new Intent(Intent.ACTION_CALL);
                // The number is read at click time through the position captured when the row was
                // bound, and ACTION_CALL needs the CALL_PHONE permission.
                iCall.setData(Uri.parse("tel:" + contact_List.get(position).getContactNumber()));
                context.startActivity(iCall);
            }
        });
    }

    @Override
    public int getItemCount() {
        return contact_List.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder{
        TextView tv_name, tv_number;
        MaterialLetterIcon mateial_letter;
        LinearLayout layout;
        ImageView img_photo;
        public MyViewHolder(View itemView) {
            super(itemView);
            mateial_letter = itemView.findViewById(R.id.mateial_letter);
            layout = itemView.findViewById(R.id.main);
            tv_name=itemView.findViewById(R.id.tv_name);
            tv_number=itemView.findViewById(R.id.tv_number);
            img_photo=itemView.findViewById(R.id.img_photo);
            // A font of 0 means no font was saved. Otherwise font indexes the assets/fonts
            // listing, which must have been loaded and have enough entries.
            if (font!=0)
            {
                String path = "fonts/" + font_list[font];
                Typeface tf = Typeface.createFromAsset(context.getAssets(), path);
                tv_name.setTypeface(tf);
                tv_number.setTypeface(tf);
            }
            if (font_color!=0)
            {
                tv_name.setTextColor(font_color);
                tv_number.setTextColor(font_color);
            }
            // Re-reads the display size into the shared static fields every time a holder is
            // created.
            metrics = context.getResources().getDisplayMetrics();
            screenheight = metrics.heightPixels;
            screenwidth = metrics.widthPixels;
            LinearLayout.LayoutParams l_layout = (LinearLayout.LayoutParams)(layout.getLayoutParams());
            l_layout.width = screenwidth;
            // The row takes the full screen width and a tenth of the screen height, for example
            // 192 px on a screen 1920 px high.
            l_layout.height = (screenheight/10);
            l_layout.gravity=Gravity.CENTER;
            layout.setLayoutParams(l_layout);

            RelativeLayout.LayoutParams r_layout = (RelativeLayout.LayoutParams)(img_photo.getLayoutParams());
            // Scaled from 108x109 px at 1080x1920, which gives 72x72 px at 720x1280. Because the
            // params object is shared, the letter icon matches the photo's size and centering.
            r_layout.width=(108*screenwidth)/1080;
            r_layout.height=(109*screenheight)/1920;
            r_layout.addRule(RelativeLayout.CENTER_IN_PARENT);
            img_photo.setLayoutParams(r_layout);
            mateial_letter.setLayoutParams(r_layout);

        }
    }
}
