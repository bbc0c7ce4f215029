/*
 * Holds one fingerprint image with its reference ID, finger, format, size and resolution, and
 * uploads it to the NBBS server. SaveImage validates the fields and serializes them into tagged
 * values with SmufsSerializer. It then either sends them at once through ProcessRequest or hands
 * the bytes to a RunSaveImage task, whose result is posted to the caller's Handler. ProcessRequest
 * turns the reply bytes into an NBBS_AddFingerImage_Response, or into a Server_Communication_Fail
 * response when no reply comes back.
 */
package com.quatanex.nbbsclientsdk;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.quatanex.nbbsclientsdk.NBBSCLIENTSDK.FINGERNUMBERS;
import com.quatanex.nbbsclientsdk.NBBSCLIENTSDK.IMAGETYPES;
import com.quatanex.nbbsclientsdk.NBBSCLIENTSDK.NBBSCODES;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class ImageData {
	private String TAG = "ImageData_NBBS";
	
	private String ReferenceID;
	private FINGERNUMBERS FingerNumber;
	private IMAGETYPES ImageType;
	/**
	 * Stored as given, not copied, and getImgData returns this same array, so changes to the
	 * caller's array show up here.
	 */
	private byte [] ImgData;
	private int ImageWidth;
	private int ImageHeight;
	private int Ppi;
	
	public String getReferenceID() {
		return ReferenceID;
	}
	public FINGERNUMBERS getFingerNumber() {
		return FingerNumber;
	}
	public IMAGETYPES getImageType() {
		return ImageType;
	}
	public byte[] getImgData() {
		return ImgData;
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

	public ImageData(String referenceID,FINGERNUMBERS fingerNumber,IMAGETYPES imageType,byte[] imgData,int imageWidth,int imageHeight, int ppi ) {
		this.ReferenceID = referenceID;
		this.FingerNumber = fingerNumber;
		this.ImageType = imageType;
		this.ImgData = imgData;
		this.ImageWidth = imageWidth;
		this.ImageHeight = imageHeight;
		this.Ppi = ppi;
	}
	/**
	 * Writes the seven fields under fixed tag names, with each enum sent as its integer from
	 * getValue, so RightIndexFinger goes out as 2. A null FingerNumber or ImageType throws
	 * NullPointerException outside this method's try, and SaveImage's catch then reports Unknown.
	 * Returns null only when GetByteStream throws.
	 */
	protected byte[] SerializeData(ImageData imgData)
	{
		byte[] data=null;
		SmufsSerializer ObjSerializer = new SmufsSerializer();
		ObjSerializer.AddValue("Tag_ReferenceID", imgData.ReferenceID);
		ObjSerializer.AddValue("Tag_FingerNumber", imgData.FingerNumber.getValue());
		ObjSerializer.AddValue("Tag_ImageType", imgData.ImageType.getValue());
		ObjSerializer.AddValue("Tag_ImageData",imgData.ImgData);
		ObjSerializer.AddValue("Tag_ImageWidth",imgData.ImageWidth); 
		ObjSerializer.AddValue("Tag_ImageHeight",imgData.ImageHeight); 
		ObjSerializer.AddValue("Tag_Ppi",imgData.Ppi);
		try
		{
			data=ObjSerializer.GetByteStream();
		}
		catch(Exception ex)
		{
			SmufsLog.d(TAG, "SerializeData exception"+ ex.getMessage()+"\n"+getStackTraceString(ex));
			data=null;
		}
		
		
		return data;
	}
	protected NBBS_AddFingerImage_Response SaveImage(Handler callback)
	{	
		// Placeholder with an empty reference ID, UID -1 and code Unknown; the early returns and
		// the catch below rewrite its code and description.
		NBBS_AddFingerImage_Response res=new NBBS_AddFingerImage_Response("", -1,new NBBSRETURN(NBBSCODES.Unknown,"Unknown"));
		try
		{			
			boolean retValidate=ValidateInputData(this);
			// Serialization runs even when validation fails; both results are checked together on
			// the next line.
			byte[] sdata=SerializeData(this);
			if (!retValidate || sdata==null)
			{
				res.setRetNBBSCode(NBBSCODES.Invalid_Input_Data);
				res.setRetNBBSDescription("Invalid input data or failed to serialize...");
				return res;
			}
			
			// With a Handler, the call returns Running_Async at once and the real response arrives
			// later as the Message obj. Without one, the network call blocks the calling thread.
			if (callback!=null)
			{
				RunSaveImage r = new RunSaveImage(callback,sdata);		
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
		catch(Exception ex)
		{
			SmufsLog.d(TAG, "AddFingerImage : SaveImage exception..."+ex.getMessage()+"\n"+getStackTraceString(ex));
			res.setRetNBBSCode(NBBSCODES.Unknown);
			res.setRetNBBSDescription("AddFingerImage : SaveImage exception..."+ex.getMessage()+"\n"+getStackTraceString(ex));
			return res;
		}
	}
	/**
	 * Carries the serialized bytes to a background thread and delivers the server response back
	 * through the Handler.
	 */
	private class RunSaveImage extends AsyncTask<Void, Void, Void>
	{
		 private Handler _callback=null;
		 private byte[] _sdata=null;
		 NBBS_AddFingerImage_Response res=null;
		 
		 public RunSaveImage(Handler callback,byte[] data)
		 {
			 _callback=callback;
			 _sdata=data;
		}
		@Override
		protected Void doInBackground(Void... params) {
			 
			// Runs on the AsyncTask worker thread; res is written here and read in onPostExecute,
			// which AsyncTask runs afterwards on the main thread.
			res= ProcessRequest(_sdata);
			return null;
		}
		@Override
		 protected void onPostExecute(Void result) {
		 		
			 // Only obj is set and what stays 0, so a Handler shared with other requests must tell
			 // responses apart by the obj's type.
			 Message m=new Message();
			 m.obj=res;
			 _callback.sendMessage(m);


		 }
		
	}
	private NBBS_AddFingerImage_Response ProcessRequest(byte[] data)
	{
		NBBS_AddFingerImage_Response res=new NBBS_AddFingerImage_Response("", -1,new NBBSRETURN(NBBSCODES.Unknown,"Unknown"));
		
		httpsend s=new httpsend();
		// Posts the bytes with the fixed int argument 44444; a null reply means no usable response
		// came back.
		byte[] resData=s.SendDataToNBBS(data, 44444);
		if (resData==null)
		{
			res.setRetNBBSCode(NBBSCODES.Server_Communication_Fail);
			res.setRetNBBSDescription("Failed to post to server ...");
			return res;
		}				
		// The parsing constructor logs its errors instead of throwing, so the object returned here
		// can hold a null retNBBS.
		return new NBBS_AddFingerImage_Response(resData);
	}	
	/**
	 * Image bytes are required for every type, but width, height and ppi must be positive only for
	 * GRAYSCALE, so a JPEG with width 0 passes.
	 */
	private boolean ValidateInputData(ImageData ObjImageData)
	{
		boolean ReturnFlag=true;
		if (ObjImageData.ImgData==null)
			ReturnFlag=false;
		if (ObjImageData.ImageType==IMAGETYPES.GRAYSCALE)
		{
			if (ObjImageData.ImageHeight<=0)
				ReturnFlag=false;
			if (ObjImageData.ImageWidth<=0)
				ReturnFlag=false;
			if (ObjImageData.Ppi<=0)
				ReturnFlag=false;
		}		
		return ReturnFlag;
	}
	/**
	 * Renders the full stack trace as text for the debug log.
	 */
	private static String getStackTraceString(Exception e) {
	    StringWriter sw = new StringWriter();
	    PrintWriter pw = new PrintWriter(sw);
	    e.printStackTrace(pw);
	    return sw.toString();
	}
}
