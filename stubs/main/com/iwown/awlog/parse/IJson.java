// Stand-in for AwLog's JSON hook (replaces com.iwown.awlog.parse.IJson): turns a logged object into text.
package com.iwown.awlog.parse;

public interface IJson {

    String toJson(Object o);
}
