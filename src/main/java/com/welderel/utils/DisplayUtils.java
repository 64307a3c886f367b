package com.welderel.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import com.welderel.AppContext;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DisplayUtils {


    /**
     * Dip to px.
     *
     * @param dipValue the dip value
     * @return the int
     */
    public static int dipToPx(float dipValue)
    {
        // The int cast truncates, unlike dipToPx(int), which rounds. Both require AppContext to be
        // set.
        return (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, AppContext.getContext().getResources().getDisplayMetrics());
    }

    /**
     * Dip to px.
     *
     * @param dpi the dpi
     * @return the int
     */
    public static int dipToPx(int dpi)
    {
        // Adding 0.5 rounds to nearest: 3 dp at density 1.5 gives 4.5 + 0.5, so 5 px.
        final float scale = AppContext.getContext().getResources().getDisplayMetrics().density;
        return (int) (dpi * scale + 0.5f);
    }

    /**
     * Gets the display size.
     *
     * @param context the context
     * @return the display size
     */
    @SuppressLint("NewApi")
    public static Point getDisplaySize(Context context) {
        // From HONEYCOMB_MR2 (API 13) on getSize is used, and before it the older width and height
        // getters.
        Point size = new Point();
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            wm.getDefaultDisplay().getSize(size);
        } else {
            Display d = wm.getDefaultDisplay();
            size.set(d.getWidth(), d.getHeight());
        }

        return size;
    }

    /**
     * Computes md5 from input string
     *
     * @param text String to create hash from
     * @return The digest
     */
    public static String md5(String text) {
        // getBytes uses the platform default charset. A null text throws, and null is returned if
        // MD5 is unavailable.
        String ans = null;

        try {
            MessageDigest digester = MessageDigest.getInstance("MD5");
            digester.update(text.getBytes());

            byte[] digest = digester.digest();
            ans  = StringUtils.toHex(digest);
        }
        catch (NoSuchAlgorithmException e) {
            //shouldn't happen
        }

        return ans;
    }


}
