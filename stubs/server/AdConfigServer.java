// Stand-in for the app's ad-config web server, which can't be had here: a small working server on
// this machine's loopback, JDK only, answering the three calls of webapi.ApiInterface from the
// data file adconfig.properties. Not compiled into the app; run it from the project's root with
//   java stubs/server/AdConfigServer.java [port, default 8765] [data file]

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class AdConfigServer {
    /** The statuses in the order the app reads them. */
    static final String[] STATUSES = {"splash", "return", "slider", "banner", "interstitial", "reward", "native"};
    static final String[] AD_UNIT_KEYS = {"ad_unit_id", "application_id", "StartappID", "AdmobAppID",
            "BannerAdunitID", "InterstitalAdunitID", "RewardVideoUnitID", "NativeUnitID"};
    /** The device rows posted to /device_info. */
    static final List<Map<String, String>> devices = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        Path dataFile = Paths.get(args.length > 1 ? args[1] : "stubs/server/adconfig.properties");
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/ad_status", exchange -> answer(exchange, adStatus(load(dataFile))));
        server.createContext("/ad_units", exchange -> answer(exchange,
                adUnits(load(dataFile), form(exchange.getRequestURI().getRawQuery()).get("app_id"))));
        server.createContext("/device_info", exchange -> answer(exchange,
                saveDevice(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)))));
        server.start();
        System.out.println("ad-config server on http://localhost:" + port + "/ with " + dataFile);
    }

    static String adStatus(Properties data) {
        StringBuilder list = new StringBuilder();
        for (String name : STATUSES) {
            String status = data.getProperty("status." + name);
            if (status == null) {
                return "{\"status\":\"0\",\"message\":\"no status for " + name + "\"}";
            }
            list.append(list.length() == 0 ? "" : ",").append("{\"status\":").append(quote(status)).append('}');
        }
        return "{\"status\":\"1\",\"ad_status\":[" + list + "]}";
    }

    static String adUnits(Properties data, String appId) {
        String prefix = "app." + appId + ".";
        if (data.stringPropertyNames().stream().noneMatch(key -> key.startsWith(prefix))) {
            return "{\"status\":\"0\",\"message\":" + quote("unknown app id " + appId) + "}";
        }
        StringBuilder units = new StringBuilder();
        for (String key : AD_UNIT_KEYS) {
            units.append(units.length() == 0 ? "" : ",")
                    .append(quote(key)).append(':').append(quote(data.getProperty(prefix + key, "")));
        }
        return "{\"status\":\"1\",\"ad_units\":[{" + units + "}]}";
    }

    static synchronized String saveDevice(Map<String, String> fields) {
        Map<String, String> row = new LinkedHashMap<>();
        for (String key : new String[]{"imei", "device_type", "token", "app_id"}) {
            row.put(key, fields.get(key));
        }
        devices.add(row);
        System.out.println("device info kept, row " + devices.size() + ": " + row);
        return "{\"status\":\"1\",\"rows\":" + devices.size() + "}";
    }

    static Properties load(Path dataFile) throws IOException {
        Properties data = new Properties();
        try (InputStream in = Files.newInputStream(dataFile)) {
            data.load(in);
        }
        return data;
    }

    /** Decodes "a=1&b=2", the form of both a query and a url-encoded body. */
    static Map<String, String> form(String encoded) {
        Map<String, String> fields = new LinkedHashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    static String quote(String value) {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static void answer(HttpExchange exchange, String json) throws IOException {
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + json);
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
