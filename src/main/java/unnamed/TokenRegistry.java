/*
 * Lazily created registry that stores Token objects under generated string ids and can produce
 * random alphanumeric keys.
 */
package unnamed;

import java.util.HashMap;

public class TokenRegistry
{
    public static TokenRegistry instance;
    public HashMap<String,Token> entries = new HashMap<>();
    /**
     * The counter is static, so ids keep increasing across all instances; the first id handed out
     * is 1.
     */
    public static int idCounter = 0;

    public static TokenRegistry getInstance() {
        if (instance == null) {
            instance = new TokenRegistry();
        }
        return instance;
    }

    public static int nextId() {
        return ++TokenRegistry.idCounter;
    }

    public String register(Token token) {
        int id = TokenRegistry.nextId();
        try {
            // The id is returned even if the put throws, since the throwable is only printed.
            entries.put(""+id, token);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return ""+id;
    }

    public static class Token {

    }



    public String randomKey() {
        final double scale1 = 20D;
        final double base = 3D;
        // Math.random() * 20 + 3 lies in [3, 23), so the ceiling gives a length from 4 to 23, or 3
        // when Math.random returns exactly 0.
        int len = (int) Math.ceil(Math.random() * scale1 + base);
        String keychars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        char[] chars = keychars.toCharArray();
        StringBuffer key = new StringBuffer();
        for (int i=0; i<len; i++) {
            // Scaling by 62 and truncating picks an index from 0 to 61.
            int pos = (int)(Math.random()*chars.length);
            key.append(chars[pos]);
        }
        return key.toString();
    }

}
