/*
 * Result of an enrollment request: the user ID assigned by the server plus its return code and
 * description, either built directly or parsed from a tagged reply.
 */
package com.quatanex.nbbsclientsdk;

import com.quatanex.nbbsclientsdk.NBBSCLIENTSDK.NBBSCODES;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class NBBS_Enroll_Response {
	private String TAG="NBBS_Enroll_Response";
	/**
	 * Defaults to 0 when parsing fails before Tag_UserID is read.
	 */
	private int EnrolledUserID;
	private NBBSRETURN retNBBS=null;
	protected NBBS_Enroll_Response(int enrolledUserID, NBBSRETURN retNBBS) {
		this.EnrolledUserID = enrolledUserID;
		this.retNBBS = retNBBS;
	}
	protected NBBS_Enroll_Response (byte[] data)
	{
		
		try
		{
			// Tag_UserID is read first, so if reading the code tag throws, the ID is kept while
			// retNBBS stays null. Exceptions are only logged.
			SmufsSerializer ObjSerializer=new SmufsSerializer(data);
			this.EnrolledUserID=ObjSerializer.GetValuebyInt("Tag_UserID");
			int code=ObjSerializer.GetValuebyInt("Tag_ReturnCode");
			String desc=ObjSerializer.GetValuebyString("Tag_ReturnDescription");
			this.retNBBS=new NBBSRETURN(NBBSCODES.Unknown.getNBBSCodeforint(code), desc);
		}
		catch(Exception ex)
		{
			SmufsLog.d(TAG, "NBBS_Enroll_Response ..."+ex.getMessage()+"\n"+getStackTraceString(ex));
		}
	}
	private static String getStackTraceString(Exception e) {
	    StringWriter sw = new StringWriter();
	    PrintWriter pw = new PrintWriter(sw);
	    e.printStackTrace(pw);
	    return sw.toString();
	}
	public int getEnrolledUserID() {
		return EnrolledUserID;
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
	protected void setEnrolledUserID(int userID) {
		EnrolledUserID = userID;
	}
	
}
