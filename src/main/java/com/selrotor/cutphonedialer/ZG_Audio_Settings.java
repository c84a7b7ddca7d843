/*
 * Lets the user set the pitch and speed of the caller-announcement voice and the ring and media
 * volumes, then hear a sample phrase with those settings. onCreate scales the controls to the
 * screen and starts a text-to-speech engine. It fills the four seek bars from the current stream
 * volumes and the "dialpad" preferences, and only then attaches the listeners. The ring and volume
 * bars change system volume as they move; the pitch and speed bars only update the fields that the
 * sample phrase and the saved preferences read. Audio focus is taken with ducking before the
 * sample and given back when the sample completes or the screen is destroyed. The back arrow, the
 * done button and the system back key each open ZG_Caller_Name_Announcer and finish this screen.
 */
package com.selrotor.cutphonedialer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import java.util.HashMap;
import java.util.Locale;

/**
 * Implements OnInitListener so the engine built in onCreate reports to onInit once it is ready or
 * has failed.
 */
public class ZG_Audio_Settings extends AppCompatActivity implements TextToSpeech.OnInitListener{
    ImageView img_back,img_done,img_test;
    SeekBar seek_pitch,seek_ring,seek_volume,seek_speed;
    AudioManager audioManager;
    RelativeLayout relative_ring,relative_volume,relative_speed,relative_pitch;
    DisplayMetrics metrics;
    /**
     * Public and static, and replaced each time onCreate runs; onDestroy stops and shuts down
     * whichever engine it holds at that moment.
     */
    public static TextToSpeech txtspeech;
    int screenheight, screenwidth;
    /**
     * Full wake lock that keeps the screen lit; it is acquired in onResume and released in
     * onPause, so it is held only while this screen is in front.
     */
    PowerManager.WakeLock wl;
    /**
     * When false, which is its default value, the focus helpers log nothing, not even the
     * exceptions they catch.
     */
    static boolean logAudioFocus;
    HashMap<String, String> ttsParams ;
    SharedPreferences pref;
    SharedPreferences.Editor et;
    float pitchPref,speedPref;
    /**
     * Working pitch and speech rate, where 1.0 is the engine's normal; onCreate loads them from
     * preferences, the bars overwrite them, and the sample phrase and the saves read them.
     */
    double pitch = 1, speed = 1;
    /**
     * Last level written to the ring and music streams by the bars, or the level read at start-up,
     * counted in stream volume steps.
     */
    int ring, volume;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zg_activity_audio_settings);
        img_back=findViewById(R.id.img_back);
        img_done=findViewById(R.id.img_done);
        img_test=findViewById(R.id.img_test);
        seek_pitch=findViewById(R.id.seek_pitch);
        seek_ring=findViewById(R.id.seek_ring);
        seek_volume=findViewById(R.id.seek_volume);
        seek_speed=findViewById(R.id.seek_speed);
        relative_ring=findViewById(R.id.relative_ring);
        relative_volume=findViewById(R.id.relative_volume);
        relative_speed=findViewById(R.id.relative_speed);
        relative_pitch=findViewById(R.id.relative_pitch);
        PowerManager powerManager = (PowerManager)this.getSystemService(POWER_SERVICE);
        wl = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "DoNjfdhotDimScreen");
        // screen width and height
        metrics=getResources().getDisplayMetrics();
        screenwidth=metrics.widthPixels;
        screenheight=metrics.heightPixels;
        // sizes scaled from a 1080x1920 reference screen
        LinearLayout.LayoutParams para=(LinearLayout.LayoutParams)img_back.getLayoutParams();
        // On a 720x1280 screen this gives 720*60/1080 = 40 by 1280*60/1920 = 40 pixels; integer
        // division truncates any fraction.
        para.width=screenwidth*60/1080;
        para.height=screenheight*60/1920;
        para.gravity=Gravity.CENTER;
        img_back.setLayoutParams(para);

        LinearLayout.LayoutParams para2=(LinearLayout.LayoutParams)img_done.getLayoutParams();
        para2.width=screenwidth*60/1080;
        para2.height=screenheight*60/1920;
        para2.gravity=Gravity.CENTER;
        img_done.setLayoutParams(para2);

        RelativeLayout.LayoutParams para1=(RelativeLayout.LayoutParams)img_test.getLayoutParams();
        // On a 720x1280 screen this gives 720*570/1080 = 380 by 1280*95/1920 = 63.3, truncated to
        // 63 pixels.
        para1.width=screenwidth*570/1080;
        para1.height=screenheight*95/1920;
        img_test.setLayoutParams(para1);

        RelativeLayout.LayoutParams para3=(RelativeLayout.LayoutParams)relative_ring.getLayoutParams();
        para3.width=LinearLayout.LayoutParams.MATCH_PARENT;
        para3.height=LinearLayout.LayoutParams.WRAP_CONTENT;
        // All four margins derive from the width, so a 1080-wide screen gets 43 left and right,
        // 108 above and 72 below.
        para3.setMargins(screenwidth/25,screenwidth/10,screenwidth/25,screenwidth/15);
        relative_ring.setLayoutParams(para3);

        RelativeLayout.LayoutParams para4=(RelativeLayout.LayoutParams)relative_volume.getLayoutParams();
        para4.width=LinearLayout.LayoutParams.MATCH_PARENT;
        para4.height=LinearLayout.LayoutParams.WRAP_CONTENT;
        para4.setMargins(screenwidth/25,0,screenwidth/25,screenwidth/15);
        relative_volume.setLayoutParams(para4);

        RelativeLayout.LayoutParams para5=(RelativeLayout.LayoutParams)relative_speed.getLayoutParams();
        para5.width=LinearLayout.LayoutParams.MATCH_PARENT;
        para5.height=LinearLayout.LayoutParams.WRAP_CONTENT;
        para5.setMargins(screenwidth/25,0,screenwidth/25,screenwidth/15);
        relative_speed.setLayoutParams(para5);
        // relative_pitch receives the very same LayoutParams object as relative_speed, so both
        // rows share one set of margins and any later change to para5 moves both.
        relative_pitch.setLayoutParams(para5);


        LinearLayout.LayoutParams para6=(LinearLayout.LayoutParams)seek_volume.getLayoutParams();
        para6.width=LinearLayout.LayoutParams.MATCH_PARENT;
        para6.height=LinearLayout.LayoutParams.WRAP_CONTENT;
        para6.gravity=Gravity.CENTER;
        para6.setMargins(screenwidth/20,screenwidth/15,screenwidth/20,screenwidth/15);
        // One LayoutParams instance is shared by all four bars, giving 54-pixel side margins and
        // 72-pixel vertical margins on a 1080-wide screen.
        seek_pitch.setLayoutParams(para6);
        seek_speed.setLayoutParams(para6);
        seek_volume.setLayoutParams(para6);
        seek_ring.setLayoutParams(para6);


        // Initialisation is asynchronous, so the language is set later in onInit, not here.
        txtspeech = new TextToSpeech(this, this); /// pitch speech
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE); // ring and volume
        // Each bar's range equals its stream's own step count, so progress values map one to one
        // onto volume indices with no scaling.
        seek_volume.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        seek_ring.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_RING));
        volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // These setProgress calls run before any listener is attached, so they write nothing back
        // to the audio streams.
        seek_volume.setProgress(volume);
        ring = audioManager.getStreamVolume(AudioManager.STREAM_RING);
        seek_ring.setProgress(ring);

        pref = getSharedPreferences("dialpad", MODE_PRIVATE);
        et = pref.edit();
        // A missing key defaults to 1, the normal pitch and rate, so a first run starts the bars
        // there.
        pitchPref = pref.getFloat("pitch", 1);
        speedPref = pref.getFloat("speed", 1);
        Log.e("pitch ", "" + pitchPref);
        Log.e("speed ", "" + speedPref);
        pitch = pitchPref;
        speed = speedPref;

        // Inverts the listener's mapping for a bar whose max is 10: progress = value * 10 / 2, so
        // pitch 1.0 gives 5, and 1.3 gives 6.5, which the int cast cuts to 6.
        double pitchp = pitch * 10.0;
        double pitchpn = (pitchp / 2);
        double speedp = speed * 10.0;
        double speedpn = (speedp / 2);
        // No listener exists yet, so onProgressChanged does not fire and the loaded pitch and
        // speed keep their exact values instead of being rounded to a bar step.
        seek_pitch.setProgress((int) pitchpn);
        seek_speed.setProgress((int) speedpn);

        Log.e("pitchmax ", "" + pitchpn);

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns without a save of its own; values already written when a bar was
                // released stay stored.
                Intent intent=new Intent(ZG_Audio_Settings.this,ZG_Caller_Name_Announcer.class);
                startActivity(intent);
                finish();
            }
        });
        img_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes pitch, speed and music volume together; the ring level is stored only
                // when its own bar is released.
                et.putFloat("pitch", (float) pitch);
                et.putFloat("speed", (float) speed);
                et.putInt("volume", volume);
                et.commit();
                et.apply();

                Intent intent=new Intent(ZG_Audio_Settings.this,ZG_Caller_Name_Announcer.class);
                startActivity(intent);
                finish();
            }
        });
        img_test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent=new Intent(ZG_Audio_Settings.this,ZG_Caller_Name_Announcer.class);
                startActivity(intent);
                finish();
            }
        });
        // Moving the bar only updates the field; the engine gets the value on the next test tap,
        // and the preferences get it when the touch ends.
        seek_pitch.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // the middle of the bar maps to 1.0
                pitch = (float) progress / (seekBar.getMax() / 2);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Saving on each release keeps the value even if the user leaves by the back arrow
                // instead of done.
                et.putFloat("pitch", (float) pitch);
                et.commit();
                et.apply();

            }
        });
        // Each step is applied to the ring stream at once with flags 0, so no system volume panel
        // or sound accompanies the change.
        seek_ring.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                audioManager.setStreamVolume(AudioManager.STREAM_RING, progress, 0);
                ring = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The "ring" key is written only here; the done button does not store it.
                et.putInt("ring", ring);
                et.commit();
                et.apply();

            }
        });
        seek_volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The test phrase is routed to the music stream, so this bar also sets how loud
                // the sample plays.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                volume = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                et.putInt("volume", volume);
                et.commit();
                et.apply();

            }
        });
        // Uses the same mapping as pitch: with max 10, max/2 is 5, so progress 3 gives a rate of
        // 0.6 and progress 10 gives 2.0.
        seek_speed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // the middle of the bar maps to 1.0
                speed = (float) progress / (seekBar.getMax() / 2);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                et.putFloat("speed", (float) speed);
                et.commit();
                et.apply();

            }
        });

        img_test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // This checks only that an engine object exists, not that onInit reported success.
                if (txtspeech != null) {
                    String speaktext = "This Call From Your Friend Thank You";
                    Log.e("spaeak ", speaktext.toString());
                    // Pitch and rate are pushed to the engine on each tap, so the sample uses the
                    // current bar positions even before they are saved.
                    txtspeech.setPitch((float) pitch);
                    txtspeech.setSpeechRate((float) speed);

                    // The parameters route the phrase to the music stream, the same stream used by
                    // the ducking request and the volume bar, and tag it "complete" for the
                    // completion callback.
                    ttsParams = new HashMap<>();
                    ttsParams.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_MUSIC));
                    ttsParams.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "complete");

                    // Focus is requested with may-duck before speaking so other audio lowers under
                    // the phrase; it is released when utterance "complete" finishes, or in
                    // onDestroy.
                    duckAudioMedia(ZG_Audio_Settings.this);

                    // QUEUE_FLUSH drops any phrase still queued or playing, so repeated taps
                    // restart the sample instead of stacking copies.
                    txtspeech.speak(speaktext, TextToSpeech.QUEUE_FLUSH, ttsParams);

                    txtspeech.setOnUtteranceCompletedListener(new TextToSpeech.OnUtteranceCompletedListener() {
                        @Override
                        public void onUtteranceCompleted(String uttId) {
                            // matches() treats "complete" as a regular expression; it has no
                            // special characters, so only that exact id matches.
                            if (uttId.matches("complete")) {
                                abandonAudioMedia(ZG_Audio_Settings.this);
                            }
                        }
                    });
                } else {
                    Log.e("", "===Not Present Speech");
                }
            }
        });

    }
    /**
     * The same static listener object is passed to both requestAudioFocus and abandonAudioFocus,
     * which is how the abandon call identifies the request to release. It only logs focus changes,
     * so focus moves by other apps never pause or stop the sample.
     */
    private static AudioManager.OnAudioFocusChangeListener audioFocus = new AudioManager.OnAudioFocusChangeListener() {

        @Override
        public void onAudioFocusChange(int focusChange) {

            if (logAudioFocus) Log.i("audio", "AudioManager focusChange: " + focusChange);

            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:

                    if (logAudioFocus) Log.i("audio", "AudioManager focusChange: AUDIOFOCUS_GAIN");
                    break;

                case AudioManager.AUDIOFOCUS_LOSS:

                    if (logAudioFocus) Log.i("audio", "AudioManager focusChange: AUDIOFOCUS_LOSS");
                    break;

                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:

                    if (logAudioFocus) Log.i("audio", "AudioManager focusChange: AUDIOFOCUS_LOSS_TRANSIENT");
                    break;

                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:

                    if (logAudioFocus)
                        Log.i("audio", "AudioManager focusChange: AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                    break;

                default:

                    if (logAudioFocus) Log.i("audio", "AudioManager focusChange: AUDIOFOCUS default");
            }
        }
    };

    /**
     * Requests short-lived focus on the music stream and lets other apps duck, so their playback
     * lowers rather than stops. The result is only logged and not returned, and exceptions are
     * caught, so the caller goes on to speak whether or not focus was granted.
     */
    public static void duckAudioMedia(Context context) {
        int result = 0;
        if (logAudioFocus) Log.i("audio", "duckAudioMedia");
        try {
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            result = am.requestAudioFocus(audioFocus,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
            switch (result) {
                case AudioManager.AUDIOFOCUS_REQUEST_GRANTED:

                    if (logAudioFocus)
                        Log.i("audio", "AudioManager duckAudioMedia AUDIOFOCUS_REQUEST_GRANTED");
                    break;

                case AudioManager.AUDIOFOCUS_REQUEST_FAILED:

                    if (logAudioFocus)
                        Log.w("audio", "AudioManager duckAudioMedia AUDIOFOCUS_REQUEST_FAILED");
                    break;

                default:

                    if (logAudioFocus) Log.i("audio", "AudioManager duckAudioMedia AUDIOFOCUS default");
            }

        } catch (NullPointerException e) {

            if (logAudioFocus) Log.w("audio", "duckAudioMedia: NullPointerException");
            if (logAudioFocus) e.printStackTrace();

        } catch (Exception e) {

            if (logAudioFocus) Log.w("audio", "duckAudioMedia: Exception");
            if (logAudioFocus) e.printStackTrace();

        }
    }
    /**
     * Releases the focus requested through audioFocus. It is called from both the completion
     * callback and onDestroy; the result is only logged and any exception is caught, so neither
     * caller sees a failure.
     */
    public static void abandonAudioMedia(Context context) {
        int result = 0;
        if (logAudioFocus) Log.i("audio", "abandonAudioMedia");
        try {
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            result = am.abandonAudioFocus(audioFocus);

            switch (result) {

                case AudioManager.AUDIOFOCUS_REQUEST_GRANTED:

                    if (logAudioFocus)
                        Log.i("audio", "AudioManager abandonAudioMedia AUDIOFOCUS_REQUEST_GRANTED");
                    break;

                case AudioManager.AUDIOFOCUS_REQUEST_FAILED:

                    if (logAudioFocus)
                        Log.w("audio", "AudioManager abandonAudioMedia AUDIOFOCUS_REQUEST_FAILED");
                    break;

                default:

                    if (logAudioFocus) Log.i("audio", "AudioManager abandonAudioMedia AUDIOFOCUS default");
            }

        } catch (NullPointerException e) {

            if (logAudioFocus) Log.w("audio", "abandonAudioMedia: NullPointerException");
            if (logAudioFocus) e.printStackTrace();

        } catch (Exception e) {

            if (logAudioFocus) Log.w("audio", "abandonAudioMedia: Exception");
            if (logAudioFocus) e.printStackTrace();
        }
    }
    /**
     * super finishes this activity; the explicit start then opens the announcer screen as the
     * destination of the back key.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(ZG_Audio_Settings.this, ZG_Caller_Name_Announcer.class);
        startActivity(intent);
        finish();
    }
    /**
     * Runs once the engine created in onCreate is ready; on success it selects US English, and an
     * unavailable language is only logged.
     */
    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {

            int result = txtspeech.setLanguage(Locale.US);


            if (result == TextToSpeech.LANG_MISSING_DATA
                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.e("TTS", "Language is not supported");
            }

        } else {
            Log.e("TTS", "Initilization Failed");
        }

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stopping before shutdown cuts off a test phrase still playing as the screen closes.
        // Shutdown drops the engine callback, so its completion may never come and the ducking
        // focus is given up here.
        if (txtspeech != null) {
            txtspeech.stop();
            txtspeech.shutdown();
            abandonAudioMedia(this);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Each acquire here is matched by the release in onPause, so the lock is held only while
        // the screen is visible.
        wl.acquire();
    }

    @Override
    protected void onPause() {
        super.onPause();
        wl.release();
    }
}
