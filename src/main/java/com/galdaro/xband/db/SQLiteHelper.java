package com.galdaro.xband.db;

/**
 * Holds no members in this package.
 */
public class SQLiteHelper {

}
