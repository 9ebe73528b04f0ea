/*
 * Holds a status code and output string returned by dyKeyCode.
 */
package com.zalvilio.dykeylib;

class DyKeyCodeInfo {
    public int ret;
    public String strOut;
}
