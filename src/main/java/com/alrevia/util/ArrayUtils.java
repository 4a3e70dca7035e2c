/*
 * Boxes primitive int arrays element by element; an empty array gives an empty Integer array.
 */
package com.alrevia.util;

abstract public class ArrayUtils {

    /**
     * 将int数组转为Integer数组，null返回null
     */
    public static Integer[] toObject(int[] array) {
        if (array == null)
            return null;

        Integer[] result = new Integer[array.length];
        for (int i = 0; i < array.length; i++) {
            result[i] = array[i];
        }
        return result;
    }
}
