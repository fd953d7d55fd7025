/*
 * Stand-in for the app's backend (part of the stub server, not the real service).
 * Everything the server learns (users, chosen books, school and class, logs, downloads, pay
 * orders, device tokens, uploaded files) is kept in memory and saved to state.json in the state
 * folder after each change, so a restart with the same folder keeps it. Uploaded files go to
 * <state>/uploads/<key>.
 */
package stubserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class State {

    final File dir;
    private final File file;
    final Map<String, Object> root;

    @SuppressWarnings("unchecked")
    State(File dir) throws IOException {
        this.dir = dir;
        dir.mkdirs();
        file = new File(dir, "state.json");
        if (file.isFile()) {
            root = (Map<String, Object>) Json.parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } else {
            root = new LinkedHashMap<String, Object>();
        }
        if (!root.containsKey("secret")) {
            byte[] b = new byte[20];
            new SecureRandom().nextBytes(b);
            StringBuilder hex = new StringBuilder();
            for (byte x : b) {
                hex.append(String.format("%02x", x));
            }
            root.put("secret", hex.toString());
        }
        if (!root.containsKey("nextUserId")) {
            root.put("nextUserId", 1001L);
        }
    }

    /** A list section of the state, created when missing. */
    @SuppressWarnings("unchecked")
    List<Map<String, Object>> list(String name) {
        Object v = root.get(name);
        if (v == null) {
            v = new ArrayList<Map<String, Object>>();
            root.put(name, v);
        }
        return (List<Map<String, Object>>) v;
    }

    /** A map section of the state, created when missing. */
    @SuppressWarnings("unchecked")
    Map<String, Object> map(String name) {
        Object v = root.get(name);
        if (v == null) {
            v = new LinkedHashMap<String, Object>();
            root.put(name, v);
        }
        return (Map<String, Object>) v;
    }

    String nextUserId() {
        long id = ((Number) root.get("nextUserId")).longValue();
        root.put("nextUserId", id + 1);
        return String.valueOf(id);
    }

    /** Writes state.json through a temporary file, so a crash never leaves half a file. */
    void save() {
        try {
            File tmp = new File(dir, "state.json.tmp");
            Files.write(tmp.toPath(), Json.write(root).getBytes(StandardCharsets.UTF_8));
            Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            System.err.println("stub server: cannot save state: " + e);
        }
    }
}
