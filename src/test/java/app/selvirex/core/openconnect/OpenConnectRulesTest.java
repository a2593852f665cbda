/*
 * Tests ProfileManager, AuthFormHandler and OpenVpnService.humanReadableByteCount under
 * Robolectric, against the same preference store the app uses. setUp fetches that store through
 * PrefsHelper and initializes ProfileManager before each test. The opt and form helpers build
 * libopenconnect forms in memory, so each test drives earlyReturn, onStart with waitForResult, and
 * getFormDigest directly, with no server. Several tests depend on the order of steps: a first
 * handler saves answers, batch_mode is then switched on, and a later handler replays or refuses
 * them.
 */
package app.selvirex.core.openconnect;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.SharedPreferences;

import org.infradead.libopenconnect.LibOpenConnect;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import prefs.PrefsHelper;

/** The rules the Orb calls rest on: the stored profile, AuthFormHandler's branches, byte counts. */
@RunWith(RobolectricTestRunner.class)
public class OpenConnectRulesTest {
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PrefsHelper.getPreferences(app);
        // Initialized with the same application whose preferences prefs reads, so the assertions
        // on prefs see what ProfileManager writes.
        ProfileManager.init(app);
    }

    /**
     * Each choice string becomes a FormChoice whose name and label are both that string; type is
     * passed through unchanged.
     */
    private static LibOpenConnect.FormOpt opt(int type, String name, String label, String... choices) {
        LibOpenConnect.FormOpt o = new LibOpenConnect.FormOpt();
        o.type = type;
        o.name = name;
        o.label = label;
        for (String c : choices) {
            LibOpenConnect.FormChoice choice = new LibOpenConnect.FormChoice();
            choice.name = choice.label = c;
            o.choices.add(choice);
        }
        return o;
    }

    /**
     * Options keep the order given, which matters where a handler stops at the first unanswered
     * option.
     */
    private static LibOpenConnect.AuthForm form(LibOpenConnect.FormOpt... opts) {
        LibOpenConnect.AuthForm f = new LibOpenConnect.AuthForm();
        f.opts.addAll(java.util.Arrays.asList(opts));
        return f;
    }

    @Test
    public void profileRoundTripThroughTheSharedStore() {
        // Round trip: get by UUID string returns an equal profile whose toString is the city and
        // which keeps the password and the fips flag; the user name also lands in prefs under
        // profile_userName.
        VpnProfile made = ProfileManager.create(new MyServerInfo("DE", "1.2.3.4", "Berlin", "u@v.w", "secret", true));
        VpnProfile back = ProfileManager.get(made.getUUIDString());
        assertEquals(made.getUUID(), back.getUUID());
        assertEquals(made, back);
        assertEquals("Berlin", back.toString());
        assertEquals("secret", back.mPassword);
        assertTrue(back.mFipsEnabled);
        assertEquals("u@v.w", prefs.getString("profile_userName", null));
        // A one-element array lets the lambda record that clear invoked its callback.
        boolean[] called = {false};
        // The callback has run by the time clear returns, and the profile is gone afterwards.
        ProfileManager.clear(() -> called[0] = true);
        assertTrue(called[0]);
        assertNull(ProfileManager.get(made.getUUIDString()));
    }

    @Test
    public void earlyReturnFillsFromCredentialsOrShowsTheForm() {
        LibOpenConnect.AuthForm f = form(opt(1, "username", "User"), opt(2, "password", "Password"));
        // With both credentials supplied, earlyReturn fills the username and password options and
        // returns 0.
        assertEquals(0, new AuthFormHandler(prefs, f, false, null, "u", "p").earlyReturn());
        assertEquals("u", f.opts.get(0).value);
        assertEquals("p", f.opts.get(1).value);
        // A form holding only a username field, given an empty password, yields null, meaning the
        // form is not answered early.
        assertNull(new AuthFormHandler(prefs, form(opt(1, "username", "User")), false, null, "u", "").earlyReturn());
    }

    @Test
    public void batchModeReplaysSavedAnswersOnceThenAborts() throws Exception {
        LibOpenConnect.FormOpt group = opt(3, "group_list", "Group", "A", "B");
        // Preselecting B means onStart keeps that choice and saves it as authgroup.
        group.value = "B";
        LibOpenConnect.AuthForm f = form(opt(1, "username", "User"), group);
        ProfileManager.create(new MyServerInfo("DE", "1.2.3.4", "Berlin", "u@v.w", "", false));
        AuthFormHandler asked = new AuthFormHandler(prefs, f, false, null, null, null);
        // onStart with no credentials and no batch mode fills the form from the stored profile and
        // saves the answers.
        asked.onStart(app);  // no batch mode: filled from the stored profile, answers saved
        assertEquals(0, asked.waitForResult());
        assertEquals("B", group.value);
        assertEquals("B", prefs.getString("authgroup", null));

        // commit writes synchronously, so the next handler already reads batch_mode as enabled.
        prefs.edit().putString("batch_mode", "enabled").commit();
        // The username is cleared so the assertion below proves batch mode refilled it.
        f.opts.get(0).value = null;
        AuthFormHandler batch = new AuthFormHandler(prefs, f, false, null, null, null);
        assertEquals(0, batch.earlyReturn());
        assertEquals("u@v.w", f.opts.get(0).value);
        // Passing the previous handler's digest marks this form as already replayed, so onStart
        // now aborts and waitForResult gives 1.
        AuthFormHandler again = new AuthFormHandler(prefs, f, false, batch.getFormDigest(), null, null);
        again.onStart(app);
        assertEquals(1, again.waitForResult());
    }

    @Test
    public void batchModeFillsStoredTextWhenTheFormIsShown() throws Exception {
        LibOpenConnect.FormOpt group = opt(3, "g", "Group", "A", "B"), user = opt(1, "username", "User");
        LibOpenConnect.AuthForm f = form(group, user);
        ProfileManager.create(new MyServerInfo("DE", "1.2.3.4", "Berlin", "u@v.w", "", false));
        AuthFormHandler asked = new AuthFormHandler(prefs, f, false, null, null, null);
        asked.onStart(app);
        assertEquals(0, asked.waitForResult());
        prefs.edit().putString("batch_mode", "enabled").commit();
        user.value = null;
        AuthFormHandler batch = new AuthFormHandler(prefs, f, false, null, null, null);
        // The group choice precedes the username and has no saved answer, so batch mode cannot
        // finish early and returns null.
        assertNull(batch.earlyReturn());  // the unanswered choice comes first
        batch.onStart(app);
        assertEquals(0, batch.waitForResult());
        assertEquals("u@v.w", user.value);
    }

    @Test
    public void savedAuthgroupAsksForTheNewGroupOnce() {
        LibOpenConnect.AuthForm f = form(opt(1, "username", "User"), opt(2, "password", "Password"),
                opt(3, "group_list", "Group", "A", "B"));
        f.authgroupOpt = f.opts.get(2);
        prefs.edit().putString("authgroup", "B").commit();
        // The saved authgroup B is written into authgroupOpt and earlyReturn returns 2 rather than
        // 0.
        assertEquals(2, new AuthFormHandler(prefs, f, false, null, "u", "p").earlyReturn());
        assertEquals("B", f.authgroupOpt.value);
        // With the third constructor argument true, the same form and saved group return 0.
        assertEquals(0, new AuthFormHandler(prefs, f, true, null, "u", "p").earlyReturn());
    }

    @Test
    public void formDigestCoversFieldsAndChoicesOnly() {
        String digest = new AuthFormHandler(prefs, form(opt(1, "username", "User"), opt(3, "g", "G", "A")), false, null, null, null).getFormDigest();
        // Format is FORMDATA-, 32 lowercase hex digits, then a trailing dash.
        assertTrue(digest, digest.matches("FORMDATA-[0-9a-f]{32}-"));
        assertEquals(digest, new AuthFormHandler(prefs, form(opt(1, "username", "User"), opt(3, "g", "G", "A")), false, null, null, null).getFormDigest());
        // Changing only one choice's text changes the digest.
        assertNotEquals(digest, new AuthFormHandler(prefs, form(opt(1, "username", "User"), opt(3, "g", "G", "B")), false, null, null, null).getFormDigest());
        String hidden = new AuthFormHandler(prefs, form(opt(4, "a", "x")), false, null, null, null).getFormDigest();
        // Two type-4 options with different names and labels give the same digest, so their name
        // and label are not part of it.
        assertEquals(hidden, new AuthFormHandler(prefs, form(opt(4, "b", "y")), false, null, null, null).getFormDigest());
    }

    @Test
    public void humanReadableByteCount() {
        assertEquals("0 B", OpenVpnService.humanReadableByteCount(0, true));
        assertEquals("999 B", OpenVpnService.humanReadableByteCount(999, true));
        // SI units divide by 1000: 1000 bytes becomes 1.0 kB, while in binary mode 1000 is below
        // 1024 and stays in bytes.
        assertEquals("1.0 kB", OpenVpnService.humanReadableByteCount(1000, true));
        assertEquals("1000 B", OpenVpnService.humanReadableByteCount(1000, false));
        // Binary mode: 1536 / 1024 = 1.5, printed as KiB.
        assertEquals("1.5 KiB", OpenVpnService.humanReadableByteCount(1536, false));
        assertEquals("999.9 kB", OpenVpnService.humanReadableByteCount(999_949, true));
        // 999949 / 1000 = 999.949 prints as 999.9 kB, but 999950 would round to 1000.0 kB, so it
        // is shown as 1.0 MB instead.
        assertEquals("1.0 MB", OpenVpnService.humanReadableByteCount(999_950, true));
    }
}
