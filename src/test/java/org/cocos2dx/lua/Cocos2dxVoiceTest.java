/*
 * Records through Cocos2dxHelper after granting RECORD_AUDIO, then moves the host clock forward
 * three seconds. stopRecord must give 3.0 for a started recording and 0.0 when the path cannot be
 * written, because then no recording started.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;

/**
 * The engine records a voice message through Cocos2dxVoice, with the user's permission.
 */
public class Cocos2dxVoiceTest extends GameTest {

    @Test
    public void aRecordingHasItsLengthInSeconds() {
        host.launch();
        host.command("grant RECORD_AUDIO");
        Cocos2dxHelper.startRecord("voice.amr");
        host.command("clock +3s");

        assertEquals(3.0, Cocos2dxHelper.stopRecord(), 0);
    }

    @Test
    public void aRecordingToAPathThatCannotBeWrittenIsNotStarted() {
        host.launch();
        host.command("grant RECORD_AUDIO");
        Cocos2dxHelper.startRecord("no-such-dir/voice.amr");
        host.command("clock +3s");

        assertEquals(0.0, Cocos2dxHelper.stopRecord(), 0);
    }
}
