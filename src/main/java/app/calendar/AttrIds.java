/*
 * Holds one public constant array of ten integer attribute ids and has no logic.
 */
package app.calendar;

/**
 * Attribute resource ids.
 */
public final class AttrIds {

    public static final int[] attrIds = {2130968625, 2130968659, 2130968661, 2130968676, 2130968790, 2130968808,
            2130969036, 2130969198, 2130969348, 2130969490};
}
