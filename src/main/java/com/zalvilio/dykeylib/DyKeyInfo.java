/*
 * Holds a status code plus algorithm and key identifiers from dyKeyInfo.
 */
package com.zalvilio.dykeylib;

class DyKeyInfo {
    public int ret;
    public String algoID;
    public String keyID;
}
