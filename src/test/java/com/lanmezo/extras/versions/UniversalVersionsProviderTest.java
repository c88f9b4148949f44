package com.lanmezo.extras.versions;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UniversalVersionsProviderTest {

    @Test
    public void startLogsTheVersionsOfTheSdkTheUniversalLayerAndTheApp() {
        Robolectric.setupContentProvider(UniversalVersionsProvider.class, "com.lanmezo.engagesubsearemote.universalversionsprovider");
        String table = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Versions")) table = item.msg;
        assertTrue(table, table.matches("(?s).*Rtcc +\\| Universal +\\| Video Support.*"));
        assertTrue(table, table.matches("(?s).*Version \\(VERSION_NAME\\) +\\| [^|]+\\| [^|]+\\| 4\\.5\\.2.*"));
    }
}
