/*
 * Holds drawable ids in boxed Integer arrays, the form that SmileyActivity's Integer[][] of
 * categories needs: six masks, six matching thumbnails, and eight sticker sets of four icons each.
 */
package thm.dpmaker.santaclaus.utils;

import thm.dpmaker.santaclaus.R;

/**
 * The drawables of the editor: the shape masks (mask 0, a full rectangle, is every new photo's),
 * one thumbnail per mask, and the icons of the eight sticker categories.
 */
public class ImageResources {

    /**
     * Entry i of shapeMasks goes with entry i of shapeThumbnails, so both arrays must keep the
     * same length and order; mask_1 sits at index 0.
     */
    public static final Integer[] shapeMasks = {
            R.drawable.mask_1,
            R.drawable.mask_2,
            R.drawable.mask_3,
            R.drawable.mask_4,
            R.drawable.mask_5,
            R.drawable.mask_6
    };
    public static final Integer[] shapeThumbnails = {
            R.drawable.shape_thumb_1,
            R.drawable.shape_thumb_2,
            R.drawable.shape_thumb_3,
            R.drawable.shape_thumb_4,
            R.drawable.shape_thumb_5,
            R.drawable.shape_thumb_6
    };
    /**
     * categoryIconsN is tab "Set N" in SmileyActivity, and an icon's index here is the
     * SELECT_SMILEY_POSITION that screen returns, so reordering these arrays changes which sticker
     * a given answer names.
     */
    public static final Integer[] categoryIcons1 = {
            R.drawable.sticker_1_1,
            R.drawable.sticker_1_2,
            R.drawable.sticker_1_3,
            R.drawable.sticker_1_4
    };
    public static final Integer[] categoryIcons2 = {
            R.drawable.sticker_2_1,
            R.drawable.sticker_2_2,
            R.drawable.sticker_2_3,
            R.drawable.sticker_2_4
    };
    public static final Integer[] categoryIcons3 = {
            R.drawable.sticker_3_1,
            R.drawable.sticker_3_2,
            R.drawable.sticker_3_3,
            R.drawable.sticker_3_4
    };
    public static final Integer[] categoryIcons4 = {
            R.drawable.sticker_4_1,
            R.drawable.sticker_4_2,
            R.drawable.sticker_4_3,
            R.drawable.sticker_4_4
    };
    public static final Integer[] categoryIcons5 = {
            R.drawable.sticker_5_1,
            R.drawable.sticker_5_2,
            R.drawable.sticker_5_3,
            R.drawable.sticker_5_4
    };
    public static final Integer[] categoryIcons6 = {
            R.drawable.sticker_6_1,
            R.drawable.sticker_6_2,
            R.drawable.sticker_6_3,
            R.drawable.sticker_6_4
    };
    public static final Integer[] categoryIcons7 = {
            R.drawable.sticker_7_1,
            R.drawable.sticker_7_2,
            R.drawable.sticker_7_3,
            R.drawable.sticker_7_4
    };
    public static final Integer[] categoryIcons8 = {
            R.drawable.sticker_8_1,
            R.drawable.sticker_8_2,
            R.drawable.sticker_8_3,
            R.drawable.sticker_8_4
    };
}
