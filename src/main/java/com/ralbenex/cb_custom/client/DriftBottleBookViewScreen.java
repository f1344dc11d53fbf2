/*
 * Read-only letter screen for one drift message: it draws a background texture, then the current
 * page's wrapped text and the optional title on top. init builds the page, reply and done buttons;
 * render reads pageIndex, which the page buttons change, so a click shows on the next frame. A
 * reply button appears only when the viewer is not the author and swaps in the edit screen for the
 * same player and hand.
 */
package com.ralbenex.cb_custom.client;

import com.ralbenex.cb_custom.cbcustom;
import com.ralbenex.cb_custom.network.DriftMessage;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;

public class DriftBottleBookViewScreen extends Screen {
    /**
     * Texture is drawn as a 192x192 square centred horizontally, and all text positions are
     * offsets from its left edge.
     */
    private static final ResourceLocation LETTER_BG =
            ResourceLocation.fromNamespaceAndPath(cbcustom.MODID, "gui/letter.png");

    private final DriftMessage message;
    private final Player owner;
    private final InteractionHand hand;
    /**
     * Current page shown; starts at the first page and is kept in range by the buttons and by the
     * clamp in render.
     */
    private int pageIndex = 0;

    public DriftBottleBookViewScreen(DriftMessage message, Player owner, InteractionHand hand) {
        super(CommonComponents.EMPTY);
        this.message = message;
        this.owner = owner;
        this.hand = hand;
    }

    /**
     * Opens this screen. Items call this rather than the constructor, so a dedicated server, which
     * has no screen classes, can still link them.
     */
    public static void open(DriftMessage message, Player owner, InteractionHand hand) {
        Minecraft.getInstance().setScreen(new DriftBottleBookViewScreen(message, owner, hand));
    }

    @Override
    protected void init() {
        // Centres the 192-wide letter, e.g. width 432 gives backgroundX 120 and contentX 156;
        // render repeats this arithmetic so text and buttons line up.
        int backgroundX = (this.width - 192) / 2;
        int contentX = backgroundX + 36;
        int contentY = 32;
        int pageCount = message.pages() == null ? 0 : message.pages().size();
        // With zero or one page there is nothing to flip, so neither arrow is added.
        if (pageCount > 1) {
            Button prev = Button.builder(Component.literal("<"), b -> {
                if (this.pageIndex > 0) this.pageIndex--;
            }).bounds(contentX, contentY + 80, 20, 20).build();
            Button next = Button.builder(Component.literal(">"), b -> {
                // The upper bound is read from the current page list on every click, so the index
                // stops at size - 1.
                if (this.pageIndex < Math.max(0, this.message.pages().size() - 1)) this.pageIndex++;
            }).bounds(contentX + 110, contentY + 80, 20, 20).build();
            this.addRenderableWidget(prev);
            this.addRenderableWidget(next);
        }

        String author = message.author();
        // A null author never matches, so such a message is treated as someone else's and shows
        // the reply button.
        boolean isOwner = author != null && author.equals(owner.getName().getString());
        if (!isOwner) {
            Button reply = Button.builder(Component.translatable("cb_custom.screen.reply"), b -> {
                // Replaces this screen with a fresh edit screen for the same owner and hand rather
                // than stacking on top of it.
                Minecraft.getInstance().setScreen(new DriftBottleBookEditScreen(owner, hand, "", "", true));
            }).bounds(this.width / 2 + 2, 196, 98, 20).build();
            this.addRenderableWidget(reply);
        }
        // Done
        Button close = Button.builder(CommonComponents.GUI_DONE, b -> this.onClose())
                .bounds(this.width / 2 - 100, 196, 98, 20).build();
        // Done and reply sit side by side under the letter at y 196, left and right of the screen
        // centre.
        this.addRenderableWidget(close);
    }

    @Override
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.renderTransparentBackground(guiGraphics);
        guiGraphics.blit(LETTER_BG, (this.width - 192) / 2, 2, 0, 0, 192, 192);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // The base render draws the background and the buttons first, so the letter text below is
        // painted over them.
        super.render(g, mouseX, mouseY, partialTick);
        int backgroundX = (this.width - 192) / 2;
        int contentX = backgroundX + 36;
        int contentY = 32;
        Font font = Minecraft.getInstance().font;
        String title = message.title().orElse("");
        // Index is clamped to [0, size - 1], so an out-of-range pageIndex still picks a valid
        // page; a null page list, like an empty one, shows no body.
        String body = message.pages() == null || message.pages().isEmpty() ? "" : message.pages().get(Math.max(0, Math.min(pageIndex, message.pages().size() - 1)));

        // Wraps the page to 130 px; only the first 14 lines are drawn, 9 px apart, so text past
        // that is cut off rather than scrolled.
        List<FormattedCharSequence> lines = font.split(Component.literal(body), 130);
        int max = Math.min(14, lines.size());
        for (int idx = 0; idx < max; idx++) {
            g.drawString(font, lines.get(idx), contentX, contentY + idx * 9, 0xFF000000, false);
        }
        if (!title.isEmpty()) {
            // The title goes below the body area at contentY + 100, shifted 50 px right, and wraps
            // at the same 130 px width.
            g.drawWordWrap(font, Component.literal(title), contentX + 50, contentY + 100, 130, 0xFF000000);
        }
    }

    @Override
    public boolean isPauseScreen() { return false; }
}
