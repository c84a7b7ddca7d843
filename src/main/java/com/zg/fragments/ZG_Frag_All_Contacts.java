/*
 * Shows the device's phone contacts as an alphabetical list with letter header rows and a fast
 * scroller. While the search box has text, it swaps in a second list of name matches. onCreateView
 * binds the views, sizes the search bar against a 1080x1920 reference screen and requests
 * permissions. It then loads contacts directly below API 23, or from the permission handler's
 * success callback on API 23 and above. Loading reads phone-number rows sorted by display name,
 * keeps the first row for each name and inserts a header item whenever the uppercase initial
 * changes. The context, views, list and adapter are static so filter and updateList can run
 * statically, and they hold the values set by the most recent onCreateView.
 */
package com.zg.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.futuremind.recyclerviewfastscroll.FastScroller;
import com.selrotor.cutphonedialer.R;
import com.selrotor.cutphonedialer.ZG_Utill;
import com.selrotor.cutphonedialer.ZG_Utils;
import com.zg.adapters.ZG_Contacts_Adapter;
import com.zg.adapters.ZG_CountriesAdapter;
import com.zg.handler.ZG_RequestPermissionHandler;
import com.zg.modal.ZG_ContactVO;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ZG_Frag_All_Contacts extends Fragment {
    /**
     * Activity stored by onCreateView. The static methods query contacts and build adapters
     * through it, and askPermissions casts it to Activity, so it must be set before any of them
     * run.
     */
    public static Context con;
    public static FastScroller fastScroller;
    public static RecyclerView rcv_all_contacts, rcv_all_search;
    public static RelativeLayout relative_search, relative_contact, relative_search_bg;
    public static ZG_CountriesAdapter adapter;
    /**
     * bmp is the default contact drawable decoded in loadContacts; bp is scratch that holds each
     * contact's photo while GetContactsIntoArrayList builds that contact's item.
     */
    public static Bitmap bp, bmp;
    /**
     * Holds header items and contact items interleaved in display-name order. It is cleared and
     * refilled on each load, and filter reads it while skipping the headers.
     */
    public static List<ZG_ContactVO> contactList = new ArrayList<>();
    public static final int MY_PERMISSIONS_REQUEST_CODE = 123;
    public static ZG_RequestPermissionHandler mRequestPermissionHandler;
    /**
     * The same set is requested by askPermissions and askPermissionsThenLoad, both under
     * MY_PERMISSIONS_REQUEST_CODE.
     */
    public static String[] permisions = new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE, Manifest.permission.MODIFY_AUDIO_SETTINGS,
            Manifest.permission.PROCESS_OUTGOING_CALLS, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA
            , Manifest.permission.READ_CALL_LOG, Manifest.permission.RECEIVE_SMS};
    View v;
    EditText et_search;
    ImageView img_serach;
    DisplayMetrics metrics;
    int screenheight, screenwidth;

    public ZG_Frag_All_Contacts() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.zg_frag_all_contacts, container, false);
        relative_search = v.findViewById(R.id.relative_search);
        relative_contact = v.findViewById(R.id.relative_contact);
        relative_search_bg = v.findViewById(R.id.relative_search_bg);
        rcv_all_contacts = v.findViewById(R.id.rcv_all_contact);
        rcv_all_search = v.findViewById(R.id.rcv_all_search);
        et_search = v.findViewById(R.id.et_search);
        fastScroller = v.findViewById(R.id.fastscroll);
        fastScroller.setBubbleTextAppearance(R.style.StyledScrollerTextAppearance);
        img_serach = v.findViewById(R.id.img_serach);
        metrics = getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;
        con = getActivity();
        // Sizes scale from a 1080x1920 reference, multiplying before the integer division; on a
        // 720x1280 screen the width is 984*720/1080 = 656 px and the height is 120*1280/1920 = 80
        // px.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) relative_search_bg.getLayoutParams();
        lp.width = (984 * (screenwidth) / 1080);
        lp.height = (120 * (screenheight) / 1920);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // Each margin is a 35th of the screen width, so a 720 px wide screen gets 20 px (720/35 =
        // 20.57, truncated).
        lp.setMargins(screenwidth / 35, screenwidth / 35, screenwidth / 35, screenwidth / 35);
        relative_search_bg.setLayoutParams(lp);
        LinearLayout.LayoutParams lm = (LinearLayout.LayoutParams) img_serach.getLayoutParams();
        // The icon scales the same way, so on 720x1280 it becomes 50*720/1080 = 33 by 50*1280/1920
        // = 33 px.
        lm.width = (50 * (screenwidth) / 1080);
        lm.height = (50 * (screenheight) / 1920);
        img_serach.setLayoutParams(lm);
        mRequestPermissionHandler = new ZG_RequestPermissionHandler();
        // This request's listener ignores both outcomes; loading is triggered by the branch below.
        askPermissions();
        // Runtime permissions start at API 23, and older systems grant them at install, so there
        // contacts load at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            askPermissionsThenLoad();
        } else {
            contactRunnable.run();
        }
        et_search.setFocusableInTouchMode(true);

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any text filters the list. Clearing the field restores the full list, shows the
                // contact panel and hides the keyboard.
                if (s.length() != 0) {
                    filter(s.toString());
                } else {
                    filter(null);
                    relative_contact.setVisibility(View.VISIBLE);
                    relative_search.setVisibility(View.GONE);
                    ZG_Utils.hideKeyBoard(et_search);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        return v;
    }

    /**
     * Needs the views bound by onCreateView and con already set. bmp is decoded first because
     * GetContactsIntoArrayList hands it to photo-less contacts whose name starts with a
     * non-letter.
     */
    public void loadContacts() {
        bmp = BitmapFactory.decodeResource(getResources(), R.drawable.contact_images);
        GetContactsIntoArrayList();
        adapter = new ZG_CountriesAdapter(getActivity(), contactList);
        rcv_all_contacts.setAdapter(adapter);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        rcv_all_contacts.setLayoutManager(llm);
        // The fast scroller is attached to the full list, not to the search list.
        fastScroller.setRecyclerView(rcv_all_contacts);
        // Set only after the adapter is attached, so the flag follows a finished load.
        ZG_Utill.is_contact = true;
    }

    /**
     * Wraps loadContacts so the same step can run either directly or from the permission callback.
     */
    Runnable contactRunnable = new Runnable() {

        @Override
        public void run() {
            loadContacts();
        }
    };

    /**
     * Static so GetContactsIntoArrayList can call it. The empty listener means it only issues the
     * request and never acts on the answer.
     */
    public static void askPermissions() {
        mRequestPermissionHandler.requestPermission((Activity) con, permisions, MY_PERMISSIONS_REQUEST_CODE, new ZG_RequestPermissionHandler.RequestPermissionListener() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailed() {

            }
        });
    }

    /**
     * Contacts load only through onSuccess; if the handler reports failure, nothing loads and no
     * adapter is attached.
     */
    public void askPermissionsThenLoad() {
        mRequestPermissionHandler.requestPermission((Activity) con, permisions, MY_PERMISSIONS_REQUEST_CODE, new ZG_RequestPermissionHandler.RequestPermissionListener() {
            @Override
            public void onSuccess() {
                contactRunnable.run();
            }

            @Override
            public void onFailed() {

            }
        });
    }

    /**
     * Matches contact names by case-insensitive substring, so "an" finds both "Dan" and "ANNA",
     * and sends the matches to updateList for the search list. A null query instead shows the full
     * list again with a new adapter over contactList.
     */
    public static void filter(String query) {
        if (query != null) {
            List<ZG_ContactVO> filterdNames = new ArrayList<>();
            List<ZG_ContactVO> filterdInitial = new ArrayList<>();
            filterdNames.clear();
            filterdInitial.clear();
            for (ZG_ContactVO s : contactList) {
                // Header rows are left out so the results hold contacts only.
                if (!s.getIs_Header()) {
                    if (s.getContactName().toLowerCase().contains(query.toLowerCase())) {
                        Log.e("match", "" + s.getContactName());
                        filterdNames.add(s);

                    }
                }
            }
            updateList(filterdNames);
        } else {
            // Rebuilding the adapter and layout manager also reattaches the fast scroller to the
            // full list.
            relative_search.setVisibility(View.GONE);
            relative_contact.setVisibility(View.VISIBLE);
            adapter = new ZG_CountriesAdapter(con, contactList);
            rcv_all_contacts.setAdapter(adapter);
            LinearLayoutManager llm = new LinearLayoutManager(con);
            rcv_all_contacts.setLayoutManager(llm);
            fastScroller.setRecyclerView(rcv_all_contacts);
        }
    }

    /**
     * Shows the search panel in place of the contact panel and gives it a new adapter on every
     * call, which means one per keystroke.
     */
    public static void updateList(List<ZG_ContactVO> filterdNames) {
        relative_contact.setVisibility(View.GONE);
        relative_search.setVisibility(View.VISIBLE);
        LinearLayoutManager llm = new LinearLayoutManager(con);

        rcv_all_search.setLayoutManager(llm);
        ZG_Contacts_Adapter adap = new ZG_Contacts_Adapter(con, filterdNames);
        rcv_all_search.setAdapter(adap);
    }

    /**
     * Reads one row per phone number from the contacts provider, sorted by display name in the
     * locale's collation. Rows are deduplicated by display name, so a contact with two numbers
     * keeps only the first row returned, and two contacts with the same name become one item.
     */
    public static void GetContactsIntoArrayList() {
        // Starts empty, so the first contact always gets a header.
        String prevAlpha = "";
        askPermissions();
        // Cleared first so repeated loads do not append duplicates.
        contactList.clear();
        String[] projection = {ContactsContract.CommonDataKinds.Phone.CONTACT_ID, BaseColumns._ID, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.PHOTO_URI, ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER};
        Set<String> existing = new HashSet<String>();
        // A header is emitted whenever the initial differs from the previous one, so grouping
        // depends on this sort; a letter whose names appear in two separate runs gets two headers.
        Cursor cursor = con.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String name1 = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                // Later rows whose name was already seen are skipped.
                if (existing.contains(name1)) {
                    // this name was already added to the list
                } else {
                    existing.add(name1);
                    String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

                    String id = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                    String image = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI));

                    // An empty display name counts as a non-letter.
                    Character ch = name.isEmpty() ? ' ' : name.charAt(0);

                    // bp is a shared static field, so it is cleared first: if decoding the photo
                    // fails, this contact gets no photo rather than the previous contact's.
                    if (image != null) {
                        bp = null;
                        try {
                            bp = MediaStore.Images.Media.getBitmap(con.getContentResolver(), Uri.parse(image));
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Without a photo URI, names starting with a letter get no bitmap and all
                        // other names get the default drawable.
                        if (Character.isLetter(ch)) {
                            bp = null;
                        } else {
                            bp = bmp;
                        }
                    }

                    ZG_ContactVO contactListVO = new ZG_ContactVO(con);
                    // Uppercasing puts "adam" under the same "A" header as "Alice". Accented
                    // letters stay distinct, so "Émile" gets an "É" header, while "2nd floor" or
                    // an empty name falls under "#".
                    Character first = Character.toUpperCase(ch);
                    String alpha;
                    if (Character.isLetter(first)) {
                        alpha = first.toString();
                    } else {
                        alpha = "#";
                    }
                    // For the names "Adam", "alice", "Bob" the list becomes A, Adam, alice, B,
                    // Bob, because a header is added only when the initial changes.
                    if (!TextUtils.equals(prevAlpha, alpha)) {
                        ZG_ContactVO header = new ZG_ContactVO(con);
                        header.setIs_Header(true);
                        header.setinitial(alpha);
                        contactList.add(header);
                        prevAlpha = alpha;
                    }
                    contactListVO.setContactID(id);
                    contactListVO.setContactNumber(number);
                    contactListVO.setContactName(name);
                    contactListVO.setContactImage(bp);
                    contactListVO.setIs_Header(false);
                    // Contact items carry no initial; only headers do.
                    contactListVO.setinitial(null);
                    contactList.add(contactListVO);
                }
            }
        }
        // The logged count includes header items.
        Log.e("contact", "" + contactList.size());
        if (cursor != null) {
            cursor.close();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
