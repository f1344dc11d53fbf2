/*
 * Empty class with no handlers, fields or subscriber annotation.
 */
package com.ralbenex.cb_custom.event;

public class GameEvents {
}
