package com.lanrono.remoteapp.net;

import android.graphics.Rect;
import android.widget.ImageView;
import android.widget.TextView;

public final class ViewHitTester
{
  public static boolean isPointInView(ImageView imageView, float paramFloat1, float paramFloat2)
  {
    return isPointInView(imageView, (int)paramFloat1, (int)paramFloat2);
  }
 
  public static boolean isPointInView(ImageView imageView, int paramInt1, int paramInt2)
  {  
	int[] arrayOfInt = new int[2];
	Rect localRect = new Rect();
	imageView.getLocationOnScreen(arrayOfInt);
	imageView.getLocalVisibleRect(localRect);
	localRect.set(arrayOfInt[0], arrayOfInt[1], arrayOfInt[0] + localRect.width(), arrayOfInt[1] + localRect.height());   
	if ((paramInt1 < localRect.left) || (paramInt1 > localRect.right) || (paramInt2 < localRect.top) || (paramInt2 > localRect.bottom)) {
		return false;
	}
	return true;
  }

  public static boolean isPointInView(TextView textView, float paramFloat1, float paramFloat2){
    return isPointInView(textView, (int)paramFloat1, (int)paramFloat2);
  }
  
  public static boolean isPointInView(TextView textView, int paramInt1, int paramInt2)
  {  
	int[] arrayOfInt = new int[2];
	Rect localRect = new Rect();
	textView.getLocationOnScreen(arrayOfInt);
	textView.getLocalVisibleRect(localRect);
	localRect.set(arrayOfInt[0], arrayOfInt[1], arrayOfInt[0] + localRect.width(), arrayOfInt[1] + localRect.height());   
	if ((paramInt1 < localRect.left) || (paramInt1 > localRect.right) || (paramInt2 < localRect.top) || (paramInt2 > localRect.bottom)) {
		return false;
	}
	return true;
  }
}
