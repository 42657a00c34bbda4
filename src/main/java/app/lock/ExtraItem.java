/*
 * Pairs a short tag with a string value and maps them to stream tags 0 and 1; both are read with a
 * true flag and written unconditionally.
 */
package app.lock;

public final class ExtraItem extends JceStruct {
	public short tag = 0;
	public String value = "";

	public ExtraItem() {
	}

	public ExtraItem(short tag, String value) {
		this.tag = tag;
		this.value = value;
	}

	 @Override
	 public void readFrom(JceInputStream inputStream)
	    {
	        tag = inputStream.a(tag, 0, true);
	        value = inputStream.c(1, true);
	    }

	    @Override
	    public void writeTo(JceOutputStream output)
	    {
	        output.a(tag, 0);
	        output.s(value, 1);
	    }
}
