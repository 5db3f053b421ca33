/*
 * Console entry point that prints the results of a few StringUtils and CheckUtils checks on sample
 * input and sorts a fixed array in place. It then prints the current time both as formatted text
 * and as Unix seconds.
 */
package com.galriren.ingamelibrary.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TestUtil {
    public static void main(String[] args) {
        System.out.println(StringUtils.isLength6To20("hhhhhhh"));
        System.out.println(CheckUtils.checkEmail("user@mail.example"));
        System.out.println(CheckUtils.isMobileNumNew("18600000000"));
        System.out.println(CheckUtils.isMobileNumJapan("08000000000"));
        sort();

        System.out.println("--------------------------");

        long time = System.currentTimeMillis();
        // Truncating to whole seconds and multiplying back by 1000L drops the milliseconds; the
        // long literal keeps the product out of int range.
        int timeunix = (int) (time / 1000);
        String date = stampToDate(timeunix * 1000L);
        System.out.println("date:"+date);

        System.out.println("date:"+timeunix);
    }





    /**
     * Swaps any later, smaller element into position i, so each pass fixes one slot. The output is
     * "13589" with no separators.
     */
    private static void sort(){
        int[] a = new int[]{3,5,9,1,8};
        for (int i=0; i<a.length-1; i++){
            for (int j=i+1; j<a.length;j++){
                if(a[i] >a[j]){
                    int temp = a[i];
                    a[i] = a[j];
                    a[j] = temp;
                }
            }
        }
        for (int k=0;k<a.length;k++){
            System.out.print(a[k]);
        }
    }



    // 将时间戳转化为时间
    public static String stampToDate(long s){
        String res;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(s);
        res = simpleDateFormat.format(date);
        return res;
    }



    private static String subToastInfo(String osc,String time){
        String osc2 = "";
        if (StringUtils.isEmpty(osc)) {
            osc2 = "";
        }else {
            if (osc.contains("N")) {
                // replace changes every N, not just the first one.
                osc2 = osc.replace("N",time);
            } else {
                osc2 = osc;
            }
        }
        return osc2;
    }
}
