/*
 * Tagged struct with seqId at tag 0 and result at tag 1, both required when read; equality and
 * hash use both fields.
 */
package app.lock;

/** Result of one instruction phase, reported back with its sequence id. */
public final class PhaseResult extends JceStruct {
	public int seqId = 0;
	public int result = 0;

	public PhaseResult() {
	}

	public PhaseResult(int seqId, int result) {
		this.seqId = seqId;
		this.result = result;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof PhaseResult && ((PhaseResult) o).seqId == seqId && ((PhaseResult) o).result == result;
	}

	@Override
	public int hashCode() {
		// Example: seqId 2 and result 5 give 2*31+5 = 67; equal results always hash the same.
		return seqId * 31 + result;
	}

	@Override
	public void writeTo(JceOutputStream out) {
		out.write(seqId, 0);
		out.write(result, 1);
	}

	@Override
	public void readFrom(JceInputStream in) {
		seqId = in.read(seqId, 0, true);
		result = in.read(result, 1, true);
	}
}
