package sdkserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the SDK's HTTP API server: small, in memory, on 127.0.0.1. It checks each form's sign and
 * key header, keeps accounts, access tokens, SMS codes (printed, as a gateway would send them), orders,
 * devices, crash reports and roles, and deciphers and ciphers uinfo with the shared key. Replies are
 * {code, msg, data}, code 200 for success. It prints each request that it serves.
 */
public class ApiServerStub {
    public final String key;
    public final Map<String, Map<String, String>> accounts = new LinkedHashMap<>();
    public final Map<String, Map<String, String>> orders = new LinkedHashMap<>();
    public final List<Map<String, String>> devices = new ArrayList<>();
    public final List<Map<String, String>> roles = new ArrayList<>();
    public final List<String> crashReports = new ArrayList<>();
    public final Map<String, String> codes = new HashMap<>();
    private final Map<String, Map<String, String>> tokens = new HashMap<>();
    private final Gson gson = new Gson();
    private final Random random = new Random();
    private HttpServer server;
    private String baseUrl;

    public ApiServerStub(String key) {
        this.key = key;
    }

    /** Starts on a free port of 127.0.0.1 and gives the base URL. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        return baseUrl;
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized Map<String, String> addAccount(String uname, String password) {
        Map<String, String> account = new HashMap<>();
        account.put("uid", String.valueOf(100000 + accounts.size() + 1));
        account.put("uname", uname);
        account.put("password", password);
        accounts.put(uname, account);
        return account;
    }

    /** The payment provider's notice that an order is paid. */
    public synchronized void markPaid(String orderNo) {
        orders.get(orderNo).put("status", "1");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = new TreeMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                params.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
        }
        System.out.println("[api server] " + exchange.getRequestMethod() + " " + path + " " + params);
        Object reply;
        synchronized (this) {
            reply = path.startsWith("/pay/h5") ? "<html><body>pay</body></html>"
                    : serve(path, params, exchange.getRequestHeaders().getFirst("CQ-SDK-Key"));
        }
        byte[] body = (reply instanceof String ? (String) reply : gson.toJson(reply)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply instanceof String ? "text/html" : "application/json");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private Map<String, Object> serve(String path, Map<String, String> p, String keyHeader) {
        if (!key.equals(keyHeader) || !signed(p)) {
            return reply(401, "签名错误", null);
        }
        Map<String, String> account = tokens.get(p.get("access_token"));
        Map<String, String> uinfo = p.containsKey("uinfo") ? gson.fromJson(cipher(p.get("uinfo"), false), Map.class) : new HashMap<>();
        String mobile = uinfo.get("mobile");
        switch (path) {
            case "/api/v1/device/activate":
                devices.add(p);
                return ok(Map.of("device_id", p.get("device_id")));
            case "/api/v1/error/report":
                crashReports.add(p.get("error_msg"));
                return ok(Map.of());
            case "/api/v1/user/register":
                if (accounts.containsKey(uinfo.get("uname"))) {
                    return reply(1001, "账号已存在", null);
                }
                return ok(Map.of("uid", addAccount(uinfo.get("uname"), uinfo.get("password")).get("uid")));
            case "/api/v1/user/login":
                account = accounts.get(uinfo.get("uname"));
                if (account == null || !account.get("password").equals(uinfo.get("password"))) {
                    return reply(1002, "账号或密码错误", null);
                }
                return ok(login(account));
            case "/api/v1/user/token_login":
                return account == null ? reply(1003, "登录已失效", null) : ok(login(account));
            case "/api/v1/user/quick_login":
                return account == null ? reply(1003, "登录已失效", null) : ok(Map.of("uid", account.get("uid")));
            case "/api/v1/sms/send":
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(p.get("type") + ":" + p.get("mobile"), code);
                System.out.println("[api server] SMS to " + p.get("mobile") + ": " + code);
                return ok(Map.of());
            case "/api/v1/user/phone_login":
                if (mobile == null || !mobile.equals(codeOwner("login", p.get("code")))) {
                    return reply(1004, "验证码错误", null);
                }
                account = accounts.containsKey(mobile) ? accounts.get(mobile) : addAccount(mobile, UUID.randomUUID().toString());
                return ok(login(account));
            case "/api/v1/user/find_password":
                if (mobile == null || !mobile.equals(codeOwner("findpwd", p.get("code")))) {
                    return reply(1004, "验证码错误", null);
                }
                if (!accounts.containsKey(mobile)) {
                    return reply(1005, "该手机号没有账号", null);
                }
                accounts.get(mobile).put("password", uinfo.get("password"));
                return ok(Map.of());
            case "/api/v1/pay/pre_order":
                if (account == null) {
                    return reply(1003, "登录已失效", null);
                }
                Map<String, String> order = new HashMap<>(p);
                order.put("order_no", "CQ" + (orders.size() + 1) + System.currentTimeMillis());
                order.put("uid", account.get("uid"));
                order.put("status", "0");
                orders.put(order.get("order_no"), order);
                return ok(Map.of("order_no", order.get("order_no"), "product_price", p.get("money"),
                        "product_name", p.get("product_name"), "pay_type", Arrays.asList(
                                Map.of("payway", "alipay", "name", "支付宝"),
                                Map.of("payway", "wxpay", "name", "微信支付"),
                                Map.of("payway", "unionpay", "name", "云闪付"))));
            case "/api/v1/pay/page_result":
            case "/api/v1/pay/check_order":
                order = orders.get(p.get("order_no"));
                if (account == null || order == null || !order.get("uid").equals(account.get("uid"))) {
                    return reply(1006, "订单不存在", null);
                }
                String payway = p.containsKey("payway") ? p.get("payway") : order.get("payway");
                order.put("payway", payway);
                String no = order.get("order_no");
                Map<String, Object> state = new HashMap<>(Map.of("order_id", no, "pay_type", payway,
                        "real_amount", Float.parseFloat(order.get("money")), "status", Integer.parseInt(order.get("status"))));
                state.put("is_native", "alipay".equals(payway) ? 2 : 1);
                state.put("token", "alipay".equals(payway) ? "out_trade_no=" + no + "&total_amount=" + order.get("money")
                        : "wxpay".equals(payway) ? baseUrl + "pay/h5?order_no=" + no : "upwallet://pay?order_no=" + no);
                return ok(state);
            case "/api/v1/role/upload":
                if (account == null) {
                    return reply(1003, "登录已失效", null);
                }
                roles.add(p);
                return ok(Map.of());
            default:
                return reply(404, "没有这个接口", null);
        }
    }

    private Map<String, Object> login(Map<String, String> account) {
        String accessToken = UUID.randomUUID().toString().replace("-", "");
        tokens.put(accessToken, account);
        return Map.of("access_token", accessToken, "cp_access_token", "cp" + accessToken, "id_card", "0",
                "uinfo", cipher(gson.toJson(Map.of("uid", account.get("uid"), "uname", account.get("uname"))), true));
    }

    /** The phone number that the code was sent to for the purpose, once: a code is used up by its check. */
    private String codeOwner(String type, String code) {
        for (Map.Entry<String, String> entry : codes.entrySet()) {
            if (entry.getKey().startsWith(type + ":") && entry.getValue().equals(code)) {
                codes.remove(entry.getKey());
                return entry.getKey().substring(type.length() + 1);
            }
        }
        return null;
    }

    private boolean signed(Map<String, String> p) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : p.entrySet()) {
            if (!entry.getKey().equals("sign")) {
                text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
            }
        }
        return hex(md5(text.append(key).toString())).equals(p.get("sign"));
    }

    private String cipher(String text, boolean encrypt) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(md5(key), "AES"));
            return encrypt ? Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)))
                    : new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "{}";
        }
    }

    private static byte[] md5(String text) {
        try {
            return MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static Map<String, Object> ok(Object data) {
        return reply(200, "ok", data);
    }

    private static Map<String, Object> reply(int code, String msg, Object data) {
        Map<String, Object> reply = new HashMap<>();
        reply.put("code", code);
        reply.put("msg", msg);
        reply.put("data", data);
        return reply;
    }
}
