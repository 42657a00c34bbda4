/*
 * Defines a one-method Binder interface: Stub is extended on the receiving side and decodes
 * incoming transactions into onCallback, and Proxy marshals the same call for a remote caller. The
 * values Bundle is in-out, written back in the reply and read into the caller's Bundle after the
 * call.
 */
package com.bridera.appbooster.server.base;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface PluginManagerCallback extends IInterface   {

    public static abstract class Stub extends Binder implements PluginManagerCallback {
        /**
         * Interface token written by Proxy and checked by enforceInterface; both sides must use
         * the same string.
         */
        private static final String DESCRIPTOR = "com.bridera.appbooster.server.base.IPluginManagerCallback";
        static final int TRANSACTION_onCallback = 1;  

        /**
         * attachInterface lets queryLocalInterface hand this object to callers in the same
         * process.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local object for an in-process binder, so calls skip parceling, and a Proxy
         * otherwise; a null binder gives null.
         */
        public static PluginManagerCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof PluginManagerCallback) {
                return (PluginManagerCallback) iin;
            }
            return new Proxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                // Reads in the order Proxy writes: what, then for each Bundle a presence flag,
                // where 0 means null, followed by its contents.
                case TRANSACTION_onCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    Bundle _arg1;
                    if (0 != data.readInt()) {
                        _arg1 = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    Bundle _arg2;
                    if (0 != data.readInt()) {
                        _arg2 = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        _arg2 = null;
                    }
                    // The reply carries the no-exception marker, the result, then values as the
                    // callee left it, so its changes return to the caller.
                    int _result = this.onCallback(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    if (_arg2 != null) {
                        reply.writeInt(1);
                        _arg2.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements PluginManagerCallback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public int onCallback(int what, Bundle все, Bundle values) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(what);
                    if ((все != null)) {
                        _data.writeInt(1);
                        все.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if ((values != null)) {
                        _data.writeInt(1);
                        values.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flags 0 make this a blocking two-way call.
                    mRemote.transact(Stub.TRANSACTION_onCallback, _data, _reply, 0);
                    // Rethrows an exception reported by the remote side before any result is read.
                    _reply.readException();
                    _result = _reply.readInt();
                    if (0 != _reply.readInt()) {
                        // Copies the returned contents into the caller's own values Bundle.
                        values.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }

    /**
     * Takes a code and two Bundles and returns an int; only values is sent back, so a receiver can
     * return data through it.
     */
    public int onCallback(int what, Bundle все, Bundle values) throws RemoteException;
}
