package taldator.WhatsMyIP;

import java.awt.Font;
import java.awt.GridLayout;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Obtiene las direcciones IP, tanto pública como privada, de la máquina en donde se ejecute el presente programa.
 * La dirección IP privada se obtiene localmente utilizando la clase java.net.InetAddress;
 * la IP pública se obtiene desde el servicio web checkip.amazonaws.com, empleando la clase java.net.URL.
 * 
 * Antes de ejecutar el programa asegúrese de tener una conexión a internet y de tener acceso al web site indicado.
 */
public class Get_IP {

        /**
         * main parses the argument to an int and switches on 1 and 2, so these string values must
         * stay in step with those case labels.
         */
        public static final String MODE_SHOW_IPs_ON_MESSAGE_DIALOG = "1";       // Muestra las direcciones IP en un MessageDialog.
        public static final String MODE_SHOW_IPs_ON_JFRAME = "2";               // Muestra las direcciones IP en un JFrame.

        private static String local_ip, public_ip;                              // Cadenas para mantener las direcciones IP.

        public static final String URL_ForGlobalIP = "http://checkip.amazonaws.com"; // URL para obtener desde este un servidor externo nuestra dirección pública.


        public static void main(String[] args) {

                int mode_selected;

                try {
                        // A missing or non-numeric first argument throws here and falls back to
                        // mode 2; any other integer reaches the default case.
                        mode_selected = Integer.parseInt(args[0]);      // Se espera un argumento del programa.
                } catch( Exception e) {
                        mode_selected = 2;              // Destino ventana JFrame por omisión.
                } // fin try-catch

                local_ip = getLocalIpAddress();
                System.out.println("Current (local) IP address : " + local_ip);

                // This network call blocks, and both lookups finish before any window is built.
                public_ip = getPublicIpAddress();
                System.out.println("Current (public) IP address: " + public_ip);

                switch( mode_selected ) {

                        case 1: {

                          String message;

                          message  = "Sus direcciones IP son las siguientes:\n";
                          message += "\nPublic IP (global): " + public_ip + "\n";
                          message += "Private IP (local): " + local_ip + "\n";

                          JOptionPane.showMessageDialog(null, message,
                                                        "Direcciones IP de esta máquina.",
                                                        JOptionPane.INFORMATION_MESSAGE);
                          break;

                        } // fin case #1


                        case 2: {

                          JFrame frame = new JFrame();
                          frame.setSize(330,110);
                          frame.setResizable(true);
                          frame.setLocation(500,250);
                          // Closing the window ends the whole program.
                          frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                          // With zero columns the grid sizes itself from the three rows, giving
                          // one column with an 8-pixel horizontal and 1-pixel vertical gap.
                          frame.setLayout(new GridLayout(3,0,8,1));
                          frame.setTitle("Direcciones IP de esta máquina.");

                          JLabel title = new JLabel("Sus direcciones IP son las siguientes:");
                          title.setFont(new Font("Arial", Font.BOLD, 16));

                          JTextField publicIP = new JTextField(" Public IP (global): " + public_ip);
                          publicIP.setEditable(false);
                          // Read-only fields without a border look like labels but still let the
                          // user select and copy the address.
                          publicIP.setBorder(null);

                          JTextField privateIP = new JTextField(" Private IP (local): " + local_ip);
                          privateIP.setEditable(false);
                          privateIP.setBorder(null);

                          frame.add(title);
                          frame.add(publicIP);
                          frame.add(privateIP);
                          frame.setVisible(true);

                          break;

                        } // fin case #2


                        // Modes other than 1 or 2 show no window, so the addresses appear only on
                        // the console.
                        default: {
                          break;
                        } // fin default

                } // fin switch

        } // fin método main


        public static String getPublicIpAddress() {

                try {
                        URL myIP = new URL(URL_ForGlobalIP);
                        try (BufferedReader in = new BufferedReader(new InputStreamReader(myIP.openStream()))) {
                                // Only the first line of the response is read, since the service answers
                                // with the address alone on one line.
                                return in.readLine();
                        } // fin try-with-resources
                } catch(MalformedURLException e) {
                        e.printStackTrace();
                        // Errors come back in place of the address, so callers see the message
                        // text instead of an IP.
                        return "Error - Compruebe su conexión a internet.";
                } catch(IOException e) {
                   e.printStackTrace();
                   return "Error - Compruebe su conexión a internet o verifique " + URL_ForGlobalIP;
                } // fin try-catch

        } // fin método getPublicIpAddress


        public static String getLocalIpAddress() {
          
                try {
                  // This resolves the machine's host name, so the result depends on how that name
                  // maps locally.
                  return InetAddress.getLocalHost().getHostAddress();
                } catch (UnknownHostException e) {
                  e.printStackTrace();
                  return "error";
                } // fin try-catch

        } // fin método getLocalIpAddress


} // fin Get_IP
