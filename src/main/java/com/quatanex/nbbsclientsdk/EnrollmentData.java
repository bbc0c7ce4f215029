/*
 * Sends one enrollment request, built from a reference ID and an overwrite flag, to the server and
 * returns its NBBS_Enroll_Response. enrollFinger validates and serializes first. It then either
 * calls ProcessRequest on the calling thread, or starts a RunEnrollment task and returns
 * Running_Async at once. In the task case, the real response reaches the Handler from
 * onPostExecute. On the calling thread, failures to validate, serialize or reach the server come
 * back as response codes rather than exceptions.
 */
package com.quatanex.nbbsclientsdk;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.quatanex.nbbsclientsdk.NBBSCLIENTSDK.NBBSCODES;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class EnrollmentData 
{
	private String TAG = "EnrollmentData_NBBS";

	private String ReferenceID;
	private boolean overwriteAnyExistingUser;
	
	
	//#################### Constructor ####################//
	
	public EnrollmentData(String referenceID, boolean overwriteAnyExistingUser)
	{
		ReferenceID = referenceID;
		this.overwriteAnyExistingUser = overwriteAnyExistingUser;
	}
	
	
	
	//#################### getters ####################//
	
	public String getReferenceID() 
	{
		return ReferenceID;
	}


	public boolean isOverwriteAnyExistingUser() 
	{
		return overwriteAnyExistingUser;
	}
	
	
	
	//#################### Main Function ####################//
	
	public NBBS_Enroll_Response enrollFinger(Handler callback)
	{
		// The -1 goes out with every error code set on this object below.
		NBBS_Enroll_Response res = new NBBS_Enroll_Response(-1,  new NBBSRETURN(NBBSCODES.Unknown, "Unknown"));
		
		try
		{
			boolean retValidate = ValidateInputData(this);
			// Serialization runs even when validation has already failed; either failure gives
			// Invalid_Input_Data.
			byte[] sdata = SerializeData(this);
			
			if(retValidate == false || sdata == null)
			{
				res.setRetNBBSCode(NBBSCODES.Invalid_Input_Data);
				res.setRetNBBSDescription("Invalid input data or failed to serialize...");
				return res;
			}
			
			if(callback != null)
			{
				RunEnrollment r = new RunEnrollment(callback, sdata);
				r.execute();
				
				res.setRetNBBSCode(NBBSCODES.Running_Async);
				res.setRetNBBSDescription("Runing Async...");
				return res;
			}
			else
			{
				return ProcessRequest(sdata);
			}
		}
		catch(Exception e)
		{
			 SmufsLog.d(TAG, "enrollFinger..."+e.getMessage()+ "\n"+ getStackTraceString(e));
			 res.setRetNBBSCode(NBBSCODES.Unknown);
			 res.setRetNBBSDescription("AddFingerImage : SaveImage exception..."+e.getMessage()+ "\n"+ getStackTraceString(e));
			 return res;
		}
	}
	
	
	
	
	/**
	 * doInBackground runs the request off the calling thread and keeps the result in res.
	 * AsyncTask then runs onPostExecute on the main thread, which wraps that result in a Message
	 * whose obj is the NBBS_Enroll_Response.
	 */
	private class RunEnrollment extends AsyncTask <Void, Void, Void>
	{
		private Handler _callback = null;
		private byte[] _sdata = null;
		
		NBBS_Enroll_Response res = null;
		
		public RunEnrollment(Handler callback, byte[] data)
		{
			_callback = callback;
			_sdata = data;
		}

		@Override
		protected Void doInBackground(Void... params) 
		{
			res = ProcessRequest(_sdata);
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) 
		{
			Message m = new Message();
            m.obj = res;
            _callback.sendMessage(m);
		}
	}
	
	
	//#################### common functions ####################//

	
	private NBBS_Enroll_Response ProcessRequest(byte[] data)
	{
		NBBS_Enroll_Response res = new NBBS_Enroll_Response(-1, new NBBSRETURN(NBBSCODES.Unknown, "Unknown"));
		
		httpsend s = new httpsend();
		// A null reply is reported as Server_Communication_Fail with the -1 placeholder. Any bytes
		// returned are handed whole to the NBBS_Enroll_Response byte-array constructor.
		byte[] resData = s.SendDataToNBBS(data, 44445);
		
		if(resData == null)
		{
			res.setRetNBBSCode(NBBSCODES.Server_Communication_Fail);
			res.setRetNBBSDescription("Failed to post to server ...");
			return res;
		}
		
		return new NBBS_Enroll_Response(resData);
	}
	
	
	
	
	/**
	 * @Description : this will serialize the incoming data
	 * 
	 * @param : EnrollmentData instance 
	 * @return : byte array of bytestream
	 * */
	private byte[] SerializeData(EnrollmentData edData)
	{
		// adding all the input data
        SmufsSerializer ObjSerializer = new SmufsSerializer();
        ObjSerializer.AddValue(  "Tag_ReferenceID", edData.ReferenceID);
        ObjSerializer.AddValue(  "Tag_OverWriteExistingUser", edData.overwriteAnyExistingUser);
        
        // creating bytestream
        try 
        {
			return ObjSerializer.GetByteStream();
		} 
        catch (Exception e) 
        {
        	SmufsLog.d(TAG, "SerializeData..."+e.getMessage()+ "\n"+ getStackTraceString(e));
			return null;
		}
	}
	
	
	
	
	/**
	 * @Description : this will validate input parameter
	 * @param  EnrollmentData
	 * @return  True || False
	 * */
	private boolean ValidateInputData(EnrollmentData ObjEnrollmentData)
	{
		boolean ReturnFlag = true;
		// Rejects a null or whitespace-only ID, since "  " trims to length 0; the overwrite flag
		// is never checked.
		if((ObjEnrollmentData.ReferenceID == null) || (ObjEnrollmentData.ReferenceID.trim().length() <= 0))
			ReturnFlag = false;
		return ReturnFlag;
	}
	
	
	
	private static String getStackTraceString(Exception e)
    {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        return sw.toString();
    }
}
