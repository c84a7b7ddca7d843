/*
 * Runs a settings screen for a spoken caller announcement. It loads from the "dialpad" preferences
 * the text spoken before and after the caller's name, a repeat mode, pitch, speech rate and an
 * on/off flag, and shows them. Each value is edited through a small dialog that writes it back at
 * once. A TextToSpeech engine is created in onCreate and configured in onInit. The test button
 * speaks the before text, a fixed placeholder and the after text, following the repeat mode. A
 * full wake lock is held while the screen is resumed. Back, the back arrow and done all open
 * ZG_Caller_Name_Announcer and finish this screen.
 */
package com.selrotor.cutphonedialer;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.speech.tts.TextToSpeech;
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

import java.util.HashMap;
import java.util.Locale;

/**
 * Serves as its own TextToSpeech init listener, so the engine built in onCreate reports back to
 * onInit below, which applies the pitch and rate held in this object's fields.
 */
public class ZG_Call_Settings extends AppCompatActivity implements TextToSpeech.OnInitListener{

        /**
         * Static, so every instance shares one reference; each onCreate replaces it with a new
         * engine, and onDestroy stops and shuts down whatever engine the field holds at that
         * moment.
         */
        public static TextToSpeech txtspeech;
        ImageView img_back, img_done, img_test, img_announce;
        RelativeLayout relative_call_before, relative_call_after,relative_announcer,relative_repeat;
        /**
         * Real screen size in pixels, used to scale views against a 1080 by 1920 reference layout.
         */
        int screenwidth, screenheight;
        DisplayMetrics metrics;
        /**
         * Current announcement texts; onCreate replaces a missing preference with a default, so
         * both are non-null after it runs.
         */
        String before, after;
        SharedPreferences.Editor et;
        SharedPreferences pref;
        /**
         * Mirrors the "call_announce" preference and picks which toggle image, on or off, is
         * shown.
         */
        boolean is_call = false;
        AudioManager am;
        PowerManager.WakeLock wl;
        TextView tv_before_call, tv_before, tv_after_call, tv_after,tv_repeat_Mode,tv_repeat;
        /**
         * Rebuilt on each test tap or speak() call; the utterance id "complete" in it is the value
         * the completion listeners compare against.
         */
        HashMap<String, String> ttsParams;
        StringBuilder final_speak = new StringBuilder();
        String toSpeak;
        /**
         * Only index 0 is read for display; labels for 1, 3 and 5 are built from the number
         * itself.
         */
        String[] repeat_arr = {"Continously", "1 Time", "3 Times", "5 Times"};
        /**
         * Repeat mode: 0 means continuous, otherwise the number of times, and the dialog only
         * offers 1, 3 or 5.
         */
        int repeat = 0;
        /**
         * Counter read and written only by speak().
         */
        int count = 0;
        /**
         * Pitch and rate multipliers where 1 is normal; filled from stored floats in onCreate and
         * passed to the engine in onInit.
         */
        double pitch = 1;
        double speed = 1;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.zg_activity_call_settings);

            img_back = findViewById(R.id.img_back);
            img_done = findViewById(R.id.img_done);
            img_announce = findViewById(R.id.img_announce);
            relative_call_before = findViewById(R.id.relative_call_before);
            relative_call_after = findViewById(R.id.relative_call_after);
            relative_announcer = findViewById(R.id.relative_announcer);
            relative_repeat = findViewById(R.id.relative_repeat);
            img_test = findViewById(R.id.img_test);
            tv_before_call = findViewById(R.id.tv_call_before);
            tv_before = findViewById(R.id.tv_call_before_ans);
            tv_after_call = findViewById(R.id.tv_call_after);
            tv_after = findViewById(R.id.tv_call_after_ans);
            tv_repeat_Mode= findViewById(R.id.tv_repeat_Mode);
            tv_repeat = findViewById(R.id.tv_repeat);

            PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
            // The lock is only created here; onResume acquires it and onPause releases it, so it
            // is held only while this screen is in the foreground.
            wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "DoNjfdhotDimScreen");

            metrics = getResources().getDisplayMetrics();
            screenwidth = metrics.widthPixels;
            screenheight = metrics.heightPixels;

            LinearLayout.LayoutParams imgback_params = (LinearLayout.LayoutParams) img_back.getLayoutParams();
            // Multiplying before dividing keeps integer division from flooring the ratio to zero,
            // e.g. a 720 by 1280 screen gives 720*60/1080 = 40 and 1280*60/1920 = 40 pixels.
            imgback_params.width = (screenwidth * 60) / 1080;
            imgback_params.height = (screenheight * 60) / 1920;
            imgback_params.gravity = Gravity.CENTER;
            img_back.setLayoutParams(imgback_params);

            LinearLayout.LayoutParams img_done_params = (LinearLayout.LayoutParams) img_done.getLayoutParams();
            img_done_params.width = (screenwidth * 60) / 1080;
            img_done_params.height = (screenheight * 60) / 1920;
            img_done_params.gravity = Gravity.CENTER;
            img_done.setLayoutParams(img_done_params);

            LinearLayout.LayoutParams img_test_params = (LinearLayout.LayoutParams) img_test.getLayoutParams();
            img_test_params.width = (screenwidth * 570) / 1080;
            img_test_params.height = (screenheight * 95) / 1920;
            img_test_params.gravity = Gravity.CENTER;
            img_test.setLayoutParams(img_test_params);

            LinearLayout.LayoutParams img_announce_params = (LinearLayout.LayoutParams) img_announce.getLayoutParams();
            img_announce_params.width = (screenwidth * 97) / 1080;
            img_announce_params.height = (screenheight * 60) / 1920;
            img_announce_params.gravity = Gravity.CENTER;
            // Right margin is a tenth of the width, e.g. 108 pixels on a 1080-wide screen.
            img_announce_params.setMargins(0, 0, screenwidth / 10, 0);
            img_announce.setLayoutParams(img_announce_params);

            RelativeLayout.LayoutParams relative_layout_params = (RelativeLayout.LayoutParams) relative_announcer.getLayoutParams();
            relative_layout_params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            relative_layout_params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            // Vertical spacing comes from the width too, e.g. 1080/15 = 72 pixels above and below
            // the announcer row.
            relative_layout_params.setMargins(0, screenwidth / 15, 0, screenwidth / 15);
            relative_announcer.setLayoutParams(relative_layout_params);

            RelativeLayout.LayoutParams relative_layout_after_params = (RelativeLayout.LayoutParams) relative_call_after.getLayoutParams();
            relative_layout_after_params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            relative_layout_after_params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            relative_layout_after_params.setMargins(0, 0, 0, screenwidth / 15);
            relative_call_after.setLayoutParams(relative_layout_after_params);
            // The same params object goes to all three rows, giving them identical width, height
            // and bottom margin.
            relative_call_before.setLayoutParams(relative_layout_after_params);
            relative_repeat.setLayoutParams(relative_layout_after_params);

            LinearLayout.LayoutParams after_text_params = (LinearLayout.LayoutParams) tv_after.getLayoutParams();
            after_text_params.width = LinearLayout.LayoutParams.MATCH_PARENT;
            after_text_params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            after_text_params.setMargins(0, screenwidth / 20, 0, screenwidth / 20);
            tv_after.setLayoutParams(after_text_params);
            // One params object again serves the three value labels, so they share the width/20
            // vertical margins, e.g. 54 pixels on a 1080-wide screen.
            tv_before.setLayoutParams(after_text_params);
            tv_repeat.setLayoutParams(after_text_params);
            // onInit is reported later and reads the pitch and speed fields, which are filled from
            // preferences further down.
            txtspeech = new TextToSpeech(this, this);
            am = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
            am.getStreamVolume(AudioManager.STREAM_MUSIC);

            // Private preferences file holding the keys call_announce, before, after, repeat,
            // pitch and speed, all read here.
            pref = getSharedPreferences("dialpad", Context.MODE_PRIVATE);
            et = pref.edit();

            is_call = pref.getBoolean("call_announce", false);
            before = pref.getString("before", null);
            after = pref.getString("after", null);
            repeat = pref.getInt("repeat", 0);
            // Both default to 1.0 when never saved, and both branches below store the value read,
            // so a stored 1.5 becomes 1.5 and a missing value becomes 1.
            float p = pref.getFloat("pitch", 1.0f);
            float s = pref.getFloat("speed", 1.0f);
            double pitch = p;
            if (pitch == 1.0) {
                this.pitch = 1.0;
            } else {
                this.pitch = pitch;

            }
            double speed = s;
            if (speed == 1.0) {
                this.speed = 1;
            } else {
                this.speed = speed;

            }
            // A null value means the key was never saved; the default is shown and kept in the
            // field, but only written out by a dialog OK or the done button.
            if (before == null) {
                before = "Call From ";
                tv_before.setText("Call From ");
            } else {
                tv_before.setText(before);
            }
            if (after == null) {
                after = " Thank You ";
                tv_after.setText(" Thank You ");
            } else {
                tv_after.setText(after);
            }
            // after cannot be null here because the branch above supplies a default.
            Log.e("pref after", after);
            // Label choice: 0 shows the first array entry, 1 shows "1 Time", and 3 or 5 show "3
            // Times" or "5 Times".
            if (repeat == 0) {
                tv_repeat.setText(repeat_arr[0]);
            } else if (repeat == 1) {
                tv_repeat.setText(repeat + " Time");
            } else {
                tv_repeat.setText(repeat + " Times");
            }

            // Writes the loaded flag back unchanged, so after the first visit the key exists,
            // holding false if it was absent.
            if (!is_call) {
                is_call = false;
                img_announce.setImageResource(R.drawable.off_button);
                et.putBoolean("call_announce", false);
                et.commit();
                et.apply();

            } else {
                is_call = true;

                img_announce.setImageResource(R.drawable.on_button);

                et.putBoolean("call_announce", true);
                et.commit();
                et.apply();

            }
            // Leaves without the bulk save done by the done button; values already committed by
            // the dialogs stay saved.
            img_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(ZG_Call_Settings.this, ZG_Caller_Name_Announcer.class);
                    startActivity(i);
                    finish();

                }
            });
            // Opens the repeat chooser; any playing speech is stopped first so a continuous loop
            // does not keep running behind the dialog.
            relative_repeat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (txtspeech != null) {
                        txtspeech.stop();
                    }
                    final Dialog d = new Dialog(ZG_Call_Settings.this);
                    d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    d.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
                    d.setContentView(R.layout.zg_dilog_repeat_mode);
                    final LinearLayout layout_continueus = d.findViewById(R.id.layout_continously);
                    final LinearLayout layout_one_time = d.findViewById(R.id.layout_one_time);
                    final LinearLayout layout_three_time = d.findViewById(R.id.layout_three_time);
                    final LinearLayout layout_five_time = d.findViewById(R.id.layout_five_time);
                    LinearLayout main_popup = d.findViewById(R.id.main_popup);
                    LinearLayout.LayoutParams main_popup_params = (LinearLayout.LayoutParams) main_popup.getLayoutParams();
                    // Popup size is scaled from the reference layout, e.g. exactly 641 by 403
                    // pixels on a 1080 by 1920 screen.
                    main_popup_params.width = (screenwidth * 641) / 1080;
                    main_popup_params.height = (screenheight * 403) / 1920;
                    main_popup.setLayoutParams(main_popup_params);
                    // Highlights the current choice; a stored value other than 0, 1, 3 or 5 leaves
                    // every option unhighlighted.
                    if (repeat == 0) {
                        layout_continueus.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    } else if (repeat == 1) {
                        layout_one_time.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    } else if (repeat == 3) {
                        layout_three_time.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    } else if (repeat == 5) {
                        layout_five_time.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    }
                    // Each option saves its number at once, closes the dialog and updates the
                    // field and label, so the next test tap uses the new mode.
                    layout_continueus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            layout_continueus.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                            et.putInt("repeat", 0);
                            et.commit();
                            et.apply();
                            d.dismiss();
                            repeat = 0;
                            tv_repeat.setText(repeat_arr[0]);
                        }
                    });
                    layout_one_time.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            layout_one_time.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                            et.putInt("repeat", 1);
                            et.commit();
                            et.apply();
                            d.dismiss();
                            repeat = 1;
                            tv_repeat.setText(repeat + " Time");
                        }
                    });
                    layout_three_time.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            layout_three_time.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                            et.putInt("repeat", 3);
                            et.commit();
                            et.apply();
                            d.dismiss();
                            repeat = 3;
                            tv_repeat.setText(repeat + " Times");
                        }
                    });
                    layout_five_time.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            layout_five_time.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                            et.putInt("repeat", 5);
                            et.commit();
                            et.apply();
                            d.dismiss();
                            repeat = 5;
                            tv_repeat.setText(repeat + " Times");
                        }
                    });
                    d.show();

                }
            });
            // Opens the editor for the text spoken before the name; speech is stopped first, as
            // for the other dialogs.
            relative_call_before.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (txtspeech != null) {
                        txtspeech.stop();
                    }
                    final Dialog d = new Dialog(ZG_Call_Settings.this);
                    d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    d.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
                    d.setContentView(R.layout.zg_dialog_before);

                    final EditText et_before = d.findViewById(R.id.et_name);
                    final Button cancel = d.findViewById(R.id.btn_cancel);
                    Button ok = d.findViewById(R.id.btn_ok);

                    LinearLayout main_popup = d.findViewById(R.id.main_popup);
                    LinearLayout.LayoutParams main_popup_params = (LinearLayout.LayoutParams) main_popup.getLayoutParams();
                    main_popup_params.width = (screenwidth * 641) / 1080;
                    main_popup_params.height = (screenheight * 403) / 1920;
                    main_popup.setLayoutParams(main_popup_params);
                    // before is always non-null by now, so the field opens with the current text
                    // ready to edit.
                    if (before != null) {
                        et_before.setText(before);
                    }
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            d.dismiss();

                        }
                    });
                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // matches("") is true only for an empty string; text made only of
                            // spaces passes and is saved.
                            if (et_before.getText().toString().matches("")) {
                                Toast.makeText(ZG_Call_Settings.this, "Please Enter Text First", Toast.LENGTH_SHORT).show();
                            } else {
                                // The preference is written first, then the field and label, so
                                // the field, the label and the stored value agree after OK.
                                et.putString("before", et_before.getText().toString());
                                et.commit();
                                et.apply();
                                d.dismiss();
                                before = et_before.getText().toString();
                                tv_before.setText(et_before.getText().toString());

                            }

                        }
                    });

                    d.show();
                }
            });
            // Same flow as the before-text dialog, but with its own layout and the "after" key.
            relative_call_after.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (txtspeech != null) {
                        txtspeech.stop();
                    }
                    final Dialog d = new Dialog(ZG_Call_Settings.this);
                    d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    d.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
                    d.setContentView(R.layout.zg_dialog_after);

                    final EditText et_after = d.findViewById(R.id.et_name);
                    final Button cancel = d.findViewById(R.id.btn_cancel);
                    Button ok = d.findViewById(R.id.btn_ok);

                    LinearLayout main_popup = d.findViewById(R.id.main_popup);
                    LinearLayout.LayoutParams main_popup_params = (LinearLayout.LayoutParams) main_popup.getLayoutParams();
                    main_popup_params.width = (screenwidth * 641) / 1080;
                    main_popup_params.height = (screenheight * 403) / 1920;
                    main_popup.setLayoutParams(main_popup_params);
                    if (after != null) {
                        et_after.setText(after);
                    }
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            d.dismiss();

                        }
                    });
                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // As with the before text, only a completely empty entry is refused
                            // with a toast.
                            if (et_after.getText().toString().matches("")) {
                                Toast.makeText(ZG_Call_Settings.this, "Please Enter Text First", Toast.LENGTH_SHORT).show();
                            } else {
                                et.putString("after", et_after.getText().toString());
                                et.commit();
                                et.apply();
                                d.dismiss();
                                after = et_after.getText().toString();
                                tv_after.setText(et_after.getText().toString());

                            }

                        }
                    });

                    d.show();
                }
            });

            // Builds the test phrase from before, a fixed placeholder and after, e.g. the defaults
            // give "Call From  Contact Name  Thank You ".
            img_test.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing first keeps repeated taps from appending to the previous phrase.
                    final_speak.setLength(0);
                    final_speak.append(before);
                    final_speak.append(" Contact Name ");
                    final_speak.append(after);
                    if (txtspeech != null) {

                        // toSpeak is rebuilt from final_speak on every tap, so the joined copies
                        // made below do not compound across taps.
                        toSpeak = final_speak.toString();
                        Log.e("spaeak ", toSpeak.toString());
                        ttsParams = new HashMap<String, String>();
                        ttsParams.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_MUSIC));
                        // The utterance id "complete" is the value the onDone listener below
                        // matches before speaking again.
                        ttsParams.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "complete");
                        Log.e("repeat", "" + repeat);
                        if (repeat == 0) {
                            txtspeech.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, ttsParams);

                            // Continuous mode: speak again each time an utterance finishes
                            txtspeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                                @Override
                                public void onDone(String s) {

                                    // Continuous mode: each finished utterance queues the same
                                    // text again, and QUEUE_FLUSH replaces anything pending. The
                                    // loop ends when stop() is called by another button, which
                                    // reports onStop and not onDone, or when the engine is shut
                                    // down.
                                    if (s.matches("complete")) {
                                        txtspeech.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, ttsParams);
                                    }


                                }

                                @Override
                                public void onStart(String s) {
                                }

                                @Override
                                public void onError(String s) {
                                }
                            });

                        } else if (repeat == 1) {

                            // One play; QUEUE_FLUSH replaces anything still speaking, including a
                            // continuous loop started by an earlier tap.
                            txtspeech.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, ttsParams);

                            txtspeech.setOnUtteranceCompletedListener(new TextToSpeech.OnUtteranceCompletedListener() {
                                @Override
                                public void onUtteranceCompleted(String s) {

                                    if (s.matches("complete")) {

                                    }


                                }
                            });

                        } else if (repeat == 3) {
                            // Three times is sent as a single utterance of the text joined with no
                            // separator; with the default texts, the trailing space of the after
                            // text keeps "Thank You" apart from the next "Call From".
                            toSpeak = toSpeak + toSpeak + toSpeak;
                            txtspeech.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, ttsParams);

                            txtspeech.setOnUtteranceCompletedListener(new TextToSpeech.OnUtteranceCompletedListener() {
                                @Override
                                public void onUtteranceCompleted(String s) {
                                    if (s.matches("complete")) {

                                    }


                                }
                            });

                        } else if (repeat == 5) {
                            // Five copies are joined the same way and spoken as one utterance, so
                            // the id "complete" is reported once, after the whole sequence.
                            toSpeak = toSpeak + toSpeak + toSpeak + toSpeak + toSpeak;
                            Log.e("5", "" + toSpeak);
                            txtspeech.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, ttsParams);

                            txtspeech.setOnUtteranceCompletedListener(new TextToSpeech.OnUtteranceCompletedListener() {
                                @Override
                                public void onUtteranceCompleted(String s) {
                                    if (s.matches("complete")) {

                                    }


                                }
                            });

                        }


                    }

                }
            });
            // Flips the flag, the toggle image and the stored preference together, after stopping
            // any test speech.
            img_announce.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (txtspeech != null) {
                        txtspeech.stop();
                    }
                    if (!is_call) {
                        is_call = true;
                        img_announce.setImageResource(R.drawable.on_button);

                        et.putBoolean("call_announce", true);
                        et.commit();
                        et.apply();

                    } else {
                        is_call = false;
                        img_announce.setImageResource(R.drawable.off_button);
                        et.putBoolean("call_announce", false);
                        et.commit();
                        et.apply();
                    }

                }
            });
            // Stops speech, then rewrites before, after, repeat and the flag, so default texts
            // never saved by a dialog are stored from now on; pitch and speed are not written
            // here.
            img_done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (txtspeech != null) {
                        txtspeech.stop();
                    }
                    // after is non-null here, since onCreate gave it a default and dialogs only
                    // store non-empty text.
                    Log.e("done after", after);
                    et.putString("after", after);
                    et.putString("before", before);
                    et.putInt("repeat", repeat);
                    et.putBoolean("call_announce", is_call);

                    et.commit();
                    et.apply();

                    Intent i = new Intent(ZG_Call_Settings.this, ZG_Caller_Name_Announcer.class);
                    startActivity(i);
                    finish();

                }
            });
        }

    /**
     * Runs once the engine is ready; on success it sets US English and applies the stored pitch
     * and rate, and a failure is only logged.
     */
    @Override
    public void onInit(int status) {

        if (status == TextToSpeech.SUCCESS) {
            int result = txtspeech.setLanguage(Locale.US);
            txtspeech.setPitch((float) pitch);
            txtspeech.setSpeechRate((float) speed);

            // A missing or unsupported language is only logged; the pitch and rate set above stay
            // applied.
            if (result == TextToSpeech.LANG_MISSING_DATA
                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.e("TTS", "Language is not supported");
            }
        } else {
            Log.e("TTS", "Initilization Failed");
        }
    }

    /**
     * Speaks whatever final_speak holds from the last test tap, once, then issues repeat more
     * speak calls in the loop. Each call uses QUEUE_FLUSH, so each one replaces the one before. A
     * completion listener is also registered; when an utterance with id "complete" ends, it raises
     * count and speaks again.
     */
    public void speak() {
        count = 0;
        if (txtspeech != null) {

            toSpeak = final_speak.toString();
            Log.e("spaeak ", toSpeak.toString());
            ttsParams = new HashMap<String, String>();

            ttsParams.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_MUSIC));
            ttsParams.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "complete");

            txtspeech.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, ttsParams);

            // For example, repeat 3 runs the loop with count going 1, 2 and 3, issuing three more
            // calls; repeat 0 skips the loop, so the text is spoken once.
            while (count < repeat) {
                count++;

                txtspeech.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, ttsParams);

                txtspeech.setOnUtteranceCompletedListener(new TextToSpeech.OnUtteranceCompletedListener() {
                    @Override
                    public void onUtteranceCompleted(String s) {
                        if (s.matches("complete")) {
                            count++;
                            txtspeech.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, ttsParams);
                        }
                    }
                });
            }
        }
    }
    /**
     * Pairs with onPause: the lock is acquired on every resume and released on every pause,
     * keeping the screen fully on only while visible.
     */
    @Override
    protected void onResume() {
        super.onResume();
        wl.acquire();
    }

    @Override
    protected void onPause() {
        super.onPause();
        wl.release();
    }


        /**
         * super already finishes the activity; the explicit start then opens the announcer screen,
         * as the back arrow does.
         */
        @Override
        public void onBackPressed() {
            super.onBackPressed();
            startActivity(new Intent(ZG_Call_Settings.this, ZG_Caller_Name_Announcer.class));
            finish();
        }
    /**
     * Stops any speech and shuts the engine down so its service connection is released when the
     * screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (txtspeech != null) {

            txtspeech.stop();
            txtspeech.shutdown();
        }
    }
}
