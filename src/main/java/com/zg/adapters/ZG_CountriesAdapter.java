/*
 * Feeds a RecyclerView a flat list in which each entry is either a section header or a contact,
 * and supplies the fast-scroll bubble text for each position. getItemViewType reads each entry's
 * header flag, and onCreateViewHolder inflates the matching layout. onBindViewHolder casts the
 * holder back using the same test, filling headers with their stored initial and contact rows with
 * a name plus a photo, letter icon or default picture. The context is held through a weak
 * reference, and binding stops once it has been cleared. Tapping a contact row starts a direct
 * call; header rows get no click handler.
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

import com.futuremind.recyclerviewfastscroll.SectionTitleProvider;
import com.github.ivbaranov.mli.MaterialLetterIcon;
import com.selrotor.cutphonedialer.R;
import com.zg.modal.ZG_ContactVO;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

public class ZG_CountriesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SectionTitleProvider {
    public static final int SECTION_VIEW = 0;
    public static final int CONTENT_VIEW = 1;
    static int screenheight;
    static int screenwidth;
    static DisplayMetrics metrics;
    /**
     * Weak, so the adapter does not keep the context alive; creation and binding each fetch it
     * again from this reference.
     */
    WeakReference<Context> mContextWeakReference;
    List<ZG_ContactVO> contactList;
    Character firstChar;
    int[] mMaterialColors;
    SharedPreferences pref;
    SharedPreferences.Editor et;
    int font_color;
    int font;
    String[] font_list;
    Bitmap defaultBitmap;
    /**
     * Filled from the weak reference on each onCreateViewHolder call and passed to new
     * ItemViewHolders.
     */
    Context context;
    /**
     * The constructor uses the context directly only to read the display size, colors, saved font
     * settings, font list and placeholder bitmap. Afterwards it keeps the context only through the
     * weak reference.
     */
    public ZG_CountriesAdapter(Context context, List<ZG_ContactVO> contactList) {
        this.contactList = contactList;
        this.mContextWeakReference = new WeakReference<>(context);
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
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // May be null if the context has already been collected.
        context=mContextWeakReference.get();
        if (viewType == SECTION_VIEW) {
            return new SectionHeaderViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.zg_item_header_title,
                            parent,
                            false));

        }
        return new ItemViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.zg_card_contactname,
                        parent,
                        false),context);
    }

    @Override
    public int getItemViewType(int position) {
        // The entry's header flag decides the type: true gives SECTION_VIEW (0), false gives
        // CONTENT_VIEW (1). onBindViewHolder repeats this test, so its cast matches the holder
        // that was created for that type.
        ZG_ContactVO obj = contactList.get(position);
        if (obj.getIs_Header()) {
            return SECTION_VIEW;
        } else {
            return CONTENT_VIEW;
        }
    }

    @Override
    public String getSectionTitle(int position) {
        Character chr;
        // The bubble text for a contact is its first character exactly as typed, keeping its case,
        // so "anna" gives "a". Header entries give null.
        if (contactList.get(position).getIs_Header() == false) {
            chr = contactList.get(position).getContactName().isEmpty() ? ' ' : contactList.get(position).getContactName().charAt(0);
            // Any non-letter start, such as a digit or symbol, or an empty name, is grouped under
            // "#".
            if (Character.isLetter(chr)) {
                return chr.toString();
            } else {
                return "#";
            }
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final Context context = mContextWeakReference.get();
        // When the reference has been cleared, the holder is left unbound and keeps whatever it
        // showed before.
        if (context == null) {
            return;
        }
        if (getItemViewType(position) == SECTION_VIEW) {
            SectionHeaderViewHolder sectionHolder = (SectionHeaderViewHolder) holder;
            ZG_ContactVO obj = contactList.get(position);
            // Header text comes from the entry's stored initial, not from a name.
            sectionHolder.headerTitleTextview.setText(obj.getinitial());
        } else {
            ItemViewHolder itemholder = (ItemViewHolder) holder;
            firstChar = contactList.get(position).getContactName().isEmpty() ? ' ' : contactList.get(position).getContactName().charAt(0);
            itemholder.tv_name.setText(contactList.get(position).getContactName());
            Bitmap bitmap = contactList.get(position).getContactImage();
            if (bitmap!=null)
            {
                itemholder.img_photo.setVisibility(View.VISIBLE);
                itemholder.mateial_letter.setVisibility(View.GONE);
                RoundedBitmapDrawable roundedBitmapDrawable;
                // Creating Rounded Bitmap Drawable
                roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
                roundedBitmapDrawable.setCornerRadius(Math.max(bitmap.getWidth(), bitmap.getHeight()) / 2.0f);
                roundedBitmapDrawable.setCircular(true);
                // Setting Rounded Bitmap into ImageView
                itemholder.img_photo.setImageDrawable(roundedBitmapDrawable);
            }
            else
            {
                // Non-letter or empty names get the layout's default picture.
                if (Character.isLetter(firstChar)) {
                    itemholder.mateial_letter.setVisibility(View.VISIBLE);
                    itemholder.img_photo.setVisibility(View.GONE);
                    itemholder.mateial_letter.setInitials(true);
                    itemholder.mateial_letter.setInitialsNumber(2);

                    itemholder.mateial_letter.setLetterSize(20);
                    // Follows the name, so a contact's icon keeps its color as rows are recycled.
                    itemholder.mateial_letter.setShapeColor(mMaterialColors[Math.abs(contactList.get(position).getContactName().hashCode() % mMaterialColors.length)]);
                    itemholder.mateial_letter.setLetter(firstChar.toString());
                }
                else
                {
                    itemholder.img_photo.setVisibility(View.VISIBLE);
                    itemholder.mateial_letter.setVisibility(View.GONE);
                    itemholder.img_photo.setImageResource(R.drawable.contact_images);
                }

            }
            // Set only on contact rows. The number is read at click time through the bound
            // position, and ACTION_CALL needs the CALL_PHONE permission.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent iCall = new Intent(Intent.ACTION_CALL);
                    iCall.setData(Uri.parse("tel:" + contactList.get(position).getContactNumber()));
                    // Uses the final local context taken from the weak reference at bind time.
                    context.startActivity(iCall);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return contactList.size();
    }

    /**
     * Sized in its constructor from the static screen fields, which were last written by the
     * adapter's constructor or by an ItemViewHolder.
     */
    public class SectionHeaderViewHolder extends RecyclerView.ViewHolder {
        TextView headerTitleTextview;

        public SectionHeaderViewHolder(View itemView) {
            super(itemView);
            headerTitleTextview = itemView.findViewById(R.id.headerTitleTextview);

            LinearLayout.LayoutParams l_layout = (LinearLayout.LayoutParams) (headerTitleTextview.getLayoutParams());
            l_layout.width = screenwidth;
            // The header takes the full screen width and is 73 px high at 1920, for example
            // 73*1280/1920 = 48 px on a screen 1280 px high.
            l_layout.height = (screenheight*73)/1920;
            headerTitleTextview.setLayoutParams(l_layout);

        }
    }

    /**
     * Receives the context from onCreateViewHolder; within this constructor that parameter hides
     * the adapter's field of the same name.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        LinearLayout layout;
        ImageView img_photo;
        MaterialLetterIcon mateial_letter;
        public TextView nameTextview;
        public ItemViewHolder(View itemView, Context context) {
            super(itemView);
            mateial_letter = itemView.findViewById(R.id.mateial_letter);
            layout = itemView.findViewById(R.id.main);
            tv_name=itemView.findViewById(R.id.tv_name);
            img_photo=itemView.findViewById(R.id.img_photo);
            // A nonzero font indexes the assets/fonts listing, while 0 keeps the layout's
            // typeface.
            if (font!=0)
            {
                String path = "fonts/" + font_list[font];
                Typeface tf = Typeface.createFromAsset(context.getAssets(), path);
                tv_name.setTypeface(tf);
            }
            if (font_color!=0)
            {
                tv_name.setTextColor(font_color);
            }

            // Refreshes the shared static screen size every time one of these holders is created.
            metrics = context.getResources().getDisplayMetrics();
            screenheight = metrics.heightPixels;
            screenwidth = metrics.widthPixels;
            LinearLayout.LayoutParams l_layout = (LinearLayout.LayoutParams)(layout.getLayoutParams());
            l_layout.width = screenwidth;
            // The row is a tenth of the screen height, for example 192 px at 1920.
            l_layout.height = (screenheight/10);
            l_layout.gravity= Gravity.CENTER;
            layout.setLayoutParams(l_layout);

            RelativeLayout.LayoutParams r_layout = (RelativeLayout.LayoutParams)(img_photo.getLayoutParams());
            // 108x109 px at 1080x1920 and 72x72 px at 720x1280. The same params object centers and
            // sizes both the photo and the letter icon.
            r_layout.width=(108*screenwidth)/1080;
            r_layout.height=(109*screenheight)/1920;
            r_layout.addRule(RelativeLayout.CENTER_IN_PARENT);
            img_photo.setLayoutParams(r_layout);
            mateial_letter.setLayoutParams(r_layout);

        }
    }
}
