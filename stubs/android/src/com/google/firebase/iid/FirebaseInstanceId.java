// Stand-in for Firebase Instance ID (firebase-iid), which needs Google Play services, not on this host.
// Issues an id and a token on first use and keeps them in the app's SharedPreferences; results come as a play-services Task.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.security.SecureRandom;

public class FirebaseInstanceId {
    /** SharedPreferences file (of the app's context) holding the id and token. */
    static final String PREFS = "com.google.firebase.iid.FirebaseInstanceId";
    static final String KEY_ID = "id";
    static final String KEY_TOKEN = "token";

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private static final SecureRandom RANDOM = new SecureRandom();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /**
     * The stored id and token, issued on the first call; listeners added without an executor run
     * on the main thread (play-services-tasks). Fails when no application context can be found.
     */
    public Task<InstanceIdResult> getInstanceId() {
        Context context;
        try {
            context = applicationContext();
        } catch (RuntimeException e) {
            return Tasks.forException(e);
        }
        synchronized (this) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String id = prefs.getString(KEY_ID, null);
            String token = prefs.getString(KEY_TOKEN, null);
            if (id == null || token == null) {
                // This is a local random string, not a token from Firebase servers, so messaging
                // cannot deliver to it.
                id = randomBase64(16);
                token = id + ":" + randomBase64(105);
                prefs.edit().putString(KEY_ID, id).putString(KEY_TOKEN, token).commit();
            }
            return Tasks.forResult(new Result(id, token));
        }
    }

    /** The default FirebaseApp's context when one was initialized, else the running application. */
    private static Context applicationContext() {
        try {
            // The real getInstance() throws when no default FirebaseApp exists; this stub falls
            // back to the running application.
            return FirebaseApp.getInstance().getApplicationContext();
        } catch (IllegalStateException notInitialized) {
            // fall through
        }
        Object app;
        try {
            app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no application context for FirebaseInstanceId", e);
        }
        if (!(app instanceof Context)) {
            throw new IllegalStateException("no application context for FirebaseInstanceId");
        }
        return (Context) app;
    }

    private static String randomBase64(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return Base64.encodeToString(b, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    private static final class Result implements InstanceIdResult {
        private final String id;
        private final String token;

        Result(String id, String token) {
            this.id = id;
            this.token = token;
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public String getToken() {
            return token;
        }
    }
}
