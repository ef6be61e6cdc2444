/*
 * Holds a custom permission name as a string constant, reachable as Manifest.permission.paqu.
 */
package com.torrerel;

public final class Manifest {
    public static final class permission {
        public static final String paqu = "baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.paqu";
    }
}
