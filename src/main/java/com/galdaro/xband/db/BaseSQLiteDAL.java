/*
 * Declares an abstract base type with no fields or methods of its own.
 */
package com.galdaro.xband.db;

public abstract class BaseSQLiteDAL {



}
