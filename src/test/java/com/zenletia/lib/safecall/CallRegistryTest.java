package com.zenletia.lib.safecall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import as.sad.fk.CallBridge;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CallRegistryTest {

    public static class Handler {
        @OnCall("sum")
        public String sum(int a, Long b, double c, Boolean flag) {
            return a + "," + b + "," + c + "," + flag;
        }

        @OnCall
        public void echo(NamedCommand command, String text) {
            command.reply("echo:" + text);
        }
    }

    @Test
    public void engineCallsReachHandlersWithParsedArgumentsUntilUnregistered() {
        CallRegistry registry = SafeCall.createRegistry();
        registry.registerHandlers(new Handler());

        assertEquals("7,9,1.5,null", CallBridge.call("sum", null, "7", "9", "1.5"));
        List<String> replies = new ArrayList<>();
        assertNull(CallBridge.call("echo", replies::add, "hi"));
        assertEquals("[echo:hi]", replies.toString());

        try {
            // An empty string for the primitive int fails, with "Nonnull param" as the cause.
            CallBridge.call("sum", null, "", "1", "1");
            fail("an empty primitive argument is rejected");
        } catch (RuntimeException expected) {
            assertEquals("Nonnull param", expected.getCause().getMessage());
        }

        // After unregisterAll the name is unknown, and the call throws IllegalArgumentException.
        registry.unregisterAll();
        try {
            CallBridge.call("echo", replies::add, "again");
            fail("unregistered");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void aReportBeforeTheEngineRanInitIsDroppedAndLaterOnesReachIt() {
        SafeCall.init(RuntimeEnvironment.getApplication());
        // This report comes before the engine's "<init>" call and is dropped, not queued. A
        // delivered report joins name and payload with a newline.
        SafeCall.report("early", null);
        List<String> replies = new ArrayList<>();
        CallBridge.call("<init>", replies::add);
        SafeCall.report("Video", "ok");
        assertEquals("[Video\nok]", replies.toString());
    }
}
