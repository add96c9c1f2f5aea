/*
 * Opens the server window from the Test configuration and runs one exchange with a plain socket
 * client on loopback. Server is clicked twice to show that the second click only logs that the
 * window is already open. The test then starts the server, reads the welcome, sends one telegram
 * and checks the automatic reply. After Stop Server, the port must be bindable again.
 */
package at.telbelor.ssttool.gui.iframes;

import at.telbelor.ssttool.gui.SSTToolGUI;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import javax.swing.JInternalFrame;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.Test;

import static at.telbelor.ssttool.GuiTestSupport.click;
import static at.telbelor.ssttool.GuiTestSupport.connect;
import static at.telbelor.ssttool.GuiTestSupport.find;
import static at.telbelor.ssttool.GuiTestSupport.freePort;
import static at.telbelor.ssttool.GuiTestSupport.readUntil;
import static at.telbelor.ssttool.GuiTestSupport.startFolder;
import static at.telbelor.ssttool.GuiTestSupport.startGui;
import static at.telbelor.ssttool.GuiTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ServerFrameTest {

    @Test
    public void serverFromAChosenConfigurationAnswersAClientOnLoopback() throws Exception {
        int port = freePort();
        // Client messages end with lf and the server's lines end with cr, so the test writes PING
        // with lf and reads up to cr.
        startFolder("[Test]\nServerPort = " + port + "\nServerAutomaticReply = 1\nServerReplyText = RE_\n"
                    + "ServerTerminator = cr\nClientTerminator = lf\n");
        SSTToolGUI gui = startGui();
        try {
            click(gui.getMenuFile(), "Test");
            click(gui.getMenuFile(), "Server");
            // The second click must not open another frame; countServerFrames counts the frames in
            // the desktop pane.
            click(gui.getMenuFile(), "Server");
            assertEquals(1, countServerFrames(gui));
            assertTrue(gui.getOutputWindow().getText().contains("already opened"));
            ServerFrame frame = find(gui.getContentPane(), ServerFrame.class, null);
            // The first text field in the frame holds the port taken from the chosen section.
            assertEquals(String.valueOf(port), find(frame.getContentPane(), JTextField.class, null).getText());

            click(frame.getContentPane(), "Start Server");
            try (Socket client = connect(port)) {
                InputStream in = client.getInputStream();
                OutputStream out = client.getOutputStream();
                assertTrue(readUntil(in, "\r").startsWith("Hello client"));
                out.write("PING\n".getBytes(StandardCharsets.US_ASCII));
                // With automatic reply on, the answer is ServerReplyText followed by the message:
                // RE_ plus PING, ended by cr.
                assertEquals("RE_PING\r", readUntil(in, "\r"));
            }
            JTextArea frameOutput = find(frame.getContentPane(), JTextArea.class, null);
            assertTrue(frameOutput.getText().contains("Got client message <PING>"));
            assertTrue(gui.getOutputWindow().getText().contains("Got client message <PING>"));

            click(frame.getContentPane(), "Stop Server");
            // Binding the port succeeds only once the server has closed its listening socket. The
            // try-with-resources frees the port again at once.
            waitFor("the port to be free", () -> {
                try (ServerSocket again = new ServerSocket(port)) {
                    return true;
                } catch (Exception ex) {
                    return false;
                }
            });
        } finally {
            gui.dispose();
        }
    }

    /**
     * Counts the internal frames of type ServerFrame in the first desktop pane found under the
     * content pane.
     */
    private static int countServerFrames(SSTToolGUI gui) {
        int count = 0;
        for (JInternalFrame frame : find(gui.getContentPane(), javax.swing.JDesktopPane.class, null).getAllFrames()) {
            count += frame instanceof ServerFrame ? 1 : 0;
        }
        return count;
    }
}
