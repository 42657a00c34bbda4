/*
 * Holds six fields exchanged with the JCE streams under tags 0 to 5, and every read goes through
 * the matching setter. readFrom passes a true flag for tags 0 to 4 and false for chunkCount, yet
 * writeTo writes all six without null checks. equals compares all six fields through JceUtil, and
 * getStructName returns a fixed name string.
 */
package app.lock;

public final class UploadPacketReq extends JceStruct{

	/**
	 * Field initializers run before this body even though the fields are declared below it, so
	 * each setter here reassigns the value its field already holds.
	 */
	public UploadPacketReq()
    {
		setGuid(this.guid);
		setPacketId(this.packetId);
		setVersion(this.version);
		setPacketData(this.packetData);
		setChunkIndex(this.chunkIndex);
		setChunkCount(this.chunkCount);
    }

    public String guid = "";
	public long packetId = 0L;
	public int version = 0;
	public String packetData = "";
	public int chunkIndex = 0;
	public int chunkCount = 0;

	/**
	 * Sets every field through its setter with no checks, so null strings are stored as given.
	 */
	public UploadPacketReq(String guid, long packetId, int version, String packetData, int chunkIndex, int chunkCount) {
		setGuid(guid);
		setPacketId(packetId);
		setVersion(version);
		setPacketData(packetData);
		setChunkIndex(chunkIndex);
		setChunkCount(chunkCount);
	}

	public void setGuid(String guid) {
	     this.guid = guid;
	}

	public String getGuid() {
	    return guid;
	}

	public void setPacketId(long packetId) {
	     this.packetId = packetId;
	}

	public long getPacketId() {
	    return packetId;
	}

	public void setVersion(int version) {
	    this.version = version;
	}

	public int getVersion() {
	    return version;
	}

	public void setPacketData(String packetData) {
	     this.packetData = packetData;
	}

	public String getPacketData() {
	     return this.packetData;
	}

	public void setChunkIndex(int chunkIndex) {
	     this.chunkIndex = chunkIndex;
	}

	public int getChunkIndex() {
	    return chunkIndex;
	}
	public void setChunkCount(int count) {
	     this.chunkCount = count;
	}

	public int getChunkCount() {
	    return this.chunkCount;
	}

	@Override
	public boolean equals(Object o) {
		// Compares the six fields in declaration order and returns false at the first pair JceUtil
		// reports unequal.
		UploadPacketReq other = (UploadPacketReq)o;
		return
	    JceUtil.equals(guid, other.guid)
	    && JceUtil.d(packetId, other.packetId)
	    && JceUtil.equals(version, other.version)
	    && JceUtil.equals(packetData, other.packetData)
	    && JceUtil.equals(chunkIndex, other.chunkIndex)
	    && JceUtil.equals(chunkCount, other.chunkCount);
	}

	@Override
	public void readFrom(JceInputStream inputStream) {
		// The setters run in tag order 0 to 5, so if a read throws partway, the earlier fields
		// have already been replaced.
		setGuid(inputStream.c(0, true));
	    setPacketId(inputStream.a(packetId, 1, true));
	    setVersion(inputStream.c(version, 2, true));
	    setPacketData(inputStream.c(3, true));
	    setChunkIndex(inputStream.c(chunkIndex, 4, true));
	    setChunkCount(inputStream.c(chunkCount, 5, false));
	}
	@Override
	public void writeTo(JceOutputStream output) {
		output.s(guid, 0);
	    output.e(packetId, 1);
	    output.j(version, 2);
	    output.s(packetData, 3);
	    output.j(chunkIndex, 4);
	    output.j(chunkCount, 5);
	}

	public String getStructName() {
		return "QQPIM.uploadPacketInfoReq";
	}

	@Override
	public Object clone() {
		Object o = null;
	     try {
	         o = super.clone();
	     } catch(CloneNotSupportedException clonenotsupportedexception) {
	         assert false;
	     }
	      return o;
     }
}
