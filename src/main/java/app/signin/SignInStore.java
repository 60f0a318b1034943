/*
 * Reads the stored Google sign-in account from the "com.google.android.gms.signin" preferences
 * file through a process-wide singleton. getSignInAccount reads the default account ID, builds the
 * per-account key from it and parses the JSON stored there. The singleton is created under a
 * static lock, while each preference read takes the instance's own lock.
 */
package app.signin;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import c2.Preconditions;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;

public class SignInStore {
   private static SignInStore instance;
   private static final Lock instanceLock = new ReentrantLock();
   private final Lock lock;
   private final SharedPreferences prefs;

   SignInStore(Context context) {
      this.lock = new ReentrantLock();
      this.prefs = context.getSharedPreferences("com.google.android.gms.signin", 0);
   }

   /**
    * Joins key and ID with a colon, so "googleSignInAccount" and "123" give
    * "googleSignInAccount:123".
    */
   private static final String buildKey(String key, String accountID) {
      StringBuilder builder = new StringBuilder();
      builder.append(key);
      builder.append(":");
      builder.append(accountID);
      return builder.toString();
   }

   public static SignInStore getInstance(Context context) {
      Preconditions.k(context);
      Lock staticLock = instanceLock;
      staticLock.lock();

      SignInStore result;
      try {
         if(instance == null) {
            // Keeps the application context, so the singleton does not hold on to the caller's
            // context.
            instance = new SignInStore(context.getApplicationContext());
         }

         result = instance;
      } finally {
         instanceLock.unlock();
      }

      return result;
   }

   public GoogleSignInAccount getSignInAccount() {
      String accountID = this.getString("defaultGoogleSignInAccount");
      // An empty or missing ID, a missing JSON entry, or a JSONException while parsing all yield
      // null.
      if(!TextUtils.isEmpty(accountID)) {
         String json = this.getString(buildKey("googleSignInAccount", accountID));
         if(json != null) {
            try {
               GoogleSignInAccount account = GoogleSignInAccount.E(json);
               return account;
            } catch (JSONException e) {
               return null;
            }
         }
      }

      return null;
   }

   protected final String getString(String key) {
      this.lock.lock();

      String value;
      try {
         // A missing key returns the null default rather than throwing.
         value = this.prefs.getString(key, (String)null);
      } finally {
         this.lock.unlock();
      }

      return value;
   }
}
