/*
 * Result of an add or update user-data request, holding the server's return code and description,
 * the reference ID, and upload progress as bytes sent against total. The byte-array constructor
 * parses a tagged server reply and reports Running_Async instead of Success while the upload is
 * incomplete.
 */
package com.quatanex.nbbsclientsdk;

import com.quatanex.nbbsclientsdk.NBBSCLIENTSDK.NBBSCODES;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class NBBS_AddData_Response {
	private String TAG="NBBS_AddData_Response";
	/**
	 * Package-visible so the package's code can read it directly; in this class only the parsing
	 * constructor sets it.
	 */
	protected String refID;	
	private NBBSRETURN retNBBS=null;
	private int bytesUploaded;
	private int totalBytestoUpload;
	protected NBBS_AddData_Response(NBBSRETURN retNBBS,int bytesUploaded,int totalBytestoUpload) {
		this.retNBBS = retNBBS;
		this.bytesUploaded=bytesUploaded;
		this.totalBytestoUpload=totalBytestoUpload;
	}
	/**
	 * retNBBS keeps the code and description read for every code. A parse exception leaves it null,
	 * and setRetNBBSCode would then throw NullPointerException.
	 */
	protected NBBS_AddData_Response (byte[] data,int bytesUploaded,int totalBytestoUpload)
	{
		try
		{
			this.bytesUploaded=bytesUploaded;
			this.totalBytestoUpload=totalBytestoUpload;
			SmufsSerializer ObjSerializer=new SmufsSerializer(data);
			refID=ObjSerializer.GetValuebyString("Tag_ReferenceID");
			int code=ObjSerializer.GetValuebyInt("Tag_ReturnCode");
			String desc=ObjSerializer.GetValuebyString("Tag_ReturnDescription");
			// A code missing from the mapping, such as -17, becomes Unknown rather than throwing.
			NBBSCODES retCode=NBBSCODES.Unknown.getNBBSCodeforint(code);
			if (retCode==NBBSCODES.Success)
			{
				// A Success with, say, 4096 of 10000 bytes uploaded is reported as Running_Async,
				// and the server's description is replaced. Success passes through only when the
				// two counts are equal.
				if (this.bytesUploaded!=this.totalBytestoUpload)
				{
					retNBBS=new NBBSRETURN(NBBSCODES.Running_Async, "Running Async");
				}
				else
				{
					retNBBS=new NBBSRETURN(retCode, desc);
				}
			}
			else
			{
				retNBBS=new NBBSRETURN(retCode, desc);
			}
		}
		catch(Exception ex)
		{
			SmufsLog.d(TAG, "NBBS_AddData_Response deserialize exception..."+ex.getMessage()+"\n"+getStackTraceString(ex));
		}
	}
	private static String getStackTraceString(Exception e) {
	    StringWriter sw = new StringWriter();
	    PrintWriter pw = new PrintWriter(sw);
	    e.printStackTrace(pw);
	    return sw.toString();
	}
	public NBBSRETURN getRetNBBS() {
		return retNBBS;
	}
	public int getBytesUploaded() {
		return bytesUploaded;
	}
	public int getTotalBytestoUpload() {
		return totalBytestoUpload;
	}
	protected void setRetNBBSCode(NBBSCODES retcode) {
		this.retNBBS.setRetCode(retcode);
	}
	protected void setRetNBBSDescription(String desc) {
		this.retNBBS.setDescription(desc);
	}
	protected void setBytesUploaded(int bytesUploaded) {
		this.bytesUploaded = bytesUploaded;
	}	
}
