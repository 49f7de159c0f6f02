/*
 * Parses the named colours once, when the class loads, then serves them in two forms: one shared,
 * unmodifiable list of 20 plain colours, and 14 gradient getters that each build a new array on
 * every call. StickerTextView reads the gradients by position, so what an index means there comes
 * from that list's order, not from anything here.
 */
package thm.dpmaker.santaclaus.utils;

import android.graphics.Color;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The plain colours of the add-text colour strip and the 14 gradient palettes, each named by
 * its colours.
 */
public class ColorPalettes {

    private static final int RED = Color.parseColor("#F44336");
    private static final int PINK = Color.parseColor("#E91E63");
    private static final int PURPLE = Color.parseColor("#9C27B0");
    private static final int INDIGO = Color.parseColor("#3F51B5");
    private static final int BLUE = Color.parseColor("#2196F3");
    private static final int LIGHT_BLUE = Color.parseColor("#03A9F4");
    private static final int CYAN = Color.parseColor("#00BCD4");
    private static final int TEAL = Color.parseColor("#009688");
    private static final int GREEN = Color.parseColor("#4CAF50");
    private static final int LIGHT_GREEN = Color.parseColor("#8BC34A");
    private static final int YELLOW = Color.parseColor("#FFEB3B");
    private static final int ORANGE = Color.parseColor("#FF9800");
    private static final int DEEP_ORANGE = Color.parseColor("#FF5722");
    private static final int GREY = Color.parseColor("#9E9E9E");
    private static final int BLUE_GREY = Color.parseColor("#607D8B");

    /**
     * Black and white come first, then the 15 named colours, then three unnamed ones; add or set
     * on this list throws UnsupportedOperationException.
     */
    private static final List<Integer> COLORS = Collections.unmodifiableList(Arrays.asList(
            Color.BLACK, Color.WHITE, RED, PINK, PURPLE, INDIGO, BLUE, LIGHT_BLUE, CYAN, TEAL,
            GREEN, LIGHT_GREEN, YELLOW, ORANGE, DEEP_ORANGE, GREY, BLUE_GREY,
            Color.parseColor("#795548"), Color.parseColor("#B71C1C"), Color.parseColor("#1B5E20")));

    /**
     * Every call returns the same list object.
     */
    public static List<Integer> getColors() {
        return COLORS;
    }

    /**
     * The only palette with more than two colours; each palette has at least two, which
     * LinearGradient needs.
     */
    public static int[] getRainbowColors() {
        return new int[]{RED, ORANGE, YELLOW, GREEN, BLUE, INDIGO, PURPLE};
    }

    /**
     * Each call makes a fresh array, so a caller may change it without affecting the next caller.
     */
    public static int[] getYellowOrangeColors() {
        return new int[]{YELLOW, ORANGE};
    }

    public static int[] getRedBlueColors() {
        return new int[]{RED, BLUE};
    }

    public static int[] getOrangePinkColors() {
        return new int[]{ORANGE, PINK};
    }

    public static int[] getTealGreyColors() {
        return new int[]{TEAL, GREY};
    }

    public static int[] getCyanBlueColors() {
        return new int[]{CYAN, BLUE};
    }

    public static int[] getYellowGreenColors() {
        return new int[]{YELLOW, GREEN};
    }

    public static int[] getLtBlueGreenColors() {
        return new int[]{LIGHT_BLUE, GREEN};
    }

    public static int[] getDpOrangeBlueGreyColors() {
        return new int[]{DEEP_ORANGE, BLUE_GREY};
    }

    public static int[] getDpOrangePurpleColors() {
        return new int[]{DEEP_ORANGE, PURPLE};
    }

    public static int[] getTealPinkColors() {
        return new int[]{TEAL, PINK};
    }

    public static int[] getPurpleOrangeColors() {
        return new int[]{PURPLE, ORANGE};
    }

    public static int[] getTealLightBlueColors() {
        return new int[]{TEAL, LIGHT_BLUE};
    }

    public static int[] getCyanLightGreenColors() {
        return new int[]{CYAN, LIGHT_GREEN};
    }
}
