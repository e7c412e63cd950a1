/*
 * Mutable selection flag plus three int values, with time starting non-null.
 */
package com.bralazo.job.bean;

public class IsSelect {
    public boolean isSelect;
    public int type1;
    public int type2;
    public int type3;
    public String time = "";
}
