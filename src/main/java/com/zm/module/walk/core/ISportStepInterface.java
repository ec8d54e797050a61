/*
 * Carries the step service's calls between processes by hand-written Binder marshalling. A caller
 * turns a binder into this interface with Stub.asInterface: inside the service's own process it
 * gets the service object back, otherwise a Proxy. The Proxy writes the interface token and
 * arguments into a Parcel, transacts, then reads the reply or a reported exception. On the service
 * side Stub.onTransact checks the token, reads the arguments in the order the Proxy wrote them,
 * calls the implementation and writes the reply. The listener argument travels as a binder, so its
 * callbacks run in the caller's process.
 */
package com.zm.module.walk.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * What {@link TodayStepService} offers to the screens bound to it: today's counted steps, the
 * day's starting steps, and a listener told of every new count. Written as the Binder interface an
 * AIDL file would give (Stub for the service side, Proxy for the calling side).
 */
public interface ISportStepInterface extends IInterface {

    /**
     * Today's count as an int; the Proxy reads it with readInt, so both sides must keep the int
     * type.
     */
    int getCurrentTimeSportStep() throws RemoteException;

    void setInitStep(long initStep) throws RemoteException;

    void setWalkReceiveNotify(IWalkStepListener listener) throws RemoteException;

    /**
     * The service subclasses Stub and implements the three methods; attachInterface in the
     * constructor makes queryLocalInterface return this object for DESCRIPTOR.
     */
    abstract class Stub extends Binder implements ISportStepInterface {
        /**
         * The Proxy writes this string as the interface token and onTransact checks it with
         * enforceInterface, which throws SecurityException on a mismatch, so both sides must use
         * the same text.
         */
        private static final String DESCRIPTOR = "com.zm.module.walk.core.ISportStepInterface";
        /**
         * Each method is known on the wire only by its code; the Proxy and onTransact must give
         * every method the same number.
         */
        static final int TRANSACTION_getCurrentTimeSportStep = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_setInitStep = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_setWalkReceiveNotify = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder from this process returns the Stub itself, so calls
         * are plain method calls with no parceling; any other binder is wrapped in a Proxy.
         */
        public static ISportStepInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ISportStepInterface) {
                return (ISportStepInterface) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the system's descriptor query without a token check; codes not handled
                // below go to Binder's default handling.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getCurrentTimeSportStep:
                    data.enforceInterface(DESCRIPTOR);
                    int steps = getCurrentTimeSportStep();
                    // writeNoException comes before the result because the Proxy calls
                    // readException first and only then readInt.
                    reply.writeNoException();
                    reply.writeInt(steps);
                    return true;
                case TRANSACTION_setInitStep:
                    data.enforceInterface(DESCRIPTOR);
                    setInitStep(data.readLong());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_setWalkReceiveNotify:
                    data.enforceInterface(DESCRIPTOR);
                    // A null binder becomes a null listener here, which the service's
                    // setWalkReceiveNotify ignores.
                    setWalkReceiveNotify(IWalkStepListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ISportStepInterface {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public int getCurrentTimeSportStep() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getCurrentTimeSportStep, data, reply, 0);
                    // Rethrows in this process an exception the service side reported, before any
                    // result is read.
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setInitStep(long initStep) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(initStep);
                    remote.transact(TRANSACTION_setInitStep, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setWalkReceiveNotify(IWalkStepListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null listener is sent as a null binder and arrives on the service side as
                    // null.
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    remote.transact(TRANSACTION_setWalkReceiveNotify, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
