/*
 * Runs the app's main screen: a tabbed ViewPager whose pages come from ZG_VP_Adapter, a dial pad
 * that replaces the pager, an add-contact dialog and a popup menu, plus interstitial and banner
 * ads. onCreate builds the consent SDK and either shows the consent form or loads ads at once. It
 * then sizes views against a 1080x1920 reference and posts a Runnable 100 ms later that does all
 * pager, preference and click-listener setup and dismisses the progress dialog. Opening the dial
 * pad calls DialerScreen, which binds keys, call buttons and saved fonts and colours, and loads
 * the call log once READ_CALL_LOG and READ_CONTACTS are granted. The add-contact dialog and
 * onActivityResult share imageBMP, img_profile and the temp file mTemp, and addContact writes the
 * contact to the provider in one batch.
 */
package com.selrotor.cutphonedialer;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.telecom.PhoneAccountHandle;
import android.telephony.SubscriptionManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.zg.adapters.ZG_Call_Logs_Adapter;
import com.zg.adapters.ZG_Contacts_Adapter;
import com.zg.adapters.ZG_CountriesAdapter;
import com.zg.adapters.ZG_VP_Adapter;
import com.zg.fragments.ZG_Frag_All_Contacts;
import com.zg.modal.ZG_ContactVO;
import com.zg.modal.ZG_LogObjectZG;
import com.zg.modal.ZG_LogsManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Most view fields are assigned in two places: the delayed Runnable in onCreate, and DialerScreen
 * for the dial pad views. Until the matching step has run, those fields are null, so any code that
 * reads them must run after it.
 */
public class ZG_Call_History extends AppCompatActivity
{

    /**
     * Set only by initConsentSDK, which onCreate calls before checkConsent is reached.
     */
    private ConsentSDK consentSDK;
    AdView adView;

    /**
     * Both the delayed Runnable in onCreate and DialerScreen reassign these from the same
     * "dialpad" preferences file, but each reads a different set of keys.
     */
    SharedPreferences pref;
    SharedPreferences.Editor et;

    /**
     * Static, so it outlives the activity. loadLogs clears the list it holds and then points it at
     * the list returned by ZG_LogsManager.getLogs.
     */
    public static List<ZG_LogObjectZG> callLogs = new ArrayList<>();
    RecyclerView rcv_recent_calls;
    RelativeLayout relative_number ;
    EditText et_number;
    DisplayMetrics metrics;
    /**
     * Physical pixel size from the display metrics. Every size in this class is computed as
     * ScreenWidth * n / 1080 or ScreenHeight * n / 1920, so a layout value n is given in pixels of
     * a 1080x1920 screen and scales linearly to the real one.
     */
    int ScreenHeight, ScreenWidth;
    TextView tv_one, tv_two, tv_three, tv_four, tv_five, tv_six, tv_seven, tv_eight,
            tv_nine, tv_star, tv_zero, tv_hash;
    ImageView img_clear, img_call,img_hide,img_call_audio;
    /**
     * Launcher icon decoded in DialerScreen. GetContactsIntoArrayList uses it as the picture for
     * contacts that have no photo URI.
     */
    Bitmap bmp;
    /**
     * Request code passed to requestPermissions from DialerScreen and matched in
     * onRequestPermissionsResult to decide whether to load the call log.
     */
    private static final int READ_LOGS = 725;
    RelativeLayout layout_dialedpad;
    ProgressDialog pd;
    ZG_VP_Adapter adapter;
    ViewPager viewPager;
    TabLayout tabLayout;
    LinearLayout layout_dialer;
    ImageView img_dial,img_add_contact,img_settings,img_more ;
    /**
     * A new window is created on every tap of img_more, and the menu item handlers dismiss
     * whichever window this field holds at that moment.
     */
    PopupWindow pwindow;
    public static final int MY_PERMISSIONS_REQUEST_CODE = 123;

    /**
     * Assigned in onCreate. It begins with a slash and is resolved as a child of either external
     * storage or the app files dir, whichever mTemp picks.
     */
    public static String TEMP_FILE_Name;
    Bitmap bp;
    List<ZG_ContactVO> contactList = new ArrayList<>();
    ImageView img_profile;
    /**
     * Request codes for the camera and gallery intents, told apart in onActivityResult.
     */
    public static final int CAMERA_CAPTURE_CODE = 11, Gallery_Code = 12;
    public static String DEVICE_STATE;
    /**
     * Target file for the camera capture. It is chosen the same way in onCreate's Runnable and in
     * onActivityResult, so both point to the same path while the storage state stays the same.
     */
    File mTemp;
    Uri imageUri;
    /**
     * Picture for the contact being added. It is reset to null when the add-contact dialog opens,
     * set by onActivityResult, and read by the done button.
     */
    Bitmap imageBMP;
    /**
     * Names from the assets/fonts folder, in the order AssetManager.list returns them. The stored
     * "font" preference is an index into this array.
     */
    String[] font_list;
    /**
     * Each one is created and loaded by its own loadInterstitial method with the same unit id.
     * interstitialAd1 gates opening the dial pad and interstitialAd2 gates opening settings.
     */
    InterstitialAd interstitialAd, interstitialAd1, interstitialAd2;


    public String[] permisions = {
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.MODIFY_AUDIO_SETTINGS,
            Manifest.permission.PROCESS_OUTGOING_CALLS,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECEIVE_SMS
    };

    /**
     * Exactly two entries. checkPermissionToExecute reads indices 0 and 1, and
     * onRequestPermissionsResult requires grantResults.length == 2.
     */
    String[] requiredPermissions = new String[]{

            android.Manifest.permission.READ_CALL_LOG,
            android.Manifest.permission.READ_CONTACTS

    };

    /**
     * Filled each time DialerScreen runs. isDualSIM decides whether the second call button is
     * shown.
     */
    ZG_TelephonyInfo telephonyInfo;
    boolean isDualSIM;
    Toolbar toolbar;
    PowerManager.WakeLock wl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zg_activity_call_history_main);


        // Must run before the consent check below, because consentSDK stays null until it does.
        initConsentSDK(this);

        // The consent form is shown only when no earlier consent is recorded, a network is up and
        // the user is located in the EEA. In every other case ads load directly and nothing is
        // recorded, so these checks run again on the next launch.
        if (!isConsentDone() && isNetworkAvailable() && ConsentSDK.isUserLocationWithinEea(this)) {
            consentSDK.checkConsent(new ConsentSDK.ConsentCallback() {
                @Override
                public void onResult(boolean isRequestLocationInEeaOrUnknown) {

                    // Records consent so the next launch skips the form, then closes the SDK's
                    // dialog and starts loading the ads.
                    setPref();
                    ConsentSDK.Builder.dialog.dismiss();
                    loadAds();
                }
            });

        } else {
            loadAds();
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The dialog stays visible until the delayed Runnable finishes its setup and dismisses it.
        pd = new ProgressDialog(this);
        pd.setMessage("Please Wait");
        pd.show();
        TEMP_FILE_Name = "/temp_"+"100.jpg";
        metrics = getResources().getDisplayMetrics();
        ScreenHeight = metrics.heightPixels;
        ScreenWidth = metrics.widthPixels;
        layout_dialer = findViewById(R.id.layout_dialer);
        img_dial = findViewById(R.id.img_dial);
        img_add_contact = findViewById(R.id.img_add_contact);
        img_more =findViewById(R.id.img_more);
        img_settings = findViewById(R.id.img_settings);

        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabLayout);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Worked example on a 720x1280 screen: width 720*165/1080 = 110 and height 1280*165/1920 =
        // 110, so the button stays square, with margins of 720/12 = 60 on every side.
        LinearLayout.LayoutParams dial = (LinearLayout.LayoutParams)img_dial.getLayoutParams();
        dial.width = ScreenWidth*165/1080;
        dial.height = ScreenHeight*165/1920;
        dial.setMargins(ScreenWidth/12,ScreenWidth/12,ScreenWidth/12,ScreenWidth/12);
        img_dial.setLayoutParams(dial);

        // On a 1080x1920 screen these three icons come out at exactly 83x60 pixels, and they scale
        // in proportion on other screens.
        LinearLayout.LayoutParams add = (LinearLayout.LayoutParams)img_add_contact.getLayoutParams();
        add.width = ScreenWidth*83/1080;
        add.height = ScreenHeight*60/1920;

        img_add_contact.setLayoutParams(add);

        LinearLayout.LayoutParams settings = (LinearLayout.LayoutParams)img_settings.getLayoutParams();
        settings.width = ScreenWidth*83/1080;
        settings.height = ScreenHeight*60/1920;

        img_settings.setLayoutParams(settings);

        LinearLayout.LayoutParams more = (LinearLayout.LayoutParams)img_more.getLayoutParams();
        more.width = ScreenWidth*83/1080;
        more.height = ScreenHeight*60/1920;
        more.gravity = Gravity.CENTER;
        img_more.setLayoutParams(more);

        // The setup runs 100 ms after onCreate, behind the progress dialog. Until then none of the
        // click listeners below are attached, so taps on these icons do nothing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                pref = getSharedPreferences("dialpad", MODE_PRIVATE);
                et = pref.edit();

                // The pager uses the keys dial_bg and dial_bg_color, while DialerScreen reads bg
                // and color, so the two backgrounds are stored separately. A colour of 0 counts as
                // unset. When an image is also stored, setBackground replaces the colour set just
                // before it.
                String bgimage = pref.getString("dial_bg",null);
                int color = pref.getInt("dial_bg_color",0);

                if(color != 0)
                {
                    viewPager.setBackgroundColor(color);
                }

                if(bgimage != null)
                {
                    Bitmap bitmap = decodeBase64(bgimage);
                    viewPager.setBackground(new BitmapDrawable(getResources(),bitmap));
                }

                // The activity opens on the pager with the dial pad hidden. Indicator height 5 is
                // the "pager showing" value, and 0 is used while the dial pad is open.
                layout_dialer.setVisibility(View.GONE);
                tabLayout.setSelectedTabIndicatorHeight(5);
                adapter = new ZG_VP_Adapter(getSupportFragmentManager(), ZG_Call_History.this);
                viewPager.setAdapter(adapter);
                tabLayout.setupWithViewPager(viewPager);
                // Selects the first tab explicitly so that both the tab strip and the pager start
                // on page 0.
                tabLayout.getTabAt(0).select();
                viewPager.setCurrentItem(0);


                // Ask for notification access when this app is not an enabled listener yet
                String enabledListeners = Settings.Secure.getString(ZG_Call_History.this.getContentResolver(), "enabled_notification_listeners");
                if (enabledListeners == null || !enabledListeners.contains(getPackageName())) {

                    Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                    startActivity(intent);//permission window warn user without calling finish();
                }

                //When Page Select at viewPager
                viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));




                // Both branches start ZG_Settings and then finish this activity, so the only
                // difference is whether the ad is shown first.
                img_settings.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // interstitialAd2 is created in loadAds. When the ad is ready, navigation
                        // waits until it is closed. Otherwise, or before loadAds has run, it
                        // happens at once.
                        if(interstitialAd2 != null && interstitialAd2.isLoaded())
                        {

                            interstitialAd2.setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {

                                    Intent intent = new Intent(ZG_Call_History.this,ZG_Settings.class);
                                    startActivity(intent);
                                    finish();
                                }
                            });

                            interstitialAd2.show();

                        }else {
                            Intent intent = new Intent(ZG_Call_History.this,ZG_Settings.class);
                            startActivity(intent);
                            finish();
                        }


                    }
                });

                // The popup is rebuilt from its layout on every tap, so the pressed-state images
                // set inside it never carry over to the next opening.
                img_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
                        pwindow= new PopupWindow();
                        pwindow.setBackgroundDrawable(new BitmapDrawable());
                        View layout = inflater.inflate(R.layout.zg_main_popup, null);
                        pwindow.setContentView(layout);


                        LinearLayout layout_pop_up = layout.findViewById(R.id.layout_popup);
                        LinearLayout layout_share = layout.findViewById(R.id.layout_share_app);
                        final ImageView img_share = layout.findViewById(R.id.img_share_app);
                        LinearLayout layout_rate = layout.findViewById(R.id.layout_rate_app);
                        final ImageView img_rate = layout.findViewById(R.id.img_rate_app);
                        LinearLayout layout_more = layout.findViewById(R.id.layout_more_app);
                        final ImageView img_more_app = layout.findViewById(R.id.img_more_app);
                        LinearLayout layout_privacy = layout.findViewById(R.id.layout_privacy);
                        final ImageView img_priacy = layout.findViewById(R.id.img_privacy);






                        // At 1080x1920 the menu box is 443x403 pixels.
                        LinearLayout.LayoutParams main_pop = (LinearLayout.LayoutParams) layout_pop_up.getLayoutParams();
                        main_pop.width = ScreenWidth * 443 / 1080;
                        main_pop.height = ScreenHeight * 403 / 1920;
                        main_pop.gravity = Gravity.CENTER;
                        layout_pop_up.setLayoutParams(main_pop);


                        // The same params object is handed to all four icons. Any later change to
                        // it would resize all of them.
                        LinearLayout.LayoutParams pop = (LinearLayout.LayoutParams) img_share.getLayoutParams();
                        pop.width = ScreenWidth * 70 / 1080;
                        pop.height = ScreenHeight * 70 / 1920;
                        pop.gravity = Gravity.CENTER;
                        img_share.setLayoutParams(pop);

                        img_more_app.setLayoutParams(pop);
                        img_rate.setLayoutParams(pop);
                        img_priacy.setLayoutParams(pop);



                        layout_share.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                img_share.setImageResource(R.drawable.share_app_press);

                                Intent myIntent = new Intent(Intent.ACTION_SEND);
                                myIntent.setType("text/plain");
                                // The shared text joins three string resources with tab characters
                                // and appends "/details?id=" followed by this package name.
                                myIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.download)+"\t"+getResources().getString(R.string.app_name)+"\t"+ getResources().getString(R.string.more) + "/details?id=" + getPackageName());
                                startActivity(Intent.createChooser(myIntent, getResources().getString(R.string.share_app_using)));
                                pwindow.dismiss();

                            }
                        });

                        layout_rate.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view)
                            {
                                img_rate.setImageResource(R.drawable.rate_app_press);
                                pwindow.dismiss();
                                // If starting the view intent throws, for example because no app
                                // handles the URI, the exception is caught and a toast is shown
                                // instead.
                                try
                                {
                                    Uri uri = Uri.parse(getResources().getString(R.string.rate_app_link)+ getPackageName());
                                    Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(myAppLinkToMarket);
                                }
                                catch (Exception e)
                                {
                                    Toast.makeText(getApplicationContext(),getResources().getString(R.string.google_play),100).show();
                                }

                            }
                        });

                        layout_more.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View view)
                            {
                                img_more_app.setImageResource(R.drawable.more_app_press);
                                pwindow.dismiss();
                                // Uses the same string resource that forms the prefix of the
                                // shared link above, here opened directly as a URI.
                                Intent browser = new Intent(Intent.ACTION_VIEW,Uri.parse(getResources().getString(R.string.more)));
                                startActivity( browser);
                            }
                        });

                        layout_privacy.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view)
                            {
                                img_priacy.setImageResource(R.drawable.more_app_press);
                                pwindow.dismiss();

                                // Starting ZG_Privacy also finishes this activity, the same way
                                // settings does.
                                Intent intent = new Intent(ZG_Call_History.this,ZG_Privacy.class);
                                startActivity(intent);
                                finish();

                            }
                        });

                        // A focusable, outside-touchable window takes key focus and closes when
                        // the user touches outside it. It is anchored below the tapped icon and
                        // shifted 140 pixels to the left.
                        pwindow.setFocusable(true);
                        pwindow.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        pwindow.setOutsideTouchable(true);
                        pwindow.showAsDropDown(view,-140,0);
                    }
                });





                // The add-contact icon is visible only while tab index 2 is selected. If the dial
                // pad is open when a tab is chosen, it is closed and the pager restored, just as
                // the hide button and back key do.
                tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        viewPager.setCurrentItem(tab.getPosition());

                        if(tab.getPosition()==2)
                        {
                            img_add_contact.setVisibility(View.VISIBLE);
                        }else {
                            img_add_contact.setVisibility(View.GONE);
                        }

                        if(layout_dialer.getVisibility()==View.VISIBLE)
                        {
                            layout_dialer.setVisibility(View.GONE);
                            img_dial.setVisibility(View.VISIBLE);
                            viewPager.setVisibility(View.VISIBLE);
                            tabLayout.setSelectedTabIndicatorHeight(5);
                        }
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {

                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {

                    }
                });

                // Picks external storage when it is mounted and the app files dir otherwise.
                // onActivityResult repeats the same test so it decodes the file the camera was
                // given.
                DEVICE_STATE = Environment.getExternalStorageState();
                if (Environment.MEDIA_MOUNTED.equals(DEVICE_STATE)) {
                    mTemp = new File(Environment.getExternalStorageDirectory(), TEMP_FILE_Name);
                }
                else
                {
                    mTemp = new File(getFilesDir(), TEMP_FILE_Name);
                }


                img_dial.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view)
                    {
                        // The dialer opens only after the interstitial closes, if one was loaded.
                        // Otherwise, or before loadAds has run, it opens at once.
                        if(interstitialAd1 != null && interstitialAd1.isLoaded())
                        {
                            interstitialAd1.setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {

                                    // The pager is hidden and the dial pad shown before
                                    // DialerScreen runs, and DialerScreen then binds the dial pad
                                    // views.
                                    viewPager.setVisibility(View.GONE);
                                    layout_dialer.setVisibility(View.VISIBLE);
                                    img_dial.setVisibility(View.GONE);
                                    tabLayout.setSelectedTabIndicatorHeight(0);
                                    DialerScreen();

                                }
                            });

                            interstitialAd1.show();

                        }else {


                            viewPager.setVisibility(View.GONE);
                            layout_dialer.setVisibility(View.VISIBLE);
                            img_dial.setVisibility(View.GONE);
                            tabLayout.setSelectedTabIndicatorHeight(0);
                            DialerScreen();
                        }



                    }
                });

                img_add_contact.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {

                        // A new dialog and a new set of listeners are created on each tap, so
                        // nothing typed in an earlier dialog remains.
                        final Dialog dialog = new Dialog(ZG_Call_History.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
                        dialog.setContentView(R.layout.zg_dialog_add_contact);
                        // Only a picture picked in this dialog is saved with the contact.
                        imageBMP = null;

                        RelativeLayout relative_main_layout = dialog.findViewById(R.id.relative_main);
                        RelativeLayout layout_back = dialog.findViewById(R.id.reative_back);
                        RelativeLayout relative_image = dialog.findViewById(R.id.relative_image);
                        RelativeLayout relative_title = dialog.findViewById(R.id.relative_title);
                        LinearLayout linear_name = dialog.findViewById(R.id.linear_name);
                        LinearLayout linear_number = dialog.findViewById(R.id.linear_number);
                        LinearLayout linear_email = dialog.findViewById(R.id.linear_email);
                        ImageView img_camera = dialog.findViewById(R.id.img_add_image);
                        // Points the field at this dialog's image view. onActivityResult draws the
                        // picked picture into whichever view the field holds when the result
                        // arrives.
                        img_profile = dialog.findViewById(R.id.img_profile);
                        Button img_done = dialog.findViewById(R.id.img_add);
                        // This local et_number hides the dial pad's et_number field inside this
                        // listener, so the done button reads the dialog's number box.
                        final EditText et_number = dialog.findViewById(R.id.et_number);
                        final EditText et_name = dialog.findViewById(R.id.et_name);
                        final EditText et_email = dialog.findViewById(R.id.et_email);





                        // At 1080x1920 the dialog body is 900x1202 pixels and the back panel below
                        // it is 900x1050.
                        RelativeLayout.LayoutParams para_main = (RelativeLayout.LayoutParams) relative_main_layout.getLayoutParams();
                        para_main.width = ScreenWidth * 900 / 1080;
                        para_main.height = ScreenHeight * 1202 / 1920;
                        relative_main_layout.setLayoutParams(para_main);


                        RelativeLayout.LayoutParams para_back = (RelativeLayout.LayoutParams) layout_back.getLayoutParams();
                        para_back.width = ScreenWidth * 900 / 1080;
                        para_back.height = ScreenHeight * 1050 / 1920;
                        layout_back.setLayoutParams(para_back);


                        RelativeLayout.LayoutParams para_layout = (RelativeLayout.LayoutParams) relative_image.getLayoutParams();
                        para_layout.width = ScreenWidth * 358 / 1080;
                        para_layout.height = ScreenHeight * 304 / 1920;
                        relative_image.setLayoutParams(para_layout);


                        RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) img_camera.getLayoutParams();
                        para.width = ScreenWidth * 109 / 1080;
                        para.height = ScreenHeight * 109 / 1920;
                        para.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        para.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        img_camera.setLayoutParams(para);

                        RelativeLayout.LayoutParams para_profile = (RelativeLayout.LayoutParams) img_profile.getLayoutParams();
                        para_profile.width = ScreenWidth * 304 / 1080;
                        para_profile.height = ScreenHeight * 304 / 1920;
                        img_profile.setLayoutParams(para_profile);


                        // One params object of 624x108 (at 1080x1920) is shared by the email, name
                        // and number boxes.
                        LinearLayout.LayoutParams para1 = (LinearLayout.LayoutParams) et_email.getLayoutParams();
                        para1.width = ScreenWidth * 624 / 1080;
                        para1.height = ScreenHeight * 108 / 1920;
                        et_email.setLayoutParams(para1);
                        et_name.setLayoutParams(para1);
                        et_number.setLayoutParams(para1);

                        RelativeLayout.LayoutParams para_title = (RelativeLayout.LayoutParams) relative_title.getLayoutParams();
                        para_title.width = (ViewGroup.LayoutParams.WRAP_CONTENT);
                        para_title.height = ScreenHeight * 108 / 1920;
                        relative_title.setLayoutParams(para_title);

                        // The params read from linear_email are applied to linear_name with top
                        // and bottom margins of ScreenWidth / 15 (72 px at 1080 wide).
                        // linear_number's params, with only a bottom margin, are then shared by
                        // the number and email rows.
                        LinearLayout.LayoutParams para_name = (LinearLayout.LayoutParams) linear_email.getLayoutParams();
                        para_name.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        para_name.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        para_name.setMargins(0, ScreenWidth / 15, 0, ScreenWidth / 15);
                        linear_name.setLayoutParams(para_name);

                        LinearLayout.LayoutParams para_number = (LinearLayout.LayoutParams) linear_number.getLayoutParams();
                        para_number.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        para_number.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        para_number.setMargins(0, 0, 0, ScreenWidth / 15);
                        linear_number.setLayoutParams(para_number);
                        linear_email.setLayoutParams(para_number);

                        dialog.show();
                        // Opens a second small dialog that offers the camera or the gallery. Its
                        // result comes back through onActivityResult, not through this dialog.
                        img_camera.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {


                                final Dialog dialog_image_choose = new Dialog(ZG_Call_History.this);
                                dialog_image_choose.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog_image_choose.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
                                dialog_image_choose.setContentView(R.layout.zg_dialog_take_image);
                                ImageView img_gallery = dialog_image_choose.findViewById(R.id.img_gallery);
                                ImageView img_camera = dialog_image_choose.findViewById(R.id.img_camera);
                                LinearLayout layout = dialog_image_choose.findViewById(R.id.main_popup);


                                LinearLayout.LayoutParams para_layout = (LinearLayout.LayoutParams) layout.getLayoutParams();
                                para_layout.width = ScreenWidth * 641 / 1080;
                                para_layout.height = ScreenHeight * 297 / 1920;
                                layout.setLayoutParams(para_layout);


                                LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) img_gallery.getLayoutParams();
                                para.width = ScreenWidth * 146 / 1080;
                                para.height = ScreenHeight * 192 / 1920;

                                img_camera.setLayoutParams(para);
                                img_gallery.setLayoutParams(para);


                                img_camera.setOnClickListener(new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View view)
                                    {

                                        // Wraps mTemp in a content URI so the camera app can write
                                        // to it. The authority is the package name plus
                                        // ".provider" and has to match a FileProvider declared
                                        // with that authority.
                                        imageUri = FileProvider.getUriForFile(ZG_Call_History.this, getPackageName() + ".provider",
                                                mTemp);

                                        Intent intentCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                        intentCapture.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                                        startActivityForResult(intentCapture, CAMERA_CAPTURE_CODE);

                                        // Grants read and write on the URI to every activity that
                                        // can handle the capture intent, so whichever camera app
                                        // is chosen can write the picture.
                                        List<ResolveInfo> resInfoList=getPackageManager().queryIntentActivities(intentCapture, PackageManager.MATCH_DEFAULT_ONLY);
                                        for (ResolveInfo resolveInfo : resInfoList) {
                                            String packageName = resolveInfo.activityInfo.packageName;

                                            grantUriPermission(packageName, imageUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION| Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        }

                                        dialog_image_choose.dismiss();

                                    }
                                });

                                img_gallery.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The picked image comes back as the result data under
                                        // Gallery_Code.
                                        Intent intent1 = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                        intent1.setType("image/*");
                                        startActivityForResult(Intent.createChooser(intent1, getResources().getString(R.string.select_image)), Gallery_Code);

                                        dialog_image_choose.dismiss();

                                    }
                                });


                                dialog_image_choose.show();

                            }
                        });



                        img_done.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                // matches("") is true only for an empty string, and the toast
                                // appears only when both fields are empty. For example, name "Ann"
                                // with no number passes, and the contact is saved with an empty
                                // number.
                                if (et_name.getText().toString().matches("") && et_number.getText().toString().matches("")) {
                                    Toast.makeText(ZG_Call_History.this, "Please Enter Name & Number First", 100).show();
                                } else {
                                    String str_name = et_name.getText().toString();
                                    String str_number = et_number.getText().toString();
                                    String str_email = et_email.getText().toString();

                                    // imageBMP is the bitmap set in onActivityResult from a
                                    // camera or gallery pick in this dialog. It stays null if no
                                    // image was picked, and then addContact adds no photo row.
                                    addContact(str_name, str_number, str_email, imageBMP);
                                    dialog.dismiss();
                                }

                            }
                        });

                    }
                });

                pd.dismiss();


            }
        },100);

    }

    /**
     * Builds one ContentProviderOperation batch: a raw contact row, then data rows for the
     * optional photo, the name, the phone and the email. All rows refer back to the raw contact
     * through its index in the batch. applyBatch runs them in a single call, and a failure is
     * logged and shown as a toast. The email row is added even when str_email is empty.
     */
    public void addContact(final String str_name, final String str_number, String str_email, Bitmap image) {

        ArrayList<ContentProviderOperation> contentProviderOperations = new ArrayList<ContentProviderOperation>();

        // The list is still empty here, so this is 0, the index whose result id the later rows use
        // as RAW_CONTACT_ID.
        int rawContactInsertIndex = contentProviderOperations.size();
        // Both account columns are null, so the raw contact is not attached to any sync account.
        contentProviderOperations.add(ContentProviderOperation
                .newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                .build());


        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        if (image != null) {

            // PNG is lossless, so the quality argument 75 has no effect on the stored bytes.
            image.compress(Bitmap.CompressFormat.PNG, 75, stream);


        // IS_SUPER_PRIMARY 1 marks this photo as the default photo row for the contact.
        contentProviderOperations.add(ContentProviderOperation
                .newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(
                        ContactsContract.Data.RAW_CONTACT_ID,
                        rawContactInsertIndex)
                .withValue(ContactsContract.Data.IS_SUPER_PRIMARY, 1)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Photo.PHOTO, stream.toByteArray())
                .build());

            try {
                stream.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        contentProviderOperations.add(ContentProviderOperation
                .newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(
                        ContactsContract.Data.RAW_CONTACT_ID,
                        rawContactInsertIndex)
                .withValue(
                        ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                .withValue(
                        ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
                        str_name).build());
        contentProviderOperations
                .add(ContentProviderOperation
                        .newInsert(
                                ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(
                                ContactsContract.Data.RAW_CONTACT_ID,
                                rawContactInsertIndex)
                        .withValue(
                                ContactsContract.Data.MIMETYPE,

                                ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                        .withValue(
                                ContactsContract.CommonDataKinds.Phone.NUMBER,
                                str_number)
                        .withValue(
                                ContactsContract.CommonDataKinds.Phone.TYPE,
                                2)
                        .build());
        contentProviderOperations
                .add(ContentProviderOperation
                        .newInsert(
                                ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(
                                ContactsContract.Data.RAW_CONTACT_ID,
                                rawContactInsertIndex)
                        .withValue(
                                ContactsContract.Data.MIMETYPE,

                                ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                        .withValue(
                                ContactsContract.CommonDataKinds.Email.DATA,
                                str_email)
                        .withValue(
                                ContactsContract.CommonDataKinds.Email.TYPE,
                                2)
                        .build());


        try {
            // Runs every operation in one call. The back references are resolved here, once the
            // raw contact insert has produced its id.
            getContentResolver().applyBatch(
                    ContactsContract.AUTHORITY,
                    contentProviderOperations);


            Toast.makeText(getBaseContext(), "Contact is successfully added", Toast.LENGTH_SHORT).show();

           // The all-contacts list is refreshed only if that fragment has already created its
           // adapter. The refresh rereads the contacts into the fragment's static list and puts a
           // new ZG_CountriesAdapter on its RecyclerView.
           if(ZG_Frag_All_Contacts.adapter !=null)
           {
               ZG_Frag_All_Contacts.GetContactsIntoArrayList();

               ZG_Frag_All_Contacts.adapter = new ZG_CountriesAdapter(ZG_Call_History.this,ZG_Frag_All_Contacts.contactList);
               ZG_Frag_All_Contacts.rcv_all_contacts.setAdapter(ZG_Frag_All_Contacts.adapter);
               ZG_Frag_All_Contacts.adapter.notifyDataSetChanged();

           }

        } catch (RemoteException e) {
            // error
            e.printStackTrace();
            Log.e("e1",e.toString());
            Toast.makeText(getApplicationContext(),"Exception: " + e.getMessage(),1000).show();
        } catch (OperationApplicationException e) {
            // error
            e.printStackTrace();
            Log.e("e2",e.toString());
            Toast.makeText(getApplicationContext(),"Exception1: " + e.getMessage(),1000).show();

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A gallery result is first oriented and scaled relative to ScreenHeight, then fitted to
        // the profile box and shown as a circle. If decoding throws IOException, imageBMP keeps
        // its earlier value.
        if (requestCode == Gallery_Code && resultCode == RESULT_OK) {
            if (data.getData() != null) {

                Uri imageUri = data.getData();

                try {
                    imageBMP = ZG_AdjustBitmap.getCorrectlyOrientedImage(this, imageUri, ScreenHeight);

                    imageBMP = bitmapResize(imageBMP);

                    RoundedBitmapDrawable dr = RoundedBitmapDrawableFactory.create(getResources(), imageBMP);
                    // setCircular(true) overrides any corner radius set before it, so the shape is
                    // a circle whatever radius is passed here. The camera branch works the same
                    // way.
                    dr.setCornerRadius(Math.max(imageBMP.getWidth(), imageBMP.getHeight()) / 2.0f);
                    dr.setCircular(true);
                    img_profile.setImageDrawable(dr);


                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if (requestCode == CAMERA_CAPTURE_CODE && resultCode == RESULT_OK) {

            // Recomputes mTemp with the same rule used before capture, so the decoded file is the
            // one passed to the camera.
            DEVICE_STATE = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(DEVICE_STATE)) {
                mTemp = new File(Environment.getExternalStorageDirectory(), TEMP_FILE_Name);
            }
            else
            {
                mTemp = new File(getFilesDir(), TEMP_FILE_Name);
            }

            Log.e("path",mTemp.getAbsolutePath());

            // The raw capture is decoded from disk, rotated according to the file by
            // ZG_AdjustBitmap, and then fitted to the profile box.
            imageBMP = BitmapFactory.decodeFile(mTemp.getAbsolutePath());
            imageBMP = ZG_AdjustBitmap.adjustImageOrientation(mTemp, imageBMP);

            imageBMP = bitmapResize(imageBMP);

            RoundedBitmapDrawable dr = RoundedBitmapDrawableFactory.create(getResources(), imageBMP);
            dr.setCornerRadius(Math.max(imageBMP.getWidth(), imageBMP.getHeight()) / 3.0f);
            dr.setCircular(true);
            img_profile.setImageDrawable(dr);

        }
    }


    /**
     * Scales the bitmap to fit inside the profile box (304x304 at 1080x1920) while keeping its
     * aspect ratio, using integer division. Example at 1080x1920 for 800x600: newheight =
     * 600*304/800 = 228, which is at most 304, so the result is 304x228. On a 1080x1280 screen the
     * box is 304x202, so 228 > 202 and the width becomes 304*202/228 = 269, giving 269x202.
     */
    public Bitmap bitmapResize(Bitmap bitmap) {

        int make_against_width = ScreenWidth * 304 / 1080;
        int make_against_height = ScreenHeight * 304 / 1920;

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width >= height) {
            int newheight = ((height * make_against_width) / width);
            if (newheight > make_against_height) {
                make_against_width = ((make_against_width * make_against_height) / newheight);
            } else {
                make_against_height = newheight;
            }
        } else {
            int newwidth = ((width * make_against_height) / height);
            if (newwidth > make_against_width) {
                make_against_height = ((make_against_height * make_against_width) / newwidth);
            } else {
                make_against_width = newwidth;
            }
        }

        // Because the filter flag is true, the bitmap is smoothed when scaled.
        return Bitmap.createScaledBitmap(bitmap, make_against_width, make_against_height, true);

    }


    @Override
    public void onBackPressed()
    {

        // While the dial pad is open, back only closes it and restores the pager, the tab strip
        // and the indicator height of 5.
        if(layout_dialer.getVisibility()==View.VISIBLE)
        {

            tabLayout.setVisibility(View.VISIBLE);
            layout_dialer.setVisibility(View.GONE);
            img_dial.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
            tabLayout.setSelectedTabIndicatorHeight(5);
        }else
        {


            // Otherwise the activity finishes, the home screen intent is started in a new task,
            // and finish() is called again.
            super.onBackPressed();
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            finish();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();


    }

    /**
     * Runs each time the dial pad is opened. It looks up the dial pad views again, sizes them,
     * applies saved fonts and colours, prefills the number from the launch intent, attaches the
     * key and call listeners, and loads the call log.
     */
    public void DialerScreen()
    {

        telephonyInfo = ZG_TelephonyInfo.getInstance(ZG_Call_History.this);
        isDualSIM = telephonyInfo.isDualSIM();


        layout_dialedpad = findViewById(R.id.layout_dialedpad);
        relative_number = findViewById(R.id.relative_number);
        tv_one = findViewById(R.id.tv_one);
        tv_two = findViewById(R.id.tv_two);
        tv_three = findViewById(R.id.tv_three);
        tv_four = findViewById(R.id.tv_four);
        tv_five = findViewById(R.id.tv_five);
        tv_six = findViewById(R.id.tv_six);
        tv_seven = findViewById(R.id.tv_seven);
        tv_eight = findViewById(R.id.tv_eight);
        tv_nine = findViewById(R.id.tv_nine);
        tv_star = findViewById(R.id.tv_star);
        tv_zero = findViewById(R.id.tv_zero);
        tv_hash = findViewById(R.id.tv_hash);
        img_call = findViewById(R.id.img_call);
        img_call_audio = findViewById(R.id.img_call_audio);
        img_clear = findViewById(R.id.img_clear);
        img_hide = findViewById(R.id.img_hide);
        et_number = findViewById(R.id.et_number);


        rcv_recent_calls = findViewById(R.id.rcv_recent_contacts);
        // On API 23 and up the call log loads only when both runtime permissions are held. Below
        // that the permissions are granted at install, so it loads at once.
        Runnable r = new Runnable() {
            @Override
            public void run() {

                loadLogs();
            }
        };

        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)
        {
            checkPermissionToExecute(requiredPermissions,READ_LOGS,r);
        }else {
            r.run();
        }



        // Width 1080/1080 is the full screen width. The number row is 179 px high at 1920, for
        // example 1280*179/1920 = 119 on a 1280-high screen.
        RelativeLayout.LayoutParams layout_num = (RelativeLayout.LayoutParams)relative_number.getLayoutParams();
        layout_num.width = ScreenWidth * 1080 /1080;
        layout_num.height = ScreenHeight * 179 / 1920;
        relative_number.setLayoutParams(layout_num);

        RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams)layout_dialedpad.getLayoutParams();
        layout.width = ScreenWidth * 1080 /1080;
        layout.height = ScreenHeight * 1039 / 1920;
        layout_dialedpad.setLayoutParams(layout);



        LinearLayout.LayoutParams clear = (LinearLayout.LayoutParams)img_clear.getLayoutParams();
        clear.width = ScreenWidth*67/1080;
        clear.height = ScreenHeight*52/1920;
        clear.gravity = Gravity.CENTER;
        clear.setMargins(0,0,ScreenWidth/10,0);
        img_clear.setLayoutParams(clear);

        // One 175x175 (at 1080x1920) params object is shared by all twelve keys and both call
        // buttons.
        LinearLayout.LayoutParams para_digits = (LinearLayout.LayoutParams)tv_one.getLayoutParams();
        para_digits.width = ScreenWidth*175/1080;
        para_digits.height = ScreenHeight*175/1920;
        tv_one.setLayoutParams(para_digits);
        tv_two.setLayoutParams(para_digits);
        tv_three.setLayoutParams(para_digits);
        tv_four.setLayoutParams(para_digits);
        tv_five.setLayoutParams(para_digits);
        tv_six.setLayoutParams(para_digits);
        tv_seven.setLayoutParams(para_digits);
        tv_eight.setLayoutParams(para_digits);
        tv_nine.setLayoutParams(para_digits);
        tv_star.setLayoutParams(para_digits);
        tv_zero.setLayoutParams(para_digits);
        tv_hash.setLayoutParams(para_digits);
        img_call.setLayoutParams(para_digits);
        img_call_audio.setLayoutParams(para_digits);

        LinearLayout.LayoutParams hide = (LinearLayout.LayoutParams)img_hide.getLayoutParams();
        hide.width = ScreenWidth*70/1080;
        hide.height = ScreenHeight*70/1920;
        img_hide.setLayoutParams(hide);



        // Lets the field take focus and show a cursor from touch, while the listeners below keep
        // the soft keyboard hidden so digits come only from the on-screen keys.
        et_number.setFocusableInTouchMode(true);

        if(isDualSIM)
        {
            Log.e("dual","true");
            img_call_audio.setVisibility(View.VISIBLE);
        }else {
            Log.e("dual","false");
            img_call_audio.setVisibility(View.GONE);
        }


        et_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZG_Utils.hideKeyBoard(et_number);
            }
        });

        et_number.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {

                // The event is passed to the field's own onTouchEvent so the cursor still moves,
                // the keyboard is hidden, and true consumes the touch.
                v.onTouchEvent(event);
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(),0);
                }

                return true;
            }
        });

        // addTextChangedListener adds rather than replaces, so each opening of the dial pad
        // registers another watcher. All of them make the same visibility change: the tab strip is
        // hidden while a number is typed and shown again when the field is empty.
        et_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0)
                {
                    tabLayout.setVisibility(View.GONE);

                }
                else
                {
                    tabLayout.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        /* DrawableResource */

        bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);



        // When the activity was started with a data URI, its first four characters are dropped,
        // which for a tel: URI such as tel:5551234 leaves 5551234.
        Intent intent_received = getIntent();

        if (intent_received.getData() != null) {
            String numberReceived = intent_received.getData().toString().substring(4);
            Log.e("intent received", "Received phone number : " + numberReceived);
            et_number.setText(numberReceived);
        } else {
            Log.d("intent received", "null intent received");
        }


        /*DIAL PAD CUSTOMIZATIONS*/

        try {
            // Lists the file names under assets/fonts. The path built below is "fonts/" plus one
            // of these names.
            font_list = getAssets().list("fonts");
        } catch (IOException e) {
            e.printStackTrace();
        }



        pref = getSharedPreferences("dialpad", MODE_PRIVATE);
        et = pref.edit();

        // Keys for the dial pad's own look. A stored value of 0 for color or font_color counts as
        // unset, and font falls back to position 0.
        String bgimage = pref.getString("bg",null);
        int color = pref.getInt("color",0);
        int fontcolor = pref.getInt("font_color",0);
        int fontposition = pref.getInt("font",0);



        // Both branches apply one typeface to all twelve keys. Position 0, which is also the
        // default, uses font_list[0], and any other stored position is used directly as the index.
        if (fontposition == 0)
        {
            String path = "fonts/" + font_list[0];
            Typeface typeface = Typeface.createFromAsset(getAssets(), path);

            tv_one.setTypeface(typeface);
            tv_two.setTypeface(typeface);
            tv_three.setTypeface(typeface);
            tv_four.setTypeface(typeface);
            tv_five.setTypeface(typeface);
            tv_six.setTypeface(typeface);
            tv_seven.setTypeface(typeface);
            tv_eight.setTypeface(typeface);
            tv_nine.setTypeface(typeface);
            tv_star.setTypeface(typeface);
            tv_zero.setTypeface(typeface);
            tv_hash.setTypeface(typeface);
        } else {
            String path = "fonts/" + font_list[fontposition];
            Typeface typeface = Typeface.createFromAsset(getAssets(), path);


            tv_one.setTypeface(typeface);
            tv_two.setTypeface(typeface);
            tv_three.setTypeface(typeface);
            tv_four.setTypeface(typeface);
            tv_five.setTypeface(typeface);
            tv_six.setTypeface(typeface);
            tv_seven.setTypeface(typeface);
            tv_eight.setTypeface(typeface);
            tv_nine.setTypeface(typeface);
            tv_star.setTypeface(typeface);
            tv_zero.setTypeface(typeface);
            tv_hash.setTypeface(typeface);
        }

        // As in the pager setup, a stored image replaces the colour background that was applied
        // just before it.
        if(color != 0)
        {
            layout_dialedpad.setBackgroundColor(color);


        }
        if(bgimage != null)
        {
            Bitmap bitmap = decodeBase64(bgimage);
            layout_dialedpad.setBackground(new BitmapDrawable(getResources(),bitmap));

        }
        if(fontcolor != 0)
        {
            tv_one.setTextColor(fontcolor);
            tv_two.setTextColor(fontcolor);
            tv_three.setTextColor(fontcolor);
            tv_four.setTextColor(fontcolor);
            tv_five.setTextColor(fontcolor);
            tv_six.setTextColor(fontcolor);
            tv_seven.setTextColor(fontcolor);
            tv_eight.setTextColor(fontcolor);
            tv_nine.setTextColor(fontcolor);
            tv_star.setTextColor(fontcolor);
            tv_zero.setTextColor(fontcolor);
            tv_hash.setTextColor(fontcolor);

        }


        // Restores the pager view in the same way the back key and tab selection do.
        img_hide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                tabLayout.setVisibility(View.VISIBLE);
                layout_dialer.setVisibility(View.GONE);
                img_dial.setVisibility(View.VISIBLE);
                viewPager.setVisibility(View.VISIBLE);
                tabLayout.setSelectedTabIndicatorHeight(5);
            }
        });



        // Every key goes through keyPressed, so text is inserted at the cursor instead of always
        // at the end.
        tv_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                keyPressed(KeyEvent.KEYCODE_1);

            }
        });

        tv_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                keyPressed(KeyEvent.KEYCODE_2);

            }
        });

        tv_three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                keyPressed(KeyEvent.KEYCODE_3);


            }
        });

        tv_four.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                keyPressed(KeyEvent.KEYCODE_4);

            }
        });

        tv_five.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                keyPressed(KeyEvent.KEYCODE_5);

            }
        });

        tv_six.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                keyPressed(KeyEvent.KEYCODE_6);

            }
        });

        tv_seven.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                keyPressed(KeyEvent.KEYCODE_7);

            }
        });

        tv_eight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                keyPressed(KeyEvent.KEYCODE_8);

            }
        });

        tv_nine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyPressed(KeyEvent.KEYCODE_9);
            }
        });

        tv_star.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                keyPressed(KeyEvent.KEYCODE_STAR);

            }
        });

        tv_zero.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                keyPressed(KeyEvent.KEYCODE_0);

            }
        });

        tv_hash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                keyPressed(KeyEvent.KEYCODE_POUND);
            }
        });

        img_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // KEYCODE_DEL removes the character before the cursor. A long press on this key
                // clears the whole field.
                keyPressed(KeyEvent.KEYCODE_DEL);
            }
        });

        img_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {

                try
                {

                    // Call_Sim_0 places the call from API 23 on. Below that it does nothing, so
                    // the block below places it instead, only when the number is not empty. Any
                    // exception from either part falls back to dialNumber.
                    Call_Sim_0();
                    final Intent intent = new Intent(Intent.ACTION_CALL).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    final String number = et_number.getText().toString();
                    if (number.length() > 0 && Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1)
                    {
                        // The simSlot extra and the tel: data are set only on this pre-API-23
                        // path. On newer versions Call_Sim_0 has already started the call.
                        intent.putExtra("simSlot", 0);
                        intent.setData(Uri.parse("tel:" + number));
                        startActivity(intent);
                    }


                } catch (Exception e) {
                    dialNumber();
                }


            }
        });

        // Shown only when isDualSIM is true. It follows the same path as img_call but uses
        // Call_Sim_1 and slot 1.
        img_call_audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                try {

                    Call_Sim_1();
                    final Intent intent = new Intent(Intent.ACTION_CALL).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    final String number = et_number.getText().toString();
                    if (number.length() > 0 && Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1)
                    {
                        intent.putExtra("simSlot", 1);
                        intent.setData(Uri.parse("tel:" + number));
                        startActivity(intent);
                    }
                }catch (Exception e)
                {
                    dialNumber();
                }
            }
        });

        img_clear.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                et_number.getText().clear();

                return true;
            }
        });
        // Returning true consumes the long press, so holding 0 inserts only "+" and no click is
        // delivered.
        tv_zero.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                keyPressed(KeyEvent.KEYCODE_PLUS);
                return true;
            }
        });


    }

    /**
     * Only the first two entries of the array are checked, so the array must hold at least two
     * permissions. The runnable runs here only when both are already granted. Otherwise the system
     * prompt is shown, and this method does not run the runnable on that path; the logs load in
     * onRequestPermissionsResult once both are granted.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void checkPermissionToExecute(String[] permissions, int requestCode, Runnable r)
    {
        // These flags are true when a permission is missing, so both must be false for the
        // runnable to run.
        boolean result = ContextCompat.checkSelfPermission(this,permissions[0])!= PackageManager.PERMISSION_GRANTED;
        boolean result1 = ContextCompat.checkSelfPermission(this,permissions[1])!= PackageManager.PERMISSION_GRANTED;


        if(!result && !result1)    // If permission granted
        {
            r.run();
        }else {
            // Asks for the whole array at once. The answer arrives in onRequestPermissionsResult
            // with this request code.
            this.requestPermissions(permissions,requestCode);
        }

    }

    /**
     * Loads the recent calls once the dial pad's request for both permissions is granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // If the user dismisses the prompt, grantResults can be empty, and then the length check
        // fails and nothing loads.
        if(requestCode == READ_LOGS && grantResults.length == 2
                && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED)
        {
            loadLogs();
        }
    }

    /**
     * Replaces the static list with a fresh ALL_CALLS query and puts a new ZG_Call_Logs_Adapter
     * and layout manager on the recent list each time it runs.
     */
    private void loadLogs()
    {

        callLogs.clear();
        ZG_LogsManager logsManager = new ZG_LogsManager(ZG_Call_History.this);
        callLogs = logsManager.getLogs(ZG_LogsManager.ALL_CALLS);

        ZG_Call_Logs_Adapter calllogsadapter = new ZG_Call_Logs_Adapter(ZG_Call_History.this,callLogs);
        rcv_recent_calls.setAdapter(calllogsadapter);
        LinearLayoutManager lm = new LinearLayoutManager(ZG_Call_History.this);
        rcv_recent_calls.setLayoutManager(lm);

    }



    /**
     * Decodes a bitmap stored as Base64 text, the form BitmapToString writes to preferences. If
     * the bytes are not a decodable image, BitmapFactory returns null.
     */
    public static Bitmap decodeBase64(String input) {
        byte[] decodedByte = Base64.decode(input, Base64.DEFAULT);
        return BitmapFactory
                .decodeByteArray(decodedByte, 0, decodedByte.length);
    }

    /**
     * Inverse of decodeBase64: the bitmap is written as lossless PNG and encoded with the same
     * Base64.DEFAULT flag, so a string saved from here decodes back to an image.
     */
    public static String BitmapToString(Bitmap bitmap)
    {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] b = baos.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);

    }

    /**
     * Only an ACTION_DOWN event is sent to the field, and it edits the text at the cursor. For
     * example, KEYCODE_POUND inserts "#" and KEYCODE_PLUS inserts "+".
     */
    private void keyPressed(int keyCode) {

        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
        et_number.onKeyDown(keyCode, event);
    }

    /**
     * Fallback used when a call button's handler throws. With an empty field it starts nothing.
     */
    private void dialNumber() {
        String number = et_number.getText().toString();
        if (number.length() > 0) {
            Intent callintent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + et_number.getText()));
            startActivity(callintent);

        }
    }

    /**
     * Used only on API 23 and up, and does nothing below that. The first subscription id for slot
     * 1 is looked up and placed in a PhoneAccountHandle tied to the telephony connection service
     * component, so the call goes out on that SIM. If the lookup throws, the error is logged and
     * the call intent is still started, only without the account extra.
     */
    public void Call_Sim_1()
    {

        final String number = et_number.getText().toString();

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1)
        {
            Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));

            try
            {
                // Resolve the subscription id of the SIM slot through the hidden getSubId method
                final Method method =
                        SubscriptionManager.class.getDeclaredMethod("getSubId", int.class);
                method.setAccessible(true);
                // getSubId is static, so the SubscriptionManager.class receiver is ignored. Only
                // the first element of the returned long array is used.
                final long subId =
                        ((long[]) method.invoke(SubscriptionManager.class, 1))[0];

                ComponentName cName = new ComponentName("com.android.phone", "com.android.services.telephony.TelephonyConnectionService");

                callIntent.putExtra("android.telecom.extra.PHONE_ACCOUNT_HANDLE", new PhoneAccountHandle(cName, String.valueOf(
                        subId)));


            } catch (Exception e) {

                e.printStackTrace();
                Log.e("exception", e.toString());

            }
            // NEW_TASK is added before startActivity runs, on both the success and failure paths
            // of the lookup.
            callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(callIntent);

        }


    }


    /**
     * Same as Call_Sim_1, but for the first SIM slot (index 0).
     */
    public void Call_Sim_0()
    {

        final String number = et_number.getText().toString();

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1)
        {
            Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));

            try
            {
                // Resolve the subscription id of the SIM slot through the hidden getSubId method
                final Method method =
                        SubscriptionManager.class.getDeclaredMethod("getSubId", int.class);
                method.setAccessible(true);
                final long subId =
                        ((long[]) method.invoke(SubscriptionManager.class, 0))[0];

                ComponentName cName = new ComponentName("com.android.phone", "com.android.services.telephony.TelephonyConnectionService");

                callIntent.putExtra("android.telecom.extra.PHONE_ACCOUNT_HANDLE", new PhoneAccountHandle(cName, String.valueOf(
                        subId)));


            } catch (Exception e) {

                e.printStackTrace();
                Log.e("exception", e.toString());

            }
            callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(callIntent);

        }


    }






    /**
     * Reads phone rows sorted by display name and keeps one entry per normalized number, then
     * shows them on the recent-calls RecyclerView with ZG_Contacts_Adapter in place of the call
     * log adapter.
     */
    public void GetContactsIntoArrayList() {


        contactList.clear();
        String[] projection = new String[]{
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone._ID,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.PHOTO_URI,
                ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER

        };

        HashSet<String> normalizedNumbersAlreadyFound = new HashSet<>();
        int indexOfNormalizedNumber;
        String source = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME;
        Cursor c = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null, source + " ASC");


        if (c != null) {
            while (c.moveToNext()) {
                indexOfNormalizedNumber = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER);
                String normalizedNumber = c.getString(indexOfNormalizedNumber);

                // HashSet.add returns false for a value it already holds, so a second row with the
                // same normalized number is skipped. A null normalized number is stored once too,
                // so only the first row without one is kept.
                if (normalizedNumbersAlreadyFound.add(normalizedNumber)) {

                    String name = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    String phoneNumber = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    String id = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                    String image_uri = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI));

                    // A row with a photo URI gets that image loaded from the provider. A row
                    // without one gets the launcher icon decoded in DialerScreen.
                    if (image_uri != null) {
                        try {

                            bp = MediaStore.Images.Media
                                    .getBitmap(
                                            getContentResolver(),
                                            Uri.parse(image_uri));


                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();

                        }
                    } else {
                        bp = bmp;
                    }

                    ZG_ContactVO contactVO = new ZG_ContactVO(ZG_Call_History.this);
                    contactVO.setContactID(id);
                    contactVO.setContactNumber(phoneNumber);
                    contactVO.setContactName(name);
                    contactVO.setContactImage(bp);

                    contactList.add(contactVO);
                }
            }

        }
        Log.e("contact", contactList.size() + "");
        c.close();
        ZG_Contacts_Adapter conadapter = new ZG_Contacts_Adapter(ZG_Call_History.this, contactList);
        rcv_recent_calls.setAdapter(conadapter);
        LinearLayoutManager lm = new LinearLayoutManager(ZG_Call_History.this);
        rcv_recent_calls.setLayoutManager(lm);


    }

    /**
     * Each of these three methods makes a new InterstitialAd and starts loading it. Callers check
     * isLoaded at click time, so a tap before the load finishes skips the ad.
     */
    private void loadInterstitial() {

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_fullscreen_id));

        AdRequest request = ConsentSDK.getAdRequest(this);
        interstitialAd.loadAd(request);


    }

    private void loadInterstitial1() {

        interstitialAd1 = new InterstitialAd(this);
        interstitialAd1.setAdUnitId(getString(R.string.admob_fullscreen_id));

        AdRequest request = ConsentSDK.getAdRequest(this);
        interstitialAd1.loadAd(request);


    }

    private void loadInterstitial2() {

        interstitialAd2 = new InterstitialAd(this);
        interstitialAd2.setAdUnitId(getString(R.string.admob_fullscreen_id));

        AdRequest request = ConsentSDK.getAdRequest(this);
        interstitialAd2.loadAd(request);


    }


    /**
     * Builds the consent helper with a log tag, a privacy policy link and a publisher id, all from
     * string resources.
     */
    private void initConsentSDK(Context context) {

        consentSDK = new ConsentSDK.Builder(this)
                .addCustomLogTag("CUSTOM_TAG")
                .addPrivacyPolicy(getString(R.string.privacy_link))
                .addPublisherId(getString(R.string.admob_publisher_id))
                .build();

    }

    /**
     * Loads the three interstitials and then the banner. It runs either at once from onCreate or
     * from the consent callback.
     */
    private void loadAds() {

        loadInterstitial();
        loadInterstitial2();
        loadInterstitial1();

        loadBanner();
    }

    /**
     * Writes isDone to the "consentpreff" file. It is called only from the consent callback, so
     * users who never see the form never get the flag.
     */
    void setPref() {
        SharedPreferences preferences = getSharedPreferences("consentpreff", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isDone", true);
        editor.apply();
    }

    /**
     * Reads the flag written by setPref and defaults to false, which lets onCreate try the consent
     * flow.
     */
    boolean isConsentDone() {
        SharedPreferences preferences = getSharedPreferences("consentpreff", MODE_PRIVATE);
        return preferences.getBoolean("isDone", false);
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network, and that case counts
        // as offline.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Loads the banner view from the activity layout with the request built by
     * ConsentSDK.getAdRequest, the same builder the interstitials use.
     */
    private void loadBanner() {

        adView = findViewById(R.id.adView);
        AdRequest adRequest = ConsentSDK.getAdRequest(this);
        adView.loadAd(adRequest);



    }
}
