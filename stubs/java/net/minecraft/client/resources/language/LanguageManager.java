// Stand-in for Minecraft's LanguageManager: the selected language code.
package net.minecraft.client.resources.language;

import net.minecraft.locale.Language;

public class LanguageManager {
    public String getSelected() { return Language.getInstance().code(); }

    public void setSelected(String code) { Language.load(code); }
}
