/*
 * Full-screen page with two tappable images that each open an app store listing through a market
 * URI, and a button that goes back to Main. All three views share one click listener, and onClick
 * tells them apart by object identity.
 */
package com.solvilor.greetings;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

public class AdScreen extends Activity implements OnClickListener {
	
	ImageView img2, img3;
	Button back;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title request has to come before setContentView, because Android rejects window
		// features once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
        		WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.adds);
        img2=(ImageView)findViewById(R.id.ImageView02);
        img3=(ImageView)findViewById(R.id.ImageView03);
        back=(Button)findViewById(R.id.Button01);
        // The activity is the listener for all three views, so any new clickable view needs its
        // own branch in onClick, or taps on it are ignored.
        img2.setOnClickListener(this);
        img3.setOnClickListener(this);
        back.setOnClickListener(this);
	}

	public void onClick(View v) {
		if (v == img2) {
			// A market URI needs an installed app that handles it; without one the tap does nothing.
			Uri uri = Uri.parse("market://details?id=com.solvilor.greetings.holidaysgreetings");
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			try {
				startActivity(it);
			} catch (ActivityNotFoundException e) {}
		} else if (v == img3) {
			// This listing is opened the same way as the first one, so with no handling app the
			// tap is also silently ignored.
			Uri uri = Uri.parse("market://details?id=com.solvilor.greetings.xmasgreetings");
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			try {
				startActivity(it);
			} catch (ActivityNotFoundException e) {}
		} else if (v == back) {
			// Starts Main with a new intent instead of finishing this screen.
			Intent i = new Intent(this,Main.class);
			startActivity(i);
			
		}

	}
	
}
