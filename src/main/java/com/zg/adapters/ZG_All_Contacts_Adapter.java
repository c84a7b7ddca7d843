/*
 * Binds a list of ZG_ContactVO entries to RecyclerView rows that show the name, the number and a
 * circular photo, a coloured letter icon or a default image; tapping a row calls the number. The
 * constructor reads the font index and colour from the "dialpad" preferences, plus the asset font
 * names, once. Each new view holder applies them and sizes its row and picture from the screen
 * size. As a SectionIndexer it builds one section per distinct first letter of the names, in list
 * order.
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
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.github.ivbaranov.mli.MaterialLetterIcon;
import com.selrotor.cutphonedialer.R;
import com.zg.modal.ZG_ContactVO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ZG_All_Contacts_Adapter extends RecyclerView.Adapter<ZG_All_Contacts_Adapter.MyViewHolder> implements SectionIndexer
{
    Context context;
    List<ZG_ContactVO> contact_List = new ArrayList<ZG_ContactVO>();
    HashMap<String, Integer> mMapIndex;
    ArrayList<Integer> mSectionPositions;
    static DisplayMetrics metrics;
    static int screenheight, screenwidth;
    Bitmap launcherBitmap;
    int mMaterialColors[];
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    int font, font_color;
    String[] font_list;
    Character first_letter;

    /**
     * Leaves contact_List empty, so getItemCount is 0 and no row is bound. font and font_color
     * stay 0, so holders would skip custom styling.
     */
    public ZG_All_Contacts_Adapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the given list itself, so later changes to it appear after the adapter is notified.
     */
    public ZG_All_Contacts_Adapter(Context context, List<ZG_ContactVO> contact_List)
    {
        this.context = context;
        this.contact_List = contact_List;
        metrics = context.getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;
        mMaterialColors = context.getResources().getIntArray(R.array.colors);
        pref = context.getSharedPreferences("dialpad", Context.MODE_PRIVATE);
        editor = pref.edit();

        // 0 means no custom colour or font. A non-zero font value is an index into the file names
        // under assets/fonts, so the first font file is never chosen.
        font_color = pref.getInt("main_f_color", 0);
        font = pref.getInt("main_f_font", 0);
        try {
            font_list = context.getAssets().list("fonts");
        } catch (IOException e) {
            e.printStackTrace();
        }

        launcherBitmap = BitmapFactory.decodeResource(context.getResources(),
                R.mipmap.ic_launcher);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.zg_card_contacts, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position)
    {
        // An empty name counts as a non-letter.
        first_letter = contact_List.get(position).getContactName().isEmpty() ? ' ' : contact_List.get(position).getContactName().charAt(0);
        holder.tv_name.setText(contact_List.get(position).getContactName());
        holder.tv_number.setText(contact_List.get(position).getContactNumber());
        Bitmap b = contact_List.get(position).getContactImage();

        // A stored photo takes priority and is drawn as a circle whose radius is half its longer
        // side; for example, 96×80 px gives 48.
        if (b != null) {
            holder.img_photo.setVisibility(View.VISIBLE);
            holder.mateial_letter.setVisibility(View.GONE);
            RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), b);
            float radius = Math.max(b.getWidth(), b.getHeight()) / 2f;
            drawable.setCornerRadius(radius);
            drawable.setCircular(true);
            holder.img_photo.setImageDrawable(drawable);
        } else {
            // Without a photo, names starting with a letter get an initials icon; digits, symbols
            // and empty names get the default image.
            if (Character.isLetter(first_letter)) {
                holder.mateial_letter.setVisibility(View.VISIBLE);
                holder.img_photo.setVisibility(View.GONE);
                // The colour index is the absolute value of the name's hash modulo the palette
                // size; for example, a hash of −23 with 10 colours gives index 3.
                holder.mateial_letter.setInitials(true);
                holder.mateial_letter.setInitialsNumber(2);
                holder.mateial_letter.setLetterSize(20);
                // The colour follows the name, so a contact's icon keeps it when it scrolls back
                // into view.
                holder.mateial_letter.setShapeColor(mMaterialColors[Math.abs(contact_List.get(position).getContactName().hashCode() % mMaterialColors.length)]);
                holder.mateial_letter.setLetter(first_letter.toString());
            } else {
                holder.img_photo.setVisibility(View.VISIBLE);
                holder.mateial_letter.setVisibility(View.GONE);
                holder.img_photo.setImageResource(R.drawable.contact_images);
            }
        }

        // The listener captures the position as bound. ACTION_CALL dials directly and needs the
        // CALL_PHONE permission.
        holder.itemView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(final View view) {
                final Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + contact_List.get(position).getContactNumber()));
                context.startActivity(callIntent);
            }

        });

    }

    @Override
    public int getItemCount()
    {
        return contact_List.size();
    }

    @Override
    public Object[] getSections() {
        // Rebuilds the section list and mSectionPositions together on each call. A section is the
        // upper-cased first character, and its position is the first row that uses it. Example:
        // Bob, ann, Anna, Carl give sections B, A, C at positions 0, 1 and 3.
        List<String> sections = new ArrayList<String>(26);
        mSectionPositions = new ArrayList<Integer>(26);
        for (int i = 0, size = contact_List.size(); i < size; i++) {
            String section = contact_List.get(i).getContactName().isEmpty() ? " " : String.valueOf(contact_List.get(i).getContactName().charAt(0)).toUpperCase();
            if (!sections.contains(section)) {
                sections.add(section);
                mSectionPositions.add(i);
            }
        }
        return sections.toArray(new String[0]);
    }

    @Override
    public int getPositionForSection(int i) {
        return mSectionPositions.get(i);
    }

    @Override
    public int getSectionForPosition(int i) {
        return 0;
    }

    /**
     * Inner class, so each holder can read the adapter's context and font settings while it is
     * built.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        TextView tv_name, tv_number;
        LinearLayout layout;
        ImageView img_photo;
        MaterialLetterIcon mateial_letter;


        public MyViewHolder(View view)
        {
            super(view);

            mateial_letter = view.findViewById(R.id.mateial_letter);
            layout = view.findViewById(R.id.main);
            tv_name = view.findViewById(R.id.tv_name);
            tv_number = view.findViewById(R.id.tv_number);
            img_photo = view.findViewById(R.id.img_photo);

            // Styling is applied once, when the holder is created, not on each bind. A preference
            // change therefore shows only in a newly built adapter.
            if (font != 0)
            {
                String f = "fonts/" + font_list[font];
                Typeface custom_font = Typeface.createFromAsset(context.getAssets(), f);
                tv_name.setTypeface(custom_font);
                tv_number.setTypeface(custom_font);
            }
            if (font_color != 0)
            {
                tv_name.setTextColor(font_color);
                tv_number.setTextColor(font_color);
            }

            // Rows take the full screen width and a tenth of its height; for example, 1080×1920
            // gives 1080×192 px rows.
            metrics = context.getResources().getDisplayMetrics();
            screenheight = metrics.heightPixels;
            screenwidth = metrics.widthPixels;
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout.getLayoutParams();
            layoutParams.width = screenwidth;
            layoutParams.height = screenheight/10;
            layoutParams.gravity = Gravity.CENTER;
            layout.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams layout_params;
            layout_params = (RelativeLayout.LayoutParams) img_photo.getLayoutParams();
            // The picture scales from a 108×109 px design on a 1080×1920 screen. On 720×1280 it
            // becomes 72×72 px (109×1280/1920 is 72 after integer division). The letter icon gets
            // the same params object, so both fill the same centred box.
            layout_params.width = 108 * screenwidth / 1080;
            layout_params.height = 109 * screenheight / 1920;
            layout_params.addRule(RelativeLayout.CENTER_IN_PARENT);
            img_photo.setLayoutParams(layout_params);
            mateial_letter.setLayoutParams(layout_params);

        }
    }
}
