/*
 * Holds one page of results parsed from JSON: the rows, plus the counts a caller compares to
 * decide whether more pages exist.
 */
package com.valmeren.box.dnsw.bean;

import java.util.List;

/**
 * 分页数据：size 为本页条数，少于 pageSize 时为最后一页
 */
public class PageBean<T> {

    public List<T> rows;
    public int size;
    public int pageSize;

    public int getPageSize() {
        return pageSize;
    }

    public List<T> getRows() {
        return rows;
    }

    public int getSize() {
        return size;
    }
}
