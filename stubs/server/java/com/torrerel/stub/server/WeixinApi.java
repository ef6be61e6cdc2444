// Stand-in for WeChat's open platform at https://api.weixin.qq.com (not the real service): the two
// sign-in endpoints the app calls, over TLS on port 443 of the stand-in's address.
package com.torrerel.stub.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * /sns/oauth2/access_token?code=... trades the code that the WeChat SDK stand-in (WXAPIFactory)
 * handed out, which carries "openid\nnickname\nheadimgurl" in URL-safe Base64, for an access token;
 * /sns/userinfo?access_token=...&openid=... answers that identity. The answers are WeChat's JSON, with
 * errcode/errmsg when it refuses. The TLS key is the key store of the system properties
 * javax.net.ssl.keyStore and javax.net.ssl.keyStorePassword (pom.xml makes one for api.weixin.qq.com).
 */
class WeixinApi {

    private final Map<String, String[]> tokens = new ConcurrentHashMap<>(); // access_token -> identity
    private final HttpsServer https;

    WeixinApi(InetAddress address, String keyStore, String password) throws IOException, GeneralSecurityException {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            ks.load(in, password.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress(address, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/sns/", this::handle);
        https.start();
    }

    void stop() {
        https.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        StubServer.parseForm(ex.getRequestURI().getRawQuery(), p);
        Map<String, Object> answer = new LinkedHashMap<>();
        String path = ex.getRequestURI().getPath();
        if (path.equals("/sns/oauth2/access_token")) {
            String[] identity = decode(p.get("code"));
            if (identity == null) {
                answer.put("errcode", 40029);
                answer.put("errmsg", "invalid code");
            } else {
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, identity);
                answer.put("access_token", token);
                answer.put("expires_in", 7200);
                answer.put("refresh_token", UUID.randomUUID().toString().replace("-", ""));
                answer.put("openid", identity[0]);
                answer.put("scope", "snsapi_userinfo");
            }
        } else if (path.equals("/sns/userinfo")) {
            String[] identity = p.get("access_token") == null ? null : tokens.get(p.get("access_token"));
            if (identity == null || !identity[0].equals(p.get("openid"))) {
                answer.put("errcode", 40001);
                answer.put("errmsg", "invalid credential, access_token is invalid or not latest");
            } else {
                answer.put("openid", identity[0]);
                answer.put("nickname", identity[1]);
                answer.put("headimgurl", identity[2]);
            }
        } else {
            answer.put("errcode", 40066);
            answer.put("errmsg", "invalid url");
        }
        byte[] data = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(200, data.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(data);
        }
    }

    /** The identity a code carries, or null when it is no code of the stand-in. */
    private static String[] decode(String code) {
        try {
            String[] identity = new String(Base64.getUrlDecoder().decode(code), StandardCharsets.UTF_8).split("\n", -1);
            return identity.length == 3 && !identity[0].isEmpty() ? identity : null;
        } catch (IllegalArgumentException | NullPointerException e) {
            return null;
        }
    }
}
