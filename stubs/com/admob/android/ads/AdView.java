// Stand-in for the ad network's banner: an empty view that holds the banner's place in the layout.
// No ads are fetched or shown.
package com.admob.android.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
