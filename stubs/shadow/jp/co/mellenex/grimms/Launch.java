// Start runner: launches MainActivity under Robolectric with the store's billing stand-in bound; the engine
// stand-in (ShadowNative) prints each call it receives. Run it with
// mvn -B test -Dtest=Launch -Dsurefire.failIfNoSpecifiedTests=false
package jp.co.mellenex.grimms;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.BillingServiceStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class Launch {

    /** Forgets the engine calls so far, binds the billing stand-in as the store would, then creates, starts and resumes MainActivity. */
    public static ActivityController<MainActivity> launch() {
        ShadowNative.reset();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        // Robolectric hands this binder to a bindService call with an equal intent, in place of
        // reaching the store's billing service.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("com.android.vending", "InAppBillingService"), new BillingServiceStandIn(app));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @Test
    public void start() throws InterruptedException {
        ActivityController<MainActivity> controller = launch();
        controller.get().onWindowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(500);
    }
}
