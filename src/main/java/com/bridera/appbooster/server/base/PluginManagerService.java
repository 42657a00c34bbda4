/*
 * Defines a binder interface with three calls: register a callback, unregister a callback, and run
 * a numbered command with a request and a response Bundle. It also holds the plumbing that carries
 * these calls across processes. Stub is the receiving side: onTransact unpacks each transaction
 * and calls the matching abstract method. Proxy2 is the calling side: it packs arguments into a
 * Parcel, transacts on the remote binder and unpacks the reply. Both sides must agree on the
 * descriptor string, the transaction codes 1 to 3 and the order of fields in each parcel.
 */
package com.bridera.appbooster.server.base;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface PluginManagerService extends IInterface {
	 public abstract void registerCallback(com.bridera.appbooster.server.base.PluginManagerCallback pluginmanagercallback)
        throws RemoteException;

    public abstract void unregisterCallback(com.bridera.appbooster.server.base.PluginManagerCallback pluginmanagercallback)
        throws RemoteException;

    /**
     * i is the command number. bundle travels to the service only, while bundle1 goes there and,
     * after the call, is written back into the caller's object by the proxy.
     */
    public abstract int invokeCommand(int i, android.os.Bundle bundle, android.os.Bundle bundle1)
        throws RemoteException;
    
    public static abstract class Stub  extends Binder
    		implements PluginManagerService
    {

    	/**
    	 * attachInterface records this object under the descriptor, so queryLocalInterface in
    	 * asInterface finds it when caller and service share a process.
    	 */
    	public Stub()
        {
            attachInterface(this, "com.bridera.appbooster.server.base.IPluginManagerService");
        }

    	  /**
    	   * Returns null for a null binder. It returns the object itself when it lives in this
    	   * process, and otherwise wraps the remote binder in Proxy2.
    	   */
    	  public static PluginManagerService asInterface(IBinder ibinder)
          {
              if(ibinder != null)
              {
                  IInterface iinterface = ibinder.queryLocalInterface("com.bridera.appbooster.server.base.IPluginManagerService");
                  if(iinterface != null && (iinterface instanceof PluginManagerService))
                      return (PluginManagerService)iinterface;
                  else
                      return new Proxy2(ibinder);
              } else
              {
                  return null;
              }
          }

          @Override
          public IBinder asBinder()
          {
              return this;
          }
          
          /**
           * Unknown codes fall through to Binder.onTransact, and every handled code returns true.
           * Codes 1 to 3 first check the interface token the proxy wrote, so a parcel written for
           * another interface is rejected before any field is read.
           */
          @Override
          public boolean onTransact(int i, Parcel parcel, Parcel parcel1, int j)
                  throws RemoteException
              {
                  Object obj;
                  android.os.Bundle bundle1;
                  boolean flag;
                  switch(i)
                  {
                  default:
                      flag = super.onTransact(i, parcel, parcel1, j);
                      break;

                  // Replies with the descriptor string only; this case checks no token and writes
                  // no exception header.
                  case 1598968902: 
                      parcel1.writeString("com.bridera.appbooster.server.base.IPluginManagerService");
                      flag = true;
                      break;

                  // A null binder read here is still passed on to registerCallback.
                  case 2: // '\002'
                      parcel.enforceInterface("com.bridera.appbooster.server.base.IPluginManagerService");
                      registerCallback(com.bridera.appbooster.server.base.PluginManagerCallback.Stub.asInterface(parcel.readStrongBinder()));
                      parcel1.writeNoException();
                      flag = true;
                      break;

                  case 3: // '\003'
                      parcel.enforceInterface("com.bridera.appbooster.server.base.IPluginManagerService");
                      unregisterCallback(com.bridera.appbooster.server.base.PluginManagerCallback.Stub.asInterface(parcel.readStrongBinder()));
                      parcel1.writeNoException();
                      flag = true;
                      break;

                  // Reads the command number, then each Bundle behind a 1/0 presence flag, in the
                  // same order Proxy2 writes them.
                  case 1: // '\001'
                      parcel.enforceInterface("com.bridera.appbooster.server.base.IPluginManagerService");
                      int k = parcel.readInt();
                      Object obj1;
                      if(parcel.readInt() != 0)
                          obj1 = android.os.Bundle.CREATOR.createFromParcel(parcel);
                      else
                          obj1 = null;
                      if(parcel.readInt() != 0)
                          obj = android.os.Bundle.CREATOR.createFromParcel(parcel);
                      else
                          obj = null;
                      // The reply holds the result int first, then the second bundle behind a
                      // flag. Any changes the implementation made to that bundle therefore go back
                      // to the caller. If the caller sent no bundle, flag 0 goes back.
                      int l = invokeCommand(k, ((Bundle) (obj1)), ((Bundle) (obj)));
                      parcel1.writeNoException();
                      parcel1.writeInt(l);
                      if(obj != null)
                      {
                          parcel1.writeInt(1);
                          ((Bundle) (obj)).writeToParcel(parcel1, 1);
                      } else
                      {
                          parcel1.writeInt(0);
                      }
                      flag = true;
                      break;
                  }
                  return flag;
              }
          private static class Proxy2 implements PluginManagerService
        {
            Proxy2(IBinder binder)
            {
                super();
                this.binder = binder;
            }

            @Override
            public IBinder asBinder()
            {
                return binder;
            }

            /**
             * Writes the layout that onTransact case 1 reads: the token, the command, then each
             * bundle as a 1 followed by its contents, or a lone 0. readException rethrows a
             * failure raised on the service side before any result is read. If the reply carries a
             * bundle, it overwrites response in place, so a caller reads results from the same
             * object it passed in.
             */
            @Override
            public int invokeCommand(int cmdId, Bundle request, Bundle response)
                throws RemoteException
            {
                android.os.Parcel parcel = Parcel.obtain();
                android.os.Parcel parcel1 = Parcel.obtain();
                int i = 0;
                try
                {
                    parcel.writeInterfaceToken("com.bridera.appbooster.server.base.IPluginManagerService");
                    parcel.writeInt(cmdId);
                    if(request != null)
                    {
                        parcel.writeInt(1);
                        request.writeToParcel(parcel, 0);
                    } else
                    {
                        parcel.writeInt(0);
                    }
                    if(response != null)
                    {
                        parcel.writeInt(1);
                        response.writeToParcel(parcel, 0);
                    } else
                    {
                        parcel.writeInt(0);
                    }
                    binder.transact(1, parcel, parcel1, 0);
                    parcel1.readException();
                    i = parcel1.readInt();
                    if(parcel1.readInt() != 0)
                        response.readFromParcel(parcel1);
                }
                finally
                {
                    // Both parcels are recycled in finally, so they go back to the pool even when
                    // transact or readException throws.
                    parcel1.recycle();
                    parcel.recycle();
                }
                return i;
            }

            @Override
            public void registerCallback(PluginManagerCallback callback)
                throws RemoteException
            {
                android.os.Parcel parcel = Parcel.obtain();
                android.os.Parcel parcel1 = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("com.bridera.appbooster.server.base.IPluginManagerService");
                    // A null callback is written as a null binder instead of failing here.
                    parcel.writeStrongBinder(callback == null ? null : callback.asBinder());
                    binder.transact(2, parcel, parcel1, 0);
                    parcel1.readException();
                }
                finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            /**
             * Remote binder that all three calls transact on; it is set once in the constructor.
             */
            private IBinder binder;

            @Override
            public void unregisterCallback(PluginManagerCallback callback)
                throws RemoteException
            {
                android.os.Parcel parcel = Parcel.obtain();
                android.os.Parcel parcel1 = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("com.bridera.appbooster.server.base.IPluginManagerService");
                    parcel.writeStrongBinder(callback == null ? null : callback.asBinder());
                    // Same layout as registerCallback; only the code differs. Codes 2 and 3 must
                    // match the onTransact cases, or each call would reach the other method.
                    binder.transact(3, parcel, parcel1, 0);
                    parcel1.readException();
                }
                finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }
        }
    }
}
