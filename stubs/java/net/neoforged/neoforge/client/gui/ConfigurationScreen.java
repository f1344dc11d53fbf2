// Stand-in for NeoForge's ConfigurationScreen: lists each config value of the mod with its
// current value.
package net.neoforged.neoforge.client.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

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
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        int y = 20;
        for (ModConfig config : mod.getConfigs()) {
            for (ModConfigSpec.ConfigValue<?> v : config.getSpec().getValues()) {
                graphics.drawString(font, v.getPath() + " = " + v.get(), 20, y += 12, 0xFFFFFFFF, false);
            }
        }
    }

    @Override
    public void onClose() { minecraft.setScreen(parent); }
}
