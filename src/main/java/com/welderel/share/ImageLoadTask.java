/*
 * Downloads an image from a URL on a background thread and puts it into the given view on the UI
 * thread: doInBackground hands the first argument to loadBitmap, and onPostExecute passes that
 * result to showBitmap.
 */
package com.welderel.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class ImageLoadTask extends AsyncTask<String, String, Bitmap> {

    final SocialShareSupport host;

    ImageView imageView = null;

    public ImageLoadTask(SocialShareSupport host, ImageView imageView){
        this.host = host;
        this.imageView = imageView;
    }

    protected Bitmap loadBitmap(String... args) {
        Bitmap bitmap = null;
        String url = args[0];
        // Any network or decode failure is printed and yields null, and BitmapFactory also returns
        // null for data it cannot decode.
        try {
            try (InputStream in = new URL(url).openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    protected void showBitmap(Bitmap bitmap) {
        // A null result leaves the view's current image untouched.
        if(bitmap != null)
            imageView.setImageBitmap(bitmap);
    }

    @Override
    protected Bitmap doInBackground(String... args) {
        return loadBitmap(args);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        showBitmap(bitmap);
    }
}
