/*
 * Tests whether a screen-coordinate point falls inside an ImageView or a TextView, applying the
 * same check to both. The float overloads truncate the coordinates to int first.
 */
package com.lanrono.remoteapp.net;

import android.graphics.Rect;
import android.widget.ImageView;
import android.widget.TextView;

public final class ViewHitTester
{
  public static boolean isPointInView(ImageView imageView, float x, float y)
  {
    return isPointInView(imageView, (int)x, (int)y);
  }
 
  public static boolean isPointInView(ImageView imageView, int x, int y)
  {  
	int[] location = new int[2];
	Rect rect = new Rect();
	imageView.getLocationOnScreen(location);
	imageView.getLocalVisibleRect(rect);
	// The box starts at the view's on-screen origin and takes the width and height of its visible
	// part. Edges count as inside, so a view at (100,200) with a 50x40 visible area accepts
	// (150,240).
	rect.set(location[0], location[1], location[0] + rect.width(), location[1] + rect.height());   
	if ((x < rect.left) || (x > rect.right) || (y < rect.top) || (y > rect.bottom)) {
		return false;
	}
	return true;
  }

  public static boolean isPointInView(TextView textView, float x, float y){
    return isPointInView(textView, (int)x, (int)y);
  }
  
  public static boolean isPointInView(TextView textView, int x, int y)
  {  
	int[] location = new int[2];
	Rect rect = new Rect();
	textView.getLocationOnScreen(location);
	textView.getLocalVisibleRect(rect);
	rect.set(location[0], location[1], location[0] + rect.width(), location[1] + rect.height());   
	if ((x < rect.left) || (x > rect.right) || (y < rect.top) || (y > rect.bottom)) {
		return false;
	}
	return true;
  }
}
