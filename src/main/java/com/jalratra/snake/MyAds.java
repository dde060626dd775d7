package com.jalratra.snake;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class MyAds {

    public ArrayList<String> adImageUrl = new ArrayList<String>();
    public ArrayList<String> adMarketUrl = new ArrayList<String>();

    /**
     * Reads the list at url off the calling thread, then downloads each image that has a view, each
     * on its own thread.
     * Images reach the views on the UI thread in the order the downloads finish.
     */
    public MyAds(final String url, final MainActivity mainActivity) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // get the images on the internet
                getStrOnline(url);
                for (int i = 0;i < adImageUrl.size() && i < mainActivity.myAdImageViews.length;i++) {
                    final int i_tmp = i;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            final Bitmap adBitmap = getBitmapOnline(adImageUrl.get(i_tmp));
                            if (adBitmap != null)
                                mainActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mainActivity.myAdImageViews[i_tmp].setImageBitmap(adBitmap);
                                    }
                                });
                        }
                    }).start();
                }
            }
        }).start();
    }

    public void getStrOnline(String url) {

        try {
            // Create a URL for the desired page
            URL feedUrl = new URL(url);

            // Read all the text returned by the server
            URLConnection hc = feedUrl.openConnection();
            InputStream is = hc.getInputStream();
            BufferedReader in = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            try {
                String data;
                while ((data = in.readLine()) != null) {
                    // Each line is imageUrl;marketUrl. A line without ';' throws here, and the catch
                    // below stops reading but keeps the entries added so far.
                    String[] strArr = data.split(";");
                    adMarketUrl.add(strArr[1]);
                    adImageUrl.add(strArr[0]);
                }
            } finally {
                is.close();
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Bitmap getBitmapOnline(String url) {

        Bitmap x;
        try {
            InputStream is = (InputStream) new URL(url).getContent();
            x = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
            // Any failure yields null, and the caller skips null bitmaps.
            return null;
        }
        return x;
    }

}
