/*
 * Binds a list of call-log entries to RecyclerView rows. Each row shows a name, a formatted
 * duration, a date, a call-type icon, and either the contact's round photo, a shared placeholder
 * picture or a colored letter icon. The constructor reads the screen size, a color array and the
 * saved font and text color from the "dialpad" preferences. Every MyViewHolder applies those when
 * it is created and scales its views from a 1080x1920 reference. onBindViewHolder fills a holder
 * for each position, and tapping a row starts a direct call to that entry's number.
 */
package com.zg.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.CallLog;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.ivbaranov.mli.MaterialLetterIcon;
import com.selrotor.cutphonedialer.R;
import com.zg.modal.ZG_LogObjectZG;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class ZG_Call_Logs_Adapter extends RecyclerView.Adapter<ZG_Call_Logs_Adapter.MyViewHolder> {
    private static final Random RANDOM = new Random();
    /**
     * Static, so every instance of this adapter shares these values, and each constructor
     * overwrites them with the current display's pixel size.
     */
    static int screenheight;
    static DisplayMetrics metrics;
    static int screenwidth;
    /**
     * Scratch flag that is set from the first character of the name on every bind. It is read only
     * within that same bind, to choose between the placeholder picture and the letter icon.
     */
    boolean isDigit=true;
    boolean isPlus=false;
    List<ZG_LogObjectZG> logs;
    Context context;
    /**
     * Advanced once for each letter icon bound, across all rows. A row's color therefore depends
     * on how many letter rows were bound before it, not on the row itself.
     */
    int colorIndex=0;
    int[] mMaterialColors;
    SharedPreferences pref;
    SharedPreferences.Editor et;
    int font_color;
    /**
     * Index into font_list. 0 keeps the layout's typeface; any other value selects that entry of
     * the assets/fonts listing.
     */
    int font;
    String[] font_list;
    Bitmap bmp;


    /**
     * Reads everything the rows need, once: the display size, the color array, the saved font
     * index and text color (both 0 when never saved), and the placeholder bitmap. The bitmap is
     * decoded here and reused for every digit row rather than decoded on each bind.
     */
    public ZG_Call_Logs_Adapter(Context context, List<ZG_LogObjectZG> logs) {
        this.logs = logs;
        this.context = context;
        metrics = context.getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;
        mMaterialColors = context.getResources().getIntArray(R.array.colors);
        pref = context.getSharedPreferences("dialpad", Context.MODE_PRIVATE);
        et = pref.edit();
        font_color = pref.getInt("main_f_color", 0);
        font = pref.getInt("main_f_font", 0);
        try {
            // Lists the file names under assets/fonts; on IOException the stack trace is printed
            // and font_list stays null.
            font_list = context.getAssets().list("fonts");
        } catch (IOException e) {
            e.printStackTrace();
        }
        bmp = BitmapFactory.decodeResource(context.getResources(),R.drawable.unknown);


    }

    @Override
    public ZG_Call_Logs_Adapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent is still passed
        // so the card's layout params are resolved against it.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.zg_card_log, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ZG_Call_Logs_Adapter.MyViewHolder holder, final int position) {
        SimpleDateFormat dateformat;

        // Any exception in this block is swallowed, and the row keeps whatever the recycled holder
        // showed before; the call-type icon and click handler below are still set.
        try{
            // Date(long) reads getDate() as milliseconds since the epoch.
            Date d = new Date(logs.get(position).getDate());
            Log.e("date1",""+d);

            // Only the first character decides between the digit placeholder and a letter icon;
            // ASCII 48 to 57 is '0' to '9'. An empty name (a withheld number) gets the placeholder.
            Character ch = logs.get(position).getContactName().isEmpty() ? '0' : logs.get(position).getContactName().charAt(0);
            if (ch>=48 && ch <= 57)
            {
                isDigit=true;
            }
            else
            {
                isDigit=false;
            }

            holder.phone.setText(logs.get(position).getContactName());
            holder.duration.setText(logs.get(position).getFormattedDuration());

            // The pattern gives a two-digit day, short month name, four-digit year, short weekday,
            // then 12-hour time with an AM/PM marker, all in the default locale. A new formatter
            // is built on every bind.
            dateformat=new SimpleDateFormat("dd MMM yyyy , EEE , hh:mm a");
            String currentDate=dateformat.format(d);
            Log.e("currentDate",""+currentDate);

            holder.date.setText(currentDate);
            Bitmap bitmap=logs.get(position).getContactPhoto();

            // A photo wins over both placeholders. Each branch sets both visibilities because a
            // recycled holder may have shown the other view for an earlier row.
            if (bitmap!=null)
            {
                holder.img_photo.setVisibility(View.VISIBLE);
                holder.mateial_letter.setVisibility(View.GONE);
                RoundedBitmapDrawable roundedBitmapDrawable;
                // Creating Rounded Bitmap Drawable
                roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
                // Half of the longer side is used as the corner radius, and setCircular then clips
                // the photo to a round shape.
                roundedBitmapDrawable.setCornerRadius(Math.max(bitmap.getWidth(), bitmap.getHeight()) / 2.0f);
                roundedBitmapDrawable.setCircular(true);
                // Setting Rounded Bitmap into ImageView
                holder.img_photo.setImageDrawable(roundedBitmapDrawable);
                // Only photo rows are given this border background.
                Drawable drawable = context.getResources().getDrawable(R.drawable.log_border);
                holder.img_photo.setBackground(drawable);
            }
            else if (isDigit)
            {
                holder.img_photo.setVisibility(View.VISIBLE);
                holder.mateial_letter.setVisibility(View.GONE);
                holder.img_photo.setImageBitmap(bmp);
            }
            else
            {
                holder.mateial_letter.setVisibility(View.VISIBLE);
                holder.img_photo.setVisibility(View.GONE);
                // The icon receives only the first character of the name as its letter, drawn at
                // letter size 25.
                holder.mateial_letter.setInitials(true);
                holder.mateial_letter.setInitialsNumber(2);

                holder.mateial_letter.setLetterSize(25);
                // Cycle through the first colors for successive letter icons
                colorIndex+=1;
                // Starting from 0, the sequence of indices used is 1, 2, ..., 6, 0, 1, ..., so
                // only the first seven colors appear and the array needs at least seven entries.
                if (colorIndex==7)
                {
                    colorIndex=0;
                }
                holder.mateial_letter.setShapeColor(mMaterialColors[colorIndex]);
                holder.mateial_letter.setLetter(ch.toString());
            }
        }
        catch (Exception e)
        {

        }


        // Runs outside the try block, so the type icon is set even when the block above failed.
        // INCOMING, OUTGOING and MISSED each have their own icon; any other CallLog type, such as
        // rejected or voicemail, shows the cancel icon.
        switch (logs.get(position).getType()) {
            case CallLog.Calls.INCOMING_TYPE:
                holder.imageView.setImageResource(R.drawable.incoming);
                break;

            case CallLog.Calls.OUTGOING_TYPE:
                holder.imageView.setImageResource(R.drawable.outgoing_1);
                break;
            case CallLog.Calls.MISSED_TYPE:
                holder.imageView.setImageResource(R.drawable.missdcall);
                break;

            default:
                holder.imageView.setImageResource(R.drawable.cancel_1);
                break;
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is read at click time, using the position captured when the row was
                // bound.
                String phone_no = logs.get(position).getNumber();
                // ACTION_CALL places the call directly without showing a dialer. Android requires
                // the CALL_PHONE permission for it; without that permission, startActivity throws
                // SecurityException.
                Intent iCall = new Intent(Intent.ACTION_CALL);
                iCall.setData(Uri.parse("tel:" + phone_no));
                context.startActivity(iCall);
                // Rebinds every row once the call has been started.
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public int getItemCount() {
        // Logs the size on every call; RecyclerView calls this method often.
        Log.e("log", "" + logs.size());
        return logs.size();
    }

    /**
     * An inner class, not a static one, so each holder reads the adapter's font, font_color,
     * font_list and context at creation. Later changes to those values do not reach holders that
     * already exist.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView phone, duration, date;
        ImageView imageView,img_photo;
        RelativeLayout main_layout;
        MaterialLetterIcon mateial_letter;

        public MyViewHolder(View itemView) {
            super(itemView);
            main_layout = itemView.findViewById(R.id.main_layout);
            phone = itemView.findViewById(R.id.phoneNum);
            duration = itemView.findViewById(R.id.callDuration);
            date = itemView.findViewById(R.id.callDate);
            imageView = itemView.findViewById(R.id.callImage);
            mateial_letter=itemView.findViewById(R.id.mateial_letter);
            img_photo=itemView.findViewById(R.id.img_photo);

            if (font!=0)
            {
                // Requires font_list to be loaded and to have more entries than the value of font.
                String path = "fonts/" + font_list[font];
                Typeface tf = Typeface.createFromAsset(context.getAssets(), path);
                phone.setTypeface(tf);
                duration.setTypeface(tf);
                date.setTypeface(tf);
            }
            if (font_color!=0)
            {
                phone.setTextColor(font_color);
                duration.setTextColor(font_color);
                date.setTextColor(font_color);
            }


            // Sizes scale from a 1080x1920 reference, and multiplying before dividing keeps
            // integer precision. On a 720x1280 screen the row is 212*1280/1920 = 141 px high, and
            // the photo is 152*720/1080 = 101 by 152*1280/1920 = 101 px.
            RelativeLayout.LayoutParams r_layout = (RelativeLayout.LayoutParams)(main_layout.getLayoutParams());
            r_layout.width = screenwidth;
            r_layout.height = (212*screenheight)/1920;
            main_layout.setLayoutParams(r_layout);

            RelativeLayout.LayoutParams photo_params = (RelativeLayout.LayoutParams)(img_photo.getLayoutParams());
            photo_params.width=(152*screenwidth)/1080;
            photo_params.height=(152*screenheight)/1920;
            photo_params.addRule(RelativeLayout.CENTER_IN_PARENT);
            img_photo.setLayoutParams(photo_params);
            // Both views receive the same params object, so the photo and the letter icon always
            // share size and centering.
            mateial_letter.setLayoutParams(photo_params);


            LinearLayout.LayoutParams l_layout = (LinearLayout.LayoutParams)(imageView.getLayoutParams());
            // The call-type icon is 40x40 px at 1080x1920 and 26x26 px at 720x1280.
            l_layout.width = ((40*screenwidth))/1080;
            l_layout.height = ((40*screenheight))/1920;
            imageView.setLayoutParams(l_layout);
        }
    }
}
