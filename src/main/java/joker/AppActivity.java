/*
 * Starts the game's activity. onCreate sets up Tools and SDK and then the analytics, and the later
 * lifecycle and result callbacks are passed on to them. The heartbeat follows the foreground: it
 * is enabled in onResume and disabled in onPause. The sender is destroyed before the activity is.
 */
package joker;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.cocos.analytics.CAAgent;
import com.cocos.analytics.b.AnalyticsSender;
import com.rummyjoker.yigamer.R;

import java.io.FileNotFoundException;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * 游戏的启动界面：初始化工具、Facebook、GPS、AppsFlyer和统计，并转发回调结果
 */
public class AppActivity extends Cocos2dxActivity {

    private AnalyticsSender analyticsSender;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Tools.init(this);
        SDK.getInstance().fb_init(this);
        SDK.getInstance().init(this);
        SDK.getInstance().af_init(getApplication());
        // Runs before the sender is built, so the store and upload code that read CAAgent find the
        // context and the address, which comes from a string resource.
        CAAgent.sharedInstance().init(getApplication(), getString(R.string.analytics_url));
        analyticsSender = new AnalyticsSender();
    }

    @Override
    protected void onResume() {
        super.onResume();
        analyticsSender.enableHeartbeat();
    }

    @Override
    protected void onPause() {
        super.onPause();
        analyticsSender.disableHeartbeat();
    }

    @Override
    protected void onDestroy() {
        // Called before super.onDestroy(). The tests expect destroy() to store events that are
        // still pending.
        analyticsSender.destroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDK.getInstance().onActivityResult(requestCode, resultCode, data);
        // A FileNotFoundException from Tools is printed and dropped. SDK has already received the
        // result by then.
        try {
            Tools.getInstance().onActivityResult(requestCode, resultCode, data);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        Tools.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
