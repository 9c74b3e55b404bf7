/*
 * Answers discovery requests on TCP port 9002, the port the client side dials. Construction at
 * once starts a listener thread that creates the server socket and accepts connections forever.
 * Each accepted socket gets its own reply thread, which writes "username,paths" and closes the
 * stream, so the peer reads until end of stream. onDestroy closes the server socket, which ends
 * the blocking accept with an exception and so exits the loop. A text log of connections and
 * replies builds up in message across threads.
 */
package com.belsato.HTTP;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.Enumeration;

public class HTTPServer {

    private static final int socketServerPORT = 9002;

    private String paths;
    private String username;
    private ServerSocket serverSocket;
    private String message = "";
    private Thread socketServerThread;
    private SocketServerReplyThread socketServerReplyThread;

    public HTTPServer(Activity activity, String paths) {
        this.paths = paths;

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // Read once here, so a later change to the preference is not sent until a new server is
        // built.
        username = preferences.getString("username", "");

        socketServerThread = new Thread(new SocketServerThread());
        socketServerThread.start();
    }

    public int getPort() {
        return socketServerPORT;
    }

    public void onDestroy() {
        if (serverSocket != null) {
            try {
                serverSocket.close();
                // Only the most recently started reply thread is held in this field, so only that
                // one is interrupted.
                if (socketServerReplyThread != null) {
                    socketServerReplyThread.interrupt();
                }
                if (socketServerThread != null) {
                    socketServerThread.interrupt();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    class SocketServerThread extends Thread {

        /**
         * Counts accepted connections since start, numbering the log lines #1, #2 and so on.
         */
        int count = 0;

        private SocketServerThread() {}

        @Override
        public void run() {
            try {
                serverSocket = new ServerSocket(socketServerPORT);
                while (true) {
                    Socket socket = serverSocket.accept();
                    count++;
                    message += "#" + count + " from "
                            + socket.getInetAddress() + ":"
                            + socket.getPort() + "\n";

                    socketServerReplyThread = new SocketServerReplyThread(socket);
                    socketServerReplyThread.start();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    class SocketServerReplyThread extends Thread {

        private Socket hostThreadSocket;

        SocketServerReplyThread(Socket socket) {
            hostThreadSocket = socket;
        }

        @Override
        public void run() {
            try {
                PrintStream printStream = new PrintStream(hostThreadSocket.getOutputStream());
                printStream.print(username + "," + paths);

                // Closing the socket's output stream also closes the connection, which lets the
                // client's read loop see end of stream.
                printStream.close();
                message += "replied: " + username + "\n";

            } catch (IOException e) {
                e.printStackTrace();
                message += "Something wrong! " + e.toString() + "\n";
            }
        }
    }

    /**
     * Walks every interface and address and appends a label for each site-local address, such as
     * 192.168.x.x. With several such addresses the labels run together with no separator, and with
     * none the result is empty.
     */
    public String getIpAddress() {
        String ip = "";
        try {
            Enumeration<NetworkInterface> enumNetworkInterfaces = NetworkInterface
                    .getNetworkInterfaces();
            while (enumNetworkInterfaces.hasMoreElements()) {
                NetworkInterface networkInterface = enumNetworkInterfaces.nextElement();
                Enumeration<InetAddress> enumInetAddress = networkInterface
                        .getInetAddresses();
                while (enumInetAddress.hasMoreElements()) {
                    InetAddress inetAddress = enumInetAddress.nextElement();

                    if (inetAddress.isSiteLocalAddress()) {
                        ip += "Server running at : "
                                + inetAddress.getHostAddress();
                    }
                }
            }

        } catch (SocketException e) {
            e.printStackTrace();
            ip += "Something Wrong! " + e.toString() + "\n";
        }

        return ip;
    }

}
