/*
 * Provides the settings screen for the spoken SMS announcement. On creation it reads the prefix
 * text, suffix text, repeat count and two on/off flags from the "dialpad" preferences, along with
 * pitch and speed, shows them, and writes each change back as soon as it is made through a dialog
 * or toggle. A test button joins prefix, a placeholder name and suffix and speaks the result
 * through the static TextToSpeech engine, which onInit configures once it is ready. Every edit
 * control and Done stop current speech first. A wake lock is held from onResume to onPause, and
 * back, the arrow and Done all open ZG_Caller_Name_Announcer and close this screen.
 */
package com.selrotor.cutphonedialer;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.speech.tts.TextToSpeech;
import android.speech.tts.TextToSpeech.OnUtteranceCompletedListener;
import android.speech.tts.UtteranceProgressListener;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zg.call_block.ZG_SmsListener;

import java.util.HashMap;
import java.util.Locale;

/**
 * Passes itself to the TextToSpeech constructor as the init listener, so onInit runs when the
 * engine reports its status.
 */
public class ZG_SMS_Settings extends AppCompatActivity implements TextToSpeech.OnInitListener {
    ImageView img_back, img_done;
    /**
     * Static and reassigned in every onCreate. The listeners and onDestroy reach the engine
     * through this field rather than through an instance copy.
     */
    public static TextToSpeech txtspeech;
    ImageView img_sms_name, img_sms_content, img_test;
    RelativeLayout relative_sms_before, relative_sms_after, relative_sms_content, relative_sms_name, relative_repeat;
    LinearLayout linear_1, linear_2;
    TextView tv_sms_before, tv_before, tv_sms_after, tv_after, tv_repeat_Mode, tv_repeat;
    DisplayMetrics metrics;
    int screenheight, screenwidth;
    /**
     * Mirrors the "sms_name" key and drives which toggle image is shown.
     */
    boolean is_sms_name = false;
    /**
     * Mirrors the "sms_content" key in the same way.
     */
    boolean is_sms_content = false;
    SharedPreferences pref;
    SharedPreferences.Editor et;
    AudioManager am;
    /**
     * Reused for every test phrase. It is emptied with setLength(0) before each build, so the
     * previous phrase never carries over.
     */
    StringBuilder final_speak = new StringBuilder();
    /**
     * toSpeak holds the last phrase handed to the engine, and the continuous-mode listener reads
     * it again on each completion. sms_before and sms_after are never null after onCreate.
     */
    String toSpeak, sms_before, sms_after;
    HashMap<String, String> ttsParams;
    ZG_SmsListener receiver;
    /**
     * The SMS broadcast action that registerSMS filters on.
     */
    public static final String ACTION = "android.provider.Telephony.SMS_RECEIVED";
    /**
     * Only index 0 is ever displayed. For 1, 3 and 5 the label is built from the number instead.
     */
    String repeat_arr[] = {"Continously", "1 Time", "3 Times", "5 Times"};
    /**
     * Holds 0 for continuous, or 1, 3 or 5 for that many spoken copies. 0 is also the default when
     * nothing is stored.
     */
    int sms_repeat = 0;
    /**
     * Kept as doubles and narrowed back to float when onInit applies them. 1.0 means normal pitch
     * and rate.
     */
    double pitch = 1.0, speed = 1.0;
    /**
     * Acquired in onResume and released in onPause, so it is held only while this screen is in the
     * foreground.
     */
    PowerManager.WakeLock wl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zg_activity_sms_settings);
        img_back = findViewById(R.id.img_back);
        img_done = findViewById(R.id.img_done);
        img_sms_name = findViewById(R.id.img_sms_name);
        img_sms_content = findViewById(R.id.img_sms_content);
        relative_sms_before = findViewById(R.id.relative_sms_before);
        relative_sms_after = findViewById(R.id.relative_sms_after);
        relative_sms_name = findViewById(R.id.relative_sms_name);
        relative_sms_content = findViewById(R.id.relative_sms_content);
        relative_repeat = findViewById(R.id.relative_repeat);
        img_test = findViewById(R.id.img_test);
        linear_1 = findViewById(R.id.linear_1);
        linear_2 = findViewById(R.id.linear_2);
        tv_sms_before = findViewById(R.id.tv_sms_before);
        tv_before = findViewById(R.id.tv_sms_before_ans);
        tv_sms_after = findViewById(R.id.tv_sms_after);
        tv_after = findViewById(R.id.tv_sms_after_ans);
        tv_repeat_Mode = findViewById(R.id.tv_repeat_Mode);
        tv_repeat = findViewById(R.id.tv_repeat);

        // A full wake lock keeps the screen on and bright while it is held.
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "DoNjfdhotDimScreen");

        // Every size below is scaled from a 1080 × 1920 reference layout using integer arithmetic,
        // which truncates.
        metrics = getResources().getDisplayMetrics();
        screenwidth = metrics.widthPixels;
        screenheight = metrics.heightPixels;

        LinearLayout.LayoutParams paramImageBack = (LinearLayout.LayoutParams) img_back.getLayoutParams();
        // For example, on a 720 × 1280 screen this gives 720*60/1080 = 40 px wide and 1280*60/1920
        // = 40 px high.
        paramImageBack.width = screenwidth * 60 / 1080;
        paramImageBack.height = screenheight * 60 / 1920;
        paramImageBack.gravity = Gravity.CENTER;
        img_back.setLayoutParams(paramImageBack);

        LinearLayout.LayoutParams paramImgdone = (LinearLayout.LayoutParams) img_done.getLayoutParams();
        paramImgdone.width = screenwidth * 60 / 1080;
        paramImgdone.height = screenheight * 60 / 1920;
        paramImgdone.gravity = Gravity.CENTER;
        img_done.setLayoutParams(paramImgdone);

        LinearLayout.LayoutParams paramtest = (LinearLayout.LayoutParams) img_test.getLayoutParams();
        // The test button takes 570/1080 of the width, so a 1440-wide screen gives 1440*570/1080 =
        // 760 px.
        paramtest.width = screenwidth * 570 / 1080;
        paramtest.height = screenheight * 95 / 1920;
        paramtest.gravity = Gravity.CENTER;
        img_test.setLayoutParams(paramtest);

        LinearLayout.LayoutParams paramImagesms_name = (LinearLayout.LayoutParams) img_sms_name.getLayoutParams();
        paramImagesms_name.width = screenwidth * 97 / 1080;
        paramImagesms_name.height = screenheight * 60 / 1920;
        paramImagesms_name.gravity = Gravity.CENTER;
        // The right margin is a tenth of the screen width, for example 108 px on a 1080-wide
        // screen.
        paramImagesms_name.setMargins(0, 0, screenwidth / 10, 0);
        img_sms_name.setLayoutParams(paramImagesms_name);
        // One params object is shared by both toggle images, so they always get the same size and
        // margin, and a later change to it affects both.
        img_sms_content.setLayoutParams(paramImagesms_name);

        RelativeLayout.LayoutParams paramsms_name = (RelativeLayout.LayoutParams) relative_sms_name.getLayoutParams();
        paramsms_name.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        paramsms_name.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        // Vertical margins are derived from the width, not the height. On a 1080-wide screen this
        // gives 72 px above and 54 px below.
        paramsms_name.setMargins(0, screenwidth / 15, 0, screenwidth / 20);
        relative_sms_name.setLayoutParams(paramsms_name);

        RelativeLayout.LayoutParams paramsms_content = (RelativeLayout.LayoutParams) relative_sms_content.getLayoutParams();
        paramsms_content.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        paramsms_content.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        paramsms_content.setMargins(0, screenwidth / 20, 0, screenwidth / 20);
        relative_sms_content.setLayoutParams(paramsms_content);

        // The params are read from linear_2 but applied to both linear_1 and linear_2.
        RelativeLayout.LayoutParams paramLinear = (RelativeLayout.LayoutParams) linear_2.getLayoutParams();
        paramLinear.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        paramLinear.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        paramLinear.setMargins(0, screenwidth / 25, 0, screenwidth / 25);
        linear_1.setLayoutParams(paramLinear);
        linear_2.setLayoutParams(paramLinear);

        RelativeLayout.LayoutParams paramSms_after = (RelativeLayout.LayoutParams) relative_sms_after.getLayoutParams();
        paramSms_after.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        paramSms_after.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        // The same object is shared by three rows: before, after and repeat.
        paramSms_after.setMargins(0, 0, 0, screenwidth / 15);
        relative_sms_after.setLayoutParams(paramSms_after);
        relative_sms_before.setLayoutParams(paramSms_after);
        relative_repeat.setLayoutParams(paramSms_after);

        // MATCH_PARENT and WRAP_CONTENT are inherited from ViewGroup.LayoutParams, so the
        // RelativeLayout constants give the same values here. One params object serves all three
        // answer texts.
        LinearLayout.LayoutParams paramsms_before_ans = (LinearLayout.LayoutParams) tv_after.getLayoutParams();
        paramsms_before_ans.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        paramsms_before_ans.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        paramsms_before_ans.setMargins(0, screenwidth / 20, 0, screenwidth / 20);
        tv_after.setLayoutParams(paramsms_before_ans);
        tv_before.setLayoutParams(paramsms_before_ans);

        tv_repeat.setLayoutParams(paramsms_before_ans);

        // Creating the engine only starts binding to it. Language, pitch and rate can only be set
        // once onInit reports SUCCESS.
        txtspeech = new TextToSpeech(ZG_SMS_Settings.this, ZG_SMS_Settings.this);
        am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        am.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Any other screen that reads these settings must use the same "dialpad" name.
        pref = getSharedPreferences("dialpad", MODE_PRIVATE);
        // A single Editor is kept for the activity's life, and every handler below writes through
        // it.
        et = pref.edit();
        // These keys are only read here. A missing key gives 1.0f.
        float get_pitch = pref.getFloat("pitch", 1.0f);
        float get_speed = pref.getFloat("speed", 1.0f);


        is_sms_name = pref.getBoolean("sms_name", false);
        is_sms_content = pref.getBoolean("sms_content", false);
        // A null result means the key was never saved, and the branches below replace it with
        // built-in text.
        sms_before = pref.getString("sms_before", null);
        sms_after = pref.getString("sms_after", null);
        // Read unchanged. The label code below handles 0, 1 and any other number.
        sms_repeat = pref.getInt("sms_repeat", 0);


        // Both branches leave pitch equal to the stored value. A stored 1.5f gives 1.5, and an
        // absent key gives 1.0.
        if (get_pitch == 1.0) {
            pitch = 1.0;
        } else {
            pitch = get_pitch;
        }
        if (get_speed == 1.0) {
            speed = 1.0;
        } else {
            speed = get_speed;
        }


        // The default is kept in the field as well as on screen, so the test phrase and Done use
        // it even before the user edits anything.
        if (sms_before == null) {
            tv_before.setText("SMS From ");
            sms_before = "SMS From ";
        } else {
            tv_before.setText(sms_before);
        }


        // Same fallback for the suffix text: it is shown and also kept in the field.
        if (sms_after == null) {
            tv_after.setText("Thank You ");
            sms_after = "Thank You ";
        } else {
            tv_after.setText(sms_after);
        }


        // A stored 0 shows "Continously", 1 shows "1Time", and 3 shows "3Times". Any other number,
        // such as 2, falls into the last branch as "2Times".
        if (sms_repeat == 0) {
            tv_repeat.setText(repeat_arr[0]);
        } else if (sms_repeat == 1) {
            tv_repeat.setText(sms_repeat + "Time");
        } else {
            tv_repeat.setText(sms_repeat + "Times");
        }
        // Both branches write back the value just read, so after the first visit the key exists
        // even if the user never touched the toggle.
        if (is_sms_name == false) {
            is_sms_name = false;
            img_sms_name.setImageResource(R.drawable.off_button);
            et.putBoolean("sms_name", false);
            et.commit();
            et.apply();
        } else {
            is_sms_name = true;
            img_sms_name.setImageResource(R.drawable.on_button);
            et.putBoolean("sms_name", true);
            et.commit();
            et.apply();
        }
        // Same write-back for the content flag, which also sets its toggle image.
        if (is_sms_content == false) {
            is_sms_content = false;
            img_sms_content.setImageResource(R.drawable.off_button);
            et.putBoolean("sms_content", false);
            et.commit();
            et.apply();
        } else {
            is_sms_content = true;
            img_sms_content.setImageResource(R.drawable.on_button);
            et.putBoolean("sms_content", true);
            et.commit();
            et.apply();
        }
        // Returns to the announcer screen without re-saving, since each dialog and toggle has
        // already stored its own change. Stopping speech is left to onDestroy.
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ZG_SMS_Settings.this, ZG_Caller_Name_Announcer.class);
                startActivity(i);
                finish();
            }
        });
        // Opens a picker with four options. Choosing one stores it at once, updates the label and
        // closes the dialog.
        relative_repeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (txtspeech != null) {
                    txtspeech.stop();
                }
                final Dialog dialog = new Dialog(ZG_SMS_Settings.this);
                // No title, so the dialog shows only its own layout.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // A transparent decor background lets only the layout's own drawable show around
                // the popup.
                dialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
                dialog.setContentView(R.layout.zg_dilog_repeat_mode);
                final LinearLayout layout_continueus = dialog.findViewById(R.id.layout_continously);
                final LinearLayout layout_one_time = dialog.findViewById(R.id.layout_one_time);
                final LinearLayout layout_three_time = dialog.findViewById(R.id.layout_three_time);
                final LinearLayout layout_five_time = dialog.findViewById(R.id.layout_five_time);
                LinearLayout mainPopup = dialog.findViewById(R.id.main_popup);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mainPopup.getLayoutParams();
                // On a 1080 × 1920 screen the popup is 641 × 403 px. On 720 × 1280 it is 427 × 268
                // px.
                params.width = screenwidth * 641 / 1080;
                params.height = screenheight * 403 / 1920;
                mainPopup.setLayoutParams(params);
                // Highlights the current choice. A stored value other than 0, 1, 3 or 5 leaves
                // every option unhighlighted.
                if (ZG_SMS_Settings.this.sms_repeat == 0) {
                    layout_continueus.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                } else if (ZG_SMS_Settings.this.sms_repeat == 1) {
                    layout_one_time.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                } else if (ZG_SMS_Settings.this.sms_repeat == 3) {
                    layout_three_time.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                } else if (ZG_SMS_Settings.this.sms_repeat == 5) {
                    layout_five_time.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                }
                // Continuous option: stores 0 and restores the "Continously" label from
                // repeat_arr.
                layout_continueus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        layout_continueus.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                        // The value is saved straight away, so cancelling the screen with the
                        // arrow still keeps it. Done later writes the same value again.
                        ZG_SMS_Settings.this.et.putInt("sms_repeat", 0);
                        ZG_SMS_Settings.this.et.commit();
                        ZG_SMS_Settings.this.et.apply();
                        dialog.dismiss();
                        ZG_SMS_Settings.this.sms_repeat = 0;
                        ZG_SMS_Settings.this.tv_repeat.setText(ZG_SMS_Settings.this.repeat_arr[0]);
                    }
                });
                // One-time option: stores 1 and shows the number followed by "Time".
                layout_one_time.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        layout_one_time.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                        ZG_SMS_Settings.this.et.putInt("sms_repeat", 1);
                        ZG_SMS_Settings.this.et.commit();
                        ZG_SMS_Settings.this.et.apply();
                        dialog.dismiss();
                        ZG_SMS_Settings.this.sms_repeat = 1;
                        ZG_SMS_Settings.this.tv_repeat.setText(ZG_SMS_Settings.this.sms_repeat + "Time");
                    }
                });
                // Three-times option. The test button turns 3 into three joined copies of the
                // phrase.
                layout_three_time.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        layout_three_time.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                        ZG_SMS_Settings.this.et.putInt("sms_repeat", 3);
                        ZG_SMS_Settings.this.et.commit();
                        ZG_SMS_Settings.this.et.apply();
                        dialog.dismiss();
                        ZG_SMS_Settings.this.sms_repeat = 3;
                        ZG_SMS_Settings.this.tv_repeat.setText(ZG_SMS_Settings.this.sms_repeat + "Times");
                    }
                });
                // Five-times option, handled by the test button as five joined copies.
                layout_five_time.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        layout_five_time.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                        ZG_SMS_Settings.this.et.putInt("sms_repeat", 5);
                        ZG_SMS_Settings.this.et.commit();
                        ZG_SMS_Settings.this.et.apply();
                        dialog.dismiss();
                        ZG_SMS_Settings.this.sms_repeat = 5;
                        ZG_SMS_Settings.this.tv_repeat.setText(ZG_SMS_Settings.this.sms_repeat + "Times");
                    }
                });
                dialog.show();
            }
        });
        // Opens a text dialog for the words spoken before the contact name. OK saves them, and
        // Cancel discards the edit.
        relative_sms_before.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (txtspeech != null) {
                    txtspeech.stop();
                }
                final Dialog dialog = new Dialog(ZG_SMS_Settings.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
                dialog.setContentView(R.layout.zg_dialog_before);
                // Both text dialogs use the et_name id inside their own layouts, so each lookup is
                // scoped to its own dialog.
                final EditText et_before = dialog.findViewById(R.id.et_name);
                Button cancelButton = dialog.findViewById(R.id.btn_cancel);
                Button okButton = dialog.findViewById(R.id.btn_ok);
                LinearLayout mainPopup = dialog.findViewById(R.id.main_popup);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mainPopup.getLayoutParams();
                params.width = screenwidth * 641 / 1080;
                params.height = screenheight * 403 / 1920;
                mainPopup.setLayoutParams(params);
                // After onCreate this is never null, so the box always starts with the current
                // prefix.
                if (sms_before != null) {
                    et_before.setText(sms_before);
                }
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Matching against an empty pattern is true only for an empty string. Text
                        // made only of spaces, such as "  ", is accepted and saved.
                        if (et_before.getText().toString().matches("")) {
                            Toast.makeText(ZG_SMS_Settings.this, "Please Enter Text First", Toast.LENGTH_SHORT).show();
                        } else {
                            // The preference is written first, then the field and label are
                            // updated. Cancel changes neither.
                            et.putString("sms_before", et_before.getText().toString());
                            et.commit();
                            et.apply();
                            dialog.dismiss();
                            sms_before = et_before.getText().toString();
                            tv_before.setText(et_before.getText().toString());
                        }
                    }
                });
                dialog.show();
            }

        });
        // Same flow as the prefix dialog, but for the words spoken after the contact name.
        relative_sms_after.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (txtspeech != null) {
                    txtspeech.stop();
                }
                final Dialog dialog = new Dialog(ZG_SMS_Settings.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
                dialog.setContentView(R.layout.zg_dialog_after);
                final EditText et_after = dialog.findViewById(R.id.et_name);
                Button cancelButton = dialog.findViewById(R.id.btn_cancel);
                Button okButton = dialog.findViewById(R.id.btn_ok);
                LinearLayout mainPopup = dialog.findViewById(R.id.main_popup);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mainPopup.getLayoutParams();
                params.width = screenwidth * 641 / 1080;
                params.height = screenheight * 403 / 1920;
                mainPopup.setLayoutParams(params);
                // Prefills the box with the current suffix, which onCreate has already defaulted.
                if (sms_after != null) {
                    et_after.setText(sms_after);
                }
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The same empty-string check applies, so whitespace-only text is
                        // accepted.
                        if (et_after.getText().toString().matches("")) {
                            Toast.makeText(ZG_SMS_Settings.this, "Please Enter Text First", Toast.LENGTH_SHORT).show();
                        } else {
                            et.putString("sms_after", et_after.getText().toString());
                            et.commit();
                            et.apply();
                            dialog.dismiss();
                            sms_after = et_after.getText().toString();
                            tv_after.setText(et_after.getText().toString());
                        }
                    }
                });
                dialog.show();
            }
        });
        img_test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phrase is rebuilt on every tap from the current fields, so it reflects edits
                // that have not yet gone through Done.
                ZG_SMS_Settings.this.final_speak.setLength(0);
                ZG_SMS_Settings.this.final_speak.append(ZG_SMS_Settings.this.sms_before);
                ZG_SMS_Settings.this.final_speak.append(" Contact Name ");
                // With the defaults this gives "SMS From  Contact Name Thank You ". The double
                // space comes from the prefix's trailing space meeting the placeholder's leading
                // space.
                ZG_SMS_Settings.this.final_speak.append(ZG_SMS_Settings.this.sms_after);
                if (txtspeech != null) {
                    ZG_SMS_Settings.this.toSpeak = ZG_SMS_Settings.this.final_speak.toString();
                    Log.e("spaeak ", ZG_SMS_Settings.this.toSpeak.toString());
                    // A fresh map is built on each tap. The continuous listener captures the
                    // field, not this local instance.
                    ZG_SMS_Settings.this.ttsParams = new HashMap<>();
                    // The music stream is the one whose volume is read in onCreate. The utterance id
                    // is what makes the engine report completion. Without it, the continuous loop
                    // would never restart.
                    ZG_SMS_Settings.this.ttsParams.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_MUSIC));
                    ZG_SMS_Settings.this.ttsParams.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "complete");
                    if (ZG_SMS_Settings.this.sms_repeat == 0) {
                        // QUEUE_FLUSH drops anything already queued, so repeated taps restart
                        // the phrase instead of stacking it.
                        txtspeech.speak(ZG_SMS_Settings.this.toSpeak, TextToSpeech.QUEUE_FLUSH, ZG_SMS_Settings.this.ttsParams);
                        // Continuous mode: speak again each time an utterance finishes; stop()
                        // reports onStop and not onDone, so another button's stop() ends the loop.
                        ZG_SMS_Settings.txtspeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                            // Runs whenever an utterance finishes normally. It re-reads toSpeak
                            // and ttsParams from the fields, so it always speaks the latest built
                            // phrase.
                            public void onDone(String utteranceId) {
                                // Every speak call in this class uses the id "complete", and
                                // matching a plain word behaves like an equality test.
                                if (utteranceId.matches("complete")) {
                                    txtspeech.speak(ZG_SMS_Settings.this.toSpeak, TextToSpeech.QUEUE_FLUSH, ZG_SMS_Settings.this.ttsParams);
                                }
                            }

                            public void onStart(String utteranceId) {
                            }

                            public void onError(String utteranceId) {
                            }
                        });
                    } else if (ZG_SMS_Settings.this.sms_repeat == 1) {
                        // Once mode: the phrase is spoken a single time, and the completion
                        // callback registered next triggers no further speech.
                        txtspeech.speak(ZG_SMS_Settings.this.toSpeak, TextToSpeech.QUEUE_FLUSH, ZG_SMS_Settings.this.ttsParams);
                        ZG_SMS_Settings.txtspeech.setOnUtteranceCompletedListener(new OnUtteranceCompletedListener() {
                            public void onUtteranceCompleted(String utteranceId) {
                                utteranceId.matches("complete");
                            }
                        });
                    } else if (ZG_SMS_Settings.this.sms_repeat == 3) {
                        // Three copies are joined into one utterance, so the engine reports
                        // completion once for the whole string. With the defaults the copies meet
                        // as "...Thank You SMS From ...", and the suffix's trailing space keeps
                        // the words apart.
                        ZG_SMS_Settings.this.toSpeak = ZG_SMS_Settings.this.toSpeak + ZG_SMS_Settings.this.toSpeak + ZG_SMS_Settings.this.toSpeak;
                        txtspeech.speak(ZG_SMS_Settings.this.toSpeak, TextToSpeech.QUEUE_FLUSH, ZG_SMS_Settings.this.ttsParams);
                        ZG_SMS_Settings.txtspeech.setOnUtteranceCompletedListener(new OnUtteranceCompletedListener() {
                            public void onUtteranceCompleted(String utteranceId) {
                                utteranceId.matches("complete");
                            }
                        });
                    } else if (ZG_SMS_Settings.this.sms_repeat == 5) {
                        // Five copies are joined the same way, producing one utterance five times
                        // as long as the phrase.
                        ZG_SMS_Settings.this.toSpeak = ZG_SMS_Settings.this.toSpeak + ZG_SMS_Settings.this.toSpeak + ZG_SMS_Settings.this.toSpeak + ZG_SMS_Settings.this.toSpeak + ZG_SMS_Settings.this.toSpeak;
                        Log.e("5", "" + ZG_SMS_Settings.this.toSpeak);
                        txtspeech.speak(ZG_SMS_Settings.this.toSpeak, TextToSpeech.QUEUE_FLUSH, ZG_SMS_Settings.this.ttsParams);
                        ZG_SMS_Settings.txtspeech.setOnUtteranceCompletedListener(new OnUtteranceCompletedListener() {
                            public void onUtteranceCompleted(String utteranceId) {
                                utteranceId.matches("complete");
                            }
                        });
                    }
                }
            }
        });
        // Stops speech, then flips the flag, its image and the stored key together. The early
        // return keeps the on branch from falling into the off branch.
        img_sms_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (txtspeech != null) {
                    txtspeech.stop();
                }
                if (ZG_SMS_Settings.this.is_sms_name == false) {
                    ZG_SMS_Settings.this.is_sms_name = true;
                    ZG_SMS_Settings.this.img_sms_name.setImageResource(R.drawable.on_button);
                    ZG_SMS_Settings.this.et.putBoolean("sms_name", true);
                    ZG_SMS_Settings.this.et.commit();
                    ZG_SMS_Settings.this.et.apply();
                    return;
                }
                ZG_SMS_Settings.this.is_sms_name = false;
                ZG_SMS_Settings.this.img_sms_name.setImageResource(R.drawable.off_button);
                ZG_SMS_Settings.this.et.putBoolean("sms_name", false);
                ZG_SMS_Settings.this.et.commit();
                ZG_SMS_Settings.this.et.apply();
            }
        });
        // Same toggle pattern for the content flag, with its own key and image.
        img_sms_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (txtspeech != null) {
                    txtspeech.stop();
                }
                if (ZG_SMS_Settings.this.is_sms_content == false) {
                    ZG_SMS_Settings.this.is_sms_content = true;
                    ZG_SMS_Settings.this.img_sms_content.setImageResource(R.drawable.on_button);
                    ZG_SMS_Settings.this.et.putBoolean("sms_content", true);
                    ZG_SMS_Settings.this.et.commit();
                    ZG_SMS_Settings.this.et.apply();
                    return;
                }
                ZG_SMS_Settings.this.is_sms_content = false;
                ZG_SMS_Settings.this.img_sms_content.setImageResource(R.drawable.off_button);
                ZG_SMS_Settings.this.et.putBoolean("sms_content", false);
                ZG_SMS_Settings.this.et.commit();
                ZG_SMS_Settings.this.et.apply();
            }
        });
        // Writes all five values again in one batch before leaving, including defaults that were
        // never edited. Pitch and speed are not written here.
        img_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (txtspeech != null) {
                    txtspeech.stop();
                }
                ZG_SMS_Settings.this.et.putString("sms_after", ZG_SMS_Settings.this.sms_after);
                ZG_SMS_Settings.this.et.putString("sms_before", ZG_SMS_Settings.this.sms_before);
                ZG_SMS_Settings.this.et.putInt("sms_repeat", ZG_SMS_Settings.this.sms_repeat);
                ZG_SMS_Settings.this.et.putBoolean("sms_name", ZG_SMS_Settings.this.is_sms_name);
                ZG_SMS_Settings.this.et.putBoolean("sms_content", ZG_SMS_Settings.this.is_sms_content);
                ZG_SMS_Settings.this.et.commit();
                ZG_SMS_Settings.this.et.apply();
                Intent i = new Intent(ZG_SMS_Settings.this, ZG_Caller_Name_Announcer.class);
                startActivity(i);
                finish();
            }
        });
    }

    /**
     * The default back handling closes this screen, and the announcer screen is then started so
     * back lands in the same place as the arrow and Done.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(ZG_SMS_Settings.this, ZG_Caller_Name_Announcer.class));
        finish();
    }

    /**
     * Stops any utterance and then shuts the engine down. The static field keeps pointing at the
     * shut-down engine until the next onCreate replaces it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (txtspeech != null) {
            txtspeech.stop();
            txtspeech.shutdown();
        }
    }

    /**
     * SUCCESS means the engine initialised. Pitch and rate are applied even when the language
     * check then fails.
     */
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            int result = txtspeech.setLanguage(Locale.US);
            // Uses the pitch and speed fields loaded in onCreate, narrowed back to float.
            txtspeech.setPitch((float) pitch);
            txtspeech.setSpeechRate((float) speed);
            // Missing language data and an unsupported language only make a log entry.
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.e("TTS", "Language is not supported");
                return;
            }
            return;
        }
        // Reached for any status other than SUCCESS. Nothing is configured, and only a log entry
        // is made.
        Log.e("TTS", "Initilization Failed");
    }

    /**
     * Acquired with no timeout, so the matching release in onPause is what ends it.
     */
    protected void onResume() {
        super.onResume();
        wl.acquire();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the lock taken in onResume, so the screen can turn off once this activity is no
        // longer in the foreground.
        wl.release();
    }

    /**
     * Registers a new ZG_SmsListener for the SMS_RECEIVED action at runtime. The instance is kept
     * in receiver so unregisterSMS can remove the same object.
     */
    public void registerSMS() {
        this.receiver = new ZG_SmsListener();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION);
        registerReceiver(this.receiver, filter);
    }

    /**
     * Any exception is ignored, including the IllegalArgumentException Android throws when the
     * receiver is not currently registered.
     */
    public void unregisterSMS() {
        try {
            unregisterReceiver(this.receiver);
        } catch (Exception e) {
        }
    }
}
