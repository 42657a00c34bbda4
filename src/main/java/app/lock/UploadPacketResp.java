/*
 * Wraps a single int resultCode that readFrom and writeTo exchange under stream tag 0, read with a
 * true flag. equals compares only that value, and getStructName returns a fixed name string.
 */
package app.lock;

public final class UploadPacketResp extends JceStruct {
	public int resultCode = 0;

	/**
	 * resultCode is already 0 from its initializer, so this setter call leaves it unchanged. The
	 * int constructor, by contrast, assigns the field directly.
	 */
	public UploadPacketResp() {
		setResultCode(this.resultCode);
	}

	public UploadPacketResp(int resultCode) {
		this.resultCode = resultCode;
	}

	public String getStructName() {
		return "QQPIM.uploadPacketInfoResp";
	}

	public void setResultCode(int code) {
	     this.resultCode = code;
	}

	public int getResultCode() {
	    return resultCode;
	}

	@Override
	public boolean equals(Object o) {
		UploadPacketResp other = (UploadPacketResp)o;
		return JceUtil.equals(resultCode, other.resultCode);
	}

	@Override
	public void readFrom(JceInputStream inputStream) {
		  setResultCode(inputStream.c(this.resultCode, 0, true));
	}

	@Override
	public void writeTo(JceOutputStream output) {
		output.j(this.resultCode, 0);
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
