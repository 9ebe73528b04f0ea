/*
 * Stand-in for the outside GIF view library (com.ant.liao, a jar no registry serves): its image-type enum,
 * under the name the app's code imports. Only what the app uses.
 */
package com.ant.liao;

public enum f {
	WAIT_FINISH, SYNC_DECODER, COVER
}
