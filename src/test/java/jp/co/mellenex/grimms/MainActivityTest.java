/*
 * Launches MainActivity twice and checks, through the calls ShadowNative records, that the engine
 * is initialized with a canonical UUID string, "1.0.0" and 0, that the activity is bound, that
 * Adjust runs in sandbox, and that both launches report the same UUID.
 */
package jp.co.mellenex.grimms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;

import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launchInitializesEngineAndKeepsUuid() throws Exception {
        Launch.launch();
        ShadowNative.Call init = ShadowNative.await("initialize");
        String uuid = (String) init.args[0];
        // Parsing and reprinting only gives back the same text for the lowercase canonical form,
        // so this checks the id's format.
        assertEquals(uuid, UUID.fromString(uuid).toString());
        assertEquals("1.0.0", init.args[1]);
        assertEquals(0, init.args[2]);
        assertNotNull(ShadowNative.await("bindMainActivity"));
        assertEquals(AdjustConfig.ENVIRONMENT_SANDBOX, Adjust.environment);  // config.properties: sandbox_mode=true

        Launch.launch();
        assertEquals(uuid, ShadowNative.await("initialize").args[0]);
    }
}
