// Stand-in for Minecraft's MultiLineEditBox: a box around a MultilineTextField.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class MultiLineEditBox extends AbstractWidget {
    private final MultilineTextField textField;
    private final Component placeholder;

    public MultiLineEditBox(Font font, int x, int y, int width, int height, Component placeholder, Component message) {
        super(x, y, width, height, message);
        this.placeholder = placeholder;
        this.textField = new MultilineTextField(font, width - totalInnerPadding());
    }

    public void setCharacterLimit(int limit) { textField.setCharacterLimit(limit); }

    public void setValueListener(Consumer<String> listener) { textField.setValueListener(listener); }

    public void setValue(String value) { textField.setValue(value); }

    public String getValue() { return textField.value(); }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderBackground(graphics);
        renderContents(graphics, mouseX, mouseY, partialTick);
        renderDecorations(graphics);
    }

    protected void renderBackground(GuiGraphics graphics) {
        graphics.fill(getX(), getY(), getX() + width, getY() + height, 0xFF000000);
    }

    protected void renderDecorations(GuiGraphics graphics) {
    }

    /**
     * Always false here; Minecraft's MultiLineEditBox reports whether the text has more lines than
     * the box can show.
     */
    protected boolean scrollbarVisible() { return false; }

    /**
     * Draws no cursor, selection highlight or scroll offset, unlike Minecraft's MultiLineEditBox.
     */
    protected void renderContents(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        Font font = Minecraft.getInstance().font;
        if (getValue().isEmpty()) {
            graphics.drawWordWrap(font, placeholder, getX() + innerPadding(), getY() + innerPadding(), width - totalInnerPadding(), 0xFF808080);
            return;
        }
        int y = getY() + innerPadding();
        for (MultilineTextField.StringView line : textField.iterateLines()) {
            graphics.drawString(font, getValue().substring(line.beginIndex(), line.endIndex()), getX() + innerPadding(), y, 0xFFE0E0E0, false);
            y += font.lineHeight;
        }
    }

    protected int innerPadding() { return 4; }

    protected int totalInnerPadding() { return innerPadding() * 2; }

    protected boolean withinContentAreaTopBottom(int top, int bottom) {
        return bottom > getY() && top < getY() + height;
    }
}
