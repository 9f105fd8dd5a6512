/*
 * Static helpers that turn booleans into 0 or 1 and string arrays or lists into comma-separated
 * text.
 */
package com.zalsanor.core.apis;

import java.util.ArrayList;
import java.util.Arrays;

public class SQLUtils {

    /// Conversion Booleanos/enteros ///
    public static int booleanToInt(boolean booleano) {
        int resultado = 0;
        if (booleano)
            resultado = 1;
        else
            resultado = 0;
        return resultado;
    }


    /// Conversion tipos ///
    public static String arrayToString(String[] array) {
        String array_string = "";
        if (array != null && array.length != 0) {
            StringBuilder strBuilder = new StringBuilder(Arrays.toString(array));
            // Arrays.toString gives "[a, b]", and removing the first and last characters leaves
            // "a, b"; a null or empty array returns "".
            array_string = strBuilder.deleteCharAt(0).deleteCharAt(strBuilder.length()-1).toString();
        }
        return array_string;
    }

    public static String[] stringToArray(String texto) {
        // Splits on ", " to reverse arrayToString, but an element that itself contains ", " comes
        // back as two elements, and "" gives one empty element.
        return  texto.split(", ");
    }

    /**
     * Each element is followed by "," with no space, so [1, 2] gives "1,2,": a trailing comma and
     * a different format from arrayToString.
     */
    public static String arrayListToString(ArrayList<Object> listado){
        String texto = "";
        for (int i = 0 ; i < listado.size(); i++) {
            String elemento = listado.get(i).toString();
            texto = texto.concat(elemento + ",");
        }
        return texto;
    }
}
