/*
 * Shows Google and Facebook sign-in buttons, turns each provider's result into a Firebase
 * credential sign-in, and closes the screen once a provider reports success. The Google path
 * starts from onClick with request code 9001 and returns through onActivityResult. The Facebook
 * path runs through a callback stored in callbackManager, which onActivityResult feeds with every
 * result. The shared signedIn flag is set just before finish() on success, and onDestroy reads it
 * to decide whether to send a native login report.
 */
package jp.co.mellenex.grimms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.internal.Validate;
import com.facebook.login.LoginCallbackAdapter;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.flerogames.aos.gs.grimmsnotes.R;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FacebookAuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthCredential;

public class LoginActivity extends Activity implements View.OnClickListener{
	private LoginHelper loginHelper = null;
	private CallbackManager callbackManager = null;
	FirebaseAuth firebaseAuth;
	/**
	 * Kept so the Facebook callback can close this screen; it is null until onCreate runs.
	 */
	private LoginActivity hostActivity = null;
	/**
	 * Stays false unless a provider path succeeds; onDestroy uses it, so it must be set before
	 * finish().
	 */
	private boolean signedIn = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);

		hostActivity = this;

		loginHelper = new LoginHelper();

		firebaseAuth = FirebaseAuth.getInstance();

		signedIn = false;
		// GoogleSignIn button.
		findViewById(R.id.sign_in_button).setOnClickListener(this);
		((SignInButton)findViewById(R.id.sign_in_button)).setSize(SignInButton.SIZE_WIDE);


		// Facebook session
		// register the login callback
		findViewById(R.id.login_button);
		// Built directly as the implementation class, which the type check below requires so its
		// callbacks map can be written.
		callbackManager = new CallbackManagerImpl();
		{
			LoginManager manager = LoginManager.getInstance();
			CallbackManager realManager = callbackManager;
			FacebookCallback<LoginResult> callback = new FacebookCallback<LoginResult>() {
				@Override
				public final void onSuccess(LoginResult loginResult) {
					if (loginHelper!=null) {
						// The screen finishes only when the helper accepts the Facebook login, but
						// the Firebase sign-in below starts either way.
						if (LoginHelper.handleFacebookLogin()) {
							if (hostActivity != null) {
								signedIn = true;
								hostActivity.finish();
							}
						}
					}

					// Sign in to Firebase with the Facebook access token.
					AccessToken token = loginResult.getAccessToken();
					String tokentext = token.getToken();

					FacebookAuthCredential credential = new FacebookAuthCredential(tokentext);

					firebaseAuth.signInWithCredential(credential)
							.addOnCompleteListener(LoginActivity.this, new OnCompleteListener<Object>() {
								@Override
								public final void onComplete(Task<Object> task) {
									if (task.isSuccessful()) {
										FirebaseUser user = firebaseAuth.getCurrentUser();
									}
								}
							});
				}
			};

			// Guards the cast further down; any other CallbackManager type fails here with a
			// FacebookException.
			if (!(realManager instanceof CallbackManagerImpl)) {
				throw new FacebookException("Unexpected CallbackManager, "
										   +"please use the provided Factory.");
			}

			// The adapter is stored under the Login request code, so a result arriving with that
			// code in onActivityResult reaches this callback.
			int requestCode =
				CallbackManagerImpl.RequestCodeOffset.Login
						.toRequestCode();
			LoginCallbackAdapter adapter =
				new LoginCallbackAdapter(manager, callback);
			Validate.notNull(adapter, "callback");
			((CallbackManagerImpl)realManager)
				.callbacks.put(requestCode, adapter);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Runs on every destroy, so closing the screen without a successful sign-in still sends
		// one report, with an empty string, -1, -1 and false.
		if (signedIn == false) {
			Native.SuccessLogin(new String(""),-1,-1,false);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 9001: Google sign-in request
		if (requestCode == 9001) {
			GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
			// signedIn is set and the screen finishes without waiting for the Firebase task, so
			// its completion listener may run after finish().
			if (LoginHelper.handleGoogleSignIn(result)) {
				String tokentext = result.getSignInAccount().getServerAuthCode();

				// Sign in to Firebase with the Google ID token.
				GoogleAuthCredential credential = new GoogleAuthCredential(tokentext, null);

				firebaseAuth.signInWithCredential(credential)
						.addOnCompleteListener(LoginActivity.this, new OnCompleteListener<Object>() {
							@Override
							public final void onComplete(Task<Object> task) {
								if (task.isSuccessful()) {
									FirebaseUser user = firebaseAuth.getCurrentUser();
								}
							}
						});

				signedIn = true;
				finish();
			}
		}

		// Every result is passed on here, including those already handled by the 9001 branch
		// above.
		if (callbackManager != null) {
			callbackManager.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.sign_in_button:
				// If MainActivity.instance is null, the click does nothing and no sign-in screen
				// opens.
				if (MainActivity.instance != null) {
					Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(MainActivity.instance.googleApiClient);
					startActivityForResult(signInIntent, 9001);
				}
				break;
		}
	}

}
