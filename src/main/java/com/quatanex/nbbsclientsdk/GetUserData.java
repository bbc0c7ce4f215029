/*
 * Requests the data stored for an enrolled user ID from the server. GetUserData first checks that
 * the ID is positive and serializes it under Tag_UserID. It then either sends the request on the
 * calling thread via ProcessRequest, or starts a RunGetData task and returns Running_Async
 * straight away. The task posts the resulting NBBS_GetData_Response to the Handler once it
 * finishes.
 */
package com.quatanex.nbbsclientsdk;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.quatanex.nbbsclientsdk.NBBSCLIENTSDK.NBBSCODES;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class GetUserData 
{
	private String TAG = "GetUserData_NBBS";
	
	private int EnrolledUserID;
	
	
	//#################### Constructor ####################//
	
	public GetUserData(int enrolledUserID)
	{
		 EnrolledUserID = enrolledUserID;
	}
	
	
	
	//#################### getters ####################//
	
	public int getEnrolledUserID() 
	{
		return EnrolledUserID;
	}

	
	
	//#################### Main Function ####################//
	
	protected NBBS_GetData_Response GetUserData(Handler callback)
	{
		// The data slot stays null in every error response built from this object.
		NBBS_GetData_Response res = new NBBS_GetData_Response(null, new NBBSRETURN(NBBSCODES.Unknown, "Unknown"));
		
		try
		{
			boolean retValidate = ValidateInputData(this);
			// Serialization runs even when validation fails; both failures map to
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
				RunGetData r = new RunGetData(callback, sdata);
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
		catch(Exception exception)
		{
			SmufsLog.d(TAG, "GetUserData : SaveImage exception..."+exception.getMessage()+ "\n"+ getStackTraceString(exception));
			res.setRetNBBSCode(NBBSCODES.Unknown);
			res.setRetNBBSDescription("AddFingerImage : SaveImage exception..."+exception.getMessage()+ "\n"+ getStackTraceString(exception));
			return res;
		}
		
	}
	
	
	
	
	/**
	 * The result passes from doInBackground to onPostExecute through the res field. The Message's
	 * obj is the parsed response, or a Server_Communication_Fail one if no reply came back.
	 */
	private class RunGetData extends AsyncTask <Void, Void, Void>
	{
		private Handler _callback = null;
		private byte[] _sdata = null;
		
		NBBS_GetData_Response res = null;
		
		public RunGetData(Handler callback, byte[] data)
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
	
	
	private NBBS_GetData_Response ProcessRequest(byte[] data)
	{
		NBBS_GetData_Response res = new NBBS_GetData_Response(null, new NBBSRETURN(NBBSCODES.Unknown, "Unknown"));
		
		httpsend s = new httpsend();
		// A null reply becomes Server_Communication_Fail with null data. Any bytes returned are
		// parsed by the NBBS_GetData_Response byte-array constructor.
		byte[] resData = s.SendDataToNBBS(data, 44448);
		
		if(resData == null)
		{
			res.setRetNBBSCode(NBBSCODES.Server_Communication_Fail);
			res.setRetNBBSDescription("Failed to post to server ...");
			return res;
		}
		
		return new NBBS_GetData_Response(resData);
	}
	
	
	/**
	 * @Description : this will serialize the incoming data
	 * 
	 * @param : userdata object
	 * @return : byte array of bytestream
	 * */
	private byte[] SerializeData(GetUserData udData)
	{
		// adding all the input data
        SmufsSerializer ObjSerializer = new SmufsSerializer();
        ObjSerializer.AddValue("Tag_UserID", udData.EnrolledUserID);
        
        // creating bytestream
        try 
        {
        	return ObjSerializer.GetByteStream();
		} 
        catch (Exception e) 
        {
        	SmufsLog.d(TAG, "SerializeData exception..."+e.getMessage()+ "\n"+ getStackTraceString(e));
			return null;
		}
	}
	
	
	
	/**
	 * @Description : this will validate input parameter
	 * @param  GetUserData
	 * @return  True || False
	 * */
	private boolean ValidateInputData(GetUserData ObjGetUserData) 
	{
		boolean ReturnFlag = true;
		// Zero and negative IDs are rejected: 0 gives false and 1 passes.
		if (ObjGetUserData.EnrolledUserID <= 0)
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
