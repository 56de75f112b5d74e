/*
 * Shows the fullremote layout as a TV remote and turns each key press into an emit command for a
 * blaster device. onCreate reads two intent extras: a serialized PolarRemoteTV that carries the
 * remote's data and frequency, and a device id that Manager resolves to an EldaraPolar. Each of
 * the 33 sending keys vibrates for 100 ms and builds a fresh EldaraPolarTVEmitCommand from those
 * two objects, the JsEvaluator and one RemoteButtonConstants key type. It then executes the
 * command on the auto transport path with the shared callback. The other eight keys only vibrate
 * and show a short toast, and the action bar's up arrow goes back.
 */
package com.eldara.activities_old.polar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.evgenii.jsevaluator.JsEvaluator;
import com.eldara.CustomInterface_old.SuccessFailureCallback;
import com.eldara.activities_old.common.ExtendedActivity;
import com.eldara.app.EldaraApp;
import com.eldara.app.R;
import com.eldara.constants.RemoteButtonConstants;
import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.common.CommonDeviceHelper;
import com.eldara.protocol_old.polar.EldaraPolar;
import com.eldara.protocol_old.polar.PolarRemoteTV;
import com.eldara.protocol_old.polar.commands.EldaraPolarTVEmitCommand;

/**
 * Activity that owns all 41 key views and their listeners; getSupportActionBar, used at the end of
 * onCreate, is reached through ExtendedActivity.
 */
public class FullTvRemote extends ExtendedActivity {

    /**
     * Set from Manager.getIntance in onCreate and used there once, to resolve the blaster id into
     * a device object.
     */
    Manager manager;
    /**
     * Taken from EldaraApp in onCreate and handed to every emit command, so it must be set before
     * any listener can fire, which holds because the listeners are attached later in the same
     * onCreate.
     */
    JsEvaluator runJS;
    /**
     * The launching intent, kept so both extras can be read in onCreate after the views are bound.
     */
    Intent intent;
    /**
     * blaster1 holds the device id from the "eldaraPolar" extra; getStringExtra gives null when
     * that extra is absent, and that null then goes to getDeviceObjectForId.
     */
    String blasterDevice1,blaster1;
    /**
     * Text keys, each bound in onCreate by the view id of the same name; findViewById returns null
     * for an id the layout lacks, and the following setOnClickListener call would then throw
     * NullPointerException.
     */
    Button home, tv, guide, showcase, organiser, active, select, fav, back, help, pause, play, record, plan, n1, n2, n3, n4, n5, n6, n7, n8, n9, n0;
    /**
     * Icon keys; the casts in onCreate must match the view classes in the layout, because casting
     * a view of another class to ImageButton throws ClassCastException.
     */
    ImageButton power, volup, voldown, chup, chdown, mute, i, up, down, left, right, rewind, forward, red, green, yellow, blue;

    /** Each key's command is handed to the blaster; nothing waits on its reply. */
    final SuccessFailureCallback sent = new SuccessFailureCallback() {
        @Override
        public void onSuccess(Object response, String message) {
        }

        // Failures are dropped as well, so a press that fails to send gives the user no sign
        // beyond the vibration.
        @Override
        public void onFailure(Object response, String message) {
        }
    };

    /**
     * Wires every key of the fullremote layout. The sending keys only work when the
     * "eldaraPolar" and "blasterDevice" extras are present in the intent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base activity is set up first, and setContentView must come before every
        // findViewById below, which returns null while no layout is set.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fullremote);
        // Needed before the device lookup further down, which is its only use in this class.
        manager = Manager.getIntance();
        runJS = EldaraApp.getInstance().getJsEvaluator();
        intent = this.getIntent();
        // Declared final so every anonymous listener can capture it; one Vibrator is shared by all
        // keys, and vibrate(100) asks for 100 milliseconds per press.
        final Vibrator vibe = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
        blaster1 = intent.getStringExtra("eldaraPolar");

        home = (Button) findViewById(R.id.home);
        tv = (Button) findViewById(R.id.tv);
        power = (ImageButton) findViewById(R.id.power);
        guide = (Button) findViewById(R.id.guide);
        showcase = (Button) findViewById(R.id.showcase);
        organiser = (Button) findViewById(R.id.organiser);
        active = (Button) findViewById(R.id.active);
        volup = (ImageButton) findViewById(R.id.volup);
        voldown = (ImageButton) findViewById(R.id.voldown);
        chup = (ImageButton) findViewById(R.id.chup);
        chdown = (ImageButton) findViewById(R.id.chdown);
        mute = (ImageButton) findViewById(R.id.mute);
        i = (ImageButton) findViewById(R.id.i);
        up = (ImageButton) findViewById(R.id.up);
        down = (ImageButton) findViewById(R.id.down);
        left = (ImageButton) findViewById(R.id.left);
        right = (ImageButton) findViewById(R.id.right);
        select = (Button) findViewById(R.id.select);
        fav = (Button) findViewById(R.id.fav);
        back = (Button) findViewById(R.id.back);
        help = (Button) findViewById(R.id.help);
        play = (Button) findViewById(R.id.play);
        pause = (Button) findViewById(R.id.pause);
        rewind = (ImageButton) findViewById(R.id.rewind);
        forward = (ImageButton) findViewById(R.id.forward);
        record = (Button) findViewById(R.id.record);
        plan = (Button) findViewById(R.id.plan);
        red = (ImageButton) findViewById(R.id.red);
        green = (ImageButton) findViewById(R.id.green);
        yellow = (ImageButton) findViewById(R.id.yellow);
        blue = (ImageButton) findViewById(R.id.blue);
        n1 = (Button) findViewById(R.id.n1);
        n2 = (Button) findViewById(R.id.n2);
        n3 = (Button) findViewById(R.id.n3);
        n4 = (Button) findViewById(R.id.n4);
        n5 = (Button) findViewById(R.id.n5);
        n6 = (Button) findViewById(R.id.n6);
        n7 = (Button) findViewById(R.id.n7);
        n8 = (Button) findViewById(R.id.n8);
        n9 = (Button) findViewById(R.id.n9);
        n0 = (Button) findViewById(R.id.n0);
        // Read once and captured by every sending listener, which is why it is final. It must be
        // non-null when a sending key is pressed, because polarRemote.freq is read on the click
        // before the command is built.
        final PolarRemoteTV polarRemote = (PolarRemoteTV) intent.getSerializableExtra("blasterDevice");
        // The device is looked up by the id from the "eldaraPolar" extra. The cast throws
        // ClassCastException if that id maps to another device type, while a null result passes
        // the cast unchanged.
        final EldaraPolar eldaraPolar = (EldaraPolar) manager.getDeviceObjectForId(blaster1);


        // One of the eight keys with no command: a press vibrates and then shows the placeholder
        // toast, and nothing is sent to the device.
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibe.vibrate(100);
                buttonNotWorking();
            }
        });
        // Same placeholder behaviour as home; to make this key send, replace buttonNotWorking with
        // an emit command carrying the matching key type.
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibe.vibrate(100);
                buttonNotWorking();
            }
        });
        power.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibe.vibrate(100);
                // The command makes the key's code with the remote's script and is sent at once.
                // The frequency is read from polarRemote on every click. The fourth
                // argument picks the key. FullTvRemote.this is passed because
                // plain this inside the listener is the listener, not the activity.
                new EldaraPolarTVEmitCommand(eldaraPolar, polarRemote, polarRemote.freq, RemoteButtonConstants.TYPE_TV_REMOTE_ON_OFF, runJS, FullTvRemote.this).execute(sent, CommonDeviceHelper.TransportPath.auto);
            }
        });
        // Same pattern as power; only the key type argument differs, so changing what a key sends
        // means changing only its RemoteButtonConstants value.
        guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibe.vibrate(100);
                new EldaraPolarTVEmitCommand(eldaraPolar, polarRemote, polarRemote.freq, RemoteButtonConstants.TYPE_TV_REMOTE_GUIDE, runJS, FullTvRemote.this).execute(sent, CommonDeviceHelper.TransportPath.auto);
            }
        });
        // Placeholder key, like home and tv.
        showcase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibe.vibrate(100);
                buttonNotWorking();

            }
        });
        organiser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibe.vibrate(100);
                buttonNotWorking();
            }
        });
        active.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibe.vibrate(100);
                buttonNotWorking();
            }
        });
        // Each click builds a new command object, so no state carries over between presses within
        // this activity; pressing volume up three times creates three separate commands.
        volup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibe.vibrate(100);
                new EldaraPolarTVEmitCommand(eldaraPolar, polarRemote, polarRemote.freq, RemoteButtonConstants.TYPE_TV_REMOTE_VOL_PLUS, runJS, FullTvRemote.this).execute(sent, CommonDeviceHelper.TransportPath.auto);
            }
        });
        voldown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibe.vibrate(100);
                new EldaraPolarTVEmitCommand(eldaraPolar, polarRemote, polarRemote.freq, RemoteButtonConstants.TYPE_TV_REMOTE_VOL_MINUS, runJS, FullTvRemote.this).execute(sent, CommonDeviceHelper.TransportPath.auto);
            }
        });
        // Channel keys follow the same pattern, with CHANNEL_PLUS and CHANNEL_MINUS as their key
        // types.
        chup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibe.vibrate(100);
                new EldaraPolarTVEmitCommand(eldaraPolar, polarRemote, polarRemote.freq, RemoteButtonConstants.TYPE_TV_REMOTE_CHANNEL_PLUS, runJS, FullTvRemote.this).execute(sent, CommonDeviceHelper.TransportPath.auto);
            }
        });
        chdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibe.vibrate(100);
                new EldaraPolarTVEmitCommand(eldaraPolar, polarRemote, polarRemote.freq, RemoteButtonConstants.TYPE_TV_REMOTE_CHANNEL_MINUS, runJS, FullTvRemote.this).execute(sent, CommonDeviceHelper.TransportPath.auto);
            }
        });
        // Mute sends its own key type, TYPE_TV_REMOTE_MUTE; this activity keeps no muted state
        // between presses.
        mute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibe.vibrate(100);
                new EldaraPolarTVEmitCommand(eldaraPolar, polarRemote, polarRemote.freq, RemoteButtonConstants.TYPE_TV_REMOTE_MUTE, runJS, FullTvRemote.this).execute(sent, CommonDeviceHelper.TransportPath.auto);
            }
        });
        // Bound to R.id.i; like home, it only vibrates and shows the placeholder toast.
        i.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibe.vibrate(100);
                buttonNotWorking();
            }
        });
        // The four arrow keys each send their own direction type; each press is one command, and
        // holding a key down does not repeat it.
        up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibe.vibrate(100);
                new EldaraPolarTVEmitCommand(eldaraPolar, polarRemote, polarRemote.freq, RemoteButtonConstants.TYPE_TV_REMOTE_UP, runJS, FullTvRemote.this).execute(sent, CommonDeviceHelper.TransportPath.auto);
            }
        });
        down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibe.vibrate(100);
                new EldaraPolarTVEmitCommand(eldaraPolar, polarRemote, polarRemote.freq, RemoteButtonConstants.TYPE_TV_REMOTE_DOWN, runJS, FullTvRemote.this).execute(sent, CommonDeviceHelper.TransportPath.auto);
            }
        });
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibe.vibrate(100);
                new EldaraPolarTVEmitCommand(eldaraPolar, polarRemote, polarRemote.freq, RemoteButtonConstants.TYPE_TV_REMOTE_LEFT, runJS, FullTvRemote.this).execute(sent, CommonDeviceHelper.TransportPath.auto);
            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibe.vibrate(100);
                new EldaraPolarTVEmitCommand(eldaraPolar, polarRemote, polarRemote.freq, RemoteButtonConstants.TYPE_TV_REMOTE_RIGHT, runJS, FullTvRemote.this).execute(sent, CommonDeviceHelper.TransportPath.auto);
            }
        });
        // The select key sends TYPE_TV_REMOTE_OKAY, so the view name and the key type differ;
        // search for OKAY when tracing this key.
        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibe.vibrate(100);
                new EldaraPolarTVEmitCommand(eldaraPolar, polarRemote, polarRemote.freq, RemoteButtonConstants.TYPE_TV_REMOTE_OKAY, runJS, FullTvRemote.this).execute(sent, CommonDeviceHelper.TransportPath.auto);
            }
        });
        // Placeholder key; it sends nothing.
        fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibe.vibrate(100);
                buttonNotWorking();
            }
        });
        // Sends TYPE_TV_REMOTE_BACK to the TV; this is separate from the activity's own back
        // navigation in onOptionsItemSelected.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibe.vibrate(100);
                new EldaraPolarTVEmitCommand(eldaraPolar, polarRemote, polarRemote.freq, RemoteButtonConstants.TYPE_TV_REMOTE_BACK, runJS, FullTvRemote.this).execute(sent, CommonDeviceHelper.TransportPath.auto);
            }
        });
        // Placeholder key; it sends nothing.
        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibe.vibrate(100);
                buttonNotWorking();
            }
        });
        // Rewind, play, pause and forward each send one fixed key type; forward uses
        // TYPE_TV_REMOTE_FAST_FORWARD.
        rewind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibe.vibrate(100);
                new EldaraPolarTVEmitCommand(eldaraPolar, polarRemote, polarRemote.freq, RemoteButtonConstants.TYPE_TV_REMOTE_REWIND, runJS, FullTvRemote.this).execute(sent, CommonDeviceHelper.TransportPath.auto);

            }
        });
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibe.vibrate(100);
                new EldaraPolarTVEmitCommand(eldaraPolar, polarRemote, polarRemote.freq, RemoteButtonConstants.TYPE_TV_REMOTE_PLAY, runJS, FullTvRemote.this).execute(sent, CommonDeviceHelper.TransportPath.auto);
            }
        });
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibe.vibrate(100);
                new EldaraPolarTVEmitCommand(eldaraPolar, polarRemote, polarRemote.freq, RemoteButtonConstants.TYPE_TV_REMOTE_PAUSE, runJS, FullTvRemote.this).execute(sent, CommonDeviceHelper.TransportPath.auto);
            }
        });
        forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibe.vibrate(100);
                new EldaraPolarTVEmitCommand(eldaraPolar, polarRemote, polarRemote.freq, RemoteButtonConstants.TYPE_TV_REMOTE_FAST_FORWARD, runJS, FullTvRemote.this).execute(sent, CommonDeviceHelper.TransportPath.auto);
            }
        });
        // Record and plan send their own key types in the same way as the transport keys.
        record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibe.vibrate(100);
                new EldaraPolarTVEmitCommand(eldaraPolar, polarRemote, polarRemote.freq, RemoteButtonConstants.TYPE_TV_REMOTE_RECORD, runJS, FullTvRemote.this).execute(sent, CommonDeviceHelper.TransportPath.auto);
            }
        });
        plan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibe.vibrate(100);
                new EldaraPolarTVEmitCommand(eldaraPolar, polarRemote, polarRemote.freq, RemoteButtonConstants.TYPE_TV_REMOTE_PLAN, runJS, FullTvRemote.this).execute(sent, CommonDeviceHelper.TransportPath.auto);
            }
        });
        // The four colour keys each send their matching colour type.
        red.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibe.vibrate(100);
                new EldaraPolarTVEmitCommand(eldaraPolar, polarRemote, polarRemote.freq, RemoteButtonConstants.TYPE_TV_REMOTE_RED, runJS, FullTvRemote.this).execute(sent, CommonDeviceHelper.TransportPath.auto);
            }
        });
        green.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibe.vibrate(100);
                new EldaraPolarTVEmitCommand(eldaraPolar, polarRemote, polarRemote.freq, RemoteButtonConstants.TYPE_TV_REMOTE_GREEN, runJS, FullTvRemote.this).execute(sent, CommonDeviceHelper.TransportPath.auto);
            }
        });
        yellow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibe.vibrate(100);
                new EldaraPolarTVEmitCommand(eldaraPolar, polarRemote, polarRemote.freq, RemoteButtonConstants.TYPE_TV_REMOTE_YELLOW, runJS, FullTvRemote.this).execute(sent, CommonDeviceHelper.TransportPath.auto);
            }
        });
        blue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibe.vibrate(100);
                new EldaraPolarTVEmitCommand(eldaraPolar, polarRemote, polarRemote.freq, RemoteButtonConstants.TYPE_TV_REMOTE_BLUE, runJS, FullTvRemote.this).execute(sent, CommonDeviceHelper.TransportPath.auto);
            }
        });
        // The ten digit keys send TYPE_TV_REMOTE_1 through TYPE_TV_REMOTE_0. Nothing here buffers
        // digits, so channel 42 is sent as two separate commands, n4 then n2.
        n1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibe.vibrate(100);
                new EldaraPolarTVEmitCommand(eldaraPolar, polarRemote, polarRemote.freq, RemoteButtonConstants.TYPE_TV_REMOTE_1, runJS, FullTvRemote.this).execute(sent, CommonDeviceHelper.TransportPath.auto);
            }
        });
        n2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibe.vibrate(100);
                new EldaraPolarTVEmitCommand(eldaraPolar, polarRemote, polarRemote.freq, RemoteButtonConstants.TYPE_TV_REMOTE_2, runJS, FullTvRemote.this).execute(sent, CommonDeviceHelper.TransportPath.auto);
            }
        });
        n3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibe.vibrate(100);
                new EldaraPolarTVEmitCommand(eldaraPolar, polarRemote, polarRemote.freq, RemoteButtonConstants.TYPE_TV_REMOTE_3, runJS, FullTvRemote.this).execute(sent, CommonDeviceHelper.TransportPath.auto);
            }
        });
        n4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibe.vibrate(100);
                new EldaraPolarTVEmitCommand(eldaraPolar, polarRemote, polarRemote.freq, RemoteButtonConstants.TYPE_TV_REMOTE_4, runJS, FullTvRemote.this).execute(sent, CommonDeviceHelper.TransportPath.auto);
            }
        });
        n5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibe.vibrate(100);
                new EldaraPolarTVEmitCommand(eldaraPolar, polarRemote, polarRemote.freq, RemoteButtonConstants.TYPE_TV_REMOTE_5, runJS, FullTvRemote.this).execute(sent, CommonDeviceHelper.TransportPath.auto);
            }
        });
        n6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibe.vibrate(100);
                new EldaraPolarTVEmitCommand(eldaraPolar, polarRemote, polarRemote.freq, RemoteButtonConstants.TYPE_TV_REMOTE_6, runJS, FullTvRemote.this).execute(sent, CommonDeviceHelper.TransportPath.auto);
            }
        });
        n7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibe.vibrate(100);
                new EldaraPolarTVEmitCommand(eldaraPolar, polarRemote, polarRemote.freq, RemoteButtonConstants.TYPE_TV_REMOTE_7, runJS, FullTvRemote.this).execute(sent, CommonDeviceHelper.TransportPath.auto);
            }
        });
        n8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibe.vibrate(100);
                new EldaraPolarTVEmitCommand(eldaraPolar, polarRemote, polarRemote.freq, RemoteButtonConstants.TYPE_TV_REMOTE_8, runJS, FullTvRemote.this).execute(sent, CommonDeviceHelper.TransportPath.auto);
            }
        });
        n9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibe.vibrate(100);
                new EldaraPolarTVEmitCommand(eldaraPolar, polarRemote, polarRemote.freq, RemoteButtonConstants.TYPE_TV_REMOTE_9, runJS, FullTvRemote.this).execute(sent, CommonDeviceHelper.TransportPath.auto);
            }
        });
        // n0 is wired last but uses the same command as the other digits, with TYPE_TV_REMOTE_0.
        n0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibe.vibrate(100);
                new EldaraPolarTVEmitCommand(eldaraPolar, polarRemote, polarRemote.freq, RemoteButtonConstants.TYPE_TV_REMOTE_0, runJS, FullTvRemote.this).execute(sent, CommonDeviceHelper.TransportPath.auto);
            }
        });

        // getSupportActionBar returns null when the activity has no action bar, so both calls need
        // a theme that provides one. The up arrow shown here is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    /**
     * Defers to the base class; no menu resource is inflated in this activity.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Handles the action bar's up arrow by going back, and passes every item on to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the id the framework gives the up arrow, not the home key view
        // bound in onCreate, so the two never collide.
        if (item.getItemId() == android.R.id.home) {
            // Goes back as the system back key would.
            onBackPressed();
        }
        // The base result is returned even after the up arrow is handled, so the item also reaches
        // super.onOptionsItemSelected.
        return super.onOptionsItemSelected(item);
    }


    /**
     * Called by all eight keys with no command; apart from the vibration, this toast is the only
     * feedback those presses give.
     */
    public void buttonNotWorking() {
        // LENGTH_SHORT keeps the notice brief; each press makes its own toast, so tapping quickly
        // makes several in a row.
        Toast.makeText(FullTvRemote.this, "Button Not Working", Toast.LENGTH_SHORT).show();
    }


}
