/*
 * Serializable share message holding title, id, digest, picture and url strings plus a request_id.
 */
package com.galdaro.xband.jscontrol;

import java.io.Serializable;

public class JSShareEntity implements Serializable{

    public String request_id;
    public String title;
    public String id;
    public String digest_content;
    public String pic;
    public String url;

    /**
     * Prints every field quoted, in declaration order; a null field appears as null inside the
     * quotes.
     */
    @Override
    public String toString() {
        return "JSShareEntity{" +
                "request_id='" + request_id + '\'' +
                ", title='" + title + '\'' +
                ", id='" + id + '\'' +
                ", digest_content='" + digest_content + '\'' +
                ", pic='" + pic + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
