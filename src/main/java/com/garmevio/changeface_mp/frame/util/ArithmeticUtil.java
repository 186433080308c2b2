/*
 * Picks an index at random, each index with a chance proportional to its weight.
 */
package com.garmevio.changeface_mp.frame.util;

import java.util.Random;

public class ArithmeticUtil {
    public static int getRandomInd(int[] probability){
        Random ran=new Random();
        int index = -1, i, count = 0;
        for (i = 0; i < probability.length; i++) {
            count += probability[i];
        }
        if (count > 0) {
            // ran_num lies in 0..count-1, and the first index whose running sum exceeds it wins,
            // so weights {1, 3} map 0 to index 0 and 1, 2, 3 to index 1; an empty array or a total
            // of zero or less returns -1.
            int ran_num = ran.nextInt(count);
            int temp = 0;
            for (i = 0; i < probability.length; i++) {
                temp += probability[i];
                if (ran_num < temp) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }
}
