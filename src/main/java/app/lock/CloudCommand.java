package app.lock;

import java.io.Serializable;

/**
 * CloudCommand.
 */
public abstract class CloudCommand implements Serializable {
	/**
	 * response data.
	 */
	protected JceStruct response;
	/**
	 * command id.
	 */
	protected int commandId;

	/**
	 * get result code.
	 * 
	 * @return result code
	 */
	public abstract int getResultCode();

	/**
	 * constructor.
	 * 
	 * @param commandID command id
	 */
	public CloudCommand(int commandID) {
		commandId = commandID;
	}

	/**
	 * decode HTTP response body.
	 * 
	 * @param body body
	 */
	public abstract void decodeBody(byte[] body);

	/**
	 * decode response body
	 * 
	 * @param body byte array
	 * @param struct struct
	 */
	protected void decodeResponse(byte[] body, JceStruct struct) {
		// Decodes the body as UTF-8 into the given struct under the "cloudcmd" name. The result
		// replaces response for subclasses to read.
		DecryptedContainer dm = new DecryptedContainer();
		dm.setCharset("UTF-8");
		dm.setData(body);
		response = dm.decode("cloudcmd", struct);
	}
}
