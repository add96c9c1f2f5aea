/*
 * Starts the main window on a prepared ini and checks what the Socket menu offers and how the
 * update reminder behaves over two starts. Each test calls startFolder before startGui, so the
 * window finds the ini that startFolder wrote into user.dir.
 */
package at.telbelor.ssttool.gui;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.junit.Test;

import static at.telbelor.ssttool.GuiTestSupport.find;
import static at.telbelor.ssttool.GuiTestSupport.startFolder;
import static at.telbelor.ssttool.GuiTestSupport.startGui;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SSTToolGUITest {

    @Test
    public void mainWindowListsTheConfigurationsSortedAndSkipsTheProgramsOwnSections() throws Exception {
        // Zeta is listed before Alpha, and the Window and SSTTool sections are mixed in. The menu
        // check below therefore proves both the sorting and the skipping.
        startFolder("[Window]\nx = 1\n\n[Zeta]\nServerPort = 2000\n\n[SSTTool]\nLastUpdateReminder = 0\n\n"
                    + "[Alpha]\nServerPort = 2100\n");
        SSTToolGUI gui = startGui();
        try {
            assertEquals("SSTTool 1.3.384", gui.getTitle());
            assertEquals("Socket", gui.getMenuFile().getText());
            List<String> configurations = new ArrayList<>();
            // Each entry of the Configurations submenu is cast to JMenuItem and read by its text.
            for (Component item : find(gui.getMenuFile(), JMenu.class, "Configurations").getMenuComponents()) {
                configurations.add(((JMenuItem) item).getText());
            }
            assertEquals(Arrays.asList("Alpha", "Zeta"), configurations);
            find(gui.getMenuFile(), JMenuItem.class, "Server");
            find(gui.getMenuFile(), JMenuItem.class, "Client");
            find(gui.getMenuConfiguration(), JMenuItem.class, "Add DB Connection");
        } finally {
            gui.dispose();
        }
    }

    @Test
    public void updateReminderShowsOnTheFirstStartOnly() throws Exception {
        // Both starts share one start folder, so the second start reads the ini as the first one
        // left it. The reminder text must appear the first time only.
        startFolder("");
        SSTToolGUI first = startGui();
        // The window is disposed at once, and its output text is still read afterwards.
        first.dispose();
        assertTrue(first.getOutputWindow().getText().contains("http://software.example/ssttool/download/"));

        SSTToolGUI second = startGui();
        second.dispose();
        assertFalse(second.getOutputWindow().getText().contains("new version"));
    }
}
