package com.lanvezo.ott.provider;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.lanvezo.ott.authen.cache.DataCache;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.proxy.authen.SignedOut;
import com.lanvezo.ott.proxy.config.AuthConfig;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.utils.JsonUtils;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StubServers;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Open, login and account changes that other apps ask of the authen provider, answered by the sign-in server. */
@RunWith(RobolectricTestRunner.class)
public class AuthenProviderTest {
    private static StubServers servers;

    @BeforeClass
    public static void start() throws Exception {
        servers = StubServers.start(8080);
    }

    @AfterClass
    public static void stop() {
        servers.stop();
    }

    @After
    public void signOut() {
        SignedOut.reset();
    }

    /** As another app asks: the operation in the path, its JSON parameter as selection, the timeout as argument. */
    private static BesTVResult ask(String operation, String param) {
        // The operation name is the last path segment of the URI.
        Uri uri = Uri.parse("content://com.lanvezo.ott.provider.authen/" + operation);
        // Maps the request onto query: the selection carries the JSON parameter and the single
        // selection argument carries the timeout in milliseconds.
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
                .query(uri, null, param, new String[]{"30000"}, null)) {
            // A null cursor means the provider gave no answer; the unknown-operation test expects
            // exactly that.
            if (cursor == null) {
                return null;
            }
            cursor.moveToFirst();
            // The provider answers with one row whose Result column holds the BesTVResult as JSON.
            return JsonUtils.ObjFromJson(cursor.getString(cursor.getColumnIndex("Result")), BesTVResult.class);
        }
    }

    private static boolean sent(String action) {
        // Idles first so broadcasts posted to the main looper are already recorded before the
        // scan.
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void anotherAppOpensAndSignsInTheDevice() {
        assertTrue(ask("ossOpen", "{}").isSuccessed());
        assertTrue(DataCache.getInstance().isOpened());
        assertTrue(ask("ossLogin", null).isSuccessed());
        assertTrue(DataCache.getInstance().isLogined());
        // User IDs issued by the stub server start with U.
        assertTrue(DataCache.getInstance().getTerminal().getUserID().startsWith("U"));
        assertTrue(sent("bestv.ott.action.logined"));
    }

    @Test
    public void aPasswordChangeNeedsTheCurrentPassword() {
        // Kept so the finally block can clear the account this test stores in the shared config.
        AuthConfig device = ConfigProxy.getInstance().getAuthConfig();
        try {
            // Opening with this account makes first the current password.
            ask("ossOpen", "{\"userAccount\":\"alice\",\"userPassword\":\"first\"}");
            ask("ossLogin", null);
            // A wrong old password is refused. The right one is then accepted, marks the config as
            // modified, and makes second current, so first is refused afterwards.
            assertFalse(ask("changeUserPwd", "{\"oldUserPassword\":\"wrong\",\"userPassword\":\"second\"}").isSuccessed());
            assertTrue(ask("changeUserPwd", "{\"oldUserPassword\":\"first\",\"userPassword\":\"second\"}").isSuccessed());
            assertTrue(device.isUserPwdModified());
            assertFalse(ask("changeUserPwd", "{\"oldUserPassword\":\"first\",\"userPassword\":\"third\"}").isSuccessed());
        } finally {
            // the device's account lives in the config for the whole test JVM: later tests get a device without one
            device.setUserAccount("", "");
            device.setUserPwdModified(false);
        }
    }

    @Test
    public void bindingAnAccountOnASignedOutDeviceSignsItInFirst() {
        // No parameter and no earlier login: the provider signs the device in before binding.
        assertTrue(ask("bindAccount", null).isSuccessed());
        assertTrue(DataCache.getInstance().isLogined());
    }

    @Test
    public void aMissingParameterOrUnknownOperationGetsNoAnswerButNoCrash() {
        // A known operation without its parameter still returns a result, one that is not a
        // success.
        BesTVResult noParam = ask("changeUserPwd", null);
        assertNotNull(noParam);
        assertFalse(noParam.isSuccessed());
        // An operation the provider does not know returns no cursor, so ask gives null.
        assertNull(ask("deleteAccount", "{}"));
    }

    @Test
    public void withoutTheServerTheDeviceStaysSignedOut() throws Exception {
        // Stops the class's servers so the open request cannot reach a server.
        servers.stop();
        try {
            assertFalse(ask("ossOpen", "{}").isSuccessed());
            assertFalse(DataCache.getInstance().isOpened());
        } finally {
            servers = StubServers.start(8080);
        }
    }
}
