// Stand-in for Minecraft's EditBox: a one-line text field.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    /**
     * Always empty in this stub, because nothing can change it; Minecraft's EditBox holds the
     * typed text.
     */
    private final String value = "";

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public String getValue() { return value; }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.drawString(net.minecraft.client.Minecraft.getInstance().font, value, getX() + 4, getY() + 4, 0xFFE0E0E0, true);
    }
}
