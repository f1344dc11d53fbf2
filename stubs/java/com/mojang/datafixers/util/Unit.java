// Stand-in for DataFixerUpper's Unit: the single value of a flag component.
package com.mojang.datafixers.util;

public enum Unit {
    INSTANCE
}
