// Stand-in for NeoForge's ConfigurationScreen: the config screen the mod list opens for a mod.
package net.neoforged.neoforge.client.gui;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;

public class ConfigurationScreen extends Screen {
    private final ModContainer mod;
    private final Screen parent;

    public ConfigurationScreen(ModContainer mod, Screen parent) {
        super(Component.literal(mod.getModId()));
        this.mod = mod;
        this.parent = parent;
    }

    public ModContainer getMod() { return mod; }

    @Override
    public void onClose() { minecraft.setScreen(parent); }
}
