/*
 * Shows starred contacts in a two-column grid and, while a search is active, a single-column list
 * of name matches. onCreateView binds the views and requests permissions, then loads directly
 * below API 23 or from the permission handler's success callback on API 23 and above.
 * getFavoriteContacts queries the contacts table for starred entries. For each one with a phone
 * number it runs a second query over that contact's phone rows and builds one item per contact.
 * The context, views, list and adapter are static so filter and updateList can run statically
 * after onCreateView has set them.
 */
package com.zg.fragments;

import android.Manifest;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrotor.cutphonedialer.R;
import com.zg.adapters.ZG_Favorites_Adapter;
import com.zg.handler.ZG_RequestPermissionHandler;
import com.zg.modal.ZG_ContactVO;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ZG_Frag_Favorites extends Fragment {
    public static Context con;
    public static RecyclerView rcv_favorite, rcv_favorite_search;
    public static ZG_Favorites_Adapter adapter;
    /**
     * bmp is the default contact drawable decoded in loadFav; bp holds the photo of the phone row
     * currently being read.
     */
    public static Bitmap bp, bmp;
    /**
     * One item per starred contact that has a phone number, in display-name order. It is cleared
     * and refilled on each load and read by filter.
     */
    public static List<ZG_ContactVO> contactVOList = new ArrayList<>();
    public static List<String> letters = new ArrayList<>();
    View v;
    Map contactMap = new HashMap<String, String>();
    public ZG_RequestPermissionHandler mRequestPermissionHandler;
    public String[] permisions = new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE, Manifest.permission.MODIFY_AUDIO_SETTINGS,
            Manifest.permission.PROCESS_OUTGOING_CALLS, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA, Manifest.permission.READ_CALL_LOG
            , Manifest.permission.RECEIVE_SMS};
    public final static int READ_LOGS = 222;
    private String[] requiredPermissions = new String[]{Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS};
    public static final int MY_PERMISSIONS_REQUEST_CODE = 123;

    public ZG_Frag_Favorites() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        v = inflater.inflate(R.layout.zg_frag_favorite, container, false);
        rcv_favorite = v.findViewById(R.id.rcv_favorite);
        rcv_favorite_search = v.findViewById(R.id.rcv_favorite_search);
        con = getActivity();
        mRequestPermissionHandler = new ZG_RequestPermissionHandler();
        // The outcome of this request is ignored; loading is driven by the branch below.
        askPermissions();
        // Assigned before askPermissionsThenLoad so the success callback has something to run.
        favRunnable = new Runnable() {
            @Override
            public void run() {
                loadFav();
            }
        };
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            askPermissionsThenLoad();
        } else {
            favRunnable.run();
        }
        return v;
    }

    Runnable favRunnable;

    /**
     * bmp is decoded first because getFavoriteContacts gives it to photo-less contacts whose name
     * starts with a non-letter.
     */
    public void loadFav() {
        bmp = BitmapFactory.decodeResource(getResources(), R.drawable.contact_images);
        getFavoriteContacts();
        adapter = new ZG_Favorites_Adapter(getActivity(), contactVOList);
        rcv_favorite.setAdapter(adapter);
        GridLayoutManager llm = new GridLayoutManager(getActivity(), 2);
        rcv_favorite.setLayoutManager(llm);
    }

    public void askPermissions() {
        mRequestPermissionHandler.requestPermission(getActivity(), permisions, MY_PERMISSIONS_REQUEST_CODE, new ZG_RequestPermissionHandler.RequestPermissionListener() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailed() {

            }
        });
    }

    /**
     * Favorites load only through onSuccess; on failure the grid gets no adapter.
     */
    public void askPermissionsThenLoad() {
        mRequestPermissionHandler.requestPermission(getActivity(), permisions, MY_PERMISSIONS_REQUEST_CODE, new ZG_RequestPermissionHandler.RequestPermissionListener() {
            @Override
            public void onSuccess() {
                favRunnable.run();
            }

            @Override
            public void onFailed() {

            }
        });
    }

    /**
     * Case-insensitive substring match over all favorites, so "li" matches both "Alice" and
     * "LINDA"; this list has no header items to skip. A null query hides the search list and
     * rebuilds the grid adapter over the full list.
     */
    public static void filter(String query) {
        if (query != null) {
            List<ZG_ContactVO> filterdNames = new ArrayList<>();
            List<ZG_ContactVO> filterdInitial = new ArrayList<>();
            filterdNames.clear();
            filterdInitial.clear();
            for (ZG_ContactVO s : contactVOList) {
                if (s.getContactName().toLowerCase().contains(query.toLowerCase())) {
                    Log.e("match", "" + s.getContactName());
                    filterdNames.add(s);

                }
            }
            updateList(filterdNames);
        } else {
            rcv_favorite_search.setVisibility(View.GONE);
            rcv_favorite.setVisibility(View.VISIBLE);
            adapter = new ZG_Favorites_Adapter(con, contactVOList);
            rcv_favorite.setAdapter(adapter);
            GridLayoutManager llm = new GridLayoutManager(con, 2);
            rcv_favorite.setLayoutManager(llm);
        }
    }

    /**
     * Clears and rebuilds contactVOList from the provider, using one query for starred contacts
     * plus one phone query per contact.
     */
    public void getFavoriteContacts() {
        askPermissions();
        contactVOList.clear();
        Set<String> existing = new HashSet<String>();
        Uri uri = ContactsContract.Contacts.CONTENT_URI;
        String[] projection = new String[]{ContactsContract.Contacts._ID, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.Contacts.STARRED};
        // Only starred contacts pass. The query passes a null projection, so every column comes
        // back, including HAS_PHONE_NUMBER, which is read below.
        String selection = ContactsContract.CommonDataKinds.Phone.STARRED + "='1'";
        String[] selectionArgs = null;
        String sortOrder = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC";
        Cursor cursor = getActivity().getContentResolver().query(uri, null, selection, selectionArgs, sortOrder);
        if (cursor != null) {
            // Declared outside the loops, so each item takes the values left by the last phone row
            // read for its contact.
            String number = null, name = null;
            while (cursor.moveToNext()) {
                String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                String hasPhone = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                // HAS_PHONE_NUMBER arrives as the string "0" or "1"; contacts without a number are
                // skipped and get no item.
                if (Integer.parseInt(hasPhone) > 0) {
                    // Selects every phone row of this contact. No sort order is given, so rows
                    // come in the provider's order.
                    Cursor phoneCursor = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null);
                    if (phoneCursor != null) {
                        // Each row overwrites name, number and bp. A contact with rows for 111 and
                        // then 222 therefore ends up with 222 and the photo from the second row.
                        while (phoneCursor.moveToNext()) {
                            name = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                            number = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            String image = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI));
                            // An empty display name counts as a non-letter.
                            Character ch = name.isEmpty() ? ' ' : name.charAt(0);

                            // bp is a shared static field, so it is cleared first: a failed photo
                            // decode leaves no photo rather than the previous contact's bitmap.
                            if (image != null) {
                                bp = null;
                                try {
                                    bp = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), Uri.parse(image));
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // Without a photo URI, letter names get no bitmap and all other
                                // names get the default drawable.
                                if (Character.isLetter(ch)) {
                                    bp = null;
                                } else {
                                    bp = bmp;
                                }
                            }
                            Log.i("Number", number);
                        }
                        // One item is added per contact after its phone rows are read, not one per
                        // number.
                        ZG_ContactVO temp = new ZG_ContactVO(getActivity());
                        temp.setContactID(id);
                        temp.setContactName(name);
                        temp.setContactNumber(number);
                        temp.setContactImage(bp);
                        contactVOList.add(temp);
                        // Each contact's phone cursor is closed before the next contact's query.
                        phoneCursor.close();
                    }
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        Log.e("FAVORITE", "" + contactVOList.size());
    }

    /**
     * Hides the grid and shows the search list in a single column. The static adapter now points
     * at the filtered list until filter(null) rebuilds it.
     */
    public static void updateList(List<ZG_ContactVO> filterdNames) {

        rcv_favorite.setVisibility(View.GONE);
        rcv_favorite_search.setVisibility(View.VISIBLE);
        LinearLayoutManager llm = new LinearLayoutManager(con);

        rcv_favorite_search.setLayoutManager(llm);
        adapter = new ZG_Favorites_Adapter(con, filterdNames);
        rcv_favorite_search.setAdapter(adapter);
    }
}
