/*
 * Shows the stored blocked phone numbers in a list and lets the user delete one with a long press
 * and a confirmation dialog; a button opens the screen for adding a number. onCreate sizes the
 * views against a 1080x1920 reference screen, adds a header row, and loads ads either at once or
 * after the consent dialog. onResume re-reads every record from ZG_BlacklistDAO, sets a new
 * adapter and adds an empty-list footer when there are no records. The adapter and the delete
 * dialog share the static blockList, and a screen wake lock is held from onResume until onPause.
 */
package com.selrotor.cutphonedialer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.zg.call_block.ZG_Blacklist;
import com.zg.call_block.ZG_BlacklistDAO;

import java.util.List;

public class ZG_Block_Number extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemLongClickListener{

	public ListView listview;
	/**
	 * Re-read from the DAO on every onResume; the adapter and the delete dialog both hold this
	 * same list object, so a removal here changes what the adapter shows.
	 */
	public static List<ZG_Blacklist> blockList;
	private ZG_BlacklistDAO blackListDao;
	private Button add_blacklist_btn;
	/**
	 * Index into blockList, not a ListView position: the header is subtracted before it is stored,
	 * and -1 means nothing is selected.
	 */
	private int selectedRecordPosition = -1;
	ImageView img_back;
	RelativeLayout relative_title;
	InterstitialAd interstitialAd,interstitialAd1,interstitialAd2;
	AdView adView;
	/**
	 * Created in onCreate, acquired in onResume and released in onPause, so the screen stays on
	 * only while this screen is in the foreground.
	 */
	PowerManager.WakeLock wl;
	DisplayMetrics metrics;
	int screenwidth,screenheight;
	private ConsentSDK consentSDK;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.zg_activity_call_block);

		initConsentSDK(this);

		// The consent dialog runs only when no earlier consent is stored, a network is connected
		// and the user is inside the EEA; in every other case ads load straight away.
		if (!isConsentDone() && isNetworkAvailable() && ConsentSDK.isUserLocationWithinEea(this)) {
			consentSDK.checkConsent(new ConsentSDK.ConsentCallback() {
				@Override public void onResult(boolean isRequestLocationInEeaOrUnknown) {
					// Storing the flag first makes isConsentDone true on later launches, so the
					// dialog is not shown again.
					setPref();
					ConsentSDK.Builder.dialog.dismiss();
					loadAds();
				}
			});
		}else {
			loadAds();
		}

		add_blacklist_btn = findViewById(R.id.add_blacklist_btn);
		relative_title = findViewById(R.id.relative_title);
		img_back = findViewById(R.id.img_back);
		add_blacklist_btn.setOnClickListener(this);
		listview = findViewById(R.id.listview);
		// onResume calls wl.acquire, so the lock must be created here, before the first onResume.
		PowerManager pm = ((PowerManager) getSystemService(Context.POWER_SERVICE));
		wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "DoNjfdhotDimScreen");
		metrics = getResources().getDisplayMetrics();
		screenwidth = metrics.widthPixels;
		screenheight = metrics.heightPixels;
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) img_back.getLayoutParams();
		// Sizes scale from the 1080x1920 reference: on a 720x1280 screen this gives 720*60/1080 =
		// 40 px wide and 1280*60/1920 = 40 px high.
		params.width = screenwidth * 60 / 1080;
		params.height = screenheight * 60 / 1920;
		params.gravity= Gravity.CENTER;
		img_back.setLayoutParams(params);
		TableLayout.LayoutParams params1 = (TableLayout.LayoutParams) listview.getLayoutParams();
		params1.width = screenwidth * 999 / 1080;
		params1.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		params1.gravity= Gravity.CENTER;
		listview.setLayoutParams(params1);
		RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) relative_title.getLayoutParams();
		params2.width = screenwidth;
		params2.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		// A fifteenth of the screen width above and below the title, e.g. 1080/15 = 72 px on a
		// 1080-wide screen.
		params2.setMargins(0,screenwidth / 15,0,screenwidth / 15);
		relative_title.setLayoutParams(params2);
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The header is inflated from the same row layout and sized like the rows, so it shifts
		// every data row down by one list position.
		View view = inflater.inflate(R.layout.zg_list_item, listview, false);
		TableRow r1 = view.findViewById(R.id.tableRow);
		LinearLayout ll1 = view.findViewById(R.id.main);
		LinearLayout.LayoutParams params9 = (LinearLayout.LayoutParams) ll1.getLayoutParams();
		params9.width = screenwidth * 999 / 1080;
		params9.height = screenheight * 114 / 1920;
		params9.gravity= Gravity.CENTER;
		ll1.setLayoutParams(params9);
		TableLayout.LayoutParams params3 = new TableLayout.LayoutParams();
		params3.width = screenwidth * 999 / 1080;
		params3.height = screenheight * 114 / 1920;
		params3.gravity= Gravity.CENTER;
		r1.setLayoutParams(params3);
		// The header must be added before setAdapter; the ListView then wraps the adapter in a
		// HeaderViewListAdapter, which the delete dialog casts to.
		listview.addHeaderView(view);
		listview.setOnItemLongClickListener(this);
		img_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ZG_Block_Number.this, ZG_Settings.class);
				startActivity(intent);
				finish();
			}
		});
	}

	private void populateNoRecordMsg(){
		// Also called after each delete, so removing the last record makes the message appear
		// without reloading.
		if(blockList.size()==0){
			TextView tv = new TextView(this);
			tv.setPadding(5,5,5,5);
			tv.setTextSize(15);
			tv.setText("No Record Found !!");
			listview.addFooterView(tv);
		}
	}

	@Override
	public void onClick(View view) {
		if(view == add_blacklist_btn){
			startActivity(new Intent(this, ZG_AddToBlocklistActivity.class));
		}
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		
		// Position 0 is the header row
		if(position > 0){
			// Position 3 in the ListView is the third record, index 2 in blockList.
			selectedRecordPosition = position - 1;
			showDialog();
		}
		// Returning true consumes the long press even on the header, so no normal item click
		// follows it.
		return true;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		wl.acquire();
		// Reloading here makes numbers saved in the add screen appear when the user comes back.
		blackListDao = new ZG_BlacklistDAO(this);
		blockList = blackListDao.getAllBlacklist() ;
		
		// When more than one child view is shown, the last visible child is passed to
		// removeFooterView before the adapter and the empty-list footer are set again.
		if(listview.getChildCount() > 1){
			listview.removeFooterView(listview.getChildAt(listview.getChildCount() - 1));
		}
		
		listview.setAdapter(new CustomArrayAdapter(this, R.layout.zg_list_item, blockList));
		
		populateNoRecordMsg();
	}

	@Override
	protected void onPause() {
		super.onPause();
		wl.release();
	}

	private void showDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Are you Really want to delete the selected record ?");
		
		builder.setPositiveButton("Delete",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				try{
					// The record is deleted from the store before it leaves the list; if the
					// delete throws, the remove is skipped and the exception is only printed.
					blackListDao.delete(blockList.get(selectedRecordPosition));
					blockList.remove(selectedRecordPosition);
					// The adapter wraps the same blockList object, so removing from it and
					// notifying the adapter, under the header's wrapper, refreshes the rows
					// without a new adapter.
					((ArrayAdapter) ((HeaderViewListAdapter) listview.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
					// Cleared so no stale index stays selected after the row is gone.
					selectedRecordPosition = -1;
					populateNoRecordMsg();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
		
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		
		AlertDialog adb = builder.create();
		adb.show();
	}

	@Override
	public void onBackPressed() {
		// The default back handling finishes this screen; the settings screen then opens after the
		// interstitial closes or, with no loaded ad, at once.
		super.onBackPressed();
		// interstitialAd1 is assigned only by loadAds, so it is set only after consent handling
		// has reached that point; before that the settings screen opens at once.
		if(interstitialAd1 != null && interstitialAd1.isLoaded()){
			interstitialAd1.setAdListener(new AdListener() {
				public void onAdClosed() {
					startActivity(new Intent(getApplicationContext(), ZG_Settings.class));
				}
			});
			interstitialAd1.show();
		}else{
			startActivity(new Intent(getApplicationContext(), ZG_Settings.class));
		}
	}
	/**
	 * All three loaders differ only in the field they fill: each makes a new InterstitialAd with
	 * the same unit id and a request built by ConsentSDK from the stored consent.
	 */
	private void loadInterstitial(){
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.admob_fullscreen_id));
		interstitialAd.loadAd(ConsentSDK.getAdRequest(this));
	}
	private void loadInterstitial1(){
		interstitialAd1 = new InterstitialAd(this);
		interstitialAd1.setAdUnitId(getString(R.string.admob_fullscreen_id));
		interstitialAd1.loadAd(ConsentSDK.getAdRequest(this));
	}
	private void loadInterstitial2(){
		interstitialAd2 = new InterstitialAd(this);
		interstitialAd2.setAdUnitId(getString(R.string.admob_fullscreen_id));
		interstitialAd2.loadAd(ConsentSDK.getAdRequest(this));
	}
	private void initConsentSDK(Context context){
		consentSDK = new ConsentSDK.Builder(this)
				.addCustomLogTag("CUSTOM_TAG") // Add custom tag
				.addPrivacyPolicy(getString(R.string.privacy_link)) // Add your privacy policy url
				.addPublisherId(getString(R.string.admob_publisher_id)) // Add your admob publisher id
				.build();
	}
	/**
	 * Only the banner and interstitialAd1 are used in the code shown; interstitialAd1 is what back
	 * navigation shows.
	 */
	private void loadAds(){
		loadInterstitial();
		loadInterstitial2();
		loadInterstitial1();
		loadBanner();
	}
	/**
	 * Stored under "isDone" in the private "consentpreff" file, the same key isConsentDone reads
	 * with a default of false.
	 */
	void setPref(){
		SharedPreferences sp=getSharedPreferences("consentpreff", MODE_PRIVATE);
		SharedPreferences.Editor spe=sp.edit();
		spe.putBoolean("isDone",true);
		spe.apply();
	}

	boolean isConsentDone(){
		SharedPreferences sp=getSharedPreferences("consentpreff", MODE_PRIVATE);
		return sp.getBoolean("isDone",false);
	}
	/**
	 * Typed as ArrayAdapter<String> but built from a raw List of ZG_Blacklist; the item count
	 * comes from the superclass over that list, and getView reads the items through records.
	 */
	public class CustomArrayAdapter extends ArrayAdapter<String> {
		TableRow r1;
		LinearLayout ll1;
	
		 private List<com.zg.call_block.ZG_Blacklist> records;
		  private LayoutInflater inflater;
		  
		public CustomArrayAdapter(Context context, int resource, List records) {
			super(context, resource, records);
			this.records = records;
			 this.inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		@Override
		public View getView(int pos, View view, ViewGroup parent){
			
			// A recycled view keeps its old layout parameters and texts, so both sizes and texts
			// are set again on every call.
			if(view == null){
				view = inflater.inflate(R.layout.zg_list_item, parent, false);
			}
			
			ZG_Blacklist record = records.get(pos);
			r1 = view.findViewById(R.id.tableRow);
			ll1 = view.findViewById(R.id.main);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll1.getLayoutParams();
			params.width = screenwidth * 999 / 1080;
			params.height = screenheight * 114 / 1920;
			params.gravity= Gravity.CENTER;
			ll1.setLayoutParams(params);
			TableLayout.LayoutParams params1 = new TableLayout.LayoutParams();
			params1.width = screenwidth * 999 / 1080;
			params1.height = screenheight * 114 / 1920;
			params1.gravity= Gravity.CENTER;
			// Positions here exclude the header, so pos+1 makes the serial numbers start at 1.
			r1.setLayoutParams(params1);
			((TextView) view.findViewById(R.id.serial_tv)).setText((pos+1)+"");
			((TextView) view.findViewById(R.id.phone_number_tv)).setText(record.phoneNumber);


			return view;
		}
	}

	/**
	 * getActiveNetworkInfo returns null when there is no active network, which counts as offline.
	 */
	private boolean isNetworkAvailable() {
		final ConnectivityManager connectivityManager = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE));
		final NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return (activeNetworkInfo != null && activeNetworkInfo.isConnected());
	}
	private void loadBanner(){
		// The banner lives in the activity layout; its request uses the same consent-aware builder
		// as the interstitials.
		adView = findViewById(R.id.adView);
		adView.loadAd(ConsentSDK.getAdRequest(this));
	}
}
