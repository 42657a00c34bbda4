/*
 * Holds a serialisable response of seven fields: a message, an action, a count, a list of
 * PhaseResult items and three more integers. readFrom fills the fields from a JceInputStream and
 * writeTo emits them to a JceOutputStream. Each field uses the same tag number, 1 to 7, on both
 * sides. All fields are public and are also reachable through plain getters and setters.
 */
package app.lock;

import java.util.ArrayList;

public final class CloudInfoResponse extends JceStruct  implements Cloneable
{

    public CloudInfoResponse()
    {
        // The fields get their defaults and are then passed through the setters, so a new object
        // has an empty message, zero integers and a null item list.
        message = "";
        action = 0;
        count = 0;
        items = null;
        flag = 0;
        code = 0;
        time = 0;
        setMessage(message);
        setAction(action);
        setCount(count);
        setItems(items);
        setFlag(flag);
        setCode(code);
        setTime(time);
    }

    public CloudInfoResponse(String s, int i, int j, ArrayList<PhaseResult> arraylist, int k, int l, int i1)
    {
        message = "";
        action = 0;
        count = 0;
        items = null;
        flag = 0;
        code = 0;
        time = 0;
        // Arguments map in order to message, action, count, items, flag, code and time. The list
        // is stored by reference.
        setMessage(s);
        setAction(i);
        setCount(j);
        setItems(arraylist);
        setFlag(k);
        setCode(l);
        setTime(i1);
    }

    public String getTypeName()
    {
        return "QQPIM.CloudInfoRes";
    }

    @Override
    public void readFrom(JceInputStream jceinputstream)
    {
        setMessage(jceinputstream.c(1, true));
        setAction(jceinputstream.c(action, 2, true));
        setCount(jceinputstream.c(count, 3, true));
        // The template list is built on the first readFrom and kept in the static field. Later
        // reads by any instance reuse the same list with its single PhaseResult.
        if(defaultItems == null)
        {
            defaultItems = new ArrayList<>();
            PhaseResult PhaseResult = new PhaseResult();
            defaultItems.add(PhaseResult);
        }
        // Tag 4 matches the items entry in writeTo. A tag changed on one side must be changed on
        // the other, or reader and writer pair different fields.
        setItems((ArrayList)jceinputstream.b(defaultItems, 4, true));
        setFlag(jceinputstream.c(flag, 5, false));
        setCode(jceinputstream.c(code, 6, false));
        setTime(jceinputstream.c(time, 7, false));
    }

    @Override
    public void writeTo(JceOutputStream jceoutputstream)
    {
        jceoutputstream.s(message, 1);
        jceoutputstream.j(action, 2);
        jceoutputstream.j(count, 3);
        jceoutputstream.a(items, 4);
        jceoutputstream.j(flag, 5);
        jceoutputstream.j(code, 6);
        jceoutputstream.j(time, 7);
    }

    public String getStructName()
    {
        return "QQPIM.CloudInfoRes";
    }

    public String getMessage()
    {
        return message;
    }

    public void setMessage(String s)
    {
        message = s;
    }

    public int getAction()
    {
        return action;
    }

    public void setAction(int i)
    {
        action = i;
    }

    public int getCount()
    {
        return count;
    }

    public void setCount(int i)
    {
        count = i;
    }

    public ArrayList<PhaseResult> getItems()
    {
        return items;
    }

    public void setItems(ArrayList<PhaseResult> arraylist)
    {
        items = arraylist;
    }

    public int getFlag()
    {
        return flag;
    }

    public void setFlag(int i)
    {
        flag = i;
    }

    public int getCode()
    {
        return code;
    }

    public void setCode(int i)
    {
        code = i;
    }

    public int getTime()
    {
        return time;
    }

    public void setTime(int i)
    {
        time = i;
    }

    @Override
    public boolean equals(Object obj)
    {
        if(obj == null)
        {
            return false;
        } else
        {
            CloudInfoResponse CloudInfoResponse = (CloudInfoResponse)obj;
            // Compares all seven fields through JceUtil.equals, so two responses are equal only
            // when every field matches.
            return JceUtil.equals(message, CloudInfoResponse.message) && JceUtil.equals(action, CloudInfoResponse.action) && JceUtil.equals(count, CloudInfoResponse.count) && JceUtil.equals(items, CloudInfoResponse.items) && JceUtil.equals(flag, CloudInfoResponse.flag) && JceUtil.equals(code, CloudInfoResponse.code) && JceUtil.equals(time, CloudInfoResponse.time);
        }
    }

    @Override
    public int hashCode()
    {
        // Each call prints a stack trace and returns 0, so all instances share the same hash
        // value.
        try
        {
            throw new Exception("Need define key first!");
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        return 0;
    }

    @Override
    public Object clone()
    {
        Object obj = null;
        try
        {
            obj = super.clone();
        }
        catch(CloneNotSupportedException clonenotsupportedexception)
        {
            // With assertions disabled, the method returns null if super.clone throws. With
            // assertions enabled, an AssertionError is thrown instead.
            assert false;
        }
        return obj;
    }

    /**
     * Shared by all instances and null until the first readFrom.
     */
    static ArrayList<PhaseResult> defaultItems;
    public String message;
    public int action;
    public int count;
    public ArrayList<PhaseResult> items;
    public int flag;
    public int code;
    public int time;
}
