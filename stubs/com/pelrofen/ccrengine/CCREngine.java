// Stand-in for the bank-card engine's CCREngine (a native recognizer in the original). Plain
// computations on the frame's luminance (the first width*height bytes of an NV21 or gray frame):
// detectBorder finds the bounding box of the pixels that differ from the most common (background)
// value; recognize reads the card number as the first run of ASCII digit bytes in the top row,
// unturned (rotate angle 0); a(...) and ProcessImage crop a region of the frame into a gray bitmap,
// which needs no turning (the angle is the engine's own 0, and the scan screen asks no mirror).
package com.pelrofen.ccrengine;

import android.graphics.Bitmap;

import java.nio.charset.StandardCharsets;

public class CCREngine {
    public static final int CODE_SUCCESS = 1;
    /** The frame is missing or smaller than width*height, or the engine was released. */
    public static final int CODE_BAD_FRAME = -1;
    /** No run of 13 to 19 digits in the top row. */
    public static final int CODE_NO_NUMBER = -2;
    private static final int BACKGROUND_TOLERANCE = 32;

    private boolean released;

    private boolean usable(byte[] data, int width, int height) {
        return !released && data != null && width > 0 && height > 0 && data.length >= width * height;
    }

    /** Border corners (x,y) clockwise from top left, or null when the area holds only background. */
    public int[] detectBorder(byte[] data, int width, int height,
                              int leftRatio, int topRatio, int rightRatio, int bottomRatio) {
        if (!usable(data, width, height)) {
            return null;
        }
        int x0 = Math.max(0, width * leftRatio / 100), x1 = Math.min(width, width * rightRatio / 100);
        int y0 = Math.max(0, height * topRatio / 100), y1 = Math.min(height, height * bottomRatio / 100);
        int[] histogram = new int[256];
        for (int y = y0; y < y1; y++) {
            for (int x = x0; x < x1; x++) {
                histogram[data[y * width + x] & 0xff]++;
            }
        }
        int background = 0;
        for (int v = 1; v < 256; v++) {
            if (histogram[v] > histogram[background]) {
                background = v;
            }
        }
        int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, maxX = -1, maxY = -1;
        for (int y = y0; y < y1; y++) {
            for (int x = x0; x < x1; x++) {
                if (Math.abs((data[y * width + x] & 0xff) - background) > BACKGROUND_TOLERANCE) {
                    minX = Math.min(minX, x);
                    maxX = Math.max(maxX, x);
                    minY = Math.min(minY, y);
                    maxY = Math.max(maxY, y);
                }
            }
        }
        if (maxX < 0) {
            return null;
        }
        return new int[]{minX, minY, maxX, minY, maxX, maxY, minX, maxY};
    }

    public ResultData recognize(byte[] data, int width, int height) {
        if (!usable(data, width, height)) {
            return new ResultData(CODE_BAD_FRAME, null, null);
        }
        int start = -1, end = width;
        for (int x = 0; x < width; x++) {
            boolean digit = data[x] >= '0' && data[x] <= '9';
            if (digit && start < 0) {
                start = x;
            } else if (!digit && start >= 0) {
                end = x;
                break;
            }
        }
        if (start < 0 || end - start < 13 || end - start > 19) {
            return new ResultData(CODE_NO_NUMBER, null, null);
        }
        String number = new String(data, start, end - start, StandardCharsets.US_ASCII);
        return new ResultData(CODE_SUCCESS, number, new int[]{start, 0, end, 1});
    }

    /** Crops the bounding box of the border's corners. */
    public Bitmap a(byte[] data, int width, int height, int[] border, int rotateAngle, boolean mirror) {
        if (!usable(data, width, height) || border == null || border.length < 8) {
            return null;
        }
        int left = Math.min(Math.min(border[0], border[2]), Math.min(border[4], border[6]));
        int right = Math.max(Math.max(border[0], border[2]), Math.max(border[4], border[6])) + 1;
        int top = Math.min(Math.min(border[1], border[3]), Math.min(border[5], border[7]));
        int bottom = Math.max(Math.max(border[1], border[3]), Math.max(border[5], border[7])) + 1;
        return crop(data, width, height, left, top, right, bottom);
    }

    /** The image of the card number: numberPos is {left, top, right, bottom}, right/bottom exclusive. */
    public Bitmap ProcessImage(byte[] data, int width, int height, int[] numberPos, int rotateAngle) {
        if (!usable(data, width, height) || numberPos == null || numberPos.length < 4) {
            return null;
        }
        return crop(data, width, height, numberPos[0], numberPos[1], numberPos[2], numberPos[3]);
    }

    private Bitmap crop(byte[] data, int width, int height, int left, int top, int right, int bottom) {
        left = Math.max(0, left);
        top = Math.max(0, top);
        right = Math.min(width, right);
        bottom = Math.min(height, bottom);
        if (right <= left || bottom <= top) {
            return null;
        }
        int w = right - left, h = bottom - top;
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int v = data[(top + y) * width + left + x] & 0xff;
                pixels[y * w + x] = 0xff000000 | (v << 16) | (v << 8) | v;
            }
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    /** After release the engine refuses every frame. */
    public void release() {
        released = true;
    }

    public static class ResultData {
        private final int code;
        private final String cardNumber;
        private final int[] cardNumPos;

        ResultData(int code, String cardNumber, int[] cardNumPos) {
            this.code = code;
            this.cardNumber = cardNumber;
            this.cardNumPos = cardNumPos;
        }

        /** Positive on success, negative error code otherwise. */
        public int getCode() {
            return code;
        }

        public String getCardNumber() {
            return cardNumber;
        }

        public int[] getCardNumPos() {
            return cardNumPos;
        }

        /** The number is read from the top row as it is: the frame is never turned. */
        public int getRotateAngle() {
            return 0;
        }
    }
}
