/*
 * Result of uploading one finger image: the reference ID and matched user ID returned by the
 * server, plus its code and description. ImageData builds placeholder instances with the field
 * constructor and real ones by parsing reply bytes.
 */
package com.quatanex.nbbsclientsdk;

import com.quatanex.nbbsclientsdk.NBBSCLIENTSDK.NBBSCODES;

import java.io.PrintWriter;
import java.io.StringWriter;

public class NBBS_AddFingerImage_Response
{
	private String TAG="NBBS_AddFingerImage_Response";
	private String ReferenceID="";
	/**
	 * Stays -1 until Tag_UserID is read, which happens last in the parsing constructor.
	 */
	private int ImageMatchedwithUID=-1;
	private NBBSRETURN retNBBS=null;
	public String getReferenceID() {
		return ReferenceID;
	}
	public int getImageMatchedwithUID() {
		return ImageMatchedwithUID;
	}
	public NBBSRETURN getRetNBBS() {
		return retNBBS;
	}
	protected NBBS_AddFingerImage_Response(String referenceID,int imageMatchedwithUID, NBBSRETURN retNBBS) {
		this.ReferenceID =referenceID;
		this.ImageMatchedwithUID =imageMatchedwithUID;
		this.retNBBS = retNBBS;
	}
	protected void setReferenceID(String referenceID) {
		this.ReferenceID = referenceID;
	}
	
	
	protected void setRetNBBSCode(NBBSCODES retcode) {
		this.retNBBS.setRetCode(retcode);
	}
	protected void setRetNBBSDescription(String desc) {
		this.retNBBS.setDescription(desc);
	}
	protected void setImageMatchedwithUID(int imageMatchedwithUID) {
		ImageMatchedwithUID = imageMatchedwithUID;
	}
	/**
	 * Fields are read in order, so an exception partway keeps whatever was already set. If reading
	 * the code tag throws, the object keeps the parsed ReferenceID, a null retNBBS and a UID of
	 * -1.
	 */
	protected NBBS_AddFingerImage_Response(byte[] data)
	{
		try
		{
			SmufsSerializer ObjSerializer=new SmufsSerializer(data);
			this.ReferenceID=ObjSerializer.GetValuebyString("Tag_ReferenceID");
			int code=ObjSerializer.GetValuebyInt("Tag_ReturnCode");
			String desc=ObjSerializer.GetValuebyString("Tag_ReturnDescription");
			this.retNBBS=new NBBSRETURN(NBBSCODES.Unknown.getNBBSCodeforint(code), desc);
			this.ImageMatchedwithUID=ObjSerializer.GetValuebyInt("Tag_UserID");
		}
		catch(Exception ex)
		{
			SmufsLog.d(TAG, "AddFingerImage : SaveImage exception..."+ex.getMessage()+"\n"+getStackTraceString(ex));
		}
	}	
	private static String getStackTraceString(Exception e) {
	    StringWriter sw = new StringWriter();
	    PrintWriter pw = new PrintWriter(sw);
	    e.printStackTrace(pw);
	    return sw.toString();
	}
}
