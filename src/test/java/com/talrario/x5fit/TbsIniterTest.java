/*
 * Checks TbsIniter against a core_info file stored where TbsShareManager keeps shared TBS
 * settings. Each test writes that file's text first. It then either runs initConfig and reads what
 * was published into X5Helper's static fields, or runs initTbsFirstIfNeed and compares the file's
 * bytes before and after.
 */
package com.talrario.x5fit;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.cmcm.cmgame.utils.X5Helper;
import com.tencent.smtt.sdk.TbsShareManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class TbsIniterTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    /**
     * FileOutputStream truncates the file, so each call replaces the whole text; an empty string
     * leaves an empty file, not the keys of an earlier write.
     */
    private File writeCoreInfo(String text) throws Exception {
        File file = TbsShareManager.getTbsShareFile(mContext, "core_info");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        }
        return file;
    }

    /**
     * initConfig has to run after writeCoreInfo, as it is expected to read the file just written;
     * the asserts then look in X5Helper, where the result is published.
     */
    private void assertPublished(int version, String packageName) {
        TbsIniter.initConfig(mContext);
        assertEquals(version, X5Helper.sTbsCoreVersion);
        assertEquals(packageName, X5Helper.sPackageName);
    }

    @Test
    public void publishesTheStoredCoreSettings() throws Exception {
        writeCoreInfo("core_version=44286\ncore_packagename=com.tencent.mm\n");
        assertPublished(44286, "com.tencent.mm");
    }

    /**
     * A version that parses but is below zero is expected as 0, while text that is not a number is
     * expected as -2; the package name is kept in both cases.
     */
    @Test
    public void clampsNegativeVersionsAndMarksUnparsableOnes() throws Exception {
        writeCoreInfo("core_version=-5\ncore_packagename=com.qzone\n");
        assertPublished(0, "com.qzone");
        writeCoreInfo("core_version=abc\ncore_packagename=com.qzone\n");
        assertPublished(-2, "com.qzone");
    }

    /**
     * An empty file has neither key, and the expected result is version 0 with an empty package
     * name rather than null.
     */
    @Test
    public void missingKeysGiveNoCore() throws Exception {
        writeCoreInfo("");
        assertPublished(0, "");
    }

    /**
     * The bytes are copied before the call, so any rewrite of the file by initTbsFirstIfNeed would
     * show up as a different string.
     */
    @Test
    public void firstRunWithoutAQualifiedHostWritesNothing() throws Exception {
        File file = writeCoreInfo("core_version=0\ncore_packagename=com.tencent.tbs\n");
        byte[] before = Files.readAllBytes(file.toPath());
        TbsIniter.initTbsFirstIfNeed(mContext);
        assertEquals(new String(before, "UTF-8"), new String(Files.readAllBytes(file.toPath()), "UTF-8"));
    }
}
