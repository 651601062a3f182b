/*
 * Shows one of 100 greeting card images at a time, scaled to the screen, and lets the user page
 * through them by horizontal fling or by menu, or share the current card. cardIds and
 * currentCardIndex are the shared state: nextCard and previousCard move the index with wraparound
 * and pass the resource id to setCard, which decodes, rescales and displays it. One menu resource
 * serves both the options menu and the card's long-press context menu. The send item writes the
 * current card to a private JPEG and offers it to other apps through a content URI. Tapping the
 * text view opens AdScreen.
 */
package com.solvilor.greetings;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Display;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.admob.android.ads.AdManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Main extends Activity implements OnClickListener
{
	
	/**
	 * Card drawable ids in paging order. Its length sets the wrap point for nextCard and
	 * previousCard.
	 */
	int[] cardIds;
	/**
	 * Index into cardIds of the card on screen. It starts at 0, matching the first card that
	 * onCreate shows.
	 */
	int currentCardIndex = 0;
	private GestureDetector gestureDetector;
	View.OnTouchListener	 gestureListener;
	TextView tvx;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Exactly 100 slots, each filled below. A slot left unfilled would hold 0, which is not a
        // valid drawable id.
        cardIds = new int[100];
        cardIds[0]=R.drawable.christmasx1;
        cardIds[1]=R.drawable.christmasx2;
        cardIds[2]=R.drawable.christmasx3;
        cardIds[3]=R.drawable.christmasx4;
        cardIds[4]=R.drawable.christmasx5;
        cardIds[5]=R.drawable.christmasx6;
        cardIds[6]=R.drawable.christmasx7;
        cardIds[7]=R.drawable.christmasx8;
        cardIds[8]=R.drawable.christmasx9;
        cardIds[9]=R.drawable.christmasx10;
        cardIds[10]=R.drawable.christmasx11;
        cardIds[11]=R.drawable.christmasx12;
        cardIds[12]=R.drawable.christmasx13;
        cardIds[13]=R.drawable.christmasx14;
        cardIds[14]=R.drawable.christmasx15;
        cardIds[15]=R.drawable.christmasx16;
        cardIds[16]=R.drawable.christmasx17;
        cardIds[17]=R.drawable.christmasx18;
        cardIds[18]=R.drawable.christmasx19;
        cardIds[19]=R.drawable.christmasx20;
        cardIds[20]=R.drawable.christmasx21;
        cardIds[21]=R.drawable.christmasx22;
        cardIds[22]=R.drawable.christmasx23;
        cardIds[23]=R.drawable.christmasx24;
        cardIds[24]=R.drawable.christmasx25;
        cardIds[25]=R.drawable.christmasx26;
        cardIds[26]=R.drawable.christmasx27;
        cardIds[27]=R.drawable.christmasx28;
        cardIds[28]=R.drawable.christmasx29;
        cardIds[29]=R.drawable.christmasx30;
        cardIds[30]=R.drawable.christmasx31;
        cardIds[31]=R.drawable.christmasx32;
        cardIds[32]=R.drawable.christmasx33;
        cardIds[33]=R.drawable.christmasx34;
        cardIds[34]=R.drawable.christmasx35;
        cardIds[35]=R.drawable.christmasx36;
        cardIds[36]=R.drawable.christmasx37;
        cardIds[37]=R.drawable.christmasx38;
        cardIds[38]=R.drawable.christmasx39;
        cardIds[39]=R.drawable.christmasx40;
        cardIds[40]=R.drawable.christmasx41;
        cardIds[41]=R.drawable.christmasx42;
        cardIds[42]=R.drawable.christmasx43;
        cardIds[43]=R.drawable.christmasx44;
        cardIds[44]=R.drawable.christmasx45;
        cardIds[45]=R.drawable.christmasx46;
        cardIds[46]=R.drawable.christmasx47;
        cardIds[47]=R.drawable.christmasx48;
        cardIds[48]=R.drawable.christmasx49;
        cardIds[49]=R.drawable.christmasx50;
        cardIds[50]=R.drawable.christmasx51;
        cardIds[51]=R.drawable.christmasx52;
        cardIds[52]=R.drawable.christmasx53;
        cardIds[53]=R.drawable.christmasx54;
        cardIds[54]=R.drawable.christmasx55;
        cardIds[55]=R.drawable.christmasx56;
        cardIds[56]=R.drawable.christmasx57;
        cardIds[57]=R.drawable.christmasx58;
        cardIds[58]=R.drawable.christmasx59;
        cardIds[59]=R.drawable.christmasx60;
        cardIds[60]=R.drawable.christmasx61;
        cardIds[61]=R.drawable.christmasx62;
        cardIds[62]=R.drawable.christmasx63;
        cardIds[63]=R.drawable.christmasx64;
        cardIds[64]=R.drawable.christmasx65;
        cardIds[65]=R.drawable.christmasx66;
        cardIds[66]=R.drawable.christmasx67;
        cardIds[67]=R.drawable.christmasx68;
        cardIds[68]=R.drawable.christmasx69;
        cardIds[69]=R.drawable.christmasx70;
        cardIds[70]=R.drawable.christmasx71;
        cardIds[71]=R.drawable.christmasx72;
        cardIds[72]=R.drawable.christmasx73;
        cardIds[73]=R.drawable.christmasx74;
        cardIds[74]=R.drawable.christmasx75;
        cardIds[75]=R.drawable.christmasx76;
        cardIds[76]=R.drawable.christmasx77;
        cardIds[77]=R.drawable.christmasx78;
        cardIds[78]=R.drawable.christmasx79;
        cardIds[79]=R.drawable.christmasx80;
        cardIds[80]=R.drawable.christmasx81;
        cardIds[81]=R.drawable.christmasx82;
        cardIds[82]=R.drawable.christmasx83;
        cardIds[83]=R.drawable.christmasx84;
        cardIds[84]=R.drawable.christmasx85;
        cardIds[85]=R.drawable.christmasx86;
        cardIds[86]=R.drawable.christmasx87;
        cardIds[87]=R.drawable.christmasx88;
        cardIds[88]=R.drawable.christmasx89;
        cardIds[89]=R.drawable.christmasx90;
        cardIds[90]=R.drawable.christmasx91;
        cardIds[91]=R.drawable.christmasx92;
        cardIds[92]=R.drawable.christmasx93;
        cardIds[93]=R.drawable.christmasx94;
        cardIds[94]=R.drawable.christmasx95;
        cardIds[95]=R.drawable.christmasx96;
        cardIds[96]=R.drawable.christmasx97;
        cardIds[97]=R.drawable.christmasx98;
        cardIds[98]=R.drawable.christmasx99;
        cardIds[99]=R.drawable.christmasx100;
        
        // Window features and flags are set before setContentView, which Android requires for
        // requestWindowFeature.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
        		WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.main);
        // Must follow setContentView, because setCard looks up the layout's views. Index 0 of
        // cardIds holds this same drawable.
        setCard(R.drawable.christmasx1);
        tvx=(TextView) findViewById(R.id.txt);
        tvx.setOnClickListener(this);
		ImageView img= (ImageView) findViewById(R.id.img);
		
		// A long press on the card opens the context menu built in onCreateContextMenu.
		registerForContextMenu(img);
		// Registers the emulator as a test device for the ad library.
		AdManager.setTestDevices( new String[] {
				"emulator",                 // Android emulator
				});
		
		// Fed by onTouchEvent and by the card's touch listener, so flings on the activity or on the
		// card page the cards.
		gestureDetector = new GestureDetector(new SwipeGestureListener());
        // Passes the card's touches to the same detector, so flings that start on the image are
        // seen even though the image receives the events first.
        gestureListener = new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        };
        img.setOnTouchListener(gestureListener);
    }
    
    /**
     * Inflates the same menu as the options menu, so the long-press menu offers the same previous,
     * next and send items.
     */
    public void onCreateContextMenu(ContextMenu menu, View v,ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.mainmenu, menu);
	}

    
    /**
     * Decodes the drawable at full size, computes a target size that keeps its aspect ratio,
     * rescales it with a matrix and puts it in the ImageView. It is called from onCreate and on
     * every page change.
     */
    public void setCard(int cardId){
	    LinearLayout linLayout=(LinearLayout)findViewById(R.id.thelayout);
	    TextView tv=(TextView)findViewById(R.id.txt);
	    Bitmap bitmapOrg = BitmapFactory.decodeResource(getResources(), cardId);
	    int width = bitmapOrg.getWidth();
	    int height = bitmapOrg.getHeight();
	    // get display size
	    Display display = getWindowManager().getDefaultDisplay(); 
	    int nh=display.getHeight();
	    int nw=display.getWidth();
	    int newWidth=nw;
	    int newHeight=nh;
	    // In landscape the height limit wins: the target height is the screen height minus 48
	    // pixels and the text view's height, and the width follows the aspect ratio. For example,
	    // a 480-high screen with a 32-pixel text view and a 400x300 image gives newHeight 400 and
	    // newWidth 400*400/300 = 533, with integer division truncating.
	    if(nh<nw){
	    	// When this runs from onCreate, no layout pass has happened yet, so tv.getHeight() is
	    	// 0 on that first call.
	    	newHeight=nh-48-tv.getHeight();
	    	newWidth=(newHeight*width)/height;
	    }else{
	    	// The product and division are int arithmetic, so the percentage is truncated before
	    	// it becomes a double. For example, nh 800 with a 32-pixel text view gives 72000/800 =
	    	// 90.
	    	double percentage=((nh-48-tv.getHeight())*100)/nh;
	    	if (width < height){
	    		// A tall image is narrowed by the same percentage. For example, nw 480 at 90 gives
	    		// 432, and a 300x400 image then gets newHeight 432*400/300 = 576.
	    		newWidth=(int)((nw*percentage)/100d);
	    	}else{
	    		newWidth=nw;
	    	}
	    	// Height is derived from width to keep the aspect ratio. A wide image fills the full
	    	// screen width and becomes proportionally short.
	    	newHeight=(newWidth*height)/width;
	    }
	    
	    
	    // calculate the scale
	    float scaleWidth = ((float) newWidth) / width;
	    // Both scales come from the same ratio math, so they differ only by integer truncation and
	    // the image is not visibly stretched.
	    float scaleHeight = ((float) newHeight) / height;

	    // createa matrix for the manipulation
	    Matrix matrix = new Matrix();
	    // resize the bit map
	    matrix.postScale(scaleWidth, scaleHeight);

	    // recreate the new Bitmap
	    Bitmap resizedBitmap = Bitmap.createBitmap(bitmapOrg, 0, 0, width, height, matrix, true);
	    // make a Drawable from Bitmap to allow to set the BitMap 
	    // to the ImageView, ImageButton or what ever
        BitmapDrawable bmd = new BitmapDrawable(resizedBitmap);
        ImageView imageView = (ImageView) findViewById(R.id.img);
        imageView.setImageDrawable(bmd);
        // CENTER shows the bitmap at its new pixel size without further scaling, because it was
        // already sized above.
        imageView.setScaleType(ScaleType.CENTER);
        linLayout.invalidate();
	}
    

	//menu    
    public boolean onCreateOptionsMenu(Menu menu) {
    	MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.mainmenu, menu);
    	return  true;
    }
    
    /**
     * Context-menu picks go through the options handler, so both menus act the same way.
     */
    public boolean  onContextItemSelected(MenuItem item) {
    	return onOptionsItemSelected(item);
    }
    
    public boolean  onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId())
		{
			case R.id.miPrev:
				previousCard();
				return true;
			case R.id.miNext:
				nextCard();
				return true;
			case R.id.miSend:
				// The shared image is decoded from the original resource at full size, not from
				// the rescaled bitmap on screen.
				Bitmap bmp = BitmapFactory.decodeResource(getResources(), cardIds[currentCardIndex]);
				try {             	
					// tmp.jpg is overwritten on every send; quality 100 keeps JPEG loss lowest.
					// Private: the receiving app reads it through CardProvider's granted URI.
					FileOutputStream out = getApplicationContext().openFileOutput("tmp.jpg", MODE_PRIVATE);
					// A false return from compress is turned into an exception so that it takes
					// the same no-send path as an I/O failure.
					if (!bmp.compress(CompressFormat.JPEG, 100, out)) //compress to jpeg and save it	
						throw new IOException("tmp.jpg not written");
					out.close();
				} catch (Exception e) {
					// Nothing is sent when writing failed, so a stale or partial tmp.jpg never is.
					return true;
				}
				File file = getApplicationContext().getFileStreamPath("tmp.jpg");
				// The URI path is only the file name, tmp.jpg, under this app's content authority.
				// The file's real location is not exposed.
				Uri uri = Uri.parse("content://com.solvilor.greetings.cards/" + file.getName());
				Intent i = new Intent(android.content.Intent.ACTION_SEND);
				i.setType("image/jpg");
				i.putExtra(android.content.Intent.EXTRA_STREAM, uri);
				// Grants the receiving app read access to this one URI, which it needs because the
				// file is private.
				i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				startActivity(Intent.createChooser(i, "Send Image To:"));
				return true;
		}
		// Items not handled above go to the default handling.
		return super.onOptionsItemSelected(item);
	}
    
    private void nextCard()
	{
		// Wraps forward. With 100 cards, index 99 goes to 0, and any other index goes up by one.
		currentCardIndex = (currentCardIndex + 1) == cardIds.length ? 0 : currentCardIndex + 1;
		setCard(cardIds[currentCardIndex]);
	}
    
    private void previousCard()
	{
		// Wraps backward. Index 0 goes to cardIds.length - 1, which is 99.
		currentCardIndex = (currentCardIndex - 1) == -1 ? (cardIds.length-1) : currentCardIndex - 1;
		setCard(cardIds[currentCardIndex]);
	}
    
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Receives touches that no child view consumed, so flings on empty parts of the screen
        // also page the cards.
        return gestureDetector.onTouchEvent(event);
    }
    
    class SwipeGestureListener extends SimpleOnGestureListener {
        /**
         * All three limits are in pixels, or pixels per second for the velocity, as reported by
         * the motion events.
         */
        private static final int SWIPE_MIN_DISTANCE = 120;
        private static final int SWIPE_MAX_OFF_PATH = 250;
        private static final int SWIPE_THRESHOLD_VELOCITY = 200;
        
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            try {
                // A swipe that drifts more than 250 pixels vertically is treated as not horizontal
                // and does not change the card.
                if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
                    return false;
                // right to left swipe
                if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                	nextCard();
                }  else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                	previousCard();
                }
            } catch (Exception e) {
            }
            // Returns false even after paging, which reports the fling as not consumed.
            return false;
        }
    }

	public void onClick(View v) {
		// Only the text view is registered with this listener. A tap on it opens the AdScreen
		// page.
		if(v==tvx){
			Intent i = new Intent(this,AdScreen.class);
			startActivity(i);
		}
		
	}
	
}
