package com.ralbenex.cb_custom.item;

/**
 * The storm's green bottle: grows crops from a dispenser and lends elixir burst to the off-hand
 * food or potion; both are handled in the event classes.
 */
public class GreenBottleItem extends DescribedItem {
    public GreenBottleItem(Properties properties) {
        super(properties, "cb_custom.item.green_bottle", "item.cb_custom.green_bottle.tooltip1",
                "item.cb_custom.green_bottle.effect", Kind.BOTTLE_GOOD);
    }
}
