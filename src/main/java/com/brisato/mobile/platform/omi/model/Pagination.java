/*
 * Page state made of a list of items plus page index and page size; reset() returns these to 1 and
 * 15 without clearing the list.
 */
package com.brisato.mobile.platform.omi.model;

import java.util.ArrayList;
import java.util.List;

public class Pagination<T> {
    
    private static final int PAGE_INDEX = 1;
    private static final int PAGE_NUM = 15;
    
    public List<T> list = new ArrayList<T>();
    public int pageIndex = PAGE_INDEX;
    public int num = PAGE_NUM;
    
    public void reset(){
        pageIndex = PAGE_INDEX;
        num = PAGE_NUM;
    }
}
