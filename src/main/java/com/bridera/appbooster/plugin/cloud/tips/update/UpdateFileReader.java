package com.bridera.appbooster.plugin.cloud.tips.update;

import app.lock.DataBlock;
import app.lock.Packet;
import app.lock.PacketIo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Describes a cloud data file (files/&lt;code&gt;.dat) by its PacketIo header, for the "shark"
 * update request: code from the file name, the header's version, body size and body digest.
 */
public class UpdateFileReader {

	/** The file's block, or null when the file is missing or its name is not a number. */
	public static DataBlock readFile(String path) {
		File file = new File(path);
		if (!file.isFile()) {
			return null;
		}
		String name = file.getName();
		int dot = name.indexOf('.');
		FileInputStream in = null;
		try {
			DataBlock block = new DataBlock();
			block.code = Integer.parseInt(dot < 0 ? name : name.substring(0, dot));
			in = new FileInputStream(file);
			Packet header = PacketIo.readPacket(in);
			if (header == null) {
				return null;
			}
			block.version = header.getVersion();
			block.length = header.getSize();
			block.payload = header.getPayload();
			return block;
		} catch (IOException | NumberFormatException e) {
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
			}
		}
	}
}
