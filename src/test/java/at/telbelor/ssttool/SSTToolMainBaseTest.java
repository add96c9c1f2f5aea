/*
 * Checks that SSTToolMainBase.copyFiles moves an update prepared under update/lib into the
 * program's own folders. It also checks that a missing update file is logged without stopping the
 * other copies, and that backups of the replaced jar are rotated. startFolder runs first, so
 * user.dir already names the new temp folder when SSTToolMainBase is made and copyFiles runs once
 * over that layout.
 */
package at.telbelor.ssttool;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

import static at.telbelor.ssttool.GuiTestSupport.startFolder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SSTToolMainBaseTest {

    /**
     * Creates any missing parent folders first, so nested paths such as update/lib/lib can be
     * written into the empty temp folder.
     */
    private static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Reads as UTF-8 to match write, so the asserts compare the exact text each file was given.
     */
    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void updateCopiesEachFileToItsPlaceAndKeepsBackups() throws Exception {
        File dir = startFolder("");
        SSTToolMainBase mainBase = new SSTToolMainBase();
        File update = new File(dir, "update/lib");
        write(new File(update, "SSTTool.jar"), "new app");
        write(new File(update, "JavaHelp.jar"), "new help");
        // ojdbc14.jar is missing from the update: it is logged and the others are still copied
        for (String lib : new String[] {"ini4j-0.5.1.jar", "jh.jar", "mysql-connector-java-3.1.12-bin.jar", "dataadapter.jar"}) {
            write(new File(update, "lib/" + lib), "new " + lib);
        }
        // SSTTool.jar is there already, with as many backups as are kept
        write(new File(dir, "SSTTool/SSTTool.jar"), "app 0");
        // Fills every backup slot from 1 to getmaxArchives, so the copy has to drop the oldest one
        // rather than use a free slot. With a maximum of 3, SSTTool.jar holds app 0 and .1 to .3
        // hold app 1 to app 3.
        for (int i = 1; i <= mainBase.getmaxArchives(); i++) {
            write(new File(dir, "SSTTool/SSTTool.jar." + i), "app " + i);
        }

        mainBase.copyFiles();

        assertEquals("new app", read(new File(dir, "SSTTool/SSTTool.jar")));
        assertEquals("new help", read(new File(dir, "SSTTool/JavaHelp.jar")));
        assertEquals("new jh.jar", read(new File(dir, "lib/jh.jar")));
        assertEquals("new ini4j-0.5.1.jar", read(new File(dir, "lib/ini4j-0.5.1.jar")));
        assertEquals("new mysql-connector-java-3.1.12-bin.jar", read(new File(dir, "lib/mysql-connector-java-3.1.12-bin.jar")));
        // Unlike the other libraries, dataadapter.jar is expected in a subfolder of lib rather
        // than in lib itself.
        assertEquals("new dataadapter.jar", read(new File(dir, "lib/vendor.example/dataadapter.jar")));
        assertFalse(new File(dir, "lib/ojdbc14.jar").exists());
        assertTrue(read(new File(dir, "SSTTool.log")).contains("ojdbc14.jar"));

        // Backups shift up by one. With max 3, app 0 moves to .1 and app 2 (max - 1) ends in .3.
        // The old app 3 is gone, since no .4 may exist.
        int max = mainBase.getmaxArchives();
        assertEquals("app 0", read(new File(dir, "SSTTool/SSTTool.jar.1")));
        assertEquals("app " + (max - 1), read(new File(dir, "SSTTool/SSTTool.jar." + max)));
        assertFalse(new File(dir, "SSTTool/SSTTool.jar." + (max + 1)).exists());
    }
}
