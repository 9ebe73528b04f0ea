package com.zalvilio.httppap;

import com.zalvilio.dykeylib.PortalCipher;

/** The one cipher shared by all portal calls of the process. */
public class PortalShared {
	private static PortalShared instance = new PortalShared();
	private PortalCipher portalCipher = null;

	public static PortalShared getInstance() {
		return instance;
	}

	public PortalCipher getPortalCipher() {
		return portalCipher;
	}

	public void setPortalCipher(PortalCipher portalCipher) {
		this.portalCipher = portalCipher;
	}
}
