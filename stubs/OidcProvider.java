/*
 * A plain stand-in for an OpenID Connect sign-in provider, so that this program can start its
 * OpenID Connect tenants on one machine. It signs nobody in and issues no tokens: it only serves
 * the discovery document and the key set that the tenants fetch at start. JDK only:
 *
 *     java stubs/OidcProvider.java PORT      (port 0 takes a free one)
 *
 * GET <base>/.well-known/openid-configuration names the endpoints under the base URL that the
 * request came to; GET <base>/protocol/openid-connect/certs is a JWKS with the public half of an
 * RSA key made at start; anything else is 404. Each request is printed to standard output.
 */
import com.sun.net.httpserver.HttpServer;

import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;
import java.util.Base64;

public class OidcProvider {
    private static final String DISCOVERY = "/.well-known/openid-configuration";
    private static final String CERTS = "/protocol/openid-connect/certs";

    public static void main(String[] args) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        RSAPublicKey key = (RSAPublicKey) generator.generateKeyPair().getPublic();
        // The key is made at each start, so a restarted stub serves a different key set.
        String jwks = "{\"keys\":[{\"kty\":\"RSA\",\"kid\":\"stand-in\",\"use\":\"sig\",\"alg\":\"RS256\",\"n\":\""
                + base64Url(key.getModulus()) + "\",\"e\":\"" + base64Url(key.getPublicExponent()) + "\"}]}";

        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            System.out.println(exchange.getRequestMethod() + " " + path);
            String body = null;
            if (path.endsWith(DISCOVERY)) {
                String base = "http://" + exchange.getRequestHeaders().getFirst("Host")
                        + path.substring(0, path.length() - DISCOVERY.length());
                // In this stub, the auth, token, userinfo, logout and introspection endpoints
                // listed here answer 404, unlike a real provider, which serves them.
                body = String.format("{\"issuer\":\"%1$s\","
                        + "\"authorization_endpoint\":\"%1$s/protocol/openid-connect/auth\","
                        + "\"token_endpoint\":\"%1$s/protocol/openid-connect/token\","
                        + "\"userinfo_endpoint\":\"%1$s/protocol/openid-connect/userinfo\","
                        + "\"end_session_endpoint\":\"%1$s/protocol/openid-connect/logout\","
                        + "\"introspection_endpoint\":\"%1$s/protocol/openid-connect/token/introspect\","
                        + "\"token_introspection_endpoint\":\"%1$s/protocol/openid-connect/token/introspect\","
                        + "\"jwks_uri\":\"%1$s" + CERTS + "\"}", base);
            } else if (path.endsWith(CERTS)) {
                body = jwks;
            }
            byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        System.out.println("OpenID Connect stand-in listening on port " + server.getAddress().getPort());
    }

    /** The unsigned big-endian bytes of the number, base64url-encoded without padding. */
    private static String base64Url(BigInteger number) {
        byte[] bytes = number.toByteArray();
        int start = bytes[0] == 0 && bytes.length > 1 ? 1 : 0;
        return Base64.getUrlEncoder().withoutPadding()
                .encodeToString(Arrays.copyOfRange(bytes, start, bytes.length));
    }
}
