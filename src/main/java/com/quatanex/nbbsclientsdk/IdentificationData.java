/*
 * Sends an image together with its type, width, height and Ppi to the server as an identify
 * request and returns an NBBS_Identify_Response. IdentifyUser validates and serializes the fields
 * first. It then either calls ProcessRequest on the calling thread, or starts RunIdentification
 * and returns Running_Async at once. In that case the task runs the request in the background and
 * posts the response to the Handler from onPostExecute.
 */
package com.quatanex.nbbsclientsdk;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.quatanex.nbbsclientsdk.NBBSCLIENTSDK.IMAGETYPES;
import com.quatanex.nbbsclientsdk.NBBSCLIENTSDK.NBBSCODES;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class IdentificationData {
	private String TAG = "IdentificationData_NBBS";
	
	private IMAGETYPES ImageType;
	private byte[] ImageData;
	private int ImageWidth;
	private int ImageHeight;
    private int Ppi;
	
	
	//#################### Constructor ####################//
	
	public IdentificationData(IMAGETYPES imageType, byte[] imageData, int imageWidth, int imageHeight, int ppi) 
	{
		ImageType = imageType;
		ImageData = imageData;
		ImageWidth = imageWidth;
		ImageHeight = imageHeight;
		Ppi = ppi;
	}
	
	
	//#################### getters ####################//
	
	public IMAGETYPES getImageType() {
		return ImageType;
	}
	
	
	
	public byte[] getImageData() {
		return ImageData;
	}
	
	
	
	public int getImageWidth() {
		return ImageWidth;
	}
	
	
	
	public int getImageHeight() {
		return ImageHeight;
	}
	
	
	
	public int getPpi() {
		return Ppi;
	}
	
	
	
	//#################### Main Function ####################//
	
	public NBBS_Identify_Response IdentifyUser(Handler callback) 
	{
		// Pre-filled with -1 and Unknown so that each early return carries a code.
		NBBS_Identify_Response res = new NBBS_Identify_Response(-1, new NBBSRETURN(NBBSCODES.Unknown, "Unknown"));
		
		try
		{
			boolean retValidate = ValidateInputData(this);
			// SerializeData runs whatever the validation result. A null ImageType throws at
			// getValue, which sits outside SerializeData's try, so the exception reaches the catch
			// below and the caller gets Unknown.
			byte[] sdata = SerializeData(this);
			
			if(retValidate == false || sdata == null)
			{
				res.setRetNBBSCode(NBBSCODES.Invalid_Input_Data);
				res.setRetNBBSDescription("Invalid input data or failed to serialize...");
				return res;
			}
			
			// On this path the real response arrives later as a Message whose obj is the
			// NBBS_Identify_Response.
			if(callback != null)
			{
				RunIdentification r = new RunIdentification(callback, sdata);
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
			SmufsLog.d(TAG, "IdentifyUser exception..."+e.getMessage() + "\n" + getStackTraceString(e));
			res.setRetNBBSCode(NBBSCODES.Unknown);
			res.setRetNBBSDescription("IdentifyUser exception..."+e.getMessage() + "\n" + getStackTraceString(e));
			return res;
		}
	}
	
	
	
	
	/**
	 * res is written in doInBackground and read in onPostExecute, which AsyncTask runs on the main
	 * thread after the background work ends.
	 */
	private class RunIdentification extends AsyncTask <Void, Void, Void>
	{
		private Handler _callback = null;
		private byte[] _sdata = null;
		
		NBBS_Identify_Response res = null;
		
		public RunIdentification(Handler callback, byte[] data)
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
	
	
	private NBBS_Identify_Response ProcessRequest(byte[] data)
	{
		NBBS_Identify_Response res = new NBBS_Identify_Response(-1, new NBBSRETURN(NBBSCODES.Unknown, "Unknown"));
		
		httpsend s = new httpsend();
		// A null reply is reported as Server_Communication_Fail. Otherwise the reply bytes are
		// parsed by the NBBS_Identify_Response byte-array constructor.
		byte[] resData = s.SendDataToNBBS(data, 44446);
		
		if(resData == null)
		{
			res.setRetNBBSCode(NBBSCODES.Server_Communication_Fail);
			res.setRetNBBSDescription("Failed to post to server ...");
			return res;
		}
		
		return new NBBS_Identify_Response(resData);
	}
	
	
	
	
	/**
	 * Renders the full stack trace into a String for the log line and the response description.
	 */
	private static String getStackTraceString(Exception e)
    {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        return sw.toString();
    }
	
	
		
	/**
	 * @Description : this will validate input parameter
	 * @param  IdentificationData
	 * @return  True || False
	 * */
	private boolean ValidateInputData(IdentificationData ObjIdentificationData) {
		boolean ReturnFlag = true;
		if (ObjIdentificationData.ImageData == null)
			ReturnFlag = false;

		// Width, height and Ppi must each be above 0 only for GRAYSCALE. Any other image type
		// passes with just non-null ImageData, even with a width of 0.
		if (ObjIdentificationData.ImageType == IMAGETYPES.GRAYSCALE) 
		{
			if (ObjIdentificationData.ImageHeight <= 0)
				ReturnFlag = false;

			if (ObjIdentificationData.ImageWidth <= 0)
				ReturnFlag = false;

			if (ObjIdentificationData.Ppi <= 0)
				ReturnFlag = false;
		}
		return ReturnFlag;
	}
	
	
	
	/**
	 * @Description : this will serialize the incoming data
	 * 
	 * @param : IdentificationData instance
	 * @return : byte array of bytestream
	 * */
	private byte[] SerializeData(IdentificationData idData) 
	{
		// adding all the input data
		SmufsSerializer ObjSerializer = new SmufsSerializer();
		// The image type is sent as its getValue() number, and all five fields are added before
		// GetByteStream builds the stream.
		ObjSerializer.AddValue("Tag_ImageType", idData.ImageType.getValue());
		ObjSerializer.AddValue("Tag_ImageData", idData.ImageData);
		ObjSerializer.AddValue("Tag_ImageWidth", idData.ImageWidth);
		ObjSerializer.AddValue("Tag_ImageHeight", idData.ImageHeight);
		ObjSerializer.AddValue("Tag_Ppi", idData.Ppi);

		// creating bytestream
		try {
			return ObjSerializer.GetByteStream();
		} catch (Exception e) {
			SmufsLog.d(TAG, "SerializeData exception..."+e.getMessage() + "\n" + getStackTraceString(e));
			return null;
		}
	}
}
