/*
 * Answers an OpenConnect authentication form without showing fields, using answers stored under
 * keys derived from the form's layout. The constructor builds a key prefix from MD5 digests of
 * each option's type, name, label and choices. It reads the batch mode from preferences and
 * downgrades it when that prefix equals the previous form's digest. earlyReturn tries to answer at
 * once from a saved auth group, the given credentials or stored answers, and returns null when
 * none applies. onStart finishes the form, cancelling in aborted mode and otherwise filling it and
 * finishing OK.
 */
package app.selvirex.core.openconnect;

import prefs.PrefsHelper;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Iterator;

import org.infradead.libopenconnect.LibOpenConnect;

import static org.infradead.libopenconnect.LibOpenConnect.OC_FORM_OPT_IGNORE;
import static org.infradead.libopenconnect.LibOpenConnect.OC_FORM_OPT_PASSWORD;
import static org.infradead.libopenconnect.LibOpenConnect.OC_FORM_OPT_SELECT;
import static org.infradead.libopenconnect.LibOpenConnect.OC_FORM_OPT_TEXT;
import static org.infradead.libopenconnect.LibOpenConnect.OC_FORM_RESULT_CANCELLED;
import static org.infradead.libopenconnect.LibOpenConnect.OC_FORM_RESULT_NEWGROUP;
import static org.infradead.libopenconnect.LibOpenConnect.OC_FORM_RESULT_OK;

public class AuthFormHandler extends UserDialog {
   /**
    * Batch modes come from the batch_mode preference. ABORTED is never read from it; it is set
    * only when the same form returns while ENABLED.
    */
   private static final int BATCH_MODE_ABORTED = 3;
   private static final int BATCH_MODE_DISABLED = 0;
   private static final int BATCH_MODE_EMPTY_ONLY = 1;
   private static final int BATCH_MODE_ENABLED = 2;
   public static final String TAG = "OpenConnect";
   private boolean isOK;
   private Context mContext;
   private LibOpenConnect.AuthForm mForm;
   /**
    * Starts true and is cleared only by onStart, when a text or password field has neither a
    * stored nor a current value.
    */
   private boolean mAllFilled = true;
   public String mPassword;
   public String mUserName;
   private boolean mAuthgroupSet;
   /**
    * Read from disable_username_caching; when true, no per-field answers are stored or read back
    * from preferences.
    */
   private boolean noSave = false;
   private int batchMode = BATCH_MODE_DISABLED;
   /**
    * Key prefix for this form's stored answers; each answer lives at formPfx plus that option's
    * digest.
    */
   private String formPfx;
   /**
    * Set only in the onStart fallback, from PrefsHelper rather than from the preferences passed to
    * the constructor.
    */
   public SharedPreferences preferences;

   /**
    * lastFormDigest is the prefix of the previously handled form, so a match means the same field
    * layout is being answered again.
    */
   public AuthFormHandler(SharedPreferences preferences, LibOpenConnect.AuthForm form, boolean authgroupSet, String lastFormDigest, String userName, String password) {
      super(preferences);
      this.mUserName = userName;
      this.mPassword = password;
      this.mForm = form;
      this.mAuthgroupSet = authgroupSet;
      this.formPfx = this.getFormPrefix(form);
      this.noSave = this.getBooleanPref("disable_username_caching");
      String batchModePref = this.getStringPref("batch_mode");
      // Any other value, including an empty one, leaves batch mode disabled.
      if (batchModePref.equals("empty_only")) {
         this.batchMode = BATCH_MODE_EMPTY_ONLY;
      } else if (batchModePref.equals("enabled")) {
         this.batchMode = BATCH_MODE_ENABLED;
      }

      // The same form shown again: stop answering it automatically
      if (this.formPfx.equals(lastFormDigest)) {
         if (this.batchMode == BATCH_MODE_EMPTY_ONLY) {
            this.batchMode = BATCH_MODE_DISABLED;
         } else if (this.batchMode == BATCH_MODE_ENABLED) {
            // Enabled becomes aborted, so onStart cancels instead of resubmitting the same answers.
            // Empty-only becomes disabled.
            this.batchMode = BATCH_MODE_ABORTED;
         }
      }

   }

   /**
    * Returns the lowercase hex MD5 of the UTF-8 bytes of value, 32 characters long. Null hashes
    * like an empty string, and any failure yields an empty result.
    */
   private String digest(String value) {
      String input;
      String result;
      try {
         if (value == null) {
            input = "";
         } else {
            input = value;
         }

         MessageDigest messageDigest = MessageDigest.getInstance("MD5");
         StringBuilder builder = new StringBuilder();
         byte[] hash = messageDigest.digest(input.getBytes(StandardCharsets.UTF_8));
         int length = hash.length;

         for(int i = 0; i < length; ++i) {
            // %02x renders each byte unsigned and padded, e.g. bytes 0x0a and -1 become "0a" and
            // "ff".
            builder.append(String.format("%02x", hash[i]));
         }

         result = builder.toString();
      } catch (Exception e) {
         Log.e(TAG, "MessageDigest failed", e);
         result = "";
      }

      return result;
   }

   // Preference key prefix identifying this form by the digests of its fields
   private String getFormPrefix(LibOpenConnect.AuthForm form) {
      StringBuilder builder = new StringBuilder();
      Iterator<LibOpenConnect.FormOpt> iterator = form.opts.iterator();

      while(iterator.hasNext()) {
         builder.append(this.getOptDigest(iterator.next()));
      }

      // Option digests are joined in list order, so the same fields in another order give a
      // different prefix and the stored answers are no longer found. The result has the shape
      // FORMDATA-<32 hex>-.
      return "FORMDATA-" + this.digest(builder.toString()) + "-";
   }

   /**
    * Digests an option's identity, not its value: type, name and label, plus each choice's name
    * and label for select options.
    */
   private String getOptDigest(LibOpenConnect.FormOpt opt) {
      StringBuilder builder = new StringBuilder();
      int type = opt.type;
      if (type != OC_FORM_OPT_TEXT && type != OC_FORM_OPT_PASSWORD) {
         if (type != OC_FORM_OPT_SELECT) {
            // Types other than text, password and select all get the same digest of an empty
            // builder, whatever their name or label.
            return this.digest(builder.toString());
         }

         Iterator<LibOpenConnect.FormChoice> iterator = opt.choices.iterator();

         while(iterator.hasNext()) {
            LibOpenConnect.FormChoice choice = iterator.next();
            builder.append(this.digest(choice.name));
            builder.append(this.digest(choice.label));
         }
      }

      // E.g. a text option of type T gets digest(":T:" + digest(name) + digest(label)).
      builder.append(":" + opt.type + ":");
      builder.append(this.digest(opt.name));
      builder.append(this.digest(opt.label));

      return this.digest(builder.toString());
   }

   /**
    * Fills every option not marked OC_FORM_OPT_IGNORE. Text and choice answers are stored unless
    * caching is disabled. The password is only set, never stored.
    */
   private void saveAndStore(String userName, String password) {
      // Every text field receives userName and every password field receives password, whatever
      // the field is named.
      Iterator<LibOpenConnect.FormOpt> iterator = this.mForm.opts.iterator();

      while(iterator.hasNext()) {
         LibOpenConnect.FormOpt opt = iterator.next();
         if ((opt.flags & OC_FORM_OPT_IGNORE) == 0L) {
            int type = opt.type;
            if (type != OC_FORM_OPT_TEXT) {
               if (type != OC_FORM_OPT_PASSWORD) {
                  if (type != OC_FORM_OPT_SELECT) {
                     continue;
                  }

                  // The selected value is kept as is and is only recorded.
                  String selected = opt.value;
                  if (!this.noSave) {
                     this.setStringPref(this.formPfx + this.getOptDigest(opt), selected);
                     // The group_list choice is also saved as authgroup, which setAuthgroup reads
                     // back.
                     if ("group_list".equals(opt.name)) {
                        this.setStringPref("authgroup", selected);
                     }
                  }

                  opt.value = selected;
                  continue;
               }

               opt.value = password;
               continue;
            }

            if (!this.noSave) {
               this.setStringPref(this.formPfx + this.getOptDigest(opt), userName);
            }

            opt.value = userName;
         }
      }
   }

   /**
    * Tries three ways to answer in order: switch to the saved auth group, fill from the given
    * credentials, then fill from stored answers in batch mode. Returns an OC_FORM_RESULT code, or
    * null when none of these answers the form.
    */
   @Override
   public Object earlyReturn() {
      // A saved auth group that differs from the form's current one is handled first; NEWGROUP
      // reports that the group selection changed.
      if (this.setAuthgroup()) {
         return OC_FORM_RESULT_NEWGROUP;
      } else {
         // The fast path needs both credentials to be non-empty. Text and password fields are
         // overwritten even when the select check below then fails.
         if (this.mUserName != null && !this.mUserName.isEmpty() && this.mPassword != null && !this.mPassword.isEmpty()) {
            boolean allChoicesSet = true;
            Iterator<LibOpenConnect.FormOpt> iterator = this.mForm.opts.iterator();

            boolean filled;
            // filled copies allChoicesSet at the top of each pass, so after the loop it holds the
            // final result of the select check.
            while(true) {
               filled = allChoicesSet;
               if (!iterator.hasNext()) {
                  break;
               }

               LibOpenConnect.FormOpt opt = iterator.next();
               if ((opt.flags & OC_FORM_OPT_IGNORE) == 0L) {
                  int type = opt.type;
                  if (type != OC_FORM_OPT_TEXT) {
                     if (type != OC_FORM_OPT_PASSWORD) {
                        // A select option with no value blocks the fast path, because the
                        // credentials cannot fill it.
                        if (type == OC_FORM_OPT_SELECT && opt.value == null) {
                           allChoicesSet = false;
                        }
                     } else {
                        opt.value = this.mPassword;
                     }
                  } else {
                     opt.value = this.mUserName;
                  }
               }
            }

            if (filled) {
               Log.i(TAG, "earlyReturn: filled auth form directly from credentials (fast path)");
               return OC_FORM_RESULT_OK;
            }
         }

         // Stored answers are used only in EMPTY_ONLY or ENABLED mode; DISABLED and ABORTED return
         // null here.
         if (this.batchMode != BATCH_MODE_EMPTY_ONLY && this.batchMode != BATCH_MODE_ENABLED) {
            return null;
         } else {
            Iterator<LibOpenConnect.FormOpt> iterator = this.mForm.opts.iterator();

            while(iterator.hasNext()) {
               LibOpenConnect.FormOpt opt = iterator.next();
               if ((opt.flags & OC_FORM_OPT_IGNORE) == 0L) {
                  int type = opt.type;
                  String saved;
                  // Any unanswered select, or any text or password field without a stored answer,
                  // abandons this path, and fields filled before it keep their new values. E.g.
                  // with noSave true every text field reads as empty, so a form with a text field
                  // returns null.
                  if (type != OC_FORM_OPT_TEXT && type != OC_FORM_OPT_PASSWORD) {
                     if (type == OC_FORM_OPT_SELECT && opt.value == null) {
                        return null;
                     }
                  } else {
                     if (this.noSave) {
                        saved = "";
                     } else {
                        saved = this.getStringPref(this.formPfx + this.getOptDigest(opt));
                     }

                     if (saved.equals("")) {
                        return null;
                     }

                     opt.value = saved;
                  }
               }
            }

            // Reached only when every non-ignored field was answered.
            return OC_FORM_RESULT_OK;
         }
      }
   }

   /**
    * Returns the prefix that the constructor compares against lastFormDigest.
    */
   public String getFormDigest() {
      return this.formPfx;
   }

   @Override
   public void onDismiss() {
      Log.i("onDismiss", "called");
      // Choice answers are stored only on an OK result; a cancel stores nothing.
      if (this.isOK) {
         this.saveAndStore();
      }

      int result;
      if (!this.isOK) {
         result = OC_FORM_RESULT_CANCELLED;
      } else {
         result = OC_FORM_RESULT_OK;
      }

      this.finish(result);
   }

   /**
    * Scans the visible fields and then always finishes: CANCELLED in ABORTED mode and OK
    * otherwise, choosing where the answers come from.
    */
   @Override
   public void onStart(Context context) {
      super.onStart(context);
      this.mContext = context;
      // Resets isOK, which onDismiss uses to pick OK or CANCELLED.
      this.isOK = false;
      boolean hasVisibleOpts = false;
      Iterator<LibOpenConnect.FormOpt> iterator = this.mForm.opts.iterator();

      while(iterator.hasNext()) {
         LibOpenConnect.FormOpt opt = iterator.next();
         if ((opt.flags & OC_FORM_OPT_IGNORE) == 0L) {
            int type = opt.type;
            if (type != OC_FORM_OPT_TEXT && type != OC_FORM_OPT_PASSWORD) {
               // A select option counts as visible only if it has choices; other types never
               // count.
               if (type != OC_FORM_OPT_SELECT || opt.choices.size() == 0) {
                  continue;
               }
            } else {
               String saved;
               if (this.noSave) {
                  saved = "";
               } else {
                  saved = this.getStringPref(this.formPfx + this.getOptDigest(opt));
               }

               // A field counts as missing only when it has neither a stored answer nor a current
               // value.
               if (saved.equals("") && (opt.value == null || opt.value.equals(""))) {
                  this.mAllFilled = false;
               }
            }

            hasVisibleOpts = true;
         }
      }

      if (this.batchMode == BATCH_MODE_ABORTED) {
         this.finish(OC_FORM_RESULT_CANCELLED);
      } else if (this.batchMode == BATCH_MODE_EMPTY_ONLY && this.mAllFilled || this.batchMode == BATCH_MODE_ENABLED || !hasVisibleOpts) {
         this.saveAndStore();
         this.finish(OC_FORM_RESULT_OK);
      } else {
         // Fallback: credentials saved under profile_userName and profile_password, defaulting to
         // those given to the constructor, fill every text and password field.
         this.preferences = PrefsHelper.getPreferences(context);
         String userName = this.preferences.getString("profile_userName", this.mUserName);
         String password = this.preferences.getString("profile_password", this.mPassword);
         this.saveAndStore(userName, password);
         System.out.println("AuthForm mUserNAme value is " + this.mUserName);
         finish(OC_FORM_RESULT_OK);
      }

   }

   @Override
   public void onStop(Context context) {
      super.onStop(context);
   }

   /**
    * Applies the saved authgroup preference to the form's group option. Returns true only when the
    * group was not already set and the saved name both differs from the current selection and is
    * among the choices. E.g. choices [A, B] with A selected and B saved set the value to B and
    * return true.
    */
   public boolean setAuthgroup() {
      LibOpenConnect.FormOpt authgroupOpt = this.mForm.authgroupOpt;
      if (authgroupOpt == null) {
         return false;
      } else {
         // When nothing has been saved yet, there is nothing to apply.
         String savedGroup = this.getStringPref("authgroup");
         if (savedGroup.equals("")) {
            return false;
         } else {
            String selectedName = authgroupOpt.choices.get(this.mForm.authgroupSelection).name;
            if (!this.mAuthgroupSet && !savedGroup.equals(selectedName)) {
               Iterator<LibOpenConnect.FormChoice> iterator = authgroupOpt.choices.iterator();

               do {
                  if (!iterator.hasNext()) {
                     // A saved name that is no longer offered is ignored, and the option value is
                     // left untouched.
                     return false;
                  }
               } while(!savedGroup.equals(iterator.next().name));

               authgroupOpt.value = savedGroup;
               return true;
            } else {
               // When the group already matches or was already set, the value is still written,
               // but no new group is reported.
               authgroupOpt.value = savedGroup;
               return false;
            }
         }
      }
   }

   /**
    * Stores only choice answers. An empty text field takes its stored answer; password fields keep
    * whatever value they already have.
    */
   private void saveAndStore() {
      Iterator<LibOpenConnect.FormOpt> iterator = this.mForm.opts.iterator();

      while(true) {
         LibOpenConnect.FormOpt opt;
         // The inner loop skips ignored options before any work is done.
         do {
            if (!iterator.hasNext()) {
               return;
            }

            opt = iterator.next();
         } while((opt.flags & OC_FORM_OPT_IGNORE) != 0L);

         if (opt.type == OC_FORM_OPT_SELECT) {
            String selected = opt.value;
            if (!this.noSave) {
               this.setStringPref(this.formPfx + this.getOptDigest(opt), selected);
               if ("group_list".equals(opt.name)) {
                  this.setStringPref("authgroup", selected);
               }
            }

            opt.value = selected;
         } else if (opt.type == OC_FORM_OPT_TEXT && !this.noSave && (opt.value == null || opt.value.isEmpty())) {
            // Only empty text fields are refilled, and only when caching is enabled.
            opt.value = this.getStringPref(this.formPfx + this.getOptDigest(opt));
         }
      }
   }
}
