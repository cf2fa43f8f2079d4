/*
 * Converts between dp, sp and pixels using the system display metrics; the static methods read the
 * metrics on each call, while an instance caches the density once at construction.
 */
package app.util;

import android.content.res.Resources;

public class DensityUtils {
    public float density;

    public DensityUtils(){
        density=Resources.getSystem().getDisplayMetrics().density;
    }
   //dp转px
    public static int dpToPx(float dp){
        // Adding 0.5 before truncating rounds to the nearest pixel: 5dp at density 1.5 is 7.5,
        // plus 0.5 gives 8.
        return (int)(dp*Resources.getSystem().getDisplayMetrics().density+0.5F);
    }
    public static int dp2px(float dp){
        return dpToPx(dp);
    }
    //px转dp
    public static float pxToDp(int px){
        return px/Resources.getSystem().getDisplayMetrics().density;
    }
    //px转sp
    public static float pxToSp(int px){
        return px/Resources.getSystem().getDisplayMetrics().scaledDensity;
    }
    //sp转px
    public static int spToPx(float sp){
        return (int)(sp*Resources.getSystem().getDisplayMetrics().scaledDensity+0.5F);
    }
    //dp转px
    public  int toPx(float dp){
        return (int)(dp*density+0.5F);
    }
    //px转dp
    public float toDp(int px){
        return px/density;
    }
}
