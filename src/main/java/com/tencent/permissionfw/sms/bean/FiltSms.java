/*
 * Wraps an SMS Intent so it can cross a Parcel. Writing delegates to the Intent's own
 * writeToParcel, reading rebuilds it through Intent.CREATOR, and both directions swallow any
 * Throwable.
 */
package com.tencent.permissionfw.sms.bean;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

/**
 *  过滤短信
 */
public class FiltSms implements Parcelable{

    // 短信Intent
    public Intent mIntent;
    
    public int describeContents() {
        return 0;
    }

    /**
     * With a null Intent nothing at all is written for it.
     */
    public void writeToParcel(Parcel dest, int flags) {  
        if( mIntent != null ) {
            try {
                mIntent.writeToParcel(dest, 0);
            } catch( Throwable e ) {}
        }
    } 
    
    /**
     * Any failure while parsing is swallowed and leaves mIntent unchanged, which is null for an
     * instance made by fromParcel.
     */
    public void readFromParcel( Parcel in ) {
        try {
            mIntent = Intent.CREATOR.createFromParcel(in);
        } catch( Throwable e ) {}
    }

    public static final Parcelable.Creator<FiltSms> CREATOR = new Parcelable.Creator<FiltSms>() {
        
        public FiltSms createFromParcel(Parcel parcel) {
            return fromParcel(parcel);
        }  

        public FiltSms[] newArray(int size) {
            return new FiltSms[size];
        } 
    };  
    
    private static FiltSms fromParcel( Parcel parcel ) {
        FiltSms result = new FiltSms();
        result.readFromParcel( parcel );
        return result;
    }
}
