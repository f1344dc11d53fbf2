// Stand-in for Minecraft's Language: the lang files of the loaded namespaces, en_us under the
// selected language.
package net.minecraft.locale;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class Language {
    private static final Set<String> NAMESPACES = new LinkedHashSet<>(Set.of("minecraft"));
    private static Language instance = load("en_us");
    private final String code;
    private final Map<String, String> entries;

    private Language(String code, Map<String, String> entries) {
        this.code = code;
        this.entries = entries;
    }

    public static Language getInstance() { return instance; }

    public static void addNamespace(String namespace) {
        NAMESPACES.add(namespace);
        instance = load(instance.code);
    }

    public static Language load(String code) {
        Map<String, String> entries = new HashMap<>();
        for (String lang : new LinkedHashSet<>(java.util.List.of("en_us", code))) {
            for (String ns : NAMESPACES) {
                // Lang files are read straight from the classpath, where Minecraft's client loads
                // them through the resource manager, so resource packs have no effect here.
                try (InputStream in = Language.class.getClassLoader().getResourceAsStream("assets/" + ns + "/lang/" + lang + ".json")) {
                    if (in == null) continue;
                    JsonObject o = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                    o.entrySet().forEach(e -> entries.put(e.getKey(), e.getValue().getAsString()));
                } catch (java.io.IOException e) {
                    throw new java.io.UncheckedIOException(e);
                }
            }
        }
        return instance = new Language(code, entries);
    }

    public String code() { return code; }

    public boolean has(String key) { return entries.containsKey(key); }

    public String getOrDefault(String key) { return entries.getOrDefault(key, key); }
}
