/*
 * Runs the SDK's calls end to end against NbbsServer, both blocking (a null Handler) and
 * asynchronous (a Handler on the main looper). The Handler callback collects asynchronous
 * responses into received, and awaitResponses drives the Robolectric main looper until enough have
 * arrived. The server's maps are static and it is started only once, so state carries over between
 * tests. Each test therefore uses its own image bytes, since the server matches images by
 * identical bytes.
 */
package com.quatanex.nbbsclientsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.quatanex.nbbsclientsdk.NBBSCLIENTSDK.FINGERNUMBERS;
import com.quatanex.nbbsclientsdk.NBBSCLIENTSDK.IMAGETYPES;
import com.quatanex.nbbsclientsdk.NBBSCLIENTSDK.NBBSCODES;

import java.util.ArrayList;
import java.util.List;

import nbbs.NbbsServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The five calls of NBBSCLIENTSDK, made as an app makes them, against the stand-in in stubs/. */
@RunWith(RobolectricTestRunner.class)
public class NBBSCLIENTSDKTest
{
	/**
	 * JUnit makes a new instance for each test method, so received starts empty in every test.
	 */
	private final NBBSCLIENTSDK sdk = new NBBSCLIENTSDK();
	private final List<Object> received = new ArrayList<>();
	/**
	 * The callback returns the result of received.add, which is true, so the message counts as
	 * handled. Its obj is the response object.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper(), m -> received.add(m.obj));

	@BeforeClass
	public static void startServer() throws Exception
	{
		// start returns at once if the ports are already open, so repeated class setup is
		// harmless.
		NbbsServer.start();
	}

	/** Idles the main looper until the Handler has had that many responses. */
	private void awaitResponses(int count) throws InterruptedException
	{
		// The deadline is 10 seconds. Each idle() runs the messages that background work has
		// posted to the main looper, since they are not run until the test idles it. The assertion
		// fails if too few arrive in time, or if more arrived than expected.
		long deadline = System.currentTimeMillis() + 10000;
		while (received.size() < count && System.currentTimeMillis() < deadline)
		{
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(count, received.size());
	}

	private ImageData image(String referenceID, String image)
	{
		// Size and resolution are fixed, so only the string's bytes tell images apart.
		return new ImageData(referenceID, FINGERNUMBERS.RightThumb, IMAGETYPES.GRAYSCALE, image.getBytes(), 8, 8, 500);
	}

	private IdentificationData identification(String image)
	{
		return new IdentificationData(IMAGETYPES.GRAYSCALE, image.getBytes(), 8, 8, 500);
	}

	/** Adds the image under a new reference and enrolls it; returns the new user ID. */
	private int enrollNewUser(String image)
	{
		// An empty reference ID makes the server create a new reference and return it.
		String referenceID = sdk.NBBS_AddFingerImage(image("", image), null).getReferenceID();
		return sdk.NBBS_Enroll(new EnrollmentData(referenceID, false), null).getEnrolledUserID();
	}

	@Test
	public void addFingerImages() throws Exception
	{
		NBBS_AddFingerImage_Response async = sdk.NBBS_AddFingerImage(image("", "add-1"), handler);
		// With a Handler the call returns Running_Async at once, and the real result arrives
		// through the Handler.
		assertEquals(NBBSCODES.Running_Async, async.getRetNBBS().getRetCode());
		awaitResponses(1);
		NBBS_AddFingerImage_Response first = (NBBS_AddFingerImage_Response) received.get(0);
		assertEquals(NBBSCODES.Success, first.getRetNBBS().getRetCode());
		assertFalse(first.getReferenceID().isEmpty());

		// Passing the first reference ID adds the image to the same reference, so the same ID
		// comes back.
		NBBS_AddFingerImage_Response second = sdk.NBBS_AddFingerImage(image(first.getReferenceID(), "add-2"), null);
		assertEquals(NBBSCODES.Success, second.getRetNBBS().getRetCode());
		assertEquals(first.getReferenceID(), second.getReferenceID());

		ImageData noWidth = new ImageData("", FINGERNUMBERS.RightThumb, IMAGETYPES.GRAYSCALE, "add-3".getBytes(), 0, 8, 500);
		assertEquals(NBBSCODES.Invalid_Input_Data, sdk.NBBS_AddFingerImage(noWidth, null).getRetNBBS().getRetCode());
	}

	@Test
	public void enroll()
	{
		String referenceID = sdk.NBBS_AddFingerImage(image("", "enroll-1"), null).getReferenceID();
		NBBS_Enroll_Response enrolled = sdk.NBBS_Enroll(new EnrollmentData(referenceID, false), null);
		assertEquals(NBBSCODES.Success, enrolled.getRetNBBS().getRetCode());
		assertTrue(enrolled.getEnrolledUserID() > 0);

		// On the second enrollment, the reference's image already belongs to the enrolled user.
		// With overwrite false, the server answers Identity_Duplication and returns the existing
		// user ID.
		NBBS_Enroll_Response again = sdk.NBBS_Enroll(new EnrollmentData(referenceID, false), null);
		assertEquals(NBBSCODES.Identity_Duplication, again.getRetNBBS().getRetCode());
		assertEquals(enrolled.getEnrolledUserID(), again.getEnrolledUserID());

		assertEquals(NBBSCODES.Invalid_Input_Data, sdk.NBBS_Enroll(new EnrollmentData("", false), null).getRetNBBS().getRetCode());
	}

	@Test
	public void identify()
	{
		int userID = enrollNewUser("identify-1");
		NBBS_Identify_Response found = sdk.NBBS_IdentifyUser(identification("identify-1"), null);
		assertEquals(NBBSCODES.Match_Found, found.getRetNBBS().getRetCode());
		assertEquals(userID, found.getIdentifyID());

		// These bytes were never added, so no enrolled image is identical.
		NBBS_Identify_Response notFound = sdk.NBBS_IdentifyUser(identification("identify-never-added"), null);
		assertEquals(NBBSCODES.Match_Not_Found, notFound.getRetNBBS().getRetCode());
	}

	@Test
	public void addUserDataReportsProgressPerBlock() throws Exception
	{
		int userID = enrollNewUser("upload-1");
		NBBS_AddData_Response async = sdk.NBBS_AddUpdateUserData(new AddUserData(userID, new byte[300 * 1024]), handler);
		assertEquals(NBBSCODES.Running_Async, async.getRetNBBS().getRetCode());
		awaitResponses(3);
		// 300 KiB is 307200 bytes. The uploaded counts show 128 KiB blocks: 131072, then 262144,
		// then 307200 after a last block of 45056 bytes. That gives three responses, where the
		// first two are Running_Async and the last is Success.
		int[] uploaded = { 131072, 262144, 307200 };
		for (int i = 0; i < 3; i++)
		{
			NBBS_AddData_Response progress = (NBBS_AddData_Response) received.get(i);
			assertEquals(i < 2 ? NBBSCODES.Running_Async : NBBSCODES.Success, progress.getRetNBBS().getRetCode());
			assertEquals(uploaded[i], progress.getBytesUploaded());
			assertEquals(307200, progress.getTotalBytestoUpload());
		}
	}

	@Test
	public void addUserDataForAnUnknownUserPostsTheServersError() throws Exception
	{
		// The server counts user IDs up from 1, so 999999 is not enrolled in a test run. The error
		// still comes through the Handler rather than as the call's return value.
		sdk.NBBS_AddUpdateUserData(new AddUserData(999999, new byte[10]), handler);
		awaitResponses(1);
		assertEquals(NBBSCODES.Invalid_UserID, ((NBBS_AddData_Response) received.get(0)).getRetNBBS().getRetCode());
	}

	@Test
	public void getUserData()
	{
		int userID = enrollNewUser("get-1");
		byte[] data = new byte[300 * 1024];
		for (int i = 0; i < data.length; i++)
			data[i] = (byte) i;
		sdk.NBBS_AddUpdateUserData(new AddUserData(userID, data), null);

		NBBS_GetData_Response res = sdk.NBBS_GetUserData(new GetUserData(userID), null);
		assertEquals(NBBSCODES.Success, res.getRetNBBS().getRetCode());
		assertArrayEquals(data, res.getUserdata());

		// User IDs from the server start at 1, so 0 never names a user.
		assertEquals(NBBSCODES.Invalid_Input_Data, sdk.NBBS_GetUserData(new GetUserData(0), null).getRetNBBS().getRetCode());
	}
}
