/*
 * Pairs an NBBSCODES result with a text description; response classes hold one and change it in
 * place through the protected setters after building it.
 */
package com.quatanex.nbbsclientsdk;

import com.quatanex.nbbsclientsdk.NBBSCLIENTSDK.NBBSCODES;

public final class NBBSRETURN {
	private NBBSCODES retCode=NBBSCODES.Unknown;
	private String description="Unkown Error";
	public NBBSCODES getRetCode() {
		return retCode;
	}
	public String getDescription() {
		return description;
	}	
	protected NBBSRETURN(NBBSCODES retCode, String description) {
		this.retCode = retCode;
		this.description = description;
	}
	
	protected void setRetCode(NBBSCODES retCode) {
		this.retCode = retCode;
	}
	protected void setDescription(String description) {
		this.description = description;
	}
		
	
}
