/*
 * Drives ClientThread, both alone and through the client window, against a real ServerThread or a
 * plain ServerSocket on loopback. The first test chooses the Test configuration in the Socket menu
 * before clicking Client, so the frame is filled from that section. It then sends two messages and
 * checks that the second goes out only after the reply to the first. The other tests check that a
 * send without a server fails, and that stopClient frees a send still waiting for its reply.
 */
package at.telbelor.ssttool.gui.iframes;

import at.telbelor.ssttool.gui.SSTToolGUI;
import at.telbelor.ssttool.threads.ClientThread;
import at.telbelor.ssttool.threads.ServerThread;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import javax.swing.JCheckBox;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.Test;

import static at.telbelor.ssttool.GuiTestSupport.click;
import static at.telbelor.ssttool.GuiTestSupport.find;
import static at.telbelor.ssttool.GuiTestSupport.freePort;
import static at.telbelor.ssttool.GuiTestSupport.onEdt;
import static at.telbelor.ssttool.GuiTestSupport.startFolder;
import static at.telbelor.ssttool.GuiTestSupport.startGui;
import static at.telbelor.ssttool.GuiTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ClientFrameTest {

    @Test
    public void clientFromAChosenConfigurationWaitsForEachReplyOfAServerOnLoopback() throws Exception {
        // freePort closes its probe socket before returning, so the port is free again for the
        // server started below.
        int port = freePort();
        startFolder("[Test]\nSocketServer = 127.0.0.1\nClientPort = " + port + "\nServerTerminator = lf\n"
                    + "ClientTerminator = crlf\nServerReplyText = ACK_\n");
        // The server's settings mirror the ini: the client ends its messages with crlf, and the
        // server ends its own lines with lf.
        ServerThread server = new ServerThread(true, 500, port);
        server.setAutomaticResponse("ACK_");
        server.setClientTerminator("crlf");
        server.setServerTerminator("lf");
        server.start();
        SSTToolGUI gui = startGui();
        try {
            click(gui.getMenuFile(), "Test");
            click(gui.getMenuFile(), "Client");
            ClientFrame frame = find(gui.getContentPane(), ClientFrame.class, null);
            assertEquals("127.0.0.1", find(frame.getContentPane(), JTextField.class, null).getText());
            JTextArea output = find(frame.getContentPane(), JTextArea.class, null);

            // The first check box in the frame is ticked on the event thread before Connect, and
            // the test then expects each send to wait for its reply.
            onEdt(() -> {
                find(frame.getContentPane(), JCheckBox.class, null).setSelected(true);
                return null;
            });
            click(frame.getContentPane(), "Connect");
            waitFor("the welcome", () -> output.getText().contains("Received from server <Hello client"));
            sendFromMessageField(frame, "one");
            sendFromMessageField(frame, "two");
            waitFor("the second reply", () -> output.getText().contains("Received from server <ACK_two>"));
            String text = output.getText();
            // The reply to one must be logged before two is sent. If sends did not wait, two could
            // go out first and this index order would fail.
            assertTrue(text, text.indexOf("Received from server <ACK_one>") < text.indexOf("Sending to server    <two>"));
            // The same received line must also reach the main window's output.
            assertTrue(gui.getOutputWindow().getText().contains("Received from server <ACK_two>"));

            click(frame.getContentPane(), "Disconnect");
            waitFor("the client to stop", () -> output.getText().contains("We are stopping now"));
            // After the client stops, the button reads Connect again; find fails the test if no
            // such button exists.
            find(frame.getContentPane(), javax.swing.JButton.class, "Connect");
        } finally {
            server.stopServer();
            gui.dispose();
        }
    }

    @Test(expected = IOException.class)
    public void aSendToAServerThatIsNotThereFailsWithAnIOException() throws Exception {
        // Nothing listens on a port that freePort has just released, so the send has no server to
        // reach.
        new ClientThread("127.0.0.1", freePort(), false).sendMessage2Server("one");
    }

    @Test
    public void stoppingTheClientReleasesASendThatWaitsForAReply() throws Exception {
        // This socket accepts the client but never answers, so a send that waits for a reply stays
        // blocked until something ends it.
        try (ServerSocket silent = new ServerSocket(freePort())) {
            ClientThread client = new ClientThread("127.0.0.1", silent.getLocalPort(), true);
            client.setServerTerminator("cr");
            client.setClientTerminator("cr");
            client.start();
            try (Socket peer = silent.accept()) {
                // One goes out, but no reply comes, so the next send must wait.
                client.sendMessage2Server("one");
                Thread waiting = new Thread(() -> {
                    try {
                        client.sendMessage2Server("two");
                    } catch (IOException expected) {
                    }
                });
                // The thread is a daemon, so a send that never returns cannot keep the JVM alive.
                waiting.setDaemon(true);
                waiting.start();
                // After 300 ms the second send must still be blocked. Then stopClient must free it
                // within 5 seconds; any IOException it ends with is ignored.
                waiting.join(300);
                assertTrue("waits for the reply to one", waiting.isAlive());
                client.stopClient();
                waiting.join(5000);
                assertFalse(waiting.isAlive());
            }
        }
    }

    /**
     * Puts message into the message field and clicks Send, with the Swing access on the event
     * thread.
     */
    private static void sendFromMessageField(ClientFrame frame, String message) {
        onEdt(() -> {
            // the message field is the one text field that is empty
            for (java.awt.Component field : frame.getContentPane().getComponents()) {
                if (field instanceof JTextField && ((JTextField) field).getText().isEmpty()) {
                    ((JTextField) field).setText(message);
                }
            }
            return null;
        });
        click(frame.getContentPane(), "Send");
    }
}
