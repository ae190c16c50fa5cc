/*
 * Draws a bundled no-image picture in place of a bitmap, using bounds of the full display width
 * and three quarters of its height. The wrapped drawable is protected, so same-package or subclass
 * code can replace it, and draw() paints whatever that field holds.
 */
package com.brisato.mobile.platform.omi.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Display;

import com.brisato.mobile.platform.omi.R;

public class URLDrawable extends BitmapDrawable {

    protected Drawable drawable;

    /**
     * The context must be an Activity because getDefaultImageBounds casts it. Both this drawable
     * and the inner picture get the same rectangle.
     */
    public URLDrawable(Context context) {
        this.setBounds(getDefaultImageBounds(context));
        drawable = null;
         
        drawable = context.getResources().getDrawable(R.drawable.mp_omi_news_noimage);
        drawable.setBounds(getDefaultImageBounds(context));
    }

    @Override
    public void draw(Canvas canvas) {
        // Only the wrapped drawable is painted. When the field is null, nothing is drawn.
        if (drawable != null) {
            drawable.draw(canvas);
        }
    }
    
    // full display width, three quarters of the display height
    public Rect getDefaultImageBounds(Context context){
    	Display currentDisplay = ((Activity) context).getWindowManager().getDefaultDisplay();
        int dw = currentDisplay.getWidth();
        // Multiplying before dividing: a 1080×1920 display gives 5760/4 = 1440, so the bounds are
        // (0, 0, 1080, 1440).
        int dh = (currentDisplay.getHeight()*3)/4;
        
        Rect defaultLoadingImageBounds  = new Rect(0, 0, dw, dh);
    	return defaultLoadingImageBounds;
    }

}
