/*
 * Stand-in for the photo-effect library, which can't be had here: the names of the effects that
 * EffectFragment applies, in the same order, as the effect list shows them.
 */
package com.lyrebirdstudio.lyrebirdlibrary;

public class b {

    public static final String[] a = {
            "Grey", "Sepia", "Invert", "Red", "Green", "Blue", "Yellow", "Cyan", "Magenta",
            "Bright", "Brighter", "Dim", "Dark", "Contrast", "Strong", "Soft", "Flat",
            "Faded", "Vivid", "Rich", "Pop", "Spin R", "Spin G", "Spin B",
            "Swap RB", "Swap RG", "Swap GB", "Warm", "Cool", "Vintage", "Night", "Polar",
            "Duo", "Washed"
    };
}
