/*
 * Serves one XML document over HTTP on loopback from a single background thread. start replaces
 * the volatile config and launches serve only on the first call, so later calls just change the
 * answer given to the next client. serve handles clients one after another: it reads the request
 * head up to the blank line and writes a 200 response with the current config, until the executor
 * is shut down.
 */
package unnamed;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Local mail-autoconfig answer for e-mail clients: while an address is being set up, any HTTP GET
 * on 127.0.0.1:PORT returns the client configuration (clientConfig XML) for the node's IMAP and
 * SMTP servers. MainActivity shuts the executor down in onDestroy, which ends the loop.
 */
public final class AutoconfigServer {
    public static final int PORT = 8025;

    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    // The configuration served; set by start, read by the server thread.
    public volatile String config;

    /** Serves the configuration for the given address, starting the server on first use. */
    public final void start(String address) {
        // config is null only before the first call, so the loop starts once even when start is
        // called for several addresses.
        boolean first = this.config == null;
        this.config = configFor(address);
        if (first) {
            this.executor.execute(this::serve);
        }
    }

    public static String configFor(String address) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<clientConfig version=\"1.1\">\n"
                + " <emailProvider id=\"yggmail\">\n"
                + "  <domain>yggmail</domain>\n"
                + "  <incomingServer type=\"imap\">\n"
                + "   <hostname>127.0.0.1</hostname><port>1143</port><socketType>plain</socketType>\n"
                + "   <username>" + address + "</username><authentication>password-cleartext</authentication>\n"
                + "  </incomingServer>\n"
                + "  <outgoingServer type=\"smtp\">\n"
                + "   <hostname>127.0.0.1</hostname><port>1025</port><socketType>plain</socketType>\n"
                + "   <username>" + address + "</username><authentication>password-cleartext</authentication>\n"
                + "  </outgoingServer>\n"
                + " </emailProvider>\n"
                + "</clientConfig>\n";
    }

    private void serve() {
        try (ServerSocket server = new ServerSocket(PORT, 8, InetAddress.getByName("127.0.0.1"))) {
            // A short accept timeout lets the loop notice the executor's shutdown.
            server.setSoTimeout(500);
            if (LogSettings.loggingEnabled) Log.i("AutoconfigServer", "Autoconfig server started on port " + PORT);
            while (!this.executor.isShutdown()) {
                try (Socket client = server.accept()) {
                    // A client that stops sending for 5 s makes readLine throw
                    // SocketTimeoutException, caught below like an accept timeout, so the loop
                    // goes on.
                    client.setSoTimeout(5000);
                    BufferedReader reader = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.US_ASCII));
                    // The request line and headers are read and ignored: every path gets the answer.
                    String line;
                    // Stops at the empty line that ends the headers, or at end of stream.
                    while ((line = reader.readLine()) != null && !line.isEmpty()) {
                    }
                    byte[] body = this.config.getBytes(StandardCharsets.UTF_8);
                    OutputStream out = client.getOutputStream();
                    // Content-Length is the UTF-8 byte count, not the string length;
                    // try-with-resources closes the connection right after the body.
                    out.write(("HTTP/1.0 200 OK\r\nContent-Type: text/xml; charset=utf-8\r\nContent-Length: "
                            + body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                    out.write(body);
                    out.flush();
                } catch (SocketTimeoutException e) {
                    // No client within the timeout: check for shutdown again.
                }
            }
        } catch (Exception e) {
            Log.e("AutoconfigServer", "Autoconfig server failed", e);
        }
    }
}
