// Stands in for the TLS setup of the game's event and gm-im-service hosts: a self-signed certificate, a trust store and a hosts file for this machine.
package standin.server;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The files that let a JVM reach the stand-in's HTTPS listener under the game's host names.
 * <p>
 * {@link #prepare(Path)} makes, in one folder:
 * <ul>
 * <li>{@code standin-keystore.p12}: a self-signed RSA key and certificate for {@link #HOST_NAMES}
 * (plus localhost and 127.0.0.1), made with the JDK's {@code keytool} the first time the folder is
 * used (delete the folder for a new one). {@link GameServer#startHttps(int, Path)} serves with it.</li>
 * <li>{@code standin-truststore.jks}: a trust store holding only that certificate (password
 * {@link #PASSWORD}; a JKS store also loads without one).</li>
 * <li>{@code standin-hosts}: a hosts file mapping localhost to 127.0.0.1 and {@link #HOST_NAMES} to
 * {@link #address}.</li>
 * </ul>
 * A JVM started with {@code -Djdk.net.hosts.file=<hostsFile> -Djavax.net.ssl.trustStore=<trustStore>
 * -Djavax.net.ssl.trustStorePassword=changeit} (the pom's surefire argLine) resolves those names to
 * this machine (and no other name: the JDK then reads only this file) and trusts the certificate.
 * The JDK reads the hosts file on each look-up, so the file may be written after the JVM has
 * started, as long as its path was given at start; the trust store is read when the first default
 * SSL context is made.
 */
public final class Tls {

    /** The host names the code derives from the U8 server URL https://yfy-api.shengtiangames.com/. */
    public static final String[] HOST_NAMES = {"event.shengtiangames.com", "gm-im-service.shengtiangames.com"};
    public static final String PASSWORD = "changeit";
    private static final String ALIAS = "standin";

    public final Path dir;
    public final Path keyStore;
    public final Path trustStore;
    public final Path hostsFile;
    /**
     * The loopback address (127.x.y.z) the host names map to, made from the folder's path: runs with
     * other folders on this machine serve port 443 on their own addresses at the same time.
     */
    public final String address;

    private Tls(Path dir) {
        this.dir = dir;
        this.keyStore = dir.resolve("standin-keystore.p12");
        this.trustStore = dir.resolve("standin-truststore.jks");
        this.hostsFile = dir.resolve("standin-hosts");
        int h = dir.toString().hashCode() & 0x7fffffff;
        this.address = "127." + (1 + h % 254) + "." + (h / 254 % 256) + "." + (1 + h / 254 / 256 % 254);
    }

    /**
     * Makes the key store (if the folder has none yet), then writes the trust store and the hosts
     * file from it.
     */
    public static synchronized Tls prepare(Path dir) throws Exception {
        Tls tls = new Tls(dir.toAbsolutePath());
        Files.createDirectories(tls.dir);
        if (!Files.exists(tls.keyStore)) {
            tls.generateKeyStore();
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(tls.keyStore)) {
            keys.load(in, PASSWORD.toCharArray());
        }
        Certificate cert = keys.getCertificate(ALIAS);
        KeyStore trust = KeyStore.getInstance("JKS");
        trust.load(null, null);
        trust.setCertificateEntry(ALIAS, cert);
        try (OutputStream out = Files.newOutputStream(tls.trustStore)) {
            trust.store(out, PASSWORD.toCharArray());
        }
        String hosts = "127.0.0.1 localhost\n" + tls.address + " " + String.join(" ", HOST_NAMES) + "\n";
        Files.write(tls.hostsFile, hosts.getBytes(StandardCharsets.US_ASCII));
        return tls;
    }

    /** A server-side context with the key store's key (the JDK's own TLS provider). */
    SSLContext serverContext() throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keyStore)) {
            keys.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(keys, PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private void generateKeyStore() throws IOException, InterruptedException {
        StringBuilder san = new StringBuilder("SAN=");
        for (String name : HOST_NAMES) {
            san.append("dns:").append(name).append(',');
        }
        san.append("dns:localhost,ip:127.0.0.1");
        Path tmp = dir.resolve("standin-keystore.p12.tmp");
        Files.deleteIfExists(tmp);
        List<String> cmd = new ArrayList<>(Arrays.asList(
                Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-noprompt",
                "-alias", ALIAS,
                "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=" + HOST_NAMES[0],
                "-ext", san.toString(),
                "-storetype", "PKCS12",
                "-keystore", tmp.toString(),
                "-storepass", PASSWORD,
                "-keypass", PASSWORD));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            throw new IOException("keytool failed: " + output);
        }
        Files.move(tmp, keyStore);
    }
}
