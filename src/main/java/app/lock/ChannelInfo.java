/*
 * Holds one channel record (id, type, flags, extra text and a list of AppInfo4 items) and moves it
 * through JceOutputStream and JceInputStream under fixed tags 0 to 4. writeTo and readFrom must
 * use the same tag for each field. readFrom passes true only for tag 0, while the other tags are
 * read with false. equals compares all five fields.
 */
package app.lock;

import java.util.ArrayList;

/**
 * 频道信息
 */
public final class ChannelInfo  extends JceStruct implements Cloneable {

    static int sCount = 0;
    /**
     * Prototype list holding one default AppInfo4. It is built on the first readFrom and passed
     * for tag 4 on every later call.
     */
    static ArrayList<AppInfo4> sDefaultItems = null;
    public String channelId;

	public int type;
	public int flags;
	public String extra;
	
	public ArrayList<AppInfo4> items = null;

    /**
     * Type starts as Channel.DEFAULT's value. The setter calls that follow store the same values a
     * second time.
     */
    public ChannelInfo() {
    	channelId = "";
    	type =Channel.DEFAULT.value();
        flags = 0;
        extra = "";
        this.items = null;
        setChannelId(channelId);
        setType(type);
        setFlags(flags);
        setExtra(extra);
        setItems(items);
    }

    /**
     * Stores the given references as they are, including a null items list.
     */
    public ChannelInfo(String channelId, int type, int flags, String extra,ArrayList<AppInfo4> items) {
        this.channelId = channelId;
        this.type = type;
        this.flags = flags;
        this.extra = extra;
        this.items = items;
    }

    @Override
    public Object clone() {
        Object o = null;
        try {
            // Succeeds because the class implements Cloneable. If the exception were ever thrown,
            // null would be returned.
            o = (ChannelInfo)super.clone();
        } catch (CloneNotSupportedException ex) {
            assert false; // impossible
        }
        return o;
    }

    
    /**
     * Null is unequal. Otherwise each field is compared through JceUtil.equals, including the
     * items list.
     */
    @Override
    public boolean equals(Object o) {
        if(o == null)
            return false;
        ChannelInfo t = (ChannelInfo) o;
        return (
        		JceUtil.equals(channelId, t.channelId) 
        		&& JceUtil.equals(type, t.type)

        		&&JceUtil.equals(flags, t.flags)

        		&&JceUtil.equals(extra, t.extra)
        		&&JceUtil.equals(items, t.items));
    
    }

    public String getId(){
    	
        return this.channelId;
    	
    }
    
    /**
     * Prints a stack trace and always returns 0, so every instance gets the same hash code.
     */
    @Override
    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch(Exception e) {
        	
            e.printStackTrace();
        }
        return 0;
    }


    @Override
    public void writeTo(JceOutputStream _os) {
        // channelId is written unconditionally. extra and items are written only when they are
        // non-null, so tags 3 and 4 are absent from the output for null fields.
        _os.s(channelId, 0);
    	_os.j(type, 1);

    	_os.j(flags, 2);

    	if(extra!=null)
    		_os.s(extra, 3);
    	if(items!=null)
    		_os.a(items,4);
    
    }

    
    @Override
    public void readFrom(JceInputStream _is) {
		this.setChannelId(_is.c(0, true));

		this.setType(_is.c(this.type, 1, false));

		this.setFlags(_is.c(this.flags, 2, false));
		
		this.setExtra(_is.c(3, false))	;
		// Built once and then shared by every ChannelInfo, because the field is static.
		if(sDefaultItems==null){
			
			sDefaultItems=new ArrayList<AppInfo4>();
			AppInfo4 tmp = new AppInfo4();
			sDefaultItems.add(tmp);
		}
		this.setItems((ArrayList<AppInfo4>)_is.b(sDefaultItems, 4, false));
		
    }

    /**
     * Both name methods return the same fixed string.
     */
    public String getStructName() {
        return "QQPIM.ChannelInfo";
    }
    public String getClassName() {
        return "QQPIM.ChannelInfo";
    }



	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getFlags() {
		return flags;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public ArrayList<AppInfo4> getItems() {
		return items;
	}

	public void setItems(ArrayList<AppInfo4> items) {
		this.items = items;
	}

	public void setChannelId(String id) {
		this.channelId = id;
	}



}
