// Stand-in for Minecraft's client: its player, client level, font, language, account and the open
// screen, laid out on an 854x480 window.
package net.minecraft.client;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.language.LanguageManager;
import net.minecraft.world.level.Level;

public class Minecraft {
    private static Minecraft instance;
    public final Font font = new Font();
    public final Level level = new Level(true, 0);
    public final int width = 854, height = 480;
    public LocalPlayer player;
    public Screen screen;
    private final User user;
    private final LanguageManager languageManager = new LanguageManager();

    public Minecraft(User user) {
        this.user = user;
        instance = this;
    }

    public static Minecraft getInstance() { return instance; }

    public User getUser() { return user; }

    public LanguageManager getLanguageManager() { return languageManager; }

    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) screen.init(this, width, height);
    }

    /** Host: draws the open screen and gives back the text drawn, in order. */
    public List<String> renderScreen() {
        GuiGraphics graphics = new GuiGraphics();
        screen.render(graphics, 0, 0, 0);
        return graphics.texts;
    }
}
