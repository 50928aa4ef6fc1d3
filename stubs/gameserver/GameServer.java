/*
 * Stand-in for the game's server and its stats server (not rebuilt here): an HTTP server on this
 * machine's loopback that answers from what it is sent and what it holds in
 * stubs/gameserver/config.json (read from the working directory, the project root, at start).
 * The app reaches it through the system properties named by WrapperConfig.SERVER_HOST and
 * WrapperConfig.STATS_SERVER_HOST, which start() points at it.
 */
package gameserver;

import com.alralor.sim.game.cat.proto.CatMessages;
import com.calvidor.sdk.WrapperConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class GameServer {
    /** The form fields of each stats event sent to /events since the last start(). */
    public static final List<Map<String, String>> EVENTS = new CopyOnWriteArrayList<>();
    private static final List<String> CONFIG_FIELDS =
            Arrays.asList("upg", "lvl", "dad", "adf", "adi", "acp", "ack", "pmt", "pct", "lpl");
    private static GameServer sRunning;

    private final HttpServer mServer;
    private final JSONObject mData;
    private final Set<String> mUsedCodes = new HashSet<>();
    private final Set<String> mVerifiedTokens = new HashSet<>();

    private interface Answer {
        byte[] answer(Map<String, String> form) throws Exception;
    }

    private GameServer() throws IOException, JSONException {
        mData = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/gameserver/config.json")),
                StandardCharsets.UTF_8));
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        route("/config", this::config);
        route("/giftcode", this::giftCode);
        route("/iap/verify", this::verifyIap);
        route("/level_config", form -> json(mData.getJSONObject("level_config")));
        route("/events", form -> {
            EVENTS.add(form);
            System.out.println("Stats event " + form);
            return new byte[0];
        });
        // No executor: requests are answered one at a time on the server's own thread.
        mServer.start();
    }

    /**
     * Stops any running server, starts a new one on a free port with fresh state (no code used,
     * no token verified, no events) and points both server settings at it.
     */
    public static synchronized GameServer start() {
        stop();
        try {
            sRunning = new GameServer();
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
        EVENTS.clear();
        String url = "http://127.0.0.1:" + sRunning.mServer.getAddress().getPort();
        System.setProperty(WrapperConfig.SERVER_HOST, url);
        System.setProperty(WrapperConfig.STATS_SERVER_HOST, url);
        return sRunning;
    }

    /**
     * Stops the running server. The settings keep its address, so later requests fail at once
     * instead of leaving this machine.
     */
    public static synchronized void stop() {
        if (sRunning != null) {
            sRunning.mServer.stop(0);
            sRunning = null;
        }
    }

    /** "result" 1 with the config when every config field was sent, else "result" 0. */
    private byte[] config(Map<String, String> form) throws JSONException, IOException {
        JSONObject answer = new JSONObject().put("result", 0);
        if (form.keySet().containsAll(CONFIG_FIELDS)) {
            // good for a day, in seconds since the epoch
            answer.put("result", 1)
                    .put("expired", String.valueOf(System.currentTimeMillis() / 1000 + 24 * 60 * 60))
                    .put("config", mData.getJSONObject("config"));
        }
        return new CatMessages.StringMessage().setText(answer.toString()).toByteArray();
    }

    /** A held code is good once: "result" 1 with its reward, then "result" 0 "used". */
    private byte[] giftCode(Map<String, String> form) throws JSONException {
        String code = form.get("code");
        JSONObject codes = mData.getJSONObject("gift_codes");
        JSONObject answer = new JSONObject().put("code", code);
        if (!codes.has(code)) {
            answer.put("result", 0).put("error", "invalid");
        } else if (!mUsedCodes.add(code)) {
            answer.put("result", 0).put("error", "used");
        } else {
            answer.put("result", 1).put("reward", codes.getJSONObject(code));
        }
        return json(answer);
    }

    /** consumptionState 0 for a token seen the first time, 1 for a replayed one. */
    private byte[] verifyIap(Map<String, String> form) throws JSONException {
        int state = mVerifiedTokens.add(form.get("token")) ? 0 : 1;
        return json(new JSONObject().put("data", new JSONObject().put("consumptionState", state)));
    }

    private static byte[] json(JSONObject json) {
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    private void route(String path, final Answer answer) {
        mServer.createContext(path, exchange -> {
            int status = 200;
            byte[] body;
            try {
                body = answer.answer(readForm(exchange));
            } catch (Exception e) {
                status = 500;
                body = e.toString().getBytes(StandardCharsets.UTF_8);
            }
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    /** The request body's form fields (application/x-www-form-urlencoded). */
    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }
}
