// Stand-in for Minecraft's Font: every glyph 6 pixels wide, lines 9 pixels apart, wrapped by
// character.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    public static final int GLYPH_WIDTH = 6;
    public final int lineHeight = 9;

    public int width(String text) { return text.length() * GLYPH_WIDTH; }

    public int width(Component text) { return width(text.getString()); }

    public int width(FormattedCharSequence text) { return width(text.text()); }

    public List<FormattedCharSequence> split(Component text, int maxWidth) {
        String s = text.getString();
        return lineRanges(s, maxWidth).stream().map(r -> FormattedCharSequence.of(s.substring(r[0], r[1]))).toList();
    }

    /** The [begin, end) of each line when the text is wrapped at maxWidth and at line breaks. */
    public List<int[]> lineRanges(String text, int maxWidth) {
        List<int[]> lines = new ArrayList<>();
        int perLine = Math.max(1, maxWidth / GLYPH_WIDTH), begin = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\n') {
                lines.add(new int[]{begin, i});
                begin = i + 1;
            } else if (i - begin >= perLine) {
                lines.add(new int[]{begin, i});
                begin = i;
            }
        }
        lines.add(new int[]{begin, text.length()});
        return lines;
    }
}
