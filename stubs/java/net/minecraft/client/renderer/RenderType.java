// Stand-in for Minecraft's RenderType.
package net.minecraft.client.renderer;

public class RenderType {
    /**
     * A bare object here, carrying none of the render state Minecraft's RenderType sets up.
     */
    private static final RenderType GUI_TEXT_HIGHLIGHT = new RenderType();

    public static RenderType guiTextHighlight() { return GUI_TEXT_HIGHLIGHT; }
}
