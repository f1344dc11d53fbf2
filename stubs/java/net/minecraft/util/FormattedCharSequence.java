// Stand-in for Minecraft's FormattedCharSequence: one laid-out line of text.
package net.minecraft.util;

public interface FormattedCharSequence {
    String text();

    static FormattedCharSequence of(String text) { return () -> text; }
}
