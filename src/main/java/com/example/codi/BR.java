/*
 * Holds the integer ids used by Data Binding, with _all as 0 and user as 1.
 */
package com.example.codi;

// Data Binding的內容
public class BR {

    public static final int _all = 0;

    public static final int user = 1;
}
