package com.lanrerel.android.calculator;

public class FindArrayIndex {

    // Find the index of a value in an array, -1 if absent or the array is null
    public static int findIndex(String[] arr, String targetValue){
        if(arr==null)
            return -1;
        int len = arr.length;
        int i = 0;
        while (i < len){
            if (arr[i].equals(targetValue))
                return i;
            else
                i++;
        }
        return -1;
    }
}
