/*
 * Uses the SDK the way an app would, in order: add two finger images under one reference, enroll
 * that reference, identify by one of the enrolled images, then upload user data asynchronously and
 * read it back. Each call's return code, description and result are printed. Later calls use
 * values from earlier ones, first the reference ID and then the enrolled user ID, so the order
 * matters. The bytes are random on each run, which makes it unlikely that a server kept running
 * already holds identical images and turns enrollment into Identity_Duplication.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.quatanex.nbbsclientsdk.AddUserData;
import com.quatanex.nbbsclientsdk.EnrollmentData;
import com.quatanex.nbbsclientsdk.GetUserData;
import com.quatanex.nbbsclientsdk.IdentificationData;
import com.quatanex.nbbsclientsdk.ImageData;
import com.quatanex.nbbsclientsdk.NBBSCLIENTSDK;
import com.quatanex.nbbsclientsdk.NBBSCLIENTSDK.FINGERNUMBERS;
import com.quatanex.nbbsclientsdk.NBBSCLIENTSDK.IMAGETYPES;
import com.quatanex.nbbsclientsdk.NBBSCLIENTSDK.NBBSCODES;
import com.quatanex.nbbsclientsdk.NBBSRETURN;
import com.quatanex.nbbsclientsdk.NBBS_AddData_Response;
import com.quatanex.nbbsclientsdk.NBBS_AddFingerImage_Response;
import com.quatanex.nbbsclientsdk.NBBS_Enroll_Response;
import com.quatanex.nbbsclientsdk.NBBS_GetData_Response;
import com.quatanex.nbbsclientsdk.NBBS_Identify_Response;

import java.util.Arrays;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The SDK's five calls, made as an app makes them, against the stand-in server already running
 * (see README). Run with: mvn -q test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example
{
	private static void print(String call, NBBSRETURN ret, String returned)
	{
		// Prints call, code, description in parentheses and then the returned values.
		System.out.println(call + ": " + ret.getRetCode() + " (" + ret.getDescription() + ") " + returned);
	}

	@Test
	public void runTheFiveCalls() throws Exception
	{
		NBBSCLIENTSDK sdk = new NBBSCLIENTSDK();
		Random random = new Random();
		byte[] thumb = new byte[256 * 256];
		byte[] index = new byte[256 * 256];
		random.nextBytes(thumb);
		random.nextBytes(index);

		NBBS_AddFingerImage_Response added = sdk.NBBS_AddFingerImage(
				new ImageData("", FINGERNUMBERS.RightThumb, IMAGETYPES.GRAYSCALE, thumb, 256, 256, 500), null);
		print("NBBS_AddFingerImage", added.getRetNBBS(), "reference ID " + added.getReferenceID() + ", matched user " + added.getImageMatchedwithUID());
		// Reusing the returned reference ID puts both images under one reference, so enrollment
		// takes both.
		added = sdk.NBBS_AddFingerImage(
				new ImageData(added.getReferenceID(), FINGERNUMBERS.RightIndexFinger, IMAGETYPES.GRAYSCALE, index, 256, 256, 500), null);
		print("NBBS_AddFingerImage", added.getRetNBBS(), "reference ID " + added.getReferenceID() + ", matched user " + added.getImageMatchedwithUID());

		NBBS_Enroll_Response enrolled = sdk.NBBS_Enroll(new EnrollmentData(added.getReferenceID(), false), null);
		print("NBBS_Enroll", enrolled.getRetNBBS(), "user ID " + enrolled.getEnrolledUserID());

		// The index bytes are the second enrolled image, so identification is expected to return
		// the enrolled user.
		NBBS_Identify_Response identified = sdk.NBBS_IdentifyUser(new IdentificationData(IMAGETYPES.GRAYSCALE, index, 256, 256, 500), null);
		print("NBBS_IdentifyUser", identified.getRetNBBS(), "user ID " + identified.getIdentifyID());

		// With a Handler the call returns Running_Async at once and each block's response arrives
		// on the main looper.
		byte[] data = new byte[300 * 1024];
		random.nextBytes(data);
		// A one-element array lets the lambda store the latest response, since a lambda can only
		// capture effectively final locals.
		NBBS_AddData_Response[] last = new NBBS_AddData_Response[1];
		Handler handler = new Handler(Looper.getMainLooper(), m -> {
			last[0] = (NBBS_AddData_Response) m.obj;
			print("NBBS_AddUpdateUserData progress", last[0].getRetNBBS(), last[0].getBytesUploaded() + " of " + last[0].getTotalBytestoUpload() + " bytes");
			// Returning true marks the message as handled.
			return true;
		});
		NBBS_AddData_Response upload = sdk.NBBS_AddUpdateUserData(new AddUserData(enrolled.getEnrolledUserID(), data), handler);
		// This only prints the immediate Running_Async result; the upload's outcome comes through
		// the Handler.
		print("NBBS_AddUpdateUserData", upload.getRetNBBS(), "");
		// The wait ends once a response other than Running_Async arrives, which is the last
		// block's Success or an error. Idling the looper is what delivers the posted responses.
		while (last[0] == null || last[0].getRetNBBS().getRetCode() == NBBSCODES.Running_Async)
		{
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}

		NBBS_GetData_Response got = sdk.NBBS_GetUserData(new GetUserData(enrolled.getEnrolledUserID()), null);
		byte[] read = got.getUserdata();
		// read may be null when the call fails, so its length prints as 0. Arrays.equals compares
		// contents and is false against null.
		print("NBBS_GetUserData", got.getRetNBBS(), (read == null ? 0 : read.length) + " bytes, equal to those sent: " + Arrays.equals(data, read));
	}
}
