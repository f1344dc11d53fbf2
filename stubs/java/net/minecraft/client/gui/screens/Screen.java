// Stand-in for Minecraft's Screen: widgets laid out by init at a window size, drawn in order,
// clicks routed to the first widget under the mouse.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component title;
    public int width, height;
    protected Minecraft minecraft;
    protected Font font;
    private final List<AbstractWidget> widgets = new ArrayList<>();

    protected Screen(Component title) {
        this.title = title;
    }

    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        widgets.clear();
        init();
    }

    protected void init() {
    }

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        widgets.add(widget);
        return widget;
    }

    protected void removeWidget(AbstractWidget widget) { widgets.remove(widget); }

    public List<AbstractWidget> children() { return List.copyOf(widgets); }

    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderBackground(graphics, mouseX, mouseY, partialTick);
        for (AbstractWidget w : List.copyOf(widgets)) w.render(graphics, mouseX, mouseY, partialTick);
    }

    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderTransparentBackground(graphics);
    }

    public void renderTransparentBackground(GuiGraphics graphics) {
        graphics.fill(0, 0, width, height, 0xC0101010);
    }

    public void resize(Minecraft minecraft, int width, int height) {
        init(minecraft, width, height);
    }

    public void onClose() { minecraft.setScreen(null); }

    public boolean isPauseScreen() { return true; }

    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        for (AbstractWidget w : List.copyOf(widgets)) {
            if (w.mouseClicked(mouseX, mouseY, button)) return true;
        }
        return false;
    }

    /**
     * Always false here, so scrolling never reaches a widget; Minecraft's Screen forwards the
     * scroll to the child under the mouse.
     */
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) { return false; }

    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256) onClose();
        return keyCode == 256;
    }

    /**
     * Always false here; Minecraft's Screen passes typed characters to the focused child.
     */
    public boolean charTyped(char codePoint, int modifiers) { return false; }

    /**
     * Host: clicks the middle of the first widget whose label is this text or translation key, or
     * whose key starts with it when it ends in a dot.
     */
    public boolean click(String label) {
        for (AbstractWidget w : List.copyOf(widgets)) {
            Component m = w.getMessage();
            String key = String.valueOf(m.key());
            if (label.equals(m.getString()) || label.equals(key) || label.endsWith(".") && key.startsWith(label)) {
                return mouseClicked(w.getX() + w.getWidth() / 2.0, w.getY() + w.getHeight() / 2.0, 0);
            }
        }
        return false;
    }
}
