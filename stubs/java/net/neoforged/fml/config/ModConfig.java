// Stand-in for FML's ModConfig: a spec read from config/<modid>-<type>.toml in the working
// directory when that file is there, else left at its defaults.
package net.neoforged.fml.config;

import com.moandjiezana.toml.Toml;

import java.io.File;

import net.neoforged.neoforge.common.ModConfigSpec;

public class ModConfig {
    private final ModConfigSpec spec;
    private final String fileName;

    public ModConfig(Type type, ModConfigSpec spec, String modId) {
        this.spec = spec;
        this.fileName = modId + "-" + type.name().toLowerCase() + ".toml";
    }

    /** Loader: reads the file again, as NeoForge does when the file changes. */
    public void load() {
        File file = new File("config", fileName);
        spec.load(file.isFile() ? new Toml().read(file).toMap() : java.util.Map.of());
    }

    public enum Type {
        COMMON, CLIENT, SERVER, STARTUP
    }
}
