/*
 * Exercises LuaHelper and SDKHelper through GameTest's call, which passes a params string and
 * gives a function id, and reply, which gives the Lua-table text sent back for that id or null.
 * getExpansionPath replies with a main='…' path. expansionFilesDelivered reports false until a
 * file exists at exactly that path. Malformed params produce no reply. getSandglass replies with
 * the first package signature, and CheckSignature on a package that is not installed only has to
 * return without throwing.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.pm.PackageManager;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * LuaHelper's expansion file paths with SDKHelper's check that the main file is delivered, and
 * the signature read-out.
 */
public class LuaHelperTest extends GameTest {

    @Test
    public void expansionFilesAreDeliveredOnceTheMainFileIsAtItsPath() throws Exception {
        host.launch();
        String paths = reply(call(LuaHelper::getExpansionPath, "{}"));
        // Pulls the quoted path out of the reply's main entry; the group stops at the closing
        // quote.
        Matcher main = Pattern.compile("main='([^']*)'").matcher(paths);
        assertTrue(paths, main.find());
        // This is checked before the file is created, so a true result here could not come from an
        // earlier test step.
        assertEquals("{success=false,}", reply(call((params, id) -> SDKHelper.expansionFilesDelivered(id), "")));

        File file = new File(main.group(1));
        // The expansion directory may not exist yet. createNewFile returns true only if the file
        // was absent, so the assert also proves the path was free.
        file.getParentFile().mkdirs();
        assertTrue(file.createNewFile());

        assertEquals("{success=true,}", reply(call((params, id) -> SDKHelper.expansionFilesDelivered(id), "")));
    }

    @Test
    public void malformedExpansionParamsGiveNoReply() {
        host.launch();

        // The params are JSON cut off mid-key. The call must not reply at all, not even with
        // success=false.
        assertNull(reply(call(LuaHelper::getExpansionPath, "{versionCode")));
    }

    @Test
    public void getSandglassRepliesWithThePackageSignature() throws Exception {
        game = host.launch();
        // The expected value is read from the package manager itself, so the test holds under any
        // signing key.
        String signature = game.getPackageManager().getPackageInfo(game.getPackageName(), PackageManager.GET_SIGNATURES)
                .signatures[0].toCharsString();

        assertEquals("{signature='" + signature + "',}", reply(call(LuaHelper::getSandglass, "{}")));
    }

    @Test
    public void checkSignatureOfAPackageNotInstalledReturns() {
        host.launch();

        // The test has no assert; it passes when the call returns without an exception.
        LuaHelper.CheckSignature("com.example.not.installed");
    }
}
