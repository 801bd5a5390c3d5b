/*
 * Produces request signatures as lower-case hex MD5 digests, salted with the app secret taken from
 * the SDK core. JSON objects are first turned into a canonical text, so key order in the object
 * does not change the signature. Any other value is signed through its text form.
 */
package vip.qfq.sdk.ad.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

import vip.qfq.sdk.ad.startup.QfqAdSdkCore;

/**
 * Signs with the app secret: MD5 (lower-case hex) of the text followed by the secret. A JSON
 * object is first written as key=value pairs sorted by key and joined with '&amp;'.
 */
public class SignUtils {

    public static String sign(Object origin) {
        String text;
        if (origin instanceof JSONObject) {
            JSONObject json = (JSONObject) origin;
            List<String> keys = new ArrayList<>();
            for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                keys.add(it.next());
            }
            Collections.sort(keys);
            StringBuilder sb = new StringBuilder();
            for (String key : keys) {
                // Keys {b:2, a:1} give a=1&b=2, and the first pair gets no leading '&'. Values are
                // written through their own text, so a JSON null becomes null and a nested object
                // its JSON text.
                sb.append(sb.length() == 0 ? "" : "&").append(key).append('=').append(json.opt(key));
            }
            text = sb.toString();
        } else {
            // Any other object signs its toString, and null signs as the empty text.
            text = origin == null ? "" : origin.toString();
        }
        String secret = QfqAdSdkCore.getInstance().getConfigAppSecret();
        // With no secret the text is hashed alone; for a=1&b=2 and secret s, the hashed text is
        // a=1&b=2s.
        return md5(text + (secret == null ? "" : secret));
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking to 0..255 turns a byte of -1 into ff instead of a sign-extended value,
                // and %02x pads 10 to 0a.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // Any failure yields the empty string, so signing never throws to its caller.
            return "";
        }
    }
}
