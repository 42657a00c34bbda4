/*
 * Carries the outcome of an SMS filter check across a Parcel: a result code, a matched flag and,
 * only when the code is 6, the raw bytes of an extra Parcel. The writer appends extraData after
 * the two ints. The reader copies everything left in the source Parcel into a fresh extraData, so
 * the extra bytes have to be the last thing written.
 */
package com.tencent.permissionfw.sms.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 短信过滤结果
 */
public class SmsFilterResult implements Parcelable {

    // 是否匹配
    public boolean matched;
    
    // 返回值
    public int     resultCode;
    
    // 额外数据
    public Parcel extraData;
  
    public SmsFilterResult() {
        resultCode = 0;
        matched = false;
        // Each instance obtains its own Parcel here, so extraData is not null after construction.
        extraData = Parcel.obtain();
    }
    
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        
        dest.writeInt(resultCode);
        dest.writeInt(matched ? 1 : 0);

        // Extra bytes go out only for code 6 with non-empty extraData; for example, code 6 with 40
        // bytes of extra data writes two ints followed by those 40 bytes.
        if( resultCode == 6 && extraData.dataSize() > 0 ) {
            extraData.setDataPosition(0);
            dest.appendFrom(extraData, 0, extraData.dataSize());
        }
    }   

    public static final Parcelable.Creator<SmsFilterResult> CREATOR = new Parcelable.Creator<SmsFilterResult>() {
        
        public SmsFilterResult createFromParcel(Parcel parcel) {
            return fromParcel(parcel);
        }  

        public SmsFilterResult[] newArray(int size) {
            return new SmsFilterResult[size];
        } 
        
    };  
    
    private static SmsFilterResult fromParcel(Parcel parcel) {
        SmsFilterResult result = new SmsFilterResult();
        result.resultCode = parcel.readInt();
        // Any value other than 1 reads as false.
        result.matched    = parcel.readInt() == 1;
        
        // Copies every remaining byte from the current position into extraData, which starts
        // empty, so it holds only the extra payload.
        if( result.resultCode == 6 && parcel.dataAvail() > 0 ) {
            result.extraData.appendFrom(parcel, parcel.dataPosition(), parcel.dataAvail());
        }
        
        return result;
    }
}
