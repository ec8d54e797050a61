/*
 * Carries the step callback in the other direction. The screen's process subclasses Stub and
 * passes it to ISportStepInterface.setWalkReceiveNotify. The service's onTransact wraps the
 * received binder with asInterface, so the service holds a Proxy. Each onStepChanged call there
 * marshals the count and runs Stub.onStepChanged in the screen's process.
 */
package com.zm.module.walk.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Step-change callback handed to {@link ISportStepInterface#setWalkReceiveNotify}. Written as the
 * Binder interface an AIDL file would give (Stub for the receiving side, Proxy for the calling side).
 */
public interface IWalkStepListener extends IInterface {

    /**
     * TodayStepService passes the day's running total here, not the increase since the last call.
     */
    void onStepChanged(long stepCount) throws RemoteException;

    abstract class Stub extends Binder implements IWalkStepListener {
        private static final String DESCRIPTOR = "com.zm.module.walk.core.IWalkStepListener";
        /**
         * The only method, so the only transaction code; the Proxy and onTransact must agree on
         * it.
         */
        static final int TRANSACTION_onStepChanged = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IWalkStepListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IWalkStepListener) {
                return (IWalkStepListener) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Descriptor queries are answered without a token check.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code == TRANSACTION_onStepChanged) {
                data.enforceInterface(DESCRIPTOR);
                // The long is read in the same place the Proxy wrote it, right after the token.
                onStepChanged(data.readLong());
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IWalkStepListener {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onStepChanged(long stepCount) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(stepCount);
                    // Flags 0 make this a blocking call: the service's thread waits until the
                    // listener returns. If the listener's process has died, this throws a
                    // RemoteException, which TodayStepService catches separately for each
                    // listener.
                    remote.transact(TRANSACTION_onStepChanged, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
