// Stand-in for the class a build plugin generates with the app's hidden values. Only pirate(), the
// app's server, is called: here it is the system property "cipher.pirate", pointing at the server
// stub on this machine (stubs/server.py), by default on port 8080.
package net.idik.lib.cipher.so;

public class CipherClient {
    public static String pirate() {
        return System.getProperty("cipher.pirate", "http://127.0.0.1:8080");
    }
}
