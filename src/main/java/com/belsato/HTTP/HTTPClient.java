/*
 * Background task that opens a TCP connection to port 9002 on each given host in turn and reads
 * everything the peer sends until it closes. It collects one string per host. When all hosts are
 * done, the UI-thread callback hands the full list to the listener, so responses line up by index
 * with the input hosts.
 */
package com.belsato.HTTP;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class HTTPClient extends AsyncTask<Void, Void, Void> {

    private List<String> ipAddresses;
    private List<String> responses;
    private OnServerResponseListener responseListener;
    private String response = "";
    private IOException ioError, ex;

    public HTTPClient(List<String> hosts, OnServerResponseListener listener) {
        this.ipAddresses = hosts;
        this.responseListener = listener;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        responses=new ArrayList<>();
        for (int i = 0; i < ipAddresses.size(); i++) {
            InetSocketAddress address = new InetSocketAddress(ipAddresses.get(i), 9002);
            Socket socket = new Socket();
            try {
                // Connect gives up after one second and each read after two, so a silent or
                // unreachable host costs only a few seconds.
                socket.connect(address, 1000);
                socket.setSoTimeout(2000);

                ByteArrayOutputStream bArrayStream = new ByteArrayOutputStream(1024);
                // This buffer shadows the string field inside the try block, which is why the
                // append below uses this.response; the catch blocks see the field again.
                byte[] response = new byte[1024];

                InputStream is = socket.getInputStream();
                int bytesRead; // To keep track of # of bytes read
                while ((bytesRead = is.read(response)) != -1) {
                    bArrayStream.write(response, 0, bytesRead);
                }
                this.response += bArrayStream.toString("UTF-8");
            } catch (UnknownHostException e) {
                e.printStackTrace();
                response = "UnknownHostException: " + e.toString();
            } catch (IOException e) {
                ioError = e;
                ioError.printStackTrace();
                response = "IOException: " + ioError.toString();
            } finally {
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }

            // A failed host still gets an entry, its error text. The field is then cleared so the
            // next host starts empty.
            responses.add(response);
            response="";
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        responseListener.onReceiveResponse(responses);
        super.onPostExecute(aVoid);
    }

}
