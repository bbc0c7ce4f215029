/*
 * Uploads a user's byte payload to the server in 128 KiB blocks, one request per block.
 * AddUserdata checks the fields first. It then either runs ProcessRequest on the calling thread
 * and returns its final response, or starts a RunAddUserData task and returns Running_Async at
 * once. ProcessRequest cuts the data with DataPacketizer and serializes each block with the
 * reference ID the server returned for the block before. It stops after the last block or at the
 * first failure. Every response ProcessRequest returns goes through postResponse, which also hands
 * it to the Handler when one was given.
 */
package com.quatanex.nbbsclientsdk;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.quatanex.nbbsclientsdk.NBBSCLIENTSDK.NBBSCODES;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class AddUserData 
{
	private String TAG = "AddUserData_NBBS";

	private int userID;
	private byte[] userData = null;
	
	public AddUserData(int uID, byte[] data)
	{
		userID = uID;
		userData = data;
	}
	
	public int getUserID()
	{
		return userID;
	}
	
	public byte[] getUserData()
	{
		return userData;
	}

	
	/**
	 * Runs ProcessRequest off the calling thread. Responses reach the Handler only through
	 * postResponse inside ProcessRequest, so onPostExecute has nothing to send and res is stored
	 * but not read here.
	 */
	private class RunAddUserData extends AsyncTask <Void, Void, Void>
	{
		private Handler _callback = null;
		private byte[] _sdata = null;
		private int _uid;
		NBBS_AddData_Response res = null;
		
		public RunAddUserData(Handler callback, byte[] data, int uid)
		{
			_callback = callback;
			_sdata = data;
			_uid = uid;
		}

		@Override
		protected Void doInBackground(Void... params) 
		{
			res =  ProcessRequest(_sdata, _uid, _callback);
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) 
		{
		}
	}
	
	
	
	
	public NBBS_AddData_Response  AddUserdata(Handler callback) 
	{
		
		// Pre-filled so that validation failures and caught exceptions still return a response.
		// The total is 0 when userData is null, so building it does not throw.
		NBBS_AddData_Response res = new NBBS_AddData_Response( new NBBSRETURN(NBBSCODES.Unknown, "Unknown"), 0, userData == null ? 0 : userData.length);
		
		try
		{
			// Rejects a userID of 0 or less and a null payload; an empty array passes.
			if(ValidateInputData(this) == false)
			{
				res.setRetNBBSCode(NBBSCODES.Invalid_Input_Data);
				res.setRetNBBSDescription("Invalid input data or failed to serialize...");
				return res;
			}
			
			// With a Handler, the caller gets Running_Async now. The Handler later receives a
			// Message for each block answered with Running_Async plus one for the final response,
			// each with obj set to an NBBS_AddData_Response.
			if(callback != null)
			{
				RunAddUserData r = new RunAddUserData(callback, userData, userID);
				r.execute();

				res.setRetNBBSCode(NBBSCODES.Running_Async);
				res.setRetNBBSDescription("Runing Async...");
				
				return res;
			}
			else
			{
				return ProcessRequest(userData, userID, null);
			}
			
		}
		catch (Exception e) 
		{
        	// Only exceptions thrown on this thread land here; doInBackground has no catch of its
        	// own, so this block does not cover the background task.
        	SmufsLog.d(TAG, "AddUserdata exception..."+e.getMessage()+ "\n"+ getStackTraceString(e));
        	res.setRetNBBSCode(NBBSCODES.Unknown);
			res.setRetNBBSDescription("AddFingerImage : SaveImage exception..."+e.getMessage()+ "\n"+ getStackTraceString(e));
			return res;
		}
	}
	
	
	
	private NBBS_AddData_Response ProcessRequest(byte[] userData, int userID, Handler callback) 
	{
		NBBS_AddData_Response res = new NBBS_AddData_Response( new NBBSRETURN(NBBSCODES.Unknown, "Unknown"), 0, this.userData.length);
		
		httpsend objhttpsend = null;
		byte[] responseData = null;
		boolean isLast = false;
		String refID = "";
		// Example: 300000 bytes gives 300000/131072+1 = 3 blocks of 131072, 131072 and 37856
		// bytes, and only the last is flagged isLastPacket. A length that is an exact multiple of
		// 131072 ends with an empty last block.
		DataPacketizer dp = new DataPacketizer(userData);
		int byteUploaded = 0;
		
		// Leaves the loop only after a block flagged last has been sent and answered with Success
		// or Running_Async; every other exit is an early return.
		while(isLast == false) 
		{
			DataPacketizer.Packet p = dp.GetNextDataBlock();
			isLast = p.isLastPacket;
			
			AddUserData ud = new AddUserData(userID, p.data);
			
			// refID is empty for the first block. Each later block carries the refID the server
			// returned for the block before it.
			byte[] sdata = SerializeData(ud, refID, isLast);
			if(sdata == null)
			{
				res.setRetNBBSCode(NBBSCODES.Invalid_Input_Data);
				res.setRetNBBSDescription("failed to serialize...");
				return postResponse(res, callback);
			}
			
			objhttpsend = new httpsend();
			responseData = objhttpsend.SendDataToNBBS(sdata, 44447);
			
			if(responseData == null)
			{
				res.setRetNBBSCode(NBBSCODES.Server_Communication_Fail);
				res.setRetNBBSDescription("Failed to post to server ...");
				return postResponse(res, callback);
			}
			
			// Running count of payload bytes sent. In the 300000-byte example it goes 131072,
			// 262144, 300000, and it is passed with the total into each new response.
			byteUploaded = byteUploaded + ud.userData.length;
			res = new NBBS_AddData_Response(responseData, byteUploaded, userData.length);
			// Success and Running_Async are the only codes that let the upload go on; any other
			// ends it with the server's code and description, posted to the Handler like every
			// other return.
			if(res.getRetNBBS().getRetCode() != NBBSCODES.Success && res.getRetNBBS().getRetCode() != NBBSCODES.Running_Async)
			{
				return postResponse(res, callback);
			}
			refID = res.refID;
			objhttpsend = null;
			responseData = null;
			
			SmufsLog.d(TAG, "Iterating next data block ... with refid = " + refID);
			
			if(res.getRetNBBS().getRetCode() == NBBSCODES.Running_Async) 
			{
				// intermediate progress is posted to the callback, the final response follows after the last block
				postResponse(res, callback); 
			}
		}
		
		return postResponse(res, callback);
	}


	/** 
	 *@Description : this will serialize the incoming data
	 * 
	 * @param : AddUserData instance
	 * @return : byte array of bytestream
	 * */
	private byte[] SerializeData(AddUserData ud, String refID, boolean isLastBlock) 
	{
		
		// adding all the input data
		SmufsSerializer ObjSerializer = new SmufsSerializer();
		ObjSerializer.AddValue("Tag_ReferenceID", refID);
		ObjSerializer.AddValue("Tag_UserID", ud.userID);
		ObjSerializer.AddValue("Tag_UserData", ud.userData);
		ObjSerializer.AddValue("Tag_IsLastBlock", isLastBlock);
		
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
	 * @Description : this will post the response to Handler callback object
	 * @param  new response , Handler object
	 * @return  the same response
	 * */
	private NBBS_AddData_Response  postResponse(NBBS_AddData_Response res, Handler callback)
	{
		// Without a Handler (the synchronous path) the response is only returned.
		if(callback == null)
		{
			return res;
		}
		
		// This runs on the background thread in the async path; Handler.sendMessage queues the
		// Message for the Handler's own thread.
		Message m = new Message();
		m.obj = res;
		callback.sendMessage(m);
		return res;
	}

	
	
	/**
	 * @Description : this will validate input parameter
	 * @param  AddUserData
	 * @return  True || False
	 * */
	private boolean ValidateInputData(AddUserData ObjUserData) {
		boolean ReturnFlag = true;

		if (ObjUserData.userID <= 0)
			ReturnFlag = false;
		if (ObjUserData.userData == null)
			ReturnFlag = false;

		return ReturnFlag;
	}
	
	
	
	/**
	 * Renders the full stack trace into a String for both the log line and the response
	 * description.
	 */
	private static String getStackTraceString(Exception e)
    {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        return sw.toString();
    }
}
