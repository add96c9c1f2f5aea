/*
 * Tests a TestServer and TestClient pair on a free local port by capturing what they print and
 * polling that text until expected lines appear. The first test sends the buffer to System.out,
 * starts the server and then the client with carriage-return terminators and an "RE_" reply
 * prefix, sends four messages and checks that each is logged by the server and answered with the
 * prefix. The second test hands the port, a line ending and the expected greeting to
 * welcomesTwoClients.
 */
package at.telbelor.test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import static at.telbelor.ssttool.GuiTestSupport.freePort;
import static at.telbelor.ssttool.GuiTestSupport.waitFor;
import static at.telbelor.ssttool.GuiTestSupport.welcomesTwoClients;
import static org.junit.Assert.assertTrue;

public class TestServerClientTest {

    @Test
    public void eachMessageOfTheClientIsAnsweredByTheServer() throws Exception {
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush pushes each println into the buffer at once, so the waitFor checks can see it.
        System.setOut(new PrintStream(printed, true));
        int port = freePort();
        TestServer server = new TestServer(port, true, true, 0);
        server.setServerTerminator("cr");
        server.setClientTerminator("cr");
        server.setPreResponse("RE_");
        server.start();
        TestClient client = new TestClient("127.0.0.1", port, true);
        client.setServerTerminator("cr");
        client.setClientTerminator("cr");
        try {
            // The client is started only once the server has printed "Server created".
            waitFor("the server to listen", () -> printed.toString().contains("Server created"));
            client.start();
            waitFor("the welcome", () -> printed.toString().contains("CLIENT: Message received from server <Hello"));
            for (String message : new String[] {"Franz", "Peter", "Hugo 1", "Peterle 2"}) {
                client.sendMessage2Server(message);
            }
            // Only the last reply is awaited, and the loop below then expects all four exchanges
            // to be in the buffer already.
            waitFor("the last reply", () -> printed.toString().contains("CLIENT: Message received from server <RE_Peterle 2>"));
            for (String message : new String[] {"Franz", "Peter", "Hugo 1", "Peterle 2"}) {
                assertTrue(printed.toString().contains("SERVER: Message from client <" + message + ">"));
                assertTrue(printed.toString(), printed.toString().contains("CLIENT: Message received from server <RE_" + message + ">"));
            }
        } finally {
            // These run even when an assertion fails, so both ends stop and System.out is restored
            // for later tests.
            client.stopClient();
            server.stopServer();
            System.setOut(console);
        }
    }

    @Test
    public void aSecondClientGetsAWelcomeToo() throws Exception {
        int port = freePort();
        TestServer server = new TestServer(port, true, true, 0);
        server.setServerTerminator("cr");
        server.setClientTerminator("cr");
        server.start();
        try {
            welcomesTwoClients(port, "\r\n", "Hello");
        } finally {
            server.stopServer();
        }
    }
}
