/*
 * Small helpers for rendering an OkHttp request body as text, keeping a persistent per-install
 * identifier, checking the network and converting bytes as unsigned values. Only uuid keeps state,
 * in a static cache backed by shared preferences.
 */
package com.cyvidex.smarttrack.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.util.UUID;

import okhttp3.RequestBody;

import okio.Buffer;

public class Utils {

    private static String uniqueID = null;

    /**
     * Writes the body into an okio Buffer and reads it back as UTF-8; a null body gives "" and an
     * IOException gives the fixed text "did not work".
     */
    public static String bodyToString(final RequestBody request) {
        try {
            final Buffer buffer = new Buffer();
            if (request != null)
                request.writeTo(buffer);
            else
                return "";
            return buffer.readUtf8();
        } catch (final IOException e) {
            return "did not work";
        }
    }

    /**
     * Synchronized so that concurrent first calls create a single id. The value is read from
     * shared preferences once and then served from the static field. If none is stored, a random
     * UUID followed by the current milliseconds is saved with commit, which writes synchronously.
     */
    public synchronized static String uuid(Context context) {
        if (uniqueID == null) {
            SharedPreferences sharedPrefs = context.getSharedPreferences(
                    AppConfig.SHARED_PREF, Context.MODE_PRIVATE);
            uniqueID = sharedPrefs.getString("PREF_UNIQUE_ID", null);
            if (uniqueID == null) {
                uniqueID = UUID.randomUUID().toString() + System.currentTimeMillis();
                SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.putString("PREF_UNIQUE_ID", uniqueID);
                editor.commit();
            }
        }
        return uniqueID;
    }

    public boolean checkInternetConnectivity(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // False when there is no active network at all.
        return activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();
    }

    /**
     * Reads the bytes as one unsigned big-endian number. Each byte contributes 0 to 255 times 256
     * raised to its distance from the end, so {0x01, (byte) 0xFF} gives 256 + 255 = 511.
     */
    public static long bytesToDec(byte[] bytes){
        long total = 0;
        for(int i = 0; i < bytes.length; i++){
            if(bytes[i] < 0)
                total += ((double) (bytes[i] & 0x7F)+128)*Math.pow(2,(bytes.length-1-i)*8);
            else
                total += ((double) (bytes[i] & 0x7F))*Math.pow(2,(bytes.length-1-i)*8);
        }
        return total;
    }

    public int[] bytearray2intarray(byte[] barr) {
        int[] iarr = new int[barr.length];
        int i = 0;
        for (byte b : barr)
            iarr[i++] = b & 0xff;
        return iarr;
    }


}
