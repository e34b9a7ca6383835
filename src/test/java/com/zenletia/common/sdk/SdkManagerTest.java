package com.zenletia.common.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.util.Base64;

import com.zenletia.common.app.MainApp;
import com.zenletia.lib.splashsdk.SplashListenerHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

import javax.crypto.Cipher;

import as.sad.fk.CallBridge;

@RunWith(RobolectricTestRunner.class)
public class SdkManagerTest {

    private Application app;

    /** A fresh SdkManager, as in a new process. */
    private static SdkManager freshManager() throws Exception {
        // The private static instance is cleared so getInstance builds a new manager.
        Field instance = SdkManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        return SdkManager.getInstance();
    }

    /**
     * Counts crash report initialisations for one app id, to show that init runs only once.
     */
    private static int crashReportInits() {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CrashReport")) {
            count += item.msg.startsWith("initCrashReport appId=c7e2a91d35 ") ? 1 : 0;
        }
        return count;
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void appStartReadsTheEncryptedConfigAndInitialisesEachPartOnce() throws Exception {
        // No @Config here, so the application comes from the manifest and must be MainApp.
        assertTrue(app instanceof MainApp);
        // Cleared first, so a non-null listener later proves initFromAssets set it.
        SplashListenerHolder.getInstance().setListener(null);
        ShadowLog.clear();
        SdkManager manager = freshManager();
        manager.initFromAssets(app);

        SdkConfig config = manager.getConfig();
        assertEquals("Cuberun Studio", config.getOppoGameCompany());
        assertEquals("support@cuberun.example", config.getOppoGameEmail());
        assertEquals("bottom", config.getOppoBannerPosition());
        assertTrue(config.isSilentLogin() && config.isZenletiaPolicy1() && config.isZenletiaPolicy2()
                && config.isZenletiaShowPolicy());
        // AppExtImpl was loaded and put its splash listener in place; SafeCall registered "<init>".
        assertTrue(SplashListenerHolder.getInstance().getListener() != null);
        assertNull(CallBridge.call("<init>", null));
        assertEquals(1, crashReportInits());

        // Neither a second init nor a second initFromAssets re-initialises the crash report or
        // replaces the config read first.
        manager.init(app, new SdkConfig());
        manager.initFromAssets(app);
        assertEquals(1, crashReportInits());
        assertEquals("Cuberun Studio", manager.getConfig().getOppoGameCompany());
    }

    @Test
    public void missingAssetsFallBackToAnEmptyConfig() throws Exception {
        SdkManager manager = freshManager();
        // System assets lack the app's config files. The result is an empty SdkConfig, not an
        // exception.
        manager.initFromAssets(new ContextWrapper(app) {
            @Override
            public AssetManager getAssets() {
                return Resources.getSystem().getAssets();
            }
        });
        assertNull(manager.getConfig().getOppoGameCompany());
        assertFalse(manager.getConfig().isSilentLogin());
    }

    @Test
    public void encryptedConfigIsReadBlockByBlockSkippingBlankLines() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // With 1024-bit RSA and PKCS1 padding, a block holds at most 117 bytes, and both parts
        // here fit.
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        byte[] json = "{\"oppoGameCompany\":\"Äcme\",\"silentLogin\":true}".getBytes(StandardCharsets.UTF_8);
        // The first block ends inside the two bytes of "Ä": blocks are joined before decoding.
        int split = 21;
        StringBuilder lines = new StringBuilder();
        for (int[] range : new int[][]{{0, split}, {split, json.length}}) {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, pair.getPublic());
            byte[] block = cipher.doFinal(json, range[0], range[1] - range[0]);
            // Each block is one Base64 line followed by a blank line, which the reader must skip.
            lines.append(Base64.encodeToString(block, Base64.NO_WRAP)).append("\n\n");
        }
        // The private key is given as Base64 of its PKCS#8 encoding.
        InputStream key = new ByteArrayInputStream(Base64.encode(pair.getPrivate().getEncoded(), Base64.NO_WRAP));
        Method read = SdkManager.class.getDeclaredMethod("readEncryptedConfig", InputStream.class, InputStream.class, Class.class);
        read.setAccessible(true);
        // The null target works because readEncryptedConfig is static.
        SdkConfig config = (SdkConfig) read.invoke(null,
                new ByteArrayInputStream(lines.toString().getBytes(StandardCharsets.UTF_8)), key, SdkConfig.class);
        assertEquals("Äcme", config.getOppoGameCompany());
        assertTrue(config.isSilentLogin());
    }

    @Test
    public void bindingBeforeInitThrows() throws Exception {
        // Built but not set up; binding must fail before init whatever the activity state.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        try {
            freshManager().bindActivity(activity);
            fail("bound before init");
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void permissionChecksFallThroughToThePlatform() {
        // Checks reach Robolectric's shadow: denied until the permission is granted.
        assertEquals(PackageManager.PERMISSION_DENIED, app.checkSelfPermission(Manifest.permission.CAMERA));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        assertEquals(PackageManager.PERMISSION_GRANTED, app.checkSelfPermission(Manifest.permission.CAMERA));
        assertEquals(PackageManager.PERMISSION_GRANTED, app.checkCallingOrSelfPermission(Manifest.permission.CAMERA));
    }
}
