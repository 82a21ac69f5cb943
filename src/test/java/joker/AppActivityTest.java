/*
 * Launches AppActivity through Robolectric and checks the wiring: Tools holds the activity,
 * CAAgent carries the app's analytics address, a share result reaches the game's bridge, and
 * destroying the activity logs the sender's shutdown.
 */
package joker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.cocos.analytics.CAAgent;
import com.rummyjoker.yigamer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** The start: `mvn test -Dtest=AppActivityTest` launches the app and prints its log. */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @Test
    public void startWiresEverythingAndAnswersTheGame() throws Exception {
        // Copies every captured log line to standard output.
        ShadowLog.stream = System.out;
        // setup() runs create, start and resume, so onResume has enabled the heartbeat by this
        // point.
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity activity = controller.get();
        assertSame(activity, Tools.getMain());
        assertTrue(CAAgent.isInited());
        assertEquals(activity.getString(R.string.analytics_url), CAAgent.sharedInstance().getServerUrl());

        Tools.reportShareResult("ok");
        assertEquals("ryyl.platform.shareMobCallback('ok')", Launch.lastScript());

        // The destroy step reaches AnalyticsSender.destroy(), which is expected to log
        // "destroy..." under the analytics tag.
        controller.pause().stop().destroy();
        assertTrue(Launch.log("CocosAnalytics").contains("destroy..."));
    }
}
