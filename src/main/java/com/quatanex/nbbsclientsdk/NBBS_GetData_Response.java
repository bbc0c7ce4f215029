/*
 * Result of a get-user-data request, holding the stored user bytes and the server's code and
 * description parsed from a tagged reply.
 */
package com.quatanex.nbbsclientsdk;

import com.quatanex.nbbsclientsdk.NBBSCLIENTSDK.NBBSCODES;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class NBBS_GetData_Response {
	private String TAG="NBBS_GetData_Response";
	private byte[] Userdata;		
	private NBBSRETURN retNBBS=null;
	protected NBBS_GetData_Response(byte[] userdata,NBBSRETURN retNBBS) {
		this.Userdata = userdata;
		this.retNBBS = retNBBS;
	}
	protected NBBS_GetData_Response(byte[] response)
	{
		try
		{
			SmufsSerializer ObjSerializer=new SmufsSerializer(response);
			int code=ObjSerializer.GetValuebyInt("Tag_ReturnCode");
			String desc=ObjSerializer.GetValuebyString("Tag_ReturnDescription");
			this.retNBBS=new NBBSRETURN(NBBSCODES.Unknown.getNBBSCodeforint(code), desc);
			// The user bytes are read only on Success. Any other code, even a known one such as
			// No_User_Data_Found, leaves Userdata null, so the code must be checked before the
			// data.
			if (this.retNBBS.getRetCode()==NBBSCODES.Success)
			{
				this.Userdata=ObjSerializer.GetValuebybytearray("Tag_UserData");				
			}
			else
			{
				this.Userdata=null;				
			}
		}
		catch(Exception ex)
		{
			// Exceptions are only logged; if reading the code or description throws, both retNBBS
			// and Userdata stay null.
			SmufsLog.d(TAG, "NBBS_GetData_Response exception..."+ex.getMessage()+"\n"+getStackTraceString(ex));
		}
		
	}
	public byte[] getUserdata() {
		return Userdata;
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
	protected void setUserdata(byte[] data)
	{
		this.Userdata=data;
	}
	private static String getStackTraceString(Exception e) {
	    StringWriter sw = new StringWriter();
	    PrintWriter pw = new PrintWriter(sw);
	    e.printStackTrace(pw);
	    return sw.toString();
	}
}
