/*
 * Helpers shared across the SDK: hashing, AES with a hashed key, Base64 round trips, resource
 * lookups by name, a phone check, manifest reading and turning a bean into a request field map.
 */
package app.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Base64;

import app.device.CipherType;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SdkUtils {

    public static String getBaseDir(Context context) {
        // Only builds the path; the directory is not created here.
        return context.getFilesDir().getAbsolutePath() + File.separator + "cqsdk";
    }

    /** The lower-case hex MD5 of the text. */
    public static String sign(String text) {
        StringBuilder sb = new StringBuilder();
        for (byte b : md5(text)) {
            // Formatter treats a byte as unsigned for %02x, so the 16 digest bytes give exactly 32
            // hex digits; for example, byte -1 becomes ff.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static byte[] md5(String text) {
        try {
            return MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            // Every Java platform must provide MD5, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }

    /** AES keyed by the MD5 of key: Encode gives Base64 text, Decode takes it back; "" when the text cannot be read. */
    public static String cipher(String text, String key, CipherType type) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // The 16-byte MD5 of the key makes an AES-128 key.
            SecretKeySpec spec = new SecretKeySpec(md5(key), "AES");
            if (type == CipherType.Encode) {
                cipher.init(Cipher.ENCRYPT_MODE, spec);
                // PKCS5 padding fills the text to 16-byte blocks: a 5-byte text becomes one block,
                // which is 24 Base64 characters.
                return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
            }
            cipher.init(Cipher.DECRYPT_MODE, spec);
            return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // A wrong key, bad Base64 and a null text all end here.
            return "";
        }
    }

    /**
     * getIdentifier returns 0 when no resource has that name; the next two lookups behave the same
     * way.
     */
    public static int getLayoutId(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getResId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static int getViewId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    /** A mainland mobile number: 11 digits starting with 13 to 19. */
    public static boolean isValidPhone(String phone) {
        // matches needs the whole string to fit, so a number with a +86 prefix, spaces or ten
        // digits fails.
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    /** The CQ_AGENT_ID meta-data of the manifest, "0" when it has none. */
    public static String getAgentId(Context context) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object agentId = metaData == null ? null : metaData.get("CQ_AGENT_ID");
            // Numeric meta-data comes back as a number, which String.valueOf turns into text; for
            // example, 12 gives 12.
            return agentId == null ? "0" : String.valueOf(agentId);
        } catch (PackageManager.NameNotFoundException e) {
            return "0";
        }
    }

    /** Base64 of the UTF-8 text; normalize turns it back. */
    public static String encode(String text) {
        // null encodes to an empty string, which normalize turns back into an empty string, not
        // null.
        return text == null ? "" : Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String normalize(String encoded) {
        // Base64.decode throws IllegalArgumentException on malformed input.
        return new String(Base64.decode(encoded, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }

    /** The bean's string and number fields, by name. */
    public static Map<String, Object> toMap(Object bean) {
        // The TreeMap keeps the keys sorted by field name.
        Map<String, Object> map = new TreeMap<>();
        try {
            // getDeclaredFields covers only the bean's own class, not its superclasses.
            for (Field field : bean.getClass().getDeclaredFields()) {
                field.setAccessible(true);
                Object value = field.get(bean);
                // Null values and nested objects fail the instanceof test and are left out; a
                // float field is boxed to Float and kept, for example money 6.0.
                if (!Modifier.isStatic(field.getModifiers()) && (value instanceof String || value instanceof Number)) {
                    map.put(field.getName(), value);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return map;
    }
}
