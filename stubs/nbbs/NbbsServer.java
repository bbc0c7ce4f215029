/*
 * A stand-in for the NBBS server, the fingerprint biometric server that can't be had here. It speaks
 * the SDK's protocol on ports 44444 to 44448 of the loopback address and keeps its state in memory.
 * Fingerprint matching is not rebuilt: two images match only when their bytes are identical.
 *
 * Alone: mvn -q compile && java -cp target/classes stubs/nbbs/NbbsServer.java
 */
package nbbs;

import com.quatanex.nbbsclientsdk.SmufsSerializer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class NbbsServer
{
	private static final int SUCCESS = 0;
	private static final int FAILED_TO_DESERIALIZE = -6;
	private static final int INVALID_REFERENCE_ID = -9;
	private static final int MATCH_FOUND = -12;
	private static final int MATCH_NOT_FOUND = -13;
	private static final int IDENTITY_DUPLICATION = -14;
	private static final int INVALID_USERID = -15;
	private static final int NO_USER_DATA_FOUND = -16;

	private interface RequestHandler
	{
		SmufsSerializer handle(SmufsSerializer request) throws IOException;
	}

	private static boolean started = false;
	private static final Map<String, List<byte[]>> references = new HashMap<>();
	private static final Map<Integer, List<byte[]>> users = new HashMap<>();
	private static final Map<String, ByteArrayOutputStream> uploads = new HashMap<>();
	private static final Map<Integer, byte[]> userData = new HashMap<>();
	private static int lastUserID = 0;

	public static void main(String[] args) throws IOException
	{
		start();
		System.out.println("NBBS stand-in listening on ports 44444 to 44448 of the loopback address");
	}

	/** Starts the five ports once; later calls do nothing. */
	public static synchronized void start() throws IOException
	{
		if (started)
			return;
		listen(44444, NbbsServer::addFingerImage);
		listen(44445, NbbsServer::enroll);
		listen(44446, NbbsServer::identify);
		listen(44447, NbbsServer::addUserData);
		listen(44448, NbbsServer::getUserData);
		started = true;
	}

	private static void listen(int port, RequestHandler handler) throws IOException
	{
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> answer(exchange, handler));
		server.start();
	}

	private static void answer(HttpExchange exchange, RequestHandler handler) throws IOException
	{
		SmufsSerializer reply;
		try
		{
			byte[] body = exchange.getRequestBody().readAllBytes();
			synchronized (NbbsServer.class)
			{
				reply = handler.handle(new SmufsSerializer(body));
			}
		}
		catch (IOException e)
		{
			reply = reply(FAILED_TO_DESERIALIZE, "Failed to deserialize the input stream: " + e.getMessage());
		}
		byte[] bytes = reply.GetByteStream();
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(bytes);
		}
	}

	private static SmufsSerializer reply(int code, String description)
	{
		SmufsSerializer reply = new SmufsSerializer();
		reply.AddValue("Tag_ReturnCode", code);
		reply.AddValue("Tag_ReturnDescription", description);
		return reply;
	}

	private static SmufsSerializer reply(int code, String description, String referenceID, int userID)
	{
		SmufsSerializer reply = reply(code, description);
		reply.AddValue("Tag_ReferenceID", referenceID);
		reply.AddValue("Tag_UserID", userID);
		return reply;
	}

	/** The enrolled user with an image identical to this one, or -1. */
	private static int matchingUser(byte[] image)
	{
		for (Map.Entry<Integer, List<byte[]>> user : users.entrySet())
			for (byte[] enrolled : user.getValue())
				if (Arrays.equals(enrolled, image))
					return user.getKey();
		return -1;
	}

	/** Reads the image tags that both the add and identify requests carry, and returns the image. */
	private static byte[] readImage(SmufsSerializer request) throws IOException
	{
		request.GetValuebyInt("Tag_ImageType");
		request.GetValuebyInt("Tag_ImageWidth");
		request.GetValuebyInt("Tag_ImageHeight");
		request.GetValuebyInt("Tag_Ppi");
		return request.GetValuebybytearray("Tag_ImageData");
	}

	private static SmufsSerializer addFingerImage(SmufsSerializer request) throws IOException
	{
		String referenceID = request.GetValuebyString("Tag_ReferenceID");
		request.GetValuebyInt("Tag_FingerNumber");
		byte[] image = readImage(request);
		if (referenceID.isEmpty())
		{
			referenceID = UUID.randomUUID().toString();
			references.put(referenceID, new ArrayList<>());
		}
		List<byte[]> images = references.get(referenceID);
		if (images == null)
			return reply(INVALID_REFERENCE_ID, "Unknown reference ID", referenceID, -1);
		images.add(image);
		return reply(SUCCESS, "Image added", referenceID, matchingUser(image));
	}

	private static SmufsSerializer enroll(SmufsSerializer request) throws IOException
	{
		String referenceID = request.GetValuebyString("Tag_ReferenceID");
		boolean overwrite = request.GetValuebyBoolean("Tag_OverWriteExistingUser");
		List<byte[]> images = references.get(referenceID);
		if (images == null)
			return reply(INVALID_REFERENCE_ID, "Unknown reference ID", referenceID, -1);
		int userID = -1;
		for (byte[] image : images)
			if (userID == -1)
				userID = matchingUser(image);
		if (userID != -1 && !overwrite)
			return reply(IDENTITY_DUPLICATION, "Already enrolled", referenceID, userID);
		if (userID == -1)
			userID = ++lastUserID;
		users.put(userID, new ArrayList<>(images));
		return reply(SUCCESS, "Enrolled", referenceID, userID);
	}

	private static SmufsSerializer identify(SmufsSerializer request) throws IOException
	{
		int userID = matchingUser(readImage(request));
		SmufsSerializer reply = userID == -1 ? reply(MATCH_NOT_FOUND, "No match") : reply(MATCH_FOUND, "Match found");
		reply.AddValue("Tag_UserID", userID);
		return reply;
	}

	private static SmufsSerializer addUserData(SmufsSerializer request) throws IOException
	{
		String uploadID = request.GetValuebyString("Tag_ReferenceID");
		int userID = request.GetValuebyInt("Tag_UserID");
		byte[] block = request.GetValuebybytearray("Tag_UserData");
		boolean isLastBlock = request.GetValuebyBoolean("Tag_IsLastBlock");
		if (!users.containsKey(userID))
			return reply(INVALID_USERID, "User not enrolled", uploadID, userID);
		if (uploadID.isEmpty())
		{
			uploadID = UUID.randomUUID().toString();
			uploads.put(uploadID, new ByteArrayOutputStream());
		}
		ByteArrayOutputStream upload = uploads.get(uploadID);
		if (upload == null)
			return reply(INVALID_REFERENCE_ID, "Unknown upload ID", uploadID, userID);
		upload.writeBytes(block);
		if (isLastBlock)
			userData.put(userID, uploads.remove(uploadID).toByteArray());
		return reply(SUCCESS, isLastBlock ? "User data stored" : "Block received", uploadID, userID);
	}

	private static SmufsSerializer getUserData(SmufsSerializer request) throws IOException
	{
		int userID = request.GetValuebyInt("Tag_UserID");
		if (!users.containsKey(userID))
			return reply(INVALID_USERID, "User not enrolled");
		byte[] data = userData.get(userID);
		if (data == null)
			return reply(NO_USER_DATA_FOUND, "No user data stored");
		SmufsSerializer reply = reply(SUCCESS, "User data found");
		reply.AddValue("Tag_UserData", data);
		return reply;
	}
}
