/*
 * Sugar ORM record of one feedback entry, stored with its time, contact info, content and note.
 */
package com.galdaro.xband.cache;

import com.orm.SugarRecord;
import com.orm.dsl.Unique;

public class FeedBackBean extends SugarRecord {

    @Unique
    public Long time;
    public String concat_info;
    public String content;
    public String note;


    /**
     * Sugar ORM needs a no-argument constructor to build instances from rows.
     */
    public FeedBackBean(){}

    public FeedBackBean(Long time, String concat_info, String content, String note) {
        this.time = time;
        this.concat_info = concat_info;
        this.content = content;
        this.note = note;
    }
}
