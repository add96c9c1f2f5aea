package at.telbelor.ssttool;

import at.telbelor.ssttool.gui.SSTToolGUI;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Starts SSTTool in a folder of its own and finds and clicks its components, as a user would.
 */
public final class GuiTestSupport {

    private GuiTestSupport() {
    }

    /** Makes a new start folder holding SSTTool.ini with the given text; the program uses it as user.dir. */
    public static File startFolder(String ini) throws IOException {
        File dir = Files.createTempDirectory("ssttool").toFile();
        Files.write(new File(dir, "SSTTool.ini").toPath(), ini.getBytes(StandardCharsets.ISO_8859_1));
        System.setProperty("user.dir", dir.getPath());
        return dir;
    }

    /** Opens the main window as SSTToolGUI.main does. */
    public static SSTToolGUI startGui() {
        return onEdt(() -> {
            SSTToolGUI gui = new SSTToolGUI(new String[0]);
            gui.setVisible(true);
            return gui;
        });
    }

    public static <T> T onEdt(Callable<T> call) {
        AtomicReference<T> result = new AtomicReference<>();
        try {
            SwingUtilities.invokeAndWait(() -> {
                try {
                    result.set(call.call());
                } catch (Exception ex) {
                    throw new IllegalStateException(ex);
                }
            });
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
        return result.get();
    }

    /** Clicks the button or menu item with this text below root. */
    public static void click(Container root, String text) {
        onEdt(() -> {
            find(root, AbstractButton.class, text).doClick();
            return null;
        });
    }

    /** The first component of this type below root, with this text when text isn't null. */
    public static <T extends Component> T find(Container root, Class<T> type, String text) {
        T found = search(root, type, text);
        if (found == null) {
            fail("no " + type.getSimpleName() + " <" + text + "> in " + root.getClass().getSimpleName());
        }
        return found;
    }

    private static <T extends Component> T search(Component comp, Class<T> type, String text) {
        if (type.isInstance(comp) && (text == null || comp instanceof AbstractButton && text.equals(((AbstractButton) comp).getText()))) {
            return type.cast(comp);
        }
        Component[] children = comp instanceof JMenu ? ((JMenu) comp).getMenuComponents()
            : comp instanceof Container ? ((Container) comp).getComponents() : new Component[0];
        for (Component child : children) {
            T found = search(child, type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(50);
        }
    }

    /** Reads up to and including the terminator, or to the end of the stream. */
    public static String readUntil(InputStream in, String terminator) throws IOException {
        StringBuilder text = new StringBuilder();
        int c;
        while (!text.toString().endsWith(terminator) && (c = in.read()) >= 0) {
            text.append((char) c);
        }
        return text.toString();
    }

    /** Connects two clients one after the other; each must get a welcome starting with welcome. */
    public static void welcomesTwoClients(int port, String terminator, String welcome) throws Exception {
        for (int client = 1; client <= 2; client++) {
            try (Socket socket = connect(port)) {
                socket.setSoTimeout(5000);
                assertTrue("client " + client, readUntil(socket.getInputStream(), terminator).startsWith(welcome));
            }
            Thread.sleep(500); // the server closes its listening socket after each client
        }
    }

    /** Connects to a server on loopback once it listens. */
    public static Socket connect(int port) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            try {
                return new Socket("127.0.0.1", port);
            } catch (IOException ex) {
                if (System.currentTimeMillis() > end) {
                    throw ex;
                }
                Thread.sleep(50);
            }
        }
    }

    public static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
