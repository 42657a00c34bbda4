/*
 * Tagged struct of one instruction: instrId at tag 0 (required when read), seqId at tag 1 and data
 * at tag 2. getCmdType and getCmdData return the same fields as getInstrId and getData.
 */
package app.lock;

/** One cloud instruction: its id (command type), sequence id and data (a container of "cloudcmd"). */
public final class InstrInfo extends JceStruct {
	public int instrId = 0;
	public int seqId = 0;
	public byte[] data = null;

	public InstrInfo() {
	}

	public InstrInfo(int instrId, int seqId, byte[] data) {
		this.instrId = instrId;
		this.seqId = seqId;
		this.data = data;
	}

	public int getInstrId() {
		return instrId;
	}

	public int getCmdType() {
		return instrId;
	}

	public int getSeqId() {
		return seqId;
	}

	public byte[] getData() {
		return data;
	}

	public byte[] getCmdData() {
		return data;
	}

	@Override
	public void writeTo(JceOutputStream out) {
		out.write(instrId, 0);
		out.write(seqId, 1);
		// Null data is left out of the stream, which readFrom allows because tag 2 is optional.
		if (data != null) {
			out.write(data, 2);
		}
	}

	@Override
	public void readFrom(JceInputStream in) {
		instrId = in.read(instrId, 0, true);
		seqId = in.read(seqId, 1, false);
		data = in.read(data, 2, false);
	}
}
