/*
 * Checks that process start logs a versions table under the "Versions" tag, with columns for Rtcc,
 * Universal and Video Support and a version row ending in 4.5.2.
 */
package com.lanmezo.extras.versions;

import static org.junit.Assert.assertTrue;

import com.lanmezo.host.AppRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UniversalVersionsProviderTest {

    /** Creates the manifest's providers, as the process start does. */
    @Rule
    public final AppRule host = new AppRule();

    @Test
    public void processStartLogsTheVersionsOfTheSdkTheUniversalLayerAndTheApp() {
        String table = null;
        // Only the last item under the tag is kept and matched. (?s) lets .* run across the
        // table's line breaks.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Versions")) table = item.msg;
        assertTrue(table, table.matches("(?s).*Rtcc +\\| Universal +\\| Video Support.*"));
        assertTrue(table, table.matches("(?s).*Version \\(VERSION_NAME\\) +\\| [^|]+\\| [^|]+\\| 4\\.5\\.2.*"));
    }
}
