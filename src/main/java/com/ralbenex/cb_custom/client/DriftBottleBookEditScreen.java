/*
 * Builds a letter for a drift bottle: the player picks a template from a JSON library on the left
 * panel and fills its bracketed slots with words from the right panel, and keyboard input is
 * switched off. init lays out the envelope, a content box (shown only in reply mode) and the
 * confirm and cancel buttons, then loads the library and builds both panels at their root views.
 * Picking a template sets savedContent and the allowed categories, picking a category sets
 * currentSlotCat, and a word click records a token-to-key entry in slotReplacement.
 * renderBackground previews the text with these entries applied, and confirm compiles the same
 * substitution and sends it to the server in a DriftBottleWritePayload. The panel state fields let
 * resize rebuild whichever panel view was open.
 */
package com.ralbenex.cb_custom.client;

import com.ralbenex.cb_custom.network.DriftBottleWritePayload;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.MultiLineEditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;

/**
 * Keeps all editing state on the client until confirm; nothing is sent before then.
 */
public class DriftBottleBookEditScreen extends Screen {
    private final Player owner;
    /**
     * On confirm, this decides the off-hand flag sent with the payload.
     */
    private final InteractionHand hand;
    /**
     * Holds the text whether or not it is added as a widget; its value listener keeps savedContent
     * in step.
     */
    private BorderlessMultiLineEditBox contentBox;

    private EditBox titleBox;

    /**
     * Drawn as a 192 by 192 region centred at the top of the screen.
     */
    private static final ResourceLocation LETTER_BG =
            ResourceLocation.fromNamespaceAndPath("cb_custom", "gui/letter.png");

    private String savedTitle = "";
    /**
     * The single source for the preview, compileContent and the slot lookup in
     * localizedPlaceholderForCategory; it is set by the content box listener, selectTemplate and
     * resize.
     */
    private String savedContent = "";

    // library
    private List<Template> templates = new ArrayList<>();
    /**
     * Filled by loadLibrary in the order entries are read, so panel buttons appear in file order;
     * category keys are matched against placeholdersMap values and also used as translation keys
     * for labels.
     */
    private Map<String, Map<String, List<String>>> words = new LinkedHashMap<>(); // category -> type -> keys
    // 左侧交互：根 -> 模板列表 -> 填入内容
    private List<AbstractWidget> leftButtons = new ArrayList<>();
    private List<AbstractWidget> rightButtons = new ArrayList<>();

    /**
     * Read by rebuildLeft after a resize to restore the template list.
     */
    private int leftState = 0; // 0: root, 1: templates
    /**
     * Together with rightType, picks which of the four builders rebuildRight calls.
     */
    private String rightCategory = null; // null root, "" category list, else category key
    private String rightType = null; // null types view, else type selected
    private int leftScroll = 0;
    private int rightScroll = 0;

    // 信封模式
    private final boolean envelopeMode = true;
    /**
     * Sent with the payload, and decides whether the content box is added to the screen.
     */
    private boolean replyMode = false;
    /**
     * An empty set means no template has been picked yet, so every category is listed.
     */
    private Set<String> allowedCats = new LinkedHashSet<>();
    /**
     * Used by insertWord to choose the slot to fill and by the preview to draw that slot's tokens
     * in green.
     */
    private String currentSlotCat = null; // 当前选中的词汇类别占位

    // 内容占位替换映射
    private final Map<String, String> slotReplacement = new HashMap<>(); // key: localized token, value: word key

    /**
     * Title and content keep their empty defaults.
     */
    public DriftBottleBookEditScreen(Player owner, InteractionHand hand) {
        super(CommonComponents.EMPTY);
        this.owner = owner;
        this.hand = hand;
    }
    /**
     * A null title or content becomes an empty string, so later contains and replace calls never
     * see null.
     */
    public DriftBottleBookEditScreen(Player owner, InteractionHand hand, String initialTitle, String initialContent) {
        super(CommonComponents.EMPTY);
        this.owner = owner;
        this.hand = hand;
        this.savedTitle = initialTitle == null ? "" : initialTitle;
        this.savedContent = initialContent == null ? "" : initialContent;
    }
    /**
     * The only constructor that sets replyMode; the others leave it false.
     */
    public DriftBottleBookEditScreen(Player owner, InteractionHand hand, String initialTitle, String initialContent, boolean replyMode) {
        super(CommonComponents.EMPTY);
        this.owner = owner;
        this.hand = hand;
        this.savedTitle = initialTitle == null ? "" : initialTitle;
        this.savedContent = initialContent == null ? "" : initialContent;
        this.replyMode = replyMode;
    }

    /**
     * Open the editor. Items call these rather than the constructors, so a dedicated server, which
     * has no screen classes, can still link them.
     */
    public static void open(Player owner, InteractionHand hand) {
        Minecraft.getInstance().setScreen(new DriftBottleBookEditScreen(owner, hand));
    }
    public static void open(Player owner, InteractionHand hand, String initialTitle, String initialContent) {
        Minecraft.getInstance().setScreen(new DriftBottleBookEditScreen(owner, hand, initialTitle, initialContent));
    }

    /**
     * Runs again when the screen is resized, so every widget and both panels are rebuilt from the
     * saved fields.
     */
    @Override
    protected void init() {
        if (envelopeMode) {
            // Matches the 192-pixel texture blit; for a 854-pixel-wide screen, envelopeX is (854 -
            // 192) / 2 = 331.
            int envelopeW = 192;
            int envelopeX = (this.width - envelopeW) / 2;

            // Same origin and width as renderTemplatePreview, so the box and the preview sit over
            // the same area.
            int contentX = envelopeX + 36;
            int contentY = 32; // 更靠上，更接近信封内容区
            // 内容藏起，保留实例仅用于收集；回信时渲染出来
            contentBox = new BorderlessMultiLineEditBox(this.font, contentX, contentY, 130, 70, Component.translatable("cb_custom.screen.hint.content"), Component.translatable("cb_custom.screen.content"));
            // No character cap, so a template's whole text fits; the line limit below still holds.
            contentBox.setCharacterLimit(Integer.MAX_VALUE);
            // Restores the text after init runs again, since a new box is created each time.
            contentBox.setValue(savedContent);
            // Runs on every change, including setValue calls from this class, and keeps the text
            // within the lines the box can show.
            contentBox.setValueListener(s -> {
                // 自动分行并按最大可见行数截断最新输入
                net.minecraft.client.gui.Font font = Minecraft.getInstance().font;
                // With the 70-pixel height this gives (70 - 8) / 9 = 6 lines, and the width below
                // gives 130 - 8 = 122 pixels per line.
                int maxLines = Math.max(1, (contentBox.getHeight() - 8) / 9); // padding=4, 每行约9px
                int maxWidth = contentBox.getWidth() - 8;
                String val = s;
                List<net.minecraft.util.FormattedCharSequence> lines = font.split(Component.literal(val), maxWidth);
                if (lines.size() > maxLines) {
                    // Drops one character at a time from the end and re-splits until the text fits
                    // in maxLines or is empty.
                    int cut = val.length();
                    while (lines.size() > maxLines && cut > 0) {
                        cut--;
                        val = val.substring(0, cut);
                        lines = font.split(Component.literal(val), maxWidth);
                    }
                    // Setting the value fires this listener again with the shorter text, which now
                    // fits, so the nested call only stores it.
                    contentBox.setValue(val);
                }
                // Stores the text even when no cut was needed, so savedContent always holds the
                // box's current value.
                savedContent = val;
            });
            // Sets the color used by the custom renderContents below.
            contentBox.setTextColor(0x000000);
            // 只有回信（replyMode）时显示内容框
            if (replyMode) {
                this.addRenderableWidget(contentBox);
            }

            // Placed at y 196, just under the envelope drawn from y 2 to 194; with the cancel
            // button at width/2 - 100, the two 98-pixel buttons leave a 4-pixel gap.
            var done = new VanillaButton(this.width / 2 + 2, 196, 98, 20, Component.translatable("cb_custom.screen.confirm"), b -> {
                boolean off = hand == InteractionHand.OFF_HAND;
                // The payload always carries no title.
                Optional<String> title = Optional.empty();
                // 编译内容：直接使用模板文本，并将已填入的槽位替换为对应词汇名称
                String compiled = compileContent();
                // The compiled letter is sent as one page.
                List<String> pages = List.of(compiled);
                net.neoforged.neoforge.network.PacketDistributor.sendToServer(new DriftBottleWritePayload(off, title, pages, replyMode));
                if (Minecraft.getInstance().player != null) {
                    Minecraft.getInstance().player.playSound(SoundEvents.BOOK_PAGE_TURN, 1.0F, 1.0F);
                }
                // Closes only after the packet is sent and the sound played.
                onClose();
            });
            var cancel = new VanillaButton(this.width / 2 - 100, 196, 98, 20, CommonComponents.GUI_CANCEL, b -> this.onClose());
            this.addRenderableWidget(done);
            this.addRenderableWidget(cancel);
        }

        // Load library and build side panels
        loadLibrary();
        // loadLibrary must run first, because both builders read templates and words.
        buildLeftRoot();
        buildRightRoot();
    }

    @Override
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Draws the dimmed overlay under the envelope so the game stays visible behind the screen.
        this.renderTransparentBackground(guiGraphics);
        if (envelopeMode) {
            int envelopeW = 192;
            int envelopeH = 192;
            int envelopeX = (this.width - envelopeW) / 2;
            int envelopeY = 2;
            // Copies the 192 by 192 region at texture origin 0,0; the preview is then drawn on top
            // inside the letter area.
            guiGraphics.blit(LETTER_BG, envelopeX, envelopeY, 0, 0, envelopeW, envelopeH);

            // 在内容区渲染模板原始文本预览
            renderTemplatePreview(guiGraphics, envelopeX + 36, 32, 130);
        }
    }

    @Override
    public boolean isPauseScreen() {
        // Keeps the game running while the letter is written.
        return false;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // 无列表滚动逻辑
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    // Template model matching the library JSON structure
    private static class Template {
        /**
         * Only textKey feeds the UI, as both the button label and the key resolved into the
         * template text.
         */
        final String id;
        final String textKey;
        Template(String id, String textKey) { this.id = id; this.textKey = textKey; }
    }

    /**
     * Expects an object with a templates array of {id, text_key} entries and a words object of
     * category to type to an array of word keys.
     */
    private void loadLibrary() {
        // Clearing first stops entries from doubling when init runs again.
        templates.clear();
        words.clear();
        // The resource is read from the classpath, and try-with-resources closes the stream on
        // every path.
        try (InputStream in = DriftBottleBookEditScreen.class.getClassLoader().getResourceAsStream("dictionaries/drift_library.json")) {
            // With no resource the library stays empty, so each panel view shows only its
            // navigation button.
            if (in == null) return;
            java.io.InputStreamReader reader = new java.io.InputStreamReader(in, java.nio.charset.StandardCharsets.UTF_8);
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
            JsonArray temps = root.getAsJsonArray("templates");
            if (temps != null) {
                for (JsonElement el : temps) {
                    JsonObject o = el.getAsJsonObject();
                    // A template without id or text_key throws here, and the catch below keeps any
                    // entries added before it.
                    String id = o.get("id").getAsString();
                    String textKey = o.get("text_key").getAsString();
                    templates.add(new Template(id, textKey));
                }
            }
            JsonObject w = root.getAsJsonObject("words");
            if (w != null) {
                for (var e : w.entrySet()) {
                    String catKey = e.getKey();
                    JsonObject types = e.getValue().getAsJsonObject();
                    Map<String, List<String>> map = new LinkedHashMap<>();
                    for (var t : types.entrySet()) {
                        String typeKey = t.getKey();
                        List<String> ws = new ArrayList<>();
                        JsonArray arr = t.getValue().getAsJsonArray();
                        for (JsonElement we : arr) ws.add(we.getAsString());
                        map.put(typeKey, ws);
                    }
                    words.put(catKey, map);
                }
            }
        } catch (Exception ignored) {}
    }

    /**
     * Widgets are removed from the screen as well as from the list, so a rebuild leaves no stale
     * buttons.
     */
    private void clearLeft() { for (var w : leftButtons) this.removeWidget(w); leftButtons.clear(); }
    private void clearRight() { for (var w : rightButtons) this.removeWidget(w); rightButtons.clear(); }
    private void rebuildLeft(){ if (this.leftState==0) buildLeftRoot(); else buildLeftTemplates(); }
    /**
     * null means the root view, an empty string means the category list, and otherwise rightType
     * chooses between the type list and the word list.
     */
    private void rebuildRight(){ if (rightCategory==null) buildRightRoot(); else if (rightCategory.isEmpty()) buildRightCategories(); else if (rightType==null) buildRightTypes(rightCategory); else buildRightWords(rightCategory, rightType); }

    private void buildLeftRoot() {
        clearLeft();
        int envelopeW = 192;
        int envelopeX = (this.width - envelopeW) / 2;
        // Clamps a quarter of the screen width into 180 to 260; for 854 pixels, 854 / 4 = 213, so
        // leftX = 331 - 213 = 118.
        int panelW = Math.max(180, Math.min(260, this.width / 4));
        int leftX = envelopeX - panelW;
        int leftY = 10;
        // Switching leftState here lets rebuildLeft restore the template list after a resize.
        var open = new VanillaButton(leftX + 10, leftY + 10, panelW - 20, 20, Component.translatable("cb_custom.screen.template.select"), b -> { leftState = 1; leftScroll = 0; buildLeftTemplates(); });
        this.addRenderableWidget(open); leftButtons.add(open);
    }

    private void buildLeftTemplates() {
        clearLeft();
        int envelopeW = 192;
        int envelopeX = (this.width - envelopeW) / 2;
        int panelW = Math.max(180, Math.min(260, this.width / 4));
        int leftX = envelopeX - panelW;
        int leftY = 10;
        var back = new VanillaButton(leftX + 10, leftY + 10, panelW - 20, 20, Component.translatable("cb_custom.screen.template.back"), b -> { leftState = 0; leftScroll = 0; buildLeftRoot(); });
        this.addRenderableWidget(back); leftButtons.add(back);
        // Rows start 40 pixels below the panel top and step 20 pixels with 18-pixel buttons,
        // leaving a 2-pixel gap.
        int y = leftY + 40;
        for (int i=0;i<templates.size();i++){
            var t = templates.get(i);
            // The label is the translated template text itself, and a click loads that text into
            // the letter.
            var btn = new VanillaButton(leftX + 10, y, panelW - 20, 18, Component.translatable(t.textKey), b -> selectTemplate(t.textKey));
            this.addRenderableWidget(btn); leftButtons.add(btn); y += 20;
        }
    }

    private void buildRightRoot() {
        clearRight();
        int envelopeW = 192;
        int envelopeX = (this.width - envelopeW) / 2;
        int panelW = Math.max(180, Math.min(260, this.width / 4));
        // The right panel starts at the envelope's right edge; for 854 pixels, 331 + 192 = 523.
        int rightX = envelopeX + envelopeW;
        int rightY = 10;
        var open = new VanillaButton(rightX + 10, rightY + 10, panelW - 20, 20, Component.translatable("cb_custom.screen.dict.root"), b -> { rightCategory = ""; rightScroll = 0; buildRightCategories(); });
        this.addRenderableWidget(open); rightButtons.add(open);
    }

    private void buildRightCategories() {
        clearRight();
        int envelopeW = 192;
        int envelopeX = (this.width - envelopeW) / 2;
        int panelW = Math.max(180, Math.min(260, this.width / 4));
        int rightX = envelopeX + envelopeW;
        int rightY = 10;
        // Going back to the root clears both levels, so rebuildRight then shows the root view.
        var back = new VanillaButton(rightX + 10, rightY + 10, panelW - 20, 20, Component.translatable("cb_custom.screen.dict.back_root"), b -> { rightCategory = null; rightType = null; rightScroll = 0; buildRightRoot(); });
        this.addRenderableWidget(back); rightButtons.add(back);
        List<String> cats = new ArrayList<>(words.keySet());
        // After a template is picked, only categories whose keys appear as placeholdersMap values
        // for tokens in that template stay listed.
        if (!allowedCats.isEmpty()) cats.removeIf(c -> !allowedCats.contains(c));
        int y = rightY + 40;
        for (int i=0;i<cats.size();i++){
            String cat = cats.get(i);
            // Clicking a category also makes it the active slot category used by insertWord and
            // the preview.
            var btn = new VanillaButton(rightX + 10, y, panelW - 20, 18, Component.translatable(cat), b -> { rightCategory = cat; currentSlotCat = cat; rightScroll = 0; buildRightTypes(cat); });
            this.addRenderableWidget(btn); rightButtons.add(btn); y += 20;
        }
    }

    private void buildRightTypes(String category) {
        clearRight();
        int envelopeW = 192;
        int envelopeX = (this.width - envelopeW) / 2;
        int panelW = Math.max(180, Math.min(260, this.width / 4));
        int rightX = envelopeX + envelopeW;
        int rightY = 10;
        var back = new VanillaButton(rightX + 10, rightY + 10, panelW - 20, 20, Component.translatable("cb_custom.screen.back"), b -> { rightCategory = ""; rightType = null; rightScroll = 0; buildRightCategories(); });
        this.addRenderableWidget(back); rightButtons.add(back);
        // An unknown category gives an empty map, so only the back button is built.
        var map = words.getOrDefault(category, Map.of());
        List<String> types = new ArrayList<>(map.keySet());
        int y = rightY + 40;
        for (int i=0;i<types.size();i++){
            String type = types.get(i);
            var btn = new VanillaButton(rightX + 10, y, panelW - 20, 18, Component.translatable(type), b -> { rightType = type; rightScroll = 0; buildRightWords(category, type); });
            this.addRenderableWidget(btn); rightButtons.add(btn); y += 20;
        }
    }

    private void buildRightWords(String category, String type) {
        clearRight();
        int envelopeW = 192;
        int envelopeX = (this.width - envelopeW) / 2;
        int panelW = Math.max(180, Math.min(260, this.width / 4));
        int rightX = envelopeX + envelopeW;
        int rightY = 10;
        // Keeps rightCategory, so this goes back to the type list of the same category.
        var back = new VanillaButton(rightX + 10, rightY + 10, panelW - 20, 20, Component.translatable("cb_custom.screen.back"), b -> { rightType = null; rightScroll = 0; buildRightTypes(category); });
        this.addRenderableWidget(back); rightButtons.add(back);
        List<String> list = words.getOrDefault(category, Map.of()).getOrDefault(type, List.of());
        int y = rightY + 40;
        for (int i=0;i<list.size();i++){
            String w = list.get(i);
            // A click records the word key and does not change the text; the preview and
            // compileContent resolve it later.
            var btn = new VanillaButton(rightX + 10, y, panelW - 20, 18, Component.translatable(w), b -> insertWord(w));
            this.addRenderableWidget(btn); rightButtons.add(btn); y += 20;
        }
    }

    /**
     * Loading a template resets every filled slot, because tokens from the previous template no
     * longer apply.
     */
    private void selectTemplate(String key) {
        // 选中模板：仅加载原始文本并按占位计算可用类别，暂不显示编辑框
        String templateText = resolve(key);
        slotReplacement.clear();
        // The content box listener fired by setValue then overwrites this with the text cut to six
        // lines.
        savedContent = templateText; // 用于信封预览与编译
        contentBox.setValue(templateText);
        // Uses the full template text, so categories are found even for tokens past the visible
        // lines.
        computeAllowedCats(templateText);
        // Rebuilds the current right view so a category list reflects the new allowedCats.
        rebuildRight();
    }

    /**
     * Does nothing when no category is active or when the template has no token for it.
     */
    private void insertWord(String key) {
        // 将单词填充到当前选中的类别对应的占位槽位（本地化token）
        if (currentSlotCat != null) {
            // The first token in placeholdersMap order that maps to the category and stands in
            // the template text is returned, so a structure or dimension slot is filled too.
            String placeholder = localizedPlaceholderForCategory(currentSlotCat);
            if (placeholder != null) {
                // A second word for the same token replaces the first.
                slotReplacement.put(placeholder, key);
            }
        }
    }

    /**
     * Replaces every occurrence of each recorded token with its resolved word; a slot with no word
     * keeps its brackets. For "at [location]" with location mapped to a key resolving to "well",
     * the result is "at well".
     */
    private String compileContent() {
        String out = savedContent == null ? "" : savedContent;
        for (var e : slotReplacement.entrySet()) {
            String token = e.getKey();
            // Words are resolved in the sender's current language before sending.
            String word = resolve(e.getValue());
            out = out.replace("["+token+"]", word);
        }
        return out;
    }

    /**
     * Returns the translated string, or the key itself if the lookup throws.
     */
    private String resolve(String key) {
        try { return net.minecraft.client.resources.language.I18n.get(key); }
        catch (Throwable t) { return key; }
    }

    // 计算模板包含的槽位类别（仅当前语言）
    private void computeAllowedCats(String text) {
        // The set is rebuilt for each template; currentSlotCat is not reset here, so it keeps a
        // category from an earlier pick.
        allowedCats.clear();
        String locale = java.util.Locale.ROOT.toString();
        try { locale = Minecraft.getInstance().getLanguageManager().getSelected(); } catch (Throwable ignored) {}
        // The token set follows the selected language code, so templates must use that language's
        // tokens.
        Map<String,String> map = placeholdersMap(locale);
        for (var e : map.entrySet()) {
            String token = e.getKey();
            if (text.contains("["+token+"]")) {
                allowedCats.add(e.getValue());
                // Only when no category is active yet does the first token found, in map order,
                // choose it.
                if (currentSlotCat == null) currentSlotCat = e.getValue();
            }
        }
    }

    private String localizedPlaceholderForCategory(String catKey) {
        String locale = java.util.Locale.ROOT.toString();
        try { locale = Minecraft.getInstance().getLanguageManager().getSelected(); } catch (Throwable ignored) {}
        Map<String,String> map = placeholdersMap(locale);
        for (var e : map.entrySet()) {
            // The token must map to the category and also stand in savedContent; for location,
            // [location] is tried before [structure] and [dimension], so with [structure] and
            // [dimension] both present, [structure] is returned each time.
            if (e.getValue().equals(catKey) && savedContent.contains("[" + e.getKey() + "]")) return e.getKey();
        }
        return null;
    }

    /**
     * Codes starting with "zh" get the first token set and all others the second; both list the
     * same category keys in the same order, and several tokens share the location or direction
     * category. A new map is built on every call.
     */
    private Map<String,String> placeholdersMap(String locale) {
        Map<String,String> m = new LinkedHashMap<>();
        boolean zh = locale != null && locale.toLowerCase(java.util.Locale.ROOT).startsWith("zh");
        if (zh) {
            m.put("地点", "cb_custom.category.location");
            m.put("动作", "cb_custom.category.action");
            m.put("事件", "cb_custom.category.event");
            m.put("方向", "cb_custom.category.direction");
            m.put("距离", "cb_custom.category.direction");
            m.put("结构", "cb_custom.category.location");
            m.put("工具", "cb_custom.category.tool");
            m.put("生物", "cb_custom.category.entity");
            m.put("物品", "cb_custom.category.loot");
            m.put("维度", "cb_custom.category.location");
            m.put("建筑", "cb_custom.category.building");
            m.put("方块", "cb_custom.category.block");
            m.put("时间", "cb_custom.category.time");
            m.put("心情", "cb_custom.category.mood");
        } else {
            m.put("location", "cb_custom.category.location");
            m.put("action", "cb_custom.category.action");
            m.put("event", "cb_custom.category.event");
            m.put("direction", "cb_custom.category.direction");
            m.put("distance", "cb_custom.category.direction");
            m.put("structure", "cb_custom.category.location");
            m.put("tool", "cb_custom.category.tool");
            m.put("hostile", "cb_custom.category.entity");
            m.put("loot", "cb_custom.category.loot");
            m.put("dimension", "cb_custom.category.location");
            m.put("building", "cb_custom.category.building");
            m.put("block", "cb_custom.category.block");
            m.put("time", "cb_custom.category.time");
            m.put("mood", "cb_custom.category.mood");
        }
        return m;
    }

    /**
     * Splits savedContent into colored segments: plain text in black, slots in blue, slots of the
     * active category in green, and filled slots in orange showing the resolved word.
     */
    private void renderTemplatePreview(GuiGraphics g, int x, int y, int w) {
        net.minecraft.client.gui.Font font = Minecraft.getInstance().font;
        String text = savedContent == null ? "" : savedContent;
        // 直接将模板的占位单元格内联显示为槽位名（按当前语言）
        List<Segment> segs = new ArrayList<>();
        String locale = java.util.Locale.ROOT.toString();
        try { locale = Minecraft.getInstance().getLanguageManager().getSelected(); } catch (Throwable ignored) {}
        int i = 0;
        while (i < text.length()) {
            int b = text.indexOf('[', i);
            // No further '[' means the rest is plain text.
            if (b < 0) { segs.add(new Segment(text.substring(i), 0xFF000000)); break; }
            if (b > i) segs.add(new Segment(text.substring(i, b), 0xFF000000));
            int e = text.indexOf(']', b+1);
            // A '[' with no closing ']' is drawn as plain text to the end.
            if (e < 0) { segs.add(new Segment(text.substring(b), 0xFF000000)); break; }
            String token = text.substring(b+1, e);
            int color = 0xFF0055AA; // slot color blue
            // A bracketed token not in the map is still drawn as a blue slot.
            String cat = placeholdersMap(locale).get(token);
            if (cat != null && cat.equals(currentSlotCat)) {
                color = 0xFF22AA22; // active slot stronger color
            }
            if (slotReplacement.containsKey(token)) {
                // If already has a selected word, show it instead of slot name
                segs.add(new Segment(resolve(slotReplacement.get(token)), 0xFFAA5500));
            } else {
                segs.add(new Segment("["+token+"]", color));
            }
            // Scanning resumes just after the closing bracket.
            i = e + 1;
        }
        // 简单自动换行绘制（每行高度=9像素，留边距6像素，前面6像素缩进）
        int margin = 6;
        int lineY = y + margin;
        int lineH = 9;
        int x0 = x + margin;
        for (var s : segs) {
            int w0 = font.width(s.text);
            // Wraps per segment, not per word: a segment that would pass the right margin moves
            // whole to the next line, so the usable width is 130 - 12 = 118 pixels.
            if (x0 + w0 > x + w - margin) { // 换行
                lineY += lineH;
                x0 = x + margin;
            }
            // With y 32, lines start at 38, 47, 56, 65, 74 and 83, and the next (92 + 9 = 101)
            // passes 96, so six lines show, the same count as the content box.
            if (lineY + lineH > y + 70 - margin) break; // 超出可视区
            g.drawString(font, s.text, x0, lineY, s.color, false);
            x0 += w0;
        }
    }

    /**
     * One run of preview text with a single ARGB color.
     */
    private static class Segment { String text; int color; Segment(String t,int c){text=t;color=c;} }

    /**
     * Draws the vanilla button background but renders the label itself, scaled down to fit.
     */
    private static class VanillaButton extends Button {
        VanillaButton(int x, int y, int w, int h, Component label, OnPress onPress) {
            super(x, y, w, h, label, onPress, Button.DEFAULT_NARRATION);
        }
        @Override
        protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
            // 1) 禁用原文字渲染：记录原消息，临时置空再绘制背景
            Component msg = this.getMessage();
            // A blank message stops the parent from drawing its label; restoring it keeps
            // getMessage and narration unchanged.
            this.setMessage(CommonComponents.EMPTY);
            super.renderWidget(g, mouseX, mouseY, partialTick);
            this.setMessage(msg);

            // 2) 自适应文字缩放并手动绘制（居中）
            var f = Minecraft.getInstance().font;
            int tw = f.width(msg);
            int bw = this.getWidth() - 6; // 左右各3px内边距
            // For a 160-pixel button, bw is 154, so a 200-pixel label scales to 0.77; the scale
            // never drops below 0.6.
            float scale = tw > bw ? Math.max(0.6f, bw / (float) tw) : 1f;
            // Centres using the scaled size; at scale 1 on a 20-pixel button, ty is y + (20 - 9) /
            // 2 = y + 5.
            int tx = this.getX() + (int) ((this.getWidth() - tw * scale) / 2f);
            int ty = this.getY() + (int) ((this.getHeight() - (9f) * scale) / 2f);
            g.pose().pushPose();
            g.pose().scale(scale, scale, 1.0f);
            // Divides by the scale because the pose is scaled, so the text lands at tx, ty on
            // screen.
            g.drawString(f, msg, (int)(tx / scale), (int)(ty / scale), 0xFFFFFFFF, false);
            g.pose().popPose();
        }
    }

    @Override
    public void resize(Minecraft minecraft, int width, int height) {
        // Values are saved before super.resize runs init again and recreates the content box from
        // savedContent.
        if (titleBox != null) { savedTitle = titleBox.getValue(); }
        if (contentBox != null) { savedContent = contentBox.getValue(); }
        super.resize(minecraft, width, height);
        // 面板按当前尺寸重建，贴合外侧边缘
        rebuildLeft();
        rebuildRight();
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        // Typed characters are dropped, so text changes only through the panel buttons.
        return false; // 禁用键盘输入，仅保留按钮
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Returning without calling super also stops Escape from closing the screen, leaving
        // cancel and confirm as the ways out.
        return false; // 禁用键盘输入
    }

    /**
     * Draws no background, border or scrollbar, and renders its own text in a chosen color with a
     * cursor and selection.
     */
    private static class BorderlessMultiLineEditBox extends MultiLineEditBox {
        private int textColor = 0x000000;
        /**
         * The blink phase is measured from this time.
         */
        private long focusedTime = net.minecraft.Util.getMillis();
        private net.minecraft.client.gui.components.MultilineTextField textField;
        private final Component placeholder;
        @SuppressWarnings("unchecked")
        public BorderlessMultiLineEditBox(net.minecraft.client.gui.Font font, int x, int y, int width, int height, Component placeholder, Component message) {
            super(font, x, y, width, height, placeholder, message);
            this.placeholder = placeholder;
            try {
                // The text field is private in MultiLineEditBox, so it is fetched by reflection
                // for cursor, line and selection data; if that fails, textField stays null.
                var f = MultiLineEditBox.class.getDeclaredField("textField");
                f.setAccessible(true);
                this.textField = (net.minecraft.client.gui.components.MultilineTextField) f.get(this);
            } catch (Exception ignored) {}
        }
        /**
         * Empty overrides remove the frame so the text sits directly on the letter texture.
         */
        @Override protected void renderBackground(GuiGraphics guiGraphics) {}
        @Override protected void renderDecorations(GuiGraphics guiGraphics) {}
        @Override protected boolean scrollbarVisible() { return false; }
        public void setTextColor(int color) { this.textColor = color; }
        /**
         * Restarting the timer on focus makes the cursor visible as soon as the box is focused.
         */
        @Override public void setFocused(boolean focused) { super.setFocused(focused); if (focused) this.focusedTime = net.minecraft.Util.getMillis(); }
        @SuppressWarnings("deprecation")
        @Override
        protected void renderContents(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
            String s = this.textField != null ? this.textField.value() : this.getValue();
            net.minecraft.client.gui.Font font = Minecraft.getInstance().font;
            // An empty, unfocused box shows the wrapped placeholder instead.
            if (!s.isEmpty() || isFocused()) {
                int cursor = this.textField.cursor();
                // Toggles every 300 ms; 650 ms after focusing, 650 / 300 = 2 is even, so the
                // cursor shows.
                boolean blink = this.isFocused() && (net.minecraft.Util.getMillis() - this.focusedTime) / 300L % 2L == 0L;
                // A cursor inside the text is drawn as a bar within its line, and a cursor at the
                // end as an underscore after the last line.
                boolean hasNext = cursor < s.length();
                int textEndX = 0;
                int lastLineY = 0;
                int lineY = this.getY() + innerPadding();
                int x0 = this.getX() + innerPadding();
                // Clips all drawing to the inner area so lines past the box height are not shown.
                guiGraphics.enableScissor(this.getX() + innerPadding(), this.getY() + innerPadding(), this.getWidth() - totalInnerPadding(), this.getHeight() - totalInnerPadding());
                for (var sv : this.textField.iterateLines()) {
                    int vb = begin(sv); int ve = end(sv);
                    boolean visible = this.withinContentAreaTopBottom(lineY, lineY + 9);
                    // The cursor's line is drawn in two parts with a 1-pixel bar between them at
                    // the cursor position.
                    if (blink && hasNext && cursor >= vb && cursor <= ve) {
                        if (visible) {
                            textEndX = guiGraphics.drawString(font, s.substring(vb, cursor), x0, lineY, this.textColor, false) - 1;
                            guiGraphics.fill(textEndX, lineY - 1, textEndX + 1, lineY + 1 + 9, 0xFFD0D0D0);
                            guiGraphics.drawString(font, s.substring(cursor, ve), textEndX, lineY, this.textColor, false);
                        }
                    } else {
                        if (visible) {
                            textEndX = guiGraphics.drawString(font, s.substring(vb, ve), x0, lineY, this.textColor, false) - 1;
                        }
                        // Tracks the last line drawn without the inline cursor, where the
                        // end-of-text underscore goes.
                        lastLineY = lineY;
                    }
                    lineY += 9;
                }
                if (blink && !hasNext && this.withinContentAreaTopBottom(lastLineY, lastLineY + 9)) {
                    guiGraphics.drawString(font, "_", textEndX, lastLineY, 0xFFD0D0D0, false);
                }
                if (this.textField.hasSelection()) {
                    var sel = this.textField.getSelected();
                    lineY = this.getY() + innerPadding();
                    int sb = begin(sel), se = end(sel);
                    for (var sv : this.textField.iterateLines()) {
                        int vb = begin(sv), ve = end(sv);
                        // Lines ending before the selection are skipped and the loop stops after
                        // its last line.
                        if (sb > ve) { lineY += 9; continue; }
                        if (vb > se) break;
                        if (this.withinContentAreaTopBottom(lineY, lineY + 9)) {
                            int highlightStart = font.width(s.substring(vb, Math.max(sb, vb)));
                            // If the selection runs past this line, the highlight extends to the
                            // box's inner right edge.
                            int highlightEnd; if (se > ve) highlightEnd = this.getWidth() - innerPadding(); else highlightEnd = font.width(s.substring(vb, se));
                            guiGraphics.fill(net.minecraft.client.renderer.RenderType.guiTextHighlight(), x0 + highlightStart, lineY, x0 + highlightEnd, lineY + 9, 0xFF0000FF);
                        }
                        lineY += 9;
                    }
                }
                guiGraphics.disableScissor();
            } else {
                guiGraphics.drawWordWrap(font, placeholder, this.getX() + innerPadding(), this.getY() + innerPadding(), this.getWidth() - totalInnerPadding(), this.textColor);
            }
        }
        /**
         * Reads a line view's indices by reflection; on failure both return 0, giving an empty
         * substring for that line.
         */
        private static int begin(Object sv) { try { return (int) sv.getClass().getMethod("beginIndex").invoke(sv); } catch (Exception e) { return 0; } }
        private static int end(Object sv) { try { return (int) sv.getClass().getMethod("endIndex").invoke(sv); } catch (Exception e) { return 0; } }
        /**
         * Dragging and scrolling inside the box are ignored.
         */
        @Override public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) { return false; }
        @Override public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) { return false; }
    }
}
