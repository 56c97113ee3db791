/*
 * Supplies the fixed database name that SQLiteHelper uses when it opens the database.
 */
package com.galdaro.xband.db;

public class BaseSQLiteDataConfig {

    private static final String DATABASE_NAME = "lanriren_database";

    /**
     * @return the DATABASE_NAME
     */
    public static String getDatabaseName() {
        return DATABASE_NAME;
    }

}
