/*
 * Generic holder for an EpgHeader and a body of type T, with plain accessors and a toString that
 * prints both.
 */
package com.lanvezo.ott.data.entity;

public class EpgResponse<T> {

    private EpgHeader Header;

    private T Body;

    public EpgHeader getHeader() {
        return Header;
    }

    public void setHeader(EpgHeader header) {
        Header = header;
    }

    public T getBody() {
        return Body;
    }

    public void setBody(T body) {
        Body = body;
    }

    @Override
    public String toString() {
        return "{" +
                "Header=" + Header +
                ", Body=" + Body +
                '}';
    }
}
