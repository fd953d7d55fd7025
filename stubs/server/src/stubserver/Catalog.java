/*
 * Stand-in for the app's backend (part of the stub server, not the real service).
 * The sample course read from plain files under the data folder: catalog.json (books, units,
 * exercise units, picture books, areas, schools, classes, teacher comments) and one folder per
 * unit (map.xml, lesson XMLs). Unit zips are built here at run time from such a folder plus the
 * shared pictures and sounds in data/media that its XML names.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

final class Catalog {

    final File dir;
    final Map<String, Object> root;

    @SuppressWarnings("unchecked")
    Catalog(File dir) throws IOException {
        this.dir = dir;
        File f = new File(dir, "catalog.json");
        root = (Map<String, Object>) Json.parse(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
    }

    @SuppressWarnings("unchecked")
    List<Map<String, Object>> list(String name) {
        Object v = root.get(name);
        return v == null ? new ArrayList<Map<String, Object>>() : (List<Map<String, Object>>) v;
    }

    /** The entry of list `name` whose `key` equals `value`, or null. */
    Map<String, Object> find(String name, String key, String value) {
        for (Map<String, Object> m : list(name)) {
            if (Json.str(m.get(key)).equals(value)) {
                return m;
            }
        }
        return null;
    }

    List<Map<String, Object>> all(String name, String key, String value) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> m : list(name)) {
            if (Json.str(m.get(key)).equals(value)) {
                out.add(m);
            }
        }
        return out;
    }

    /** Folder of a unit: kind is "units", "exercise" or "read", id the unit or picture-book id. */
    File folder(String kind, String id) {
        if (!id.matches("\\d+")) {
            return null;
        }
        File f = new File(new File(dir, kind), id);
        return new File(f, "map.xml").isFile() ? f : null;
    }

    /** Lessons of a unit folder from its map.xml: lesson id -> {name, page}. */
    Map<String, String[]> lessons(String kind, String id) {
        Map<String, String[]> out = new LinkedHashMap<String, String[]>();
        File f = folder(kind, id);
        if (f == null) {
            return out;
        }
        try {
            NodeList items = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new File(f, "map.xml")).getElementsByTagName("item");
            for (int k = 0; k < items.getLength(); k++) {
                Element e = (Element) items.item(k);
                out.put(e.getAttribute("id"), new String[]{e.getAttribute("name"), e.getAttribute("page")});
            }
        } catch (Exception e) {
            System.err.println("stub server: bad map.xml in " + f + ": " + e);
        }
        return out;
    }

    /**
     * Zips the unit folder's files at the archive root, together with each file of data/media
     * that one of its XML files names (as an attribute value or a "|"-separated part of one),
     * and the "_3X" variant of such a file.
     */
    byte[] zip(String kind, String id) throws IOException {
        File f = folder(kind, id);
        if (f == null) {
            return null;
        }
        File[] own = f.listFiles();
        Arrays.sort(own);
        StringBuilder text = new StringBuilder();
        for (File x : own) {
            if (x.getName().endsWith(".xml")) {
                text.append(new String(Files.readAllBytes(x.toPath()), StandardCharsets.UTF_8)).append('\n');
            }
        }
        List<File> files = new ArrayList<File>(Arrays.asList(own));
        File[] media = new File(dir, "media").listFiles();
        if (media != null) {
            Arrays.sort(media);
            for (File m : media) {
                // a cover "x.png" brings its "x_3X.png" too: small screens try that one first
                Pattern p = Pattern.compile("[\"|]" + Pattern.quote(m.getName().replace("_3X.", ".")) + "[\"|]");
                if (p.matcher(text).find() && !new File(f, m.getName()).exists()) {
                    files.add(m);
                }
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream z = new ZipOutputStream(bytes);
        for (File x : files) {
            if (x.isFile()) {
                z.putNextEntry(new ZipEntry(x.getName()));
                z.write(Files.readAllBytes(x.toPath()));
                z.closeEntry();
            }
        }
        z.close();
        return bytes.toByteArray();
    }

    /** A cover or other picture by name, from data/img or data/media. */
    File image(String name) {
        if (!name.matches("[\\w.-]+")) {
            return null;
        }
        for (String sub : new String[]{"img", "media"}) {
            File f = new File(new File(dir, sub), name);
            if (f.isFile()) {
                return f;
            }
        }
        return null;
    }
}
