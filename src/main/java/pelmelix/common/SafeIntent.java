/*
 * Wraps an Intent so that reading or writing an extra never throws: each typed getter and putter
 * calls the Intent implementation inside a try block that catches Throwable. When the call fails,
 * a primitive getter returns the caller's default, an object or array getter returns null, and a
 * putter returns this intent with that extra left unwritten, so chained puts keep going. No state
 * is added beyond what Intent holds. Callers wrap a received intent once and then read from the
 * wrapper.
 */
package pelmelix.common;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Catching Throwable rather than Exception turns errors raised while loading extras into defaults
 * as well as runtime exceptions. A caller therefore can't tell a missing extra from one that
 * failed to load.
 */
public class SafeIntent extends Intent {
    /**
     * Built with Intent's copy constructor from o; the wrapper keeps no reference to o itself.
     */
    public SafeIntent(Intent o) {
        super(o);
    }

    /**
     * The parameter doubles as the result and is overwritten only when the superclass call returns
     * normally, so a throw leaves the caller's default in place. For example getBooleanExtra("x",
     * true) yields true both when "x" is absent and when reading the extras fails.
     */
    public boolean getBooleanExtra(String name, boolean defaultValue) {
        try {
            defaultValue = super.getBooleanExtra(name, defaultValue);
        } catch (Throwable th) {
        }
        return defaultValue;
    }

    /**
     * Same pattern as getBooleanExtra: defaultValue comes back unchanged if the read throws.
     */
    public byte getByteExtra(String name, byte defaultValue) {
        try {
            defaultValue = super.getByteExtra(name, defaultValue);
        } catch (Throwable th) {
        }
        return defaultValue;
    }

    /**
     * Same pattern as getBooleanExtra; a failed read returns defaultValue.
     */
    public short getShortExtra(String name, short defaultValue) {
        try {
            defaultValue = super.getShortExtra(name, defaultValue);
        } catch (Throwable th) {
        }
        return defaultValue;
    }

    /**
     * Same pattern as getBooleanExtra; a failed read returns defaultValue.
     */
    public char getCharExtra(String name, char defaultValue) {
        try {
            defaultValue = super.getCharExtra(name, defaultValue);
        } catch (Throwable th) {
        }
        return defaultValue;
    }

    /**
     * Same pattern as getBooleanExtra, so getIntExtra("n", -1) gives -1 whether "n" is missing or
     * the lookup throws.
     */
    public int getIntExtra(String name, int defaultValue) {
        try {
            defaultValue = super.getIntExtra(name, defaultValue);
        } catch (Throwable th) {
        }
        return defaultValue;
    }

    /**
     * Same pattern as getBooleanExtra; a failed read returns defaultValue.
     */
    public long getLongExtra(String name, long defaultValue) {
        try {
            defaultValue = super.getLongExtra(name, defaultValue);
        } catch (Throwable th) {
        }
        return defaultValue;
    }

    /**
     * Same pattern as getBooleanExtra; a failed read returns defaultValue.
     */
    public float getFloatExtra(String name, float defaultValue) {
        try {
            defaultValue = super.getFloatExtra(name, defaultValue);
        } catch (Throwable th) {
        }
        return defaultValue;
    }

    /**
     * Same pattern as getBooleanExtra; a failed read returns defaultValue.
     */
    public double getDoubleExtra(String name, double defaultValue) {
        try {
            defaultValue = super.getDoubleExtra(name, defaultValue);
        } catch (Throwable th) {
        }
        return defaultValue;
    }

    /**
     * Unlike the primitive getters there is no caller default here, so null stands for both an
     * absent key and a failed read. Callers must null-check the result.
     */
    public String getStringExtra(String name) {
        try {
            return super.getStringExtra(name);
        } catch (Throwable th) {
            return null;
        }
    }

    /**
     * Null covers both an absent key and a read that threw.
     */
    public CharSequence getCharSequenceExtra(String name) {
        try {
            return super.getCharSequenceExtra(name);
        } catch (Throwable th) {
            return null;
        }
    }

    /**
     * T is inferred at the call site. A failure while unparcelling the stored object is caught and
     * reported as null, the same value as an absent key.
     */
    public <T extends Parcelable> T getParcelableExtra(String name) {
        try {
            return super.getParcelableExtra(name);
        } catch (Throwable th) {
            return null;
        }
    }

    /**
     * Null if the array is absent or unparcelling throws.
     */
    public Parcelable[] getParcelableArrayExtra(String name) {
        try {
            return super.getParcelableArrayExtra(name);
        } catch (Throwable th) {
            return null;
        }
    }

    /**
     * The generic element type comes from the call site. Any throw during the read becomes null.
     */
    public <T extends Parcelable> ArrayList<T> getParcelableArrayListExtra(String name) {
        try {
            return super.getParcelableArrayListExtra(name);
        } catch (Throwable th) {
            return null;
        }
    }

    /**
     * A failure while deserializing the stored object is caught here and reported as null.
     */
    public Serializable getSerializableExtra(String name) {
        try {
            return super.getSerializableExtra(name);
        } catch (Throwable th) {
            return null;
        }
    }

    /**
     * Null on absence or any throw.
     */
    public ArrayList<Integer> getIntegerArrayListExtra(String name) {
        try {
            return super.getIntegerArrayListExtra(name);
        } catch (Throwable th) {
            return null;
        }
    }

    /**
     * Null on absence or any throw.
     */
    public ArrayList<String> getStringArrayListExtra(String name) {
        try {
            return super.getStringArrayListExtra(name);
        } catch (Throwable th) {
            return null;
        }
    }

    /**
     * Every array getter from here on returns null on failure, never an empty array, so callers
     * must check for null before reading the length.
     */
    public boolean[] getBooleanArrayExtra(String name) {
        try {
            return super.getBooleanArrayExtra(name);
        } catch (Throwable th) {
            return null;
        }
    }

    /**
     * Null on absence or any throw.
     */
    public byte[] getByteArrayExtra(String name) {
        try {
            return super.getByteArrayExtra(name);
        } catch (Throwable th) {
            return null;
        }
    }

    public short[] getShortArrayExtra(String name) {
        try {
            return super.getShortArrayExtra(name);
        } catch (Throwable th) {
            return null;
        }
    }

    public char[] getCharArrayExtra(String name) {
        try {
            return super.getCharArrayExtra(name);
        } catch (Throwable th) {
            return null;
        }
    }

    /**
     * Null on absence or any throw.
     */
    public int[] getIntArrayExtra(String name) {
        try {
            return super.getIntArrayExtra(name);
        } catch (Throwable th) {
            return null;
        }
    }

    public long[] getLongArrayExtra(String name) {
        try {
            return super.getLongArrayExtra(name);
        } catch (Throwable th) {
            return null;
        }
    }

    public float[] getFloatArrayExtra(String name) {
        try {
            return super.getFloatArrayExtra(name);
        } catch (Throwable th) {
            return null;
        }
    }

    public double[] getDoubleArrayExtra(String name) {
        try {
            return super.getDoubleArrayExtra(name);
        } catch (Throwable th) {
            return null;
        }
    }

    /**
     * Null on absence or any throw.
     */
    public String[] getStringArrayExtra(String name) {
        try {
            return super.getStringArrayExtra(name);
        } catch (Throwable th) {
            return null;
        }
    }

    /**
     * Returning this on failure keeps builder-style chains such as putExtra(a, 1).putExtra(b, 2)
     * running. The failed extra is simply absent afterwards, so a later read gives the getter's
     * default or null.
     */
    public Intent putExtra(String name, boolean value) {
        try {
            return super.putExtra(name, value);
        } catch (Throwable th) {
            return this;
        }
    }

    public Intent putExtra(String name, byte value) {
        try {
            return super.putExtra(name, value);
        } catch (Throwable th) {
            return this;
        }
    }

    public Intent putExtra(String name, char value) {
        try {
            return super.putExtra(name, value);
        } catch (Throwable th) {
            return this;
        }
    }

    public Intent putExtra(String name, short value) {
        try {
            return super.putExtra(name, value);
        } catch (Throwable th) {
            return this;
        }
    }

    /**
     * Same as the boolean overload: a throw is swallowed and the chain continues.
     */
    public Intent putExtra(String name, int value) {
        try {
            return super.putExtra(name, value);
        } catch (Throwable th) {
            return this;
        }
    }

    public Intent putExtra(String name, long value) {
        try {
            return super.putExtra(name, value);
        } catch (Throwable th) {
            return this;
        }
    }

    public Intent putExtra(String name, float value) {
        try {
            return super.putExtra(name, value);
        } catch (Throwable th) {
            return this;
        }
    }

    public Intent putExtra(String name, double value) {
        try {
            return super.putExtra(name, value);
        } catch (Throwable th) {
            return this;
        }
    }

    /**
     * Same as the boolean overload; a throw is swallowed and this is returned.
     */
    public Intent putExtra(String name, String value) {
        try {
            return super.putExtra(name, value);
        } catch (Throwable th) {
            return this;
        }
    }

    public Intent putExtra(String name, CharSequence value) {
        try {
            return super.putExtra(name, value);
        } catch (Throwable th) {
            return this;
        }
    }

    /**
     * Same as the boolean overload; a throw is swallowed and this is returned.
     */
    public Intent putExtra(String name, Parcelable value) {
        try {
            return super.putExtra(name, value);
        } catch (Throwable th) {
            return this;
        }
    }

    public Intent putExtra(String name, Parcelable[] value) {
        try {
            return super.putExtra(name, value);
        } catch (Throwable th) {
            return this;
        }
    }

    /**
     * List variants keep the same rule: on a throw nothing is stored and this is returned.
     */
    public Intent putParcelableArrayListExtra(String name, ArrayList<? extends Parcelable> value) {
        try {
            return super.putParcelableArrayListExtra(name, value);
        } catch (Throwable th) {
            return this;
        }
    }

    public Intent putIntegerArrayListExtra(String name, ArrayList<Integer> value) {
        try {
            return super.putIntegerArrayListExtra(name, value);
        } catch (Throwable th) {
            return this;
        }
    }

    public Intent putStringArrayListExtra(String name, ArrayList<String> value) {
        try {
            return super.putStringArrayListExtra(name, value);
        } catch (Throwable th) {
            return this;
        }
    }

    /**
     * Same as the boolean overload; a throw is swallowed and this is returned.
     */
    public Intent putExtra(String name, Serializable value) {
        try {
            return super.putExtra(name, value);
        } catch (Throwable th) {
            return this;
        }
    }

    public Intent putExtra(String name, boolean[] value) {
        try {
            return super.putExtra(name, value);
        } catch (Throwable th) {
            return this;
        }
    }

    /**
     * Same as the boolean overload; a throw is swallowed and this is returned.
     */
    public Intent putExtra(String name, byte[] value) {
        try {
            return super.putExtra(name, value);
        } catch (Throwable th) {
            return this;
        }
    }

    public Intent putExtra(String name, short[] value) {
        try {
            return super.putExtra(name, value);
        } catch (Throwable th) {
            return this;
        }
    }

    public Intent putExtra(String name, char[] value) {
        try {
            return super.putExtra(name, value);
        } catch (Throwable th) {
            return this;
        }
    }

    public Intent putExtra(String name, int[] value) {
        try {
            return super.putExtra(name, value);
        } catch (Throwable th) {
            return this;
        }
    }

    public Intent putExtra(String name, long[] value) {
        try {
            return super.putExtra(name, value);
        } catch (Throwable th) {
            return this;
        }
    }

    public Intent putExtra(String name, float[] value) {
        try {
            return super.putExtra(name, value);
        } catch (Throwable th) {
            return this;
        }
    }

    public Intent putExtra(String name, double[] value) {
        try {
            return super.putExtra(name, value);
        } catch (Throwable th) {
            return this;
        }
    }

    public Intent putExtra(String name, String[] value) {
        try {
            return super.putExtra(name, value);
        } catch (Throwable th) {
            return this;
        }
    }

    /**
     * Same as the boolean overload; a throw is swallowed and this is returned.
     */
    public Intent putExtra(String name, Bundle value) {
        try {
            return super.putExtra(name, value);
        } catch (Throwable th) {
            return this;
        }
    }

    /**
     * If the merge throws, none of the keys from map may have been applied, and the caller gets no
     * sign of it.
     */
    public Intent putExtras(Bundle map) {
        try {
            return super.putExtras(map);
        } catch (Throwable th) {
            return this;
        }
    }

    /**
     * Null on absence or any throw, like the other object getters.
     */
    public Bundle getBundleExtra(String name) {
        try {
            return super.getBundleExtra(name);
        } catch (Throwable th) {
            return null;
        }
    }
}
