/*
 * Checks each AppConvertCordova action end to end: the action is sent through the Cordova bridge
 * and its effect is read from the AppLog and BDConvert log lines. launch waits for AppLog's init
 * line, since plugin setup reaches AppLog off the calling thread, and exec clears the log first,
 * so each assertion sees only the lines of that one action. A null from exec means nothing was
 * sent back during the call.
 */
package lantanix.douyin;

import static com.nowheregames.sdanalytics.CordovaApp.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.nowheregames.sdanalytics.CordovaApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppConvertCordovaTest {
    /**
     * The first seven onEventPurchase arguments; the purchase test appends the amount as the
     * eighth.
     */
    private static final String PURCHASE = "\"gift\",\"gem pack\",\"gem-10\",1,\"alipay\",\"CNY\",true";
    private CordovaApp app;

    @Before
    public void launch() throws Exception {
        app = new CordovaApp();
        CordovaApp.await(() -> logs("AppLog").stream().anyMatch(m -> m.startsWith("init ")));
    }

    private String exec(String action, String args) throws Exception {
        ShadowLog.clear();
        return app.exec("AppConvertCordova", action, "AppConvertCordova1", args);
    }

    @Test
    public void loadInitsBDConvertAndAppLogWithConfigAppIdAndChannel() {
        assertEquals(List.of("init com.nowheregames.sdanalytics"), logs("BDConvert"));
        // InitConfig prints its values in the order the plugin set them, so this string checks
        // that order as well as the values.
        assertTrue(logs("AppLog").contains("init {appId=100000, channel=official, uriConfig=0, imeiEnable=false,"
                + " autoTrackEnabled=false, logEnable=false, enablePlay=true, abEnable=true, autoStart=true}"));
    }

    @Test
    public void pauseAndResumeReachAppLog() {
        ShadowLog.clear();
        // Pausing and then resuming the activity reaches AppLog in that order.
        app.controller.pause().resume();
        assertEquals(List.of("onPause", "onResume"), logs("AppLog"));
    }

    @Test
    public void setUserUniqueIdReachesAppLog() throws Exception {
        assertNull(exec("setUserUniqueID", "[\"user-1\"]"));
        assertEquals(List.of("setUserUniqueID user-1"), logs("AppLog"));
    }

    @Test
    public void onEventV3ReachesAppLogWithParams() throws Exception {
        assertNull(exec("onEventV3", "[\"level_up\",{\"level\":3}]"));
        assertEquals(List.of("onEventV3 level_up {\"level\":3}"), logs("AppLog"));
    }

    @Test
    public void onEventPurchaseReportsAllEightArgumentsOrAJsonError() throws Exception {
        // Eight arguments yield one purchase event whose params carry every argument under its own
        // key, with the amount as currency_amount.
        assertNull(exec("onEventPurchase", "[" + PURCHASE + ",6]"));
        assertEquals(List.of("onEventV3 purchase {\"content_type\":\"gift\",\"content_name\":\"gem pack\","
                + "\"content_id\":\"gem-10\",\"content_num\":1,\"payment_channel\":\"alipay\",\"currency\":\"CNY\","
                + "\"is_success\":true,\"currency_amount\":6}"), logs("AppLog"));

        // With the amount missing, the call fails with status 8, JSON_EXCEPTION, and nothing is
        // reported; 34 is the length of F08 AppConvertCordova1 sJSON error.
        assertEquals("34 F08 AppConvertCordova1 sJSON error", exec("onEventPurchase", "[" + PURCHASE + "]"));
        assertEquals(List.of(), logs("AppLog"));
    }

    @Test
    public void onEventRegisterReachesTheRegisterReport() throws Exception {
        assertNull(exec("onEventRegister", "[\"wechat\",true]"));
        assertEquals(List.of("onEventV3 register {\"method\":\"wechat\",\"is_success\":true}"), logs("AppLog"));
    }

    @Test
    public void unknownActionIsInvalid() throws Exception {
        // An action the plugin does not handle fails with status 7, INVALID_ACTION; 38 counts the
        // characters after it.
        assertEquals("38 F07 AppConvertCordova1 sInvalid action", exec("onEventLogin", "[]"));
    }
}
