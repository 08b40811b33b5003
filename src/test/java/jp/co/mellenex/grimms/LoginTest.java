/*
 * Exercises sign-in and game-service flows across MainActivity, LoginActivity, GameServiceManager
 * and its connection-failure listener, using recording doubles of the sign-in libraries. setUp
 * clears their static state before each launch. SHOW_LOGIN_VIEW either opens LoginActivity or,
 * with code 100, signs in again with the saved type; every outcome ends in a SuccessLogin engine
 * call that login() reads. In those arguments a Google sign-in shows its auth code with 1, a
 * Facebook one its token with 2, and a failure an empty token with -1, -1. The game-service tests
 * drive achievements and connection failures through activity results and dialogs.
 */
package jp.co.mellenex.grimms;

import static jp.co.mellenex.grimms.MainActivity.Commands.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.flerogames.aos.gs.grimmsnotes.R;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Achievements;
import com.google.firebase.auth.FacebookAuthCredential;
import com.google.firebase.auth.FirebaseAuth;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private MainActivity main;

    @Before
    public void setUp() {
        // Cleared before the launch so nothing signed in by an earlier test is seen when the
        // activity starts.
        GoogleSignInApi.signedIn = null;
        AccessToken.setCurrentAccessToken(null);
        FirebaseAuth.getInstance().currentUser = null;
        FirebaseAuth.getInstance().dataStore.values.clear();
        Achievements.progress.clear();
        main = Launch.launch().get();
    }

    /** Arguments of the newest SuccessLogin, then forgets the calls so far. */
    private static String login() throws InterruptedException {
        String args = Arrays.toString(ShadowNative.await("SuccessLogin").args);
        ShadowNative.reset();
        return args;
    }

    /** Opens LoginActivity as SHOW_LOGIN_VIEW with that code does. */
    private ActivityController<LoginActivity> open(int code) {
        main.procNativeCommands(SHOW_LOGIN_VIEW, code);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so its buttons are ready to
        // click.
        return Robolectric.buildActivity(LoginActivity.class, intent).setup();
    }

    @Test
    public void googleButtonSignsInOrReportsFailure() throws Exception {
        LoginActivity login = open(7).get();
        login.findViewById(R.id.sign_in_button).performClick();
        IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(9001, request.requestCode);
        // A canceled result shows the google_token_err toast and reports failure, but leaves
        // LoginActivity open for another try.
        shadowOf(login).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertEquals(main.getString(R.string.google_token_err), ShadowToast.getTextOfLatestToast());
        assertEquals("[, -1, -1, true]", login());
        assertFalse(login.isFinishing());

        // The same request intent is answered again. The server auth code becomes the token,
        // followed by 1 and the opening code 7, and Firebase signs in as uid-auth before the
        // activity finishes.
        shadowOf(login).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putExtra(Auth.EXTRA_ID, "gid").putExtra(Auth.EXTRA_SERVER_AUTH_CODE, "auth"));
        assertEquals("[auth, 1, 7, true]", login());
        assertEquals("uid-auth", FirebaseAuth.getInstance().getCurrentUser().getUid());
        assertTrue(login.isFinishing());
    }

    @Test
    public void facebookButtonSignsIn() throws Exception {
        ActivityController<LoginActivity> controller = open(8);
        LoginActivity login = controller.get();
        login.findViewById(R.id.login_button).performClick();
        IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(0xface, request.requestCode);
        shadowOf(login).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putExtra(LoginManager.EXTRA_TOKEN, "fbtoken"));
        assertEquals("[fbtoken, 2, 8, true]", login());
        assertEquals("uid-fbtoken", FirebaseAuth.getInstance().getCurrentUser().getUid());
        assertTrue(login.isFinishing());
        // Destroying after a success adds no engine call, unlike leaving without signing in, which
        // reports failure with false.
        controller.pause().stop().destroy();
        assertTrue(ShadowNative.calls.isEmpty());
    }

    @Test
    public void leavingWithoutSignInReportsFailure() throws Exception {
        open(9).pause().stop().destroy();
        assertEquals("[, -1, -1, false]", login());
    }

    @Test
    public void savedTypeSignsInAgain() throws Exception {
        // After 201, code 100 retries Google: with no account it reports failure, and once one is
        // signed in it reports the auth code with 1 and code 0.
        main.procNativeCommands(SHOW_LOGIN_VIEW, 201);
        main.procNativeCommands(SHOW_LOGIN_VIEW, 100);
        assertEquals("[, -1, -1, true]", login());
        GoogleSignInApi.signedIn = new GoogleSignInResult(new Status(true),
                new GoogleSignInAccount("gid", "auth"));
        main.procNativeCommands(SHOW_LOGIN_VIEW, 100);
        assertEquals("[auth, 1, 0, true]", login());
        // Any dialog shown while signing in again has been dismissed by the time the result is
        // reported.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // 202 followed by 100 does the same for Facebook, reporting the current token with 2.
        main.procNativeCommands(SHOW_LOGIN_VIEW, 202);
        AccessToken.setCurrentAccessToken(new AccessToken("fbtoken"));
        main.procNativeCommands(SHOW_LOGIN_VIEW, 100);
        assertEquals("[fbtoken, 2, 0, true]", login());

        // After 200, code 100 reports an empty token with 0.
        main.procNativeCommands(SHOW_LOGIN_VIEW, 200);
        main.procNativeCommands(SHOW_LOGIN_VIEW, 100);
        assertEquals("[, 0, 0, true]", login());
    }

    @Test
    public void logoutSignsOutEverywhereAndForgetsType() throws Exception {
        main.procNativeCommands(SHOW_LOGIN_VIEW, 201);
        GoogleSignInApi.signedIn = new GoogleSignInResult(new Status(true),
                new GoogleSignInAccount("gid", "auth"));
        AccessToken.setCurrentAccessToken(new AccessToken("fbtoken"));
        FirebaseAuth.getInstance().signInWithCredential(new FacebookAuthCredential("fbtoken"));
        main.procNativeCommands(LOGOUT);
        // Part of the sign-out is posted to the main thread, so the looper is idled before
        // checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(GoogleSignInApi.signedIn);
        assertNull(AccessToken.getCurrentAccessToken());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertTrue(FirebaseAuth.getInstance().dataStore.values.isEmpty());
        main.procNativeCommands(SHOW_LOGIN_VIEW, 100);
        // Code 100 now gives the same empty result as after 200, which shows the saved type was
        // dropped.
        assertEquals("[, 0, 0, true]", login());
    }

    @Test
    public void achievementsScreenWhenConnectedElseConnects() throws Exception {
        main.requestGameCenter(GAME_CENTER_SHOW_ACHIEVEMENT, "", false, 0f);
        IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(GameServiceManager.REQUEST_ACHIEVEMENTS, request.requestCode);
        assertEquals("com.google.android.gms.games.SHOW_ACHIEVEMENTS", request.intent.getAction());
        // The screen's RESULT_RECONNECT_REQUIRED disconnects; the next request only connects.
        shadowOf(main).receiveResult(request.intent, 10001, null);
        main.requestGameCenter(GAME_CENTER_SHOW_ACHIEVEMENT, "", false, 0f);
        // While disconnected, the request starts no screen and only begins connecting; idling the
        // looper lets that connection complete.
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        shadowOf(Looper.getMainLooper()).idle();
        main.requestGameCenter(GAME_CENTER_SHOW_ACHIEVEMENT, "", false, 0f);
        assertEquals(GameServiceManager.REQUEST_ACHIEVEMENTS, shadowOf(main).getNextStartedActivityForResult().requestCode);
        // Each of the three requests reports a result, including the one that only connected.
        assertEquals(3, ShadowNative.calls.stream().filter(c -> c.name.equals("notifyGameCenterShowAchievementResult")).count());
    }

    @Test
    public void reportAchievementAndLogin() throws Exception {
        main.requestGameCenter(GAME_CENTER_REPORT_ACHIEVEMENT, "done", false, 100f);
        main.requestGameCenter(GAME_CENTER_REPORT_ACHIEVEMENT, "half", false, 50f);
        // The float percentage arrives as integer progress for each achievement id.
        assertEquals(Integer.valueOf(100), Achievements.progress.get("done"));
        assertEquals(Integer.valueOf(50), Achievements.progress.get("half"));
        main.requestGameCenter(GAME_CENTER_LOGIN, "", false, 0f);
        // The login result carries no arguments.
        assertEquals(0, ShadowNative.await("notifyGameCenterLoginResult").args.length);
    }

    private GameServiceManager gameCenter() throws Exception {
        // Reads MainActivity's private gameCenter field so the test acts on the same manager the
        // activity uses; renaming the field makes this throw NoSuchFieldException.
        Field field = MainActivity.class.getDeclaredField("gameCenter");
        field.setAccessible(true);
        return (GameServiceManager) field.get(main);
    }

    @Test
    public void failureWithResolutionStartsItAndFailedResultShowsDialog() throws Exception {
        GameServiceManager manager = gameCenter();
        PendingIntent resolution = PendingIntent.getActivity(main, 0, new Intent("resolve"), 0);
        // A failure with a resolution starts the resolution's intent sender under
        // resolveRequestCode and keeps resolvingError set until that result comes back.
        new GameServiceConnectionFailedListener(manager).onConnectionFailed(new ConnectionResult(4, resolution));
        assertEquals(GameServiceManager.resolveRequestCode, shadowOf(main).getLastIntentSenderRequest().requestCode);
        assertTrue(manager.resolvingError);

        // A 10002 result for that request ends the resolution, clears resolvingError and shows the
        // sign-in-failed dialog.
        shadowOf(main).callOnActivityResult(GameServiceManager.resolveRequestCode, 10002, null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Sign-in failed - SIGN_IN_FAILED", shadowOf(dialog).getMessage().toString());
        assertFalse(manager.resolvingError);
    }

    @Test
    public void failureWithoutResolutionShowsDialog() throws Exception {
        GameServiceManager manager = gameCenter();
        // With no resolution there is nothing to start, so the generic dialog shows at once and
        // resolvingError stays false.
        new GameServiceConnectionFailedListener(manager).onConnectionFailed(new ConnectionResult(4, null));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Game service", shadowOf(dialog).getTitle().toString());
        assertEquals("Unknown error", shadowOf(dialog).getMessage().toString());
        assertFalse(manager.resolvingError);
    }
}
