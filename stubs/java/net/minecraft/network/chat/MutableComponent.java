// Stand-in for Minecraft's MutableComponent: text with styles and appended siblings.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?s|%%");
    private final String key;
    private final String text;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String key, String text, Object... args) {
        this.key = key;
        this.text = text;
        this.args = args;
    }

    /**
     * The formats are dropped here, while Minecraft's withStyle applies them to this component's
     * style.
     */
    public MutableComponent withStyle(ChatFormatting... formats) { return this; }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent append(String literal) {
        return append(Component.literal(literal));
    }

    public Object[] getArgs() { return args; }

    @Override
    public String key() { return key; }

    @Override
    public List<Component> getSiblings() { return siblings; }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder(key == null ? text : format(Language.getInstance().getOrDefault(key)));
        siblings.forEach(s -> out.append(s.getString()));
        return out.toString();
    }

    private String format(String pattern) {
        Matcher m = ARG.matcher(pattern);
        StringBuilder out = new StringBuilder();
        int next = 0;
        while (m.find()) {
            String value = "%";
            if (!m.group().equals("%%")) {
                int i = m.group(1) == null ? next++ : Integer.parseInt(m.group(1)) - 1;
                Object arg = i < args.length ? args[i] : "";
                value = arg instanceof Component c ? c.getString() : String.valueOf(arg);
            }
            m.appendReplacement(out, Matcher.quoteReplacement(value));
        }
        m.appendTail(out);
        return out.toString();
    }

    @Override
    public String toString() { return getString(); }
}
