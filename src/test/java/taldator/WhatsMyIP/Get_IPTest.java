/*
 * Tests each mode of Get_IP by sending its public-address HTTP request, through the JVM's HTTP
 * proxy properties, to a local socket server started once before any test. That server answers
 * every request with a fixed address followed by a second line. Window tests inspect the currently
 * showing windows, the dialog test runs main on its own thread, and the console test captures
 * System.out. The proxy properties are shared state: the unreachable-service test changes the port
 * and restores it in a finally block.
 */
package taldator.WhatsMyIP;

import static org.junit.Assert.*;

import java.awt.Container;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Prueba Get_IP con el servicio web sustituido por un servidor en 127.0.0.1 (vía proxy HTTP).
 */
public class Get_IPTest {

        private static final String SERVED = "198.51.100.7";                   // Dirección que contesta el servidor de prueba.
        private static ServerSocket server;

        @BeforeClass
        public static void startServer() throws Exception {
                server = new ServerSocket(0);
                Thread thread = new Thread(() -> {
                        // Connections are served one after another; any exception, including a
                        // failed accept, ends the thread.
                        while( true ) {
                                try (Socket s = server.accept()) {
                                        BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
                                        // Request headers are consumed up to the blank line before
                                        // the reply is written. The extra "second line" in the
                                        // body lets the tests check that only the first line is
                                        // used.
                                        while( !in.readLine().isEmpty() ) { } // Lee la petición hasta la línea en blanco.
                                        s.getOutputStream().write(("HTTP/1.1 200 OK\r\nConnection: close\r\n\r\n"
                                                                   + SERVED + "\nsecond line\n").getBytes());
                                } catch( Exception e) {
                                        return;
                                } // fin try-catch
                        } // fin while
                });
                // A daemon thread lets the JVM exit even though the accept loop never finishes.
                thread.setDaemon(true);
                thread.start();
                // With these properties set, plain http URL connections go to the local server
                // whatever host they name.
                System.setProperty("http.proxyHost", "127.0.0.1");
                System.setProperty("http.proxyPort", "" + server.getLocalPort());
        } // fin método startServer


        @Test
        public void windowForMode2AndForMissingOrNonNumericArgument() throws Exception {
                // The three argument sets are the window mode constant, no argument and the
                // non-numeric "x". Each must open exactly one showing JFrame.
                for( String[] args : new String[][] { {Get_IP.MODE_SHOW_IPs_ON_JFRAME}, {}, {"x"} } ) {
                        Get_IP.main(args);
                        List<Window> windows = showing();
                        // This count stays at one only because the finally block disposes the
                        // previous iteration's frame.
                        assertEquals(1, windows.size());
                        JFrame frame = (JFrame) windows.get(0);
                        try {
                                assertEquals("Direcciones IP de esta máquina.", frame.getTitle());
                                Container pane = frame.getContentPane();
                                assertEquals(" Public IP (global): " + SERVED, ((JTextField) pane.getComponent(1)).getText());
                                assertEquals(" Private IP (local): " + localAddress(), ((JTextField) pane.getComponent(2)).getText());
                        } finally {
                                frame.dispose();
                        } // fin try-finally
                } // fin for
        } // fin método windowForMode2AndForMissingOrNonNumericArgument


        @Test
        public void dialogForMode1() throws Exception {
                // Main runs on a separate thread because the message dialog blocks it until
                // closed. The loop polls up to 100 times every 100 ms, about 10 seconds.
                Thread main = new Thread(() -> Get_IP.main(new String[] { Get_IP.MODE_SHOW_IPs_ON_MESSAGE_DIALOG }));
                main.start();
                JDialog dialog = null;
                for( int i = 0; i < 100 && dialog == null; i++ ) {
                        Thread.sleep(100);
                        for( Window w : showing() ) if( w instanceof JDialog ) dialog = (JDialog) w;
                } // fin for
                String message = (String) ((JOptionPane) dialog.getContentPane().getComponent(0)).getMessage();
                dialog.dispose();
                assertTrue(message.contains("Public IP (global): " + SERVED + "\n"));
                assertTrue(message.contains("Private IP (local): " + localAddress() + "\n"));
                main.join(5000);
                assertFalse(main.isAlive());
        } // fin método dialogForMode1


        @Test
        public void consoleOnlyForOtherNumbers() throws Exception {
                PrintStream out = System.out;
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                // Autoflush pushes each println into the buffer straight away.
                System.setOut(new PrintStream(buffer, true));
                try {
                        Get_IP.main(new String[] { "3" });
                } finally {
                        // The real stream is restored even if main throws.
                        System.setOut(out);
                } // fin try-finally
                String printed = buffer.toString();
                assertTrue(printed.contains("Current (local) IP address : " + localAddress() + "\n"));
                assertTrue(printed.contains("Current (public) IP address: " + SERVED + "\n"));
                // Mode 3 must print to the console without opening any window.
                assertTrue(showing().isEmpty());
        } // fin método consoleOnlyForOtherNumbers


        @Test
        public void publicAddressIsFirstLineOrErrorWhenUnreachable() throws Exception {
                assertEquals(SERVED, Get_IP.getPublicIpAddress());
                int closed;
                // Opening and immediately closing a socket yields a port with no listener, so the
                // request fails and Get_IP returns its error text.
                try (ServerSocket s = new ServerSocket(0)) {
                        closed = s.getLocalPort();
                } // fin try
                System.setProperty("http.proxyPort", "" + closed);
                try {
                        assertEquals("Error - Compruebe su conexión a internet o verifique http://checkip.amazonaws.com",
                                     Get_IP.getPublicIpAddress());
                } finally {
                        // Restoring the port keeps later tests reaching the local server.
                        System.setProperty("http.proxyPort", "" + server.getLocalPort());
                } // fin try-finally
        } // fin método publicAddressIsFirstLineOrErrorWhenUnreachable


        @Test
        public void localAddressAsHostNameResolves() throws Exception {
                assertEquals(localAddress(), Get_IP.getLocalIpAddress());
        } // fin método localAddressAsHostNameResolves


        private static String localAddress() throws Exception {
                return InetAddress.getLocalHost().getHostAddress();
        } // fin método localAddress


        /**
         * Window.getWindows can also return hidden or disposed windows, so only those still
         * showing are kept.
         */
        private static List<Window> showing() {
                List<Window> list = new ArrayList<>();
                for( Window w : Window.getWindows() ) if( w.isShowing() ) list.add(w);
                return list;
        } // fin método showing

} // fin Get_IPTest
