// Stand-in for Minecraft's MultilineTextField: the text of a multi-line box, cut to its character
// limit, with a cursor and its lines.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;

public class MultilineTextField {
    private final Font font;
    private final int width;
    private String value = "";
    private int cursor, selectCursor;
    private int characterLimit = Integer.MAX_VALUE;
    private Consumer<String> valueListener = s -> { };

    public MultilineTextField(Font font, int width) {
        this.font = font;
        this.width = width;
    }

    public void setCharacterLimit(int limit) { characterLimit = limit; }

    public void setValueListener(Consumer<String> listener) { valueListener = listener; }

    public void setValue(String text) {
        value = text.length() > characterLimit ? text.substring(0, characterLimit) : text;
        cursor = selectCursor = value.length();
        valueListener.accept(value);
    }

    public String value() { return value; }

    public int cursor() { return cursor; }

    public boolean hasSelection() { return cursor != selectCursor; }

    public StringView getSelected() { return new StringView(Math.min(cursor, selectCursor), Math.max(cursor, selectCursor)); }

    /**
     * Wraps by character through the stub Font, where Minecraft's MultilineTextField wraps at word
     * boundaries.
     */
    public Iterable<StringView> iterateLines() {
        return font.lineRanges(value, width).stream().map(r -> new StringView(r[0], r[1])).toList();
    }

    public record StringView(int beginIndex, int endIndex) {
    }
}
