package com.lanvezo.ott.b2badapter.authagent;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.proxy.authen.AuthParam;
import com.lanvezo.ott.proxy.authen.AuthResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The operator's play-authorisation manager: a time-shifted live stream is the live address moved back by the offset. */
@RunWith(RobolectricTestRunner.class)
public class AhydPsManagerTest {
    private static final String LIVE = "http://127.0.0.1:8080/live/CCTV1.m3u8?auth=1";

    private static BesTVResult timeShift(String extParam) {
        AuthParam param = new AuthParam();
        param.setInputPlayUrl(LIVE);
        param.setExtParamStr(extParam);
        return new AhydPsManager().getTimeShiftUrl(param, 30000);
    }

    @Test
    public void anOffsetMovesTheStreamBackNoOffsetKeepsItLive() {
        BesTVResult back = timeShift("{\"Offset\":300}");
        assertTrue(back.isSuccessed());
        assertEquals(1, ((AuthResult) back.getResultObj()).getReturnCode());
        assertEquals(LIVE + "&npt=-300", ((AuthResult) back.getResultObj()).getPlayURL());

        assertEquals(LIVE, ((AuthResult) timeShift("{\"Offset\":0}").getResultObj()).getPlayURL());
    }

    @Test
    public void unreadableParametersFail() {
        BesTVResult failed = timeShift("not json");
        assertFalse(failed.isSuccessed());
        assertEquals(-1, ((AuthResult) failed.getResultObj()).getReturnCode());
    }
}
