/*
 * Holds a status code and output string returned by dyKeyDecode.
 */
package com.zalvilio.dykeylib;

class DyKeyDecodeInfo {
    public int ret;
    public String strOut;
}
