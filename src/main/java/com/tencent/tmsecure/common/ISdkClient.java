/*
 * Binder IPC contract with one call, process, which sends a DataEntity to another process and
 * returns the reply entity. On the caller side, Proxy2 writes the interface token and entity into
 * a Parcel and transacts with code TRANSACTION_PROCESS. On the service side, Stub.onTransact
 * checks the token, reads the entity, calls the concrete process and writes the result back.
 */
package com.tencent.tmsecure.common;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface ISdkClient
  extends IInterface
{
  public static final String DESCRIPTOR = "com.tencent.tmsecure.common.ISDKClient";
  /**
   * Both Proxy2.process and Stub.onTransact switch on this code, so the two must stay equal.
   */
  public static final int TRANSACTION_PROCESS = 20100405;
  
  public abstract DataEntity process(DataEntity paramDataEntity)
    throws RemoteException;
  
  public static class Proxy2
    implements ISdkClient
  {
    private int mCallingUid;
    private IBinder mRemote;
    
    Proxy2(IBinder paramIBinder)
    {
      this.mRemote = paramIBinder;
      // Binder.getCallingUid gives the sender of the incoming transaction when one is running,
      // otherwise this process's own uid, so the stored value depends on the thread that builds
      // the proxy.
      this.mCallingUid = Binder.getCallingUid();
    }
    
    /**
     * Returns null for a null binder, and returns the local object when the binder lives in this
     * process (queryLocalInterface finds it). Otherwise it wraps the binder in a new Proxy2.
     */
    public static ISdkClient asInterface(IBinder paramIBinder)
    {
      Object localObject;
      if (paramIBinder == null) {
        localObject = null;
      } else {
        IInterface localIInterface = paramIBinder.queryLocalInterface("com.tencent.tmsecure.common.ISDKClient");
        if ((localIInterface != null) && ((localIInterface instanceof ISdkClient))) {
          localObject = (ISdkClient)localIInterface;
        } else {
          localObject = new ISdkClient.Proxy2(paramIBinder);
        }
      }
      return (ISdkClient)localObject;
    }
    
    public IBinder asBinder()
    {
      return this.mRemote;
    }
    
    public boolean equals(Object paramObject)
    {
      boolean bool = false;
      // Two proxies are equal only when they share both the binder and the captured uid.
      if (((paramObject instanceof Proxy2)) && (this.mRemote == ((Proxy2)paramObject).mRemote) && (this.mCallingUid == ((Proxy2)paramObject).mCallingUid)) {
        bool = true;
      }
      return bool;
    }
    
    public String getInterfaceDescriptor()
    {
      return "com.tencent.tmsecure.common.ISDKClient";
    }
    
    public int hashCode()
    {
      // Hashing on the uid alone agrees with equals, since equal proxies always have the same uid.
      return this.mCallingUid;
    }
    
    public DataEntity process(DataEntity paramDataEntity)
      throws RemoteException
    {
      Parcel localParcel1 = Parcel.obtain();
      Parcel localParcel2 = Parcel.obtain();
      // The token must match the string checked by enforceInterface in Stub.onTransact, or the
      // call is rejected.
      localParcel1.writeInterfaceToken("com.tencent.tmsecure.common.ISDKClient");
      localParcel1.writeParcelable(paramDataEntity, 0);
      try
      {
        this.mRemote.transact(TRANSACTION_PROCESS, localParcel1, localParcel2, 0);
        // Rethrows any exception the remote side wrote in place of writeNoException, before the
        // reply is read.
        localParcel2.readException();
        DataEntity localDataEntity = (DataEntity)localParcel2.readParcelable(DataEntity.class.getClassLoader());
        return localDataEntity;
      }
      finally
      {
        // Both parcels go back to the pool even when transact or readException throws.
        localParcel1.recycle();
        localParcel2.recycle();
      }
    }
  }
  
  public static abstract class Stub
    extends Binder
    implements ISdkClient
  {
    public Stub()
    {
      // Registers this stub so that asInterface in the same process gets it back directly, without
      // a proxy.
      attachInterface(this, "com.tencent.tmsecure.common.ISDKClient");
    }
    
    public IBinder asBinder()
    {
      return this;
    }
    
    public boolean equals(Object paramObject)
    {
      boolean bool;
      if ((paramObject instanceof Stub)) {
        bool = super.equals((Stub)paramObject);
      } else {
        bool = false;
      }
      return bool;
    }
    
    public String getInterfaceDescriptor()
    {
      return "com.tencent.tmsecure.common.ISDKClient";
    }
    
    public boolean onTransact(int paramInt1, Parcel paramParcel1, Parcel paramParcel2, int paramInt2)
      throws RemoteException
    {
      boolean bool;
      switch (paramInt1)
      {
      case TRANSACTION_PROCESS: 
        paramParcel1.enforceInterface("com.tencent.tmsecure.common.ISDKClient");
        DataEntity localDataEntity1 = (DataEntity)paramParcel1.readParcelable(DataEntity.class.getClassLoader());
        DataEntity localDataEntity2 = process(localDataEntity1);
        // Writes the success marker that Proxy2.process reads with readException, before the
        // entity itself.
        paramParcel2.writeNoException();
        paramParcel2.writeParcelable(localDataEntity2, 0);
        bool = true;
        break;
      default: 
        // Other codes fall through to Binder's default handling.
        bool = super.onTransact(paramInt1, paramParcel1, paramParcel2, paramInt2);
      }
      return bool;
    }
  }
}
