package com.brisato.mobile.platform.omi.model;

/**
 * 文献分页的类型参数（SearchActivity的Pagination&lt;Article&gt;只用它的页码和条数）。
 */
public class Article {

}
