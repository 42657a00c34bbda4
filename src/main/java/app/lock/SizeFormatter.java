/*
 * Turns byte counts into short readable strings in binary units, and turns millisecond or
 * fractional-hour durations into clock-like text. Each size method strips the sign and counts how
 * many powers of 1024 fit in the size to choose B, KB, MB, GB or TB. It then divides by that
 * unit's constant and passes the quotient to formatDecimal, which truncates rather than rounds.
 * The variants differ only in decimal places, in their sub-kilobyte output and in whether number
 * and unit come back joined or as a two-element array. No state is shared, because every method is
 * static.
 */
package app.lock;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public final class SizeFormatter {
    
    public static final long BYTES_PER_KB = 1024L;
    public static final long BYTES_PER_MB = 1048576L;
    public static final long BYTES_PER_GB = 1073741824L;
    public static final long BYTES_PER_TB = 1099511627776L;
    
    /**
     * Returns number and unit in one string, with one decimal for KB and MB and two for GB and TB,
     * truncated. Example: 2,500,000 gives 2500000/1048576 = 2.384, which is cut to 2.3, so the
     * result is "2.3MB".
     */
    public static String formatSize(long size, boolean flag) {
    	String str1 = null;
    	
        int i;
        long l1;
        String str;
        // The sign is removed so the unit search works on the magnitude, and it comes back as a
        // leading "-" at the end. For example, -2048 gives "-2KB".
        if (size < 0L) {
            i = 1;
            size = -size;
        } else {
            i = 0;
        }
        
        l1 = 1024L;
        int j = 0;
        long l2;
        // j ends as the number of times the size reaches the next power of 1024: 1023 leaves j at
        // 0, 1024 gives 1 and 1048576 gives 2.
        while (size / l1 > 0L) {
            l2 = l1 * 1024L;
            ++j;
            l1 = l2;
        }

        // A j above 4 matches no case and leaves str1 null.
        switch (j) {
        case 0 :
        	str1 = size + "B";
        	break;
        case 1:
        	str = formatDecimal(size * 1.0D / BYTES_PER_KB, 1);
        	str1 = str + "KB";
        	break;
        case 2:
        	str = formatDecimal(size * 1.0D / BYTES_PER_MB, 1);
        	str1 = str + "MB";
        	break;
        case 3 :
        	str = formatDecimal(size * 1.0D / BYTES_PER_GB, 2);
        	str1 = str + "GB";
        	break;
        case 4:
        	str = formatDecimal(size * 1.0D / BYTES_PER_TB, 2);
        	str1 = str + "TB";
        	break;
        }
        
        if (i != 0) {
        	return "-" + str1;
        }
        
    	return str1;
    	
    }

    /**
     * Uses the same unit choice and decimals as formatSize but returns {number, unit}; for
     * example, 1536 gives {"1.5", "KB"}.
     */
    public static String[] formatSizeAndUnit(long l, boolean flag)
    {
        int i;
        long l1;
        String s2;
        String s3;
        if(l < 0L)
        {
            i = 1;
            l = -l;
        } else
        {
            i = 0;
        }
        l1 = 1024L;
        int j = 0;
        String s1 = "";
        while(l / l1 > 0L) 
        {
            l1 *= 1024L;
            j++;
        }
        switch(j)
        {
        // Beyond TB the number is null and the unit is an empty string.
        default:
            s3 = s1;
            s2 = null;
            break;

        case 0: // '\0'
            s2 = l + "";
            s3 = "B";
            break;

        case 1: // '\001'
        {
            StringBuilder stringbuilder = new StringBuilder();
            double d = (double)l * 1.0D / BYTES_PER_KB;
            s2 = stringbuilder.append(formatDecimal(d, 1)).append("").toString();
        }
            s3 = "KB";
            break;

        case 2: // '\002'
        {
            StringBuilder stringbuilder1 = new StringBuilder();
            double d1 = (double)l * 1.0D / BYTES_PER_MB;
            s2 = stringbuilder1.append(formatDecimal(d1, 1)).append("").toString();
        }
            s3 = "MB";
            break;

        case 3: // '\003'
        {
            StringBuilder stringbuilder2 = new StringBuilder();
            double d2 = (double)l * 1.0D / BYTES_PER_GB;
            s2 = stringbuilder2.append(formatDecimal(d2, 2)).append("").toString();
        }
            s3 = "GB";
            break;
            
        case 4: // '\004'
        	StringBuilder stringbuilder3 = new StringBuilder();
            double d3 = ((double)l * 1.0D) / BYTES_PER_TB;
            s2 = stringbuilder3.append(formatDecimal(d3, 2)).append("").toString();
        	s3 = "TB";
        	break;
        }
        String as[] = new String[2];
        if(i != 0)
        {
            StringBuilder stringbuilder4 = new StringBuilder();
            s2 = stringbuilder4.append("-").append(s2).toString();
        }
        as[0] = s2;
        as[1] = s3;
        return as;
    }

    /**
     * Works like formatSize but with no decimals, truncated: 1,572,864 is 1.5 MB and prints "1MB".
     */
    public static String formatSizeRounded(long l, boolean flag)
    {
    	int i;
        long l1;
        
        long l4;
        if(l < 0L)
        {
            i = 1;
            l = -l;
        } else
        {
            i = 0;
        }
        l1 = 1024L;
        int j = 0;
        while(l/l1 > 0L) 
        {
            l4 = l1 * 1024L;
            l1 = l4;
            ++j;
        }
        String s1;
        switch(j)
        {
        default:
            s1 = null;
            break;

        case 0: // '\0'
        {
            StringBuilder stringbuilder = new StringBuilder();
            s1 = stringbuilder.append(l).append("B").toString();
        }
            break;

        case 1: // '\001'
        {
            StringBuilder stringbuilder1 = new StringBuilder();
            double d = (double)l * 1.0D / BYTES_PER_KB;
            s1 = stringbuilder1.append(formatDecimal(d, 0)).append("KB").toString();
        }
            break;

        case 2: // '\002'
        {
            StringBuilder stringbuilder2 = new StringBuilder();
            double d1 = (double)l * 1.0D / BYTES_PER_MB;
            s1 = stringbuilder2.append(formatDecimal(d1, 0)).append("MB").toString();
        }
            break;

        case 3: // '\003'
        {
        	StringBuilder stringbuilder3 = new StringBuilder();
            double d2 = (double)l * 1.0D / BYTES_PER_GB;
            s1 = stringbuilder3.append(formatDecimal(d2, 0)).append("GB").toString();
        }
            break;
            
        case 4: // '\004'
        	StringBuilder stringbuilder4 = new StringBuilder();
            double d3 = (double)l * 1.0D / BYTES_PER_TB;
            s1 = stringbuilder4.append(formatDecimal(d3, 0)).append("TB").toString();
        	break;
        }
        if(i != 0)
        {
            StringBuilder stringbuilder5 = new StringBuilder();
            s1 = stringbuilder5.append("-").append(s1).toString();
        }
        return s1;
    }

    /**
     * Array form of formatSizeRounded: 1536 gives {"1", "KB"}.
     */
    public static String[] formatSizeAndUnitRounded(long l, boolean flag)
    {
        int i;
        long l1;
        String s1;
        String s2;
        if(l < 0L)
        {
            i = 1;
            l = -l;
        } else
        {
            i = 0;
        }
        l1 = 1024L;
        int j = 0;
        s1 = "";
        while(l / l1 > 0L) 
        {
            long l4 = l1 * 1024L;
            l1 = l4;
            j++;
        }
        switch(j)
        {
        default:
            s2 = s1;
            s1 = null;
            break;

        case 0: // '\0'
            s1 = l + "";
            s2 = "B";
            break;

        case 1: // '\001'
        {
            StringBuilder stringbuilder = new StringBuilder();
            double d = (double)l * 1.0D / BYTES_PER_KB;
            s1 = stringbuilder.append(formatDecimal(d, 0)).append("").toString();
        }
            s2 = "KB";
            break;

        case 2: // '\002'
        {
            StringBuilder stringbuilder1 = new StringBuilder();
            double d1 = (double)l * 1.0D / BYTES_PER_MB;
            s1 = stringbuilder1.append(formatDecimal(d1, 0)).append("").toString();
        }
            s2 = "MB";
            break;

        case 3: // '\003'
        {
        	StringBuilder stringbuilder2 = new StringBuilder();
            double d2 = (double)l * 1.0D / BYTES_PER_GB;
            s1 = stringbuilder2.append(formatDecimal(d2, 0)).append("").toString();
        }
            s2 = "GB";
            break;
            
        case 4: // '\004'
        {
        	StringBuilder stringbuilder3 = new StringBuilder();
            double d3 = (double)l * 1.0D / BYTES_PER_TB;
            s1 = stringbuilder3.append(formatDecimal(d3, 0)).append("").toString();
        }
        	s2 = "TB";
        	break;
        }
        String as[] = new String[2];
        if(i != 0)
        {
            StringBuilder stringbuilder4 = new StringBuilder();
            s1 = stringbuilder4.append("-").append(s1).toString();
        }
        as[0] = s1;
        as[1] = s2;
        return as;
    }
    
    /**
     * Its sub-kilobyte case always prints "0K" whatever the byte count, so 500 gives "0K".
     */
    public static String formatSizeShort(long l, boolean flag)
    {
        int i;
        long l1;
        String s;
        if(l < 0L)
        {
            i = 1;
            l = -l;
        } else
        {
            i = 0;
        }
        l1 = 1024L;
        int j = 0;
        while(l / l1 > 0L) 
        {
            long l2 = l1 * 1024L;
            l1 = l2;
            j++;
        }
        switch(j)
        {
        default:
            s = null;
            break;

        case 0: // '\0'
            s = "0K";
            break;

        case 1: // '\001'
        {
            StringBuilder stringbuilder = new StringBuilder();
            // This step uses integer division, so the KB figure is already whole before
            // formatting: 1536 gives 1 and then "1KB".
            String s1 = formatDecimal(l / BYTES_PER_KB, 1);
            s = stringbuilder.append(s1).append("KB").toString();
        }
            break;

        case 2: // '\002'
        {
            StringBuilder stringbuilder1 = new StringBuilder();
            double d = (double)l * 1.0D / BYTES_PER_MB;
            String s2 = formatDecimal(d, 1);
            s = stringbuilder1.append(s2).append("MB").toString();
        }
            break;

        case 3: // '\003'
        {
            StringBuilder stringbuilder2 = new StringBuilder();
            double d1 = (double)l * 1.0D / BYTES_PER_GB;
            String s3 = formatDecimal(d1, 2);
            s = stringbuilder2.append(s3).append("GB").toString();
        }
            break;
            
        case 4: // '\004'
        {
        	StringBuilder stringbuilder3 = new StringBuilder();
            double d2 = (double)l * 1.0D / BYTES_PER_TB;
            String s4 = formatDecimal(d2, 2);
            s = stringbuilder3.append(s4).append("TB").toString();
        }
        	 break;
        }
        if(i != 0)
        {
            StringBuilder stringbuilder3 = new StringBuilder();
            s = stringbuilder3.append("-").append(s).toString();
        }
        return s;
    }
    
    /**
     * Truncates to maxDots places with ROUND_DOWN, then prints through a pattern with at most that
     * many optional fraction digits, so trailing zeros disappear. For example, 1.99 with maxDots 1
     * becomes 1.9 and prints "1.9", while 2.0 prints "2".
     */
    private static String formatDecimal(double value, int maxDots) {
    	BigDecimal bigDecimal = new BigDecimal(value);
    	
    	try {
    		if(maxDots <= 0){
    			// Scale 0 drops the fraction, so the single optional digit in the pattern below
    			// never shows: 1.7 prints "1".
    			value = bigDecimal.setScale(0, BigDecimal.ROUND_DOWN).floatValue();
    		} else {
    			value = bigDecimal.setScale(maxDots, BigDecimal.ROUND_DOWN).floatValue();
    		}
    	} catch (ArithmeticException e) {
    		e.getMessage();
    	} 
    	
    	String suffix = "";
    	if (maxDots <= 0) {
    		suffix = "#";
    	} else {
    		for (int i = 0; i < maxDots; i++) {
    			suffix = suffix + "#";
    		}
    	}
    	// The pattern has no grouping, so the integer part prints without separators; 1023.5
    	// prints "1023.5".
    	DecimalFormat decimalFormat = new DecimalFormat("###." + suffix);
    	
    	return decimalFormat.format(value);
    }
    
	/**
	 * Converts milliseconds to "HH:MM" with no cap on hours. For example, 5,400,000 is 1 hour with
	 * 1,800,000 ms left over, which is 30 minutes, so the result is "01:30".
	 */
	public static String formatDuration(long time) {
		// The cast applies to time before the division, so time must fit in an int.
		int hours = (int) time / 3600000;
		int minutes = (int) (time % 3600000L) / 60000;

		String s1 = hours < 10 ? "0" + hours : "" + hours;
		String s2 = minutes < 10 ? "0" + minutes : "" + minutes;
		return s1 + ":" + s2;
	}
	
	/**
	 * Shows whole seconds below one minute and whole minutes otherwise, both truncated: 59,999 ms
	 * gives "59s" and 90,500 gives "1m".
	 */
	public static String formatSeconds(int time) {
		time = time /1000;
		if (time < 60) {
			return time + "s";
		}
		
		return time / 60 + "m";
	}
	
	/**
	 * Uses the same hour and minute split as formatDuration but returns plain numbers.
	 */
	public static int getHours(long time) {
		return (int) time / 3600000;
	}
	
	public static int getMinutes(long time) {
		return (int) (time % 3600000L) / 60000;
	}
	
	public static int getIntPart(double time) {
		return (int) time;
	}
	
	/**
	 * Converts fractional hours to the minute part: 1.5 gives 90, and 90 modulo 60 is 30. The cast
	 * applies to 60 * time before the modulo.
	 */
	public static int getMinutePart(double time) {
		return (int) ( 60 * time) % 60;
	}
	
}
