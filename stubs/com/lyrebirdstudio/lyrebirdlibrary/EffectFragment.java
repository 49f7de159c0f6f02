/*
 * Stand-in for the photo-effect library, which can't be had here: a small working replacement
 * that applies effect n (one colour matrix each, named in b.a) to a mutable bitmap in place.
 */
package com.lyrebirdstudio.lyrebirdlibrary;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

import java.util.ArrayList;

public class EffectFragment {

    /** The 4 x 5 colour matrix of each effect, in the order of b.a; null until a() builds them. */
    public static float[][] d;

    public static void a() {
        ArrayList<ColorMatrix> list = new ArrayList<>();
        ColorMatrix grey = saturation(0f);
        ColorMatrix sepia = concat(saturation(0f), scale(1f, 0.9f, 0.7f));
        ColorMatrix invert = new ColorMatrix(new float[]{
                -1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0});
        list.add(grey);
        list.add(sepia);
        list.add(invert);
        float[][] tints = {{1.4f, 0.8f, 0.8f}, {0.8f, 1.4f, 0.8f}, {0.8f, 0.8f, 1.4f},
                {1.3f, 1.3f, 0.6f}, {0.6f, 1.3f, 1.3f}, {1.3f, 0.6f, 1.3f}};
        for (float[] tint : tints) {
            list.add(scale(tint[0], tint[1], tint[2]));
        }
        for (float value : new float[]{40, 80, -40, -80}) {
            list.add(offset(value));
        }
        for (float value : new float[]{1.4f, 1.8f, 0.7f, 0.5f}) {
            list.add(contrast(value));
        }
        for (float value : new float[]{0.4f, 1.6f, 2.2f, 3f}) {
            list.add(saturation(value));
        }
        for (int axis = 0; axis < 3; axis++) {
            ColorMatrix spin = new ColorMatrix();
            spin.setRotate(axis, 60);
            list.add(spin);
        }
        list.add(swap(2, 1, 0));
        list.add(swap(1, 0, 2));
        list.add(swap(0, 2, 1));
        list.add(scale(1.15f, 1f, 0.85f));
        list.add(scale(0.85f, 1f, 1.15f));
        list.add(concat(sepia, contrast(0.8f)));
        list.add(scale(0.3f, 0.9f, 0.3f));
        list.add(concat(invert, grey));
        list.add(concat(grey, scale(1.2f, 0.6f, 0.6f)));
        list.add(concat(contrast(0.6f), offset(40)));
        float[][] matrices = new float[list.size()][];
        for (int i = 0; i < matrices.length; i++) {
            matrices[i] = list.get(i).getArray();
        }
        d = matrices;
    }

    /** Applies effect n of d to every pixel of the mutable bitmap. */
    public static void a(int n, Bitmap bitmap) {
        float[] m = d[n];
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            float[] in = {(p >> 16) & 0xff, (p >> 8) & 0xff, p & 0xff, p >>> 24};
            int[] out = new int[4];
            for (int row = 0; row < 4; row++) {
                float v = m[row * 5 + 4];
                for (int col = 0; col < 4; col++) {
                    v += m[row * 5 + col] * in[col];
                }
                out[row] = Math.max(0, Math.min(255, Math.round(v)));
            }
            pixels[i] = (out[3] << 24) | (out[0] << 16) | (out[1] << 8) | out[2];
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    private static ColorMatrix saturation(float value) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(value);
        return matrix;
    }

    private static ColorMatrix scale(float r, float g, float b) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setScale(r, g, b, 1f);
        return matrix;
    }

    private static ColorMatrix offset(float value) {
        return new ColorMatrix(new float[]{
                1, 0, 0, 0, value, 0, 1, 0, 0, value, 0, 0, 1, 0, value, 0, 0, 0, 1, 0});
    }

    private static ColorMatrix contrast(float value) {
        float shift = 128 * (1 - value);
        return new ColorMatrix(new float[]{
                value, 0, 0, 0, shift, 0, value, 0, 0, shift, 0, 0, value, 0, shift, 0, 0, 0, 1, 0});
    }

    /** Output channel i (red, green, blue) takes input channel from[i]. */
    private static ColorMatrix swap(int... from) {
        float[] array = new float[20];
        for (int i = 0; i < 3; i++) {
            array[i * 5 + from[i]] = 1;
        }
        array[18] = 1;
        return new ColorMatrix(array);
    }

    private static ColorMatrix concat(ColorMatrix first, ColorMatrix then) {
        ColorMatrix matrix = new ColorMatrix(first);
        matrix.postConcat(then);
        return matrix;
    }
}
