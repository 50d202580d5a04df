/*
 * Defines a Binder IPC contract with two calls, readData(key) returning a string and setData(key,
 * value), shared by a service and its clients. A service subclasses Stub, whose onTransact checks
 * the interface token, unpacks the string arguments from the Parcel, calls the concrete method and
 * writes the reply. A client passes an IBinder to Stub.asInterface, which hands back the local
 * object when it lives in the same process and otherwise wraps it in a Proxy. That Proxy writes
 * the token and arguments in the same order Stub reads them and sends them through transact.
 */
package com.wellebex.gmubase;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface HsGlobalConfigInterface extends android.os.IInterface {
    /**
     * Proxy writes this token and Stub checks it, so both sides must use the same string or
     * enforceInterface rejects the call.
     */
    String DESCRIPTOR = "com.wellebex.gmubase.HsGlobalConfigInterface";

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends Binder implements HsGlobalConfigInterface {
        /**
         * Construct the stub and attach it to the interface.
         */
        public Stub() {
            // Registering under DESCRIPTOR is what lets queryLocalInterface in asInterface find
            // this object when the caller is in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.wellebex.gmubase.HsGlobalConfigInterface
         * interface, generating a proxy if needed.
         */
        public static HsGlobalConfigInterface asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // Non-null only when the binder is local and was attached with DESCRIPTOR; calls then
            // go straight to the object without any parceling.
            IInterface iin = (IInterface) obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof HsGlobalConfigInterface))) {
                return ((HsGlobalConfigInterface) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws RemoteException {
            // Only user transaction codes carry an interface token; system codes such as
            // INTERFACE_TRANSACTION arrive without one, so checking them would fail.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_readData: {
                    String _arg0;
                    _arg0 = data.readString();
                    String _result = this.readData(_arg0);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_setData: {
                    String _arg0;
                    _arg0 = data.readString();
                    String _arg1;
                    // Arguments are read in the order Proxy wrote them, key first and value
                    // second; swapping either side would mix them up.
                    _arg1 = data.readString();
                    this.setData(_arg0, _arg1);
                    // The no-exception header must come before any result, because Proxy calls
                    // readException before reading a value.
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Codes this interface does not define fall through to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements HsGlobalConfigInterface {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public String readData(String key) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(key);
                    mRemote.transact(Stub.TRANSACTION_readData, _data, _reply, 0);
                    // Throws on the client side if the reply carries an exception written by the
                    // service, before any result is read.
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    // Both Parcels come from a shared pool and are recycled in finally, so they
                    // are returned even when transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void setData(String key, String value) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(key);
                    _data.writeString(value);
                    mRemote.transact(Stub.TRANSACTION_setData, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION: readData is +0 and setData is +1. Stub
         * and Proxy must agree on them, so renumbering breaks calls between builds that differ.
         */
        static final int TRANSACTION_readData = (IBinder.FIRST_CALL_TRANSACTION + 0);

        static final int TRANSACTION_setData = (IBinder.FIRST_CALL_TRANSACTION + 1);
    }

    public static class Default implements HsGlobalConfigInterface {
        @Override
        public String readData(String key) throws RemoteException {
            // This no-op fallback returns null for every read, ignores writes and has no binder.
            return null;
        }

        @Override
        public void setData(String key, String value) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    public String readData(String key) throws RemoteException;

    public void setData(String key, String value) throws RemoteException;
}
