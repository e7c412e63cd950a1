/*
 * Orders Citydemo entries by pinyin string: equal strings tie, "@" always sorts first, "#" always
 * last, and the rest follow String.compareTo.
 */
package com.bralazo.job.xiangbandata;

import java.util.Comparator;

//根据城市拼音来排序
public class Pinyin implements Comparator<Citydemo>{

    @Override
    public int compare(Citydemo o1, Citydemo o2) {
		

        if(o1.getCity_pinyin().equals(o2.getCity_pinyin())){
            return 0;
        }else if(o1.getCity_pinyin().equals("@") || o2.getCity_pinyin().equals("#")){
            return -1;
        }else if(o1.getCity_pinyin().equals("#") || o2.getCity_pinyin().equals("@")){
            return 1;
        }else{
            return o1.getCity_pinyin().compareTo(o2.getCity_pinyin());
        }

    }

}
