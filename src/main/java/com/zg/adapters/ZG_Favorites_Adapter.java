/*
 * Shows favourite contacts as square tiles, each with the contact's photo, a coloured letter icon
 * or a default picture, and places a phone call when a tile is tapped. The two-argument
 * constructor loads the screen size, the letter colours, the font index and text colour stored in
 * the "dialpad" preferences, and the font file names. The holders and bitmapResize then read those
 * values. Each holder sets its typeface, text colour and tile size once when created, while
 * onBindViewHolder fills in only the text and picture for each row.
 */
package com.zg.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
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
import java.util.HashMap;
import java.util.List;

public class ZG_Favorites_Adapter extends RecyclerView.Adapter<ZG_Favorites_Adapter.MyViewHolder> {
    Context context;
    List<ZG_ContactVO> contact_List = new ArrayList<>();
    /**
     * These are static, so every instance shares the last screen size that was set.
     */
    static int screenheight, screenwidth;
   static DisplayMetrics metrics;
    Bitmap b;
    int[] mMaterialColors;
    SharedPreferences pref;
    SharedPreferences.Editor et;
    int font_color, font;
    String font_list[];
    HashMap<String, Integer> mMapIndex;
    /**
     * Sets only the context, so the list stays empty and no rows are shown; none of the fonts,
     * colours or screen size are loaded.
     */
    public ZG_Favorites_Adapter(Context applicationContext) {

        context = applicationContext;

    }
    Character firstChar;

    public ZG_Favorites_Adapter(Context context, List<ZG_ContactVO> contact_List) {

        this.context = context;
        this.contact_List = contact_List;
        // Writes the shared static size that bitmapResize later reads.
        metrics = context.getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;
        // The colour array must not be empty, since a letter icon's colour is picked from it by
        // index when it is bound.
        mMaterialColors = context.getResources().getIntArray(R.array.colors);

        pref = context.getSharedPreferences("dialpad", Context.MODE_PRIVATE);
        et = pref.edit();
        // Zero in either preference means no choice was stored, and the holder then keeps the
        // layout's own font and colour.
        font_color = pref.getInt("main_f_color", 0);
        font = pref.getInt("main_f_font", 0);

        try{
            // The stored font number is used as an index into this array in the holder, with
            // "fonts/" prepended to form the asset path.
            font_list = context.getAssets().list("fonts");
        }catch (IOException e){
            e.printStackTrace();
        }
        b = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);

    }

    @Override
    public ZG_Favorites_Adapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.zg_card_favourite, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // An empty name counts as a non-letter; firstChar is an instance field shared by every bind
        // rather than kept per row.
        firstChar = contact_List.get(position).getContactName().isEmpty() ? ' ' : contact_List.get(position).getContactName().charAt(0);
        holder.tv_name.setText(contact_List.get(position).getContactName());
        holder.tv_number.setText(contact_List.get(position).getContactNumber());
        // A stored photo takes priority over the letter icon and is scaled to fit the half-screen
        // tile before it is shown.
        if (contact_List.get(position).getContactImage() != null) {
            // Both views get an explicit visibility in every branch because a recycled holder
            // keeps whatever the previous row left.
            holder.img_photo.setVisibility(View.VISIBLE);
            holder.mateial_letter.setVisibility(View.GONE);
            Bitmap bmp = contact_List.get(position).getContactImage();
            bmp = bitmapResize(bmp);
            holder.img_photo.setImageBitmap(bmp);
        }else{
            // A name that does not start with a letter gets the layout's default picture.
            if (Character.isLetter(firstChar)) {
                holder.mateial_letter.setVisibility(View.VISIBLE);
                holder.img_photo.setVisibility(View.GONE);
                holder.mateial_letter.setInitials(true);
                holder.mateial_letter.setInitialsNumber(2);
                holder.mateial_letter.setShapeType(MaterialLetterIcon.Shape.RECT);
                // The colour index below takes the remainder before Math.abs, so it always lies
                // inside the array; for example, a hash of -7 with five colours gives -7 % 5 = -2
                // and index 2.
                holder.mateial_letter.setLetterSize(40);
                // The colour follows the name, so a tile keeps it as it scrolls back into view.
                holder.mateial_letter.setShapeColor(mMaterialColors[Math.abs(contact_List.get(position).getContactName().hashCode() % mMaterialColors.length)]);
                holder.mateial_letter.setLetter(firstChar.toString());
            } else {
                holder.img_photo.setVisibility(View.VISIBLE);
                holder.mateial_letter.setVisibility(View.GONE);
                holder.img_photo.setImageResource(R.drawable.contact_images);
            }
        }


        // The position captured at bind time selects the number to dial.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_CALL dials at once without the dialer's confirmation and needs the
                // CALL_PHONE permission granted; without it startActivity throws a
                // SecurityException.
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + contact_List.get(position).getContactNumber()));
                context.startActivity(callIntent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return contact_List.size();
    }




    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name, tv_number;
        ImageView img_photo;
        MaterialLetterIcon mateial_letter;
        RelativeLayout relativeLayout;
        LinearLayout linear_bottom;
        public MyViewHolder(View itemView) {
            super(itemView);
            linear_bottom = itemView.findViewById(R.id.linear_bottom);
            relativeLayout = itemView.findViewById(R.id.main_layout);
            mateial_letter = itemView.findViewById(R.id.mateial_letter);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_number = itemView.findViewById(R.id.tv_number);
            img_photo = itemView.findViewById(R.id.img_photo);
            String ttf;

            // Font 0 keeps the layout's typeface, so the first name in font_list is never applied
            // through this path.
            if (font != 0) {
                ttf = "fonts/" + font_list[font];

                Typeface typeface = Typeface.createFromAsset(context.getAssets(), ttf);
                tv_name.setTypeface(typeface);
                tv_number.setTypeface(typeface);
            }

            if (font_color != 0) {
                tv_name.setTextColor(font_color);
                tv_number.setTextColor(font_color);
            }

            // Refreshes the shared static size from the current display before sizing the tile.
            metrics = context.getResources().getDisplayMetrics();
            screenheight = metrics.heightPixels;
            screenwidth=metrics.widthPixels;

            /*Relative Layout */
            LinearLayout.LayoutParams Relative_params = (LinearLayout.LayoutParams)relativeLayout.getLayoutParams();
            // The tile is a square half the screen width on each side, because the height also
            // uses the width; for example, it is 540 by 540 pixels on a 1080 pixel wide screen.
            Relative_params.width=(screenwidth*1)/2;
            Relative_params.height=(screenwidth*1)/2;
            Relative_params.gravity= Gravity.CENTER;
            relativeLayout.setLayoutParams(Relative_params);

            /*Imageview*/
            RelativeLayout.LayoutParams img_params= (RelativeLayout.LayoutParams)img_photo.getLayoutParams();
            img_params.width=(screenwidth*1)/2;
            img_params.height=(screenwidth*1)/2;
            // The same params object is set on both the photo and the letter icon, so whichever
            // one is visible fills the tile and sits centred.
            img_params.addRule(RelativeLayout.CENTER_IN_PARENT);
            img_photo.setLayoutParams(img_params);
            mateial_letter.setLayoutParams(img_params);

            /*LinearLayout Bottom layout */
            RelativeLayout.LayoutParams layoutParams_bottom = (RelativeLayout.LayoutParams)linear_bottom.getLayoutParams();
            layoutParams_bottom.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            // The bottom strip is an eighth of the screen width tall; for example, 135 pixels at
            // 1080.
            layoutParams_bottom.height = (screenwidth*1)/8;
            linear_bottom.setLayoutParams(layoutParams_bottom);

        }

    }

    /**
     * Scales a contact photo to fit within a square of half the screen width while keeping its
     * aspect ratio. Smaller photos are scaled up as well as larger ones scaled down; for example,
     * a 100 by 100 photo becomes 540 by 540 on a 1080 pixel screen.
     */
    public Bitmap bitmapResize(Bitmap bitmap) {

        int newWidth = 0;
        int newHeight = 0;

        int MAX_WIDTH = screenwidth/2;
        int MAX_HEIGHT = screenwidth/2;

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // fit the bitmap inside MAX_WIDTH x MAX_HEIGHT keeping its aspect ratio
        if (width >= height) {
            // For a landscape or square photo the width takes the limit; for example, 800 by 600
            // with a 540 limit gives 540 by 600*540/800 = 405.
            double dX = MAX_WIDTH * 1;

            newWidth = (int) dX;
            newHeight = (int) (height * dX / width);

            if (newHeight > MAX_HEIGHT) {
                dX = MAX_HEIGHT * 1;

                newWidth = (int) (MAX_WIDTH * dX / newHeight);
                newHeight = (int) dX;
            }

        } else {
            // For a portrait photo the height takes the limit; for example, 600 by 800 gives 405
            // by 540.
            double dY = MAX_HEIGHT * 1;

            newWidth = (int) (width * dY / height);
            newHeight = (int) dY;

            if (newWidth > MAX_WIDTH) {
                dY = MAX_WIDTH * 1;

                newHeight = (int) (MAX_HEIGHT * dY / newWidth);
                newWidth = (int) dY;
            }
        }

        // The true flag asks for filtering while scaling, which smooths the resized pixels.
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }
}
