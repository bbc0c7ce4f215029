/*
 * Result of an identify request: the user ID the server matched, plus its return code and
 * description.
 */
package com.quatanex.nbbsclientsdk;

import com.quatanex.nbbsclientsdk.NBBSCLIENTSDK.NBBSCODES;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class NBBS_Identify_Response {
	private String TAG="NBBS_Identify_Response";
	/**
	 * 0 when parsing fails before Tag_UserID is read.
	 */
	private int IdentifyID;
	private NBBSRETURN retNBBS=null;
	protected NBBS_Identify_Response(int identifyID, NBBSRETURN retNBBS) {
		IdentifyID = identifyID;
		this.retNBBS = retNBBS;
	}
	protected NBBS_Identify_Response(byte[] data)
	{
		try
		{
			// The ID is parsed before the code, so if reading the code tag throws, the object has
			// an ID but a null retNBBS.
			SmufsSerializer ObjSerializer=new SmufsSerializer(data);
			this.IdentifyID=ObjSerializer.GetValuebyInt("Tag_UserID");
			int code=ObjSerializer.GetValuebyInt("Tag_ReturnCode");
			String desc=ObjSerializer.GetValuebyString("Tag_ReturnDescription");
			this.retNBBS=new NBBSRETURN(NBBSCODES.Unknown.getNBBSCodeforint(code), desc);
		}
		catch(Exception ex)
		{
			SmufsLog.d(TAG, "NBBS_Identify_Response exception..."+ex.getMessage()+"\n"+getStackTraceString(ex));
		}
		
	}
	private static String getStackTraceString(Exception e) {
	    StringWriter sw = new StringWriter();
	    PrintWriter pw = new PrintWriter(sw);
	    e.printStackTrace(pw);
	    return sw.toString();
	}
	public int getIdentifyID() {
		return IdentifyID;
	}
	public NBBSRETURN getRetNBBS() {
		return retNBBS;
	}
	protected void setRetNBBSCode(NBBSCODES retcode) {
		this.retNBBS.setRetCode(retcode);
	}
	protected void setRetNBBSDescription(String desc) {
		this.retNBBS.setDescription(desc);
	}
}
