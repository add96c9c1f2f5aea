/*
 * Runs ServerThread without a window against socket clients on loopback. It covers framing and
 * replies for each terminator, a welcome for each of two clients in turn, ending at once on a port
 * already in use, and watchdog timing. Each test takes its own port from freePort and stops the
 * server in finally, so a failed assert does not leave it running.
 */
package at.telbelor.ssttool.threads;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

import static at.telbelor.ssttool.GuiTestSupport.connect;
import static at.telbelor.ssttool.GuiTestSupport.freePort;
import static at.telbelor.ssttool.GuiTestSupport.readUntil;
import static at.telbelor.ssttool.GuiTestSupport.welcomesTwoClients;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ServerThreadTest {

    /**
     * Pairs each terminator name given to the server with its characters; the second value is what
     * the client writes and where readUntil stops.
     */
    private static final String[][] TERMINATORS = {{"cr", "\r"}, {"crlf", "\r\n"}, {"lf", "\n"}, {"lfcr", "\n\r"}};

    @Test
    public void telegramsAreFramedAndAnsweredWithEachTerminator() throws Exception {
        for (String[] terminator : TERMINATORS) {
            int port = freePort();
            ServerThread server = new ServerThread(true, 0, port);
            server.setAutomaticResponse("RE_");
            server.setClientTerminator(terminator[0]);
            server.setServerTerminator(terminator[0]);
            server.start();
            try (Socket client = connect(port)) {
                InputStream in = client.getInputStream();
                OutputStream out = client.getOutputStream();
                assertTrue(readUntil(in, terminator[1]).startsWith("Hello client"));
                // one telegram in two pieces, the terminator split too where it has two characters
                out.write(("PI").getBytes(StandardCharsets.US_ASCII));
                out.flush();
                // The pauses make the server read the telegram in separate pieces, so it must join
                // them until the whole terminator has arrived. For cr and lf the last write is
                // empty.
                Thread.sleep(50);
                out.write(("NG" + terminator[1].charAt(0)).getBytes(StandardCharsets.US_ASCII));
                out.flush();
                Thread.sleep(50);
                out.write(terminator[1].substring(1).getBytes(StandardCharsets.US_ASCII));
                // The reply is RE_ plus the joined telegram; terminator[0] names the failing case
                // in the message.
                assertEquals(terminator[0], "RE_PING" + terminator[1], readUntil(in, terminator[1]));
            } finally {
                server.stopServer();
            }
        }
    }

    @Test
    public void eachClientGetsItsWelcome() throws Exception {
        int port = freePort();
        ServerThread server = new ServerThread(true, 0, port);
        server.setClientTerminator("cr");
        server.setServerTerminator("cr");
        server.start();
        try {
            // Two clients, one after the other, each read up to cr, must both get the welcome.
            welcomesTwoClients(port, "\r", "Hello client");
        } finally {
            server.stopServer();
        }
    }

    @Test
    public void aPortInUseEndsTheServerInsteadOfRetrying() throws Exception {
        // taken keeps the port bound for the whole test, so the server cannot listen on it.
        try (ServerSocket taken = new ServerSocket(freePort())) {
            ServerThread server = new ServerThread(true, 0, taken.getLocalPort());
            server.start();
            // The server thread must end on its own within 5 seconds; stopServer in finally still
            // runs in case it did not.
            server.join(5000);
            try {
                assertFalse(server.isAlive());
            } finally {
                server.stopServer();
            }
        }
    }

    @Test
    public void watchdogWaitsItsTimeAgainAfterATelegram() throws Exception {
        int port = freePort();
        ServerThread server = new ServerThread(true, 0, port);
        server.setClientTerminator("cr");
        server.setServerTerminator("cr");
        server.start();
        WatchdogThread watchdog = new WatchdogThread();
        watchdog.setWatchdogText("WD");
        watchdog.setTerminator(server.getServerTerminator());
        // Three seconds, so the check below accepts 2700 ms or more, a tenth under the full time.
        watchdog.setWatchdogTime(3);
        watchdog.setServerThread(server);
        watchdog.start();
        try (Socket client = connect(port)) {
            InputStream in = client.getInputStream();
            assertTrue(readUntil(in, "\r").startsWith("Hello client"));
            // The first watchdog arrives after the welcome with nothing sent by the client.
            assertEquals("WD\r", readUntil(in, "\r"));
            // a telegram one second after the watchdog: the next one is due three seconds after
            // the telegram, not three seconds after the last watchdog
            Thread.sleep(1000);
            client.getOutputStream().write("PING\r".getBytes(StandardCharsets.US_ASCII));
            long sent = System.currentTimeMillis();
            assertEquals("WD\r", readUntil(in, "\r"));
            long waited = System.currentTimeMillis() - sent;
            // If the timer had kept running from the last watchdog, the next one would come about
            // 2 seconds after PING. With the reset it comes about 3 seconds after, above the 2700
            // ms bound.
            assertTrue("watchdog after " + waited + " ms", waited >= 2700);
        } finally {
            // The watchdog is stopped before the server it writes through.
            watchdog.stopWatchdog();
            server.stopServer();
        }
    }
}
