/*
 * Public entry point of the NBBS client. It defines the integer-coded enums shared across the
 * package and five methods, each of which logs the call and delegates to the request object passed
 * in. Every method takes a Handler, and the delegated object decides what it means; in
 * ImageData.SaveImage a non-null Handler gives Running_Async now and the real response later.
 * IMAGETYPES and FINGERNUMBERS supply the integers written into requests, and NBBSCODES maps the
 * integer return codes read from server replies back to constants.
 */
package com.quatanex.nbbsclientsdk;

import android.os.Handler;

public final class NBBSCLIENTSDK {

	private String TAG="NBBSCLIENTSDK";
	/**
	 * Image format codes 1 to 4, sent as integers through getValue.
	 */
	public enum IMAGETYPES
	{
		GRAYSCALE (1),BMP(2),JPEG(3),WSQ(4);
		int value=-1;
		IMAGETYPES(int value)
		{
			this.value=value;
		}
		public int getValue(){
	        return this.value;
	    }
	}
	public enum FINGERNUMBERS
	{
		/**
		 * Unknown is 0, the right hand is 1 to 5 from thumb to little finger, and the left hand is
		 * 6 to 10 in the same order.
		 */
		Unknown(0) ,RightThumb (1), RightIndexFinger(2), RightMiddleFinger (3), RightRingFinger (4), RightLittleFinger (5), LeftThumb(6),
		LeftIndexFinger(7), LeftMiddleFinger (8), LeftRingFinger (9), LeftLittleFinger(10);

		int value=0;
		FINGERNUMBERS(int value){
	        this.value = value;
	    }

	    public int getValue(){
	        return this.value;
	    }
	    
	    /**
	     * Reverses getValue and ignores its receiver, so any constant can call it. 0 and every
	     * value outside 1 to 10 give Unknown; getValuefromInt(11), for example, returns Unknown.
	     */
	    public FINGERNUMBERS getValuefromInt(int fingernumber)
	    {
	    	switch (fingernumber)
	    	{
	    		case 1:
	    			return FINGERNUMBERS.RightThumb;
	    		case 2:
	    			return FINGERNUMBERS.RightIndexFinger;
	    		case 3:
	    			return FINGERNUMBERS.RightMiddleFinger;
	    		case 4:
	    			return FINGERNUMBERS.RightRingFinger;
	    		case 5:
	    			return FINGERNUMBERS.RightLittleFinger;
	    		case 6:
	    			return FINGERNUMBERS.LeftThumb;
	    		case 7:
	    			return FINGERNUMBERS.LeftIndexFinger;
	    		case 8:
	    			return FINGERNUMBERS.LeftMiddleFinger;
	    		case 9:
	    			return FINGERNUMBERS.LeftRingFinger;
	    		case 10:
	    			return FINGERNUMBERS.LeftLittleFinger;
	    		default:
	    			return FINGERNUMBERS.Unknown;
	    	}
	    		    	
	    }
	}
	public enum NBBSCODES
	{
		/**
		 * 0 is success, failures run from -1 to -16, and -51 is set locally by the SDK for a
		 * request still running asynchronously.
		 */
		Success (0), Unknown (-1), Invalid_Session (-2), Server_Communication_Fail (-3), Invalid_Server_Response (-4), Invalid_Input_Data(-5),
	    Failed_to_Deserialize_InputStream (-6), Image_Parsing_Failed (-7), Image_Extraction_Failed (-8), Invalid_Reference_ID (-9),
	    MM_Server_Communication_Fail (-10 ), Error_Getting_Info (-11), Match_Found (-12), Match_Not_Found (-13), Identity_Duplication (-14),
	    Invalid_UserID (-15), No_User_Data_Found (-16), Running_Async (-51);

		int value=0;
		NBBSCODES(int value){
	        this.value = value;
	    }

	    /**
	     * Maps a wire code to its constant. There is no case for -1, so it and any unlisted number
	     * such as -17 fall to the default and come back as Unknown instead of throwing. Callers
	     * write NBBSCODES.Unknown.getNBBSCodeforint(code) because this is an instance method.
	     */
	    protected NBBSCODES getNBBSCodeforint(int v)
	    {
	    	switch(v)
	    	{
	    		case 0:
	    			return NBBSCODES.Success;
	    		case -2:
	    			return NBBSCODES.Invalid_Session;
	    		case -3:
	    			return NBBSCODES.Server_Communication_Fail;
	    		case -4:
	    			return NBBSCODES.Invalid_Server_Response;
	    		case -5:
	    			return NBBSCODES.Invalid_Input_Data;
	    		case -6:
	    			return NBBSCODES.Failed_to_Deserialize_InputStream;
	    		case -7:
	    			return NBBSCODES.Image_Parsing_Failed;
	    		case -8:
	    			return NBBSCODES.Image_Extraction_Failed;
	    		case -9:
	    			return NBBSCODES.Invalid_Reference_ID;
	    		case -10:
	    			return NBBSCODES.MM_Server_Communication_Fail;
	    		case -11:
	    			return NBBSCODES.Error_Getting_Info;
	    		case -12:
	    			return NBBSCODES.Match_Found;
	    		case -13:
	    			return NBBSCODES.Match_Not_Found;
	    		case -14:
	    			return NBBSCODES.Identity_Duplication;
	    		case -15:
	    			return NBBSCODES.Invalid_UserID;
	    		case -16:
	    			return NBBSCODES.No_User_Data_Found;
	    		case -51:
	    			return NBBSCODES.Running_Async;
		    	default:
		    		return NBBSCODES.Unknown;
	    	}	    	
	    }
	}	
	
/*******************NBBS Functions*******************/
	public NBBS_AddFingerImage_Response NBBS_AddFingerImage(ImageData ObjImageData,Handler callback)
	{
		// Returns whatever SaveImage returns: the final response when callback is null, otherwise
		// a Running_Async placeholder while the result goes to callback later.
		SmufsLog.d(TAG, "NBBS_AddFingerImage called...");
		return ObjImageData.SaveImage(callback);
	}
	
	public NBBS_Enroll_Response NBBS_Enroll(EnrollmentData ObjEnrollmentData,Handler callback)
	{
		// Like the other wrappers below, it only logs and delegates, passing the Handler to the
		// data object unchanged.
		SmufsLog.d(TAG, "NBBS_Enroll called...");
		return ObjEnrollmentData.enrollFinger(callback);
	}
	
	public NBBS_GetData_Response NBBS_GetUserData(GetUserData ObjGetUserData,Handler callback)
	{
		SmufsLog.d(TAG, "NBBS_GetUserData called...");
		return ObjGetUserData.GetUserData(callback);	
	}
	
	public NBBS_AddData_Response NBBS_AddUpdateUserData(AddUserData ObjUserData,Handler callback)
	{
		SmufsLog.d(TAG, "NBBS_AddUpdateUserData called...");
		return ObjUserData.AddUserdata(callback);	
	}
	
	public NBBS_Identify_Response NBBS_IdentifyUser(IdentificationData ObjIdentificationData,Handler callback)
	{
		SmufsLog.d(TAG, "NBBS_IdentifyUser called...");
		return ObjIdentificationData.IdentifyUser(callback);
	}

}
