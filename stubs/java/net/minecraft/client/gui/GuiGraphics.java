// Stand-in for Minecraft's GuiGraphics: records the text drawn so it can be read back; a texture
// missing from the assets is logged once.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;

import org.slf4j.Logger;

/**
 * Records the text passed to drawString for reading back, and otherwise draws nothing, unlike
 * Minecraft's GuiGraphics, which renders everything it is given.
 */
public class GuiGraphics {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Set<ResourceLocation> CHECKED = ConcurrentHashMap.newKeySet();
    public final List<String> texts = new ArrayList<>();
    private final PoseStack pose = new PoseStack();

    public PoseStack pose() { return pose; }

    /**
     * Draws nothing in this stub and only warns, once per texture, when the file is missing from
     * the classpath; Minecraft's blit draws the texture region.
     */
    public void blit(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
        if (CHECKED.add(texture) && GuiGraphics.class.getClassLoader().getResource("assets/" + texture.getNamespace() + "/" + texture.getPath()) == null) {
            LOGGER.warn("Failed to load texture: {}", texture);
        }
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        if (!text.isEmpty()) texts.add(text);
        return x + font.width(text);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, text.getString(), x, y, color, dropShadow);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, text.text(), x, y, color, dropShadow);
    }

    public void drawWordWrap(Font font, Component text, int x, int y, int width, int color) {
        for (FormattedCharSequence line : font.split(text, width)) {
            drawString(font, line, x, y, color, false);
            y += font.lineHeight;
        }
    }

    /**
     * Both fill overloads and the scissor calls below have empty bodies here; Minecraft's
     * GuiGraphics paints the rectangle and clips drawing to the scissor box.
     */
    public void fill(int x1, int y1, int x2, int y2, int color) {
    }

    public void fill(RenderType type, int x1, int y1, int x2, int y2, int color) {
    }

    public void enableScissor(int x1, int y1, int x2, int y2) {
    }

    public void disableScissor() {
    }
}
