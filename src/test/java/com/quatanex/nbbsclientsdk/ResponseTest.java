/*
 * Builds a server reply by hand with SmufsSerializer and passes its bytes straight to the response
 * constructors. Checks how those constructors map the return code and which defaults they use for
 * absent tags.
 */
package com.quatanex.nbbsclientsdk;

import static org.junit.Assert.assertEquals;

import com.quatanex.nbbsclientsdk.NBBSCLIENTSDK.NBBSCODES;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** How the SDK reads the server's replies, with no server. */
@RunWith(RobolectricTestRunner.class)
public class ResponseTest
{
	/** A reply with no Tag_UserID. */
	private static byte[] reply() throws Exception
	{
		SmufsSerializer reply = new SmufsSerializer();
		reply.AddValue("Tag_ReferenceID", "upload-1");
		reply.AddValue("Tag_ReturnCode", 0);
		reply.AddValue("Tag_ReturnDescription", "stored");
		return reply.GetByteStream();
	}

	@Test
	public void successOfAPartialUploadIsProgressAndOfTheWholeIsTheServersResult() throws Exception
	{
		// Only 4096 of 10000 bytes are uploaded, so the server's code 0 is reported as
		// Running_Async. With 10000 of 10000, the server's code and description come through
		// unchanged.
		NBBS_AddData_Response partial = new NBBS_AddData_Response(reply(), 4096, 10000);
		assertEquals(NBBSCODES.Running_Async, partial.getRetNBBS().getRetCode());
		assertEquals("upload-1", partial.refID);

		NBBS_AddData_Response whole = new NBBS_AddData_Response(reply(), 10000, 10000);
		assertEquals(NBBSCODES.Success, whole.getRetNBBS().getRetCode());
		assertEquals("stored", whole.getRetNBBS().getDescription());
	}

	@Test
	public void imageReplyWithoutUserIDKeepsItsCodeAndNoMatch() throws Exception
	{
		NBBS_AddFingerImage_Response res = new NBBS_AddFingerImage_Response(reply());
		assertEquals(NBBSCODES.Success, res.getRetNBBS().getRetCode());
		assertEquals("upload-1", res.getReferenceID());
		// Tag_UserID is absent from this reply, so -1 is expected.
		assertEquals(-1, res.getImageMatchedwithUID());
	}
}
