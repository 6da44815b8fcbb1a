/**
 * Stand-in for the public-IP web service (http://checkip.amazonaws.com), for machines without
 * internet. Start it with "java stubs/CheckIp.java PORT"; each request is answered with 200 and
 * the address that it came from, alone on one line.
 */
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class CheckIp {

        public static void main(String[] args) throws Exception {

                try (ServerSocket server = new ServerSocket(Integer.parseInt(args[0]))) {
                        while( true ) {
                                try (Socket s = server.accept()) {
                                        BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
                                        String line;
                                        while( (line = in.readLine()) != null && !line.isEmpty() ) { } // Lee la petición hasta la línea en blanco.

                                        byte[] body = (s.getInetAddress().getHostAddress() + "\n").getBytes(StandardCharsets.US_ASCII);
                                        OutputStream out = s.getOutputStream();
                                        out.write(("HTTP/1.1 200 OK\r\nContent-Type: text/plain\r\nContent-Length: " + body.length
                                                   + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                                        out.write(body);
                                } // fin try
                        } // fin while
                } // fin try

        } // fin método main

} // fin CheckIp
