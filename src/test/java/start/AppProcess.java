package start;

import com.galriren.ingamelibrary.IngameSdkManager;
import com.galriren.ingamelibrary.ads.GoogleAdsManager;
import com.galriren.ingamelibrary.ads.IngameAdsManager;
import com.galriren.ingamelibrary.cofig.GlobalState;
import com.galriren.ingamelibrary.pay.IngamePayManager;
import com.galriren.ingamelibrary.util.NetUtil;
import com.galriren.ingamelibrary.view.floatwindow.service.FloatWindowService;

import androidx.core.content.FileProvider;

import java.lang.reflect.Field;
import java.util.Map;

import org.cocos2dx.lua.SDKHelper;

/**
 * The app's process. A device starts the app in a new process, with every static fresh, while
 * Robolectric keeps the app's classes loaded from one test to the next; so before a launch the
 * statics that the app keeps for the life of its process are set back to what a new process has:
 * the game's SDK glue, the SDK's singletons, its start-up flags and lists.
 */
final class AppProcess {

    private AppProcess() {
    }

    static void restart() {
        set(SDKHelper.class, "iGameSDK", null);
        set(IngameSdkManager.class, "ingameSdkManager", null);
        set(IngamePayManager.class, "instance", null);
        set(IngameAdsManager.class, "ingameAdsManager", null);
        set(GoogleAdsManager.class, "instance", null);
        FloatWindowService.floatWindow = null;
        for (String flag : new String[]{"getPageFinish", "getNoticeFinish", "getLanguageFinish", "getImageFinish", "getGameXYFinish"}) {
            set(NetUtil.class, flag, false);
        }
        GlobalState.noticeUrls.clear();
        GlobalState.notices.clear();
        GlobalState.roleServerList.clear();
        // The file provider's roots, from the device's storage directories of the last launch.
        ((Map<?, ?>) get(FileProvider.class, "sCache")).clear();
    }

    private static Object get(Class<?> owner, String name) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Class<?> owner, String name, Object value) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
